// Stand-in for Google Play Billing (Billing Library 8 API, not served by Maven Central): called members only.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
