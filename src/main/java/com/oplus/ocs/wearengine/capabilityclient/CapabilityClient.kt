/*
 * Declares an abstract client API whose implementations answer capability queries and launch
 * requests, each asynchronously as a Task. Methods fall into two permission groups,
 * P2P_DATA_EXCHANGE for app checks, version queries and launching, and P2P_DEVICE_INFO for device
 * lists, module and battery, while getSelfServiceVersion carries no permission annotation.
 */
package com.oplus.ocs.wearengine.capabilityclient

import androidx.annotation.RequiresPermission
import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable
import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.p2pclient.PackageInfo
import unnamed.Task

/**
 * Every operation returns a Task instead of a direct value.
 */
abstract class CapabilityClient {

    /**
     * These two values are the accepted choices for tryAwaken's type argument, which defaults to
     * AWAKEN_ACTIVITY.
     */
    companion object {

        /**
         * 传参使用，拉起到Activity页面 */
        const val AWAKEN_ACTIVITY = 0

        /**
         * 传参时使用，拉起到Service？*/
        const val AWAKEN_SERVICE = 1
    }

    /**
     * Both arguments have defaults, so a bare call passes showTips false and an empty packageName.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun checkInstalled(showTips: Boolean = false, packageName: String=""): Task<Status>

    /**
     * Uses the same defaults as checkInstalled.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun getPackageInfo(showTips: Boolean = false, packageName: String=""): Task<PackageInfo>

    /**
     * Unlike the two calls above, this takes no packageName, only the showTips flag.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun getServiceVersion(showTips: Boolean = false): Task<ServiceVersionParcelable>

    /**
     * 本机开放服务相应的版本*/
    abstract fun getSelfServiceVersion(): Task<ServiceVersionParcelable>

    /**
     * 尝试打开手表/手环上的应用
     * @param packageName 需要打开的apk名
     * @param type 几种情况 ①打开Activity页面 ②打开Service
     * @param action activity的动作
     * @param extras 键值对参数
     * */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun tryAwaken(
        packageName: String,
        type: Int = AWAKEN_ACTIVITY,
        activity: String = "",
        action: String = "",
        showTips: Boolean = false,
        extras: String=""
    ): Task<Status>

    /**
     * Only url is required; showTips defaults to false.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun tryOpenUrl(
         url: String,
         showTips: Boolean = false
     ): Task<Status>

    /**
     * This and the next two methods take no arguments.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    abstract fun getBindDeviceList(): Task<BindDeviceList>

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    abstract fun getDeviceModule(): Task<DeviceModuleParcelable>

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    abstract fun getBatteryInfo(): Task<BatteryInfoParcelable>
}
