// Stand-in for the BaseRecyclerViewAdapterHelper 3 API (com.chad.library.adapter.base), written for
// this project from its callers because the Maven registry here does not serve that library.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
