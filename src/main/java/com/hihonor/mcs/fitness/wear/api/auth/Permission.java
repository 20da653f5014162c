/*
 * Three permissions, each with a string name and an int value; AuthCallBackManager.toPermissions
 * matches either form back to a constant, so a name or value shared by two constants would match
 * both.
 */
package com.hihonor.mcs.fitness.wear.api.auth;

/**
 * 权限: the service commands take its name, the health app's activity its value.
 */
public enum Permission {
    DEVICE_MANAGER("device_manager", 1),
    NOTIFY("notify", 2),
    WEAR_USER_STATUS("wear_user_status", 3);

    private final String name;

    private final int value;

    Permission(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public static int getPermissionValue(Permission permission) {
        return permission.value;
    }
}
