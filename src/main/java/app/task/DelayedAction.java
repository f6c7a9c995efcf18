/*
 * Draws attention to a settings switch once a message is confirmed; kind picks which static switch
 * of SettingsFragment is shaken, and the fragment is reached through the ToggleListener's own
 * target.
 */
package app.task;

import app.ui.SettingsFragment;
import app.ui.ToggleListener;

/**
 * Run when the user confirms the message ToggleListener (target) shows after it changed a linked
 * switch; it draws the eye to that switch. 25: the "notify other sounds to duck" switch that was
 * turned on; 26: the "prefer Android Auto output" switch that was turned off.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final ToggleListener target;

    public DelayedAction(int kind, ToggleListener target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25:
                // target.target must be the SettingsFragment or the cast throws; kinds other than
                // 25 and 26 do nothing.
                SettingsFragment.shakeSwitch((SettingsFragment) target.target, SettingsFragment.focusSwitch);
                return;
            case 26:
                SettingsFragment.shakeSwitch((SettingsFragment) target.target, SettingsFragment.androidAutoAudioSwitch);
                return;
        }
    }
}
