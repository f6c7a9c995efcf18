/*
 * Closes an activity when clicked; kinds 3 to 11 all behave the same way, so only the kind range
 * and an Activity target matter.
 */
package app.textfield;

import android.app.Activity;
import android.view.View;

/**
 * Back-button listener of the version-history year screens (VerDeatil2017..2025Activity, kinds 3
 * to 11): a tap closes the screen it was built with.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Kinds outside 3 to 11 match no case and the click is ignored; target must be an Activity
        // or the cast throws.
        switch (kind) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                ((Activity) target).finish();
                return;
        }
    }
}
