/*
 * Tests MainActivity's search tab: the discover chips, the search box and its storage permission
 * step, paging by load-more, the denied-permission dialog, recovery from a failed search, and back
 * press. setUp starts a StandInServer per test. tearDown stops whichever server the field then
 * holds and clears config.active and config.suggestions. Results are read from the
 * BaseQuickAdapter behind recycler_view, whose data and load-more status the tests poll with
 * AppStart.waitUntil.
 */
package com.mivozo.app.videodownloader.main

import android.Manifest
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.mivozo.app.videodownloader.features.search.SearchDataFragment
import com.mivozo.app.videodownloader.features.search.SearchFragment
import com.mobiletoolsjsc.app.videodownloader.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
        listOf("config.active", "config.suggestions").forEach { System.clearProperty(it) }
    }

    private fun start() = AppStart.launch().get().also { activity ->
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchFragment }
    }

    /**
     * Grants both storage permissions to the application, so the next search-box tap passes the
     * check.
     */
    private fun grantStorage(activity: MainActivity) = shadowOf(activity.application).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun adapter(activity: MainActivity) =
        activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>

    /**
     * Casts every adapter item to Video and keeps the list order.
     */
    private fun titles(activity: MainActivity) = adapter(activity).data.map { (it as com.mivozo.app.videodownloader.domain.models.Video).title }

    @Test
    fun startOpensTheSearchTab() {
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<BottomNavigationView>(R.id.nav_view).visibility)
        val chips = activity.findViewById<ChipGroup>(R.id.chip_group_discover)
        // The five discover chips in their on-screen order.
        assertEquals(listOf("Nature", "Ocean", "City", "Music", "Cats"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        // Without need_update the update button stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_update).visibility)
    }

    @Test
    fun chipOpensItsResults() {
        val activity = start()
        activity.findViewById<ChipGroup>(R.id.chip_group_discover).getChildAt(0).performClick()
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchDataFragment }
        AppStart.waitUntil { adapter(activity).data.isNotEmpty() }
        // Titles of the three "Nature" results, in service order.
        assertEquals(listOf("nature, river, mountain, water", "nature, forest, birds", "nature, waterfall, jungle, water"), titles(activity))
        // Pixabay gives seconds; the list shows the first result's 32 s.
        assertEquals("00:32", activity.findViewById<RecyclerView>(R.id.recycler_view).findViewById<TextView>(R.id.tv_duration).text)
        // The only page: asking for page 2 fails at the service, and loading more stops as failed.
        AppStart.waitUntil { adapter(activity).loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
    }

    @Test
    fun searchBoxAsksForStorageThenSearchesTypedQueryAndPages() {
        val activity = start()
        activity.findViewById<View>(R.id.search_container).performClick()
        // Without the permission, the tap only requests READ_EXTERNAL_STORAGE, and the tab stays
        // on SearchFragment.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        assertTrue(AppStart.searchTabFragment(activity) is SearchFragment)

        grantStorage(activity)
        activity.findViewById<View>(R.id.search_container).performClick()
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchDataFragment }
        // The tube source this time; a blank query searches nothing.
        System.setProperty("config.active", "true")
        val query = activity.findViewById<EditText>(R.id.edt_query)
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A condition of true returns after one 20 ms idle of the main looper, so only already
        // queued work runs before the empty check.
        AppStart.waitUntil(2) { true }
        assertTrue(adapter(activity).data.isEmpty())

        query.setText("e")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Either the spinner or results is enough to show that the search started.
        AppStart.waitUntil { activity.findViewById<ProgressBar>(R.id.loading).visibility == View.VISIBLE || adapter(activity).data.isNotEmpty() }
        // Load-more adds the next pages after the first, and ends after the last.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Each poll scrolls to the last item to trigger load more, until the status reaches End.
        AppStart.waitUntil {
            list.scrollToPosition(adapter(activity).data.size - 1)
            adapter(activity).loadMoreModule.loadMoreStatus == LoadMoreStatus.End
        }
        // Eight results over all pages; the fourth title checks that the pages were appended in
        // order.
        assertEquals(8, adapter(activity).data.size)
        assertEquals("Forest Birds Singing", titles(activity)[3])
    }

    @Test
    fun permanentlyDeniedStorageShowsTheSettingsDialog() {
        val activity = start()
        val fragment = AppStart.searchTabFragment(activity) as SearchFragment
        // No rationale plus a denial makes the permission count as permanently denied.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false)
        // Calls the fragment's denial callback directly, with request code 101.
        fragment.onPermissionsDenied(101, listOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
    }

    @Test
    fun searchErrorHidesTheSpinnerAndTheSameQuerySearchesAgain() {
        val activity = start()
        // The server is stopped before the chip tap, so the search fails.
        server.stop()
        activity.findViewById<ChipGroup>(R.id.chip_group_discover).getChildAt(1).performClick()
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchDataFragment }
        // The spinner took the list's place, and the error took the spinner away.
        AppStart.waitUntil { activity.findViewById<View>(R.id.recycler_view).visibility == View.GONE }
        AppStart.waitUntil { activity.findViewById<ProgressBar>(R.id.loading).visibility == View.GONE }
        assertTrue(adapter(activity).data.isEmpty())

        // With the server back, the same query searches again and shows its results.
        server = StandInServer.start()
        // The IME search action on the query box runs the search again.
        activity.findViewById<EditText>(R.id.edt_query).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppStart.waitUntil { adapter(activity).data.isNotEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recycler_view).visibility)
    }

    @Test
    fun backOnTheSearchTabWithoutExitOrPromoteAdFinishes() {
        val activity = start()
        activity.onBackPressedDispatcher.onBackPressed()
        // The activity is finishing right after the back press, and not because of a configuration
        // change.
        assertTrue(activity.isFinishing)
        assertFalse(activity.isChangingConfigurations)
    }
}
