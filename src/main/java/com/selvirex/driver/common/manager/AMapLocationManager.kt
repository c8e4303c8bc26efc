/*
 * Runs one-shot AMap location requests against whichever activity is current and reports each
 * result through an AMapLocationListener. startOneLocation first records privacy consent through
 * updatePrivacy, so consent is in place before a client is created. It then builds a throwaway
 * client for a single fresh fix and releases it when the answer arrives. isOpenGps separately
 * checks whether the system GPS provider is switched on.
 */
package com.selvirex.driver.common.manager

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.xwsoft.jetpackmvvm.ext.lifecycle.KtxActivityManger

class AMapLocationManager private constructor() {

    private val TAG = "AMapLocationManager"

    /**
     * Read anew on every access, so each call uses the activity KtxActivityManger reports at that
     * moment, which may be null.
     */
    private val context: Activity?
        get() = KtxActivityManger.getCurrentActivity()

    /**
     * Keyed by caller-chosen strings; putting an existing key replaces its listener.
     */
    private val locationListenerMap: HashMap<String, AMapLocationListener> by lazy(LazyThreadSafetyMode.NONE) { HashMap() }

    /**
     * onLocationChanged receives only fixes whose errorCode is LOCATION_SUCCESS; every other
     * outcome reaches onLocationError as a message.
     */
    interface AMapLocationListener {
        fun onLocationChanged(aMapLocation: AMapLocation)
        fun onLocationError(error: String)
    }


    companion object {
        /**
         * One process-wide instance, created under a lock on first access.
         */
        val instance: AMapLocationManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AMapLocationManager() }
    }

    fun startOneLocation(aMapLocationListener: AMapLocationListener) {
        //获取一次定位
        updatePrivacy()
        // Single result, since isOnceLocation and isOnceLocationLatest are both set and the cache
        // is off; the network timeout is 20000 ms, which is 20 s.
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置定位模式 gps高精度
        mLocationOption.isNeedAddress = true //是否需要地址信息
        mLocationOption.isOnceLocation = true  //默认false，持续定位，true为一次
        mLocationOption.isOnceLocationLatest = true //是否获取连续的精度最高的最新结果，需配合isOnceLocation()使用
        mLocationOption.setHttpTimeOut(20000) //设置网络请求超时时间
        mLocationOption.isLocationCacheEnable = false //是否使用缓存定位，默认为true
        // Stays null if the constructor throws; the error is then reported and the start steps
        // below are skipped.
        var mlocationClient: AMapLocationClient? = null
        try {
            mlocationClient = AMapLocationClient(context)
        } catch (e: Exception) {
            aMapLocationListener.onLocationError("获取定位失败")
        }
        if (null != mlocationClient) {
            mlocationClient.setLocationOption(mLocationOption)
            mlocationClient.setLocationListener { location: AMapLocation? ->
                // One fix is all this client gives, so it is destroyed once the fix arrives.
                mlocationClient?.onDestroy()
                // The code is appended to the message, so error code 12 gives "获取定位失败12" and a
                // null location gives "获取定位失败null".
                if (location == null || location.errorCode != AMapLocation.LOCATION_SUCCESS) {
                    aMapLocationListener.onLocationError("获取定位失败${location?.errorCode}")
                } else {
                    aMapLocationListener.onLocationChanged(location)
                }
            }
            mlocationClient.startLocation()
        }
    }


    fun setAMapLocationResultListener(key: String, aMapLocationListener: AMapLocationListener) {
        this.locationListenerMap[key] = aMapLocationListener
    }

    /**
     * Removing an absent key does nothing.
     */
    fun removeLocationResultKey(key: String) {
        val containsKey = this.locationListenerMap.containsKey(key)
        if (containsKey) {
            locationListenerMap.remove(key)
        }
    }

    /**
     * Marks the privacy notice as both shown and agreed.
     */
    fun updatePrivacy() {
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
    }

    /**
     * 是否开启了GPS?
     *
     * @return true为开启
     */
    fun isOpenGps(): Boolean {
        // 进行系统服务的获取，参数是 Context.LOCATION_SERVICE;
        val service = context?.getSystemService(Context.LOCATION_SERVICE)
        // Only the GPS provider is checked; network-based location does not count.
        val locationManager = service as LocationManager
        // GPS定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

}
