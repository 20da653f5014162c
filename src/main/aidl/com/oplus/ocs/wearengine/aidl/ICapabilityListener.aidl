package com.oplus.ocs.wearengine.aidl;

import com.oplus.ocs.wearengine.bean.PackageInfoParcelable;
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;
import com.oplus.ocs.wearengine.common.Status;

interface ICapabilityListener {
    void onAck(int requestId, in Status status);
    void onGetPackageInfo(int requestId, in PackageInfoParcelable packageInfo);
    void onGetServiceVersion(int requestId, in ServiceVersionParcelable serviceVersion);
}
