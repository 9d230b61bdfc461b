// Plain stand-in for the Google Mobile Ads SDK, which the package registry here does not serve in a
// usable version. No ad server exists here: nothing is ever fetched or shown. It holds only the
// members the app calls.
package com.google.android.gms.ads.interstitial;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.FullScreenContentCallback;

/** A loaded interstitial ad. None is ever made here. */
public abstract class InterstitialAd {
    @Nullable
    private FullScreenContentCallback fullScreenContentCallback;

    @Nullable
    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }
}
