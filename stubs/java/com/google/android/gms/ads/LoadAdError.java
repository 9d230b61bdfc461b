// Plain stand-in for the Google Mobile Ads SDK, which the package registry here does not serve in a
// usable version. No ad server exists here: nothing is ever fetched or shown. It holds only the
// members the app calls.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/** The error a failed load reports. */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, @NonNull String message, @NonNull String domain) {
        super(code, message, domain);
    }
}
