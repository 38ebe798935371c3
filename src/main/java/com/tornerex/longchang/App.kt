/*
 * Sets up the Android application process by enabling multidex and starting the media component,
 * and supplies a global configuration built from fixed values.
 */
package com.tornerex.longchang

import android.content.Context

import androidx.multidex.MultiDex

import com.welmenia.media.base.BaseApplication
import com.welmenia.media.global.GlobalConfigFactory
import com.welmenia.media.global.GlobalConfigParams
import com.welmenia.media.style.common.LazyInitializer

class App : BaseApplication(), GlobalConfigFactory {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded.
        MultiDex.install(base)
    }
    override fun onCreate() {
        super.onCreate()
        // Runs after the base class's own setup in super.onCreate.
        LazyInitializer.initComponent(this)
    }


    /**
     * Each call builds a new config from the fixed builder settings below.
     */
    override fun newGlobalConfig(): GlobalConfigParams {
        val builder = GlobalConfigParams.Builder()
        builder.tenant("bDEwODM=")
        //听说内容是否使用信息流接口
        builder.isListenNewsEnable(false)
        //是否上报云观察埋点
        builder.sobeyTrackEnable(true)
        // 是否上报v3埋点
        builder.v3TrackEnable(true)
        // 是否接入微博Sso单点登录
        builder.isAuthWeibo(false)
        //设置许可证编号
        builder.setLicenseNumber("51120200061")
        return builder.build()
    }
}
