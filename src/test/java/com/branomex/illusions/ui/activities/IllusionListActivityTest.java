/*
 * Drives the illusion list through taps on grid items, the random button, the saved language and
 * the remove-ads purchase. Store behaviour comes from StandInStore variants handed to
 * StartTest.launch, or null for no store. paidStore is a store that accepts the buy, so the app's
 * consume path can be checked.
 */
package com.branomex.illusions.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.StandInStore;
import com.branomex.illusions.App;
import com.branomex.illusions.R;
import com.branomex.illusions.StartTest;
import com.branomex.illusions.utils.BitmapUtils;
import com.branomex.illusions.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IllusionListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = App.getPreferences();

    /** Test code only: a store that answers paid. */
    private final StandInStore paidStore = new StandInStore() {
        // The sku is recorded under the token that the test's result data names, so the app's
        // later consume of that token succeeds.
        @Override
        public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
            owned.put("token", sku);
            Bundle bundle = new Bundle();
            // No RESPONSE_CODE is put, which reads as 0, so IabHelper launches this intent;
            // FLAG_IMMUTABLE is needed from Android 12 on.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    };

    /**
     * Takes the next started activity off the queue, checks that it is IllusionActivity and
     * returns its image id, or -1 when the extra is missing.
     */
    private static int opened(Activity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(IllusionActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("OBJECT_IMAGE_ID", -1);
    }

    @Test
    public void aTapOpensThatIllusionOnceUntilTheListIsBack() throws Exception {
        var list = StartTest.launch(null);
        ViewGroup grid = list.get().findViewById(R.id.illusion_list_recycler_view);
        grid.getChildAt(3).performClick();
        grid.getChildAt(4).performClick();
        // Only the first of the two taps opens an illusion, and nothing else is queued.
        assertEquals(3, opened(list.get()));
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        // Pausing and resuming the list is expected to allow taps again.
        list.pause().resume();
        grid.getChildAt(4).performClick();
        assertEquals(4, opened(list.get()));

        var illusion = Robolectric.buildActivity(IllusionActivity.class,
                new Intent().putExtra("OBJECT_IMAGE_ID", 3)).setup().get();
        ImageView image = illusion.findViewById(R.id.illusion_image_view);
        // Waits up to about two seconds for the image to be set.
        StartTest.idleUntil(() -> image.getDrawable() != null);
        var expected = (BitmapDrawable) BitmapUtils.getDrawableAsset(illusion, "3");
        // A single pixel at (100, 100) is taken to show that the whole picture is asset 3.
        assertEquals(expected.getBitmap().getPixel(100, 100),
                ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(100, 100));
        // A change to the sound preference is expected to finish the illusion screen.
        prefs.setSound(false);
        assertTrue(illusion.isFinishing());
    }

    @Test
    public void theRandomButtonOpensAnIllusionInRange() throws Exception {
        var list = StartTest.launch(null).get();
        list.findViewById(R.id.random_image_view).performClick();
        int id = opened(list);
        // 44 is NUMBER_OF_ILLUSIONS, so valid ids run from 0 to 43.
        assertTrue(id >= 0 && id < 44);
    }

    @Test
    public void theSavedLanguageReachesTheScreens() throws Exception {
        // commit writes synchronously, so the value is stored before the activity reads it.
        prefs.getSharedPreferences().edit().putString("KEY_LANGUAGE", "de").commit();
        var list = StartTest.launch(null).get();
        assertEquals("de", list.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aPaidPurchaseIsConsumedAndTheListComesBackWithoutAds() throws Exception {
        var list = StartTest.launch(paidStore);
        list.get().findViewById(R.id.ads_image_view).performClick();
        // For the helper to take this result, 10001 must equal the request code the list gave
        // launchPurchaseFlow.
        shadowOf(list.get()).callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra(
                "INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\",\"purchaseToken\":\"token\"}"));
        StartTest.idleUntil(() -> true);
        // 8 shows that the token was already removed, meaning the app consumed it; otherwise this
        // call would remove it.
        assertEquals(8, paidStore.consumePurchase(3, "", "token"));
        assertEquals(View.GONE, list.get().findViewById(R.id.banner_story_list_adview).getVisibility());
        assertEquals(View.GONE, list.get().findViewById(R.id.ads_image_view).getVisibility());
    }

    private static void tapAds(StandInStore store, int message) throws Exception {
        var list = StartTest.launch(store).get();
        list.findViewById(R.id.ads_image_view).performClick();
        assertEquals(list.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherwiseThePurchaseEndsInItsMessage() throws Exception {
        // With no store, or with one that declines with 1, the buy ends in the denied message and
        // premium stays off.
        tapAds(null, R.string.payment_denied_error);
        tapAds(new StandInStore(), R.string.payment_denied_error);
        assertFalse(prefs.getPremium());
        // A store already holding remove_ads answers 7, and the app reports the purchase as done
        // and turns premium on.
        tapAds(new StandInStore() {{ owned.put("t", "remove_ads"); }}, R.string.payment_already_done);
        assertTrue(prefs.getPremium());

        // Without an active network, the no-internet message wins even with a paying store.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapAds(paidStore, R.string.no_internet_connection);
    }
}
