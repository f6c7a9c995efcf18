// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing). It plays an
// account that pays for nothing: it has no purchases and every billing flow ends cancelled, unless
// a test calls approveNextPurchase() (the next flow ends with the product bought).
// A bought product stays owned until it is consumed. Callbacks come on the main thread, after the
// call that caused them, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /**
     * Only five of the library's codes exist here; no result carries others such as
     * SERVICE_UNAVAILABLE.
     */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The store's side: purchases not yet consumed, and how many coming flows a test approved. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<String> ownedTypes = new ArrayList<>();
    private static int approvals;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the context, which the library uses to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in the library it turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /**
     * Always succeeds and never calls onBillingServiceDisconnected, while the library's connection
     * to the Play service can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * Answers with details for every id asked, known or not; the library returns only products set
     * up in the Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (ownedTypes.get(i).equals(params.productType)) {
                    list.add(owned.get(i));
                }
            }
        }
        post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    /** Opens the flow (answers OK); how it ends comes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown and the activity is ignored; the outcome depends only on
        // ownership and the approval count.
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "Product details are required.");
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        final BillingResult end;
        final List<Purchase> bought;
        synchronized (owned) {
            if (findOwned(product.getProductId()) >= 0) {
                end = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                bought = null;
            } else if (approvals > 0) {
                approvals--;
                bought = new ArrayList<>();
                bought.add(addOwned(product.getProductId(), product.getProductType()));
                end = result(BillingResponseCode.OK, "");
            } else {
                end = result(BillingResponseCode.USER_CANCELED, "User canceled.");
                bought = null;
            }
        }
        post(() -> listener.onPurchasesUpdated(end, bought));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            int i = findToken(params.purchaseToken);
            if (i >= 0) {
                owned.set(i, owned.get(i).acknowledged());
                code = BillingResponseCode.OK;
            }
        }
        final int resultCode = code;
        post(() -> ackListener.onAcknowledgePurchaseResponse(result(resultCode, resultCode == BillingResponseCode.OK ? "" : "Item not owned.")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            int i = findToken(params.purchaseToken);
            if (i >= 0) {
                owned.remove(i);
                ownedTypes.remove(i);
                code = BillingResponseCode.OK;
            }
        }
        final int resultCode = code;
        post(() -> consumeListener.onConsumeResponse(result(resultCode, resultCode == BillingResponseCode.OK ? "" : "Item not owned."), params.purchaseToken));
    }

    private static int findOwned(String productId) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getProducts().contains(productId)) {
                return i;
            }
        }
        return -1;
    }

    private static int findToken(String token) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(token)) {
                return i;
            }
        }
        return -1;
    }

    /** A new completed, unacknowledged purchase with its own order id, token and signature. */
    private static Purchase addOwned(String productId, String productType) {
        SecureRandom random = new SecureRandom();
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
        String token = UUID.randomUUID().toString() + "." + UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        String signature;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((orderId + productId + time + token).getBytes(StandardCharsets.UTF_8));
            // A Base64 SHA-256 hash, not a signature checkable with the app's Play public key as
            // the library's are.
            signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(orderId, productId, time, token, signature, false);
        owned.add(purchase);
        ownedTypes.add(productType);
        return purchase;
    }

    // ---- Calls for tests only ----

    /** Lets the next billing flow end with its product bought, instead of cancelled. */
    public static void approveNextPurchase() {
        synchronized (owned) {
            approvals++;
        }
    }

    /** The purchases not consumed yet. */
    public static List<Purchase> ownedPurchases() {
        synchronized (owned) {
            return new ArrayList<>(owned);
        }
    }
}
