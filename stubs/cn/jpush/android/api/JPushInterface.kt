// Stand-in for the push service (not rebuilt): it keeps the device's tags.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    var tags = emptySet<String>()

    fun init(context: Context) {}
    fun setTags(context: Context, sequence: Int, tags: Set<String>) { this.tags = tags }
}
