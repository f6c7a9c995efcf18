/*
 * Runs small delayed jobs for the overlay and the location service, selected by kind. Each job
 * reads static state of ChatHeadService, mainService and AppSettings rather than fields of its
 * own, so one instance per kind can be posted again and again. Jobs that message a handler first
 * check it for null, so they do nothing once that handler has been dropped.
 */
package app.task;

import android.content.Context;
import android.location.LocationManager;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.mainService;

import core.AppInitializer;
import model.UploadState;
import settings.AppSettings;

/**
 * The app's Runnable for the services' delayed jobs; kind picks the job:
 * 1 ChatHeadService.resetRunnable: puts the speed text back after the 3-second text-size preview
 * (overlay message 2903).
 * 3 mainService.loginTask: logs in, posted a second after the version check's 22011.
 * 4 mainService.validityTickTask: one second of the validity timer: counts uploadState down and tells the
 * overlay (33002, timer text) and the service (33002, which posts this again a second later).
 * 5 mainService.initTask: a second after the service is created, reports whether GPS is on
 * (status 1, searching) or off (status 0), since the location callbacks report only changes. An
 * unchanged status is shown again: ChatHeadService's notification has replaced the service's one.
 */
public final class ServiceRunnable implements Runnable {
    public final int kind;

    public ServiceRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // Puts back the last speed value shown before the preview, then applies the stored
                // text size again.
                ChatHeadService.Index.setText(ChatHeadService.lastValue);
                ChatHeadService.updateTextSize();
                return;
            case 3:
                AppInitializer.login();
                return;
            case 4:
                // With no uploadState nothing is decremented or sent, so no 33002 reaches the
                // service to schedule the next tick, and the countdown stops.
                UploadState state = AppSettings.uploadState;
                if (state != null) {
                    // Example: 60 becomes 59 before either handler is told, so both show the value
                    // after this tick.
                    state.elapsedSeconds--;
                    if (ChatHeadService.serviceMessageHandler != null) {
                        ChatHeadService.serviceMessageHandler.sendEmptyMessage(33002);
                    }
                    if (mainService.handler != null) {
                        mainService.handler.sendEmptyMessage(33002);
                    }
                }
                return;
            case 5:
                // Only while the service runs: releaseResources drops the handler.
                mainService service = mainService.instance;
                if (service != null && mainService.handler != null) {
                    LocationManager manager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
                    int status = manager.isProviderEnabled("gps") ? 1 : 0;
                    // If the status equals the stored one, only the display is refreshed; if it
                    // differs, the full change handler runs with the provider name.
                    if (mainService.gps_status == status) {
                        service.updateGpsStatus(status);
                    } else {
                        service.onGpsStatusChanged(status, "gps", false);
                    }
                }
                return;
            default:
                return;
        }
    }
}
