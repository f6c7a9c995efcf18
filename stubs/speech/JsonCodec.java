// Stand-in for the cloud text-to-speech client's JSON codec (the client library is not served),
// shared by the speech client and its worker; it uses Gson.
package speech;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonCodec {
    public final int kind;
    private final Gson gson = new Gson();

    public JsonCodec(int kind) {
        this.kind = kind;
    }

    public String encode(JsonObject object) {
        return gson.toJson(object);
    }

    public JsonObject decode(String text) {
        return gson.fromJson(text, JsonObject.class);
    }
}
