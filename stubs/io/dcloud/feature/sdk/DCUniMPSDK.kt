// Stand-in for the DCloud mini-program engine: it keeps the config and the callbacks that the app
// registers, so that a run (or a test) can play the mini program's part by invoking them.
package io.dcloud.feature.sdk

import android.content.Context
import io.dcloud.feature.unimp.DCUniMPJSCallback

class DCSDKInitConfig {
    val options = HashMap<String, Any>()

    class Builder {
        private val config = DCSDKInitConfig()
        private fun set(key: String, value: Any) = apply { config.options[key] = value }
        fun setCapsule(value: Boolean) = set("capsule", value)
        fun setMenuDefFontSize(value: String) = set("menuDefFontSize", value)
        fun setMenuDefFontColor(value: String) = set("menuDefFontColor", value)
        fun setMenuDefFontWeight(value: String) = set("menuDefFontWeight", value)
        fun setEnableBackground(value: Boolean) = set("enableBackground", value)
        fun setCustomOAID(value: String) = set("customOAID", value)
        fun build() = config
    }
}

fun interface IDCUNIMPPreInitCallback { fun onInitFinished(isSuccess: Boolean) }
fun interface IOnUniMPEventCallBack { fun onUniMPEventReceive(appid: String, event: String, data: Any?, callback: DCUniMPJSCallback) }
fun interface IMenuButtonClickCallBack { fun onClick(appid: String, id: String) }
fun interface IDCUniMPOnCapsuleCloseButtontCallBack { fun closeButtonClicked(appid: String) }

class DCUniMPSDK private constructor() {
    var config: DCSDKInitConfig? = null
    var eventCallBack: IOnUniMPEventCallBack? = null
    var menuCallBack: IMenuButtonClickCallBack? = null
    var closeCallBack: IDCUniMPOnCapsuleCloseButtontCallBack? = null
    var runningAppid: String? = null

    fun initialize(context: Context, config: DCSDKInitConfig, callback: IDCUNIMPPreInitCallback) {
        this.config = config
        callback.onInitFinished(true)
    }

    fun setOnUniMPEventCallBack(callback: IOnUniMPEventCallBack) { eventCallBack = callback }
    fun setDefMenuButtonClickCallBack(callback: IMenuButtonClickCallBack) { menuCallBack = callback }
    fun setCapsuleCloseButtonClickCallBack(callback: IDCUniMPOnCapsuleCloseButtontCallBack) { closeCallBack = callback }
    fun closeCurrentApp() { runningAppid = null }

    companion object {
        private val instance = DCUniMPSDK()
        fun getInstance() = instance
    }
}
