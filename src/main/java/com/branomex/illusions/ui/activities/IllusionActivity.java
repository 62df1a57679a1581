/*
 * Full-screen viewer for one illusion: it reads the image id passed by the list screen and loads
 * the matching drawable asset into its image view with Glide. After its first resume, it closes
 * itself whenever any shared preference changes. The preference listener is added in onResume and
 * removed only in onDestroy, and back navigation plays the shared-element return transition.
 */
package com.branomex.illusions.ui.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.branomex.illusions.App;
import com.branomex.illusions.R;
import com.branomex.illusions.utils.BitmapUtils;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Objects;

public class IllusionActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private AppCompatImageView mImageView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_illustration);
        mApp = (App) getApplicationContext();
        mPrefs = App.getPreferences();
        // requireNonNull makes a launch without extras fail immediately; if extras exist but lack
        // the key, getInt yields 0.
        initViews(Objects.requireNonNull(getIntent().getExtras()).getInt("OBJECT_IMAGE_ID"));
    }

    private void initViews(Integer imageId) {
        mImageView = findViewById(R.id.illusion_image_view);
        try {
            // The asset name is the id's decimal text, so id 12 loads the asset named "12".
            Drawable drawable = BitmapUtils.getDrawableAsset(this, String.valueOf(imageId));
            Glide.with(this)
                    .load(drawable)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .into(mImageView);
        } catch (Exception | OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPrefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPrefs.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change closes the viewer, not just specific ones.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }
}
