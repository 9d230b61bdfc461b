/*
 * Hosts the bottom-navigation screen. The init block registers the search graph as the first tab
 * before any lifecycle call, and onCreateView inflates the layout. onViewCreated then creates or
 * finds the search NavHostFragment in the tab container and wires item selection and back-stack
 * changes to the base class.
 */
package com.mivozo.app.videodownloader.features.main

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivozo.app.videodownloader.core.ads.adsActivity
import com.mobiletoolsjsc.app.videodownloader.R

/** The main screen: the bottom navigation and its tabs, the search graph first. */
class MainFragment : BottomNavWithControllerFragment() {

    /**
     * Read through requireView, so it throws if used before onCreateView has returned a view or
     * after that view is destroyed.
     */
    override val navView: BottomNavigationView
        get() = requireView().findViewById(R.id.nav_view)

    init {
        firstFragmentGraphId = R.id.navigation_search
        firstFragmentTag = TAG_SEARCH
        graphIdToTagMap.put(R.id.navigation_search, TAG_SEARCH)
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.main_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val searchHost = obtainNavHostFragment(TAG_SEARCH, R.xml.nav_search, R.id.tab_container)
        // Only on first creation. After recreation, the fragment manager restores the primary
        // navigation fragment from saved state itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().setPrimaryNavigationFragment(searchHost).commitNow()
            selectedItemTag = TAG_SEARCH
            selectedNavController.value = searchHost.navController
        }
        navView.setOnItemSelectedListener { item -> changeSelectedItem(graphIdToTagMap[item.itemId]) }
        childFragmentManager.addOnBackStackChangedListener(onBackstackChangeListener)
    }

    override fun showInAppAd() {
        adsActivity().showInAppAd()
    }

    companion object {
        private const val TAG_SEARCH = "search"
    }
}
