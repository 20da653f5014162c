/*
 * Exposes the bound watches' list through a Result, so callers also get the Status of the query.
 */
package com.oplus.ocs.wearengine.capabilityclient;

import com.oplus.ocs.wearengine.bean.DeviceInfoParcelable;
import com.oplus.ocs.wearengine.common.Result;

import java.util.List;

/**
 * The watches bound to this phone, as getBindDeviceList answers them.
 */
public interface BindDeviceList extends Result {
    List<DeviceInfoParcelable> getDeviceList();
}
