// Stand-in for the AMap location SDK, over Android's own LocationManager.
package com.amap.api.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.*
import android.os.Looper

class AMapLocation(location: Location) : Location(location)

class AMapLocationClient(context: Context) {
    private val manager = context.getSystemService(LocationManager::class.java)
    private var listener: ((AMapLocation) -> Unit)? = null
    private val callback = LocationListener { listener?.invoke(AMapLocation(it)) }

    fun setLocationListener(listener: (AMapLocation) -> Unit) { this.listener = listener }

    /**
     * Only GPS is used here, while AMap's client by default also locates by network.
     */
    @SuppressLint("MissingPermission")
    fun startLocation() = manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, callback, Looper.getMainLooper())

    fun stopLocation() = manager.removeUpdates(callback)
}
