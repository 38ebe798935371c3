/*
 * Initialises the uni-app SDK and then push, both with the application held by utilcode.
 */
package com.welmenia.media.main.ui.activitys

import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.Utils
import com.welmenia.media.style.utils.sdk.UniAppSDK

suspend fun initPrepareTask() {
    UniAppSDK.init(Utils.getApp())
    JPushInterface.init(Utils.getApp())
}
