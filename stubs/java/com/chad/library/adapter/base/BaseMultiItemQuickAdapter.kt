// Stand-in for the BaseRecyclerViewAdapterHelper 3 API (com.chad.library.adapter.base), written for
// this project from its callers because the Maven registry here does not serve that library.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Adapter whose view type is each item's [MultiItemEntity.itemType], with a layout per type. */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    @Suppress("UNCHECKED_CAST")
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutId = layouts.get(viewType, 0)
        require(layoutId != 0) { "No layout added for item type $viewType" }
        return BaseViewHolder(inflate(parent, layoutId)) as VH
    }
}
