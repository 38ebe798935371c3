/*
 * AppLifeCycle adds up foreground time across app state changes, and StatisticsManager sends
 * register and stop events on the "v3" channel, the stop event carrying that time.
 */
package com.welmenia.media.style.utils.tracker

import android.app.Activity
import android.os.SystemClock
import com.blankj.utilcode.util.*
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.api.DefaultApi

internal object AppLifeCycle : Utils.OnAppStatusChangedListener {
    private var since = 0L
    private var total = 0L
    /**
     * since is 0 in the background; e.g. total 3000 with since 10000 gives 5000 at an elapsed time
     * of 12000.
     */
    val foregroundTime get() = total + if (since > 0) SystemClock.elapsedRealtime() - since else 0L

    override fun onForeground(activity: Activity?) {
        since = SystemClock.elapsedRealtime()
    }

    override fun onBackground(activity: Activity?) {
        // Folds the running span into total before clearing since.
        total = foregroundTime
        since = 0L
    }
}

// Sent only while v3TrackEnable is on
object StatisticsManager {
    fun getInstance() = this

    fun trackerUserRegister() = track("register")

    /**
     * The duration is in milliseconds of elapsedRealtime, so time in deep sleep while in the
     * foreground counts.
     */
    fun trackerStop() = track("stop", AppLifeCycle.foregroundTime)

    fun unregisterAppLifeCycle() = AppUtils.unregisterAppStatusChangedListener(AppLifeCycle)

    private fun track(event: String, duration: Long = 0L) {
        if (GlobalConfig.params.v3TrackEnable) DefaultApi.track("v3", event, duration)
    }
}
