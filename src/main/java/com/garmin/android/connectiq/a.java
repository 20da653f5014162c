package com.garmin.android.connectiq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.MessageSerializer;
import unnamed.NotInitializedException;
import unnamed.SdkStateException;

/**
 * The entry point of Connect IQ. g() gives the instance for a connect type: TETHERED talks to the
 * simulator (b), WIRELESS to the watch through Garmin's phone app (WirelessConnectIQ). Messages
 * from watch apps and device status changes reach it as broadcasts to the app's package, and go on
 * to the listeners registered with l() and m().
 */
public abstract class a {
    /** A watch app's message: extras EXTRA_DEVICE, EXTRA_APP_ID and EXTRA_PAYLOAD (serialized). */
    public static final String ACTION_MESSAGE = "com.garmin.android.connectiq.MESSAGE";
    /** A device's status changed: extra EXTRA_DEVICE, with its new status set. */
    public static final String ACTION_DEVICE_STATUS = "com.garmin.android.connectiq.DEVICE_STATUS";
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_PAYLOAD = "payload";

    private static final Map<f, a> instances = new EnumMap<>(f.class);

    protected Context context;
    private volatile boolean initialized;
    private final Map<Long, d> deviceListeners = new ConcurrentHashMap<>();
    private final Map<String, g> appListeners = new ConcurrentHashMap<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.setExtrasClassLoader(IQDevice.class.getClassLoader());
            IQDevice device = intent.getParcelableExtra(EXTRA_DEVICE);
            if (ACTION_DEVICE_STATUS.equals(intent.getAction())) {
                b(device, device.getStatus());
                return;
            }
            String appId = intent.getStringExtra(EXTRA_APP_ID);
            g listener = appListeners.get(key(device, appId));
            if (listener != null) {
                Object message = MessageSerializer.deserialize(intent.getByteArrayExtra(EXTRA_PAYLOAD));
                listener.a(device, new IQApp(appId), Collections.singletonList(message), h.SUCCESS);
            }
        }
    };

    /** How the app reaches the watch. */
    public enum f {
        TETHERED,
        WIRELESS
    }

    /** The outcome of a message. */
    public enum h {
        SUCCESS,
        FAILURE_UNKNOWN,
        FAILURE_DEVICE_NOT_CONNECTED
    }

    /** The outcome of opening an app on the watch. */
    public enum j {
        PROMPT_SHOWN_ON_DEVICE,
        PROMPT_NOT_SHOWN_ON_DEVICE,
        APP_IS_NOT_INSTALLED
    }

    /** Why initialisation failed. */
    public enum k {
        GCM_NOT_INSTALLED,
        SERVICE_ERROR
    }

    /** Initialisation events: a() shut down, b() failed, c() ready. */
    public interface c {
        void a();

        void b(k error);

        void c();
    }

    /** A device's status changed. */
    public interface d {
        void a(IQDevice device, IQDevice.b status);
    }

    /** The answer to d(): a() the app is not on the device, b() the app found. */
    public interface e {
        void a(String applicationId);

        void b(IQApp app);
    }

    /** Messages from a watch app. */
    public interface g {
        void a(IQDevice device, IQApp app, List<Object> messages, h status);
    }

    /** The answer to k(). */
    public interface i {
        void a(IQDevice device, IQApp app, j status);
    }

    /** The outcome of o(). */
    public interface l {
        void a(IQDevice device, IQApp app, h status);
    }

    /** The instance for a connect type, made on first use. */
    public static synchronized a g(Context context, f type) {
        a instance = instances.get(type);
        if (instance == null) {
            instance = type == f.TETHERED ? new b() : new WirelessConnectIQ();
            instances.put(type, instance);
        }
        return instance;
    }

    /** Starts receiving messages and status changes; implementations report to initCallback. */
    public void j(Context context, boolean exceptionOnError, c initCallback) {
        unregister();
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
        filter.addAction(ACTION_DEVICE_STATUS);
        this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        initialized = true;
    }

    /** Shuts down: listeners are dropped and calls throw until j() runs again. */
    public void s() {
        initialized = false;
        deviceListeners.clear();
        appListeners.clear();
        unregister();
    }

    private void unregister() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    protected void v() {
        if (!initialized) {
            throw new SdkStateException("Connect IQ is not initialized");
        }
    }

    public abstract List<IQDevice> h();

    public abstract IQDevice.b e(IQDevice device);

    public abstract void d(String applicationId, IQDevice device, e callback)
            throws NotInitializedException;

    public abstract void k(IQDevice device, IQApp app, i callback);

    /** Starts the delivery of app's messages from device. */
    protected abstract void n(IQDevice device, IQApp app);

    protected abstract void q(IQDevice device, IQApp app, byte[] message, l callback,
                              boolean allowRetries);

    /** Sends a message to app on device, serialized. */
    public void o(IQDevice device, IQApp app, Object message, l callback) {
        v();
        q(device, app, MessageSerializer.serialize(message), callback, true);
    }

    /** Registers for app's messages from device. */
    public void l(IQDevice device, IQApp app, g listener) {
        appListeners.put(key(device, app.getApplicationId()), listener);
        n(device, app);
    }

    public void t(IQDevice device, IQApp app) {
        appListeners.remove(key(device, app.getApplicationId()));
    }

    /** Registers for device's status changes; the listener hears the current status at once. */
    public void m(IQDevice device, d listener) {
        deviceListeners.put(device.getDeviceIdentifier(), listener);
        listener.a(device, e(device));
    }

    public void u(IQDevice device) {
        deviceListeners.remove(device.getDeviceIdentifier());
    }

    /** Hands a status change to the listener registered for the device. */
    protected void b(IQDevice device, IQDevice.b status) {
        d listener = deviceListeners.get(device.getDeviceIdentifier());
        if (listener != null) {
            listener.a(device, status);
        }
    }

    private static String key(IQDevice device, String applicationId) {
        return device.getDeviceIdentifier() + ":" + applicationId;
    }
}
