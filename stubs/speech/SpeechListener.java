// Stand-in for the cloud text-to-speech client's listener (the client library is not served):
// the service's listener plays each synthesized answer (base64 MP3) through mainService.playSound
// on the main thread.
package speech;

import android.os.Handler;
import android.os.Looper;

import com.evvetra.symelix.mainService;

public class SpeechListener {
    public SpeechClient client;

    public void onAudio(String base64Mp3) {
        new Handler(Looper.getMainLooper()).post(() -> mainService.playSound(base64Mp3));
    }
}
