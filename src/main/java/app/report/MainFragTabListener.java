package app.report;

import android.view.View;

import androidx.fragment.app.a_2;

import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.MainFragActivity;

/**
 * Tabs 0 to 2 map to the first three fragments. Any other value, including negatives, acts as the
 * fourth tab.
 */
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
                // Each click builds a new transaction on the static fragmentManager and keeps it
                // in the static fragmentTransaction. The selected tab's fragment goes through i,
                // the other three through g, then d(true) runs.
                MainFragActivity.fragmentTransaction = new a_2(MainFragActivity.fragmentManager);
                MainFragActivity.fragmentTransaction.i(MainFragActivity.firstFragment);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.secondFragment);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.thirdFragment);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.fourthFragment);

                MainFragActivity.fragmentTransaction.d(true);
                // The selected tab's text turns black and the rest colorTextDisabled. Keep this in
                // step with the fragment passed to i. Colors are read through the static instance.
                mainActivity.tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.black));
                mainActivity.tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                break;
            case 1:
                MainFragActivity.fragmentTransaction = new a_2(MainFragActivity.fragmentManager);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.firstFragment);
                MainFragActivity.fragmentTransaction.i(MainFragActivity.secondFragment);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.thirdFragment);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.fourthFragment);

                MainFragActivity.fragmentTransaction.d(true);
                mainActivity.tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.black));
                mainActivity.tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                break;
            case 2:
                MainFragActivity.fragmentTransaction = new a_2(MainFragActivity.fragmentManager);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.firstFragment);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.secondFragment);
                MainFragActivity.fragmentTransaction.i(MainFragActivity.thirdFragment);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.fourthFragment);

                MainFragActivity.fragmentTransaction.d(true);
                mainActivity.tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.black));
                mainActivity.tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                break;
            default:
                MainFragActivity.fragmentTransaction = new a_2(MainFragActivity.fragmentManager);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.firstFragment);
                // Passes third before second, but it is the same set of g calls as the other
                // cases.
                MainFragActivity.fragmentTransaction.g(MainFragActivity.thirdFragment);
                MainFragActivity.fragmentTransaction.g(MainFragActivity.secondFragment);
                MainFragActivity.fragmentTransaction.i(MainFragActivity.fourthFragment);

                MainFragActivity.fragmentTransaction.d(true);
                mainActivity.tabOne.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabTwo.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabThree.setTextColor(MainFragActivity.instance.getColor(R.color.colorTextDisabled));
                mainActivity.tabFour.setTextColor(MainFragActivity.instance.getColor(R.color.black));
                break;
        }
    }
}
