/*
 * Holds only the client it was built with. It forwards each permission request, with the node id
 * and varargs array unchanged, to that client and returns the client's own task.
 */
package com.xiaomi.xms.wearable.auth;

import com.xiaomi.xms.wearable.WearableApiClient;
import com.xiaomi.xms.wearable.tasks.Task;

/** Asks the user, through the wear service, for rights on a watch; the task holds those granted. */
@SuppressWarnings("unchecked")
public class AuthApi {

    private final WearableApiClient client;

    public AuthApi(WearableApiClient client) {
        this.client = client;
    }

    public Task<Permission[]> requestPermission(String nodeId, Permission... permissions) {
        return client.requestPermissions(nodeId, permissions);
    }
}
