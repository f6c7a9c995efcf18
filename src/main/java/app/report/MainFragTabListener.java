/*
 * Tab-strip click handler for the main activity with the tab index fixed at construction. Indices
 * 0 to 2 select the first three tabs and any other index selects the fourth. Each click starts a
 * new transaction on the static fragment manager, shows the chosen fragment, hides the other three
 * and commits. It then colors the chosen label black and the rest with the disabled text color.
 */
package app.report;

import android.view.View;

import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.MainFragActivity;

public final class MainFragTabListener implements android.view.View.OnClickListener {
    public final MainFragActivity activity;
    public final int tab;
    public MainFragTabListener(MainFragActivity mainFragActivity, int index) {
        this.tab = index;
        this.activity = mainFragActivity;
    }

    @Override
    public final void onClick(View view) {
        MainFragActivity mainActivity = activity;
        switch (tab) {
            case 0:
                // The transaction lives in a static field on the activity, so every click replaces
                // it with a fresh one.
                MainFragActivity.fragmentTransaction = MainFragActivity.fragmentManager.beginTransaction();
                // Showing one fragment and hiding the other three leaves exactly one visible,
                // which needs all four static fragment fields to be set.
                MainFragActivity.fragmentTransaction.show(MainFragActivity.firstFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.secondFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.thirdFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.fourthFragment);

                // commitAllowingStateLoss lets the switch go through even after the activity state
                // has been saved, but the change can be lost if that state is restored.
                MainFragActivity.fragmentTransaction.commitAllowingStateLoss();
                // Colors are read through the static instance rather than this listener's
                // activity, so both have to be set for the labels to update.
                mainActivity.tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.black));
                mainActivity.tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                break;
            case 1:
                // Same steps as tab 0, with the second fragment shown and the second label black.
                MainFragActivity.fragmentTransaction = MainFragActivity.fragmentManager.beginTransaction();
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.firstFragment);
                MainFragActivity.fragmentTransaction.show(MainFragActivity.secondFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.thirdFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.fourthFragment);

                MainFragActivity.fragmentTransaction.commitAllowingStateLoss();
                mainActivity.tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.black));
                mainActivity.tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                break;
            case 2:
                // Same steps again, with the third fragment shown and the third label black.
                MainFragActivity.fragmentTransaction = MainFragActivity.fragmentManager.beginTransaction();
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.firstFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.secondFragment);
                MainFragActivity.fragmentTransaction.show(MainFragActivity.thirdFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.fourthFragment);

                MainFragActivity.fragmentTransaction.commitAllowingStateLoss();
                mainActivity.tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.black));
                mainActivity.tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                break;
            // The default branch covers index 3 and any other value. The hide order differs here,
            // but all three other fragments are still hidden before the commit.
            default:
                MainFragActivity.fragmentTransaction = MainFragActivity.fragmentManager.beginTransaction();
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.firstFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.thirdFragment);
                MainFragActivity.fragmentTransaction.hide(MainFragActivity.secondFragment);
                MainFragActivity.fragmentTransaction.show(MainFragActivity.fourthFragment);

                MainFragActivity.fragmentTransaction.commitAllowingStateLoss();
                mainActivity.tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                // The fourth label goes black last, after the other three are set to the disabled
                // color.
                mainActivity.tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.black));
                break;
        }
    }
}
