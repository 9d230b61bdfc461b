package com.mivozo.app.videodownloader.features.main

import android.os.Bundle
import android.util.SparseArray
import androidx.annotation.IdRes
import androidx.core.util.forEach
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mobiletoolsjsc.app.videodownloader.R

/**
 * The first tab stays at the bottom of the child back stack, and each other tab is added as one
 * entry above it.
 */
abstract class BottomNavWithControllerFragment : Fragment() {

    companion object {
        private const val KEY_SELECTED_ITEM_ID = "selectedItemId"
        private const val KEY_IS_FIRST_FRAGMENT = "isOnFirstFragment"
    }

    abstract val navView: BottomNavigationView
    var firstFragmentGraphId = 0

    val graphIdToTagMap = SparseArray<String>()

    var selectedItemTag: String = ""
    var firstFragmentTag: String = ""
    var isOnFirstFragment = true

    val selectedNavController = MutableLiveData<NavController>()

    val onBackstackChangeListener: FragmentManager.OnBackStackChangedListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            val manager = childFragmentManager

            // Check whether the first fragment's entry is still on the back stack
            val inFirstFragment = (0 until manager.backStackEntryCount).any {
                manager.getBackStackEntryAt(it).name == firstFragmentTag
            }

            // The first tab is reselected only when its back stack entry has been popped while
            // another tab was showing, as happens on back press from a secondary tab.
            if (!inFirstFragment && !isOnFirstFragment) {
                // Select the first tab
                navView.selectedItemId = firstFragmentGraphId
            }

            // If the NavController has not set the current destination, which
            // will cause navigate() to crash, we simply reset the graph to the
            // start destination
            selectedNavController.value?.apply {
                if (currentDestination == null) {
                    navigate(graph.id, null)
                }
            }
        }
    }

    abstract fun showInAppAd()

    fun changeSelectedItem(selectedItemTag: String): Boolean {
        // Selecting the current tab again changes nothing and returns false.
        val newlySelectedItem = this.selectedItemTag != selectedItemTag

        if (newlySelectedItem) {
            // Pop everything above the first fragment (the "fixed start destination")
            childFragmentManager.popBackStack(firstFragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // A fragment with this tag must already exist, for example from obtainNavHostFragment.
            val selectedFragment = childFragmentManager.findFragmentByTag(selectedItemTag) as NavHostFragment

            // Exclude the first tab as it's our fixed start destination
            if (firstFragmentTag != selectedItemTag) {
                // Entry & exit transition
                val transaction = childFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.nav_default_enter_anim,
                        R.anim.nav_default_exit_anim,
                        R.anim.nav_default_pop_enter_anim,
                        R.anim.nav_default_pop_exit_anim
                    )
                    .attach(selectedFragment)
                    .setPrimaryNavigationFragment(selectedFragment)

                // Detach the first fragment for every tab other than the selected one
                graphIdToTagMap.forEach { _, fragmentTag ->
                    if (fragmentTag != selectedItemTag) {
                        transaction.detach(childFragmentManager.findFragmentByTag(firstFragmentTag)!!)
                    }
                }

                // Naming the entry firstFragmentTag lets the next tab change or a back press pop
                // it, which returns to the first tab.
                transaction
                    .addToBackStack(firstFragmentTag) // Add the first tab to our back stack
                    .setReorderingAllowed(true)
                    .commit()

                showInAppAd()
            }

            this.selectedItemTag = selectedItemTag

            // Track whether the first tab is the selected one
            isOnFirstFragment = selectedItemTag == firstFragmentTag

            // Now we're good to go, let's set the live data
            selectedNavController.value = selectedFragment.navController
        }

        return newlySelectedItem
    }

    fun obtainNavHostFragment(
        tag: String,
        navGraphId: Int = 0,
        @IdRes containerId: Int
    ): NavHostFragment {
        // If the Nav Host fragment exists, return it
        val existingFragment = childFragmentManager.findFragmentByTag(tag) as NavHostFragment?
        if (existingFragment == null) {
            // Otherwise, create it and return it.
            val navHostFragment: NavHostFragment = NavHostFragment.create(navGraphId)
            // commitNow makes the fragment's navController usable as soon as this method returns.
            childFragmentManager.beginTransaction()
                .add(containerId, navHostFragment, tag)
                .commitNow()
            return navHostFragment
        }
        return existingFragment
    }

    override fun onDestroyView() {
        // The listener reads navView, so it is removed before the view goes away.
        childFragmentManager.removeOnBackStackChangedListener(onBackstackChangeListener)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SELECTED_ITEM_ID, navView.selectedItemId)
        outState.putBoolean(KEY_IS_FIRST_FRAGMENT, isOnFirstFragment)
        LogUtils.d("TEST LIFECYCLE", "MainFragment save state selected item id: ${navView.selectedItemId} - on first fragment: $isOnFirstFragment")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.apply {
            // When the key is missing, this defaults to the first tab and no tab change is made.
            isOnFirstFragment = getBoolean(KEY_IS_FIRST_FRAGMENT, true)
            if (!isOnFirstFragment) {
                // The key is the saved menu item id, so graphIdToTagMap must be filled with menu
                // item ids as keys before state is restored.
                changeSelectedItem(graphIdToTagMap[getInt(KEY_SELECTED_ITEM_ID)])
            }
            LogUtils.d("TEST LIFECYCLE", "MainFragment restore state selected item id: ${getInt(KEY_SELECTED_ITEM_ID)} - on first fragment: $isOnFirstFragment")
        }
    }
}
