// Stand-in for the cloud text-to-speech client's worker (the client library is not served): on its
// own thread it fetches the voice list from the app's server setting (GET {server}/v1beta1/voices)
// and gives each session it serves the names of the voices offered.
package com.google.android.gms.internal.measurement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.internal.e_2;

import java.io.IOException;
import java.util.ArrayList;

import U0.RouteSegments;
import o1.NavigationSession;
import okhttp3.Request;
import okhttp3.Response;
import settings.AppSettings;

public class u1_2 {
    public final int kind;
    public final boolean started;
    /** The sessions this worker serves. */
    public ArrayList r;
    /** The codec shared with the speech client. */
    public e_2 s;

    public u1_2(int kind, boolean started) {
        this.kind = kind;
        this.started = started;
    }

    /** A failed fetch leaves the sessions without voices, so nothing is ever sent. */
    public void fetchVoices() {
        Request request = new Request.Builder().url(AppSettings.serverUrl + "/v1beta1/voices").get().build();
        try (Response response = AppSettings.httpClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            JsonElement voices = s.decode(response.body().string()).get("voices");
            if (voices == null || !voices.isJsonArray()) {
                return;
            }
            RouteSegments segments = new RouteSegments();
            for (JsonElement voice : (JsonArray) voices) {
                segments.items.add(voice.getAsJsonObject().get("name").getAsString());
            }
            for (Object session : new ArrayList<>(r)) {
                ((NavigationSession) session).segments = segments;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
