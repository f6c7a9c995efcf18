/*
 * Sends a question or loads the question list in the background for LogListFragment, with the mode
 * set by which constructor is used. Both modes put the account into JSON, plus the question text
 * when sending, run it through AppInitializer.encode and URL encoding, and send it as a GET
 * request under AppSettings.serverUrl. A successful send starts a new load task. A load parses the
 * JSON array into RowItem objects, which onPostExecute copies into the static
 * LogListFragment.items before sending message 6013 to LogListFragment.handler.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evvetra.symelix.R;

import core.AppInitializer;
import settings.AppSettings;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import util.AppHelpers;

public final class QnaTask extends AsyncTask<Void, Integer, Integer> {
    public final LogListFragment owner;
    public String content = null;
    /**
     * 0 comes from the two-argument constructor and posts content to addQna.php; 1 comes from the
     * one-argument constructor and reads from getQna.php.
     */
    public final int mode;
    // Rows read by a load, put into LogListFragment.items on the main thread.
    public ArrayList rows = null;

    public QnaTask(LogListFragment activity) {
        mode = 1;
        owner = activity;
        content = null;
    }

    public QnaTask(LogListFragment activity, String content) {
        mode = 0;
        owner = activity;
        this.content = content;
    }

    @Override
    public final Integer doInBackground(Void[] params) {
        // Return codes: 0 means success, -1 means a network failure or an empty body, and 4 means
        // a load hit a JSON parse error.
        switch (this.mode) {
            case 0:
                JSONObject postData = new JSONObject();

                // A JSONException here is ignored, so the request still goes out with whatever
                // fields were put.
                try {
                    postData.put("gaccount", AppSettings.account);
                    postData.put("content", this.content);
                } catch (JSONException jSONException) {
                }

                String encoded = AppInitializer.encode(postData.toString());
                String query = AppHelpers.urlEncode(encoded);
                String ts = AppSettings.serverUrl + "/service/tw" + AppSettings.pathSuffix + "/addQna.php?v=" + query;
                View addRoot = LogListFragment.rootView;
                Headers.Builder reb = new Headers.Builder();
                reb.add("User-Agent", "AppClient Android");
                reb.add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                Headers hr = reb.build();
                // The send path builds a fresh OkHttpClient, while the load path reuses
                // AppSettings.httpClient.
                OkHttpClient httpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(ts);
                builder.get();
                builder.headers(hr);
                Request request = builder.build();

                try {
                    String result = httpClient.newCall(request).execute().body().string();
                    // Any body that is not empty counts as success, and its text is not inspected;
                    // an empty body falls through to -1.
                    if (result.length() > 0) {
                        // Reload the list once the question has been sent.
                        QnaTask loadTask = new QnaTask(owner);
                        // The reload runs on the thread-pool executor, so it is not queued behind
                        // this still-running task on AsyncTask's serial default executor.
                        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
                        return 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return -1;
            default:
                JSONObject postData2 = new JSONObject();

                try {
                    postData2.put("gaccount", AppSettings.account);
                } catch (JSONException jSONException) {
                }

                String encoded2 = AppInitializer.encode(postData2.toString());
                String query2 = AppHelpers.urlEncode(encoded2);
                String path = "/getQna.php?v=" + query2;
                String path_ext = AppSettings.serverUrl + "/service/tw" + AppSettings.pathSuffix + path;
                View loadRoot = LogListFragment.rootView;
                Headers.Builder reb2 = new Headers.Builder();
                reb2.add("User-Agent", "AppClient Android");
                reb2.add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                Headers hr2 = reb2.build();
                Request.Builder builder2 = new Request.Builder();
                builder2.url(path_ext);
                builder2.get();
                builder2.headers(hr2);
                Request request2 = builder2.build();

                try {
                    // content is overwritten with the response body, so after a load it holds the
                    // raw JSON, not question text.
                    this.content = AppSettings.httpClient.newCall(request2).execute().body().string();
                    if (this.content.length() > 0) {
                        // rows is created only for a body that is not empty, so an empty or failed
                        // response leaves it null and onPostExecute keeps the current items.
                        this.rows = new ArrayList();

                        try {
                            JSONArray array = new JSONArray(this.content);
                            int size = array.length();

                            for(int i = 0; i < size; ++i) {
                                // Each element is turned back into text and parsed again as an
                                // object. An element missing viewType, content or lDNT throws, and
                                // the load returns 4, but onPostExecute still copies the rows read
                                // up to that point.
                                JSONObject object = new JSONObject(array.get(i).toString());
                                RowItem it = new RowItem();
                                it.type = object.getInt("viewType");
                                it.content = object.getString("content").toString();
                                // lDNT is treated as epoch milliseconds; it is stored in size and
                                // formatted into date using the owner's activity as context.
                                it.size = object.getLong("lDNT");
                                it.date = DateUtils.formatDateTime(this.owner.getActivity(), it.size, 21);
                                this.rows.add(it);
                            }

                            return 0;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return 4;
                        }
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }

                return -1;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            case 0:
                super.onPreExecute();
                return;
            default:
                super.onPreExecute();
        }
    }

    @Override
    public final void onPostExecute(Integer result) {
        switch (this.mode) {
            case 0:
                // On 0 the stored qna_content is emptied and a success toast is shown;
                // dismissProgress is called here only on the failure path.
                this.owner.loadTask = null;
                if (result == 0) {
                    AppSettings.editor.putString("qna_content", "");
                    AppSettings.editor.commit();
                    Toast.makeText(this.owner.getActivity(), "送出成功", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Context errorContext = this.owner.getActivity();
                    String errorPrompt = this.owner.getActivity().getString(R.string.network_error_prompt);
                    Toast.makeText(errorContext, errorPrompt, Toast.LENGTH_LONG).show();
                    LogListFragment.dismissProgress();
                    return;
                }
            default:
                Context context;
                String prompt;
                // Every non-zero load result, including 4 for bad JSON, shows the same prompt.
                // Message 6013 is sent either way whenever the handler exists.
                if (result != 0) {
                    context = this.owner.getActivity();
                    prompt = this.owner.getActivity().getString(R.string.network_error_prompt);
                    Toast.makeText(context, prompt, Toast.LENGTH_LONG).show();
                }
                // rows is non-null after any body that is not empty, including one that failed to
                // parse, so the list is replaced with whatever rows were read.
                if (this.rows != null) {
                    LogListFragment.items.clear();
                    LogListFragment.items.addAll(this.rows);
                }

                Message msg = new Message();
                msg.what = 6013;
                if (LogListFragment.handler != null) {
                    LogListFragment.handler.sendMessage(msg);
                }

        }
    }

    @Override
    public final void onCancelled() {
        // A cancelled send clears loadTask and dismisses progress; a cancelled load still sends
        // 6013, so the handler gets the same message as after a finished load.
        switch (this.mode) {
            case 0:
                this.owner.loadTask = null;
                LogListFragment.dismissProgress();
                return;
            default:
                Message msg = new Message();
                msg.what = 6013;
                if (LogListFragment.handler != null) {
                    LogListFragment.handler.sendMessage(msg);
                }
        }
    }
}
