/*
 * Sits between the caller and the health app: onCreate forwards the requested permission values
 * and waits for a result, and onActivityResult takes the stored callback out of
 * AuthCallBackManager, answers it and finishes.
 */
package com.hihonor.mcs.fitness.wear.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.mcs.fitness.wear.api.auth.AuthCallback;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;

/**
 * Asks Honor Health's JumpActivity for the permissions in the "optional_list" extra, and answers
 * the AuthCallback stored under the "uuid" extra with what the user granted.
 */
public class ClientAuthActivity extends Activity {
    private static final String TAG = "ClientAuthActivity";

    private static final int REQUEST_AUTH = 1;

    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the callback is looked up only when the result comes back.
        uuid = getIntent().getStringExtra("uuid");
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.health", "com.health.data.provider.activity.JumpActivity");
        // The permission values from the starting intent are passed on unchanged.
        intent.putIntegerArrayListExtra("optional_list", getIntent().getIntegerArrayListExtra("optional_list"));
        startActivityForResult(intent, REQUEST_AUTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // remove rather than get, so the callback is answered at most once and not left in the
        // shared map; the null check matters because ConcurrentHashMap rejects null keys.
        AuthCallback callback = uuid == null ? null : AuthCallBackManager.callbacks.remove(uuid);
        LogUtil.info(TAG, "onActivityResult resultCode:" + resultCode);
        // data is null when the other activity finishes without setting a result, such as after
        // the back button.
        ArrayList<Integer> granted = data == null ? null : data.getIntegerArrayListExtra("granted_list");
        if (callback != null) {
            // onOk needs both RESULT_OK and a granted list; anything else counts as a cancel.
            if (resultCode == RESULT_OK && granted != null) {
                callback.onOk(AuthCallBackManager.toPermissions(granted));
            } else {
                callback.onCancel();
            }
        }
        // Finishes whether or not a callback was found.
        finish();
    }
}
