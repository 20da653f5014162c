/*
 * Implements the auth client by running each permission check or request as a background task.
 * Each task first checks the connection, the "auth_base" API level, and that every permission is a
 * value in permissionMap, then talks to the health service proxy through device commands. Every
 * path sends command (1001, 1) before its main command. Checks parse a JSON Response whose data
 * field holds a JSON list of Booleans. Requests either launch ClientAuthActivity with a UUID that
 * keys the callback in AuthCallBackManager, or hand the callback to the proxy, depending on
 * whether JumpActivity in the health app package resolves.
 */
package com.hihonor.mcs.fitness.wear.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.hihonor.mcs.fitness.wear.BaseClient;
import com.hihonor.mcs.fitness.wear.api.auth.AuthCallback;
import com.hihonor.mcs.fitness.wear.api.auth.AuthClient;
import com.hihonor.mcs.fitness.wear.api.auth.Permission;
import com.hihonor.mcs.fitness.wear.service.Response;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class AuthClientImpl extends BaseClient implements AuthClient {
    private static final String TAG = "AuthClientImpl";

    public static volatile AuthClientImpl instance;

    /**
     * Set of permissions this client accepts, keyed by name and filled by the anonymous subclass's
     * instance initializer. isValidPermissions reads only the values, so the keys are not
     * consulted there.
     */
    public Map<String, Permission> permissionMap = new HashMap<String, Permission>() {
        {
            put(Permission.DEVICE_MANAGER.getName(), Permission.DEVICE_MANAGER);
            put(Permission.NOTIFY.getName(), Permission.NOTIFY);
            put(Permission.WEAR_USER_STATUS.getName(), Permission.WEAR_USER_STATUS);
        }
    };

    /**
     * constructor.
     *
     * @param context context
     */
    public AuthClientImpl(Context context) {
        super(context);
    }

    @Override
    public Task<Boolean> checkPermission(final Permission permission) {
        return Tasks.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                LogUtil.info(TAG, "checkPermission permission:" + permission);
                // Runs before the version and argument checks, so any exception it throws fails
                // the task before any command is sent.
                checkConnection();
                if (!apiLevelManager.isSupported("auth_base")) {
                    LogUtil.error(TAG, "checkPermission failed as health version is low");
                    throw new WearKitException(15);
                }
                // Wraps the single permission in an array so the batch validation applies. A null
                // permission is not a value in the map, so it fails with code 5.
                if (!isValidPermissions(new Permission[] {permission})) {
                    LogUtil.error(TAG, "checkPermission failed as invalid argument");
                    throw new WearKitException(5);
                }
                // init app auth info
                List<String> permissionList = new ArrayList<>();
                permissionList.add(0, permission.getName());
                // The reply of this call is discarded; the init command is always sent ahead of
                // the check command.
                healthServiceProxy.sendDeviceCmd(null, healthServiceProxy
                    .buildCommand(1001, 1), null);
                // Sub-command 2 takes a one-element JSON array of the permission's name. The raw
                // reply is unwrapped by parseResponseData.
                String result = healthServiceProxy.sendDeviceCmd(null, healthServiceProxy
                        .buildCommand(1001, 2),
                    JsonUtil.toJson(permissionList));
                String resultData = parseResponseData(result);
                List<Boolean> resultList = JsonUtil.fromJsonList(resultData, Boolean.class);
                // A null list fails with code 8. An empty list passes this test, but get(0) below
                // then throws IndexOutOfBoundsException.
                if (resultList == null) {
                    LogUtil.error(TAG, "checkPermission failed as resultList is null");
                    throw new WearKitException(8);
                }
                // Only the first Boolean is returned; any further entries in the reply are
                // ignored.
                return resultList.get(0);
            }
        });
    }

    @Override
    public Task<Boolean[]> checkPermissions(final Permission[] permissions) {
        return Tasks.callInBackground(new Callable<Boolean[]>() {
            @Override
            public Boolean[] call() throws Exception {
                checkConnection();
                if (!apiLevelManager.isSupported("auth_base")) {
                    LogUtil.error(TAG, "checkPermissions failed as health version is low");
                    throw new WearKitException(15);
                }
                // A null array throws NullPointerException in the loop. An empty array passes and
                // leads to an empty JSON list being sent.
                if (!isValidPermissions(permissions)) {
                    LogUtil.error(TAG, "checkPermissions failed as invalid argument");
                    throw new WearKitException(5);
                }
                // init app auth info
                healthServiceProxy.sendDeviceCmd(null, healthServiceProxy
                    .buildCommand(1001, 1), null);
                List<String> permissionList = new ArrayList<>();
                for (Permission permission : permissions) {
                    LogUtil.info(TAG, "checkPermissions permission:" + permission);
                    permissionList.add(permission.getName());
                }
                // Sub-command 3 takes all names in the caller's order; two permissions become a
                // two-element JSON array.
                String result = healthServiceProxy.sendDeviceCmd(null, healthServiceProxy
                        .buildCommand(1001, 3),
                    JsonUtil.toJson(permissionList));
                String resultData = parseResponseData(result);
                List<Boolean> resultList = JsonUtil.fromJsonList(resultData, Boolean.class);
                if (resultList == null) {
                    LogUtil.error(TAG, "checkPermissions failed as resultList is null");
                    throw new WearKitException(8);
                }
                // The array is sized by the reply, not by the request, so a reply of three
                // Booleans for two permissions yields a three-element array.
                Boolean[] booleanArray = new Boolean[resultList.size()];
                for (int i = 0; i < resultList.size(); i++) {
                    booleanArray[i] = resultList.get(i);
                }
                return booleanArray;
            }
        });
    }

    @Override
    public Task<Void> requestPermissions(final AuthCallback callback,
        final Permission... permissions) {
        return Tasks.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                checkConnection();
                if (!apiLevelManager.isSupported("auth_base")) {
                    LogUtil.error(TAG, "requestPermissions failed as health version is low");
                    throw new WearKitException(15);
                }
                if (!isValidPermissions(permissions)) {
                    LogUtil.error(TAG, "requestPermissions failed as invalid argument");
                    throw new WearKitException(5);
                }
                // Chooses the route by whether JumpActivity resolves. In both routes the callback
                // is passed on and the task itself completes with null.
                if (isJumpActivityAvailable(context)) {
                    requestThroughHealthApp(callback, permissions);
                } else {
                    requestThroughHealthService(callback, permissions);
                }
                return null;
            }
        });
    }

    /**
     * Returns false at the first permission that is not a value in permissionMap, including null.
     * An empty array returns true.
     */
    private boolean isValidPermissions(final Permission[] permissions) {
        for (Permission permission : permissions) {
            if (!permissionMap.containsValue(permission)) {
                return false;
            }
        }
        return true;
    }

    private void requestThroughHealthService(AuthCallback callback,
        final Permission[] permissions) {
        List<String> optionalList = new ArrayList<>();
        for (Permission permission : permissions) {
            LogUtil.info(TAG, "requestThroughHealthService permission:" + permission);
            optionalList.add(permission.getName());
        }
        healthServiceProxy.sendDeviceCmd(null, healthServiceProxy
            .buildCommand(1001, 1), null);
        // Sub-command 4 carries the name list together with callback wrapped in
        // AuthCallbackOnCompleted. The return value is not read.
        healthServiceProxy.sendDeviceCmd(null, healthServiceProxy
                .buildCommand(1001, 4), JsonUtil.toJson(optionalList),
            new AuthCallbackOnCompleted(callback));
    }

    private void requestThroughHealthApp(AuthCallback callback, final Permission[] permissions) {
        LogUtil.info(TAG, "requestThroughHealthApp sendDeviceCmd INIT_APP_AUTH_INFO");
        // init app auth info
        healthServiceProxy.sendDeviceCmd(null, healthServiceProxy
            .buildCommand(1001, 1), null);
        LogUtil.info(TAG, "requestThroughHealthApp sendDeviceCmd CHECK_PERMISSIONS");
        List<String> permissionList = new ArrayList<>();
        for (Permission permission : permissions) {
            LogUtil.info(TAG, "checkPermissions permission:" + permission);
            permissionList.add(permission.getName());
        }
        // The check command with the names is sent before the activity is launched. Its reply is
        // not read here.
        healthServiceProxy.sendDeviceCmd(null, healthServiceProxy
                .buildCommand(1001, 3),
            JsonUtil.toJson(permissionList));
        LogUtil.info(TAG, "requestThroughHealthApp start ClientAuthActivity");

        // let ClientAuthActivity request the permissions
        ArrayList<Integer> optionalList = new ArrayList<>();
        // The activity receives numeric values from Permission.getPermissionValue instead of
        // names, in the same order as permissions.
        for (Permission permission : permissions) {
            optionalList.add(Permission.getPermissionValue(permission));
        }

        String uuid = UUID.randomUUID().toString();
        // The callback is registered under a fresh random UUID before the activity starts. Only
        // that key travels in the Intent, as the "uuid" extra.
        AuthCallBackManager.callbacks.put(uuid, callback);
        if (context != null) {
            Intent intent = new Intent(context, ClientAuthActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context such as the application context used below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("uuid", uuid);
            intent.putIntegerArrayListExtra("optional_list", optionalList);
            if (context.getApplicationContext() != null) {
                context.getApplicationContext().startActivity(intent);
            }
        }
    }

    /**
     * Resolves an explicit Intent for JumpActivity in the health app package with
     * MATCH_DEFAULT_ONLY. A null context, a null PackageManager or no match each return false,
     * which sends requests down the service route.
     */
    private boolean isJumpActivityAvailable(Context contextTmp) {
        if (contextTmp == null) {
            LogUtil.warn(TAG, "JumpActivity is not Existed as context is null");
            return false;
        }
        PackageManager manager = contextTmp.getPackageManager();
        if (manager == null) {
            LogUtil.warn(TAG, "JumpActivity is not existed as manager is null");
            return false;
        }
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.health");
        intent.setClassName("com.hihonor.health", "com.health.data.provider.activity.JumpActivity");
        ResolveInfo info = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            LogUtil.warn(TAG, "JumpActivity is not existed");
            return false;
        }
        return true;
    }

    /**
     * Parses the proxy's JSON reply into a Response and returns its data field, which must be a
     * String holding further JSON, for example "[true]" for a single check. A null Response or
     * data that is not a String throws code 1.
     */
    private String parseResponseData(final String result) {
        Response response = JsonUtil.fromJson(result, Response.class);
        if (response == null) {
            LogUtil.error(TAG, "checkPermission failed as response is null");
            throw new WearKitException(1);
        }
        Object resultData = response.getData();
        if (resultData == null || !(resultData instanceof String)) {
            LogUtil.error(TAG, "checkPermission failed as resultData is error");
            throw new WearKitException(1);
        }
        return (String) resultData;
    }
}
