/*
 * Adapter over MultiItemEntity rows in which only Video items are bound, and convert ignores any
 * other entity type. Load-more paging and the download button's child click come from the adapter
 * library.
 */
package com.mivozo.app.videodownloader.features.adapters

import android.text.format.DateUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.domain.models.Video
import com.mobiletoolsjsc.app.videodownloader.R
import javax.inject.Inject

/** The search results: a row per video with its download button. */
class VideosAdapter @Inject constructor(
    private val imageLoader: GlobalImageLoader
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(), LoadMoreModule {

    init {
        addItemType(Video.ITEM_TYPE, R.layout.item_video)
        // Taps on btn_download reach the adapter's child click listener rather than its item click
        // listener.
        addChildClickViewIds(R.id.btn_download)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (item is Video) {
            holder.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_artist, item.artist)
                .setText(R.id.tv_duration, DateUtils.formatElapsedTime(item.duration / 1000))
            imageLoader.display(holder.getView(R.id.iv_thumb), item.thumb, R.drawable.placeholder_image)
        }
    }
}
