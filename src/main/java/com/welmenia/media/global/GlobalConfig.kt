/*
 * Process-wide settings: GlobalConfigParams is built once through its Builder and assigned to
 * GlobalConfig.params at start, while the tenant and tenant flags are read from storage at each
 * call.
 */
package com.welmenia.media.global

import com.welmenia.media.persistence.*

interface GlobalConfigFactory {
    fun newGlobalConfig(): GlobalConfigParams
}

class GlobalConfigParams {
    var tenant = ""
    var sobeyTrackEnable = false
    var v3TrackEnable = false

    class Builder {
        private val p = GlobalConfigParams()
        fun tenant(value: String) = apply { p.tenant = value }
        fun isListenNewsEnable(value: Boolean) = this
        fun sobeyTrackEnable(value: Boolean) = apply { p.sobeyTrackEnable = value }
        fun v3TrackEnable(value: Boolean) = apply { p.v3TrackEnable = value }
        fun isAuthWeibo(value: Boolean) = this
        fun setLicenseNumber(value: String) = this
        fun build() = p
    }
}

object GlobalConfig {
    /**
     * Must be assigned before the tenant falls back to it or the trackers read it; reading it
     * earlier throws.
     */
    lateinit var params: GlobalConfigParams

    /**
     * A stored tenant, such as one saved by a switch, wins over the built-in default in params.
     */
    val tenant get() = MMKVAppSettings.getTenant() ?: params.tenant

    /**
     * Reads the current tenant's stored config; a nullable toBoolean is true only for "true" in
     * any case, so a missing key gives false.
     */
    fun isShowIntegral() = MMKVTenantOwner.get("showIntegral").toBoolean()
    fun isMianYang() = MMKVTenantOwner.get("mianYang").toBoolean()
}
