/*
 * Tags the device for push with the current tenant as its only tag; 1 is the request's sequence
 * number.
 */
package com.welmenia.media.style.utils.sdk

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.welmenia.media.global.GlobalConfig

object PushSDK {
    fun setTag(app: Application) = JPushInterface.setTags(app, 1, setOf(GlobalConfig.tenant))
}
