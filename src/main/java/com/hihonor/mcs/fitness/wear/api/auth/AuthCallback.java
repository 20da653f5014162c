package com.hihonor.mcs.fitness.wear.api.auth;

/**
 * Answers a permission request once the user has decided.
 */
public interface AuthCallback {
    /**
     * onOk
     *
     * @param permissions the permissions granted
     */
    void onOk(Permission[] permissions);

    /**
     * onCancel: the user refused or left the request
     */
    void onCancel();
}
