package com.welmenia.media.style.api

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welmenia.media.extensions.newGson
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.R
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object DefaultApi {
    // 请求 api_base_url 下的接口，带上租户与登录 token；有 body 时 POST
    suspend fun request(path: String, body: Any? = null): JsonObject = withContext(Dispatchers.IO) {
        val connection = URL(Utils.getApp().getString(R.string.api_base_url) + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("tenant", GlobalConfig.tenant)
        UserSaved.getUserInfo()?.token?.let { connection.setRequestProperty("token", it) }
        if (body != null) connection.apply { doOutput = true }.outputStream.use { it.write(newGson.toJson(body).toByteArray()) }
        if (connection.responseCode != 200) throw IOException("$path: HTTP ${connection.responseCode}")
        connection.inputStream.reader().use { JsonParser.parseReader(it).asJsonObject }
    }

    // 上报埋点，失败时忽略
    fun track(channel: String, event: String, duration: Long = 0L) = GlobalScope.launch {
        runCatching { request("track", mapOf("channel" to channel, "event" to event, "duration" to duration)) }
    }

    // 有新版本时发出版本号，没有时不发
    fun getAppUpgrade() = flow {
        val version = request("upgrade?version=" + AppUtils.getAppVersionName())["version"]
        if (!version.isJsonNull) emit(version.asString)
    }
}

object DefaultRepository {
    // 已登录时上报积分记录，在主线程回调获得的积分
    fun addIntegralRecord(rule: Int, contentId: String?, success: (Int) -> Unit) {
        if (UserSaved.isLogin()) MainScope().launch {
            runCatching { DefaultApi.request("integral", mapOf("rule" to rule, "contentId" to contentId))["score"].asInt }
                .onSuccess(success)
        }
    }
}
