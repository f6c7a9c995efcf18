/*
 * Each year button gets its own listener, which holds the host activity and the button's position.
 * A tap maps that position to one year's detail screen, in descending year order, and starts it
 * from the host activity. Because the order runs from the newest year down, a newer year added at
 * the front would shift every existing index by one.
 */
package view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvetra.symelix.activity.ver.VerDeatil2017Activity;
import com.evvetra.symelix.activity.ver.VerDeatil2018Activity;
import com.evvetra.symelix.activity.ver.VerDeatil2019Activity;
import com.evvetra.symelix.activity.ver.VerDeatil2020Activity;
import com.evvetra.symelix.activity.ver.VerDeatil2021Activity;
import com.evvetra.symelix.activity.ver.VerDeatil2022Activity;
import com.evvetra.symelix.activity.ver.VerDeatil2023Activity;
import com.evvetra.symelix.activity.ver.VerDeatil2024Activity;
import com.evvetra.symelix.activity.ver.VerDeatil2025Activity;

/**
 * The nine year buttons of VerDeatilActivity. Index 0 is the newest year (2025) and index 8 the
 * oldest (2017); a tap opens that year's screen.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int index;

    public ViewClickListener(Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        Class<?> target;
        // The year is 2025 minus index. Example: index 3 gives 2022, the screen for case 3.
        switch (index) {
            case 0:
                target = VerDeatil2025Activity.class;
                break;
            case 1:
                target = VerDeatil2024Activity.class;
                break;
            case 2:
                target = VerDeatil2023Activity.class;
                break;
            case 3:
                target = VerDeatil2022Activity.class;
                break;
            case 4:
                target = VerDeatil2021Activity.class;
                break;
            case 5:
                target = VerDeatil2020Activity.class;
                break;
            case 6:
                target = VerDeatil2019Activity.class;
                break;
            case 7:
                target = VerDeatil2018Activity.class;
                break;
            case 8:
                target = VerDeatil2017Activity.class;
                break;
            default:
                // Any index outside 0 to 8 returns without starting anything, so a wrongly wired
                // button does nothing.
                return;
        }
        // The explicit Intent starts from the stored activity, not from the clicked view, so the
        // new screen opens in that activity's task.
        activity.startActivity(new Intent(activity, target));
    }
}
