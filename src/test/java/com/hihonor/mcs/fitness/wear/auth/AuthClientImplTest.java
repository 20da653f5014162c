/*
 * Checks AuthClientImpl against the health app that HonorExample.install puts in place, steered
 * through HealthService's static granted set and userAgrees flag. Each test connects a new client,
 * pumping the main loop until the shared HealthServiceBinder is connected, and reads each task's
 * outcome as text through await: "true", "false", a list, "null" or "error N".
 */
package com.hihonor.mcs.fitness.wear.auth;

import static example.HonorExample.await;
import static example.HonorExample.install;
import static example.HonorExample.runAuthActivities;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.health.HealthService;
import com.hihonor.mcs.fitness.wear.api.auth.AuthCallback;
import com.hihonor.mcs.fitness.wear.api.auth.Permission;
import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;

import example.MainLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthClientImplTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Callback answers in arrival order, as "ok [names]" or "cancel"; comparing the whole list
     * also proves that nothing extra arrived.
     */
    private final List<String> answers = new ArrayList<>();

    private final AuthCallback callback = new AuthCallback() {
        @Override
        public void onOk(Permission[] permissions) {
            answers.add("ok " + Arrays.toString(permissions));
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    /**
     * The flag sets whether the installed health app has a jump activity. The outcome of the 2000
     * ms wait is not checked, so a connection that never comes shows up only in later assertions.
     */
    private AuthClientImpl connect(boolean jumpActivity) {
        install(app, jumpActivity);
        AuthClientImpl client = new AuthClientImpl(app);
        MainLoop.pumpUntil(HealthServiceBinder.getInstance()::isConnected, 2000);
        return client;
    }

    @Test
    public void checkPermissionAnswersWhetherItIsGranted() {
        AuthClientImpl client = connect(true);
        assertEquals("false", await(client.checkPermission(Permission.NOTIFY)));
        // Not cached: the second check sees the grant made between the two calls.
        HealthService.granted.add(Permission.NOTIFY.getName());
        assertEquals("true", await(client.checkPermission(Permission.NOTIFY)));
    }

    @Test
    public void checkPermissionsAnswersEachInTurn() {
        AuthClientImpl client = connect(true);
        HealthService.granted.add(Permission.WEAR_USER_STATUS.getName());
        assertEquals("[false, true, false]", await(client.checkPermissions(
            new Permission[] {Permission.NOTIFY, Permission.WEAR_USER_STATUS, Permission.DEVICE_MANAGER})));
    }

    @Test
    public void requestPermissionsThroughTheHealthApp() {
        AuthClientImpl client = connect(true);
        // Succeeds with null at once; the callback fires only after runAuthActivities runs the
        // pending request.
        assertEquals("null", await(client.requestPermissions(callback, Permission.NOTIFY, Permission.DEVICE_MANAGER)));
        runAuthActivities(app);
        // Set after the first request was answered, so only the second is refused.
        HealthService.userAgrees = false;
        await(client.requestPermissions(callback, Permission.WEAR_USER_STATUS));
        runAuthActivities(app);
        // Granted names come back as DEVICE_MANAGER then NOTIFY, not in the order they were
        // requested.
        assertEquals(Arrays.asList("ok [DEVICE_MANAGER, NOTIFY]", "cancel"), answers);
        assertEquals("[true, true, false]", await(client.checkPermissions(
            new Permission[] {Permission.NOTIFY, Permission.DEVICE_MANAGER, Permission.WEAR_USER_STATUS})));
        assertEquals(0, AuthCallBackManager.callbacks.size());
    }

    @Test
    public void requestPermissionsThroughTheServiceWhenTheHealthAppHasNoJumpActivity() {
        AuthClientImpl client = connect(false);
        assertEquals("null", await(client.requestPermissions(callback, Permission.WEAR_USER_STATUS)));
        HealthService.userAgrees = false;
        await(client.requestPermissions(callback, Permission.NOTIFY));
        // With no jump activity both callbacks have already fired by the time await returns.
        assertEquals(Arrays.asList("ok [WEAR_USER_STATUS]", "cancel"), answers);
        assertEquals("true", await(client.checkPermission(Permission.WEAR_USER_STATUS)));
    }

    @Test
    public void failsWhenNotConnectedTheVersionIsLowOrAPermissionIsInvalid() {
        // A cleared binder and no installed health app leave this client unconnected, so checks
        // fail with 2.
        HealthServiceBinder.instance = null;
        AuthClientImpl notInstalled = new AuthClientImpl(app);
        MainLoop.pumpFor(50);
        assertEquals("error 2", await(notInstalled.checkPermission(Permission.NOTIFY)));

        AuthClientImpl client = connect(true);
        assertEquals("error 5", await(client.checkPermission(null)));
        assertEquals("error 5", await(client.requestPermissions(callback, Permission.NOTIFY, null)));

        // Version 0 makes checks fail with 15; it is cleared in finally so a failing assertion
        // cannot leave it set for later tests.
        System.setProperty("honor.health.version", "0");
        try {
            client = connect(true);
            assertEquals("error 15", await(client.checkPermissions(new Permission[] {Permission.NOTIFY})));
        } finally {
            System.clearProperty("honor.health.version");
        }
        assertEquals(0, answers.size());
    }
}
