/*
 * Caches LoadPath entries under a key built from three classes and guards the map with its own
 * lock.
 */
package registry;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class FactoryRegistry {
    /**
     * Shared placeholder stored instead of null, so a key put without an entry still maps to a
     * non-null value.
     */
    public static final LoadPath DEFAULT_ENTRY = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new UnitTranscoder(), null)), null);
    public final ArrayMap cache = new ArrayMap();
    public final AtomicReference lastValue = new AtomicReference();

    public final void putEntry(Class firstClass, Class secondClass, Class thirdClass, LoadPath entry) {
        // ArrayMap does not synchronize itself, so every access to cache needs this same lock.
        synchronized (this.cache) {
            this.cache.put(new MultiClassKey(firstClass, secondClass, thirdClass), entry == null ? DEFAULT_ENTRY : entry);
        }
    }
}
