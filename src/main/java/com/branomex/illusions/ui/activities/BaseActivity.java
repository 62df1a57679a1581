/*
 * Base for the app's activities: it forces fullscreen, builds an ad request that subclasses load
 * into their ad views after calling super.onCreate, applies the saved language before resources
 * are read, and starts activities with an OBJECT_IMAGE_ID extra.
 */
package com.branomex.illusions.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.WindowManager;

import com.branomex.illusions.App;
import com.branomex.illusions.utils.LocaleUtils;
import com.branomex.illusions.utils.Prefs;
import com.google.android.gms.ads.AdRequest;

public abstract class BaseActivity extends AppCompatActivity {
    protected AdRequest mAdRequest;
    protected Prefs mPrefs;
    protected App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The two test-device registrations apply to every ad loaded with this request.
        mAdRequest = new AdRequest.Builder()
                .addTestDevice("1256D1DEB7D5EFD30FB6CF4FF56BAD53")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // attachBaseContext runs before onCreate, so this relies on App.onCreate having already
        // created the Prefs; the context returned by LocaleUtils.setLocale becomes the base for
        // later resource lookups.
        super.attachBaseContext(
                LocaleUtils.setLocale(newBase, App.getPreferences().getLanguage(), App.getPreferences()));
    }

    protected void routeToAppropriatePage(Class<?> targetActivityClass, AppCompatImageView imageView, Integer id) {
        Intent intent = new Intent(BaseActivity.this, targetActivityClass);
        intent.putExtra("OBJECT_IMAGE_ID", id);
        // The name "illusion" pairs imageView with the same-named view in the started activity for
        // the shared-element animation.
        startActivity(intent,
                ActivityOptionsCompat.
                        makeSceneTransitionAnimation(this, imageView, "illusion").toBundle());
    }

    protected void routeToAppropriatePage(Class<?> targetActivityClass, Integer id) {
        Intent intent = new Intent(BaseActivity.this, targetActivityClass);
        intent.putExtra("OBJECT_IMAGE_ID", id);
        startActivity(intent);
    }
}
