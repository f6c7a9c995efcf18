/*
 * Shows an information screen with a back button and an underlined link text whose tap is handled
 * by ScreenClickListener. onCreate() sets the layout, light status bar icons and background,
 * creates the static ServiceMessageHandler and restyles the link text. onDestroy() removes that
 * handler's what-0 messages and clears the static field.
 */
package com.evvetra.symelix.activity;

import androidx.core.view.WindowCompat;

import app.symelix.handler.ServiceMessageHandler;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvetra.symelix.R;
import app.ui.ScreenClickListener;

import app.ui.ActivityFinishClickListener;

public class KnowledgeActivity extends Activity {


    public static KnowledgeActivity instance;
    /**
     * Null before onCreate() and after onDestroy(), which removes only its what-0 messages before
     * clearing it.
     */
    public static ServiceMessageHandler knowledgeHandler = null;
    public TextView tvLink;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_knowledge);

        Window window = getWindow();
        window.getDecorView();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);

        // Apply the safe inset background color to the root view
        ViewGroup rootLayout = (ViewGroup) findViewById(android.R.id.content);
        if (rootLayout != null && rootLayout.getChildCount() > 0) {
            View contentLayout = rootLayout.getChildAt(0);
            contentLayout.setBackgroundColor(getColor(R.color.backgroundColor));
        }

        // 建立back的事件
        TextView button = findViewById(R.id.button_back);
        button.setOnClickListener(new ActivityFinishClickListener(8));

        knowledgeHandler = new ServiceMessageHandler(10);

        tvLink = findViewById(R.id.tv_link);
        // The current text is wrapped in u tags and parsed as HTML so it shows underlined;
        // toString() drops any spans it had, and characters such as < or & in it are read as
        // markup.
        String tempText = "<u>" + tvLink.getText().toString() + "</u>";
        tvLink.setText(Html.fromHtml(tempText));
        tvLink.setOnClickListener(new ScreenClickListener(8, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (knowledgeHandler != null) {
            knowledgeHandler.removeMessages(0);
            knowledgeHandler = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    /**
     * Like onPause(), this only calls the superclass.
     */
    @Override
    public final void onResume() {
        super.onResume();


    }
}
