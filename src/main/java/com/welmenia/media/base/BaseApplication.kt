/*
 * On create, an application subclass that also implements GlobalConfigFactory supplies
 * GlobalConfig.params; other subclasses leave it unset.
 */
package com.welmenia.media.base

import android.app.Application
import com.welmenia.media.global.*

open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        (this as? GlobalConfigFactory)?.let { GlobalConfig.params = it.newGlobalConfig() }
    }
}
