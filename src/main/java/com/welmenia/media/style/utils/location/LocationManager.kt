/*
 * Wraps one AMap location client: starting replaces any running client, each fix goes to a single
 * listener, and stopping drops both the client and the listener.
 */
package com.welmenia.media.style.utils.location

import android.Manifest
import android.content.Context
import com.amap.api.location.*
import com.blankj.utilcode.util.PermissionUtils

interface LocationChangeListener {
    fun onLocationChange(location: AMapLocation)
}

object LocationManager {
    fun getInstance() = this

    private var client: AMapLocationClient? = null
    private var listener: LocationChangeListener? = null

    fun isGrantedLocation() = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    fun startLocation(context: Context) {
        // Stopping the old client first keeps repeated starts from leaving two clients running.
        client?.stopLocation()
        client = AMapLocationClient(context.applicationContext).apply {
            // The listener is read at each fix, so it can be set before or after starting.
            setLocationListener { listener?.onLocationChange(it) }
            startLocation()
        }
    }

    fun setLocationChangeListener(listener: LocationChangeListener?) = run { this.listener = listener }

    fun stopLocation() {
        client?.stopLocation()
        client = null
        listener = null
    }
}
