/*
 * Loads and shows AppLovin MAX ads: one banner view placed in a caller-supplied FrameLayout, plus
 * two interstitials, one for app open and one for in-app use. Each ad object is created on the
 * first load call, kept in a nullable field, and set back to null when its ad is hidden or fails
 * to load, so the next load call builds a new one. The in-app path is tied to the shared AdsTimer:
 * observeTimer subscribes timerObserver, a displayed in-app ad resets the timer, and destroy
 * unsubscribes and stops it.
 */
package com.mivozo.app.videodownloader.core.ads.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.PinkiePie
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.blankj.utilcode.util.LogUtils
import com.mivozo.app.videodownloader.core.ads.AdsTimer
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper

internal class ApplovinAdHelperImpl(
    private val context: Context,
    private val timer: AdsTimer,
    private val configHelper: ConfigHelper
) :
    AdHelperCore(), ApplovinAdHelper {

    /**
     * A null field means no ad object exists yet; each load method checks this before creating
     * one.
     */
    private var _bannerAd: MaxAdView? = null
    private var _inAppInterstitialAd: MaxInterstitialAd? = null
    private var _openInterstitialAd: MaxInterstitialAd? = null

    /**
     * adsHandler callbacks are cleared first, so a banner removal still queued by a load failure
     * is cancelled. The timer is then detached, stopped and has its countDownTimer dropped, and
     * all three ads are destroyed and nulled so later loads start fresh.
     */
    override fun destroy() {
        adsHandler.removeCallbacksAndMessages(null)
        timer.isFinished.removeObserver(timerObserver)
        timer.apply {
            stop()
            countDownTimer = null
        }
        LogUtils.d("Timer destroy")
        _bannerAd?.destroy()
        _bannerAd = null
        _openInterstitialAd?.destroy()
        _inAppInterstitialAd?.destroy()
        _openInterstitialAd = null
        _inAppInterstitialAd = null
    }

    /**
     * A missing interstitial gives false through the elvis. inBannerValid only checks that the
     * view exists, not that a banner has loaded.
     */
    override fun inAppAdValid() = (_inAppInterstitialAd?.isReady ?: false)
    override fun inBannerValid() = _bannerAd != null

    override fun init() {
        // The mediation provider is set before initializeSdk, and the completion callback is
        // empty, so nothing here waits for initialization.
        AppLovinSdk.getInstance(context).mediationProvider = "max"
        AppLovinSdk.initializeSdk(context) {
        }
    }

    override fun showOpenAppAd(activity: Activity) {
        // If the field is null, the safe call yields null and `== true` is false, so nothing is
        // shown.
        if (_openInterstitialAd?.isReady == true) {
            _openInterstitialAd?.let { PinkiePie.DianePie() }
        }
    }

    /**
     * The activity is used only when a new interstitial is built; an existing object is reused as
     * is.
     */
    override fun loadOpenAppAd(activity: Activity) {
        LogUtils.d("Start load Applovin open app ads")
        if (_openInterstitialAd == null) {
            _openInterstitialAd =
                MaxInterstitialAd("YOUR_APPLOVIN_OPEN_AD_UNIT_ID", activity).apply {
                    setListener(object : MaxAdListener {
                        override fun onAdLoaded(ad: MaxAd) {
                            LogUtils.d("Load Applovin open ad success")
                            // 2 = loaded
                            postStateEvent(2)
                        }

                        override fun onAdDisplayed(ad: MaxAd) {}

                        override fun onAdHidden(ad: MaxAd) {
                            // Clearing the field on hide makes the next loadOpenAppAd build a new
                            // interstitial instead of reusing the one already shown.
                            _openInterstitialAd = null
                        }

                        override fun onAdClicked(ad: MaxAd) {}

                        override fun onAdLoadFailed(adUnitId: String, e: MaxError?) {
                            _openInterstitialAd = null
                            LogUtils.e("Load Applovin open app ad error - code: ${e?.code} - message: ${e?.message}", e)
                            // 3 = failed
                            postStateEvent(3)
                            // The event name embeds the error code: code 204 gives "ad_error_204"
                            // with error_code 204, while a null error gives "ad_error_null" with
                            // error_code -1.
                            AnalyticHelper.logEvent("ad_error_${e?.code.toString()}", Bundle().apply {
                                putInt("error_code", e?.code ?: -1)
                                putString("error_message", e?.message)
                            })
                        }

                        override fun onAdDisplayFailed(ad: MaxAd, e: MaxError?) {}

                    })
                }
        }
        // Runs on every call, whether the object was just created or already existed.
        _openInterstitialAd?.let { PinkiePie.DianePie() }
    }

    override fun loadThenAddBannerAd(layout: FrameLayout) {
        if (_bannerAd == null) {
            _bannerAd =
                MaxAdView("YOUR_APPLOVIN_BANNER_AD_UNIT_ID", context).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. The layout becomes
                    // visible only in onAdLoaded.
                    layout.addView(this, ViewGroup.LayoutParams(-1, -2))
                    setListener(object : MaxAdViewAdListener {
                        override fun onAdLoaded(ad: MaxAd) {
                            layout.visibility = View.VISIBLE
                        }

                        override fun onAdDisplayed(ad: MaxAd) {}

                        override fun onAdHidden(ad: MaxAd) {}

                        override fun onAdClicked(ad: MaxAd) {}

                        override fun onAdLoadFailed(adUnitId: String, e: MaxError?) {
                            LogUtils.e("Load Applovin banner ad error - code: ${e?.code} - message: ${e?.message}", e)
                            AnalyticHelper.logEvent("ad_error_${e?.code.toString()}", Bundle().apply {
                                putInt("error_code", e?.code ?: -1)
                                putString("error_message", e?.message)
                            })
                            // The removal runs later on adsHandler rather than inside this
                            // listener call. It clears _bannerAd, so the next loadThenAddBannerAd
                            // creates a new view.
                            adsHandler.post { removeBannerAd(layout) }
                        }

                        override fun onAdDisplayFailed(ad: MaxAd, e: MaxError?) {}

                        override fun onAdExpanded(ad: MaxAd) {}
                        override fun onAdCollapsed(ad: MaxAd) {}
                    })
                }
        }
        _bannerAd?.let { PinkiePie.DianePie() }
    }

    override fun observeTimer() {
        // Both conditions must hold: the remote config must name "applovin" as the in-app network,
        // and in-app ads must be enabled.
        if (configHelper.networkInAppAd() == "applovin" && configHelper.enableInAppAd()) {
            LogUtils.d("Observe Applovin in app timer")
            timer.isFinished.observeForever(timerObserver)
        }
    }

    /**
     * pause and resume stop and restart banner auto refresh. Both do nothing when no banner
     * exists.
     */
    override fun pause() {
        _bannerAd?.stopAutoRefresh()
    }

    /**
     * The field is nulled even when there was no view. The layout's visibility is left unchanged.
     */
    override fun removeBannerAd(layout: FrameLayout) {
        LogUtils.d("Remove Applovin banner ad view")
        _bannerAd?.let {
            it.destroy()
            it.removeAllViews()
            layout.removeView(it)
        }
        _bannerAd = null
    }

    override fun resume() {
        _bannerAd?.startAutoRefresh()
    }

    override fun showInAppAd(activity: Activity) {
        if (_inAppInterstitialAd?.isReady == true) {
            _inAppInterstitialAd?.let { PinkiePie.DianePie() }
        }
    }

    /**
     * Follows the same create-once pattern as loadOpenAppAd, but a load failure here posts no
     * state event.
     */
    override fun loadInAppAd(activity: Activity) {
        LogUtils.d("Start load Applovin in app ads")
        if (_inAppInterstitialAd == null) {
            _inAppInterstitialAd =
                MaxInterstitialAd("YOUR_APPLOVIN_IN_APP_AD_UNIT_ID", activity).apply {
                    setListener(object : MaxAdListener {
                        override fun onAdLoaded(ad: MaxAd) {
                            LogUtils.d("Load Applovin in app success")
                        }

                        override fun onAdDisplayed(ad: MaxAd) {
                            // Restarts the in-app countdown each time an in-app interstitial is
                            // displayed.
                            timer.reset()
                        }

                        override fun onAdHidden(ad: MaxAd) {
                            _inAppInterstitialAd = null
                        }

                        override fun onAdClicked(ad: MaxAd) {}

                        override fun onAdLoadFailed(adUnitId: String, e: MaxError?) {
                            _inAppInterstitialAd = null
                            LogUtils.e("Load Applovin in app ad error - code: ${e?.code} - message: ${e?.message}", e)
                            AnalyticHelper.logEvent("ad_error_${e?.code.toString()}", Bundle().apply {
                                putInt("error_code", e?.code ?: -1)
                                putString("error_message", e?.message)
                            })
                        }

                        override fun onAdDisplayFailed(ad: MaxAd, e: MaxError?) {}
                    })
                }
        }
        _inAppInterstitialAd?.let { PinkiePie.DianePie() }
    }
}
