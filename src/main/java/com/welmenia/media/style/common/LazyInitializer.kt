/*
 * Initialises utilcode with the application, then touches the tracker, statistics and location
 * objects, whose getInstance returns the object itself, so they are loaded here.
 */
package com.welmenia.media.style.common

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager

object LazyInitializer {
    fun initComponent(app: Application) {
        Utils.init(app)
        TrackerManager.getInstance()
        StatisticsManager.getInstance()
        LocationManager.getInstance()
    }
}
