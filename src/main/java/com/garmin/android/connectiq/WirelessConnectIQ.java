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
public class WirelessConnectIQ extends a {
    public static final String GCM_PACKAGE = "com.garmin.android.apps.connectmobile";
    public static final String ACTION_BIND = "com.garmin.android.connectiq.BIND";

    private volatile IGarminConnect service;
    private ServiceConnection connection;
    private Context bound;

    WirelessConnectIQ() {
        super();
    }

    @Override
    public void j(Context context, boolean exceptionOnError, c initCallback) {
        try {
            context.getPackageManager().getPackageInfo(GCM_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            initCallback.b(k.GCM_NOT_INSTALLED);
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IGarminConnect.Stub.asInterface(binder);
                WirelessConnectIQ.super.j(context, exceptionOnError, initCallback);
                initCallback.c();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The phone app went away: shut down, and say so.
                if (connection == this) {
                    s();
                    initCallback.a();
                }
            }
        };
        bound = context.getApplicationContext();
        Intent intent = new Intent(ACTION_BIND).setPackage(GCM_PACKAGE);
        if (!bound.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            initCallback.b(k.SERVICE_ERROR);
        }
    }

    @Override
    public void s() {
        ServiceConnection old = connection;
        connection = null;
        service = null;
        if (old != null) {
            bound.unbindService(old);
        }
        super.s();
    }

    private IGarminConnect service() {
        v();
        return service;
    }

    @Override
    public List<IQDevice> h() {
        try {
            return service().getKnownDevices();
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    public IQDevice.b e(IQDevice device) {
        try {
            return IQDevice.b.valueOf(service().getDeviceStatus(device));
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    public void d(String applicationId, IQDevice device, e callback) {
        try {
            service().getApplicationInfo(applicationId, device, new IAppInfoCallback.Stub() {
                @Override
                public void onApplicationInfo(String id, IQApp app) {
                    if (app == null) {
                        callback.a(id);
                    } else {
                        callback.b(app);
                    }
                }
            });
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    public void k(IQDevice device, IQApp app, i callback) {
        try {
            callback.a(device, app, j.valueOf(service().openApplication(device, app)));
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    protected void n(IQDevice device, IQApp app) {
        try {
            service().registerApp(context.getPackageName(), app.getApplicationId());
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }

    @Override
    protected void q(IQDevice device, IQApp app, byte[] message, l callback,
                     boolean allowRetries) {
        try {
            h status = h.valueOf(service().sendMessage(device, app, message));
            if (callback != null) {
                callback.a(device, app, status);
            }
        } catch (RemoteException ex) {
            throw new SdkServiceException(ex);
        }
    }
}
