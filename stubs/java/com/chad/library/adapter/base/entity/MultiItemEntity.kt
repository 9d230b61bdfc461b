// Stand-in for the BaseRecyclerViewAdapterHelper 3 API (com.chad.library.adapter.base), written for
// this project from its callers because the Maven registry here does not serve that library.
package com.chad.library.adapter.base.entity

/** An item that chooses its own view type in a [com.chad.library.adapter.base.BaseMultiItemQuickAdapter]. */
interface MultiItemEntity {
    val itemType: Int
}
