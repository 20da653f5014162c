package com.oplus.ocs.wearengine.aidl;

import com.oplus.ocs.wearengine.permissionclient.PermissionResult;

// Asks the user through the wear engine service's own screen when requestPermission is called.
interface IPermissionManager {
    PermissionResult checkPermission(String packageName, in String[] permissions);
    PermissionResult requestPermission(String packageName, String reason, in String[] permissions);
}
