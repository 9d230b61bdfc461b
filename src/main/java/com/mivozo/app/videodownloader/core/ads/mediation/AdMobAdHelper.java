/*
 * Extends the general ad contract with native ads for search and exit screens; the search getter
 * may return null, while exit ads add validity checking and teardown.
 */
package com.mivozo.app.videodownloader.core.ads.mediation;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;

public interface AdMobAdHelper extends AdHelper {

    void loadSearchNativeAd(@NonNull Activity from);

    void loadExitNativeAd(@NonNull Activity from);

    boolean isExitNativeAdValid();

    NativeAd getExitNativeAd();

    @Nullable
    NativeAd getSearchNativeAd();

    void destroyExitNativeAd();

}
