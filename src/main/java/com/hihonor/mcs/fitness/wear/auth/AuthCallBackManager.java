/*
 * Shared by the request and answer sides: a static concurrent map from request key to callback,
 * and a converter from granted keys back to Permission constants.
 */
package com.hihonor.mcs.fitness.wear.auth;

import com.hihonor.mcs.fitness.wear.api.auth.AuthCallback;
import com.hihonor.mcs.fitness.wear.api.auth.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds each pending request's callback under the key that ClientAuthActivity is started with.
 */
public final class AuthCallBackManager {
    /**
     * ConcurrentHashMap rejects null keys and callbacks; ClientAuthActivity removes an entry when
     * it answers it.
     */
    public static final ConcurrentHashMap<String, AuthCallback> callbacks = new ConcurrentHashMap<>();

    private AuthCallBackManager() {
    }

    /**
     * Turns names or values that the health app answers back into permissions.
     */
    static Permission[] toPermissions(List<?> keys) {
        List<Permission> permissions = new ArrayList<>();
        // List.contains uses equals, so a String key matches getName and an Integer key matches
        // the boxed value; for example, keys [2, "wear_user_status"] give [NOTIFY,
        // WEAR_USER_STATUS]. The result follows enum order, and unknown keys are dropped.
        for (Permission permission : Permission.values()) {
            if (keys.contains(permission.getName())
                || keys.contains(Permission.getPermissionValue(permission))) {
                permissions.add(permission);
            }
        }
        return permissions.toArray(new Permission[0]);
    }
}
