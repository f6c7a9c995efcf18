/*
 * For the volume bar, dragging sets the music stream volume, shows progress over max, saves user
 * changes under iSetVolume, and plays a looping sample from touch start until touch stop. For the
 * track map, progress is an index into gpsRecords: each change moves and rotates the marker, shows
 * the point's time and may move the camera. Touching pauses playback by changing stepCount from 0
 * to 2 and removing the player runnable; releasing stores playIndex, recentres and, if stepCount
 * is 2, resumes via scheduleNext. stepCount is shared with GlogMapActivity and decides how the
 * camera follows.
 */
package app.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.SeekBar;

import util.AppHelpers;
import camera.CameraAction;
import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.GlogMapActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import settings.AppSettings;
import model.TrackPoint;

import java.io.IOException;

/**
 * One listener serves two seek bars. Kind 0 expects a MainSettingsFragment volume bar, and any
 * other kind expects a GlogMapActivity playback bar. If target does not match its kind,
 * the casts throw ClassCastException.
 */
public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    public final Object target;
    public final int kind;
    public SeekBarListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch(kind){
            case 0:
                MainSettingsFragment fragment = (MainSettingsFragment)target;
                try {
                    // progress is used as the volume index as is, and flag 0 shows no system
                    // volume UI; any exception here disables the bar and shows the unsupported
                    // message.
                    fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                    // Text is read back from the bar rather than from progress, e.g. 7/15 for
                    // progress 7 and max 15.
                    fragment.volumeText.setText(fragment.volumeBar.getProgress() + "/" + fragment.volumeBar.getMax());
                    fragment.volumeValue.setText(String.valueOf(fragment.volumeBar.getProgress()));

                    // Only user drags are saved; setProgress from code arrives with fromUser false
                    // and writes nothing.
                    if (fromUser) {
                        AppSettings.editor.putInt("iSetVolume", fragment.volumeBar.getProgress());
                        AppSettings.editor.commit();
                    }
                } catch (Exception e) {
                    fragment.volumeBar.setEnabled(false);
                    fragment.volumeText.setText("在當前設備，不支援");
                    e.printStackTrace();
                }
                break;
            default:
                // progress must be a valid index, so the bar's max has to stay below
                // gpsRecords.size() or get throws IndexOutOfBoundsException.
                TrackPoint current = ((GlogMapActivity) target).gpsRecords.get(progress);
                Marker marker = ((GlogMapActivity) target).oMarker;
                LatLng markerPosition = new LatLng(current.latitude, current.longitude);
                // move the marker to the point
                marker.setPosition(markerPosition);
                marker = ((GlogMapActivity) target).oMarker;
                // turn the marker to the point's bearing
                marker.setRotation(current.direction);
                ((GlogMapActivity) target).textTime.setText(current.timeText);

                // stepCount 1 or 2 recentres on every change; 0 recentres only when the point
                // leaves the screen while mapDrawFinished is false; other values leave the camera
                // alone.
                int state = ((GlogMapActivity) target).stepCount;
                if (state != 0) {
                    if (state == 1 || state == 2) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(current.latitude, current.longitude));
                        ((GlogMapActivity) target).map.moveCamera(cameraUpdate);
                    }
                } else if (!((GlogMapActivity) target).mapDrawFinished) {
                    GoogleMap googleMap = ((GlogMapActivity) target).map;

                    // read the visible region from the map's projection
                    LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                    LatLng pointPosition = new LatLng(current.latitude, current.longitude);

                    LatLng southwest = bounds.southwest;
                    LatLng northeast = bounds.northeast;
                    // Worked example: west 170 and east -170 means west > east, so longitude 175
                    // passes by west <= longitude and -175 by longitude <= east, while 0 fails
                    // both.
                    double west = southwest.longitude;
                    double east = northeast.longitude;
                    double longitude = pointPosition.longitude;
                    // the bounds may cross the antimeridian
                    boolean isVisible = southwest.latitude <= pointPosition.latitude
                            && pointPosition.latitude <= northeast.latitude
                            && (west <= east ? west <= longitude && longitude <= east
                                    : west <= longitude || longitude <= east);
                    if (!isVisible) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(current.latitude, current.longitude));
                        ((GlogMapActivity) target).mapDrawFinished = true;
                        GoogleMap map = ((GlogMapActivity) target).map;
                        CameraAction callback = new CameraAction(this);
                        // animate the camera with a completion callback
                        map.animateCamera(cameraUpdate, callback);
                    }
                }
                String.format("progress %d %s", progress, current.timeText);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // For the volume bar, a sample loops while the user drags, and onStopTrackingTouch
        // releases it. An earlier player is stopped if still playing and released before a new one
        // is created.
        switch(kind){
            case 0:
                MainSettingsFragment fragment = (MainSettingsFragment)target;
                try {
                    // The old player is stopped only while playing and always released before the
                    // field is replaced.
                    if (fragment.mp != null) {
                        if (fragment.mp.isPlaying()) {
                            fragment.mp.stop();
                        }
                        fragment.mp.release();
                    }

                    AppHelpers.ensureAudioManager(fragment.getActivity());
                    // With androidAutoAudio the player is built and prepared by hand, requests
                    // transient duckable focus and gets a completion listener; otherwise
                    // MediaPlayer.create returns an already prepared player without a focus
                    // request.
                    if (AppSettings.androidAutoAudio) {
                        fragment.mp = new MediaPlayer();
                        fragment.mp.setDataSource(MainApplication.appContext, AppHelpers.rawUri(R.raw.adjust_volume));
                        fragment.mp.prepare();
                        fragment.audioManager.requestAudioFocus(fragment.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                        fragment.mp.setOnCompletionListener(fragment.mediaCompletionListener);
                    } else {
                        fragment.mp = MediaPlayer.create(fragment.getActivity(), AppHelpers.rawUri(R.raw.adjust_volume));
                    }
                    // Both channels get AppSettings.volume; MediaPlayer.setVolume takes values
                    // from 0.0 to 1.0.
                    fragment.mp.setVolume(AppSettings.volume, AppSettings.volume);
                    fragment.mp.setLooping(true);
                    fragment.mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Only a running playback (stepCount 0) is paused; the button shows Ｏ and is
                // disabled for the drag.
                if (((GlogMapActivity) target).stepCount == 0) {
                    ((GlogMapActivity) target).previousButton.setText("Ｏ");
                    ((GlogMapActivity) target).previousButton.setEnabled(false);
                    ((GlogMapActivity) target).stepCount = 2;
                    ((GlogMapActivity) target).playerHandler.removeCallbacks(((GlogMapActivity) target).playerRunnable);
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch(kind){
            case 0:
                // Releasing the sample through the fragment's static helper ends the loop started
                // on touch.
                MainSettingsFragment.releaseMedia((MainSettingsFragment)target);
                break;
            default:
                int progress = seekBar.getProgress();
                ((GlogMapActivity)target).playIndex = progress;
                TrackPoint current = ((GlogMapActivity)target).gpsRecords.get(progress);

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(current.latitude, current.longitude));
                ((GlogMapActivity)target).map.moveCamera(cameraUpdate);

                // Only stepCount 2, the value onStartTrackingTouch sets, is undone; with stepCount
                // 1 no playback is scheduled.
                if (((GlogMapActivity)target).stepCount == 2) {
                    ((GlogMapActivity)target).previousButton.setText("II");
                    ((GlogMapActivity)target).previousButton.setEnabled(true);
                    ((GlogMapActivity)target).stepCount = 0;
                    GlogMapActivity.scheduleNext((GlogMapActivity)target);
                }
                break;
        }
    }
}
