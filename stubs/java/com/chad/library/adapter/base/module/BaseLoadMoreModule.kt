// Stand-in for the BaseRecyclerViewAdapterHelper 3 API (com.chad.library.adapter.base), written for
// this project from its callers because the Maven registry here does not serve that library.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.LoadMoreStatus

/**
 * Load-more state of one adapter. No footer row is shown: when the adapter binds its last data
 * item while loading more is enabled, a listener is set and the status is Complete or Fail, the
 * status becomes Loading and the listener is posted to the RecyclerView.
 */
class BaseLoadMoreModule(private val adapter: BaseQuickAdapter<*, *>) {
    private var listener: OnLoadMoreListener? = null

    var isEnableLoadMore: Boolean = false

    var loadMoreStatus: LoadMoreStatus = LoadMoreStatus.Complete
        private set

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        this.listener = listener
    }

    /** More may be loaded the next time the last item is bound. */
    fun loadMoreComplete() {
        loadMoreStatus = LoadMoreStatus.Complete
    }

    /** Loading failed; it is tried again the next time the last item is bound. */
    fun loadMoreFail() {
        loadMoreStatus = LoadMoreStatus.Fail
    }

    /** Nothing more to load until the adapter gets new data; [gone] is accepted and has no effect without a footer. */
    @JvmOverloads
    fun loadMoreEnd(gone: Boolean = false) {
        loadMoreStatus = LoadMoreStatus.End
    }

    internal fun reset() {
        loadMoreStatus = LoadMoreStatus.Complete
    }

    internal fun onBind(position: Int) {
        if (!isEnableLoadMore || position != adapter.data.size - 1) return
        if (loadMoreStatus != LoadMoreStatus.Complete && loadMoreStatus != LoadMoreStatus.Fail) return
        val l = listener ?: return
        val recyclerView = adapter.recyclerView ?: return
        loadMoreStatus = LoadMoreStatus.Loading
        recyclerView.post {
            // Skip if the state changed meanwhile (e.g. new data was set).
            if (loadMoreStatus == LoadMoreStatus.Loading && listener === l) l.onLoadMore()
        }
    }
}
