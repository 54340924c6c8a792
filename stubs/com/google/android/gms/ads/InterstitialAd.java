/* Stand-in for Google Mobile Ads' interstitial: it never loads an ad, so its listener is never called
 * and nothing is shown. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
