// Replacement for the device-id library: one id per install, made once and then kept.
package com.kjsc.collection.kjscUtil

import android.content.Context
import com.blankj.utilcode.util.DeviceUtils

object UniqueUtils {
    fun getUniqueID(context: Context): String = DeviceUtils.getUniqueDeviceId()
}
