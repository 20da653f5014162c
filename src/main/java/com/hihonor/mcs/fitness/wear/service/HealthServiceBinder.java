/*
 * Binds this app to the health app's wear kit service and forwards device commands to it through
 * one shared instance. Callers take the instance from getInstance, call bind with a Context, wait
 * until isConnected turns true, then call sendDeviceCmd or registerCallback. The platform delivers
 * onServiceConnected and onServiceDisconnected, which set or clear the remote interface that every
 * forwarding call uses. healthVersion is read from the remote side once per connection and kept
 * alongside it.
 */
package com.hihonor.mcs.fitness.wear.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.mcs.fitness.wear.utils.LogUtil;

/**
 * 与健康应用服务的绑定
 */
public class HealthServiceBinder implements ServiceConnection {
    private static final String TAG = "HealthServiceBinder";

    /**
     * Volatile so that getInstance's unlocked first check sees a fully built instance that another
     * thread has published.
     */
    public static volatile HealthServiceBinder instance;

    /**
     * The bound service's version, read when the binding is made.
     */
    public int healthVersion = 0;

    /**
     * Written by the connection callbacks and read by callers on other threads, so volatile makes
     * each change visible without a lock.
     */
    private volatile IHealthService service;

    /**
     * Holds what bindService returned. Once true, later bind calls return at once. A false result
     * leaves it false, so a later bind tries again.
     */
    private boolean binding = false;

    /**
     * getInstance
     *
     * @return HealthServiceBinder
     */
    public static HealthServiceBinder getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (HealthServiceBinder.class) {
                if (instance == null) {
                    instance = new HealthServiceBinder();
                }
            }
        }
        return instance;
    }

    /**
     * bind to Honor Health's service, once
     *
     * @param context context
     */
    public synchronized void bind(Context context) {
        if (binding || context == null) {
            return;
        }
        Intent intent = new Intent("com.hihonor.health.action.WEAR_KIT_SERVICE");
        // Naming the package makes the intent explicit, which bindService requires. Only that
        // package's service can answer the action.
        intent.setPackage("com.hihonor.health");
        binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        LogUtil.info(TAG, "bindService:" + binding);
    }

    public boolean isConnected() {
        return service != null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The remote version is read before service is assigned, so isConnected turns true only
        // once healthVersion holds this connection's value. If getHealthVersion throws, the method
        // returns early and service is left unchanged. A null interface sets healthVersion to 0
        // and service to null.
        IHealthService connected = IHealthService.Stub.asInterface(binder);
        try {
            healthVersion = connected == null ? 0 : connected.getHealthVersion();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getHealthVersion failed:" + e);
            return;
        }
        service = connected;
        LogUtil.info(TAG, "onServiceConnected healthVersion:" + healthVersion);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing service makes isConnected false until the platform reconnects and calls
        // onServiceConnected again.
        service = null;
        LogUtil.warn(TAG, "onServiceDisconnected");
    }

    /**
     * buildCommand
     *
     * @param group  command group, e.g. 1001 auth, 1005 monitor
     * @param action action in the group
     * @return int
     */
    public int buildCommand(int group, int action) {
        // Packs two numbers into one: buildCommand(1005, 3) gives 100503. Actions must stay within
        // 0 to 99 to remain distinct, because buildCommand(1001, 100) and buildCommand(1002, 0)
        // both give 100200.
        return group * 100 + action;
    }

    public String sendDeviceCmd(String deviceId, int command, String data) {
        return sendDeviceCmd(deviceId, command, data, null);
    }

    /**
     * sendDeviceCmd
     *
     * @param deviceId device uuid, null for commands to the health app itself
     * @param command  from buildCommand
     * @param data     json
     * @param callback answers later, may be null
     * @return the reply, a json Response, or null when the service fails
     */
    public String sendDeviceCmd(String deviceId, int command, String data, IHealthCallback callback) {
        try {
            // Forwards straight to the interface last set by onServiceConnected, and passes back
            // the remote reply unchanged.
            return service.sendDeviceCmd(deviceId, command, data, callback);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "sendDeviceCmd failed:" + e);
            return null;
        }
    }

    /**
     * registerCallback
     *
     * @return 0 on success
     */
    public int registerCallback(String deviceId, int command, String data, IHealthCallback callback) {
        try {
            // A RemoteException yields -1, which callers can tell apart from 0 for success.
            return service.registerCallback(deviceId, command, data, callback);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "registerCallback failed:" + e);
            return -1;
        }
    }
}
