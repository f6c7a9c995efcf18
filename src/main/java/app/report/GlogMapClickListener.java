/*
 * Click handler for log playback on the map, where mode 0 toggles pause and play and any other
 * mode cycles the speed. It reads and writes the activity's step counter, speed index and button
 * labels directly.
 */
package app.report;

import android.view.View;

import com.evvetra.symelix.activity.GlogMapActivity;

public final class GlogMapClickListener implements android.view.View.OnClickListener {
    public final GlogMapActivity activity;
    public final int mode;
    public GlogMapClickListener(GlogMapActivity glogMapActivity, int index) {
        this.mode = index;
        this.activity = glogMapActivity;
    }

    @Override
    public final void onClick(View view) {
        GlogMapActivity glogActivity = activity;
        switch (mode) {
            case 0:
                int step = glogActivity.stepCount;
                // A step count of 0 means playing, so the click pauses by setting 1 and removing
                // the pending runnable. A count of 1 resumes through scheduleNext, and any other
                // value does nothing.
                if (step != 0) {
                    if (step == 1) {
                        glogActivity.previousButton.setText("II");
                        glogActivity.stepCount = 0;
                        GlogMapActivity.scheduleNext(glogActivity);
                    }
                } else {
                    glogActivity.previousButton.setText(">");
                    glogActivity.stepCount = 1;
                    glogActivity.playerHandler.removeCallbacks(glogActivity.playerRunnable);
                }
                break;
            default:
                int speed = glogActivity.speedIndex;
                int[] multiplier = glogActivity.speedMultipliers;
                // The index wraps around, so with three multipliers index 2 goes back to 0.
                if (speed < multiplier.length - 1) {
                    glogActivity.speedIndex = speed + 1;
                } else {
                    glogActivity.speedIndex = 0;
                }
                glogActivity.nextButton.setText(String.format("%dx", multiplier[glogActivity.speedIndex]));
                break;
        }
    }
}
