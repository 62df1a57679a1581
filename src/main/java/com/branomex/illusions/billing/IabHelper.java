/*
 * Binds to the Play Store billing service and turns its answers into IabResult values handed to
 * listeners. startSetup must connect first, because every later store call goes through call(),
 * which reports response 3 while no service is bound and 6 for any other exception. Failures
 * therefore reach listeners as results instead of being thrown. A purchase spans two calls:
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult matches them
 * when the result returns. Despite their names, the inventory and consume methods call the store
 * and their listener before returning.
 */
package com.branomex.illusions.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.branomex.illusions.billing.util.IabException;
import com.branomex.illusions.billing.util.IabResult;
import com.branomex.illusions.billing.util.Inventory;
import com.branomex.illusions.billing.util.Purchase;

import java.util.concurrent.Callable;

public class IabHelper {
    private static final String INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private final Context mContext;
    /**
     * Null until setup connects, and null again after a failed support check or a disconnect.
     */
    private IInAppBillingService mService;
    /**
     * Set together with mPurchaseListener only when a buy intent is started, and read by
     * handleActivityResult.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires from Android
        // 5.0 on.
        intent.setPackage("com.android.vending");
        mContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // A non-zero support answer drops the service, so every later call fails with
                // response 3.
                IabResult result = call(() -> new IabResult(
                        mService.isBillingSupported(3, mContext.getPackageName(), INAPP), "Billing support"));
                if (!result.isSuccess()) {
                    mService = null;
                }
                // The listener is called only from here, so if the service never connects it is
                // never called.
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result = call(() -> {
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
            // The request code and listener are kept only when the store offers a buy intent; the
            // result then arrives in that activity's onActivityResult under requestCode.
            if (buy.getInt(RESPONSE_CODE) == 0) {
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                PendingIntent intent = buy.getParcelable("BUY_INTENT");
                activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            }
            return new IabResult(buy.getInt(RESPONSE_CODE), "Buy " + sku);
        });
        // On success the listener waits for handleActivityResult; on failure, such as 7 from the
        // store, it is called now with a null purchase.
        if (!result.isSuccess()) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // False tells the caller that this result is not a purchase pending in this helper.
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        // The listener is cleared before the callback, so a repeated result is delivered only
        // once.
        mPurchaseListener = null;
        // A cancelled result or missing data gives 1; RESULT_OK with data but no RESPONSE_CODE
        // extra gives 0.
        int response = resultCode != Activity.RESULT_OK || data == null ? 1 : data.getIntExtra(RESPONSE_CODE, 0);
        Purchase purchase = null;
        try {
            if (response == 0) {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            }
        } catch (Exception e) {
            // Unparsable purchase data turns the outcome into 6 with a null purchase.
            response = 6;
        }
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // The inventory is passed on even on failure, when it may hold only the purchases parsed
        // before the error.
        Inventory inventory = new Inventory();
        listener.onQueryInventoryFinished(call(() -> {
            Bundle owned = mService.getPurchases(3, mContext.getPackageName(), INAPP, null);
            for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                inventory.addPurchase(new Purchase(data));
            }
            // A bundle without RESPONSE_CODE reads as 0, which counts as success.
            return new IabResult(owned.getInt(RESPONSE_CODE), "Inventory");
        }), inventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, call(() -> new IabResult(
                mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken()), "Consume")));
    }

    /** No store bound, a store error or bad data end in a failed result. */
    private IabResult call(Callable<IabResult> storeCall) {
        try {
            if (mService == null) {
                throw new IabException(3, "Billing is not set up");
            }
            return storeCall.call();
        } catch (IabException e) {
            return e.getResult();
        } catch (Exception e) {
            return new IabResult(6, e.toString());
        }
    }
}
