/*
 * DefaultApi makes blocking HTTP calls on the IO dispatcher against the configured base url,
 * sending the tenant and any saved token as headers and parsing the reply as a JSON object; track
 * and DefaultRepository wrap it in fire-and-forget coroutines that drop failures.
 */
package com.welmenia.media.style.api

import com.blankj.utilcode.util.*
import com.google.gson.*
import com.welmenia.media.extensions.newGson
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.R
import com.welmenia.media.utils.UserSaved
import java.net.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.flow

object DefaultApi {
    suspend fun request(path: String, body: Any? = null): JsonObject = withContext(Dispatchers.IO) {
        val connection = URL(Utils.getApp().getString(R.string.api_base_url) + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("tenant", GlobalConfig.tenant)
        UserSaved.getUserInfo()?.token?.let { connection.setRequestProperty("token", it) }
        // Writing to the output stream turns the request into a POST; without a body it stays a
        // GET.
        if (body != null) connection.apply { doOutput = true }.outputStream.use { it.write(newGson.toJson(body).toByteArray()) }
        // Any status other than 200 throws IllegalStateException naming the path and the code.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) error("$path: HTTP ${connection.responseCode}")
        // A reply that is not a JSON object throws as well.
        connection.inputStream.reader().use { JsonParser.parseReader(it).asJsonObject }
    }

    fun track(channel: String, event: String, duration: Long = 0L) = GlobalScope.launch {
        runCatching { request("track", mapOf("channel" to channel, "event" to event, "duration" to duration)) }
    }

    /**
     * A cold flow: the request runs on each collection and emits only a non-null version.
     */
    fun getAppUpgrade() = flow {
        val version = request("upgrade?version=" + AppUtils.getAppVersionName())["version"]
        if (!version.isJsonNull) emit(version.asString)
    }
}

object DefaultRepository {
    fun addIntegralRecord(rule: Int, contentId: String?, success: (Int) -> Unit) {
        // success runs on the main dispatcher with the returned score; failures are dropped.
        if (UserSaved.isLogin()) MainScope().launch {
            runCatching { DefaultApi.request("integral", mapOf("rule" to rule, "contentId" to contentId))["score"].asInt }
                .onSuccess(success)
        }
    }
}
