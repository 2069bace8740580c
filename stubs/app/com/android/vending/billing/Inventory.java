// Part of the in-app billing v3 stand-in (see IabHelper): the products and purchases the store
// reported.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    synchronized void add(SkuDetails details, Purchase purchase) {
        skuMap.put(details.getSku(), details);
        if (purchase != null) {
            purchaseMap.put(purchase.getSku(), purchase);
        }
    }

    synchronized void clear() {
        skuMap.clear();
        purchaseMap.clear();
    }

    /**
     * Queries get a copy, so a later clearStore leaves a delivered inventory unchanged.
     */
    synchronized Inventory copy() {
        Inventory inventory = new Inventory();
        inventory.skuMap.putAll(skuMap);
        inventory.purchaseMap.putAll(purchaseMap);
        return inventory;
    }
}
