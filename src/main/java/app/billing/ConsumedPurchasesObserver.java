/*
 * Logs each list of consumed product ids it is given under the billing tag; kind selects the
 * behaviour, and any kind other than 3 leaves the value unused.
 */
package app.billing;

import android.util.Log;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Observer chosen by kind. 3: told the product ids of every purchase consumed (BillingDataSource's
 * consumedPurchases); it logs them, the upload having been handed on by PurchaseResponseHandler.
 */
public final class ConsumedPurchasesObserver implements Observer<List<String>> {
    public final int kind;

    public ConsumedPurchasesObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onChanged(List<String> value) {
        // Only kind 3 acts, and the switch has no default, so other kinds return without doing
        // anything.
        switch (kind) {
            case 3:
                Log.d("TrivialDrive:BillingDataSource", "Consumed purchases: " + value);
                return;
        }
    }
}
