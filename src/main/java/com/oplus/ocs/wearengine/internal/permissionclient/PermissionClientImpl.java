/*
 * Implements the permission client by turning each check or request into a task queued on
 * PermissionManagerProxy. Each task names the calling app by the package name of the context it is
 * run with, and passes the permissions on. Failures become a PermissionResult carrying the failing
 * Status, through one shared fail function. Tasks are queued with no timeout.
 */
package com.oplus.ocs.wearengine.internal.permissionclient;

import android.content.Context;

import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.permissionclient.PermissionClient;
import com.oplus.ocs.wearengine.permissionclient.PermissionResult;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function2;
import unnamed.CapabilityTask;
import unnamed.CapabilityTaskRunner;
import unnamed.Task;

/**
 * PermissionClient backed by PermissionManagerProxy; each call is queued on the proxy.
 */
public final class PermissionClientImpl extends PermissionClient implements CapabilityTaskRunner {
    /**
     * Shared by both calls: it ignores the request id and wraps the failing Status in a
     * PermissionResult, so a failed task still answers with the result type callers expect.
     */
    private static final Function2<Object, Object, Object> FAIL = (requestId, status) -> new PermissionResult((Status) status);

    private final PermissionManagerProxy proxy;

    public PermissionClientImpl(PermissionManagerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public Task<PermissionResult> checkPermission(String[] permissions) {
        // The context arrives as an Object and is cast to read the calling app's package name,
        // which the proxy forwards as the caller's identity.
        return enqueueTask((context, requestId) -> proxy.checkPermission(((Context) context).getPackageName(), permissions),
                FAIL, false, 0L, null);
    }

    @Override
    public Task<PermissionResult> requestPermission(String reason, String[] permissions) {
        return enqueueTask((context, requestId) -> proxy.requestPermission(((Context) context).getPackageName(), reason, permissions),
                FAIL, false, 0L, null);
    }

    @Override
    public Task enqueueTask(Function2 execute, Function2 fail, boolean withTimeout, long timeout, ExecutorService executor) {
        // Wraps both functions in a CapabilityTask with no timeout, because both calls pass false
        // and 0, and hands it to the proxy's queue.
        return proxy.enqueue(new CapabilityTask(execute, fail, withTimeout, timeout), executor);
    }
}
