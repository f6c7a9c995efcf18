/*
 * Sends one of three account requests off the main thread, chosen by the constructor's mode. Mode
 * 0 calls addReward2Hrs.php and mode 1 calls addRewardTomorrow.php. Any other value uploads device
 * details and the registration id held in status to regId.php. Each request body is a JSON object
 * passed through AppInitializer.encode and URL-encoded as the v query parameter. For modes 0 and
 * 1, onPostExecute parses the reply again, hands a "success" reply to
 * AppInitializer.handleResponse and otherwise shows a toast with a code. The matching static slot
 * in AppInitializer (twoHourRewardTask, tomorrowRewardTask or regIdTask) is cleared on finish, and
 * on cancel for modes 0 to 2.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.evvetra.symelix.MainApplication;
import core.AppInitializer;
import settings.AppSettings;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import util.AppHelpers;

public final class RewardTask extends AsyncTask {
    /**
     * 0 is the two-hour reward, 1 the tomorrow reward, and any other value the registration
     * upload.
     */
    public final int mode;
    /**
     * Raw reply body, kept so onPostExecute can parse it again for msg.
     */
    public String response;
    // In mode 2 this holds the registration id that gets uploaded.
    public String status;

    public RewardTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object doInBackground(Object[] os) {
        switch (mode) {
            case 0: {
                // Mode 0 and 1 results: 0 when status is "success", 1 for any other status, 4 when
                // the body is not JSON or lacks status, and -1 on IOException or an empty body.
                int headersAndCookies = -1;
                JSONObject object = new JSONObject();
                try {
                    object.put("account", AppSettings.account);
                    object.put("os", "Android");
                    object.put("udid", AppSettings.udid);
                    // A new random UUID is used as the ticket, so two requests never carry the
                    // same ticket value.
                    object.put("ticket", UUID.randomUUID().toString());
                } catch (JSONException ex) {
                }
                String urls = AppInitializer.encode(object.toString());
                String requestURL = AppSettings.serverUrl + "/symelix/tw" + AppSettings.pathSuffix + "/addReward2Hrs.php?v=" + AppHelpers.urlEncode(urls);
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
                    Call call = httpClient.newCall(filterRequest);
                    this.response = call.execute().body().string();
                    if (this.response.length() > 0) {
                        try {
                            JSONObject reply = new JSONObject(this.response);
                            this.status = reply.getString("status");
                            if (!this.status.equals("success")) {
                                headersAndCookies = 1;
                            } else {
                                headersAndCookies = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            headersAndCookies = 4;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The response field keeps the body even when the result is -1 or 4.
                return headersAndCookies;
            }
            case 1: {
                // Same steps as mode 0. Only the endpoint and the task slot cleared afterwards
                // differ.
                int headersAndCookies = -1;
                JSONObject object = new JSONObject();
                try {
                    object.put("account", AppSettings.account);
                    object.put("os", "Android");
                    object.put("udid", AppSettings.udid);
                    object.put("ticket", UUID.randomUUID().toString());
                } catch (JSONException ex) {
                }
                String urls = AppInitializer.encode(object.toString());
                String requestURL = AppSettings.serverUrl + "/symelix/tw" + AppSettings.pathSuffix + "/addRewardTomorrow.php?v=" + AppHelpers.urlEncode(urls);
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
                    Call call = httpClient.newCall(filterRequest);
                    this.response = call.execute().body().string();
                    if (this.response.length() > 0) {
                        try {
                            JSONObject reply = new JSONObject(this.response);
                            this.status = reply.getString("status");
                            if (!this.status.equals("success")) {
                                headersAndCookies = 1;
                            } else {
                                headersAndCookies = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            headersAndCookies = 4;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return headersAndCookies;
            }
            default:
            {
                // A task cancelled before this check returns -1 without sending anything. After a
                // cancel, AsyncTask calls onCancelled instead of onPostExecute.
                if (this.isCancelled()) {
                    return -1;
                } else {
                    int headersAndCookies = -1;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("gaccount", AppSettings.account);
                        object.put("udid", AppSettings.udid);
                        object.put("device", AppSettings.device);
                        object.put("manufacture", Build.MANUFACTURER);
                        object.put("model", Build.MODEL);
                        object.put("osVer", Build.VERSION.SDK_INT);
                        object.put("ver", AppSettings.versionCode);
                        object.put("verName", AppSettings.versionName);
                        object.put("locale", Locale.getDefault().toString());
                        // The caller must set status to the registration id before execute,
                        // because this is the only place it is read.
                        object.put("regId", this.status);
                    } catch (JSONException ex) {
                    }
                    String urls = AppInitializer.encode(object.toString());
                    String requestURL = AppSettings.serverUrl + "/symelix/tw" + AppSettings.pathSuffix + "/regId.php?v=" + AppHelpers.urlEncode(urls);
                    Headers.Builder headerBuilder = new Headers.Builder();
                    headerBuilder.add("User-Agent", "ExampleCo Android");
                    headerBuilder.add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                    Headers request = headerBuilder.build();
                    // This mode builds a new OkHttpClient per call instead of using
                    // AppSettings.httpClient.
                    OkHttpClient httpClient = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(requestURL);
                    requestBuilder.get();
                    requestBuilder.headers(request);
                    Request filterRequest = requestBuilder.build();
                    try {
                        Call call = httpClient.newCall(filterRequest);
                        this.response = call.execute().body().string();
                        // Success here means a non-empty body that contains the substring
                        // "success" anywhere. No JSON is parsed. onPostExecute ignores the result
                        // for this mode.
                        if (this.response.length() > 0 && this.response.contains("success")) {
                            headersAndCookies = 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return headersAndCookies;
                }
            }
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        int mode = this.mode;
        switch (mode) {
            case 0: {
                Integer integer = (Integer) o;
                // The slot is cleared before the result is handled, whatever the outcome.
                AppInitializer.twoHourRewardTask = null;
                // Results 0 and 1 mean a JSON body with a status arrived. It is parsed again to
                // get msg, which optString turns into "" when absent. Example: status "fail" with
                // msg "x" shows code 0630.x.
                if (integer == 0 || integer == 1) {
                    try {
                        JSONObject reply = new JSONObject(this.response);
                        this.status = reply.getString("status");
                        String msg = reply.optString("msg");
                        if (this.status.equals("success")) {
                            AppInitializer.handleResponse(this.response);
                        }
                        else {
                            Toast toast = Toast.makeText(MainApplication.appContext, "發生異常，錯誤代碼:0630." + msg, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // Reached only if the second parse of the same body fails.
                        Toast toast = Toast.makeText(MainApplication.appContext, "發生異常，錯誤代碼:0620", Toast.LENGTH_LONG);
                        toast.show();

                    }
                } else {
                    // A result of -1 or 4 shows 0610.
                    Toast toast = Toast.makeText(MainApplication.appContext, "發生異常，錯誤代碼:0610", Toast.LENGTH_LONG);
                    toast.show();
                }
                return;
            }
            case 1: {
                Integer integer = (Integer) o;
                // Mirrors mode 0 but clears tomorrowRewardTask.
                AppInitializer.tomorrowRewardTask = null;
                if (integer == 0 || integer == 1) {
                    try {
                        JSONObject reply = new JSONObject(this.response);
                        this.status = reply.getString("status");
                        String msg = reply.optString("msg");
                        if (this.status.equals("success")) {
                            AppInitializer.handleResponse(this.response);
                        }

                        else {

                            Toast toast = Toast.makeText(MainApplication.appContext, "發生異常，錯誤代碼:0630." + msg, Toast.LENGTH_LONG);
                            toast.show();

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                        Toast toast = Toast.makeText(MainApplication.appContext, "發生異常，錯誤代碼:0620", Toast.LENGTH_LONG);
                        toast.show();

                    }

                } else {

                    Toast toast = Toast.makeText(MainApplication.appContext, "發生異常，錯誤代碼:0610", Toast.LENGTH_LONG);
                    toast.show();
                }

                return;
            }

            default: {
                // Registration results are not shown. The slot is only cleared.
                AppInitializer.regIdTask = null;
                return;
            }
        }
    }

    @Override
    public void onPreExecute() {
        // No mode prepares anything before the request. Every branch just defers to the base
        // class.
        int mode = this.mode;
        switch (mode) {
            case 0: {
                super.onPreExecute();
                return;
            }
            case 1: {
                super.onPreExecute();
                return;
            }

            default: {
                super.onPreExecute();
                return;
            }
        }
    }

    @Override
    public void onCancelled() {
        // AsyncTask's onCancelled(Object) calls this no-argument version by default. So mode 2
        // reaches case 2 through the default branch of onCancelled(Object), while modes 3 and up
        // clear nothing on cancel.
        int mode = this.mode;
        switch (mode) {
            case 0: {
                super.onCancelled();
                return;
            }
            case 1: {
                super.onCancelled();
                return;
            }
            case 2: {
                AppInitializer.regIdTask = null;
                return;
            }

            default: {
                super.onCancelled();
                return;
            }
        }
    }

    @Override
    public void onCancelled(Object o) {
        // Modes 0 and 1 do not call super here, so for them the no-argument onCancelled never
        // runs.
        int mode = this.mode;
        switch (mode) {
            case 0: {
                AppInitializer.twoHourRewardTask = null;
                return;
            }
            case 1: {
                AppInitializer.tomorrowRewardTask = null;
                return;
            }
            default: {
                super.onCancelled(o);
                return;
            }
        }
    }

}
