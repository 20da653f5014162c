/*
 * Declares permission checks and requests that each return a Task; requestPermissions also reports
 * the user's choice through an AuthCallback.
 */
package com.hihonor.mcs.fitness.wear.api.auth;

import com.hihonor.mcs.fitness.wear.task.Task;

/**
 * 授权客户端
 */
public interface AuthClient {
    Task<Boolean> checkPermission(Permission permission);

    Task<Boolean[]> checkPermissions(Permission[] permissions);

    Task<Void> requestPermissions(AuthCallback callback, Permission... permissions);
}
