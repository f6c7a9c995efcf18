// Stand-in for the cloud text-to-speech client's session (the client library is not served):
// it ties the service to its speech listener, its client and the voices the worker fetched.
package speech;

import android.app.Service;

public class NavigationSession {
    public Service service;
    public SpeechListener listener;
    public SpeechClient client;
    /** The voices the worker fetched; null until the voice list has arrived. */
    public RouteSegments voices;
}
