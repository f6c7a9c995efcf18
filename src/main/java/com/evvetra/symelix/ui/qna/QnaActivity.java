/*
 * Screen activity that registers state and context hooks at construction, then in onCreate picks a
 * window insets controller matching the device's SDK level and asks it for light status and
 * navigation bars.
 */
package com.evvetra.symelix.ui.qna;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.a_2;
import android.view.View;
import android.view.Window;

import controller.InsetsController;

import compat.CompatActivity;
import compat.CompatContextListener;
import compat.CompatStateProvider;

import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import insets.InsetsControllerLegacy;

import keyboard.SoftwareKeyboardController;

public final class QnaActivity extends CompatActivity {
    public QnaActivity() {
        super(0);
        // Registered in the constructor so the provider is in place before the registry restores
        // saved state during onCreate.
        getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat", new CompatStateProvider(this));
        this.addOnContextAvailableListener(new CompatContextListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        a_2.x(getWindow(), false);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        InsetsController w;
        // One keyboard controller on the decor view is shared by whichever insets controller is
        // chosen below.
        SoftwareKeyboardController insetsControllerCompat = new SoftwareKeyboardController(getWindow().getDecorView());

        // Pick the insets controller for the running API level.
        if (Build.VERSION.SDK_INT >= 35) {
            w = new InsetsControllerApi35(window, insetsControllerCompat);
        } else if (Build.VERSION.SDK_INT >= 30) {
            // Example: SDK 33 fails the 35 check and lands here, as do SDK 30 through 34.
            w = new InsetsControllerApi30(window, insetsControllerCompat);
        } else if (Build.VERSION.SDK_INT >= 26) {
            w = new InsetsControllerApi26(window, insetsControllerCompat);
        } else {
            w = new InsetsControllerLegacy(window, insetsControllerCompat);
        }
        w.setLightStatusBars(true);
        w.setLightNavigationBars(true);
    }
}
