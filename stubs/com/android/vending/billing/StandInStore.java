// Stand-in for the Play Store's billing service: it lists and consumes the purchases it holds;
// a buy is declined (unpaid), or answers 7 for a sku already owned.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StandInStore extends IInAppBillingService.Stub {
    /** sku by purchase token */
    protected final Map<String, String> owned = new HashMap<>();

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        // No BUY_INTENT is ever returned, unlike the real service, which sends one with response 0
        // for a sku that can be bought.
        bundle.putInt("RESPONSE_CODE", owned.containsValue(sku) ? 7 : 1);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        owned.forEach((token, sku) -> data.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}"));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
