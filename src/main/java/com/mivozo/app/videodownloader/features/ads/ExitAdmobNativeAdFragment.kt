/*
 * Shows an exit bottom sheet that holds one ad and a button that leaves the app. When the remote
 * config allows it, a Google Mobile Ads native ad is requested. Otherwise, or when that request
 * fails and a house ad exists, a promote ad is shown instead. Both ad layouts are inflated
 * detached in onCreateView and swapped into exitNativeAdLayout once their content is ready.
 * onDestroyView releases the native ad and nulls every binding, and the asynchronous ad callbacks
 * check those nulls to tell that the sheet has already closed.
 */
package com.mivozo.app.videodownloader.features.ads

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.blankj.utilcode.util.LogUtils
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.core.ads.promote.PromoteAdProvider
import com.mivozo.app.videodownloader.core.ext.checkPIP
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.core.utils.StoreUtils
import com.mivozo.app.videodownloader.features.ads.databinding.AdmobNativeAdViewBinding
import com.mivozo.app.videodownloader.features.ads.databinding.ExitNativeAdFragmentBinding
import com.mivozo.app.videodownloader.features.ads.databinding.PromoteAdViewBinding
import com.mivozo.app.videodownloader.player.ext.isBufferingOrPlaying
import com.mivozo.app.videodownloader.player.viewmodel.PictureInPictureViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class ExitAdmobNativeAdFragment : Hilt_ExitAdmobNativeAdFragment() {

    @Inject
    lateinit var promoteAdProvider: PromoteAdProvider

    @Inject
    lateinit var imageLoader: GlobalImageLoader

    @Inject
    lateinit var configHelper: ConfigHelper

    @Inject
    lateinit var mediaControllerCompat: MediaControllerCompat

    /**
     * Holds the native ad currently on screen, so it can be destroyed when a newer ad replaces it
     * or when the view goes away.
     */
    private var _nativeExitAd: NativeAd? = null
    private var _binding: ExitNativeAdFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, which is why the ad callbacks
     * test _binding first.
     */
    private val binding get() = _binding!!
    /**
     * Both ad bindings stay detached until their content is filled in, and are null outside the
     * view's lifetime.
     */
    private var _admobNativeAdViewBinding: AdmobNativeAdViewBinding? = null
    private var _promoteAdViewBinding: PromoteAdViewBinding? = null
    /**
     * Scoped to the host activity, so the activity gets the same instance that finish() calls
     * prepare() on.
     */
    private val pictureInPictureViewModel by activityViewModels<PictureInPictureViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container only exists once the dialog is shown, so expanding it here shows the
        // whole ad instead of the peek height.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as? BottomSheetDialog
            val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            )
            bottomSheet?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ExitNativeAdFragmentBinding.inflate(inflater, container, false)
        // Inflated without a parent, and its layout params are resolved only when it is added to
        // exitNativeAdLayout.
        _admobNativeAdViewBinding = AdmobNativeAdViewBinding.inflate(inflater)
        _promoteAdViewBinding = PromoteAdViewBinding.inflate(inflater)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the ad view before the ad it shows is destroyed.
        binding.exitNativeAdLayout.removeAllViews()
        _nativeExitAd?.destroy()
        _nativeExitAd = null
        _admobNativeAdViewBinding = null
        _promoteAdViewBinding = null
        // Cleared last, so the listener's _binding check and the forNativeAd null check both skip
        // any callback that arrives from now on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticHelper.logScreenName("ExitNativeAdFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When disabled, no request is made and the promote ad is shown at once.
        if (configHelper.enableExitAd()) {
            val adLoader = AdLoader.Builder(requireContext(), "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd { nativeAd ->
                    // An ad that arrives after the sheet closed is only released. A later ad
                    // releases the one it replaces.
                    val adView = _admobNativeAdViewBinding ?: return@forNativeAd nativeAd.destroy()
                    // For example, if a second ad arrives while one is shown, the first is
                    // destroyed here before the field is overwritten.
                    _nativeExitAd?.destroy()
                    _nativeExitAd = nativeAd
                    // Set views using binding
                    adView.adMedia.setMediaContent(nativeAd.mediaContent)
                    adView.adMedia.apply {
                        mediaContent?.videoController?.mute(true)
                        setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    }

                    adView.adAppIcon.run {
                        val icon = nativeAd.icon
                        val resources = requireContext().resources
                        // An ad without an icon gets the placeholder drawable instead.
                        if (icon == null) {
                            setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    resources, R.drawable.placeholder_image, null
                                )
                            )
                        } else {
                            setImageDrawable(icon.drawable)
                        }
                    }
                    adView.adHeadline.text = nativeAd.headline
                    // INVISIBLE rather than GONE keeps the empty field's space, so the layout does
                    // not shift between ads.
                    adView.adBody.visibility =
                        if (nativeAd.body.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
                    adView.adBody.text = nativeAd.body

                    adView.adCallToAction.apply {
                        visibility =
                            if (nativeAd.callToAction.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
                        text = nativeAd.callToAction
                    }

                    // Hands the ad to the root ad view so the SDK can attribute clicks and
                    // impressions to it.
                    adView.rootView.setNativeAd(nativeAd)
                    // The same rootView is reused for every ad, and adding a view that still has a
                    // parent throws, so the container is cleared first.
                    binding.exitNativeAdLayout.removeAllViews()
                    binding.exitNativeAdLayout.addView(adView.rootView)
                }
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder().setStartMuted(false).build()
                        )
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build()
                )
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // The sheet may have closed before the load answered.
                        if (_binding == null) return
                        binding.loadingProgress.visibility = View.GONE
                        // Falls back to the house ad when one exists. Otherwise the layout is
                        // hidden and the user leaves as if Exit had been pressed.
                        if (promoteAdProvider.hasPromoteAd()) {
                            inflatePromoteAd()
                        } else {
                            binding.exitNativeAdLayout.isVisible = false
                            finish()
                        }
                        LogUtils.d(
                            "Load AdMob exit native ad error - code: ${adError.code} - message: ${adError.message}"
                        )
                    }

                    override fun onAdLoaded() {
                        // Uses ?. because the view may already be destroyed when the load
                        // completes.
                        _binding?.loadingProgress?.visibility = View.GONE
                        LogUtils.d("AdMob exit native ads loaded")
                    }
                })
                .build()
            // The request is asynchronous, and the spinner stays visible until one of the listener
            // callbacks hides it.
            adLoader.loadAd(AdRequest.Builder().build())
        } else {
            inflatePromoteAd()
        }

        binding.btnExit.setOnClickListener {
            finish()
        }
    }

    /**
     * Touches binding and the promote binding, so it must only run while the view exists.
     */
    fun inflatePromoteAd() {
        binding.loadingProgress.isVisible = false
        // Placement "exit". If the provider returns null, nothing is shown, but the spinner is
        // already hidden.
        val ad = promoteAdProvider.getPromoteAd("exit", false) ?: return
        val adView = _promoteAdViewBinding!!
        imageLoader.displayOriginal(adView.adMedia, Uri.parse(ad.cover), R.color.loading)
        imageLoader.display(adView.adAppIcon, Uri.parse(ad.icon), placeholder = R.color.loading)
        adView.adHeadline.text = ad.title
        adView.adBody.text = ad.description
        adView.adCallToAction.text = getString(R.string.install_now)
        // Both the button and the whole card open the store page for ad.link.
        adView.adCallToAction.setOnClickListener {
            StoreUtils.openStoreWithPackage(requireContext(), ad.link)
        }

        adView.rootView.setOnClickListener {
            StoreUtils.openStoreWithPackage(requireContext(), ad.link)
        }

        binding.exitNativeAdLayout.removeAllViews()
        binding.exitNativeAdLayout.addView(adView.rootView)
    }

    fun finish() {
        // Example: if media is playing and checkPIP() returns true, the view model prepares
        // picture-in-picture and the activity stays alive. If either check fails, the activity
        // finishes.
        if (mediaControllerCompat.isBufferingOrPlaying()) {
            if (requireActivity().checkPIP()) {
                pictureInPictureViewModel.prepare()
                return
            }
        }
        // finishAfterTransition runs any exit shared-element transition before finishing, and
        // otherwise finishes directly.
        requireActivity().finishAfterTransition()
    }
}
