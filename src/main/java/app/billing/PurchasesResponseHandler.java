/*
 * Passes the result of a purchases query to the data source's processPurchaseList, pairing the
 * returned list with the known in-app or subscription sku list according to the type fixed at
 * construction.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.showmethemoney.v711.BillingDataSource;

import java.util.List;

public final class PurchasesResponseHandler implements PurchasesResponseListener {
  // 0 handles in-app purchases, any other value subscriptions.
  public final int type;
  public final BillingDataSource billingDataSource;

  public PurchasesResponseHandler(BillingDataSource billingDataSource, int type) {
    this.type = type;
    this.billingDataSource = billingDataSource;
  }

  @Override
  public final void onQueryPurchasesResponse(
          BillingResult billingResult, List list) {
    final BillingDataSource billingDataSource = this.billingDataSource;
    // Either branch forwards the list unchanged; a non-OK result is only logged, so no purchase is
    // processed and earlier sku states stay as they were.
    switch (this.type) {
      case 0:
        {
          if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(
                "TrivialDrive:" + BillingDataSource.class.getSimpleName(),
                "Problem getting purchases: " + billingResult.getDebugMessage());
          } else {
            // For example, a handler built with type 0 and an OK result pairs the list with
            // knownInappSkus, while type 1 or -1 would reach the subscription branch.
            billingDataSource.processPurchaseList(list, billingDataSource.knownInappSkus);
          }
          break;
        }
      default:
        {
          if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(
                "TrivialDrive:" + BillingDataSource.class.getSimpleName(),
                "Problem getting subscriptions: " + billingResult.getDebugMessage());
          } else {
            billingDataSource.processPurchaseList(list, billingDataSource.knownSubscriptionSkus);
          }
          break;
        }
    }
  }
}
