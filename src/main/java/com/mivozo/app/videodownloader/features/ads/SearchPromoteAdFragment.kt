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
        return PromoteAdViewBinding.inflate(inflater).apply { show(ad, imageLoader) }.root
    }
}

/** Fills the view with the promote ad; the view and its button open the ad's store page. */
fun PromoteAdViewBinding.show(ad: PromoteAd, imageLoader: GlobalImageLoader) {
    imageLoader.displayOriginal(adMedia, Uri.parse(ad.cover), R.color.loading)
    imageLoader.display(adAppIcon, Uri.parse(ad.icon), placeholder = R.color.loading)
    adHeadline.text = ad.title
    adBody.text = ad.description
    adCallToAction.text = root.context.getString(R.string.install_now)
    adCallToAction.setOnClickListener { StoreUtils.openStoreWithPackage(root.context, ad.link) }
    rootView.setOnClickListener { StoreUtils.openStoreWithPackage(root.context, ad.link) }
}
