/*
 * Main screen: it shows the illusions in a two-column grid, opens the viewer for a tapped or
 * random item, toggles background music through SoundService, and sells the "remove_ads" item
 * through IabHelper. A successful purchase runs a chain of asynchronous callbacks (purchase,
 * inventory query, then consume) that ends in setPremium(true). The activity recreates on a
 * KEY_PREMIUM preference change, and onCreate then hides the banner and the ads button instead of
 * loading an ad. Music starts from onCreate when the sound preference is on and stops when the
 * service is stopped in onDestroy.
 */
package com.branomex.illusions.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.branomex.illusions.App;
import com.branomex.illusions.R;
import com.branomex.illusions.billing.IabHelper;
import com.branomex.illusions.service.SoundService;
import com.branomex.illusions.ui.adapters.IllusionListAdapter;
import com.branomex.illusions.ui.views.InsetDecoration;
import com.branomex.illusions.utils.ConstUtils;
import com.branomex.illusions.utils.InternetUtils;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class IllusionListActivity extends BaseActivity
        implements IllusionListAdapter.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {
    private IllusionListAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private InsetDecoration mInsetDecoration;

    private RecyclerView mRecyclerView;
    private AppCompatImageView mRandomImageView;
    private AppCompatImageView mSoundImageView;
    private AppCompatImageView mAdsImageView;
    private AdView mAdView;

    /**
     * Restored from and written to the saved state under LIST_POSITION; it starts at 0 on a fresh
     * launch.
     */
    private long mPosition = 0;
    private IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illustration_list);
        mPrefs = App.getPreferences();

        String base64EncodePublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt6zO9jxsyoBoIzjIWlRTdqN6GPv2QJVr8AwjeGMJ0SCIR1oKihIel/u+GvYyhohJuKcFJKAo+6LevpY/snaKrv8kX3lweTU4vwHqFZpR1H/8+dNAz3nhCb3cmpZoSgbIAwDDkxTgboomd4lyxOs+fXzzdxFJX6V7yxmqHNGuwZ51mycW2tX2zJekdj91UUEOlhE0PW8AvP6FypUoIPaU3/iYiuN0K62QYw/uy2p6vPtfPQGEkynDA+1KLwVqO4EpH6pMtXWSa6bhEMK13HWWmfgKktY+nMasMuu3HQ8CrCpWPBPYtH7dAT76KBLRMmcJkEOmbjDp5cP6JP6Hj7KxsQIDAQAB";
        // Created before initBilling, which starts setup on it; the key string is handed over
        // unchanged.
        mHelper = new IabHelper(this, base64EncodePublicKey);
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getLong("LIST_POSITION");
        }
        initBilling();
        // initViews must run before loadData and the ad code below, since it creates mAdapter and
        // finds mAdView and mAdsImageView.
        initViews();
        loadData();
        if (mPrefs.isSound()) {
            // setPackage names this app's package so the action-only intent can start
            // SoundService.
            Intent intent = new Intent(SoundService.ACTION_PLAY);
            intent.setPackage("com.branomex.illusions");
            startService(intent);
        }
        if (!mPrefs.getPremium()) {
            mAdView.loadAd(mAdRequest);
        } else {
            mAdView.setVisibility(View.GONE);
            mAdsImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.setEnabled();
        // Stays registered from every resume until onDestroy, so premium changes are seen even
        // while the screen is paused.
        mPrefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        mAdView.resume();
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPrefs.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        // Stopping the service triggers its onDestroy, which stops and releases the player.
        stopService(new Intent(this, SoundService.class));
        mAdView.destroy();
    }

    private void initViews() {
        mAdapter = new IllusionListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mGridLayoutManager = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        mInsetDecoration = new InsetDecoration(this);

        mRandomImageView = findViewById(R.id.random_image_view);
        mSoundImageView = findViewById(R.id.sound_image_view);
        mAdsImageView = findViewById(R.id.ads_image_view);
        mRecyclerView = findViewById(R.id.illusion_list_recycler_view);
        mAdView = findViewById(R.id.banner_story_list_adview);
        // Keeps up to NUMBER_OF_ILLUSIONS item views cached, one per illusion, so scrolling back
        // does not rebind them.
        mRecyclerView.setItemViewCacheSize(ConstUtils.NUMBER_OF_ILLUSIONS);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(mInsetDecoration);
        mRecyclerView.setAdapter(mAdapter);

        // The icon mirrors the stored sound flag; onClick flips both together.
        mSoundImageView.setImageDrawable(ContextCompat.getDrawable(this, mPrefs.isSound() ? R.drawable.ic_sound : R.drawable.ic_sound_no));
        mRandomImageView.setOnClickListener(this);
        mSoundImageView.setOnClickListener(this);
        mAdsImageView.setOnClickListener(this);
    }

    private void loadData() {
        mAdapter.notifyDataSetChanged();
    }

    private int getRandomIllusionPosition() {
        // Returns a value from 0 through NUMBER_OF_ILLUSIONS - 1, used directly as the image id.
        return new Random().nextInt(ConstUtils.NUMBER_OF_ILLUSIONS);
    }

    /**
     * Starts the consume chain: the inventory query answers in mReceivedInventoryListener, which
     * consumes the remove_ads purchase and reports to mConsumeFinishedListener.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            (purchase, result) -> {
                // Only a successful consume marks the user premium; a failure shows the
                // payment-denied toast and leaves ads on.
                if (result.isSuccess()) {
                    mPrefs.setPremium(true);
                } else {
                    Toast.makeText(IllusionListActivity.this, R.string.payment_denied_error, Toast.LENGTH_LONG).show();
                }
            };

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = (result, inventory) -> {
        if (result.isSuccess()) {
            mHelper.consumeAsync(inventory.getPurchase("remove_ads"), mConsumeFinishedListener);
        } else {
            Toast.makeText(IllusionListActivity.this, R.string.payment_denied_error, Toast.LENGTH_LONG).show();
        }
    };

    private void initBilling() {
        try {
            // Setup completes asynchronously and its outcome is only logged; an exception thrown
            // while starting it is caught and logged as well, so onCreate continues either way.
            mHelper.startSetup(result -> {
                if (!result.isSuccess()) {
                    Log.d("TAG", "In-app Billing setup failed: " +
                            result);
                } else {
                    Log.d("TAG", "In-app Billing is set up OK");
                }
            });
        } catch (Exception e) {
            Log.e("TAG", "In-app Billing set up error");
        }
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = (result, purchase) ->
    {
        // 7: item already owned
        if (result.getResponse() == 7) {
            // Premium is granted without consuming, and recreate rebuilds the screen so onCreate
            // hides the ads.
            mPrefs.setPremium(true);
            Toast.makeText(IllusionListActivity.this, R.string.payment_already_done, Toast.LENGTH_LONG).show();
            recreate();
        } else {
            // A purchase of any other SKU, or none at all, counts as denied.
            if (purchase != null && purchase.getSku().equals("remove_ads")) {
                consumeItem();
            } else {
                Toast.makeText(IllusionListActivity.this, R.string.payment_denied_error, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance at the result; only results it does not handle
        // go to the default implementation.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a KEY_PREMIUM change rebuilds the screen, so onCreate re-reads getPremium(); other
        // keys are ignored.
        if (key.equals("KEY_PREMIUM")) {
            super.recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("LIST_POSITION", mPosition);
    }

    @Override
    public void onClick(AppCompatImageView imageView, int position) {
        // Grid taps pass the adapter position as the image id and animate from the tapped
        // thumbnail.
        routeToAppropriatePage(IllusionActivity.class, imageView, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.random_image_view:
                routeToAppropriatePage(IllusionActivity.class, getRandomIllusionPosition());
                break;
            case R.id.sound_image_view:
                // The new state is computed once and used for the icon, the stored flag and the
                // service command, so all three agree.
                final boolean isSound = !mPrefs.isSound();
                runOnUiThread(() ->
                        mSoundImageView.setImageDrawable(ContextCompat.getDrawable(this,
                                isSound ? R.drawable.ic_sound : R.drawable.ic_sound_no)));
                mPrefs.setSound(isSound);
                if (isSound) {
                    Intent intent = new Intent(SoundService.ACTION_PLAY);
                    intent.setPackage("com.branomex.illusions");
                    startService(intent);
                } else {
                    Intent intent = new Intent(SoundService.ACTION_STOP);
                    intent.setPackage("com.branomex.illusions");
                    startService(intent);
                }
                break;
            case R.id.ads_image_view:
                // The purchase flow starts only when a connection is available; its outcome
                // arrives in mPurchaseFinishedListener.
                if (InternetUtils.hasConnection(this)) {
                    mHelper.launchPurchaseFlow(this, "remove_ads", 10001,
                            mPurchaseFinishedListener, "mypurchasetoken");
                } else {
                    Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
