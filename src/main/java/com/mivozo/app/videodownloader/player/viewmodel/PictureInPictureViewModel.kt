package com.mivozo.app.videodownloader.player.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivozo.app.videodownloader.core.event.Event

/** A screen asks, through prepare, that the player sheet take the app into picture-in-picture. */
class PictureInPictureViewModel : ViewModel() {
    private val _prepareIntoPIP = MutableLiveData<Event<Boolean>>()
    val prepareIntoPIP: LiveData<Event<Boolean>> = _prepareIntoPIP

    fun prepare() {
        _prepareIntoPIP.value = Event(true)
    }
}
