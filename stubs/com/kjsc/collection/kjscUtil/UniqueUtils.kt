// Replacement for the device-id library: one id per install, made once and then kept.
package com.kjsc.collection.kjscUtil

import android.content.Context
import java.util.UUID

object UniqueUtils {
    fun getUniqueID(context: Context): String = context.getSharedPreferences("unique_id", 0).run {
        getString("id", null) ?: UUID.randomUUID().toString().also { edit().putString("id", it).apply() }
    }
}
