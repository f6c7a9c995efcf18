/*
 * Builds the settings screen in onCreateView, hands this fragment to each control's listener
 * object, and keeps the controls in step with the system media volume and the stored preferences.
 * Rewarded ads run as a cycle: a load method clears the old ad and hides its view,
 * RewardedAdLoadListener stores the new ad and shows the view, and RewardedAdCallback starts the
 * next load when the ad closes or fails to show. refreshStatus starts both loads once the status
 * panel is filled. The primaryLoading and secondaryLoading flags mark a load in flight, so
 * showRewardedAd does not start a second one.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvetra.symelix.R;
import com.evvetra.symelix.mainService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import callbacks.SharedCallback;
import settings.AppSettings;
import dialog.LoadingDialog;
import dialog.LoadingDialogBuilder;
import util.AppHelpers;

/**
 * Settings screen holding the volume controls, manufacturer hint, login status, two rewarded ad
 * slots and the map session. handler, rootView and googleMap are static, so each new instance
 * overwrites them.
 */
public class MainSettingsFragment extends Fragment implements OnMapReadyCallback {
    public static UiHandler handler = null;
    /**
     * Set in onMapReady and stays null until a map session is delivered.
     */
    public static GoogleMap googleMap = null;
    public static int savedVolume = 0;
    public static View rootView = null;
    public TextView altitudeText;
    public TextView speedText;
    public Animation fadeAnimation;
    public Button actionButton;
    public String bearing;
    public AudioManager audioManager;
    public TextView gpsStatusText;
    public TextView accountLabel;
    public TextView longitudeText;
    public TextView volumeText;
    public TextView latitudeText;
    public LinearLayout settingsPanel;
    public TextView manufacturerSettingsLink;
    public Switch noShowSwitch;
    public LinearLayout statusPanel;
    public TextView statusTitle;
    public TextView statusDetail;
    public TextView statusExtra;
    public View primaryAdView;
    public View secondaryAdView;
    public CheckBox setVolumeCheck;
    public ImageView imageBadge;
    public MediaPlayer mp = null;
    /**
     * True from the start of a load until RewardedAdLoadListener reports success or failure;
     * showRewardedAd checks primaryLoading so it does not send a duplicate request.
     */
    public boolean secondaryLoading;
    public boolean primaryLoading;
    /**
     * Null while no loaded ad is ready; RewardedAdLoadListener.onAdLoaded sets it, and it is
     * cleared at the start of each load and when a load fails.
     */
    public RewardedAd primaryAd;
    public RewardedAd secondaryAd;
    public TextView volumeValue;
    public View filterPanel;
    public SeekBar volumeBar;
    /**
     * Built once per instance, so releaseMedia and PlaybackCompletionListener can pass this same
     * object to abandonAudioFocus.
     */
    public final AudioFocusListener audioFocusListener;
    public final PlaybackCompletionListener mediaCompletionListener;
    /**
     * Mode 0 serves the primary slot and mode 1 the secondary; RewardedAdLoadListener attaches the
     * matching callback to each loaded ad.
     */
    public final RewardedAdCallback primaryAdCallback;
    public final RewardedAdCallback secondaryAdCallback;

