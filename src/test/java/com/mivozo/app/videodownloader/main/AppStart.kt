package com.mivozo.app.videodownloader.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Test helpers: start the app as its launcher does and wait for its background work. */
object AppStart {
    fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Runs the main looper until the condition holds (background threads post their results). */
    fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("condition not met in $seconds s", condition())
    }

    /** Lets queued and background work run for a second, whatever it does. */
    fun settle() = runCatching { waitUntil(1) { false } }

    /** The fragment shown by the search tab's navigation host. */
    fun searchTabFragment(activity: FragmentActivity): Fragment? {
        val main = activity.supportFragmentManager.findFragmentById(com.mobiletoolsjsc.app.videodownloader.R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        val tab = main.childFragmentManager.primaryNavigationFragment as NavHostFragment
        return tab.childFragmentManager.primaryNavigationFragment
    }

    /** Every text on the screen (visible and not scrolled or slid off it), in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && (view.text.isNotBlank() || !view.hint.isNullOrBlank()) -> listOf(view.text.ifBlank { view.hint }.toString())
        else -> emptyList()
    }
}
