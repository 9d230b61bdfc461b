// Plain stand-in for the Google Mobile Ads SDK, which the package registry here does not serve in a
// usable version. No ad server exists here: nothing is ever fetched or shown. It holds only the
// members the app calls.
package com.google.android.gms.ads.initialization;

/** The status passed when initialisation completes. It has nothing to report here. */
public interface InitializationStatus {
}
