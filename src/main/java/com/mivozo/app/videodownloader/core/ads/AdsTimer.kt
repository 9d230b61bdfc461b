package com.mivozo.app.videodownloader.core.ads

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.mivozo.app.videodownloader.core.event.NoValueEvent
import com.mivozo.app.videodownloader.core.prefs.AppPrefs

/**
 * The interval between in-app ads. What is left of it is kept under
 * pref_interstitial_in_app_last_timer, so it goes on across app starts; at 0 it has finished.
 */
class AdsTimer(val appPrefs: AppPrefs, private val intervalMillis: Long) {
    val isFinished = MutableLiveData<NoValueEvent>()
    var countDownTimer: CountDownTimer? = null

    /** Counts down what is left; a finished interval posts at once. */
    fun start() {
        stop()
        val left = if (appPrefs.contains(KEY)) appPrefs.get(KEY, Long::class.java) else intervalMillis
        if (left < 1000L) {
            isFinished.postValue(NoValueEvent())
            return
        }
        countDownTimer = object : CountDownTimer(left, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                appPrefs.put(KEY, millisUntilFinished)
            }

            override fun onFinish() {
                appPrefs.put(KEY, 0L)
                isFinished.postValue(NoValueEvent())
            }
        }.start()
    }

    /** A new whole interval, after an ad has shown. */
    fun reset() {
        appPrefs.put(KEY, intervalMillis)
        start()
    }

    fun stop() {
        countDownTimer?.cancel()
    }

    companion object {
        private const val KEY = "pref_interstitial_in_app_last_timer"
    }
}
