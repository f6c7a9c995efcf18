/*
 * Lists the in-app and subscription product ids and, when built, joins a fresh id source and the
 * data source's newPurchases into one mediator, and keeps an observer on consumed purchases.
 */
package app.billing;

import com.showmethemoney.v711.BillingDataSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SkuCatalog {

  public static final String[] inAppSkus = { "premium", "gas990"};
  public static final String[] subscriptionSkus = {"infinite_gas_monthly", "infinite_gas_yearly"};
  public static final String[] gasSkus = { "gas990" };

  public final SkuSourceMediator sourcesMediator = new SkuSourceMediator();
  public final BillingDataSource billingDataSource;
  /**
   * A single worker thread, so tasks submitted here run one at a time in submission order.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();

  public SkuCatalog(BillingDataSource billingDataSource) {
    this.billingDataSource = billingDataSource;
    SkuSourceMediator productDetailsSource = new SkuSourceMediator();
    SkuSourceMediator newPurchases = billingDataSource.newPurchases;
    // Both become sources of sourcesMediator, each with its own ProductIdsObserver. Adding either again
    // with a different observer would throw.
    sourcesMediator.addSource(productDetailsSource, new ProductIdsObserver(6, sourcesMediator));
    sourcesMediator.addSource(newPurchases, new ProductIdsObserver(7, this));
    ConsumedPurchasesObserver consumedObserver = new ConsumedPurchasesObserver(3);
    // Registered without a lifecycle owner, so it stays attached for as long as consumedPurchases
    // lives unless removed.
    billingDataSource.consumedPurchases.observeForever(consumedObserver);
  }

}
