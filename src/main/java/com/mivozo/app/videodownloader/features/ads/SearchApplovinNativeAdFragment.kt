/*
 * Fragment that creates its ad view in onCreateView and destroys it in onDestroyView. No binding
 * field is kept, because nothing reads the layout after it is inflated.
 */
package com.mivozo.app.videodownloader.features.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.PinkiePie
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.MaxAdFormat
import com.mivozo.app.videodownloader.features.ads.databinding.SearchNativeAdFragmentBinding

/** The search screen's AppLovin slot: a medium-rectangle ad view, empty until an ad loads. */
class SearchApplovinNativeAdFragment : Fragment() {
    private var adView: MaxAdView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SearchNativeAdFragmentBinding.inflate(inflater, container, false)
        // A new ad view is made on every view creation, and onDestroyView destroys the previous
        // one, so old ad views do not pile up.
        adView = MaxAdView("YOUR_APPLOVIN_SEARCH_AD_UNIT_ID", MaxAdFormat.MREC, requireContext()).also {
            binding.searchNativeAdLayout.addView(it)
            PinkiePie.DianePie()
        }
        return binding.root
    }

    override fun onDestroyView() {
        adView?.destroy()
        adView = null
        super.onDestroyView()
    }
}
