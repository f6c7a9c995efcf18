package app.report;

import util.StringJoiner;

import android.os.AsyncTask;
import android.view.View;

import com.evvetra.symelix.activity.ReportListActivity;

import java.io.IOException;

import core.AppInitializer;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import settings.AppSettings;
import util.AppHelpers;

// Sends a report's new type, new note or deletion to SetReportType.php,
// then, once the server has taken it, applies the same change to the local list of reports:
// - `type` → updates the report's status
// - `text` → updates the report's note
// - `delete` → removes the report
public final class ReportUpdateTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Several of type, text and delete can be set in one task; each one that is set adds its own
     * query parameter.
     */
    public final ReportListActivity activity;
    public final String serial;
    public final String type;
    public final String text;
    public final boolean delete;

    public ReportUpdateTask(ReportListActivity activity, String serial, String type, String text, boolean delete) {
        this.delete = delete;
        this.activity = activity;
        this.serial = serial;
        this.type = type;
        this.text = text;
    }

    // Returns 0 when the server answered with success, -1 on an I/O or HTTP error.
    @Override
    protected Integer doInBackground(Void... voids) {
        // The query string is built before the base URL is added. The serial goes in as it is,
        // while every other value goes through the same AppHelpers.urlEncode call.
        String url = "?gaccount=" + AppHelpers.urlEncode(AppInitializer.encode(AppSettings.account)) + "&sn=" + serial;
        if (type != null) {
            url = url + "&type=" + AppHelpers.urlEncode(type);
        }

        if (text != null) {
            url = url + "&text=" + AppHelpers.urlEncode(text);
        }

        if (delete) {
            // The del parameter is added only when delete is true; it is otherwise left out.
            url = url + "&del=" + AppHelpers.urlEncode("1");
        }

        String url22 = StringJoiner.joinUrl(new StringBuilder(AppSettings.serverUrl + "/service/tw"), AppSettings.pathSuffix, "/SetReportType.php", url);
        ReportListActivity instance = ReportListActivity.instance;

        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("User-Agent", "Northwind Android");
        headersBuilder.add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        Headers req = headersBuilder.build();
        OkHttpClient client = new OkHttpClient();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url22);
        requestBuilder.get();
        requestBuilder.headers(req);
        Request request = requestBuilder.build();

        int status;
        try {
            // The body isn't read; only the HTTP status decides.
            Response response = client.newCall(request).execute();
            status = response.isSuccessful() ? 0 : -1;
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
        }
        return status;
    }

    @Override
    protected void onCancelled() {
        // The activity's task field is cleared on cancel as well as on completion.
        activity.reportTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    // On success the local `reports` list is changed to match what was sent; on
    // failure it stays, and the rows are rebuilt from it.
    @Override
    protected void onPostExecute(Integer result) {
        activity.reportTask = null;
        activity.progressBar.setVisibility(View.INVISIBLE);
        if (result != 0) {
            activity.reportAdapter.notifyDataSetChanged();
            return;
        }

        // The updates run in the order type, text, delete, so a status or note is set before the
        // report is removed. Each touches only the first report with the same serial, and a serial
        // that isn't found changes nothing.
        if (type != null) {
            for (int i = 0; i < activity.reports.size(); i++) {
                if (activity.reports.get(i).serial.equals(serial)) {
                    activity.reports.get(i).status = type;
                    ReportListActivity instance = ReportListActivity.instance;
                    String.format("reports update index:[%d] value:[%s]", i, type);
                    break;
                }
            }
        }

        if (text != null) {
            for (int i = 0; i < activity.reports.size(); i++) {
                if (activity.reports.get(i).serial.equals(serial)) {
                    activity.reports.get(i).note = text;
                    ReportListActivity instance = ReportListActivity.instance;
                    String.format("reports update index:[%d] value:[%s]", i, type);
                    break;
                }
            }
        }

        if (delete) {
            for (int i = 0; i < activity.reports.size(); i++) {
                if (activity.reports.get(i).serial.equals(serial)) {
                    // Removing shifts later reports down by one, so rows built earlier refer to
                    // the wrong positions until they are rebuilt.
                    activity.reports.remove(i);
                    ReportListActivity instance = ReportListActivity.instance;
                    String.format("reports update index:[%d] value:[%s]", i, type);
                    break;
                }
            }
        }

        // This rebuilds the rows so their listeners get positions that match the changed list.
        activity.reportAdapter.notifyDataSetChanged();
    }
}
