/*
 * Runs the app's startup chain and then hosts its four-tab main screen. onCreate first requires
 * privacy-policy consent through WebviewActivity (request 3000), then checkGoogleAccount picks or
 * reuses a Google account (request 2000), then checkPermissions walks fine location, overlay
 * (request 650) and, from Android Q, background location. Each result callback re-enters that
 * chain until setupMainUi runs. setupMainUi loads settings, wires the tabs, stacks four fragments
 * in one container, checks the notification channel, starts or initializes the main service and
 * asks for notification permission. Static fields expose the live instance, fragments and handler
 * to other classes, and destroying the activity ends the whole process through exitApp.
 */
package com.evvetra.symelix.activity;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.report.MainFragBackCallback;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.R;
import com.evvetra.symelix.mainService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;
import app.ui.UiHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui.SettingsFragment;
import app.ui.MainFragment;
import app.ui.MainSettingsFragment;
import app.ui.LogListFragment;
import app.report.DialogChoiceListener;
import app.report.MainFragPermissionListener;
import app.report.MainFragTabListener;
import app.report.PermissionRecheckTimer;
import util.TextFormatter;
import settings.AppSettings;
import core.AppInitializer;
import util.AppHelpers;

public class MainFragActivity extends AppCompatActivity {

    /**
     * Both point at the most recently created activity, assigned in onCreate; showAlert, exitApp
     * and several dialogs read instance, so they need onCreate to have run.
     */
    public static MainFragActivity activity, instance;

    /**
     * Assigned only in setupMainUi, so reinitFragments needs setupMainUi to have run first or it
     * dereferences null.
     */
    public static FragmentManager fragmentManager;
    public static FragmentTransaction fragmentTransaction;

    /**
     * All four fragments share R.id.configFragmentLayout and are switched by show and hide instead
     * of replace, so each stays attached while hidden.
     */
    public static MainSettingsFragment firstFragment;
    public static SettingsFragment secondFragment;
    public static MainFragment thirdFragment;
    public static LogListFragment fourthFragment;
    /**
     * Created in setupMainUi; exitApp clears its pending what-0 messages, and the null check there
     * covers an exit before the UI was set up.
     */
    public static UiHandler handler;

    public static AlertDialog.Builder dialogBuilder;
    public static AlertDialog dialog;

    /**
     * Shutdown order: drop pending handler messages, cancel the service notification, stop both
     * services and clear the session token, then kill the process. The instance check skips the
     * stop calls when no activity has been created, because stopService needs a Context.
     */
    public static void exitApp() {

        if (null != handler) {
            handler.removeMessages(0);
        }
        mainService.cancelNotification();
        if (null != instance) {
            instance.stopService(new Intent(instance, mainService.class));
            instance.stopService(new Intent(instance, ChatHeadService.class));
            AppSettings.session.token = "";
        }

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Needs a live instance for the builder and the string lookup; the dialog cannot be cancelled,
     * and the close button's null listener only dismisses it.
     */
    public static void showAlert(final String sTitle, final String sMsg) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(instance);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setTitle(sTitle);
        dialogBuilder.setMessage(sMsg);
        dialogBuilder.setNegativeButton(instance.getString(R.string.dialog_close), null);
        dialogBuilder.show();
    }

