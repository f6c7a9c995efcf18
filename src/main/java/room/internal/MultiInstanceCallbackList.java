/*
 * Callback list for the multi-instance invalidation service. When a registered callback's process
 * dies, its cookie, which must be an Integer, is passed to remove on the service's r.
 */
package room.internal;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room.MultiInstanceInvalidationService;

public final class MultiInstanceCallbackList extends RemoteCallbackList {
    public final MultiInstanceInvalidationService service;
    public MultiInstanceCallbackList(MultiInstanceInvalidationService multiInstanceInvalidationService) {
        this.service = multiInstanceInvalidationService;
    }

    @Override
    public final void onCallbackDied(IInterface iinterface, Object cookie) {
        service.r.remove((Integer) cookie);
    }
}
