package com.welmenia.media.base

import android.app.Application
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.GlobalConfigFactory

open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // 应用实现 GlobalConfigFactory 时，用它的参数初始化全局配置
        (this as? GlobalConfigFactory)?.let { GlobalConfig.params = it.newGlobalConfig() }
    }
}
