package app.report;

import util.StringJoiner;

import android.os.AsyncTask;
import android.view.View;

import com.evvetra.symelix.activity.ReportListActivity;

import java.io.IOException;

import app.ui.HttpRequestBuilder;

import calls.HttpCall;
import common.AppInitializer;
import headers.HeadersBuilder;
import net.HttpClient;
import net.HttpRequest;
import requests.BuiltRequest;
import settings.AppSettings;

// Sends a report's new type, new note or deletion to SetReportType.php,
// then applies the same change to the local list of reports:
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

    // Returns 0 when the request went through, -1 on an I/O error.
    @Override
    protected Integer doInBackground(Void... voids) {
        // The query string is built before the base URL is added. The serial goes in as it is,
        // while every other value goes through the same a_2.y call.
        String url = "?gaccount=" + android.support.v4.media.session.a_2.y(AppInitializer.normalize(AppSettings.account)) + "&sn=" + serial;
        if (type != null) {
            url = url + "&type=" + android.support.v4.media.session.a_2.y(type);
        }

        if (text != null) {
            url = url + "&text=" + android.support.v4.media.session.a_2.y(text);
        }

        if (delete) {
            // The del parameter is added only when delete is true; it is otherwise left out.
            url = url + "&del=" + android.support.v4.media.session.a_2.y("1");
        }

        String url22 = StringJoiner.joinUrl(new StringBuilder("https://api.reports.example/service/tw"), AppSettings.baseUrl, "/SetReportType.php", url);
        ReportListActivity instance = ReportListActivity.instance;

        HeadersBuilder headersBuilder = new HeadersBuilder(2);
        headersBuilder.addHeader("User-Agent", "Northwind Android");
        headersBuilder.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        HttpRequest req = headersBuilder.build();
        HttpClient client = new HttpClient();

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(3);
        requestBuilder.setUrl(url22);
        requestBuilder.useGet();
        requestBuilder.headers = req.getHeaders();
        BuiltRequest request = requestBuilder.build();

        int status;
        try {
            // The response status and body aren't read. Any exchange that completes counts as 0,
            // and only an IOException gives -1.
            new HttpCall(client, request).execute();
            status = 0;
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

    // Doesn't consult the result: the local `reports` list is changed to
    // match what was sent.
    @Override
    protected void onPostExecute(Integer result) {
        activity.reportTask = null;
        activity.progressBar.setVisibility(View.INVISIBLE);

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
