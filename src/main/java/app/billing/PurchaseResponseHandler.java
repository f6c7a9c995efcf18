/*
 * Reports the outcome of acknowledging or consuming one purchase back to a shared
 * BillingDataSource, with one handler object serving as both callbacks. A successful acknowledge
 * marks every product of the purchase as purchased and acknowledged, while a successful consume
 * posts the products to consumedPurchases and marks them unpurchased. Both success paths then hand
 * the purchase to MainFragment.handler when it is set and post the product ids to newPurchases. A
 * failed acknowledge is dropped silently, and a failed consume is only logged.
 */
package app.billing;

import android.os.Message;
import android.util.Log;

import settings.AppSettings;
import app.ui.MainFragment;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.showmethemoney.v711.BillingDataSource;

import java.util.Iterator;
import java.util.List;

public final class PurchaseResponseHandler
    implements AcknowledgePurchaseResponseListener, ConsumeResponseListener {


  public final BillingDataSource billingDataSource;


  /**
   * The one purchase whose acknowledge or consume result this handler reports; its product list
   * drives every state change below.
   */
  public final Purchase purchase;

  /** Instantiate a new PurchaseResponseHandler for the given {@link Purchase}. */
  public PurchaseResponseHandler(
          BillingDataSource billingDataSource, Purchase purchase) {

    this.billingDataSource = billingDataSource;
    this.purchase = purchase;
  }

  @Override
  public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    final BillingDataSource billingDataSource = this.billingDataSource;
    final Purchase purchase = this.purchase;
    // Only an OK result changes anything; any other code returns without touching sku states, the
    // UI handler or newPurchases.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      // The item has been acknowledged.
      // Set the entitlement state to on for this product_id and notify observers.
      Iterator<String> it = purchase.getProducts().iterator();
      while (it.hasNext()) {
        billingDataSource.setSkuState(it.next(), SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
      }
      // Hand the purchase to the UI handler, if there is one.
      if ( MainFragment.handler != null ) {
        // The message carries only its what code, so the receiver gets the purchase through the
        // static AppSettings.lastPurchase, which is set before sending.
        AppSettings.lastPurchase = purchase;
        final Message localMessage = new Message();
        localMessage.what = 64413;
        MainFragment.handler.sendMessage(localMessage);
      }

      billingDataSource.newPurchases.postValue(purchase.getProducts());
    }
  }

  @Override
  public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    final BillingDataSource billingDataSource = this.billingDataSource;
    final Purchase purchase = this.purchase;
    // Removed before the result is checked, so a failed consume also leaves the in-process set.
    billingDataSource.consumptionsInProcess.remove(purchase);

    // Update entitled state to false.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      Log.d("TrivialDrive:" + BillingDataSource.class.getSimpleName(),
              "Consumption successful. Delivering entitlement.");
      List<String> productIds = purchase.getProducts();
      billingDataSource.consumedPurchases.postValue(productIds);

      Iterator<String> it = purchase.getProducts().iterator();
      while (it.hasNext()) {
        billingDataSource.setSkuState(it.next(), SkuState.SKU_STATE_UNPURCHASED);
      }
      // Hand the purchase to the UI handler, if there is one.
      if ( MainFragment.handler != null ) {
        AppSettings.lastPurchase = purchase;
        final Message localMessage = new Message();
        localMessage.what = 64413;
        MainFragment.handler.sendMessage(localMessage);
      }

      billingDataSource.newPurchases.postValue(purchase.getProducts());
    } else {
      Log.e(
              "TrivialDrive:" + BillingDataSource.class.getSimpleName(),
          "Error while consuming: " + billingResult.getDebugMessage());
    }
    Log.d("TrivialDrive:" + BillingDataSource.class.getSimpleName(),
            "End consumption flow.");
  }
}
