/*
 * Runs one of two server requests off the main thread and reports the outcome through
 * MainFragment's views and a dialog. The one-argument constructor sets mode 1, a serial
 * activation. onPreExecute reads the serial from distanceInput and records the attempt for the
 * click throttle. doInBackground sends an encoded JSON to activateSerial.php, and onPostExecute
 * clears activationTask and shows the server's msg. The three-argument constructor sets mode 0,
 * which uploads a Play Purchase's order id, time, token and signature to uploadPlayPurchase.php
 * and then shows the server message or an error code. The loosely typed fields are used
 * differently in each mode, as noted on each field.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.evvetra.symelix.R;
import core.AppInitializer;
import settings.AppSettings;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import util.AppHelpers;

public final class PurchaseTask extends AsyncTask {
    /**
     * 0 means purchase upload. The constructors otherwise set only 1, which takes the default
     * branch everywhere.
     */
    public final int mode;
    public final MainFragment owner;

    /**
     * In mode 0, holds the Purchase being uploaded. In activation mode it starts as "" and
     * receives the server's "msg", and onPostExecute casts it to String.
     */
    public Object purchase;

    /**
     * Raw response body. It stays null until a request returns.
     */
    public String response;

    /**
     * In mode 0, holds the server's "msg" or the formatted error text. In activation mode, holds
     * the serial read in onPreExecute, which is sent as "serial".
     */
    public String message;

    /**
     * In mode 0, holds the product id sent as productId. In activation mode, receives the server's
     * "status".
     */
    public String status;

    public PurchaseTask(MainFragment owner) {
        this.mode = 1;
        this.response = null;
        this.owner = owner;
        this.message = "";
        this.status = "";
        this.purchase = "";
    }

    public PurchaseTask(MainFragment owner, Purchase purchase, String productId) {
        this.mode = 0;
        this.response = null;
        this.owner = owner;
        this.purchase = purchase;
        this.status = productId;
        this.message = null;
    }

    @Override
    public final Object doInBackground(Object[] os) {
        // Mode 0 results: -101 on IOException or an empty body, -105 when the reply lacks "status"
        // or "msg", and 0 when both are present. The value of "status" is read but not compared.
        int headersAndCookies;
        switch (mode) {
            case 0: {
                headersAndCookies = -101;
                Purchase currentPurchase = (Purchase) this.purchase;
                // Every value is URL-encoded. The account is first passed through
                // AppInitializer.encode.
                String reqParams = "orderId=" + AppHelpers.urlEncode(currentPurchase.getOrderId()) + "&productId=" + AppHelpers.urlEncode(this.status) + "&purchaseTime=" + AppHelpers.urlEncode(String.valueOf(currentPurchase.getPurchaseTime())) + "&gaccount=" + AppHelpers.urlEncode(AppInitializer.encode(AppSettings.account)) + "&Token=" + AppHelpers.urlEncode(currentPurchase.getPurchaseToken()) + "&Sign=" + AppHelpers.urlEncode(currentPurchase.getSignature());
                String requestUrl = AppSettings.serverUrl + "/symelix/tw" + AppSettings.pathSuffix + "/uploadPlayPurchase.php?" + reqParams;
                Headers.Builder headerBuilder = new Headers.Builder();
                headerBuilder.add("User-Agent", "ExampleCo Android");
                headerBuilder.add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                Headers request = headerBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(requestUrl);
                requestBuilder.get();
                requestBuilder.headers(request);
                Request filterRequest = requestBuilder.build();
                try {
                    // Mode 0 uses the shared AppSettings.httpClient, while activation builds a new
                    // OkHttpClient for each call.
                    OkHttpClient httpClient = AppSettings.httpClient;
                    Call call = httpClient.newCall(filterRequest);
                    // execute blocks this background thread until the whole body has been read.
                    this.response = call.execute().body().string();
                    if (this.response.length() > 0) {
                        try {
                            JSONObject object = new JSONObject(this.response);
                            object.getString("status");
                            this.message = object.getString("msg");
                            headersAndCookies = 0;
                        } catch (JSONException e) {
                            headersAndCookies = -105;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return headersAndCookies;
            }

            default: {
                // Activation results: -1 unless the reply's status is "success". In that case
                // AppInitializer.handleResponse gets the whole body and the result is 0. A JSON
                // error also leaves -1.
                headersAndCookies = -1;
                JSONObject object = new JSONObject();
                try {
                    object.put("gaccount", AppSettings.account);
                    object.put("serial", this.message);
                    object.put("udid", AppSettings.udid);
                    object.put("osVer", Build.VERSION.SDK_INT);
                    object.put("device", AppSettings.device);
                    object.put("ver", AppSettings.versionCode);
                    object.put("gaccount_s", "deprecate");
                } catch (JSONException ex) {
                }
                // The whole JSON object is encoded by AppInitializer.encode and then URL-encoded
                // into the v parameter.
                String urls = AppInitializer.encode(object.toString());
                String reqParams = AppSettings.serverUrl + "/symelix/tw" + AppSettings.pathSuffix + "/activateSerial.php?v=" + AppHelpers.urlEncode(urls);
                Headers.Builder headerBuilder = new Headers.Builder();
                headerBuilder.add("User-Agent", "ExampleCo Android");
                headerBuilder.add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                Headers request = headerBuilder.build();
                OkHttpClient httpClient = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(reqParams);
                requestBuilder.get();
                requestBuilder.headers(request);
                Request filterRequest = requestBuilder.build();
                try {
                    Call call = httpClient.newCall(filterRequest);
                    this.response = call.execute().body().string();
                    if (this.response.length() > 0) {
                        try {
                            JSONObject reply = new JSONObject(this.response);
                            this.status = reply.getString("status");
                            this.purchase = reply.getString("msg");
                            // Any status other than "success" keeps -1, but the msg already stored
                            // in purchase is still shown to the user.
                            if (!this.status.equals("success")) {
                                headersAndCookies = -1;
                            } else {
                                AppInitializer.handleResponse(this.response);
                                headersAndCookies = 0;
                            }
                        } catch (JSONException e) {
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return headersAndCookies;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // Runs on the UI thread before doInBackground.
        int mode = this.mode;
        switch (mode) {
            case 0: {
                super.onPreExecute();
                this.owner.secondaryLoadingBar.setVisibility(View.VISIBLE);
                MainFragment.helpButton.setEnabled(false);
                return;
            }

            default: {
                super.onPreExecute();
                MainFragment fragment = this.owner;
                fragment.secondaryLoadingBar.setVisibility(View.VISIBLE);
                // stopButton is re-enabled only on cancel or on a nonzero result, so it stays
                // disabled after a successful activation.
                MainFragment.stopButton.setEnabled(false);
                // These two values drive the throttle checked in MenuClickListener2.
                fragment.retryCount += 1;
                fragment.lastUpdateTime = System.currentTimeMillis();
                // The serial is read here on the UI thread, so doInBackground does not touch the
                // view.
                this.message = MainFragment.distanceInput.getText().toString();
                return;
            }
        }
    }

    @Override
    public void onCancelled(Object o2) {
        int mode = this.mode;
        switch (mode) {
            case 0: {
                super.onCancelled(o2);
                return;
            }

            default: {
                MainFragment owner = this.owner;
                // Clearing activationTask lets MenuClickListener2 start another activation.
                owner.activationTask = null;
                // Cancellation hides the bar and re-enables stopButton but shows no dialog.
                owner.secondaryLoadingBar.setVisibility(View.INVISIBLE);
                MainFragment.stopButton.setEnabled(true);
                return;
            }
        }

    }

    @Override
    public final void onPostExecute(Object o) {
        MainFragment owner = this.owner;
        switch (mode) {
            case 0: {
                Integer result = (Integer) o;
                super.onPostExecute(result);
                owner.secondaryLoadingBar.setVisibility(View.INVISIBLE);
                MainFragment.helpButton.setEnabled(true);
                // A nonzero result replaces message with text that carries the code twice. For
                // example, -105 appears in both places.
                if (result != 0) {
                    this.message = String.format("發生異常, 錯誤代碼 %d\n請透過客服系統,\n告知發生 %d 異常, 轉由人工處理", result, result);
                }

                // The same text goes both into speedInput and into a dialog that cannot be
                // dismissed by back or outside touch.
                MainFragment.speedInput.setText((CharSequence) this.message);
                MainFragment.speedInput.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) owner.getActivity());
                builder.setCancelable(false);
                builder.setTitle(owner.getString(R.string.title_exception));
                builder.setMessage((CharSequence) this.message);
                builder.setNegativeButton(owner.getString(R.string.button_ok), (DialogInterface.OnClickListener) null);
                builder.show();
                return;
            }

            default: {
                Integer result = (Integer) o;
                // Clearing the guard lets the next click start another activation, subject to the
                // throttle.
                owner.activationTask = null;
                owner.secondaryLoadingBar.setVisibility(View.INVISIBLE);
                // The serial input is cleared whatever the result.
                MainFragment.distanceInput.setText((CharSequence) "");
                if (result != 0) {
                    MainFragment.stopButton.setEnabled(true);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder((Context) owner.getActivity());
                builder.setCancelable(false);
                builder.setTitle(R.string.title_activation);
                // purchase is still "" when no reply was parsed, or when "status" or "msg" was
                // missing. Those cases show the generic activation error resource.
                if (((String) this.purchase).length() == 0) {
                    builder.setMessage(R.string.error_activation);
                } else {
                    builder.setMessage((CharSequence) this.purchase);
                }

                builder.setNegativeButton(owner.getString(R.string.button_ok), (DialogInterface.OnClickListener) null);
                builder.show();
                return;
            }
        }
    }
}
