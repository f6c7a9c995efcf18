/*
 * Sends report to the server on a background thread. Both ending paths clear
 * mainService.stateHolder, so a cancelled send frees the slot just as a finished one does.
 */
package tasks;

import android.os.AsyncTask;

import app.ui.BackgroundSyncTask;
import com.evvetra.symelix.mainService;
import report.ReportData;
import settings.AppSettings;

/**
 * Sends the user's report of the current position (the settings tab's report button). Only one
 * runs at a time: it sits in mainService.stateHolder until it ends.
 */
public final class StateHolder extends AsyncTask {
    public ReportData report;

    @Override
    public final Object doInBackground(Object[] params) {
        // report must be set before execute, because reportJson reads it here. The URL is built
        // from the server URL and the path suffix settings.
        return BackgroundSyncTask.get(AppSettings.serverUrl + "/service/tw" + AppSettings.pathSuffix + "/addReport.php", BackgroundSyncTask.reportJson(report));
    }

    @Override
    public final void onPostExecute(Object result) {
        mainService.stateHolder = null;
    }

    @Override
    public final void onCancelled() {
        mainService.stateHolder = null;
    }
}
