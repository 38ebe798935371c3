// Stand-in for the mini-program engine: it keeps the OAID and the callbacks that a run plays.
package io.dcloud.feature.sdk

import android.content.Context
import io.dcloud.feature.unimp.DCUniMPJSCallback

class DCSDKInitConfig {
    var customOAID: String? = null

    class Builder {
        private val config = DCSDKInitConfig()
        /**
         * These setters ignore their value, unlike the SDK's builder.
         */
        fun setCapsule(value: Boolean) = this
        fun setMenuDefFontSize(value: String) = this
        fun setMenuDefFontColor(value: String) = this
        fun setMenuDefFontWeight(value: String) = this
        fun setEnableBackground(value: Boolean) = this
        fun setCustomOAID(value: String) = apply { config.customOAID = value }
        fun build() = config
    }
}

object DCUniMPSDK {
    fun getInstance() = this

    var config: DCSDKInitConfig? = null
    var eventCallBack: ((appid: String, event: String, data: Any?, callback: DCUniMPJSCallback) -> Unit)? = null
    var menuCallBack: ((appid: String, id: String) -> Unit)? = null
    var closeCallBack: ((appid: String) -> Unit)? = null
    var runningAppid: String? = null

    /**
     * Reports success at once without starting an engine, unlike the SDK, which reports whether it
     * started.
     */
    fun initialize(context: Context, config: DCSDKInitConfig, callback: (isSuccess: Boolean) -> Unit) =
        callback(true).also { this.config = config }
    fun setOnUniMPEventCallBack(callback: (String, String, Any?, DCUniMPJSCallback) -> Unit) = run { eventCallBack = callback }
    fun setDefMenuButtonClickCallBack(callback: (String, String) -> Unit) = run { menuCallBack = callback }
    fun setCapsuleCloseButtonClickCallBack(callback: (String) -> Unit) = run { closeCallBack = callback }
    fun closeCurrentApp() = run { runningAppid = null }
}
