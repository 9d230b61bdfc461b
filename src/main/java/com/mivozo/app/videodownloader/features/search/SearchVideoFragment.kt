/*
 * Shows search results in a list and routes taps to playback, a resolution dialog or a store page.
 * The activity-scoped search view model publishes the query, which is forwarded to this fragment's
 * own view model. That view model's videos, loading, load-more and error LiveData then drive the
 * adapter and the loading indicator. Paging runs through the adapter's load-more module: its
 * listener calls loadMore, and the status event that comes back completes, fails or ends the
 * footer. The binding and the adapter listeners are valid only between onCreateView and
 * onDestroyView.
 */
package com.mivozo.app.videodownloader.features.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.core.ads.promote.PromoteAd
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.core.utils.StoreUtils
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.features.adapters.VideosAdapter
import com.mivozo.app.videodownloader.features.search.databinding.SearchServerFragmentBinding
import com.mivozo.app.videodownloader.player.viewmodel.PlayerViewModel

import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class SearchVideoFragment : Hilt_SearchVideoFragment() {

    @Inject
    lateinit var videosAdapter: VideosAdapter

    val viewModel: SearchVideoViewModel by viewModels()
    /**
     * Activity-scoped, so a query set by another fragment of the same activity reaches this one.
     */
    private val searchSharedViewModel: SearchSharedViewModel by activityViewModels()
    private val playerViewModel: PlayerViewModel by activityViewModels()

    @Inject
    @ApplicationContext
    lateinit var applicationContext: Context

    @Inject
    lateinit var configHelper: ConfigHelper

    private var _binding: SearchServerFragmentBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so it must stay within the view
     * lifecycle.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SearchServerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The injected adapter lives as long as the fragment, which outlives its view, so the
        // listeners and empty view are dropped here to release this view's lambdas.
        videosAdapter.apply {
            setOnItemClickListener(null)
            setOnItemChildClickListener(null)
            removeEmptyView()
        }
        // The adapter is detached before the binding is cleared so the old RecyclerView does not
        // keep holding it.
        binding.recyclerView.adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)

            val divider = DividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
            // The non-null assertion throws if the divider drawable cannot be loaded.
            divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_list_divider)!!)
            addItemDecoration(divider)

            adapter = videosAdapter
        }

        videosAdapter.loadMoreModule.let {
            it.setOnLoadMoreListener {
                viewModel.loadMore()
            }
            it.isEnableLoadMore = true
        }
        // The republished check comes first and blocks every item action, sending the user to
        // UpdateActivity instead.
        videosAdapter.setOnItemClickListener { _, _, position ->
            if (configHelper.isAppRePublished()) {
                startActivity(
                    Intent(
                        requireActivity(),
                        UpdateActivity::class.java
                    )
                )
                return@setOnItemClickListener
            }

            // The adapter data can mix Video and PromoteAd entries, so the position may point at
            // either kind.
            val boardItem = videosAdapter.data[position]

            // Only the video entries of the list are handed to the player
            val boardVideos = mutableListOf<MultiItemEntity>()
            // For example, [Video A, PromoteAd, Video B] gives a queue of [A, B], and tapping A
            // plays A's id with that queue.
            videosAdapter.data.forEach {
                if (it is Video) {
                    boardVideos.add(it)
                }
            }

            when (boardItem) {
                is Video -> {
                    playerViewModel.playVideoId(boardItem.id, null, boardVideos, false)
                }

                is PromoteAd -> StoreUtils.openStoreWithPackage(requireContext(), boardItem.link)
            }
        }

        // Child clicks use the same republished gate, but for a Video they open the resolution
        // dialog instead of playing it.
        videosAdapter.setOnItemChildClickListener { _, _, position ->
            if (configHelper.isAppRePublished()) {
                startActivity(
                    Intent(
                        requireActivity(),
                        UpdateActivity::class.java
                    )
                )
                return@setOnItemChildClickListener
            }

            when (val item = videosAdapter.data[position]) {
                is Video ->
                    findNavController().navigate(
                        SearchFragmentDirections.actionGlobalDialogChooseResolution(
                            item
                        )
                    )

                is PromoteAd -> StoreUtils.openStoreWithPackage(requireContext(), item.link)
            }
        }

        viewModel.videos.observe(viewLifecycleOwner) {
            // The whole list is replaced with a mutable copy on each emission, not merged.
            videosAdapter.setNewInstance(it.toMutableList())
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // The loading indicator and the list are never shown at the same time.
            binding.loading.isVisible = it
            binding.recyclerView.isVisible = !it
        }

        viewModel.loadMoreState.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                when (it) {
                    LoadMoreStatus.Complete -> videosAdapter.loadMoreModule.loadMoreComplete()
                    LoadMoreStatus.Fail -> videosAdapter.loadMoreModule.loadMoreFail()
                    else -> videosAdapter.loadMoreModule.loadMoreEnd()
                }
            }
        }

        viewModel.errorReason.observe(viewLifecycleOwner) {
            // Only the indicator is hidden here; the list's visibility is left as the loading
            // observer set it.
            binding.loading.isVisible = false
        }

        searchSharedViewModel.query.observe(viewLifecycleOwner) {
            // LiveData hands the latest query to a new observer, so a recreated view triggers this
            // update again.
            viewModel.updateQueryAndDownloadInfo(it)
        }
    }
}
