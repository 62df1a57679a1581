// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain view that keeps the request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }

    /**
     * These are empty here, while the SDK's AdView pauses, resumes and frees its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
