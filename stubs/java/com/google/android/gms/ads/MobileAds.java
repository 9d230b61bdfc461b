// Plain stand-in for the Google Mobile Ads SDK, which the package registry here does not serve in a
// usable version. No ad server exists here: nothing is ever fetched or shown. It holds only the
// members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** SDK entry point. Initialisation always completes at once. */
public final class MobileAds {
    private MobileAds() {
    }

    /** Calls the listener, if any, on the main looper with an empty status. */
    public static void initialize(@Nullable Context context,
            @Nullable final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
