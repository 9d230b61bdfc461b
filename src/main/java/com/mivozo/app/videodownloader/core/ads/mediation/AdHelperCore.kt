/*
 * Relays ad states as Event-wrapped integers through one LiveData to its observers, and turns each
 * timer-finish event into an AD_SHOW_REQUEST state.
 */
package com.mivozo.app.videodownloader.core.ads.mediation

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.mivozo.app.videodownloader.core.event.Event
import com.mivozo.app.videodownloader.core.event.NoValueEvent

abstract class AdHelperCore: AdHelper {
    protected val adsHandler = Handler(Looper.getMainLooper())
    private val _adState = MutableLiveData<Event<Int>>()
    protected val timerObserver = Observer<NoValueEvent> { result: NoValueEvent? ->
        postStateEvent(
            AdState.AD_SHOW_REQUEST
        )
    }

    /**
     * Observers are added without a lifecycle owner, so each stays subscribed until it is passed
     * to removeObserveAdState.
     */
    override fun observeAdState(observer: Observer<Event<Int>>) {
        _adState.observeForever(observer)
    }

    override fun postStateEvent(state: Int) {
        LogUtils.d("Post event with observe: ${_adState.hasObservers()} - active observe: ${_adState.hasActiveObservers()} - state: $state")
        // Each value goes through the main-thread handler and then postValue, which keeps only the
        // latest value if several are posted before delivery.
        adsHandler.post {
            _adState.postValue(Event(state))
        }
    }

    override fun removeObserveAdState(observer: Observer<Event<Int>>) {
        _adState.removeObserver(observer)
    }
}
