// Stand-in for the Google Play store behind the billing stand-in: products come from catalogue.tsv
// beside this file; purchases stay owned until consumed. It answers unpaid: nothing here sets paid.
package com.android.billingclient.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class PlayStore {
    static boolean paid;
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static final List<BillingClient> connections = new ArrayList<>();
    private static Map<String, ProductDetails> catalogue;

    private PlayStore() {}

    /** Lines of productId, title, description, price in micros and currency, split by tabs. */
    static synchronized Map<String, ProductDetails> catalogue() {
        if (catalogue == null) {
            Map<String, ProductDetails> products = new LinkedHashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PlayStore.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isBlank() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    products.put(f[0], new ProductDetails(f[0], f[1], f[2], Long.parseLong(f[3]), f[4]));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            catalogue = Collections.unmodifiableMap(products);
        }
        return catalogue;
    }

    static boolean owns(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every call succeeds at once and records the purchase as owned under fresh random ids, unlike
     * Play, where the user goes through a purchase flow that can be cancelled or fail.
     */
    static Purchase buy(String productId) {
        Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), UUID.randomUUID().toString(), productId);
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }
}
