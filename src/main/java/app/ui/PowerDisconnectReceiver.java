/*
 * Handles a broadcast according to kind. For kind 1 the switch is read when the broadcast arrives,
 * so turning the switch off takes effect without registering the receiver again.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.AppInitializer;
import settings.AppSettings;

/**
 * The app's BroadcastReceiver; kind 1 is mainService's ACTION_POWER_DISCONNECTED receiver: with
 * the power-disconnect switch on, unplugging the charger stops the service and its overlay.
 */
public final class PowerDisconnectReceiver extends BroadcastReceiver {
    public final int kind;

    public PowerDisconnectReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 1:
                // With the switch off the event is ignored; kinds other than 1 ignore every
                // broadcast.
                if (AppSettings.powerDisconnectEnabled) {
                    AppInitializer.handleDeviceDisconnected(context);
                }
                return;
            default:
                return;
        }
    }
}
