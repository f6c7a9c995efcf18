/*
 * Turns a level spinner's selection into a settings key and stores the chosen position. The
 * no-argument constructor leaves owner null, so onItemSelected must not be called on such an
 * instance.
 */
package app.ui;

import com.evvetra.symelix.activity.EachLevelActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

import app.billing.SkuCatalog;
import settings.AppSettings;

/**
 * Two roles: EachLevelActivity's level spinner listener (owner), saving the chosen level under
 * levelF1..levelF4 / levelD1..levelD4; and MainApplication's holder of the billing catalogue
 * (skuCatalog).
 */
public final class LevelSelectionListener implements MaterialSpinner.OnItemSelectedListener {
    public final Object owner;
    public SkuCatalog skuCatalog;

    public LevelSelectionListener() {
        this.owner = null;
    }

    public LevelSelectionListener(EachLevelActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
        // owner must be the EachLevelActivity; the spinner is matched by identity against its
        // eight spinner fields.
        EachLevelActivity activity = (EachLevelActivity) owner;
        String key = "";
        if (spinner == activity.levelSpinnerF1) {
            key = "levelF1";
        }
        if (spinner == activity.levelSpinnerF2) {
            key = "levelF2";
        }
        if (spinner == activity.levelSpinnerF3) {
            key = "levelF3";
        }
        if (spinner == activity.levelSpinnerF4) {
            key = "levelF4";
        }
        if (spinner == activity.levelSpinnerD1) {
            key = "levelD1";
        }
        if (spinner == activity.levelSpinnerD2) {
            key = "levelD2";
        }
        if (spinner == activity.levelSpinnerD3) {
            key = "levelD3";
        }
        if (spinner == activity.levelSpinnerD4) {
            key = "levelD4";
        }
        // Both the in-memory map and the preferences are updated.
        AppSettings.levelSettings.put(key, Integer.valueOf(position));
        // position is the zero-based index in the spinner's list; for example, picking the third
        // entry of the F2 spinner stores 2 under levelF2.
        AppSettings.editor.putInt(key, position);
        // commit writes synchronously on the calling thread, and its result is ignored.
        AppSettings.editor.commit();
    }
}
