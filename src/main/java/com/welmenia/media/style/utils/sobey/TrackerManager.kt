/*
 * Sends login, foreground and release events on the "sobey" channel, and registers AppLifeCycle
 * for foreground and background changes.
 */
package com.welmenia.media.style.utils.sobey

import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.utils.tracker.AppLifeCycle

// Sent only while sobeyTrackEnable is on
object TrackerManager {
    fun getInstance() = this

    fun trackerLogin() = track("login")
    fun trackerForeground() = track("foreground")
    fun registerAppLifeCycle() = AppUtils.registerAppStatusChangedListener(AppLifeCycle)

    fun release() = track("release")

    private fun track(event: String) {
        // The flag is read at each call, so changing it takes effect on the next event.
        if (GlobalConfig.params.sobeyTrackEnable) DefaultApi.track("sobey", event)
    }
}
