/*
 * Key-value settings in two scopes: MMKVAppSettings spans tenants, while MMKVTenantOwner opens a
 * file named after the current tenant, so a tenant switch changes what every tenant getter sees.
 */
package com.welmenia.media.persistence

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.welmenia.media.global.GlobalConfig

// MMKV's native library can't load on the JVM: these keep SharedPreferences
internal fun prefs(name: String) = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

object MMKVAppSettings {
    // Looked up on each access rather than held.
    private val sp get() = prefs("app_settings")
    private fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun isInitialInstall() = sp.getBoolean("initial_install", true)
    fun setInitialInstall(value: Boolean) = put("initial_install", value)
    fun isSwitchTenant() = sp.getBoolean("switch_tenant", false)
    fun setSwitchTenant(value: Boolean) = put("switch_tenant", value)
    fun setUserSetFont(value: Boolean) = put("user_set_font", value)
    fun setProtocolVersion(value: String) = sp.edit().putString("protocol_version", value).apply()

    fun getTenant(): String? = sp.getString("tenant", null)
    // Storing null removes the key, so GlobalConfig.tenant falls back to the built-in one.
    fun setTenant(value: String?) = sp.edit().putString("tenant", value).apply()
}

object MMKVTenantOwner {
    /**
     * E.g. tenant "mianyang" reads and writes the "tenant_mianyang" file.
     */
    private val sp get() = prefs("tenant_" + GlobalConfig.tenant)

    fun get(key: String): String? = sp.getString(key, null)

    fun saveConfig(config: JsonObject) = sp.edit().apply {
        // Each top-level entry becomes a string: primitives as their text, arrays and objects as
        // JSON that getters such as the bottom columns parse again; keys absent from the config
        // keep older values.
        config.entrySet().forEach { (k, v) -> putString(k, if (v.isJsonPrimitive) v.asString else v.toString()) }
    }.apply()

    fun getPreferences_bottom() = get("bottoms")
    fun getTemplateModel() = get("templates")
    fun getBottom_navigate_id() = get("templateId")
    fun setBottom_navigate_id(id: String?) = sp.edit().putString("templateId", id).apply()
    /**
     * A missing or non-numeric value gives 0.
     */
    fun getPlayType() = get("playType")?.toIntOrNull() ?: 0
}
