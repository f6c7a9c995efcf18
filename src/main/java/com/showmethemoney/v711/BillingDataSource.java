/*
 * Work runs through asynchronous callbacks. The constructor starts the connection,
 * onBillingSetupFinished fetches product details and owned purchases, and onPurchasesUpdated
 * reports purchases made from the purchase flow. Both purchase paths meet in processPurchaseList,
 * which posts each product's SkuState and starts consume or acknowledge calls whose results go to
 * PurchaseResponseHandler. A failed or lost connection is retried on a main-thread handler with a
 * doubling delay. All live data is written with postValue, so observers see new values on the main
 * thread some time after the call.
 */
package com.showmethemoney.v711;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.billing.PurchaseResponseHandler;
import app.billing.PurchasesResponseHandler;
import app.billing.SkuRefreshObserver;
import app.billing.SkuSourceMediator;
import app.billing.SkuState;
import app.ui.MainFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one connection to Google Play Billing. It keeps the store's details of every known
 * product (productDetailsMap, one SkuRefreshObserver per product id) and a purchase state per
 * product, and passes every purchase the store reports through processPurchaseList: products in
 * the auto-consume list are consumed, others acknowledged. PurchaseResponseHandler takes over
 * when either finishes; newPurchases and consumedPurchases then carry the product ids.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "TrivialDrive:" + BillingDataSource.class.getSimpleName();
    // Waits before reconnecting, doubled after each failed try up to 15 minutes.
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    /**
     * 15 minutes is 900000 ms. Starting from 1 s, the waits run 1, 2, 4 up to 512 s; doubling 512
     * s gives 1024 s, which is capped to 900 s from then on.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L;
    // Matches the four-hour window of SkuRefreshObserver.
    private static final long SKU_DETAILS_REQUERY_TIME = 14400000L;

    /**
     * volatile, so a reference written on one thread is seen by others.
     */
    public static volatile BillingDataSource instance;

    public final BillingClient billingClient;
    /**
     * Arrays.asList gives a fixed-size list, so adding to these throws. A null array becomes an
     * empty list instead.
     */
    public final List<String> knownInappSkus;
    public final List<String> knownSubscriptionSkus;
    /**
     * Completed purchases of these products are consumed rather than acknowledged, which lets the
     * store sell them again.
     */
    public final Set<String> knownAutoConsumeSkus;
    /**
     * Keys are fixed in the constructor. A product id not present here is logged and ignored by
     * setSkuState and skipped by processPurchaseList.
     */
    public final Map<String, MutableLiveData<SkuState>> skuStateMap = new HashMap<>();
    /**
     * Same keys as skuStateMap. Each value is a SkuRefreshObserver that the detail queries post
     * into.
     */
    public final Map<String, MutableLiveData<ProductDetails>> productDetailsMap = new HashMap<>();
    /**
     * consumePurchase skips any purchase already in this set, so a purchase reported twice gets
     * only one consume call.
     */
    public final Set<Purchase> consumptionsInProcess = new HashSet<>();
    public final SkuSourceMediator newPurchases = new SkuSourceMediator();
    public final MutableLiveData<List<String>> consumedPurchases = new MutableLiveData<>();
    /**
     * onPurchasesUpdated posts false at the end of every result, whatever its code.
     */
    public final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>();
    // Starts older than the requery window, so the first observer of a product's details queries.
    public long lastSkuQueryTime = -SKU_DETAILS_REQUERY_TIME - 1L;
    /**
     * Delay before the next reconnect try. It returns to one second after a successful setup.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Bound to the main looper, so delayed reconnects run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A null array for any of the three lists is treated as empty. The maps are filled before the
     * client is built and connected, so no callback can find them empty. enablePendingPurchases
     * lets PENDING purchases be reported; setSkuStateFromPurchase maps them to SKU_STATE_PENDING.
     */
    public BillingDataSource(Context application, String[] inAppSkus, String[] subscriptionSkus, String[] autoConsumeSkus) {
        knownInappSkus = inAppSkus == null ? new ArrayList<>() : Arrays.asList(inAppSkus);
        knownSubscriptionSkus = subscriptionSkus == null ? new ArrayList<>() : Arrays.asList(subscriptionSkus);
        knownAutoConsumeSkus = new HashSet<>();
        if (autoConsumeSkus != null) {
            knownAutoConsumeSkus.addAll(Arrays.asList(autoConsumeSkus));
        }
        addSkuLiveData(knownInappSkus);
        addSkuLiveData(knownSubscriptionSkus);
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    /**
     * A product id listed both as in-app and as a subscription gets new live data the second time,
     * replacing the first entry.
     */
    private void addSkuLiveData(List<String> skus) {
        for (String sku : skus) {
            skuStateMap.put(sku, new MutableLiveData<>());
            productDetailsMap.put(sku, new SkuRefreshObserver(this));
        }
    }

    /**
     * On success the backoff goes back to its start, and product details and owned purchases are
     * fetched. Any other code schedules another connection attempt.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            querySkuDetails();
            refreshPurchases();
        } else {
            retryBillingServiceConnection();
        }
    }

    /**
     * A dropped connection uses the same backoff as a failed setup, continuing from the current
     * delay.
     */
    @Override
    public void onBillingServiceDisconnected() {
        retryBillingServiceConnection();
    }

    /**
     * Schedules a try with the current delay, then doubles the delay for the next failure. After
     * three failures the waits were 1 s, 2 s and 4 s, and the next is 8 s.
     */
    private void retryBillingServiceConnection() {
        handler.postDelayed(() -> billingClient.startConnection(this), reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /** Asks the store for the details of every known product; each answer goes to its live data. */
    public void querySkuDetails() {
        // The two requests are independent and asynchronous, so their answers can arrive in either
        // order.
        queryProductDetails(knownInappSkus, BillingClient.ProductType.INAPP);
        queryProductDetails(knownSubscriptionSkus, BillingClient.ProductType.SUBS);
    }

    private void queryProductDetails(List<String> skus, String productType) {
        // An empty group sends no request, so it never refreshes lastSkuQueryTime.
        if (skus.isEmpty()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(productType).build());
        }
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "onProductDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        return;
                    }
                    // Set on any OK answer, even one with a null list, because it comes before the
                    // null check.
                    lastSkuQueryTime = SystemClock.elapsedRealtime();
                    if (productDetailsList == null) {
                        return;
                    }
                    for (ProductDetails productDetails : productDetailsList) {
                        // Details are matched to live data by product id. An id the store returns
                        // that was never registered is only logged.
                        MutableLiveData<ProductDetails> detailsLiveData = productDetailsMap.get(productDetails.getProductId());
                        if (detailsLiveData == null) {
                            Log.e(TAG, "Unknown product: " + productDetails.getProductId());
                        } else {
                            // postValue is used because the callback may arrive off the main
                            // thread. If several values are posted before the main thread runs,
                            // only the last is delivered.
                            detailsLiveData.postValue(productDetails);
                        }
                    }
                });
    }

    /** Asks the store for the purchases it holds; PurchasesResponseHandler hands them to processPurchaseList. */
    public void refreshPurchases() {
        // One query per product type. The handler's second argument tells which type answered: 0
        // for in-app, 1 for subscriptions.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseHandler(this, 0));
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseHandler(this, 1));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (list != null) {
                    // skusToUpdate is null here, so no product is reset to unpurchased by a
                    // purchase-flow result.
                    processPurchaseList(list, null);
                } else {
                    Log.d(TAG, "Null purchase list returned from OK response");
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: user canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // A purchase not consumed yet: fetch it so that it is consumed and handed on now.
                Log.i(TAG, "onPurchasesUpdated: the user already owns this item");
                refreshPurchases();
                break;
            default:
                Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
        // Posted for every outcome, including cancel and errors, so the flow always reads as
        // ended.
        billingFlowInProcess.postValue(Boolean.FALSE);
    }

    /**
     * Sets the state of every product in the list from the store's report; products of
     * skusToUpdate that the report does not name become unpurchased. A completed purchase is
     * consumed (auto-consume products) or acknowledged, but only while the status screen's handler
     * exists to upload it when that finishes; otherwise it stays with the store and is handled at
     * a later query.
     */
    public void processPurchaseList(List<Purchase> purchases, List<String> skusToUpdate) {
        // Gathers every known product named by any purchase in the list, whatever its state, so
        // the reset below leaves those products out.
        Set<String> updatedSkus = new HashSet<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                boolean consumable = false;
                for (String sku : purchase.getProducts()) {
                    // Unknown ids are left out of both sets, but setSkuStateFromPurchase below
                    // still tries them, and setSkuState logs them a second time.
                    if (!skuStateMap.containsKey(sku)) {
                        Log.e(TAG, "Unknown product " + sku + " in a purchase");
                        continue;
                    }
                    updatedSkus.add(sku);
                    // One auto-consume product makes the whole purchase consumable. For example, a
                    // purchase of products a and b where only b is auto-consume is consumed.
                    consumable |= knownAutoConsumeSkus.contains(sku);
                }
                // State is posted for every purchase, pending or not, before the consume and
                // acknowledge check.
                setSkuStateFromPurchase(purchase);
                // Pending or unspecified purchases, and every purchase while MainFragment.handler
                // is null, only get their state posted.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || MainFragment.handler == null) {
                    continue;
                }
                if (consumable) {
                    // Consumption does not look at isAcknowledged; consumePurchase guards against
                    // repeats instead.
                    consumePurchase(purchase);
                } else if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            new PurchaseResponseHandler(this, purchase));
                }
            }
        }
        // For example, skusToUpdate [a, b, c] with purchases naming only b sets a and c to
        // SKU_STATE_UNPURCHASED and leaves b as posted above.
        if (skusToUpdate != null) {
            for (String sku : skusToUpdate) {
                if (!updatedSkus.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    private void consumePurchase(Purchase purchase) {
        // Duplicates are decided by Purchase's equals and hashCode. While a consume is in flight,
        // a second report of the same purchase makes no second call.
        if (consumptionsInProcess.contains(purchase)) {
            return;
        }
        consumptionsInProcess.add(purchase);
        billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new PurchaseResponseHandler(this, purchase));
    }

    /**
     * PENDING maps to pending, PURCHASED to purchased or purchased-and-acknowledged, and any other
     * state to unpurchased. The same state goes to every product of the purchase.
     */
    private void setSkuStateFromPurchase(Purchase purchase) {
        SkuState state;
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PENDING:
                state = SkuState.SKU_STATE_PENDING;
                break;
            case Purchase.PurchaseState.PURCHASED:
                state = purchase.isAcknowledged() ? SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED : SkuState.SKU_STATE_PURCHASED;
                break;
            default:
                state = SkuState.SKU_STATE_UNPURCHASED;
        }
        for (String sku : purchase.getProducts()) {
            setSkuState(sku, state);
        }
    }

    /**
     * Uses postValue, so billing callbacks may call this on any thread. Unknown ids are logged and
     * dropped.
     */
    public void setSkuState(String sku, SkuState state) {
        MutableLiveData<SkuState> skuState = skuStateMap.get(sku);
        if (skuState == null) {
            Log.e(TAG, "Unknown product " + sku + " when setting its state");
            return;
        }
        skuState.postValue(state);
    }
}
