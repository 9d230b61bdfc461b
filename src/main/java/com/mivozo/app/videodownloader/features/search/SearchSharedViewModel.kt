/*
 * Holds the latest search query in one LiveData; writers set _query and observers watch query.
 */
package com.mivozo.app.videodownloader.features.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The query the search screens share. */
class SearchSharedViewModel : ViewModel() {
    val _query = MutableLiveData<String>()
    val query: LiveData<String> = _query
}
