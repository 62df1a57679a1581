/*
 * Reads the sku and purchase token out of one purchase's JSON text.
 */
package com.branomex.illusions.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class Purchase
 * A purchase, read from the store's JSON data.
 */
public class Purchase {
   String mSku;
   String mToken;

   public Purchase(String jsonPurchaseInfo) throws JSONException {
      // Malformed JSON throws JSONException, while a missing key does not throw, because optString
      // falls back to its default.
      JSONObject o = new JSONObject(jsonPurchaseInfo);
      mSku = o.optString("productId");
      mToken = o.optString("purchaseToken");
   }

   public String getSku() {
      return mSku;
   }

   public String getToken() {
      return mToken;
   }
}
