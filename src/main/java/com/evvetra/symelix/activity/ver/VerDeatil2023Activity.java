/*
 * Shows the activity_ver_deatil2023 layout with its action bar hidden and dark status-bar icons,
 * tints the layout root symelix_red_deep, and wires tv_close to an ActionClickListener given the
 * number 9 and this activity.
 */
package com.evvetra.symelix.activity.ver;

import app.textfield.ActionClickListener;

import androidx.core.view.WindowCompat;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.evvetra.symelix.R;

public final class VerDeatil2023Activity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar actionBarHelper = getSupportActionBar();
        // getSupportActionBar gives null when the theme has no action bar.
        if (actionBarHelper != null) {
            actionBarHelper.hide();
        }
        setContentView(R.layout.activity_ver_deatil2023);
        Window window = getWindow();
        window.getDecorView();
        // Choose the insets controller that matches the running API level
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // android.R.id.content holds the inflated root as its first child only after
        // setContentView; the checks skip the tint if it is absent.
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.getChildAt(0).setBackgroundColor(getColor(R.color.symelix_red_deep));
        }
        ((TextView) findViewById(R.id.tv_close)).setOnClickListener(new ActionClickListener(9, this));
    }
}
