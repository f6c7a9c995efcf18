// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing): one purchase as
// the store reports it. Two reports of the same purchase (same token) are equal.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String orderId;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseToken;
    private final String signature;
    private final boolean acknowledged;

    /**
     * Package-private here; the library's public constructor takes the purchase JSON and its
     * signature.
     */
    Purchase(String orderId, String productId, long purchaseTime, String purchaseToken, String signature, boolean acknowledged) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.acknowledged = acknowledged;
    }

    Purchase acknowledged() {
        return new Purchase(orderId, productId, purchaseTime, purchaseToken, signature, true);
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Always one product here, where the library's list may hold several.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    /** Only completed purchases are made here, never pending ones. */
    public int getPurchaseState() {
        // The library can also report PENDING or UNSPECIFIED_STATE.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && ((Purchase) o).purchaseToken.equals(purchaseToken);
    }

    @Override
    public int hashCode() {
        return purchaseToken.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase{" + orderId + ", " + productId + ", acknowledged=" + acknowledged + "}";
    }
}
