package com.mivozo.app.videodownloader.core.ads.promote

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * One of our own apps to promote. link is its package name on the store; positions lists the
 * placements ("search", "exit") it shows in.
 */
data class PromoteAd(
    val title: String = "",
    val description: String = "",
    val icon: String = "",
    val cover: String = "",
    val link: String = "",
    val positions: List<String> = listOf()
) : MultiItemEntity, Serializable {
    override val itemType: Int
        get() = ITEM_TYPE

    companion object {
        const val ITEM_TYPE = 2
    }
}
