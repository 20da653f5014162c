/*
 * Binds to a service in another app and forwards each SDK call over the IGarminConnect binder.
 * initialize() only starts the binding; the base class is initialized and onSdkReady fires once
 * the service connects, so calls made earlier throw. Every call goes through service(), turns the
 * service's string answers into enum constants and wraps RemoteException in SdkServiceException.
 * shutdown() unbinds and resets both this object and the base class.
 */
package com.garmin.android.connectiq;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import unnamed.SdkServiceException;

/**
 * The WIRELESS mode: reaches the watch through the Connect IQ service of Garmin's phone app
 * (Garmin Connect), which it binds to.
 */
public class WirelessConnectIQ extends ConnectIQ {
    public static final String GCM_PACKAGE = "com.garmin.android.apps.connectmobile";
    public static final String ACTION_BIND = "com.garmin.android.connectiq.BIND";

    /**
     * volatile because it is written when the service connects and read on whatever thread calls
     * the SDK.
     */
    private volatile IGarminConnect service;
    /**
     * The current binding; onServiceDisconnected compares against it to ignore older ones.
     */
    private ServiceConnection connection;
    /**
     * The context the binding was made on, kept so unbindService runs on the same one.
     */
    private Context bound;

    WirelessConnectIQ() {
        super();
    }

    @Override
    public void initialize(Context context, boolean exceptionOnError,
                           ConnectIQListener initCallback) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so no
            // bind is tried then.
            context.getPackageManager().getPackageInfo(GCM_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            initCallback.onInitializationError(InitializationError.GCM_NOT_INSTALLED);
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Stored before the base initialize, so the service is set by the time
                // verifyInitialized starts passing.
                service = IGarminConnect.Stub.asInterface(binder);
                // The qualified super call reaches ConnectIQ.initialize from inside the anonymous
                // class, registering the receiver and setting the flag.
                WirelessConnectIQ.super.initialize(context, exceptionOnError, initCallback);
                initCallback.onSdkReady();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The phone app went away: shut down, and say so.
                if (connection == this) {
                    // After shutdown() or a newer initialize(), connection no longer points here,
                    // so a late disconnect from an older binding leaves the current state alone.
                    shutdown();
                    initCallback.onSdkShutDown();
                }
            }
        };
        bound = context.getApplicationContext();
        Intent intent = new Intent(ACTION_BIND).setPackage(GCM_PACKAGE);
        // BIND_AUTO_CREATE starts the service if needed; on failure connection is cleared so
        // shutdown() does not try to unbind it.
        if (!bound.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            initCallback.onInitializationError(InitializationError.SERVICE_ERROR);
        }
    }

    @Override
    public void shutdown() {
        // Fields are cleared before unbinding, so the disconnect check no longer matches this
        // binding and a second shutdown() finds nothing to unbind.
        ServiceConnection old = connection;
        connection = null;
        service = null;
        if (old != null) {
            bound.unbindService(old);
        }
        // The base part runs even if the binding never connected; its own null check covers that
        // case.
        super.shutdown();
    }

    private IGarminConnect service() {
        verifyInitialized();
        return service;
    }

    @Override
    public List<IQDevice> getKnownDevices() {
        try {
            return service().getKnownDevices();
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    public IQDevice.Status getDeviceStatus(IQDevice device) {
        try {
            // valueOf throws IllegalArgumentException if the service answers a name that is not a
            // Status constant.
            return IQDevice.Status.valueOf(service().getDeviceStatus(device));
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    public void getApplicationInfo(String applicationId, IQDevice device,
                                   ApplicationInfoListener callback) {
        try {
            // The answer arrives later through the binder stub, so the callback may run on a
            // binder thread rather than the caller's; a null app means not installed.
            service().getApplicationInfo(applicationId, device, new IAppInfoCallback.Stub() {
                @Override
                public void onApplicationInfo(String id, IQApp app) {
                    if (app == null) {
                        callback.onApplicationNotInstalled(id);
                    } else {
                        callback.onApplicationInfoReceived(app);
                    }
                }
            });
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    public void openApplication(IQDevice device, IQApp app, OpenApplicationListener callback) {
        try {
            callback.onOpenApplicationResponse(device, app,
                    OpenApplicationStatus.valueOf(service().openApplication(device, app)));
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    protected void startMessageDelivery(IQDevice device, IQApp app) {
        try {
            // Registration sends only this app's package name and the app id; the device is not
            // passed.
            service().registerApp(context.getPackageName(), app.getApplicationId());
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    protected void sendSerializedMessage(IQDevice device, IQApp app, byte[] message,
                                         SendMessageListener callback, boolean allowRetries) {
        try {
            // The send status comes back synchronously as a constant name.
            MessageStatus status =
                    MessageStatus.valueOf(service().sendMessage(device, app, message));
            if (callback != null) {
                callback.onMessageStatus(device, app, status);
            }
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }
}
