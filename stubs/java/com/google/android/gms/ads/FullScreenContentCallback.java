// Plain stand-in for the Google Mobile Ads SDK, which the package registry here does not serve in a
// usable version. No ad server exists here: nothing is ever fetched or shown. It holds only the
// members the app calls.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/** Events of a full-screen ad. All do nothing unless overridden; nothing calls them here. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
