// Stand-in for the cloud text-to-speech client's voice list (the client library is not served):
// the names of the voices the server offers.
package speech;

import java.util.ArrayList;

public class RouteSegments {
    public ArrayList items = new ArrayList<>();
}
