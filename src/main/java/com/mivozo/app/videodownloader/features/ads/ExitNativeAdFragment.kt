/*
 * Shows a full-height bottom sheet that renders the native ad held by admobHelper and offers an
 * exit button. onCreateView inflates the sheet layout and a separate ad view. onViewCreated
 * attaches that ad view to exitNativeAdLayout only when the helper reports the ad valid, then
 * fills its assets and hands the ad over last. The exit button closes every activity in the task.
 * Cancelling the sheet goes through finish(), which either prepares picture-in-picture or ends the
 * activity, depending on the media controller's state. onDestroyView releases the ad through the
 * helper and drops both bindings.
 */
package com.mivozo.app.videodownloader.features.ads

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.core.ads.mediation.AdMobAdHelper
import com.mivozo.app.videodownloader.core.ext.checkPIP
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.features.ads.databinding.ExitNativeAdFragmentBinding
import com.mivozo.app.videodownloader.features.ads.databinding.ExitNativeAdViewBinding
import com.mivozo.app.videodownloader.player.ext.isBufferingOrPlaying
import com.mivozo.app.videodownloader.player.viewmodel.PictureInPictureViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Bottom sheet showing the exit native ad:
 * - Moves playback to PiP when media is playing
 * - Otherwise finishes the activity on cancel
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class ExitNativeAdFragment : Hilt_ExitNativeAdFragment() {
    /**
     * Both bindings are set in onCreateView and cleared in onDestroyView, and the non-null getters
     * below throw if they are used outside that window.
     */
    private var _binding: ExitNativeAdFragmentBinding? = null
    private var _exitAdViewBinding: ExitNativeAdViewBinding? = null

    private val binding get() = _binding!!
    private val exitAdViewBinding get() = _exitAdViewBinding!!

    @Inject
    lateinit var imageLoader: GlobalImageLoader

    @Inject
    lateinit var admobHelper: AdMobAdHelper

    @Inject
    lateinit var mediaControllerCompat: MediaControllerCompat

    /**
     * Obtained from the host activity's scope, so this instance is shared with the activity and
     * with any other fragment that uses activityViewModels.
     */
    private val pictureInPictureViewModel: PictureInPictureViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built with the fragment's own theme, and the listener is attached before
        // the dialog is returned, so it fires on the first show.
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialogShow = dialogInterface as? BottomSheetDialog ?: return@setOnShowListener
            // If the cast fails or the sheet container is not found, the listener returns early
            // and the sheet keeps its default state.
            val bottomSheet =
                bottomSheetDialogShow.findViewById<View>(R.id.design_bottom_sheet) ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Forces the sheet fully open instead of letting it stop at its collapsed peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ExitNativeAdFragmentBinding.inflate(inflater, container, false)
        // Inflated without a parent, so it is not shown until onViewCreated adds it to
        // exitNativeAdLayout, which happens only when an ad is displayed.
        _exitAdViewBinding = ExitNativeAdViewBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // These steps run while binding is still set; removeAllViews must come before _binding is
        // cleared, because the getter would throw afterwards.
        admobHelper.destroyExitNativeAd()
        binding.exitNativeAdLayout.removeAllViews()
        _exitAdViewBinding = null
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AnalyticHelper.logScreenName("ExitNativeAdFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The code needs both the validity check and a non-null exitNativeAd to show the ad;
        // otherwise the layout stays empty and only the exit button is active.
        if (admobHelper.isExitNativeAdValid()) {
            admobHelper.exitNativeAd?.also { nativeAd ->
                binding.exitNativeAdLayout.addView(exitAdViewBinding.root)
                with(exitAdViewBinding.root) {
                    with(exitAdViewBinding) {
                        // Registers each asset view on the ad view; the casts below read these
                        // back, so they must be assigned first.
                        mediaView = adMedia
                        headlineView = adHeadline
                        bodyView = adBody
                        callToActionView = adCallToAction
                        iconView = adAppIcon
                    }

                    (headlineView as TextView).text = nativeAd.headline
                    // Set the native ad view ratio follow the media ratio
                    nativeAd.mediaContent?.let { mediaContent ->
                        LogUtils.d("Native ad ratio: ${mediaContent.aspectRatio}")
                        // Ratios of 1 or less are clamped to 1, so the media is never taller than
                        // it is wide.
                        val ratio = if (mediaContent.aspectRatio > 1f) {
                            mediaContent.aspectRatio
                        } else {
                            1f
                        }

                        val adWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(28f)
                        // An Int width divided by a Float ratio gives a Float. Example: on a 1080
                        // px screen at density 3 the width is 1080 − 84 = 996; a 1.78 ratio gives
                        // about 559.6, stored as 559 by toInt, and a 0.8 ratio is clamped and
                        // gives 996.
                        val adHeight = adWidth / ratio
                        LogUtils.d("Native ad width: $adWidth")
                        LogUtils.d("Native ad height: $adHeight")

                        // Assigning the mutated params back through the setter makes the view lay
                        // out again with its new height.
                        exitAdViewBinding.adMedia.layoutParams =
                            exitAdViewBinding.adMedia.layoutParams.also { it.height = adHeight.toInt() }
                        exitAdViewBinding.adMedia.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        mediaView?.mediaContent = mediaContent
                    }

                    // Some assets aren't guaranteed to be in every NativeAd.
                    if (nativeAd.body == null) {
                        // INVISIBLE keeps the body's space in the layout, whereas a missing icon
                        // below uses GONE and gives its space up.
                        bodyView?.visibility = View.INVISIBLE
                    } else {
                        bodyView?.visibility = View.VISIBLE
                        (bodyView as TextView).text = nativeAd.body
                    }

                    if (nativeAd.callToAction == null) {
                        callToActionView?.visibility = View.INVISIBLE
                    } else {
                        callToActionView?.visibility = View.VISIBLE
                        (callToActionView as TextView).text = nativeAd.callToAction
                    }

                    if (nativeAd.icon == null) {
                        iconView?.visibility = View.GONE
                    } else {
                        iconView?.visibility = View.VISIBLE
                        imageLoader.display(
                            imageView = iconView as ImageView,
                            image = nativeAd.icon?.drawable,
                            placeholder = R.color.loading,
                        )
                    }

                    // This method tells the Google Mobile Ads SDK that you have finish populating your
                    // native ad view with this native ad.
                    setNativeAd(nativeAd)
                }
            }
        }

        binding.btnExit.setOnClickListener(ExitClickListener(this))
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reached when the dialog is cancelled, for example by back press or an outside touch; the
        // exit button's listener does not pass through here.
        finish()
    }

    private fun finish() {
        // The PiP path needs both conditions; if nothing is buffering or playing, or checkPIP
        // returns false, the activity ends with its exit transition.
        if (mediaControllerCompat.isBufferingOrPlaying() && requireActivity().checkPIP()) {
            pictureInPictureViewModel.prepare()
        } else {
            requireActivity().finishAfterTransition()
        }
    }

    /**
     * Holds the fragment only to reach its activity at click time; if the fragment has no activity
     * by then, the click does nothing.
     */
    private class ExitClickListener(private val exitNativeAdFragment: ExitNativeAdFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // If select exit app
            exitNativeAdFragment.activity?.finishAffinity()
        }
    }
}
