/*
 * Builds the start screen of the search feature: ads, an update button, suggestion chips and a
 * search box that leads on to the results destination. When the view is created it fills the
 * native-ad slot from remote config, falls back to a promote ad, and clears the query held in an
 * activity-scoped view model shared with later screens. Taps on the box or a chip pass through
 * nextPlease, which checks the current destination before navigating with a shared-element
 * transition. A back-press callback either shows an exit ad, enters picture-in-picture or closes
 * the activity.
 */
package com.mivozo.app.videodownloader.features.search

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.chip.Chip
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.core.ads.adsActivity
import com.mivozo.app.videodownloader.core.ads.promote.PromoteAdProvider
import com.mivozo.app.videodownloader.core.ext.checkPIP
import com.mivozo.app.videodownloader.core.ext.isReadWritePermissionGranted
import com.mivozo.app.videodownloader.core.ext.isReadWritePermissionPermanentlyDenied
import com.mivozo.app.videodownloader.core.ext.requestReadWritePermission
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.core.permissions.WriteStoragePermissionActivity
import com.mivozo.app.videodownloader.features.ads.SearchAdmobNativeAdFragment
import com.mivozo.app.videodownloader.features.ads.SearchApplovinNativeAdFragment
import com.mivozo.app.videodownloader.features.ads.SearchPromoteAdFragment
import com.mivozo.app.videodownloader.features.search.databinding.SearchFragmentBinding
import com.mivozo.app.videodownloader.player.ext.isBufferingOrPlaying
import com.mivozo.app.videodownloader.player.viewmodel.PictureInPictureViewModel
import com.vmadalin.easypermissions.EasyPermissions
import com.vmadalin.easypermissions.dialogs.SettingsDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class SearchFragment : Hilt_SearchFragment(), EasyPermissions.PermissionCallbacks {

    @Inject
    lateinit var configHelper: ConfigHelper

    @Inject
    lateinit var promoteAdProvider: PromoteAdProvider

    private var _binding: SearchFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has set the backing field to null.
     */
    private val binding get() = _binding!!
    /**
     * Both view models are scoped to the activity, so other screens see the query this fragment
     * clears and posts.
     */
    private val searchSharedViewModel: SearchSharedViewModel by activityViewModels()
    private val pictureInPictureViewModel: PictureInPictureViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = SearchFragmentBinding.inflate(inflater, container, false)
        _binding = binding
        // The name matches the "search" key passed as a shared-element extra in nextPlease.
        ViewCompat.setTransitionName(binding.searchContainer, "search")
        (activity as? WriteStoragePermissionActivity)?.receivers?.add(this)
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed and
        // added again on the next onCreateView.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, backPressedCallback
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? WriteStoragePermissionActivity)?.receivers?.remove(this)
        binding.searchContainer.setOnClickListener(null)
        binding.NestedScrollView.removeAllViews()
        binding.searchNativeAdContainer.removeAllViews()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticHelper.logScreenName("SearchFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adsActivity().showOpenAppAd()
        // The slot is shown if either the remote search ad is on or a promote ad is available. Any
        // ad fragment left from an earlier view is removed by tag first, so coming back to this
        // screen doesn't add a second copy.
        if (configHelper.enableSearchAd() || isPromoteAdValid()) {
            binding.searchNativeAdContainer.visibility = View.VISIBLE
            childFragmentManager.commit {
                childFragmentManager.findFragmentByTag("SearchAdmobNativeAdFragment")?.let { remove(it) }
                childFragmentManager.findFragmentByTag("SearchApplovinNativeAdFragment")?.let { remove(it) }
                childFragmentManager.findFragmentByTag("SearchPromoteAdFragment")?.let { remove(it) }
            }
            if (configHelper.enableSearchAd()) {
                // Only "applovin" and "admob" add a fragment. For any other value nothing is
                // added, yet the container stays visible.
                when (configHelper.networkSearchAd()) {
                    "applovin" -> {
                        childFragmentManager.commit {
                            add(
                                R.id.search_native_ad_container,
                                SearchApplovinNativeAdFragment(),
                                "SearchApplovinNativeAdFragment"
                            )
                        }
                    }

                    "admob" -> {
                        childFragmentManager.commit {
                            add(
                                R.id.search_native_ad_container,
                                SearchAdmobNativeAdFragment(),
                                "SearchAdmobNativeAdFragment"
                            )
                        }
                    }
                }
            } else {
                // Reached only when the search ad is off, so isPromoteAdValid() was true. The ad
                // is fetched again and null-checked before use.
                val promoteAd = promoteAdProvider.getPromoteAd("search", false)
                if (promoteAd != null) {
                    childFragmentManager.commit {
                        val promoteAdFragment = SearchPromoteAdFragment()
                        val args = Bundle()
                        // The ad item reaches the child fragment as a Serializable argument under
                        // the key "arg_item".
                        args.putSerializable("arg_item", promoteAd)
                        promoteAdFragment.arguments = args
                        add(
                            R.id.search_native_ad_container,
                            promoteAdFragment,
                            "SearchPromoteAdFragment"
                        )
                    }
                }
            }
        } else {
            binding.searchNativeAdContainer.visibility = View.GONE
        }
        LogUtils.d("Clear search query")
        // Resets the shared query each time the view is created. nextPlease posts a new value only
        // for a non-blank query.
        searchSharedViewModel._query.postValue("")
        binding.edtSearch.text = binding.edtSearch.text.toString() + "..."
        binding.btnUpdate.visibility = if (configHelper.needUpdate()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.btnUpdate.setOnClickListener {
            AppUpdateRequester(requireActivity()).requestUpdate()
        }
        // Navigates with an empty query only when storage permission is already granted. Otherwise
        // it requests it, and the outcome comes back through the PermissionCallbacks methods
        // below.
        binding.searchContainer.setOnClickListener {
            if (isReadWritePermissionGranted()) {
                nextPlease("")
            } else {
                requestReadWritePermission()
            }
        }
        KeyboardUtils.hideSoftInput(binding.searchContainer)
        // The chips are rebuilt from remote config on every view creation, each with a fresh
        // generated id. State saving is switched off so a restore does not try to match old ids. A
        // suggestion " cats " becomes the chip text "cats".
        val discovers = configHelper.suggestions
        binding.chipGroupDiscover.removeAllViews()
        binding.chipGroupDiscover.isSaveEnabled = false
        for (discover in discovers) {
            val chip = layoutInflater.inflate(
                R.layout.item_discover, binding.chipGroupDiscover, false
            ) as Chip
            chip.id = ViewCompat.generateViewId()
            chip.text = discover.trim()
            chip.isCloseIconVisible = false
            chip.isChipIconVisible = false
            chip.isSaveEnabled = false
            // Logs the click with source "suggest", then sends the trimmed chip text as the query.
            chip.setOnClickListener {
                AnalyticHelper.logEvent(
                    "click_search", bundleOf("query" to chip.text.toString(), "source" to "suggest")
                )
                nextPlease(chip.text.toString())
            }
            binding.chipGroupDiscover.addView(chip)
        }
    }

    /**
     * Requires both the provider's general flag and an actual ad for the "search" placement.
     */
    fun isPromoteAdValid(): Boolean {
        return promoteAdProvider.hasPromoteAd() && promoteAdProvider.getPromoteAd(
            "search", false
        ) != null
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    /**
     * If the user has blocked further prompts, a dialog points them to the app settings; otherwise
     * the permission is asked for again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (isReadWritePermissionPermanentlyDenied()) {
            SettingsDialog.Builder(requireContext()).build().show()
        } else {
            requestReadWritePermission()
        }
    }

    @Inject
    lateinit var mediaControllerCompat: MediaControllerCompat

    // Handle back-key
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            try {
                // Acts only while the nav controller is on the search destination.
                val currentDestination = findNavController().currentDestination ?: return
                if (currentDestination.id != R.id.fragment_search) return
                // With no exit ad and no promote ad, playing media plus a passing PiP check leads
                // to picture-in-picture preparation; otherwise the activity closes with its exit
                // transition.
                if (!configHelper.enableExitAd() && // Check active exit ad
                    !isPromoteAdValid() // Or check active promote ad
                ) {
                    // Fallback handler
                    if (mediaControllerCompat.isBufferingOrPlaying() && requireActivity().checkPIP()) {
                        pictureInPictureViewModel.prepare()
                    } else {
                        requireActivity().finishAfterTransition()
                    }
                } else {
                    // When a promote ad is valid but the exit-ad network is neither value, the
                    // press does nothing.
                    when (configHelper.networkExitAd()) {
                        "admob" -> {
                            activity?.findNavController(R.id.nav_host_fragment)?.navigate(
                                R.id.action_main_to_exit_admob_ad
                            )
                        }

                        "applovin" -> {

                            activity?.findNavController(R.id.nav_host_fragment)?.navigate(
                                R.id.action_main_to_exit_applovin_ad
                            )
                        }
                        // Other, nothing todo
                    }
                }
            } catch (e: Exception) {
                // Any failure in the steps above, such as a navigation error, falls back to
                // closing the activity.
                activity?.finishAfterTransition()
            }
        }
    }

    fun nextPlease(query: String) {
        // Same destination guard as the back handler, so a second tap after navigation has started
        // is ignored.
        val currentDestination = findNavController().currentDestination ?: return
        if (currentDestination.id != R.id.fragment_search) return
        // A blank query such as "  " is not posted, but it is still passed as the navigation
        // argument.
        if (query.isNotBlank()) {
            searchSharedViewModel._query.postValue(query)
        }
        val action = SearchFragmentDirections.actionSearchToSearchData(query)
        // The action's id and arguments are used directly so that extras can be added, which
        // animate the search container into the next screen under the name "search".
        findNavController().navigate(
            action.actionId, action.arguments, null, FragmentNavigatorExtras(
                binding.searchContainer to "search"
            )
        )
    }

}
