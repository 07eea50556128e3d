// Stand-in for Google Play Billing (Billing Library 8 API, not served by Maven Central; a billing
// service): called members only, answered by the in-memory PlayStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {}
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");

    private final PurchasesUpdatedListener purchasesListener;
    boolean ready;
    BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The context is ignored here; the real builder needs it to bind to the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** The store always answers; the listener hears of it at once. */
    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        ready = true;
        PlayStore.connections.add(this);
        listener.onBillingSetupFinished(OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = PlayStore.catalogue().get(product.productId);
            if (details != null) {
                found.add(details);
            }
        }
        listener.onProductDetailsResponse(OK, new QueryProductDetailsResult(found));
    }

    /** The flow opens; unpaid, the user cancels it; paid, the product is bought unless already owned. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first product is read and the activity is unused. No purchase screen opens: the
        // outcome reaches the purchases listener before this returns, and the call always returns
        // OK.
        String productId = params.products.get(0).productDetails.getProductId();
        if (!PlayStore.paid) {
            purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        } else if (PlayStore.owns(productId)) {
            purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned: " + productId), null);
        } else {
            List<Purchase> bought = new ArrayList<>();
            bought.add(PlayStore.buy(productId));
            purchasesListener.onPurchasesUpdated(OK, bought);
        }
        return OK;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = PlayStore.owned.remove(params.purchaseToken) != null
                ? OK
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        listener.onConsumeResponse(result, params.purchaseToken);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(OK, new ArrayList<>(PlayStore.owned.values()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
