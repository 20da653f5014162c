/*
 * Adapts the service's IHealthCallback to an AuthCallback, letting the result code and the parsed
 * list choose between onOk and onCancel.
 */
package com.hihonor.mcs.fitness.wear.auth;

import com.hihonor.mcs.fitness.wear.api.auth.AuthCallback;
import com.hihonor.mcs.fitness.wear.service.IHealthCallback;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.List;

/**
 * Hands the service's answer to a permission request (code 0 and the json list of granted
 * permission names) to the caller's AuthCallback.
 */
public class AuthCallbackOnCompleted extends IHealthCallback.Stub {
    private static final String TAG = "AuthCallbackOnCompleted";

    private final AuthCallback callback;

    public AuthCallbackOnCompleted(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String data) {
        LogUtil.info(TAG, "onResult code:" + code);
        List<String> granted = JsonUtil.fromJsonList(data, String.class);
        // A parse failure (null list) is treated like a non-zero code; an empty list with code 0
        // still reaches onOk, with an empty array.
        if (code != 0 || granted == null) {
            callback.onCancel();
            return;
        }
        callback.onOk(AuthCallBackManager.toPermissions(granted));
    }
}
