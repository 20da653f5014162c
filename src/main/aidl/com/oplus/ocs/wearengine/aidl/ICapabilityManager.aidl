package com.oplus.ocs.wearengine.aidl;

import com.oplus.ocs.wearengine.aidl.ICapabilityListener;
import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable;
import com.oplus.ocs.wearengine.bean.DeviceListParcelable;
import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable;
import com.oplus.ocs.wearengine.common.Status;

// The wear engine service's capability manager. Calls that take a request id answer at once with
// whether the request was taken; the result follows through ICapabilityListener under that id.
interface ICapabilityManager {
    Status addListener(String packageName, ICapabilityListener listener);
    Status removeListener(String packageName, ICapabilityListener listener);
    Status checkInstalled(String packageName, int requestId, boolean showTips);
    BatteryInfoParcelable getBatteryInfo(String packageName, int requestId);
    DeviceListParcelable getBindDeviceList(String packageName, int requestId);
    DeviceModuleParcelable getDeviceModule(String packageName, int requestId);
    Status getPackageInfo(String packageName, int requestId, boolean showTips);
    Status getServiceVersion(String packageName, int requestId, boolean showTips);
    Status tryAwaken(String packageName, int requestId, String action, int type, String extraName, String extraValue, boolean showTips);
    Status tryOpenUrl(String packageName, int requestId, String url, boolean showTips);
}
