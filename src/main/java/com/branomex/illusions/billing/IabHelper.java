package com.branomex.illusions.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.branomex.illusions.billing.util.IabException;
import com.branomex.illusions.billing.util.IabResult;
import com.branomex.illusions.billing.util.Inventory;
import com.branomex.illusions.billing.util.Purchase;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (API 3). Listeners hear on the main thread.
 */
public class IabHelper {
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    private static final int ITEM_NOT_OWNED = 8;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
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

    private interface StoreCall {
        IabResult run() throws IabException, RemoteException, JSONException, IntentSender.SendIntentException;
    }

    /** The public key is the app's store key; purchases are not checked against it. */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result = call(() -> new IabResult(
                        mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP), "Billing support"));
                if (!result.isSuccess()) {
                    mService = null;
                }
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "No billing service"));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result = call(() -> {
            Bundle buyIntent = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntent.getInt(RESPONSE_CODE);
            if (response == 0) {
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            }
            return new IabResult(response, "Buy intent for " + sku);
        });
        if (!result.isSuccess()) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /** Hands the purchase screen's answer to the purchase listener; false if it is not the purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        Purchase[] purchase = new Purchase[1];
        IabResult result = call(() -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                throw new IabException(1, "Purchase canceled");
            }
            int response = data.getIntExtra(RESPONSE_CODE, 0);
            if (response == 0) {
                purchase[0] = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            }
            return new IabResult(response, "Purchase");
        });
        listener.onIabPurchaseFinished(result, purchase[0]);
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result = call(() -> {
                Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = owned.getInt(RESPONSE_CODE);
                if (response == 0) {
                    for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                        inventory.addPurchase(new Purchase(data));
                    }
                }
                return new IabResult(response, "Inventory");
            });
            mHandler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            IabResult result = purchase == null ? new IabResult(ITEM_NOT_OWNED, "Nothing to consume")
                    : call(() -> new IabResult(
                    mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken()), "Consume"));
            mHandler.post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }

    /** Runs a store call; no store bound, a store error or bad data end in a failed result. */
    private IabResult call(StoreCall storeCall) {
        try {
            if (mService == null) {
                throw new IabException(BILLING_UNAVAILABLE, "Billing is not set up");
            }
            return storeCall.run();
        } catch (IabException e) {
            return e.getResult();
        } catch (RemoteException | JSONException | IntentSender.SendIntentException e) {
            return new IabResult(ERROR, e.toString());
        }
    }
}
