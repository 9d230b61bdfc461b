package com.mivozo.app.videodownloader.core.ads

import androidx.fragment.app.Fragment

/** The activity that shows the full-screen ads for its screens. */
interface AdsActivity {
    fun showOpenAppAd()

    fun inAppAdValid(): Boolean

    fun showInAppAd()
}

fun Fragment.adsActivity() = requireActivity() as AdsActivity
