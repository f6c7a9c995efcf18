/*
 * One Runnable type serves three unrelated jobs, so any of them can be posted to a handler or
 * thread. target is cast by kind, so a kind paired with the wrong target type throws
 * ClassCastException when run. Unknown kinds do nothing.
 */
package tasks;

import com.evvetra.symelix.activity.GlogMapActivity;
import speech.VoiceWorker;

import speech.SpeechClient;

/**
 * The app's Runnable for stepped and background jobs; kind picks the job and the target's type:
 * 4 GlogMapActivity.playerRunnable: one playback step: the next track point is shown through the
 * seek bar (its listener moves the marker) and the step after it is scheduled.
 * 5 the speech client's request (mainService builds it; speakText runs it on a new thread).
 * 6 the speech worker: fetches the voice list for the sessions it serves.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                GlogMapActivity activity = (GlogMapActivity) target;
                // The index is raised before setProgress so the bar moves to the next point, e.g.
                // playIndex 3 becomes 4 and progress 4. scheduleNext then posts the following
                // step, which makes playback a self-rescheduling chain.
                activity.playIndex++;
                activity.progressBar.setProgress(activity.playIndex);
                GlogMapActivity.scheduleNext(activity);
                return;
            case 5:
                ((SpeechClient) target).synthesize();
                return;
            case 6:
                ((VoiceWorker) target).fetchVoices();
                return;
            default:
                return;
        }
    }
}
