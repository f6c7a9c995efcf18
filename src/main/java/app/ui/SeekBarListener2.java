package app.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.SeekBar;

import android.support.v4.media.session.a_2;
import binder.RemoteProxy;
import camera.CameraAction;
import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.GlogMapActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import config.AppSettings;
import errors.RemoteCallException;
import glog.GlogPoint;
import mapcallback.CancelableCallbackStub;
import mapdelegate.MapDelegateProxy;
import mapdelegate.ProjectionDelegateProxy;
import mapinternal.MarkerDelegateProxy;
import mapinternal.ParcelWriter;
import mapmodel.MapMarker;
import mapmodel.MapVisibleRegion;
import mapview.MapController;
import wrapper.ObjectWrapper;

import java.io.IOException;

/**
 * One listener serves two seek bars. Selector 0 expects a MainSettingsFragment volume bar, and any
 * other selector expects a GlogMapActivity playback bar. If target does not match its selector,
 * the casts throw ClassCastException.
 */
public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    public final Object target;
    public final int selector;
    public SeekBarListener2(int i, Object object) {
        this.selector = i;
        this.target = object;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Object obj = target;
        switch(selector){
            case 0:
                MainSettingsFragment mediaAsyncTask = (MainSettingsFragment)obj;
                try {
                    // progress is used directly as the music-stream volume index. Flag 0 sets the
                    // volume without showing any system UI.
                    mediaAsyncTask.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                    mediaAsyncTask.volumeText.setText(mediaAsyncTask.volumeBar.getProgress() + "/" + mediaAsyncTask.volumeBar.getMax());
                    mediaAsyncTask.volumeValue.setText(String.valueOf(mediaAsyncTask.volumeBar.getProgress()));

                    // Persisted synchronously with commit(), so every drag step is a disk write on
                    // the calling thread.
                    AppSettings.editor.putInt("iSetVolume", mediaAsyncTask.volumeBar.getProgress());
                    AppSettings.editor.commit();
                } catch (Exception e) {
                    mediaAsyncTask.volumeBar.setEnabled(false);
                    mediaAsyncTask.volumeText.setText("在當前設備，不支援");
                    e.printStackTrace();
                }
                break;
            default:
                // progress indexes records directly, so the bar's max must not exceed
                // records.size() - 1, or get() throws IndexOutOfBoundsException.
                GlogPoint current = ((GlogMapActivity) obj).records.get(progress);
                MapMarker marker = ((GlogMapActivity) obj).marker;
                LatLng markerPosition = new LatLng(current.latitude, current.longitude);
                // move the marker to the point
                try {
                    // Each remote call follows the same steps: obtain a request, write the
                    // arguments, then transact. A RemoteException is rethrown unchecked as
                    // RemoteCallException, which ends this callback.
                    RemoteProxy markerDelegate = (MarkerDelegateProxy) marker.delegate;
                    Parcel request = markerDelegate.obtainRequest();
                    ParcelWriter.writeParcelable(request, markerPosition);
                    markerDelegate.transactVoid(3, request);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
                marker = ((GlogMapActivity) obj).marker;
                // turn the marker to the point's bearing
                try {
                    RemoteProxy markerDelegate = (MarkerDelegateProxy) marker.delegate;
                    Parcel request = markerDelegate.obtainRequest();
                    request.writeFloat(current.bearing);
                    markerDelegate.transactVoid(22, request);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
                ((GlogMapActivity) obj).timeText.setText(current.time);

                // When stepCount is 1 or 2, the camera recenters on every point. When it is 0, the
                // camera moves only while ready is false and the point lies off-screen. Any other
                // value leaves the camera alone.
                int state = ((GlogMapActivity) obj).stepCount;
                if (state != 0) {
                    if (state == 1 || state == 2) {
                        CameraAction cameraUpdate = com.bumptech.glide.c_2.k(new LatLng(current.latitude, current.longitude));
                        ((GlogMapActivity) obj).map.applyCamera(cameraUpdate);
                    }
                } else if (!((GlogMapActivity) obj).ready) {
                    MapController googleMap = ((GlogMapActivity) obj).map;

                    // read the visible region from the map's projection
                    RemoteProxy projection;
                    try {
                        RemoteProxy mapDelegate = (MapDelegateProxy) googleMap.delegate;
                        Parcel reply = mapDelegate.transactForReply(26, mapDelegate.obtainRequest());
                        IBinder binder = reply.readStrongBinder();
                        if (binder == null) {
                            projection = null;
                        } else {
                            // queryLocalInterface returns an object only when the delegate lives
                            // in this process. Otherwise the raw binder is wrapped in a proxy.
                            IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
                            if (local instanceof ProjectionDelegateProxy) {
                                projection = (ProjectionDelegateProxy) local;
                            } else {
                                projection = new ProjectionDelegateProxy(binder,
                                        "com.google.android.gms.maps.internal.IProjectionDelegate", 2);
                            }
                        }
                        // The reply is recycled only after its binder has been read.
                        reply.recycle();
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }
                    MapVisibleRegion region;
                    try {
                        Parcel reply = projection.transactForReply(3, projection.obtainRequest());
                        // A leading int of 0 marks an absent region.
                        region = reply.readInt() != 0 ? MapVisibleRegion.CREATOR.createFromParcel(reply) : null;
                        reply.recycle();
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }

                    LatLngBounds bounds = region.bounds;
                    LatLng pointPosition = new LatLng(current.latitude, current.longitude);

                    LatLng southwest = bounds.southwest;
                    LatLng northeast = bounds.northeast;
                    // Worked example: with west 170 and east -170 the bounds span the
                    // antimeridian. The longitude test then becomes longitude >= 170 or longitude
                    // <= -170, so 175 counts as visible and 0 does not.
                    double west = southwest.longitude;
                    double east = northeast.longitude;
                    double longitude = pointPosition.longitude;
                    // the bounds may cross the antimeridian
                    boolean isVisible = southwest.latitude <= pointPosition.latitude
                            && pointPosition.latitude <= northeast.latitude
                            && (west <= east ? west <= longitude && longitude <= east
                                    : west <= longitude || longitude <= east);
                    // ready is set before the animation starts, so later progress changes skip
                    // this projection check while ready stays true.
                    if (!isVisible) {
                        CameraAction cameraUpdate = com.bumptech.glide.c_2.k(new LatLng(current.latitude, current.longitude));
                        ((GlogMapActivity) obj).ready = true;
                        MapController map = ((GlogMapActivity) obj).map;
                        // The completion callback wraps this listener.
                        CameraAction callback = new CameraAction(this);
                        // animate the camera with a completion callback
                        try {
                            RemoteProxy mapDelegate = (MapDelegateProxy) map.delegate;
                            ObjectWrapper wrappedUpdate = (ObjectWrapper) cameraUpdate.wrapped;
                            CancelableCallbackStub callbackStub = new CancelableCallbackStub(callback);
                            Parcel request = mapDelegate.obtainRequest();
                            ParcelWriter.writeInterface(request, wrappedUpdate);
                            ParcelWriter.writeInterface(request, callbackStub);
                            mapDelegate.transactVoid(6, request);
                        } catch (RemoteException e) {
                            throw new RemoteCallException(e);
                        }
                    }
                }
                String.format("progress %d %s", progress, current.time);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // For the volume bar, a sample loops while the user drags, and onStopTrackingTouch
        // releases it. A player that is still playing is stopped and released before a new one is
        // created.
        Object obj = target;
        switch(selector){
            case 0:
                MainSettingsFragment mediaAsyncTask = (MainSettingsFragment)obj;
                try {
                    if (mediaAsyncTask.player != null && mediaAsyncTask.player.isPlaying()) {
                        mediaAsyncTask.player.stop();
                        mediaAsyncTask.player.release();
                    }

                    a_2.s(mediaAsyncTask.d());
                    // With useAudioFocus, the player is built and prepared by hand so focus can be
                    // requested and a completion listener attached. The 3 passed to
                    // requestAudioFocus is AudioManager.STREAM_MUSIC. Otherwise MediaPlayer.create
                    // both builds and prepares the player.
                    if (AppSettings.useAudioFocus) {
                        mediaAsyncTask.player = new MediaPlayer();
                        mediaAsyncTask.player.setDataSource(MainApplication.appContext, a_2.r(R.raw.adjust_volume));
                        mediaAsyncTask.player.prepare();
                        mediaAsyncTask.audioManager.requestAudioFocus(mediaAsyncTask.audioFocusListener, 3, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                        mediaAsyncTask.player.setOnCompletionListener(mediaAsyncTask.mediaCompletionListener);
                    } else {
                        mediaAsyncTask.player = MediaPlayer.create(mediaAsyncTask.d(), a_2.r(R.raw.adjust_volume));
                    }
                    mediaAsyncTask.player.setVolume(AppSettings.playbackVolume, AppSettings.playbackVolume);
                    mediaAsyncTask.player.setLooping(true);
                    mediaAsyncTask.player.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Touching the bar during playback (stepCount 0) pauses it. stepCount 2 marks a
                // drag-pause, the button is disabled, and the pending playbackTask is removed.
                if (((GlogMapActivity) obj).stepCount == 0) {
                    ((GlogMapActivity) obj).previousButton.setText("Ｏ");
                    ((GlogMapActivity) obj).previousButton.setEnabled(false);
                    ((GlogMapActivity) obj).stepCount = 2;
                    ((GlogMapActivity) obj).handler.removeCallbacks(((GlogMapActivity) obj).playbackTask);
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Object obj = target;
        switch(selector){
            case 0:
                MainSettingsFragment.releaseMedia((MainSettingsFragment)obj);
                break;
            default:
                // On release, playIndex jumps to the chosen point and the camera recenters on it.
                // Playback resumes only if this drag paused it (stepCount 2); any other state is
                // kept.
                int progress = seekBar.getProgress();
                ((GlogMapActivity)obj).playIndex = progress;
                GlogPoint current = ((GlogMapActivity)obj).records.get(progress);

                CameraAction cameraUpdate = com.bumptech.glide.c_2.k(new LatLng(current.latitude, current.longitude));
                ((GlogMapActivity)obj).map.applyCamera(cameraUpdate);

                if (((GlogMapActivity)obj).stepCount == 2) {
                    ((GlogMapActivity)obj).previousButton.setText("II");
                    ((GlogMapActivity)obj).previousButton.setEnabled(true);
                    ((GlogMapActivity)obj).stepCount = 0;
                    GlogMapActivity.scheduleNext((GlogMapActivity)obj);
                }
                break;
        }
    }
}
