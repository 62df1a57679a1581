// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the type of a field.
package com.google.android.gms.ads;

public class InterstitialAd {
}
