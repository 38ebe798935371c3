package com.welmenia.media.persistence

import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.welmenia.media.global.GlobalConfig

// MMKV 的原生库在 JVM 上无法加载，数据存在 SharedPreferences 中
private fun prefs(name: String) = Utils.getApp().getSharedPreferences(name, 0)

// 应用级设置
object MMKVAppSettings {
    private val sp get() = prefs("app_settings")
    private fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun isInitialInstall() = sp.getBoolean("initial_install", true)
    fun setInitialInstall(value: Boolean) = put("initial_install", value)
    fun isSwitchTenant() = sp.getBoolean("switch_tenant", false)
    fun setSwitchTenant(value: Boolean) = put("switch_tenant", value)
    fun setUserSetFont(value: Boolean) = put("user_set_font", value)
    fun setProtocolVersion(value: String) = sp.edit().putString("protocol_version", value).apply()

    // 切换过的租户，null 为应用给定的租户
    fun getTenant(): String? = sp.getString("tenant", null)
    fun setTenant(value: String?) = sp.edit().putString("tenant", value).apply()
}

// 当前租户的数据
object MMKVTenantOwner {
    private val sp get() = prefs("tenant_" + GlobalConfig.tenant)

    fun get(key: String): String? = sp.getString(key, null)

    // 保存租户配置的每一项：栏目、模板、模板 id、播放类型、开关、音频地址
    fun saveConfig(config: JsonObject) = sp.edit().apply {
        config.entrySet().forEach { (k, v) -> putString(k, if (v.isJsonPrimitive) v.asString else v.toString()) }
    }.apply()

    fun getPreferences_bottom() = get("bottoms")
    fun getTemplateModel() = get("templates")
    fun getBottom_navigate_id() = get("templateId")
    fun setBottom_navigate_id(id: String?) = sp.edit().putString("templateId", id).apply()
    fun getPlayType() = get("playType")?.toIntOrNull() ?: 0
}
