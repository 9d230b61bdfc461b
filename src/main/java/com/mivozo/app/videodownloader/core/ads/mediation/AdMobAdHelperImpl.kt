/*
 * Manages AdMob ads for the mediation layer, holding at most one open-app interstitial, one in-app
 * interstitial, one banner view and two native ads, and reporting progress as integer states
 * through the inherited postStateEvent. The load methods build requests and callbacks that store
 * an ad on success and clear it on failure. The show methods act only when the matching field is
 * set, and their fullscreen callbacks clear it again. AdsTimer drives the in-app flow:
 * observeTimer subscribes timerObserver, and a shown ad resets the timer. destroy releases the
 * native ads, the timer subscription and any queued handler posts.
 */
package com.mivozo.app.videodownloader.core.ads.mediation

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.PinkiePie
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.mivozo.app.videodownloader.core.ads.AdsTimer
import com.mivozo.app.videodownloader.core.event.NoValueEvent
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper

/**
 * The context may be null and is passed unchanged to MobileAds.initialize; configHelper limits
 * init signalling and timer observation to the "admob" network.
 */
class AdMobAdHelperImpl(
    private val context: Context?,
    private val timer: AdsTimer,
    private val configHelper: ConfigHelper
) : AdHelperCore(), AdMobAdHelper {
    /**
     * Each field holds the single current ad of its kind. Null means nothing is loaded or the ad
     * was used, and the *Valid checks read only this nullness.
     */
    private var _nativeExitAd: NativeAd? = null
    private var _bannerAd: AdView? = null
    private var _openInterstitialAd: InterstitialAd? = null
    private var _inAppInterstitialAd: InterstitialAd? = null
    private var _searchNativeAd: NativeAd? = null

    override fun init() {
        // The completion listener ignores the status and posts state 0 only when the open-app
        // network is configured as "admob"; with any other network it posts nothing.
        MobileAds.initialize(context) { status ->
            if (configHelper.networkOpenAd() == "admob") {
                LogUtils.d("Init AdMob success")
                postStateEvent(0)
            }
        }
    }

    override fun loadOpenAppAd(activity: Activity) {
        LogUtils.d("Start load AdMob open app ads")
        val adRequest = AdRequest.Builder().build()

        // On failure it posts state 3 and drops any held open ad; on success it posts state 2 and
        // keeps the ad for showOpenAppAd.
        val loadCallback = object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.d("Load AdMob open ad error - code: ${adError.code} - message: ${adError.message}")
                postStateEvent(3)
                _openInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                LogUtils.d("AdMob open app ads loaded")
                postStateEvent(2)
                _openInterstitialAd = interstitialAd
            }
        }
        PinkiePie.DianePie()
    }

    /**
     * Only the banner follows pause and resume, and both calls do nothing when no banner view is
     * held.
     */
    override fun pause() {
        _bannerAd?.pause()
    }

    override fun resume() {
        _bannerAd?.resume()
    }

    override fun showOpenAppAd(activity: Activity) {
        // With no loaded open ad this does nothing and posts no state.
        if (_openInterstitialAd != null) {
            LogUtils.d("Show AdMob open app ads")
            // The callback clears the field after dismissal or a failed show, so the same
            // interstitial cannot be shown twice and a new load is needed.
            _openInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.

                    _openInterstitialAd?.fullScreenContentCallback = null
                    _openInterstitialAd = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.

                    _openInterstitialAd?.fullScreenContentCallback = null
                    _openInterstitialAd = null
                }
            }
            if (_openInterstitialAd != null) {
                PinkiePie.DianePie()
            }
        }

    }

    override fun observeTimer() {
        // Both conditions must hold. Otherwise timer completions never reach timerObserver, and no
        // show-request state is posted for in-app ads.
        if (configHelper.networkInAppAd() == "admob" && configHelper.enableInAppAd()) {
            LogUtils.d("Observe AdMob in app timer")
            timer.isFinished.observeForever(timerObserver)
        }
    }

    override fun showInAppAd(activity: Activity) {
        if (_inAppInterstitialAd != null) {
            LogUtils.d("Show in app ads")
            _inAppInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.

                    _inAppInterstitialAd?.fullScreenContentCallback = null
                    _inAppInterstitialAd = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.

                    _inAppInterstitialAd?.fullScreenContentCallback = null
                    _inAppInterstitialAd = null
                }

                // The timer is reset as soon as the ad is on screen, not when it is dismissed.
                override fun onAdShowedFullScreenContent() {
                    timer.reset()
                }
            }
            if (_inAppInterstitialAd != null) {
                PinkiePie.DianePie()
            }
        } else {
            // With no ad loaded, a stored value below 1000 pushes a finish event straight into
            // timer.isFinished. If observeTimer registered timerObserver, that event becomes an
            // AD_SHOW_REQUEST state. For example, 0 fires the event, while 5000 does nothing.
            val lastTime = timer.appPrefs.get("pref_interstitial_in_app_last_timer", Long::class.java)
            if (lastTime < 1000L) {
                timer.isFinished.postValue(NoValueEvent())
            }
        }
    }

    override fun removeBannerAd(layout: FrameLayout) {
        LogUtils.d("Remove AdMob banner ad view")
        // The view is destroyed before it is detached, and the field is nulled in every case, so
        // pause and resume then do nothing.
        if (_bannerAd != null) {
            _bannerAd?.destroy()
            _bannerAd?.removeAllViews()
            layout.removeView(_bannerAd)
        }

        _bannerAd = null
    }

    override fun loadThenAddBannerAd(frameLayout: FrameLayout) {
        val adView = AdView(frameLayout.context)
        val windowManager =
            Utils.getApp()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // Example: an unmeasured layout (width 0) on a 1080-pixel screen with density 2.75 gives
        // 1080 / 2.75 = 392.7, truncated to 392 dp for the adaptive size.
        var adWidthPixels = frameLayout.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()

        val adSize: AdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            adView.context, adWidth
        )
        adView.setAdSize(adSize)
        adView.adUnitId = "ca-app-pub-0000000000000000~0000000000"
        // The view is added before loading. A failure clears every child of frameLayout, not only
        // this view, and hides the container, while success only makes it visible.
        frameLayout.addView(adView)
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.d("Load AdMob banner ad error - code: ${adError.code} - message: ${adError.message}")
                _bannerAd = null
                frameLayout.removeAllViews()
                frameLayout.visibility = View.GONE
            }

            override fun onAdLoaded() {
                LogUtils.d("AdMob banner ads loaded")
                frameLayout.visibility = View.VISIBLE
            }
        }
        val adRequest = AdRequest.Builder().build()
        LogUtils.d("Start load AdMob banner ad")
        PinkiePie.DianePie()
        // The field is set as soon as loading starts, so inBannerValid reports true before the
        // banner has loaded and stays true unless the failure callback clears it.
        _bannerAd = adView
    }

    override fun inBannerValid(): Boolean {
        return _bannerAd != null
    }

    override fun inAppAdValid(): Boolean {
        return _inAppInterstitialAd != null
    }

    override fun isExitNativeAdValid(): Boolean {
        return _nativeExitAd != null
    }

    override fun loadInAppAd(activity: Activity) {
        LogUtils.d("Start load AdMob in app ads")
        val adRequest = AdRequest.Builder().build()

        // Unlike the open-app callback, this one posts no state; only inAppAdValid shows whether
        // the load succeeded.
        val loadCallback = object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Handle the error
                LogUtils.d("Load AdMob in app ad error - code: ${adError.code} - message: ${adError.message}")
                _inAppInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                LogUtils.d("AdMob in app ads loaded")
                _inAppInterstitialAd = interstitialAd
            }
        }
        PinkiePie.DianePie()
    }

    override fun loadExitNativeAd(activity: Activity) {
        val builder = AdLoader.Builder(
            activity.applicationContext,
            "ca-app-pub-0000000000000000~0000000000"
        )

        // If the activity is going away when the ad arrives, the new ad is destroyed instead of
        // kept. Otherwise the previously held exit ad is destroyed before it is replaced.
        builder.forNativeAd { nativeAd ->
            if (activity.isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
                nativeAd.destroy()
            } else {
                _nativeExitAd?.destroy()
                _nativeExitAd = nativeAd
            }
        }
        // Exit native video starts with sound, whereas the search native ad starts muted; both
        // place AdChoices at the top right.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(false)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
            .build()

        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(object : AdListener() {
            // A failure here only logs, so any earlier exit ad stays in place and no state is
            // posted.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.d("Load AdMob exit native ad error - code: ${adError.code} - message: ${adError.message}")
            }

            override fun onAdLoaded() {
                LogUtils.d("AdMob exit native ads loaded")

            }
        }).build()
        AdRequest.Builder().build()
        PinkiePie.DianePie()
    }

    /**
     * The returned ad is still owned here, so destroyExitNativeAd or destroy will destroy it even
     * while callers hold it.
     */
    override fun getExitNativeAd(): NativeAd? {
        return _nativeExitAd
    }

    override fun destroyExitNativeAd() {
        _nativeExitAd?.destroy()
        _nativeExitAd = null
    }

    override fun destroy() {
        // Queued postStateEvent runnables that have not run yet are discarded.
        adsHandler.removeCallbacksAndMessages(null)
        _nativeExitAd?.destroy()
        _nativeExitAd = null
        _searchNativeAd?.destroy()
        _searchNativeAd = null
        // Unsubscribing timerObserver undoes observeTimer; the timer is then stopped and its
        // countDownTimer dropped.
        timer.isFinished.removeObserver(timerObserver)
        timer.stop()
        timer.countDownTimer = null
        LogUtils.d("Timer destroy")
        // The fullscreen callbacks are detached before the ads are released, so these ads no
        // longer call back into this helper.
        _openInterstitialAd?.fullScreenContentCallback = null
        _inAppInterstitialAd?.fullScreenContentCallback = null
        _openInterstitialAd = null
        _inAppInterstitialAd = null
    }

    override fun loadSearchNativeAd(activity: Activity) {
        val builder = AdLoader.Builder(
            activity.applicationContext,
            "ca-app-pub-0000000000000000~0000000000"
        )

        // The search slot uses the same replacement rule as the exit ad, including destroying ads
        // that arrive while the activity is going away.
        builder.forNativeAd { nativeAd ->
            if (activity.isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
                nativeAd.destroy()
            } else {
                _searchNativeAd?.destroy()
                _searchNativeAd = nativeAd
            }
        }
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
            .build()
        builder.withNativeAdOptions(adOptions)
        // Unlike the exit native ad, which only logs, the search native ad reports through states:
        // 6 on failure and 5 on load.
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.d("Load AdMob search native ad error - code: ${adError.code} - message: ${adError.message}")
                postStateEvent(6)
            }

            override fun onAdLoaded() {
                LogUtils.d("AdMob search native ads loaded")
                postStateEvent(5)
            }
        }).build()
        AdRequest.Builder().build()
        PinkiePie.DianePie()
    }

    override fun getSearchNativeAd(): NativeAd? {
        return _searchNativeAd
    }
}
