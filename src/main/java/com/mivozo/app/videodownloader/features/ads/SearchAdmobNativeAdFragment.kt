/*
 * Fills a plain fragment with the search native ad held by admobHelper, reusing the exit ad's view
 * layout. onCreateView inflates the fragment layout and a detached ad view. onViewCreated attaches
 * that view to searchNativeAdLayout when searchNativeAd is not null, registers the asset views,
 * sets their content and hands the ad over last. onDestroyView detaches the ad view and drops both
 * bindings, leaving the ad object with admobHelper.
 */
package com.mivozo.app.videodownloader.features.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.core.ads.mediation.AdMobAdHelper
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.features.ads.databinding.ExitNativeAdViewBinding
import com.mivozo.app.videodownloader.features.ads.databinding.SearchNativeAdFragmentBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class SearchAdmobNativeAdFragment : Hilt_SearchAdmobNativeAdFragment() {
    /**
     * Live only between onCreateView and onDestroyView; the !! getters throw outside that span.
     */
    private var _binding: SearchNativeAdFragmentBinding? = null
    private var _exitAdViewBinding: ExitNativeAdViewBinding? = null

    private val binding get() = _binding!!
    private val exitAdViewBinding get() = _exitAdViewBinding!!

    @Inject
    lateinit var imageLoader: GlobalImageLoader

    @Inject
    lateinit var admobHelper: AdMobAdHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SearchNativeAdFragmentBinding.inflate(inflater, container, false)
        // Not given the container, so nothing from it is shown until onViewCreated adds it to
        // searchNativeAdLayout.
        _exitAdViewBinding = ExitNativeAdViewBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Must run before _binding is cleared, because the binding getter throws once the binding
        // is null.
        binding.searchNativeAdLayout.removeAllViews()
        _exitAdViewBinding = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a null check guards this block; when searchNativeAd is null the layout stays empty.
        admobHelper.searchNativeAd?.also { nativeAd ->
            binding.searchNativeAdLayout.addView(exitAdViewBinding.root)
            with(exitAdViewBinding.root) {
                with(exitAdViewBinding) {
                    // These assignments must come before the casts and setNativeAd below, which
                    // read the registered views.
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
                    // Aspect ratios of 1 or less become 1, which caps the media height at its
                    // width.
                    val ratio = if (mediaContent.aspectRatio > 1f) {
                        mediaContent.aspectRatio
                    } else {
                        1f
                    }

                    val adWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(28f)
                    // Example: a 1080 px screen at density 3 leaves 996 px; a 2.0 ratio gives 498
                    // px, and a 0.5 ratio is clamped to 1 and gives 996 px.
                    val adHeight = adWidth / ratio
                    LogUtils.d("Native ad width: $adWidth")
                    LogUtils.d("Native ad height: $adHeight")

                    // Reassigning the params applies the new height and triggers a new layout
                    // pass.
                    exitAdViewBinding.adMedia.layoutParams =
                        exitAdViewBinding.adMedia.layoutParams.also { it.height = adHeight.toInt() }
                    exitAdViewBinding.adMedia.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    mediaView?.mediaContent = mediaContent
                }

                // Some assets aren't guaranteed to be in every NativeAd.
                if (nativeAd.body == null) {
                    // A missing body or call to action stays INVISIBLE and keeps its space, while
                    // a missing icon below uses GONE and collapses.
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
}
