// Plain stand-in for the Google Mobile Ads SDK, which the package registry here does not serve in a
// usable version. No ad server exists here: nothing is ever fetched or shown. It holds only the
// members the app calls.
package com.google.android.gms.ads;

/** Controls a native ad's video; it only records the mute state. */
public final class VideoController {
    private boolean muted;

    public void mute(boolean mute) {
        this.muted = mute;
    }
}
