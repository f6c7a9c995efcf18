// Stand-in for the cloud text-to-speech client's request (the client library is not served): the
// parts of one synthesize request, in the order text, voice, audio settings.
package registry;

import java.util.ArrayList;

public class RequestBody {
    public final int kind;
    public ArrayList parts;

    public RequestBody(int kind) {
        this.kind = kind;
    }
}