    /**
     * Holds the permission names found missing by the latest checkPermissions call.
     */
    public final ArrayList permissionList = new ArrayList<String>();
    public AdView adView;
    public FrameLayout adContainer;
    public TextView tabOne, tabTwo, tabThree, tabFour;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started; the callback is empty, so the grant result is not acted on here.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                    }
            );

    /**
     * Builds an adaptive banner as wide as the ad container and puts it in that container.
     * adContainer must already be set; setupMainUi assigns it only when a notification channel
     * exists.
     */
    public static void setupAdBanner(MainFragActivity activity) {

        // 步驟1, 宣告一個 AdView
        activity.adView = new AdView(activity);

        AdSize adSize;
        // Get the display width.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;

        // getWidth returns 0 until the container has been laid out, which the fallback below
        // handles.
        float adWidthPixels = activity.adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        // Pixels are converted to dp and truncated; for example, a 1080 px screen at density 2.75
        // gives 392.7, which becomes 392.
        int adWidth = (int) (adWidthPixels / density);
        adSize = AdSize.getLargeAnchoredAdaptiveBannerAdSize(activity, adWidth);

        activity.adView.setAdSize(adSize);

        // 步驟3, 設定廣告單元 ID
        if (AppSettings.config.debugMode) {
            activity.adView.setAdUnitId(activity.getString(R.string.banner_id_debug));
        } else {
            activity.adView.setAdUnitId(activity.getString(R.string.banner_id_release));
        }

        // 步驟6, 加入廣告區塊
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView);

        // 步驟4, 建立 AdRequest 物件
        AdRequest adRequest = new AdRequest.Builder().build();

        // 步驟5, 載入廣告
        activity.adView.loadAd(adRequest);
    }


    /**
     * Always throws; the View parameter fits the layout onClick signature, so this can be wired
     * directly to a button.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is 1781 w/o line number crash");
    }

    /**
     * Reuses a saved account, or opens the Play services account chooser when Play services are
     * available. Otherwise it shows an error dialog whose only button is exit. A saved account
     * skips straight to checkPermissions; a chosen account arrives in onActivityResult under
     * request 2000.
     */
    public final void checkGoogleAccount() {
        String savedAccount = AppSettings.prefs.getString("gaccount", "");
        // The empty default fails this test, and so does any saved value of one to three
        // characters, which sends the user back to the chooser.
        if (savedAccount.length() > 3) {
            // 之前已經有選過了
            AppSettings.account = savedAccount;

            checkPermissions();
            return;
        }
        // let's check Google Play Service exist
        int retCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainFragActivity.instance, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // 0 is ConnectionResult.SUCCESS; any other code, such as missing or outdated Play
        // services, leads to the error dialog.
        if (retCode == 0) {
            String[] accountTypes = new String[]{"com.google"};

            Intent intent = new Intent();

            // Only Google-type accounts are offered, and alwaysPromptForAccount makes the chooser
            // appear even when the device has a single account.
            intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
            intent.setPackage("com.google.android.gms");
            intent.putExtra("allowableAccounts", (Serializable) null);
            intent.putExtra("allowableAccountTypes", accountTypes);

            Bundle addAccountOptions = null;
            intent.putExtra("addAccountOptions", addAccountOptions);
            intent.putExtra("selectedAccount", (Parcelable) null);

            intent.putExtra("alwaysPromptForAccount", true);

            String descriptionOverride = null;
            intent.putExtra("descriptionTextOverride", descriptionOverride);
            String authTokenType = null;

            intent.putExtra("authTokenType", authTokenType);
            String[] addAccountRequiredFeatures = null;
            intent.putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures);
            intent.putExtra("setGmsCoreAccount", false);
            intent.putExtra("overrideTheme", 0);
            intent.putExtra("overrideCustomTheme", 0);
            String hostedDomain = null;
            intent.putExtra("hostedDomainFilter", hostedDomain);

            startActivityForResult(intent, 2000);
        } else {
            showErrorDialog(
                    TextFormatter.join(getString(R.string.need_google_account), "(" + "0116" + ")"),
                    getString(R.string.need_google_play_service)
            );
        }
    }

    /**
     * Each permission gate that fails shows a prompt or opens a settings page and returns. The
     * flow resumes from a result callback, which calls back into this method or straight into
     * setupMainUi once every check passes.
     */
    public final void checkPermissions() {
        int majorOsVersion = Build.VERSION.SDK_INT;
        int permissionCheckRet;
        // Starts from an empty list, so a permission granted meanwhile in Settings is not asked
        // for again.
        permissionList.clear();
        permissionCheckRet = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheckRet != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!permissionList.isEmpty()) {

            MainFragPermissionListener listener = new MainFragPermissionListener(
                    this, 1
            );

            // The message depends on the OS level: one for releases after Q, one for Q itself and
            // one for anything older.
            if (majorOsVersion > Build.VERSION_CODES.Q) {
                showNextStepDialog(getString(R.string.permission_location_android_plus), listener);
            } else if (majorOsVersion == Build.VERSION_CODES.Q) {
                showNextStepDialog(getString(R.string.permission_location_android_10), listener);
            } else {
                showNextStepDialog(getString(R.string.permission_location), listener);
            }
            return;
        }

        // The overlay check runs only after fine location is granted; the Settings page reports
        // back under request 650.
        if (!AppHelpers.canDrawOverlays(MainFragActivity.instance)) {
            // 要求主服務能画在其他服務上
            Intent overlayIntent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())
            );
            startActivityForResult(overlayIntent, 650);
            return;

        }

        // 但是 QQQQQQQQ 之後，得個別索取  Manifest.permission.ACCESS_BACKGROUND_LOCATION
        if (majorOsVersion >= Build.VERSION_CODES.Q) {
            permissionCheckRet = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (permissionCheckRet == PackageManager.PERMISSION_GRANTED) {
                setupMainUi();
            } else {
                showBackgroundPermissionDialog();
            }
        } else {
            setupMainUi();
        }

    }

    /**
     * AppSettings.load runs first because the rest of this method reads hideTabFive and
     * notificationChannelId from it.
     */
    public final void setupMainUi() {
        // load Setting FIRST...
        AppSettings.load(instance);

        tabOne = findViewById(R.id.tv_tab_one);
        // Tab indexes 0 to 3 go to MainFragTabListener, in the same order the fragments are added
        // below.
        tabOne.setOnClickListener(new MainFragTabListener(this, 0));

        tabTwo = findViewById(R.id.tv_tab_two);
        tabTwo.setOnClickListener(new MainFragTabListener(this, 1));

        tabThree = findViewById(R.id.tv_tab_three);
        tabThree.setOnClickListener(new MainFragTabListener(this, 2));

        tabFour = findViewById(R.id.tv_tab_four);
        tabFour.setOnClickListener(new MainFragTabListener(this, 3));

        TextView tabFive = findViewById(R.id.tv_tab_five);
        if (AppSettings.hideTabFive) {
            // INVISIBLE keeps the fifth tab's space in the layout, so the other tabs keep their
            // positions.
            tabFive.setVisibility(View.INVISIBLE);
        } else {
            tabFive.setVisibility(View.VISIBLE);
        }

        handler = new UiHandler(5, this);

        /******* Init. Fragment Mode *******/
        firstFragment = new MainSettingsFragment();
        secondFragment = new SettingsFragment();
        thirdFragment = new MainFragment();
        fourthFragment = new LogListFragment();
        fragmentManager = getSupportFragmentManager();

        // add all four fragments, only the first one is shown
        fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.configFragmentLayout, firstFragment);
        fragmentTransaction.add(R.id.configFragmentLayout, secondFragment);
        fragmentTransaction.add(R.id.configFragmentLayout, thirdFragment);
        fragmentTransaction.add(R.id.configFragmentLayout, fourthFragment);

        fragmentTransaction.show(firstFragment);
        fragmentTransaction.hide(secondFragment);
        fragmentTransaction.hide(thirdFragment);
        fragmentTransaction.hide(fourthFragment);
        // commitAllowingStateLoss does not throw if the activity's state was already saved, which
        // can happen when this runs from a result callback; the change may then be missing after a
        // restore.
        fragmentTransaction.commitAllowingStateLoss();

        // Tab one is highlighted to match the first fragment, the only one shown.
        tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.colorAccent));


        /** 檢查是否有 notification channel **/
        boolean hasChannel = true;
        Context context = MainFragActivity.instance;
        String channelId = AppSettings.notificationChannelId;
        // From O onward, an empty channel id or a channel set to IMPORTANCE_NONE counts as
        // missing. Older releases use the app-level enabled flag instead.
        // A channel that does not exist counts as missing too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The tests short-circuit in order: an empty id never reaches the lookup, and a
            // missing channel never reaches getImportance, which would otherwise throw on null.
            if (TextUtils.isEmpty(channelId)
                    || ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId) == null
                    || ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotificationChannel(channelId).getImportance() == NotificationManager.IMPORTANCE_NONE) {
                hasChannel = false;
            }
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // Below O there are no channels, so the app-wide notifications-enabled flag stands in
            // for the channel test.
            hasChannel = notificationManagerCompat.areNotificationsEnabled();
        }
        // With no usable channel, only the warning dialog appears. The service start and the
        // adContainer lookup are skipped, and listener mode 0 handles what follows.
        if (!hasChannel) {
            // 沒有，要彈窗警告
            String sTitle = getString(R.string.no_notification_channel);
            String sMsg = getString(R.string.no_notification_channel_alert_message);

            MainFragPermissionListener listener = new MainFragPermissionListener(
                    this, 0
            );

            AlertDialog.Builder builder = new AlertDialog.Builder(MainFragActivity.instance);
            builder.setCancelable(false);
            builder.setTitle(sTitle);
            builder.setMessage(sMsg);
            builder.setNegativeButton(getString(R.string.no_notification_channel_alert_button_message), listener);
            builder.show();
        } else {

            /****** process intent if was started from notification !?
             */
            BaseBundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.getBoolean("GCM")) {
                    // 有的話，切到 log tab
                    reinitFragments();
                }
            }

            /*** let's start main service !? */
            if (!AppHelpers.isServiceRunning(instance)) {
                Intent intent = new Intent(instance, mainService.class);
                ContextCompat.startForegroundService(instance, intent);
            } else {
                AppInitializer.initialize();
            }


            adContainer = findViewById(R.id.adView);
        }

        // let's checking notification permission -->
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // 並且，從來沒有問過...
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }


    /**
     * Shows a non-cancelable dialog with the error code and two choices, exit or recheck. The
     * positive button is fetched only after show(), because getButton returns null before the
     * dialog is created and shown. The button is disabled until PermissionRecheckTimer, which gets
     * the dialog, acts on it.
     */
    public final void showPermissionErrorDialog(String errorCode) {

        String sPermissionMessage = "權限異常 錯誤代碼：" + errorCode +
                "\n\n請先試試，再次檢查權限(15秒之後)\n\n" +
                "如果你一直卡在這裡\n" +
                "請再這樣試試。\n1. 移除首席 (重要步驟，請勿省略)\n2. 手機重新開機一回 (重要步驟，請勿省略)\n" +
                "3. 再次到 Play 下載安裝首席\n4. 執行首席，同意權限\n5. 看結果";

        DialogChoiceListener exitListener = new DialogChoiceListener(6);

        MainFragPermissionListener recheckListener = new MainFragPermissionListener(
                this, 2
        );

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(sPermissionMessage)
                .setNegativeButton("退出首席", exitListener)
                .setPositiveButton("再次檢查權限(15)", recheckListener)
                .create();
        alertDialog.show();

        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(false);
        PermissionRecheckTimer timer = new PermissionRecheckTimer(alertDialog);
        timer.start();
    }

    /**
     * Offers three ways out of a missing background-location grant: exit (neutral), open the
     * settings page (listener mode 3) or recheck (listener mode 4).
     */
    public final void showBackgroundLocationDialog(String errorCode) {

        String sPermissionMessage = "權限異常 錯誤代碼：" + errorCode +
                "\n\n" +
                "位置權限，需要你手動選擇為「一律允許」首席才能背景運作" +
                "\n\n" +
                "如果你，試過了「1.再次檢查權限」\n" +
                "還是卡在這裡\n" +
                "\n" +
                "請改點「2.前往權限設定頁」\n點「權限」點「位置」選「一律允許」";

        DialogChoiceListener exitListener = new DialogChoiceListener(7);

        MainFragPermissionListener settingsListener = new MainFragPermissionListener(
                this, 3
        );
        MainFragPermissionListener recheckListener = new MainFragPermissionListener(
                this, 4
        );

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(sPermissionMessage)
                .setNeutralButton("退出首席", exitListener)
                .setNegativeButton("2.前往權限設定頁", settingsListener)
                .setPositiveButton("1.再次檢查權限", recheckListener)
                .create();
        alertDialog.show();
    }

    /**
     * The dialog cannot be cancelled and its only button is exit, so a missing account or missing
     * Play services blocks the app.
     */
    public final void showErrorDialog(String sTitle, String sMessage) {

        DialogChoiceListener listener = new DialogChoiceListener(3);

        AlertDialog.Builder builder = new AlertDialog.Builder(MainFragActivity.instance);
        builder.setCancelable(false);
        builder.setTitle(sTitle);
        builder.setMessage(sMessage);
        builder.setNegativeButton(getString(R.string.exit_app), listener);
        builder.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 650:
                // 回來了，檢查有沒有給权限...
                if (AppHelpers.canDrawOverlays(getApplicationContext())) {
                    // 也取得這個权限
                    checkPermissions();
                } else {
                    // 沒權限，不讓玩
                    String errorCode = "0296";
                    showPermissionErrorDialog(errorCode);
                }
                break;
            case 2000:
                // Checking resultCode first keeps a cancelled chooser away from data. The account
                // is committed synchronously before checkPermissions continues, so it is saved
                // even if the process dies soon after.
                if (resultCode == RESULT_OK) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null && accountName.length() > 0) {
                        AppSettings.editor.putString("gaccount", accountName);
                        AppSettings.editor.commit();
                        AppSettings.account = accountName;
                        checkPermissions();
                        return;
                    }
                }

                // Reached by a cancelled chooser and by an empty account name alike.
                showErrorDialog(
                        TextFormatter.join(getString(R.string.need_google_account), "(" + "0330" + ")"),
                        getString(R.string.need_google_play_service)
                );
                break;
            case 3000: {
                // -1 is RESULT_OK; only that result from the policy page continues to the account
                // check.
                if (resultCode == -1) {
                    checkGoogleAccount();
                } else {
                    showErrorDialog("只能先離開了", "依照目前的隱私權政策，首席需要先獲得你的同意，才能開始提供服務");
                }
            }
            break;
            case 126:
                // 須要背景權限 ...
                int permissionCheckRet = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                if (permissionCheckRet == PackageManager.PERMISSION_GRANTED) {
                    setupMainUi();
                } else {
                    String errorCode = "0484";
                    showBackgroundLocationDialog(errorCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /******* Set View ********/
        getSupportActionBar().hide();

        activity = this;
        instance = this;
        setContentView(R.layout.activity_main_frag);

        // The back key is handled by MainFragBackCallback for as long as this activity is alive.
        getOnBackPressedDispatcher().addCallback(this, new MainFragBackCallback(this));

        SharedPreferences prefs;
        // The private preferences file is shared with AppSettings, so every later read and the
        // editor use the same store.
        prefs = AppSettings.prefs = instance.getSharedPreferences("Symelix", Context.MODE_PRIVATE);

        boolean bAgreeAgreement = prefs.getBoolean("bAgreePrivacyPolicy", false);
        if (bAgreeAgreement) {

            // 同意過了
            checkGoogleAccount();
            // 這裡要啟動 google account 確認同意流程...
        } else {

            // 沒同意過...
            String sToast = "首席的隱私權政策\n" +
                    "請閱讀，以及同意\n" +
                    "首席才能完整運作";
            Toast.makeText(instance, sToast, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra("title", "隱私權政策");
            // enableNeedAgree makes WebviewActivity show its agree checkbox.
            intent.putExtra("enableNeedAgree", true);
            intent.putExtra("url", "https://www.app-vendor.example/policy.html");
            // 使用 startActivityForResult，才能接到來自 Intent 回傳的值
            startActivityForResult(intent, 3000);

        }   // agreement alert.

        Window window = getWindow();
        window.getDecorView();

        // Light status bar icons, using the controller that matches the API level
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);

        ViewGroup rootView = findViewById(android.R.id.content);
        // Child 0 of android.R.id.content is the root of the inflated layout; the guard skips the
        // tint if the content view is missing.
        if (rootView != null && rootView.getChildCount() > 0) {
            // 獲取 rootView 的第一個子視圖 (即 activity_main_frag.xml 的最外層佈局)
            View mainLayout = rootView.getChildAt(0);

            // 設置其背景色為主題色
            mainLayout.setBackgroundColor(getColor(R.color.color_window_background));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Destroying this activity for any reason stops both services and kills the process
        // through exitApp.
        exitApp();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Handles a new intent delivered to the running instance; a GCM=true extra switches to the
        // log tab, the same way setupMainUi handles the launch intent.
        super.onNewIntent(intent);
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.getBoolean("GCM")) {
                // 有的話，切到 log tab
                reinitFragments();
                return;
            }
        }
    }

    /**
     * Shows only the log fragment, hides the other three and highlights tab four.
     * The other three tabs are dimmed.
     */
    public final void reinitFragments() {
        // Needs the manager, the fragments and the tab views from setupMainUi; each of them is
        // null before that call.
        fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.hide(firstFragment);
        fragmentTransaction.hide(secondFragment);
        fragmentTransaction.hide(thirdFragment);
        fragmentTransaction.show(fourthFragment);
        fragmentTransaction.commitAllowingStateLoss();

        tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
        tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
        tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
        tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.colorAccent));

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HashMap<String, Integer> permissionSet;
        int iCount;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 124:
                // We may have been granted the fine location permission.
                permissionSet = new HashMap<String, Integer>();

                // 1st : accessFineLocation
                // Initial
                permissionSet.put(Manifest.permission.ACCESS_FINE_LOCATION, 0);
                // Fill with results
                if (grantResults.length > 0) {
                    iCount = 0;
                    // permissions and grantResults are parallel arrays; for example, permissions
                    // [FINE_LOCATION] with grantResults [-1] stores -1 and leads to error dialog
                    // 0208.
                    for (String sPermission : permissions) {
                        permissionSet.put(sPermission, grantResults[iCount]);
                        iCount++;
                    }
                    if ((Integer) permissionSet.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        if (!AppHelpers.canDrawOverlays(instance)) {
                            // 要求主服務能画在其他服務上
                            Intent overlayIntent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())
                            );
                            startActivityForResult(overlayIntent, 650);
                            break;

                        }

                        // 但是 QQQQQQQQ 之後，得個別索取  Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                                setupMainUi();
                            } else {
                                showBackgroundPermissionDialog();
                            }
                        } else {
                            setupMainUi();
                        }
                    } else {
                        String errorCode = "0208";
                        showPermissionErrorDialog(errorCode);
                    }
                }
                break;

            case 125:
                // 須要背景權限 ...
                int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    setupMainUi();
                } else {
                    String errorCode = "0284";
                    showBackgroundLocationDialog(errorCode);
                }
                break;
        }
    }

    /**
     * Shows a prompt only on Q and later; below Q neither branch matches and no dialog appears,
     * which fits callers that reach here only from Q on.
     */
    public final void showBackgroundPermissionDialog() {
        DialogChoiceListener listener = new DialogChoiceListener(5);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            showNextStepDialog(getString(R.string.permission_location_android_plus2), listener);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            showNextStepDialog(getString(R.string.permission_location_android_102), listener);
        }
    }

    /**
     * The single button cannot be skipped because the dialog is not cancelable, so the flow
     * continues only through the given listener.
     */
    public final void showNextStepDialog(String sMessage, DialogInterface.OnClickListener listener) {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(sMessage)
                .setNegativeButton("好的, 下一步", listener)
                .create();
        alertDialog.show();
    }



}
