/*
 * Both calls take an array of permission names and complete a Task with a PermissionResult; only
 * requestPermission also carries a reason text for the user.
 */
package com.oplus.ocs.wearengine.permissionclient;

import unnamed.Task;

/**
 * Checks and asks for the wear engine permissions (P2P_DATA_EXCHANGE, P2P_DEVICE_INFO) of this app.
 */
public abstract class PermissionClient {
    public abstract Task<PermissionResult> checkPermission(String[] permissions);

    /** The wear engine service shows the user the reason and answers with what they granted. */
    public abstract Task<PermissionResult> requestPermission(String reason, String[] permissions);
}
