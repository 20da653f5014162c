/*
 * Holds one process-wide link to the wear engine's permission manager and forwards permission
 * checks and requests to it. Every call first checks the manager's status and makes no remote call
 * unless that status is a success. Each outcome comes back as a PermissionResult: the remote
 * answer, or a Status explaining the failure. Nothing is thrown to the caller.
 */
package com.oplus.ocs.wearengine.internal.permissionclient;

import android.content.Context;
import android.os.IBinder;

import com.oplus.ocs.wearengine.aidl.IPermissionManager;
import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.permissionclient.PermissionResult;

import unnamed.BaseManagerProxy;
import unnamed.CapabilityLog;

/**
 * Process-wide proxy to the permission manager of the wear engine service, shaped as the other
 * manager proxies: failures come back as a PermissionResult carrying the Status.
 */
public final class PermissionManagerProxy extends BaseManagerProxy {
    private static volatile PermissionManagerProxy instance;

    private PermissionManagerProxy(Context context) {
        super(context, 3, "PermissionManagerProxy");
    }

    public static PermissionManagerProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionManagerProxy.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton never holds on to an
                    // Activity's Context.
                    instance = new PermissionManagerProxy(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public IPermissionManager getManager(IBinder binder) {
        return IPermissionManager.Stub.asInterface(binder);
    }

    /** The permission manager takes no listener. */
    @Override
    public void addClientListener() {
    }

    public PermissionResult checkPermission(String packageName, String[] permissions) {
        // Passing null as the reason is what makes call run checkPermission.
        return call(packageName, null, permissions);
    }

    public PermissionResult requestPermission(String packageName, String reason, String[] permissions) {
        return call(packageName, reason, permissions);
    }

    private PermissionResult call(String packageName, String reason, String[] permissions) {
        // A manager status that is not a success ends the call here, and its Status is returned
        // without touching the remote side.
        Status status = checkManagerStatus();
        if (!status.isSuccess()) {
            return new PermissionResult(status);
        }
        try {
            IPermissionManager manager = (IPermissionManager) getRemoteManager();
            // reason decides the remote call: null means checkPermission, and anything else means
            // requestPermission. No manager, or a null reply, leaves result null.
            PermissionResult result = manager == null ? null : reason == null
                    ? manager.checkPermission(packageName, permissions)
                    : manager.requestPermission(packageName, reason, permissions);
            // A null result becomes the Status from Status.Factory.needSelfService(), so callers
            // never receive null.
            return result == null ? new PermissionResult(Status.Factory.needSelfService()) : result;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "permission exception, " + e);
            // Any exception, including a failed cast of the remote manager, is reported as
            // REMOTE_EXCEPTION.
            return new PermissionResult(new Status(CommonStatusCodes.REMOTE_EXCEPTION, null));
        }
    }
}
