/*
 * Collects purchases keyed by their sku.
 */
package com.branomex.illusions.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * @class Inventory
 * The user's purchases by sku.
 */
public class Inventory {
   Map<String, Purchase> mPurchaseMap = new HashMap<>();

   public Purchase getPurchase(String sku) {
      return mPurchaseMap.get(sku);
   }

   public void addPurchase(Purchase purchase) {
      // A later purchase with the same sku replaces the earlier one; an sku that was never added
      // gives null.
      mPurchaseMap.put(purchase.getSku(), purchase);
   }
}
