/*
 * Shows a titled web page given by intent extras, with an optional "don't show again" checkbox and
 * an optional "agree" checkbox, each turned on by its own boolean extra. MainFragActivity opens it
 * for the privacy policy with enableNeedAgree, under request 3000. Checkbox changes go to
 * SwitchChangeListener2 and ToggleListener, which get the activity or a mode number.
 */
package com.evvetra.symelix.activity;

import androidx.core.view.WindowCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.symelix.R;

import app.ui.ToggleListener;
import app.ui.SwitchChangeListener2;
import app.ui.ActivityFinishClickListener;

public class WebviewActivity extends Activity {

    public static WebviewActivity instance, activity;
    public String pageTitle, pageUrl;
    public WebView webView;

    public boolean enableNoShow, enableNeedAgree;
    public LinearLayout noShowContainer, agreeContainer;
    public CheckBox noShowCheckBox, agreeCheckBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        instance = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras, the title and URL stay null and both flags stay false, so neither
        // checkbox row appears.
        if (extras != null) {
            pageTitle = extras.getString("title");
            pageUrl = extras.getString("url");
            enableNoShow = extras.getBoolean("enableNoShow", false);
            enableNeedAgree = extras.getBoolean("enableNeedAgree", false);
        }

        setContentView(R.layout.activity_webview);

        /*** setup edge to edge
         *  */
        Window window = getWindow();
        window.getDecorView();

        // Android 15+ (VanillaIceCream), 11+ (R), 8+ (O) and older
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);

        ViewGroup rootView = findViewById(android.R.id.content);
        if (rootView != null && rootView.getChildCount() > 0) {
            // 獲取 rootView 的第一個子視圖 (即最外層佈局)
            View mainLayout = rootView.getChildAt(0);

            // 設置其背景色為主題色
            mainLayout.setBackgroundColor(getColor(R.color.color_window_background));
        }

        TextView webTitle = findViewById(R.id.webTitle);
        webTitle.setText(pageTitle);

        // close button
        TextView closeButton = findViewById(R.id.closeText);
        closeButton.setOnClickListener(new ActivityFinishClickListener(10));

        webView = findViewById(R.id.myWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE fetches the page from the network each time, so the current version is
        // shown.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(pageUrl);

        this.noShowContainer = findViewById(R.id.noShowContainer);
        this.noShowCheckBox = findViewById(R.id.noShowCheckBox);
        this.agreeContainer = findViewById(R.id.agreeContainer);
        this.agreeCheckBox = findViewById(R.id.agreeCheckBox);

        // Both rows start hidden and are shown only when their flag is set; listeners are attached
        // only to rows that are shown.
        noShowContainer.setVisibility(View.GONE);
        agreeContainer.setVisibility(View.GONE);

        if(enableNoShow) {
            noShowContainer.setVisibility(View.VISIBLE);
            noShowCheckBox.setOnCheckedChangeListener(new SwitchChangeListener2(13));
        }
        if(enableNeedAgree) {
            agreeContainer.setVisibility(View.VISIBLE);
            agreeCheckBox.setOnCheckedChangeListener(new ToggleListener(5, this));
        }
    }
}
