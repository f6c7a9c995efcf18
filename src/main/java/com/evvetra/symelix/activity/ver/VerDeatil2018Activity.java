package com.evvetra.symelix.activity.ver;

import app.textfield.ActionClickListener;

import edge.EdgeToEdgeBase;
import edge.EdgeToEdgeApi26;
import edge.EdgeToEdgeApi30;
import edge.EdgeToEdgeApi35;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import compat.ActionBarHelper;
import compat.BaseActivity;

/**
 * Differs from the sibling screens only in layout id and the number handed to ActionClickListener.
 */
public final class VerDeatil2018Activity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBarHelper actionBarHelper = actionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.prepare();
        }
        setContentView(2131492903);
        Window window = getWindow();
        // getDecorView() installs the decor view if absent, before the insets controller uses the
        // window.
        window.getDecorView();
        // Choose the insets controller that matches the running API level
        (Build.VERSION.SDK_INT >= 35 ? new EdgeToEdgeApi35(window) : Build.VERSION.SDK_INT >= 30 ? new EdgeToEdgeApi30(window) : Build.VERSION.SDK_INT >= 26 ? new EdgeToEdgeApi26(window) : new EdgeToEdgeBase(window)).setLightStatusBars(true);
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // Only child 0 gets the background; an empty content frame is left as is.
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.getChildAt(0).setBackgroundColor(getColor(2131100311));
        }
        ((TextView) findViewById(2131296881)).setOnClickListener(new ActionClickListener(4, this));
    }
}
