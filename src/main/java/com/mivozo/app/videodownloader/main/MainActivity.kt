/*
 * Launcher activity that sets up ads and the player sheet. onCreate picks an ad helper for
 * open-app ads and, when they are enabled, one for in-app ads from the configured network names.
 * It observes and initialises each distinct helper once, starts the in-app timer and banner, and
 * may preload a search native ad. Ad-state events then drive loading and showing through
 * adStateObserver, and the lifecycle methods resume, pause and finally destroy the same helpers. A
 * metadata change from the media controller expands the player sheet, and a package extra in a
 * launching intent opens its store page.
 */
package com.mivozo.app.videodownloader.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.mivozo.app.videodownloader.core.ads.AdsActivity
import com.mivozo.app.videodownloader.core.ads.AdsTimer
import com.mivozo.app.videodownloader.core.ads.mediation.AdHelper
import com.mivozo.app.videodownloader.core.ads.mediation.AdMobAdHelper
import com.mivozo.app.videodownloader.core.ads.mediation.AdState
import com.mivozo.app.videodownloader.core.ads.mediation.ApplovinAdHelper
import com.mivozo.app.videodownloader.core.event.Event
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.core.permissions.WriteStoragePermissionActivity
import com.mivozo.app.videodownloader.core.utils.StoreUtils
import com.mobiletoolsjsc.app.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The launcher: hosts the main navigation graph and shows the ads of the networks ConfigHelper
 * names for the open-app and in-app ads.
 */
@AndroidEntryPoint(WriteStoragePermissionActivity::class)
class MainActivity : Hilt_MainActivity(), AdsActivity {
    @Inject
    lateinit var configHelper: ConfigHelper

    @Inject
    lateinit var admobHelper: AdMobAdHelper

    @Inject
    lateinit var applovinHelper: ApplovinAdHelper

    @Inject
    lateinit var adsTimer: AdsTimer

    @Inject
    lateinit var mediaControllerCompat: MediaControllerCompat

    /** A video that starts playing brings up the player sheet, expanded. */
    private val playerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (metadata == null) return
            // Null metadata leaves the sheet as it is; otherwise the peek height is set to the
            // mini player's height, so a later collapse still shows it.
            BottomSheetBehavior.from(findViewById<View>(R.id.playing_container)).apply {
                peekHeight = resources.getDimensionPixelSize(R.dimen.mini_player_height)
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Both helpers are chosen in onCreate; a null means no ads of that kind, since every use below
     * is a safe call.
     */
    private var openAdHelper: AdHelper? = null
    private var inAppAdHelper: AdHelper? = null
    /**
     * Looked up again on each read, so it only resolves after setContentView in onCreate.
     */
    private val bannerContainer get() = findViewById<FrameLayout>(R.id.banner_ad_container)

    /**
     * One observer serves every helper, so a state from either helper acts on whichever helper its
     * branch names: a show request loads through inAppAdHelper even if the other helper sent it.
     */
    private val adStateObserver = Observer<Event<Int>> { event ->
        when (event.getContentIfNotHandled()) {
            // AdMob has initialised / an open-app ad has loaded.
            0 -> openAdHelper?.loadOpenAppAd(this)
            2 -> openAdHelper?.showOpenAppAd(this)
            AdState.AD_SHOW_REQUEST -> inAppAdHelper?.loadInAppAd(this)
        }
    }

    /**
     * Maps a configured network name to its helper; any other name gives null, which turns that
     * kind of ad off.
     */
    private fun helper(network: String): AdHelper? = when (network) {
        "admob" -> admobHelper
        "applovin" -> applovinHelper
        else -> null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mediaControllerCompat.registerCallback(playerCallback)
        openAdHelper = helper(configHelper.networkOpenAd())
        inAppAdHelper = if (configHelper.enableInAppAd()) helper(configHelper.networkInAppAd()) else null
        // distinct() keeps a helper that serves both roles from being observed and initialised
        // twice; when both names are "admob", the list holds one helper.
        listOfNotNull(openAdHelper, inAppAdHelper).distinct().forEach {
            it.observeAdState(adStateObserver)
            it.init()
        }
        // AppLovin reports no init state: its open-app ad loads straight away.
        if (openAdHelper === applovinHelper) applovinHelper.loadOpenAppAd(this)
        // Runs only when in-app ads are on: the timer is observed before it starts, then the
        // banner loads into its container.
        inAppAdHelper?.apply {
            observeTimer()
            adsTimer.start()
            loadThenAddBannerAd(bannerContainer)
        }
        // The search native ad is loaded only when it is enabled and its network is "admob"; any
        // other name skips it.
        if (configHelper.enableSearchAd() && configHelper.networkSearchAd() == "admob") {
            admobHelper.loadSearchNativeAd(this)
        }
        // Handles the package extra of the launching intent; later intents arrive through
        // onNewIntent.
        openPushedPackage(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openPushedPackage(intent)
    }

    /** A push for a new version brings its package: its store page opens. */
    private fun openPushedPackage(intent: Intent?) {
        val pkgName = intent?.getStringExtra("package")
        if (!pkgName.isNullOrBlank()) {
            // Removing the extra means a second read of this same Intent opens no store page; a
            // missing or blank package does nothing.
            intent.removeExtra("package")
            StoreUtils.openStoreWithPackage(this, pkgName)
        }
    }

    override fun onResume() {
        super.onResume()
        listOfNotNull(openAdHelper, inAppAdHelper).distinct().forEach { it.resume() }
    }

    override fun onPause() {
        // Helpers pause before the activity's own pause, the reverse of onResume, where they
        // resume after it.
        listOfNotNull(openAdHelper, inAppAdHelper).distinct().forEach { it.pause() }
        super.onPause()
    }

    override fun onDestroy() {
        // Tear-down runs before super: the callback is unregistered so the destroyed activity's
        // sheet is not touched, the banner leaves its container, and each helper drops the shared
        // observer before it is destroyed.
        mediaControllerCompat.unregisterCallback(playerCallback)
        inAppAdHelper?.removeBannerAd(bannerContainer)
        listOfNotNull(openAdHelper, inAppAdHelper).distinct().forEach {
            it.removeObserveAdState(adStateObserver)
            it.destroy()
        }
        super.onDestroy()
    }

    override fun showOpenAppAd() {
        openAdHelper?.showOpenAppAd(this)
    }

    /**
     * A null in-app helper compares unequal to true, so disabled in-app ads report false.
     */
    override fun inAppAdValid() = inAppAdHelper?.inAppAdValid() == true

    override fun showInAppAd() {
        inAppAdHelper?.showInAppAd(this)
    }
}
