// Stand-in for the cloud text-to-speech request's voice part (the client library is not served).
package speech;

import com.google.gson.JsonObject;

public class VoiceSettings {
    public final String languageCode;
    public final int gender;
    public final String name;
    public final int sampleRate;

    public VoiceSettings(String languageCode, int gender, String name, int sampleRate) {
        this.languageCode = languageCode;
        this.gender = gender;
        this.name = name;
        this.sampleRate = sampleRate;
    }

    /** The "voice" object of a synthesize request. */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("languageCode", languageCode);
        o.addProperty("name", name);
        return o;
    }
}
