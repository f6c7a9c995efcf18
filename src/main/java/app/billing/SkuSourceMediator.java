package app.billing;

import androidx.lifecycle.MediatorLiveData;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Live data fed by several source live data: while active it observes each added source,
 * while inactive it is detached from them.
 */
public final class SkuSourceMediator extends MediatorLiveData<List<String>> {

    public final AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public final void setValue(List<String> data) {
        // started stays true once any value has been set.
        started.set(true);
        super.setValue(data);
    }
}
