// Stand-in for the cloud text-to-speech client's worker (the client library is not served): on its
// own thread it fetches the voice list from the app's server setting (GET {server}/v1beta1/voices)
// and gives each session it serves the names of the voices offered.
package speech;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;
import settings.AppSettings;

public class VoiceWorker {
    public final int kind;
    public final boolean started;
    /** The sessions this worker serves. */
    public ArrayList sessions;
    /** The codec shared with the speech client. */
    public JsonCodec codec;

    public VoiceWorker(int kind, boolean started) {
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
            JsonElement offered = codec.decode(response.body().string()).get("voices");
            if (offered == null || !offered.isJsonArray()) {
                return;
            }
            RouteSegments voices = new RouteSegments();
            for (JsonElement voice : (JsonArray) offered) {
                voices.items.add(voice.getAsJsonObject().get("name").getAsString());
            }
            for (Object session : new ArrayList<>(sessions)) {
                ((NavigationSession) session).voices = voices;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
