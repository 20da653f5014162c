/*
 * Every getter builds a new wrapper around what WearableApiClient.getInstance returns for the
 * given context. The wrappers hold nothing but that client, so callers may keep or discard them
 * freely; all shared state lives in the client.
 */
package com.xiaomi.xms.wearable;

import android.content.Context;

import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.message.MessageApi;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.service.ServiceApi;

/** Entry point: each Api works through the one WearableApiClient of the process. */
public final class Wearable {

    /**
     * Private so that the class serves only as a holder of static factories.
     */
    private Wearable() {
    }

    public static NodeApi getNodeApi(Context context) {
        return new NodeApi(WearableApiClient.getInstance(context));
    }

    public static AuthApi getAuthApi(Context context) {
        return new AuthApi(WearableApiClient.getInstance(context));
    }

    public static MessageApi getMessageApi(Context context) {
        return new MessageApi(WearableApiClient.getInstance(context));
    }

    public static ServiceApi getServiceApi(Context context) {
        return new ServiceApi(WearableApiClient.getInstance(context));
    }
}
