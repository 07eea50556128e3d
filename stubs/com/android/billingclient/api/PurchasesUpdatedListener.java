// Stand-in for Google Play Billing (Billing Library 8 API, not served by Maven Central): called members only.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
