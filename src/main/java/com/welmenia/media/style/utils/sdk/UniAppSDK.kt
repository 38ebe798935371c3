/*
 * Initializes the uni mini-program SDK when the feature is enabled. It configures the native
 * capsule menu and supplies a device unique id as the OAID. If UniAppUtils reports the feature
 * disabled, it logs an error and returns without initializing.
 */
package com.welmenia.media.style.utils.sdk

import android.content.Context
import android.util.Log
import com.kjsc.collection.kjscUtil.UniqueUtils
import com.welmenia.media.style.uniapp.UniAppUtils
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK

object UniAppSDK {

    private const val TAG = "UniAppSDK"    // 打印日志 TAG

    /**
     *  初始化uni_app sdk
     */
    fun init(context: Context) {
        if (!UniAppUtils.isEnable()) {
            Log.e(TAG, "未启用小程序")
            return
        }
        val config = DCSDKInitConfig.Builder()
            .setCapsule(true) // 是否展示原生胶囊按钮
            .setMenuDefFontSize("16px") // 原生胶囊按钮字体大小,例如：14px/16px/18px等
            .setMenuDefFontColor("#FF00FF") // 原生胶囊按钮字体颜色,例如：#ff0000 等
            .setMenuDefFontWeight("normal") // 原生胶囊按钮字体粗细,可以设置normal、bold、100-900
            .setEnableBackground(true)
            .setCustomOAID(UniqueUtils.getUniqueID(context))
            .build()
        // The callback only logs its argument, so initialization results show up in logcat under
        // TAG.
        DCUniMPSDK.getInstance().initialize(context, config
        ) { Log.e(TAG, "小程序SDK ---- $it") }
    }
}
