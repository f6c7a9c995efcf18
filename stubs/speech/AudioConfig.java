// Stand-in for the cloud text-to-speech request's audio settings (the client library is not
// served).
package speech;

import com.google.gson.JsonObject;

public class AudioConfig {
    /** Encoding 3 is MP3, the format mainService.playSound plays. */
    public int encoding;
    public float rate;
    public float pitch;

    /** The "audioConfig" object of a synthesize request. */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("audioEncoding", encoding == 3 ? "MP3" : String.valueOf(encoding));
        o.addProperty("speakingRate", rate);
        o.addProperty("pitch", pitch);
        return o;
    }
}
