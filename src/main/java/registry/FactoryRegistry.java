package registry;

import Q0.k_2;
import Q0.x_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class FactoryRegistry {
    public static final x_2 DEFAULT_ENTRY = new x_2(Object.class, Object.class, Object.class, Collections.singletonList(new k_2(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new c1.d_2(0), null)), null);
    public final q.e_2 cache = new q.e_2(0);
    public final AtomicReference lastValue = new AtomicReference();

    /**
     * A null entry is stored as DEFAULT_ENTRY, so a lookup finds an entry rather than nothing.
     */
    public final void putEntry(Class firstClass, Class secondClass, Class thirdClass, x_2 entry) {
        // Writes lock on cache itself, and readers should hold the same lock.
        synchronized (this.cache) {
            this.cache.put(new j1.k_2(firstClass, secondClass, thirdClass), entry == null ? DEFAULT_ENTRY : entry);
        }
    }
}
