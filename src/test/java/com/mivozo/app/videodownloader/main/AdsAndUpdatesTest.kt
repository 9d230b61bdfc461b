/*
 * Tests the exit, search and in-app ad paths, the update push notification and the update and
 * republish redirects, each steered by config.* system properties. set() records every property it
 * writes, so tearDown clears them all after each test, passed or failed. Most tests launch
 * MainActivity through start() and then press back, tap views or poll the nav host's top fragment.
 * The push and timer tests build the service or the ad objects directly. The promote JSON holds
 * one ad, "Our Player", whose text shows where a network ad does not fill.
 */
package com.mivozo.app.videodownloader.main

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import com.google.firebase.messaging.RemoteMessage
import com.mivozo.app.videodownloader.core.ads.mediation.AdState
import com.mivozo.app.videodownloader.core.event.Event
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.di.AppModule
import com.mivozo.app.videodownloader.di.NetworkModule
import com.mivozo.app.videodownloader.features.ads.ExitAdmobNativeAdFragment
import com.mivozo.app.videodownloader.features.ads.ExitApplovinNativeAdFragment
import com.mivozo.app.videodownloader.features.search.SearchFragment
import com.mivozo.app.videodownloader.features.search.UpdateActivity
import com.mobiletoolsjsc.app.videodownloader.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AdsAndUpdatesTest {
    /**
     * One promote ad for the exit and search positions; its title is the text the tests look for
     * on screen.
     */
    private val promote = """[{"title":"Our Player","description":"Plays it all","link":"com.example.player","positions":["exit","search"]}]"""
    private val settings = mutableListOf<String>()

    private fun set(key: String, value: String) {
        System.setProperty("config.$key", value)
        settings += "config.$key"
    }

    @After
    fun tearDown() = settings.forEach { System.clearProperty(it) }

    private fun start() = AppStart.launch().get().also { activity ->
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchFragment }
    }

    /**
     * The last fragment in the nav host's child manager, where the exit sheets appear; null when
     * there are no fragments.
     */
    private fun dialogOf(activity: MainActivity) = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull()

    @Test
    fun pushWithPackagePostsTheUpdateNotificationThatOpensItsStorePage() {
        val service = Robolectric.setupService(MainFirebaseMessageService::class.java)
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A push without a package data key posts nothing.
        service.onMessageReceived(RemoteMessage.Builder("app").build())
        assertEquals(0, notifications.size())

        // A later push replaces the earlier one's package in the notification's intent.
        service.onMessageReceived(RemoteMessage.Builder("app").addData("package", "com.example.oldapp").build())
        service.onMessageReceived(RemoteMessage.Builder("app").addData("package", "com.example.newapp").build())
        // The notification uses id 0, and it and the prefs both hold the later push's package.
        val notification = notifications.getNotification(0)
        assertEquals("New Version Available", notification.extras.getString("android.title"))
        assertEquals("com.example.newapp", AppPrefs(service).get("remote_package", String::class.java))

        // The content PendingIntent's saved intent relaunches MainActivity, which starts the store
        // page for the pushed package.
        val intent = shadowOf(notification.contentIntent).savedIntent
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals("market://details?id=com.example.newapp", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun admobExitFallsBackToThePromoteAdAndExitLeaves() {
        set("enable_exit_ad", "true")
        set("promote_ads", promote)
        val activity = start()
        // With enable_exit_ad set, back on the search tab opens the AdMob exit sheet instead of
        // finishing.
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.waitUntil { dialogOf(activity) is ExitAdmobNativeAdFragment }
        val sheet = (dialogOf(activity) as ExitAdmobNativeAdFragment).requireView()
        // The AdMob load reports no fill; the promote ad takes its place.
        AppStart.waitUntil { AppStart.visibleTexts(sheet).contains("Our Player") }
        // Exit in the sheet finishes the activity.
        sheet.findViewById<View>(R.id.btn_exit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun admobExitWithoutPromoteAdFinishes() {
        set("enable_exit_ad", "true")
        val activity = start()
        activity.onBackPressedDispatcher.onBackPressed()
        // With no promote ad to fall back on, the back press ends with the activity finishing.
        AppStart.waitUntil { activity.isFinishing }
    }

    @Test
    fun admobExitClosedBeforeTheAdAnswersKeepsTheApp() {
        set("enable_exit_ad", "true")
        val activity = start()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        activity.onBackPressedDispatcher.onBackPressed()
        // Commits the pending transaction so the sheet exists before it is dismissed below.
        host.executePendingTransactions()
        // The sheet is closed before the ad load reports no fill.
        (dialogOf(activity) as ExitAdmobNativeAdFragment).dismiss()
        host.executePendingTransactions()
        // Idles the looper so the late ad result runs after the dismiss; the activity must still
        // be open.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun applovinExitShowsThePromoteAd() {
        set("network_exit_ad", "applovin")
        set("promote_ads", promote)
        val activity = start()
        activity.onBackPressedDispatcher.onBackPressed()
        // network_exit_ad set to applovin opens the AppLovin sheet instead.
        AppStart.waitUntil { dialogOf(activity) is ExitApplovinNativeAdFragment }
        // The promote ad is on screen at once, and the back press alone does not finish the
        // activity.
        assertTrue(AppStart.visibleTexts((dialogOf(activity) as ExitApplovinNativeAdFragment).requireView()).contains("Our Player"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun adsOnRunTheirCodeAndShowOnlyThePromoteAd() {
        // Each round points all four ad slots at one network and starts a fresh activity.
        // Properties stay set across rounds, so the second round overrides the first.
        for (network in listOf("admob", "applovin")) {
            listOf("search", "in_app", "exit", "open").forEach { set("network_${it}_ad", network) }
            listOf("search", "in_app").forEach { set("enable_${it}_ad", "true") }
            val activity = start()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_native_ad_container).visibility)
            // No in-app ad is loaded, yet showInAppAd is called; the test only requires that it
            // runs without throwing.
            assertFalse(activity.inAppAdValid())
            activity.showInAppAd()
        }
        set("enable_search_ad", "false")
        set("promote_ads", promote)
        // The search ad is now off, with networks still set to applovin from the last round, and
        // the promote ad fills the search container.
        val activity = start()
        assertTrue(AppStart.visibleTexts(activity.findViewById(R.id.search_native_ad_container)).contains("Our Player"))
    }

    @Test
    fun finishedInAppTimerRequestsTheInAppAd() {
        set("enable_in_app_ad", "true")
        // The config helper, timer and AdMob helper come straight from the DI module providers and
        // share one prefs and config.
        val context = RuntimeEnvironment.getApplication()
        val prefs = AppPrefs(context)
        val config = NetworkModule.provideConfigHelper(context)
        val timer = AppModule.provideAdsTimer(prefs, config)
        val helper = AppModule.provideAdMobAdHelper(context, timer, config)
        val states = mutableListOf<Int?>()
        // Takes each event's content once; an already handled event adds null.
        helper.observeAdState(Observer<Event<Int>> { states += it.contentIfNotHandled })
        helper.observeTimer()
        // Stores 0 under the in-app last-timer key before the timer starts.
        prefs.put("pref_interstitial_in_app_last_timer", 0L)
        timer.start()
        AppStart.waitUntil { AdState.AD_SHOW_REQUEST in states }
    }

    @Test
    fun updateButtonFallsBackToTheStorePage() {
        set("need_update", "true")
        // need_update makes the update button visible.
        val activity = start()
        val update = activity.findViewById<View>(R.id.btn_update)
        assertEquals(View.VISIBLE, update.visibility)
        update.performClick()
        // The tap ends in a market details intent for the app's own package.
        AppStart.waitUntil { shadowOf(activity).peekNextStartedActivity()?.dataString == "market://details?id=${activity.packageName}" }
    }

    @Test
    fun republishedAppSendsResultTapsToUpdateActivity() {
        // The class has no shared server, so this test starts its own and stops it in finally.
        val server = StandInServer.start()
        try {
            set("app_republished", "true")
            val activity = start()
            activity.findViewById<ChipGroup>(R.id.chip_group_discover).getChildAt(0).performClick()
            // The list may not exist yet, so a missing view counts as zero rows.
            AppStart.waitUntil { activity.findViewById<RecyclerView?>(R.id.recycler_view)?.childCount ?: 0 > 0 }
            activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
            // With app_republished set, tapping a result starts UpdateActivity.
            assertEquals(UpdateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }
}
