// Stand-in for the cloud text-to-speech request's text part (the client library is not served).
package speech;

import com.google.gson.JsonObject;

public class AudioContent {
    public String text;

    /** The "input" object of a synthesize request. */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        return o;
    }
}
