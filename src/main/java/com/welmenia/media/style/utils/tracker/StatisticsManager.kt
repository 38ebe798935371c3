package com.welmenia.media.style.utils.tracker

import android.app.Activity
import android.os.SystemClock
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.api.DefaultApi

// 统计应用在前台的总时长
internal object AppLifeCycle : Utils.OnAppStatusChangedListener {
    private var since = 0L
    private var total = 0L
    val foregroundTime get() = total + if (since > 0) SystemClock.elapsedRealtime() - since else 0L

    override fun onForeground(activity: Activity?) {
        since = SystemClock.elapsedRealtime()
    }

    override fun onBackground(activity: Activity?) {
        total = foregroundTime
        since = 0L
    }
}

// v3 埋点，开关为 v3TrackEnable
class StatisticsManager private constructor() {
    fun trackerUserRegister() = track("register")

    // 上报前台时长
    fun trackerStop() = track("stop", AppLifeCycle.foregroundTime)

    fun unregisterAppLifeCycle() = AppUtils.unregisterAppStatusChangedListener(AppLifeCycle)

    private fun track(event: String, duration: Long = 0L) {
        if (GlobalConfig.params.v3TrackEnable) DefaultApi.track("v3", event, duration)
    }

    companion object {
        private val instance = StatisticsManager()
        fun getInstance() = instance
    }
}
