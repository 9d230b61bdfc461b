/*
 * Exit bottom sheet that hosts either an AppLovin medium-rectangle ad view or the promote ad,
 * depending on ConfigHelper.enableExitAd(). The Exit button calls finishAffinity, which closes
 * this activity and those below it with the same affinity. Cancelling the sheet either hands
 * playback to picture-in-picture or closes the activity. The binding and the ad view exist only
 * between onCreateView and onDestroyView.
 */
package com.mivozo.app.videodownloader.features.ads

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.PinkiePie
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivozo.app.videodownloader.core.ads.promote.PromoteAdProvider
import com.mivozo.app.videodownloader.core.ext.checkPIP
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.features.ads.databinding.ExitNativeAdFragmentBinding
import com.mivozo.app.videodownloader.features.ads.databinding.PromoteAdViewBinding
import com.mivozo.app.videodownloader.player.ext.isBufferingOrPlaying
import com.mivozo.app.videodownloader.player.viewmodel.PictureInPictureViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The exit sheet for AppLovin: its ad view, or the promote ad when the exit ad is off; Exit leaves
 * the app.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class ExitApplovinNativeAdFragment : Hilt_ExitApplovinNativeAdFragment() {
    @Inject
    lateinit var promoteAdProvider: PromoteAdProvider

    @Inject
    lateinit var imageLoader: GlobalImageLoader

    @Inject
    lateinit var configHelper: ConfigHelper

    @Inject
    lateinit var mediaControllerCompat: MediaControllerCompat

    private var _binding: ExitNativeAdFragmentBinding? = null
    /**
     * Throws outside the view's lifetime, so use it only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    private var adView: MaxAdView? = null
    /**
     * Scoped to the activity, so prepare() acts on the activity's shared instance rather than on
     * one owned by this sheet.
     */
    private val pictureInPictureViewModel by activityViewModels<PictureInPictureViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ExitNativeAdFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The ad view is destroyed and released before the binding, so no reference to the old
        // view outlives onDestroyView.
        adView?.destroy()
        adView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AnalyticHelper.logScreenName("ExitApplovinNativeAdFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading indicator is hidden in both branches.
        binding.loadingProgress.isVisible = false
        if (configHelper.enableExitAd()) {
            // Kept in adView so that onDestroyView can destroy it.
            adView = MaxAdView("YOUR_APPLOVIN_EXIT_AD_UNIT_ID", MaxAdFormat.MREC, requireContext()).also {
                binding.exitNativeAdLayout.addView(it)
                PinkiePie.DianePie()
            }
        } else {
            inflatePromoteAd()
        }
        binding.btnExit.setOnClickListener { activity?.finishAffinity() }
    }

    private fun inflatePromoteAd() {
        // When there is no promote ad for the "exit" placement, the slot stays empty.
        val ad = promoteAdProvider.getPromoteAd("exit", false) ?: return
        binding.exitNativeAdLayout.addView(PromoteAdViewBinding.inflate(layoutInflater).apply { show(ad, imageLoader) }.root)
    }

    /** Back or a tap outside: picture-in-picture while playing, else the app closes. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Picture-in-picture needs both active playback and a passing checkPIP() on the activity.
        // If either is missing, the activity closes instead.
        if (mediaControllerCompat.isBufferingOrPlaying() && requireActivity().checkPIP()) {
            pictureInPictureViewModel.prepare()
        } else {
            requireActivity().finishAfterTransition()
        }
    }
}
