// Stand-in for the cloud text-to-speech client (the client library is not served): it sends the
// stored request to the app's server setting (POST {server}/v1beta1/text:synthesize) and hands the
// reply's base64 MP3 "audioContent" to its listeners.
package speech;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import registry.RequestBody;
import settings.AppSettings;

public class SpeechClient {
    public VoiceSettings voice;
    public AudioConfig audioConfig;
    public RequestBody request;
    /** Runs synthesize(); speakText starts it on a new thread. */
    public Runnable task;
    public ArrayList clients;
    public ArrayList listeners;
    public JsonCodec codec;
    public VoiceWorker worker;

    /** Sends request; a failed or empty reply reaches no listener. */
    public void synthesize() {
        RequestBody body = request;
        if (body == null || body.parts == null) {
            return;
        }
        JsonObject json = new JsonObject();
        for (Object part : body.parts) {
            if (part instanceof AudioContent) {
                json.add("input", ((AudioContent) part).toJson());
            } else if (part instanceof VoiceSettings) {
                json.add("voice", ((VoiceSettings) part).toJson());
            } else if (part instanceof AudioConfig) {
                json.add("audioConfig", ((AudioConfig) part).toJson());
            }
        }
        Request httpRequest = new Request.Builder()
                .url(AppSettings.serverUrl + "/v1beta1/text:synthesize")
                .post(okhttp3.RequestBody.create(codec.encode(json), MediaType.get("application/json")))
                .build();
        try (Response response = AppSettings.httpClient.newCall(httpRequest).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            JsonElement audio = codec.decode(response.body().string()).get("audioContent");
            if (audio == null) {
                return;
            }
            for (Object listener : new ArrayList<>(listeners)) {
                ((SpeechListener) listener).onAudio(audio.getAsString());
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
