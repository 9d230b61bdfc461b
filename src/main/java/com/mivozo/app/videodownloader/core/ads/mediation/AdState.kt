package com.mivozo.app.videodownloader.core.ads.mediation

/** States the ad helpers post besides their numbered load results. */
object AdState {
    /** The in-app interval has run out: time to get the next in-app ad. */
    const val AD_SHOW_REQUEST = 1
}
