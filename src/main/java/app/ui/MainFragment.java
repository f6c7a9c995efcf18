/*
 * Builds the main status screen and repaints it from AppSettings.status. Views, the animation and
 * the handler sit in static fields so the static refreshDisplay can run without a fragment
 * reference, which means onCreateView must have run before any call and the most recently created
 * view is the one updated. onCreateView binds the views, wires four MenuClickListener2 actions
 * tagged 0 to 3, paints once, then creates a UiHandler and fetches the SkuCatalog; onDestroy
 * clears the handler's queue.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.billing.SkuCatalog;
import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.R;
import settings.AppSettings;

public class MainFragment extends Fragment {

    /**
     * Static, so shared by every instance; each onCreateView overwrites them.
     */
    public static TextView titleText;
    public static TextView volumeText;
    public static TextView levelText;
    public static TextView statusText;
    public static TextView startButton;
    public static TextView helpButton;
    public static EditText distanceInput;
    public static TextView speedInput;
    public static TextView stopButton;
    public static View rootView;
    public static ProgressBar loadingBar;
    public ProgressBar secondaryLoadingBar;
    public SkuCatalog skuCatalog;
    public PurchaseTask activationTask;
    public FragmentActivity hostActivity;
    public static Animation fadeAnimation;
    public static UiHandler handler;
    public long lastUpdateTime = 0L;
    public int retryCount = 0;

    /**
     * Copies title, detail and extraText into three text views and colors the status from its RGB
     * parts, e.g. red 255, green 0, blue 0 gives pure red; the locked flag then enables or
     * disables the three input controls together.
     */
    public static void refreshDisplay() {
        loadingBar.setVisibility(View.INVISIBLE);
        startButton.setEnabled(true);
        statusText.setText(AppSettings.status.title);
        statusText.setTextColor(Color.rgb(AppSettings.status.red, AppSettings.status.green, AppSettings.status.blue));
        volumeText.setText(AppSettings.status.detail);
        levelText.setText(AppSettings.status.extraText);

        // One Animation object is started on all three views, so they fade in step.
        statusText.startAnimation(fadeAnimation);
        volumeText.startAnimation(fadeAnimation);
        levelText.startAnimation(fadeAnimation);

        // startButton is enabled above no matter what locked says; only the three inputs follow
        // it.
        if (AppSettings.status.locked) {
            distanceInput.setEnabled(false);
            speedInput.setEnabled(false);
            stopButton.setEnabled(false);
        } else {
            distanceInput.setEnabled(true);
            speedInput.setEnabled(true);
            stopButton.setEnabled(true);
        }
    }

    /**
     * Relies on hostActivity, set in onCreateView; the dialog cannot be cancelled, so only the
     * single button, whose null listener just dismisses, closes it.
     */
    public final void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(hostActivity.getString(R.string.understand), null);
        builder.show();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = layoutInflater.inflate(R.layout.main_fragment, viewGroup, false);
        hostActivity = getActivity();

        fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);

        rootView.findViewById(R.id.button_menu).setOnClickListener(new MenuClickListener2(this, 0));

        titleText = rootView.findViewById(R.id.title);
        TextView volumeLabel = rootView.findViewById(R.id.volume);
        volumeText = rootView.findViewById(R.id.devicevolume);
        levelText = rootView.findViewById(R.id.levelvolume);
        statusText = rootView.findViewById(R.id.status);
        startButton = rootView.findViewById(R.id.startButton);
        loadingBar = rootView.findViewById(R.id.progressBar);
        secondaryLoadingBar = rootView.findViewById(R.id.secondary_progress_bar_seek);

        startButton.setOnClickListener(new MenuClickListener2(this, 1));

        helpButton = rootView.findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new MenuClickListener2(this, 2));

        distanceInput = rootView.findViewById(R.id.distanceInput);
        // Filters run in order: AllCaps upper-cases input, then LengthFilter caps it at 10
        // characters, so pasting abcdefghijkl leaves ABCDEFGHIJ.
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(10)};
        distanceInput.setFilters(inputFilters);


        speedInput = rootView.findViewById(R.id.speedInput);
        // Hidden, yet refreshDisplay still toggles its enabled state.
        speedInput.setVisibility(View.GONE);

        stopButton = rootView.findViewById(R.id.stopButton);
        stopButton.setOnClickListener(new MenuClickListener2(this,3));

        titleText.setText(AppSettings.account);

        // Called only after every static view it touches has been assigned above.
        refreshDisplay();
        // handler is static, so each new view replaces the handler left by the previous one.
        handler = new UiHandler(2, this);
        MainApplication mainApplication = (MainApplication) getActivity().getApplication();
        skuCatalog = (SkuCatalog) mainApplication.appComponent.skuCatalog;
        return rootView;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
