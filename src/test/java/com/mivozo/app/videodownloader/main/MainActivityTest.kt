package com.mivozo.app.videodownloader.main

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup
import com.mivozo.app.videodownloader.features.search.SearchFragment
import com.mobiletoolsjsc.app.videodownloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startOpensTheSearchTab() {
        val activity = AppStart.launch().get()
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchFragment }
        assertEquals(View.VISIBLE, activity.findViewById<BottomNavigationView>(R.id.nav_view).visibility)
        val chips = activity.findViewById<ChipGroup>(R.id.chip_group_discover)
        assertEquals(listOf("Nature", "Ocean", "City", "Music", "Cats"), (0 until chips.childCount).map { (chips.getChildAt(it) as com.google.android.material.chip.Chip).text.toString() })
        println(AppStart.visibleTexts(activity.window.decorView))
    }
}