    public MainSettingsFragment() {
        primaryLoading = false;
        secondaryLoading = false;
        audioFocusListener = new AudioFocusListener(0, this);
        mediaCompletionListener = new PlaybackCompletionListener(0, this);
        primaryAdCallback = new RewardedAdCallback(this, 0);
        secondaryAdCallback = new RewardedAdCallback(this, 1);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Stream 3 is AudioManager.STREAM_MUSIC, the stream whose maximum sets the bar range in
        // onCreateView; reading it again here picks up volume changes made while the fragment was
        // paused.
        this.volumeBar.setProgress(this.audioManager.getStreamVolume(3));
        // Shows progress over max, for example 7/15 when the music stream is at 7 of 15 steps.
        this.volumeText.setText(this.volumeBar.getProgress() + "/" + this.volumeBar.getMax());
        this.volumeValue.setText(String.valueOf(this.volumeBar.getProgress()));
        // When enableNoShow is stored as true, the manufacturer panel is hidden even if
        // onCreateView showed it; a missing key counts as false.
        if (AppSettings.prefs.getBoolean("enableNoShow", false)) {
            this.settingsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the old ad and hides its view before the request, so the link is visible only while a
     * loaded ad is held; RewardedAdLoadListener with mode 1 receives the result.
     */
    public final void loadSecondaryRewardedAd() {
        this.secondaryAd = null;
        this.secondaryAdView.setVisibility(View.GONE);
        this.secondaryLoading = true;
        RewardedAd.load(getActivity(), getString(R.string.admob_ad_unit_id_bottom), new AdRequest.Builder().build(), new RewardedAdLoadListener(this, 1));
    }

    /**
     * Same steps for the primary slot, using the top ad unit and listener mode 0.
     */
    public final void loadPrimaryRewardedAd() {
        this.primaryAd = null;
        this.primaryAdView.setVisibility(View.GONE);
        this.primaryLoading = true;
        RewardedAd.load(getActivity(), getString(R.string.admob_ad_unit_id_top), new AdRequest.Builder().build(), new RewardedAdLoadListener(this, 0));
    }

    /**
     * fadeAnimation is loaded in onCreateView, so this must not run before that.
     */
    public final void fadeInView(TextView label) {
        label.startAnimation(this.fadeAnimation);
    }

    /**
     * Does nothing while AppSettings.status is null. A hidden status, or one whose title is the
     * in-progress login text, hides the panel and leaves the ads alone. Any other status fills the
     * panel, fades in the labels and starts a fresh load for both ad slots.
     */
    public final void refreshStatus() {
        if (AppSettings.status != null) {
            if (AppSettings.status.hidden || AppSettings.status.title.equals("登入中")) {
                this.statusPanel.setVisibility(View.GONE);
                return;
            }
            this.statusPanel.setVisibility(View.VISIBLE);
            this.statusTitle.setText(AppSettings.status.title);
            // The color is built from the status's red, green and blue fields; Color.rgb expects
            // each of them in the range 0 to 255.
            this.statusTitle.setTextColor(Color.rgb(AppSettings.status.red, AppSettings.status.green, AppSettings.status.blue));
            this.statusDetail.setText(AppSettings.status.detail);
            this.fadeInView(this.statusTitle);
            this.fadeInView(this.statusDetail);
            this.fadeInView(this.statusExtra);
            this.loadPrimaryRewardedAd();
            this.loadSecondaryRewardedAd();
        }
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_content, container, false);
        FragmentActivity d = this.getActivity();
        // The builder and the dialog refer to each other: the dialog is made from the builder and
        // then stored back in dilg.dialog before apply runs.
        LoadingDialogBuilder dilg = new LoadingDialogBuilder();
        dilg.context = d;
        LoadingDialog dilgp = new LoadingDialog(dilg, d);
        dilg.dialog = dilgp;
        dilg.dimAmount = 0.0F;
        dilg.backgroundColor = d.getResources().getColor(R.color.dialog_window_bg);
        dilg.mode = 1;
        dilg.cornerRadius = 10.0F;
        dilg.apply();
        dilg.apply();
        dilgp.title = "訊息";
        TextView dlg_title = dilgp.titleView;
        // titleView and messageView may be null after apply, so the text goes into the dialog
        // fields first and is copied to a view only when that view exists.
        if (dlg_title != null) {
            dlg_title.setText("訊息");
            dilgp.titleView.setVisibility(View.VISIBLE);
        }
        dilgp.message = "網路傳輸中...";
        TextView tvmsg = dilgp.messageView;
        if (tvmsg != null) {
            tvmsg.setText("網路傳輸中...");
            dilgp.messageView.setVisibility(View.VISIBLE);
        }
        dilgp.setCancelable(false);
        dilgp.setOnCancelListener(null);
        dilg.mode = 2;
        dilg.dimAmount = 0.5F;
        fadeAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade);
        settingsPanel = rootView.findViewById(R.id.manufacturer_panel);
        // Users of these vendors have to adjust the phone settings by hand.
        String manufacturer = Build.MANUFACTURER;
        String phoneName;
        boolean needsManualSetting;
        // The four checks run one after another and each match overwrites phoneName;
        // equalsIgnoreCase accepts any letter case, and since the names differ, Build.MANUFACTURER
        // matches at most one of them.
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            phoneName = "小米";
            needsManualSetting = true;
        } else {
            phoneName = "";
            needsManualSetting = false;
        }
        if (manufacturer.equalsIgnoreCase("OPPO")) {
            needsManualSetting = true;
            phoneName = "OPPO";
        }
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            phoneName = "華為";
            needsManualSetting = true;
        }
        if (manufacturer.equalsIgnoreCase("realme")) {
            needsManualSetting = true;
            phoneName = "realme";
        }
        // For a manufacturer that matches none of the names, the panel is hidden and
        // manufacturerSettingsLink stays null.
        if (!needsManualSetting) {
            settingsPanel.setVisibility(View.GONE);
        } else {
            settingsPanel.setVisibility(View.VISIBLE);
            TextView pn = rootView.findViewById(R.id.phone_name);
            pn.setText(phoneName + " 用戶需要手動設定");
            TextView go = rootView.findViewById(R.id.go_setting);
            this.manufacturerSettingsLink = go;
            go.setOnClickListener(new ButtonClickListener(this));
        }

        TextView hideLink = rootView.findViewById(R.id.hide_me);
        hideLink.setOnClickListener(new ActivityFinishClickListener(0));
        this.statusPanel = rootView.findViewById(R.id.status_panel);
        TextView primaryAdLink = rootView.findViewById(R.id.primary_ad_link);
        // ButtonClickListener indexes 4 and 5 handle the two ad links; both ad layouts stay hidden
        // until a load succeeds.
        primaryAdLink.setOnClickListener(new ButtonClickListener(this, 4));
        this.primaryAdView = rootView.findViewById(R.id.primary_ad_layout);
        this.primaryAdView.setVisibility(View.GONE);
        TextView secondaryAdLink = rootView.findViewById(R.id.secondary_ad_link);
        secondaryAdLink.setOnClickListener(new ButtonClickListener(this, 5));
        this.secondaryAdView = rootView.findViewById(R.id.secondary_ad_layout);
        this.secondaryAdView.setVisibility(View.GONE);
        this.statusTitle = rootView.findViewById(R.id.status);
        this.statusDetail = rootView.findViewById(R.id.status_detail);
        this.statusExtra = rootView.findViewById(R.id.status_extend);
        // Runs only after statusPanel, both ad views and the three status labels are looked up,
        // because it writes to all of them and may start the ad loads.
        this.refreshStatus();
        this.accountLabel = rootView.findViewById(R.id.account_info);
        // Long clicks on the account label and on the about title go to LongClickListener with
        // modes 1 and 0.
        this.accountLabel.setOnLongClickListener(new LongClickListener(this, 1));
        TextView agreeLink = rootView.findViewById(R.id.agree_url);
        agreeLink.setOnClickListener(new ButtonClickListener(this, 6));
        TextView helpLink = rootView.findViewById(R.id.help_url);
        helpLink.setOnClickListener(new ButtonClickListener(this, 7));
        this.noShowSwitch = rootView.findViewById(R.id.noShowNotification);
        // The switch starts from AppSettings.gpsStatusEnabled, not from the enableNoShow
        // preference that onResume reads.
        this.noShowSwitch.setChecked(AppSettings.gpsStatusEnabled);
        this.noShowSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(1));
        this.gpsStatusText = rootView.findViewById(R.id.server_url);
        this.gpsStatusText.setText(mainService.sStatus);
        this.volumeText = rootView.findViewById(R.id.volume_current);
        this.latitudeText = rootView.findViewById(R.id.version_current);
        this.longitudeText = rootView.findViewById(R.id.version_int);
        this.altitudeText = rootView.findViewById(R.id.update_date);
        this.speedText = rootView.findViewById(R.id.version_tag);
        this.volumeBar = rootView.findViewById(R.id.volumeBar);
        this.audioManager = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        // audioManager has to be set before this line and before restoreVolume reads the volume.
        this.volumeBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        this.volumeBar.setOnSeekBarChangeListener(new SeekBarListener2(0, this));
        this.setVolumeCheck = rootView.findViewById(R.id.setVolume);
        this.setVolumeCheck.setOnCheckedChangeListener(new SwitchChangeListener2(0));
        this.volumeValue = rootView.findViewById(R.id.value_volume);
        // When bSetVolume is stored as true, the box is ticked and the volume is restored; if the
        // box was unchecked, setChecked(true) also fires the SwitchChangeListener2 registered just
        // above.
        if (AppSettings.prefs.getBoolean("bSetVolume", false)) {
            this.setVolumeCheck.setChecked(true);
            AppHelpers.restoreVolume(getActivity());
        }

        TextView actionMgr = rootView.findViewById(R.id.action_mgr_url);
        // ButtonClickListener indexes 0, 1, 6 and 7 serve the action manager, exit, agreement and
        // help links.
        actionMgr.setOnClickListener(new ButtonClickListener(this, 0));
        TextView exitUrl = rootView.findViewById(R.id.exit_app);
        exitUrl.setOnClickListener(new ButtonClickListener(this, 1));
        ScrollView settingsRoot = rootView.findViewById(R.id.settings_main_panel);

        this.actionButton = rootView.findViewById(R.id.login_action);
        this.imageBadge = rootView.findViewById(R.id.badge);
        final String userId = AppHelpers.savedAccount(this.getActivity());
        this.accountLabel.setText(userId);
        // INVISIBLE rather than GONE keeps the layout space of the login button and badge while
        // they are hidden.
        this.actionButton.setVisibility(View.INVISIBLE);
        this.imageBadge.setVisibility(View.INVISIBLE);
        TextView aboutTitle = rootView.findViewById(R.id.subtitle_about);
        aboutTitle.setOnLongClickListener(new LongClickListener(this, 0));
        this.filterPanel = rootView.findViewById(R.id.filter_setting);
        this.filterPanel.setOnClickListener(new ButtonClickListener(this, 2));
        // A new static handler replaces the old one each time the view is created; onDestroy removes its
        // pending messages.
        handler = new UiHandler(3, this);
        return rootView;
    }

    /**
     * Stops and releases the player only while it is playing, then sets mp to null; a player that
     * is paused or has finished is left as it is. Focus is abandoned in every case after
     * AppHelpers.ensureAudioManager, and an IllegalStateException from the player is printed
     * rather than thrown.
     */
    public static void releaseMedia(MainSettingsFragment fragment) {
        try {
            if (fragment.mp != null && fragment.mp.isPlaying()) {
                fragment.mp.stop();
                fragment.mp.release();
                fragment.mp = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        AppHelpers.ensureAudioManager(fragment.getActivity());
        fragment.audioManager.abandonAudioFocus(fragment.audioFocusListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Passing null to removeCallbacksAndMessages clears every pending callback and message on
        // the static handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        try {
            // Unlike releaseMedia, this resets and releases any player that is not null, and stops
            // it first only if it is playing.
            if (this.mp != null) {
                if (this.mp.isPlaying()) {
                    this.mp.stop();
                }

                this.mp.reset();
                this.mp.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Runs when a hidden fragment is shown again; it refreshes the bar and its label but not
        // the numeric value view that onResume also sets.
        if (!hidden) {
            this.volumeBar.setProgress(this.audioManager.getStreamVolume(3));
            this.volumeText.setText(this.volumeBar.getProgress() + "/" + this.volumeBar.getMax());
        }
    }

    /**
     * Publishes the session both to mainService.mapHolder and to the static googleMap.
     * My-location is enabled only when the permission check returns 0, meaning granted.
     */
    @Override
    public final void onMapReady(GoogleMap session) {
        mainService.tracker.map = session;
        googleMap = session;
        if (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
            session.setMyLocationEnabled(true);
        }

        // Zoom controls, zoom gestures and the my-location button are turned on even when location
        // permission is missing.
        session.getUiSettings().setZoomControlsEnabled(true);
        session.getUiSettings().setZoomGesturesEnabled(true);
        session.getUiSettings().setMyLocationButtonEnabled(true);
    }

    /**
     * Shows the primary ad with a SharedCallback when one is loaded. Otherwise it starts a primary
     * load unless one is already running, so a tap during a load does nothing. The secondary slot
     * is not used here.
     */
    public static void showRewardedAd(MainSettingsFragment fragment) {
        if (fragment.primaryAd != null) {
            fragment.primaryAd.show(fragment.getActivity(), new SharedCallback(29, fragment));
            return;
        }
        if (!fragment.primaryLoading) {
            fragment.loadPrimaryRewardedAd();
        }
    }
}
