package com.evvetra.symelix;

import androidx.core.content.ContextCompat;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import util.AppHelpers;

import com.evvetra.symelix.activity.ClickShortCutActivity;

import profile.ProfileCallbackAdapter;

import java.util.ArrayList;

import bluetooth.BluetoothDeviceItem;

import settings.AppSettings;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Returns true only when macAddress equals the address of a loaded trigger device. A null
     * macAddress, or a null stored address, never matches. The list is loaded fresh on every call.
     */
    public static boolean isSavedDevice(Context context , String macAddress)
    {
        ProfileCallbackAdapter dbProfileCallback = new ProfileCallbackAdapter(context);
        ArrayList<BluetoothDeviceItem> list = dbProfileCallback.loadTriggers();
        for (BluetoothDeviceItem device : list) {
            if(macAddress != null && device.address != null) {
                if (device.address.equals(macAddress))
                    return true;
            }
        }
        return false;
    }

    /**
     * Picks the start path by API level. Above 34 it starts mainService as a foreground service.
     * From 26 to 34 it launches ClickShortCutActivity instead. Below 26 it uses a plain
     * startService.
     * From 26 to 34 nothing is launched while mainService is running, since that screen stops
     * a running service.
     */
    public static void startMainService(Context context)
    {
        Build.MANUFACTURER.equalsIgnoreCase("OPPO");
        if( Build.VERSION.SDK_INT > 34) { // Android 15 and later
            ContextCompat.startForegroundService(context, new Intent(context, mainService.class));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppHelpers.isServiceRunning(context))
                return;
            Intent shortcutIntent = new Intent(context, ClickShortCutActivity.class);
            // Required because startActivity is called from a receiver context, not an Activity.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shortcutIntent);
        }
        else
            context.startService(new Intent(context, mainService.class));
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Both boot actions start the service only when startOnBoot is set and the stored account
        // is longer than three characters.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            intent.getAction();
            Intent.ACTION_BOOT_COMPLETED.equals(action);
            Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action);
            intent.getAction();

            AppSettings.load(context);

            if (AppSettings.startOnBoot && AppSettings.account.length() > 3) {
                startMainService(context);
            }
        }

        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {

            AppSettings.load(context);

            if (AppSettings.startOnPower && AppSettings.account.length() > 3) {
                startMainService(context);
            }
        }

        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            device.getName();
            device.getAddress();

            if (isSavedDevice(context, device.getAddress())) {
                // The service is started only while mainService.handler is still null.
                if (mainService.handler == null) {
                    startMainService(context);
                }
            }
        }

        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            device.getName();
            device.getAddress();

            // Disconnects from devices not in the saved list are ignored.
            if (isSavedDevice(context, device.getAddress())) {
                core.AppInitializer.handleDeviceDisconnected(context);
            }
        }
    }
}
