/*
 * Shows a query box prefilled from the query argument. When the keyboard's search action fires, it
 * publishes the trimmed text to the activity-scoped SearchSharedViewModel, where other screens of
 * the same activity can observe it, and then hides the keyboard.
 */
package com.mivozo.app.videodownloader.features.search

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mobiletoolsjsc.app.videodownloader.R

/**
 * The search-data screen: a query box over the results (SearchVideoFragment). Its argument query
 * fills the box.
 */
class SearchDataFragment : Fragment(R.layout.search_data_fragment) {
    private val searchSharedViewModel: SearchSharedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val edtQuery = view.findViewById<EditText>(R.id.edt_query)
        ViewCompat.setTransitionName(edtQuery, "search")
        edtQuery.setText(arguments?.getString("query"))
        // Returning false for other actions leaves them to the default handling; returning true
        // marks the search action as consumed.
        edtQuery.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            val query = edtQuery.text.toString().trim()
            // A blank entry such as three spaces trims to empty: nothing is logged or published,
            // but the keyboard still closes.
            if (query.isNotEmpty()) {
                AnalyticHelper.logEvent("click_search", bundleOf("query" to query, "source" to "input"))
                searchSharedViewModel._query.value = query
            }
            KeyboardUtils.hideSoftInput(edtQuery)
            true
        }
    }
}
