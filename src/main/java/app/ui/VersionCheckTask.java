/*
 * Fetches the server's latest version code and tells either the main activity or the main service
 * what to do next, through their static handlers. doInBackground stores the reply's status and
 * data and returns a result code. onPostExecute clears AppInitializer.versionTask. When data is a
 * higher code than AppSettings.versionCode and MainFragActivity.handler is set, it sends message
 * 22013 carrying the reply's "uri" there. In every other case, including failures and a newer code
 * with no activity handler, it sends 22011 to mainService.handler when that handler is set.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.evvetra.symelix.activity.MainFragActivity;
import com.evvetra.symelix.mainService;
import core.AppInitializer;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import settings.AppSettings;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionCheckTask extends AsyncTask {
    /**
     * Kept so onPostExecute can read "uri" from the same body.
     */
    public String response;
    public String status;

    /**
     * The "data" string, already checked as an integer before onPostExecute sees result 0.
     */
    public String version;

    @Override
    public final Object doInBackground(Object[] os) {
        // Result codes: 0 for success, 1 when status is not "success", 4 when the body is not JSON
        // or lacks "status" or "data", and -1 on IOException or an empty body.
        // A "data" that is no integer also gives 4.
        int headersAndCookies = -1;
        // Unlike the other requests, this URL has no pathSuffix and no query parameters.
        String requestURL = AppSettings.serverUrl + "/symelix/tw/versionCode.php";
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("User-Agent", "ExampleCo Android");
        headerBuilder.add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        Headers request = headerBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestURL);
        requestBuilder.get();
        requestBuilder.headers(request);
        Request filterRequest = requestBuilder.build();
        try {
            OkHttpClient httpClient = AppSettings.httpClient;
            this.response = httpClient.newCall(filterRequest).execute().body().string();
            if (this.response.length() > 0) {
                try {
                    JSONObject reply = new JSONObject(this.response);
                    this.status = reply.getString("status");
                    this.version = reply.getString("data");
                    Integer.parseInt(this.version);
                    if (!this.status.equals("success")) {
                        headersAndCookies = 1;
                    } else {
                        headersAndCookies = 0;
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    headersAndCookies = 4;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return headersAndCookies;
    }

    @Override
    public final void onCancelled(Object o) {
        // Cancellation only clears the slot and sends no message to either handler.
        AppInitializer.versionTask = null;
    }

    @Override
    public final void onPostExecute(Object o) {
        Integer integer = (Integer) o;
        AppInitializer.versionTask = null;
        if (integer == 0) {
            // data must be a plain decimal integer, or parseInt throws. Only a strictly greater
            // code counts as newer.
            // doInBackground has already checked data (result 4 otherwise).
            // With no activity to ask, the service continues its start-up.
            if (Integer.parseInt(this.version) > AppSettings.versionCode) {
                if (MainFragActivity.handler != null) {
                    String uri = "";
                    if (this.response != null && this.response.length() > 0) {
                        try {
                            JSONObject reply = new JSONObject(this.response);
                            // A missing "uri" leaves uri empty, and 22013 is still sent.
                            uri = reply.getString("uri");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Message 22013 carries the update uri in a Bundle under the key "uri".
                    Message msg = new Message();
                    msg.what = 22013;
                    Bundle bundle = new Bundle();
                    bundle.putString("uri", uri);
                    msg.setData(bundle);
                    MainFragActivity.handler.sendMessage(msg);
                } else if (mainService.handler != null) {
                    // Only the what value 22011 is sent, the same as the explicit Message used in
                    // the other branches.
                    mainService.handler.sendEmptyMessage(22011);
                }
            } else {
                if (mainService.handler != null) {
                    Message msg = new Message();
                    msg.what = 22011;
                    mainService.handler.sendMessage(msg);
                }

            }

        } else {
            // Results 1, 4 and -1 send the same 22011 as an up-to-date check, so the service
            // cannot tell a failed check from no update.
            if (mainService.handler != null) {
                Message msg = new Message();
                msg.what = 22011;
                mainService.handler.sendMessage(msg);
            }
        }
    }
}
