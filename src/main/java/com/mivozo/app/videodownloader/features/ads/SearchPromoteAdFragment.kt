package com.mivozo.app.videodownloader.features.ads

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivozo.app.videodownloader.core.ads.promote.PromoteAd
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.core.utils.StoreUtils
import com.mivozo.app.videodownloader.features.ads.databinding.PromoteAdViewBinding
import com.mobiletoolsjsc.app.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The promote ad passed as arg_item, in the search screen's ad slot; a tap opens its store page. */
@AndroidEntryPoint(Fragment::class)
class SearchPromoteAdFragment : Hilt_SearchPromoteAdFragment() {
    @Inject
    lateinit var imageLoader: GlobalImageLoader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ad = requireArguments().getSerializable("arg_item") as PromoteAd
        val adView = PromoteAdViewBinding.inflate(inflater)
        imageLoader.displayOriginal(adView.adMedia, Uri.parse(ad.cover), R.color.loading)
        imageLoader.display(adView.adAppIcon, Uri.parse(ad.icon), placeholder = R.color.loading)
        adView.adHeadline.text = ad.title
        adView.adBody.text = ad.description
        adView.adCallToAction.text = getString(R.string.install_now)
        adView.adCallToAction.setOnClickListener { StoreUtils.openStoreWithPackage(requireContext(), ad.link) }
        adView.rootView.setOnClickListener { StoreUtils.openStoreWithPackage(requireContext(), ad.link) }
        return adView.root
    }
}
