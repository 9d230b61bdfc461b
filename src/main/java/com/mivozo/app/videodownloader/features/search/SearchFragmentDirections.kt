/*
 * Builds the navigation actions available from the search screen. One is a local action that
 * carries a query string in its argument bundle; the other passes straight through to the global
 * resolution-dialog action.
 */
package com.mivozo.app.videodownloader.features.search

import android.os.Bundle
import androidx.navigation.NavDirections
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.navigation.NavGraphDirections
import com.mobiletoolsjsc.app.videodownloader.R

class SearchFragmentDirections private constructor() {
  /** To the search-data screen, which starts from query. */
  private data class ActionSearchToSearchData(val query: String) : NavDirections {
    override fun getActionId(): Int = R.id.action_search_to_search_data

    /**
     * The key query is the one SearchDataFragment reads to prefill its box.
     */
    override fun getArguments(): Bundle = Bundle().apply { putString("query", query) }
  }

  companion object {
    fun actionSearchToSearchData(query: String): NavDirections = ActionSearchToSearchData(query)

    fun actionGlobalDialogChooseResolution(
      video: Video,
      resolution: String = "",
      type: String = "download"
    ): NavDirections = NavGraphDirections.actionGlobalDialogChooseResolution(video, resolution, type)
  }
}
