/*
 * Runs one blocking HTTP job on an AsyncTask worker thread, then clears the owner's reference to
 * the task on the main thread. The constructor fixes kind and fills only that kind's fields,
 * leaving the others null. Every request goes through the shared AppSettings.httpClient with the
 * same headers: kind 0 POSTs JSON, and the other kinds GET with the JSON packed into a single v
 * parameter. doInBackground returns 0 on success and -1 on any failure, but onPostExecute ignores
 * that code, so a failure shows only in the state left behind, such as files still queued.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;

import app.report.ReportItem;
import app.report.ReportListAdapter;
import com.evvetra.symelix.activity.ReportListActivity;
import com.evvetra.symelix.mainService;
import core.AppInitializer;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import report.ReportData;
import settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.AppHelpers;

/**
 * Three server jobs in one task, chosen by the constructor: upload the finished drive logs queued
 * on the GpsTracker (kind 0), send the 10-minute position report (kind 1), load the user's
 * reports into ReportListActivity (kind 2).
 */
public final class BackgroundSyncTask extends AsyncTask {
    /**
     * Selects the branch in doInBackground, onPostExecute and onCancelled; any value other than 0
     * or 1 is treated as the report list.
     */
    public final int kind;
    public GpsTracker tracker;
    public mainService service;
    public ReportData report;
    public ReportListActivity activity;
    /**
     * Filled on the worker thread and handed to the activity only in onPostExecute, after the
     * background work has finished.
     */
    public final ArrayList<ReportItem> items = new ArrayList<>();

    public BackgroundSyncTask(GpsTracker tracker) {
        this.kind = 0;
        this.tracker = tracker;
    }

    public BackgroundSyncTask(mainService service, ReportData report) {
        this.kind = 1;
        this.service = service;
        this.report = report;
    }

    public BackgroundSyncTask(ReportListActivity activity) {
        this.kind = 2;
        this.activity = activity;
    }

    public static Headers headers() {
        return new Headers.Builder()
                .add("User-Agent", "AppClient Android")
                .add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                .build();
    }

    /** The report's fields as the JSON the report endpoints take. */
    public static String reportJson(ReportData report) {
        // All values are strings, so put is not expected to fail; if it did, the keys after the
        // failing one would be missing from the payload.
        JSONObject payload = new JSONObject();
        try {
            payload.put("gaccount", report.deviceId);
            payload.put("udid", report.deviceKey);
            payload.put("lat", report.latitudeText);
            payload.put("lng", report.longitudeText);
            payload.put("alt", report.altitudeText);
            payload.put("speed", report.speedText);
            payload.put("bearing", report.bearingText);
        } catch (JSONException e) {
        }
        return payload.toString();
    }

    /** GETs url with the v parameter; returns the body, or null on an I/O error. */
    public static String get(String url, String json) {
        // The JSON is passed through AppInitializer.encode and then URL-encoded, so the whole
        // payload travels as the single v query value.
        Request request = new Request.Builder()
                .url(url + "?v=" + AppHelpers.urlEncode(AppInitializer.encode(json)))
                .headers(headers())
                .get()
                .build();
        try (Response response = AppSettings.httpClient.newCall(request).execute()) {
            // A non-2xx status and an I/O error both give null, which callers treat as failure;
            // try-with-resources closes the response in either case.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (kind) {
            // Iterating a copy lets the loop remove uploaded files from pendingLogFiles as it
            // goes; files queued during the run wait for the next one.
            case 0: {
                // Oldest first (the names start with the date), each file once even if queued by
                // several logins; a failed file stops the run and stays queued with the ones after it.
                for (File file : new TreeSet<>(tracker.pendingLogFiles)) {
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("gaccount", AppSettings.account);
                        payload.put("udid", AppSettings.udid);
                        payload.put("fileName", file.getName());
                        // The whole log is read into memory as one UTF-8 string and embedded in
                        // the JSON body.
                        payload.put("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        return -1;
                    }
                    Request request = new Request.Builder()
                            .url(AppSettings.serverUrl + "/symelix/tw" + AppSettings.pathSuffix + "/uploadGlog.php")
                            .headers(headers())
                            .post(RequestBody.create(payload.toString(), MediaType.get("application/json")))
                            .build();
                    try (Response response = AppSettings.httpClient.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            return -1;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return -1;
                    }
                    // The name is saved only after the server has accepted the file, so it records
                    // the latest successful upload.
                    AppSettings.prefs.edit().putString("lastGlogFileName", file.getName()).apply();
                    // removeAll with a singleton drops every queued copy of the file, which
                    // matches the deduplicated set iterated above.
                    tracker.pendingLogFiles.removeAll(Collections.singleton(file));
                }
                return 0;
            }
            case 1:
                // The reply body is not read; the only check is whether one came back.
                return get(AppSettings.serverUrl + "/symelix/tw" + AppSettings.pathSuffix + "/position.php", reportJson(report)) != null ? 0 : -1;
            default: {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("gaccount", AppSettings.account);
                } catch (JSONException e) {
                }
                String body = get(AppSettings.serverUrl + "/service/tw" + AppSettings.pathSuffix + "/getReportList.php", payload.toString());
                if (body == null) {
                    return -1;
                }
                try {
                    // The body must be a JSON array of objects. On a parse error the method
                    // returns -1, but the items read so far are still handed to the activity in
                    // onPostExecute.
                    JSONArray array = new JSONArray(body);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        ReportItem item = new ReportItem();
                        // The server's type key becomes status and its bearing key becomes
                        // direction.
                        item.serial = o.optString("sn");
                        item.title = o.optString("title");
                        item.latitude = o.optString("lat");
                        item.longitude = o.optString("lng");
                        item.altitude = o.optString("alt");
                        item.speed = o.optString("speed");
                        item.direction = o.optString("bearing");
                        item.note = o.optString("note");
                        item.status = o.optString("type");
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return -1;
                }
                return 0;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (kind) {
            case 0:
                // Clearing the owner's reference allows a new task of the same kind to start; this
                // happens on success and failure alike because the result is never checked.
                tracker.uploadTask = null;
                break;
            case 1:
                service.timerTaskSynchronize = null;
                break;
            default:
                // Hides the progress bar and binds a new adapter over the fetched items, which is
                // empty if the request failed.
                activity.loadTask = null;
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.reports = items;
                activity.reportAdapter = new ReportListAdapter(activity);
                activity.listView.setAdapter(activity.reportAdapter);
                break;
        }
    }

    @Override
    public final void onCancelled() {
        switch (kind) {
            case 0:
                tracker.uploadTask = null;
                break;
            case 1:
                service.timerTaskSynchronize = null;
                break;
            default:
                activity.loadTask = null;
                break;
        }
    }
}
