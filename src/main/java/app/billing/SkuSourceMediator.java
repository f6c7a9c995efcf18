package app.billing;

import androidx.lifecycle.A_2;
import androidx.lifecycle.B_2;
import androidx.lifecycle.C_2;
import androidx.lifecycle.z_2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Live data fed by several source live data: while active it observes each added source,
 * while inactive it is detached from them.
 */
public final class SkuSourceMediator extends B_2 {

    /**
     * Linked entries in insertion order, each mapping a source to its A_2 wrapper. q is the first
     * entry, r the last, and t the count.
     */
    public o.f_2 sources = new o.f_2();
    public final AtomicBoolean started = new AtomicBoolean(false);

    public final void addSource(B_2 source, C_2 onChanged) {
        if (source == null) {
            throw new NullPointerException("source cannot be null");
        }
        A_2 e = new A_2(source, onChanged);
        o.c_2 existing = sources.b(source);
        A_2 existingEntry = null;
        // A source that is already present keeps its first entry, and no second entry is appended.
        if (existing != null) {
            existingEntry = (A_2) existing.r;
        } else {
            // Append a new entry at the end of the sources.
            o.c_2 added = new o.c_2(source, e);
            sources.t++;
            o.c_2 last = sources.r;
            if (last == null) {
                sources.q = added;
                sources.r = added;
            } else {
                last.s = added;
                added.t = last;
                sources.r = added;
            }
        }
        // Adding the same source again is allowed only with the same observer, and then it does
        // nothing.
        if (existingEntry != null && existingEntry.r != onChanged) {
            throw new IllegalArgumentException(
                    "This source was already added with the different observer");
        }
        if (existingEntry != null) {
            return;
        }
        // The source is observed at once only when c is positive. Otherwise e() attaches it later.
        if (c > 0) {
          source.d(e);
        }
    }

    @Override
    public final void e() {
        // Start observing every source.
        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            A_2 source = (A_2) ((Map.Entry) iterator.next()).getValue();
            source.q.d(source);
        }
    }

    @Override
    public final void f() {
        // Stop observing every source.
        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            A_2 source = (A_2) ((Map.Entry) iterator.next()).getValue();
            B_2 liveData = source.q;
            B_2.a("removeObserver");
            z_2 wrapper = (z_2) liveData.b.d(source);
            // Sources that were never attached have no wrapper and are skipped.
            if (wrapper == null) {
                continue;
            }
            wrapper.c();
            wrapper.b(false);
        }
    }

    @Override
    public final void h(Object data) {
        // started stays true once any value has been set.
        started.set(true);
        super.h(data);
    }
}
