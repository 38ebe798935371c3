package com.welmenia.media.style.utils.sobey

import android.os.SystemClock
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.utils.tracker.AppLifeCycle

// 云观察埋点，开关为 sobeyTrackEnable
class TrackerManager private constructor() {
    // 首页开始统计的时刻，0 为未统计
    private var since = 0L

    fun trackerLogin() = track("login")

    fun trackerForeground() {
        since = SystemClock.elapsedRealtime()
        track("foreground")
    }

    fun registerAppLifeCycle() = AppUtils.registerAppStatusChangedListener(AppLifeCycle)

    // 解绑首页，上报这次统计的时长
    fun release() {
        if (since > 0) track("background", SystemClock.elapsedRealtime() - since)
        since = 0L
    }

    private fun track(event: String, duration: Long = 0L) {
        if (GlobalConfig.params.sobeyTrackEnable) DefaultApi.track("sobey", event, duration)
    }

    companion object {
        private val instance = TrackerManager()
        fun getInstance() = instance
    }
}
