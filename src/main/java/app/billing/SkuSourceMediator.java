package app.billing;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Live data fed by several source live data: while active it observes each added source,
 * while inactive it is detached from them.
 */
public final class SkuSourceMediator extends MediatorLiveData<List<String>> {

    public final AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public final <S> void addSource(LiveData<S> source, Observer<? super S> onChanged) {
        if (source == null) {
            throw new NullPointerException("source cannot be null");
        }
        // A source that is already present keeps its first entry, and no second entry is appended.
        // Adding the same source again is allowed only with the same observer, and then it does
        // nothing.
        // The source is observed at once only when c is positive. Otherwise e() attaches it later.
        super.addSource(source, onChanged);
    }

    @Override
    public final void onActive() {
        // Start observing every source.
        super.onActive();
    }

    @Override
    public final void onInactive() {
        // Stop observing every source.
        super.onInactive();
    }

    @Override
    public final void setValue(List<String> data) {
        // started stays true once any value has been set.
        started.set(true);
        super.setValue(data);
    }
}
