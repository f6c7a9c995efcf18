/*
 * Animation callback that clears the map activity's mapDrawFinished flag whichever way the
 * animation ends, so both outcomes release the same gate.
 */
package camera;

import com.evvetra.symelix.activity.GlogMapActivity;
import com.google.android.gms.maps.GoogleMap;

import app.ui.SeekBarListener2;

/**
 * End of the off-screen recentring animation started by SeekBarListener2: finished or cancelled,
 * the next off-screen point may move the camera again.
 */
public final class CameraAction implements GoogleMap.CancelableCallback {
    public final SeekBarListener2 listener;

    /**
     * listener.target must be a GlogMapActivity, because both callbacks cast it.
     */
    public CameraAction(SeekBarListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        ((GlogMapActivity) listener.target).mapDrawFinished = false;
    }

    @Override
    public void onCancel() {
        ((GlogMapActivity) listener.target).mapDrawFinished = false;
    }
}
