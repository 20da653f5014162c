/*
 * Keeps one SDK object per connect type in a static map, and gives each object two listener
 * tables: status listeners keyed by device id, and message listeners keyed by device id plus app
 * id. initialize() registers the broadcast receiver that feeds both tables, and subclasses add
 * their own transport for sending and for status pushes. Most calls throw until initialize() has
 * run, and shutdown() empties both tables and drops the receiver.
 */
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
 * The entry point of Connect IQ. getInstance() gives the instance for a connect type: TETHERED
 * talks to the simulator (TetheredConnectIQ), WIRELESS to the watch through Garmin's phone app
 * (WirelessConnectIQ). Messages from watch apps and device status changes reach it as broadcasts
 * to the app's package, and go on to the listeners registered with registerForAppMessages() and
 * registerForDeviceStatus().
 */
public abstract class ConnectIQ {
    /** A watch app's message: extras EXTRA_DEVICE, EXTRA_APP_ID and EXTRA_PAYLOAD (serialized). */
    public static final String ACTION_MESSAGE = "com.garmin.android.connectiq.MESSAGE";
    /** A device's status changed: extra EXTRA_DEVICE, with its new status set. */
    public static final String ACTION_DEVICE_STATUS = "com.garmin.android.connectiq.DEVICE_STATUS";
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_PAYLOAD = "payload";

    /**
     * One instance per ConnectType for the life of the process; EnumMap is not thread-safe, so it
     * is only touched inside the synchronized getInstance.
     */
    private static final Map<ConnectType, ConnectIQ> instances = new EnumMap<>(ConnectType.class);

    /**
     * Application context set by initialize(); it is null before that and after shutdown(), which
     * is how unregister() knows whether the receiver is registered.
     */
    protected Context context;
    /**
     * volatile so that a shutdown() on one thread is seen by verifyInitialized() on another.
     */
    private volatile boolean initialized;
    /**
     * Concurrent maps because the app adds listeners while the receiver and subclass callbacks
     * read them; ConcurrentHashMap rejects null keys and values, so registering a null listener
     * throws NullPointerException.
     */
    private final Map<Long, DeviceStatusListener> deviceListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by key(device, appId), so there is at most one listener per device and app pair.
     */
    private final Map<String, AppMessageListener> appListeners = new ConcurrentHashMap<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the SDK's class loader the framework cannot rebuild the parcelled IQDevice
            // from the extras.
            intent.setExtrasClassLoader(IQDevice.class.getClassLoader());
            IQDevice device = intent.getParcelableExtra(EXTRA_DEVICE);
            if (ACTION_DEVICE_STATUS.equals(intent.getAction())) {
                // The return keeps a status broadcast from also being looked up as an app message.
                deliverDeviceStatus(device, device.getStatus());
                return;
            }
            String appId = intent.getStringExtra(EXTRA_APP_ID);
            // A message with no listener for this exact device and app pair is dropped without
            // being deserialized.
            AppMessageListener listener = appListeners.get(key(device, appId));
            if (listener != null) {
                // The payload holds one serialized object, so the listener always gets a
                // one-element list and SUCCESS.
                Object message = MessageSerializer.deserialize(intent.getByteArrayExtra(EXTRA_PAYLOAD));
                listener.onMessageReceived(device, new IQApp(appId), Collections.singletonList(message),
                        MessageStatus.SUCCESS);
            }
        }
    };

    /** How the app reaches the watch. */
    public enum ConnectType {
        TETHERED,
        WIRELESS
    }

    /** The outcome of a message. */
    public enum MessageStatus {
        SUCCESS,
        FAILURE_UNKNOWN,
        FAILURE_DEVICE_NOT_CONNECTED
    }

    /** The outcome of opening an app on the watch. */
    public enum OpenApplicationStatus {
        PROMPT_SHOWN_ON_DEVICE,
        PROMPT_NOT_SHOWN_ON_DEVICE,
        APP_IS_NOT_INSTALLED
    }

    /** Why initialisation failed. */
    public enum InitializationError {
        GCM_NOT_INSTALLED,
        SERVICE_ERROR
    }

    /** Initialisation events: shut down, failed, ready. */
    public interface ConnectIQListener {
        void onSdkShutDown();

        void onInitializationError(InitializationError error);

        void onSdkReady();
    }

    /** A device's status changed. */
    public interface DeviceStatusListener {
        void onDeviceStatusChanged(IQDevice device, IQDevice.Status status);
    }

    /** The answer to getApplicationInfo(): the app is not on the device, or the app found. */
    public interface ApplicationInfoListener {
        void onApplicationNotInstalled(String applicationId);

        void onApplicationInfoReceived(IQApp app);
    }

    /** Messages from a watch app. */
    public interface AppMessageListener {
        void onMessageReceived(IQDevice device, IQApp app, List<Object> messages,
                               MessageStatus status);
    }

    /** The answer to openApplication(). */
    public interface OpenApplicationListener {
        void onOpenApplicationResponse(IQDevice device, IQApp app, OpenApplicationStatus status);
    }

    /** The outcome of sendMessage(). */
    public interface SendMessageListener {
        void onMessageStatus(IQDevice device, IQApp app, MessageStatus status);
    }

    /** The instance for a connect type, made on first use. */
    public static synchronized ConnectIQ getInstance(Context context, ConnectType type) {
        ConnectIQ instance = instances.get(type);
        // Created lazily; later calls with the same type return this object even with another
        // context, and initialize() still has to be called on it.
        if (instance == null) {
            // Any type other than TETHERED gets the wireless implementation.
            instance = type == ConnectType.TETHERED ? new TetheredConnectIQ()
                    : new WirelessConnectIQ();
            instances.put(type, instance);
        }
        return instance;
    }

    /** Starts receiving messages and status changes; implementations report to initCallback. */
    public void initialize(Context context, boolean exceptionOnError,
                           ConnectIQListener initCallback) {
        // Dropping an earlier registration first lets initialize() run twice without registering
        // the receiver twice.
        unregister();
        // Keeping the application context, not an activity, stops the receiver from holding an
        // activity past its life.
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
        filter.addAction(ACTION_DEVICE_STATUS);
        // EXPORTED lets broadcasts sent by other apps reach this receiver; recent Android versions
        // require one of the exported flags for such receivers.
        this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        // Set last, so verifyInitialized() passes only once the receiver is in place.
        initialized = true;
    }

    /** Shuts down: listeners are dropped and calls throw until initialize() runs again. */
    public void shutdown() {
        // Cleared first, so calls made while the teardown is still running already throw.
        initialized = false;
        deviceListeners.clear();
        appListeners.clear();
        unregister();
    }

    private void unregister() {
        // The null check guards unregisterReceiver, which throws for a receiver that is not
        // registered; clearing context makes a second call do nothing.
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    /**
     * SdkStateException has to be unchecked, since this method declares no throws clause.
     */
    protected void verifyInitialized() {
        if (!initialized) {
            throw new SdkStateException("Connect IQ is not initialized");
        }
    }

    public abstract List<IQDevice> getKnownDevices();

    public abstract IQDevice.Status getDeviceStatus(IQDevice device);

    public abstract void getApplicationInfo(String applicationId, IQDevice device,
                                            ApplicationInfoListener callback)
            throws NotInitializedException;

    public abstract void openApplication(IQDevice device, IQApp app,
                                         OpenApplicationListener callback);

    /** Starts the delivery of app's messages from device. */
    protected abstract void startMessageDelivery(IQDevice device, IQApp app);

    protected abstract void sendSerializedMessage(IQDevice device, IQApp app, byte[] message,
                                                  SendMessageListener callback, boolean allowRetries);

    /** Sends a message to app on device, serialized. */
    public void sendMessage(IQDevice device, IQApp app, Object message,
                            SendMessageListener callback) {
        // Checked before serializing, so an uninitialized SDK fails before any work is done; this
        // public path always allows retries.
        verifyInitialized();
        sendSerializedMessage(device, app, MessageSerializer.serialize(message), callback, true);
    }

    /** Registers for app's messages from device. */
    public void registerForAppMessages(IQDevice device, IQApp app, AppMessageListener listener) {
        // Stored before delivery starts, so the first incoming message finds its listener; a
        // second call for the same pair replaces the earlier listener.
        appListeners.put(key(device, app.getApplicationId()), listener);
        startMessageDelivery(device, app);
    }

    public void unregisterForAppMessages(IQDevice device, IQApp app) {
        // Only the listener is dropped; the registration made by startMessageDelivery is not
        // undone here.
        appListeners.remove(key(device, app.getApplicationId()));
    }

    /** Registers for device's status changes; the listener hears the current status at once. */
    public void registerForDeviceStatus(IQDevice device, DeviceStatusListener listener) {
        // One listener per device id, so a later registration replaces this one. The callback
        // below runs on the caller's thread before this method returns.
        deviceListeners.put(device.getDeviceIdentifier(), listener);
        listener.onDeviceStatusChanged(device, getDeviceStatus(device));
    }

    public void unregisterForDeviceStatus(IQDevice device) {
        deviceListeners.remove(device.getDeviceIdentifier());
    }

    /** Hands a status change to the listener registered for the device. */
    protected void deliverDeviceStatus(IQDevice device, IQDevice.Status status) {
        // Lookup is by device id alone, so status changes for devices with no listener are
        // ignored.
        DeviceStatusListener listener = deviceListeners.get(device.getDeviceIdentifier());
        if (listener != null) {
            listener.onDeviceStatusChanged(device, status);
        }
    }

    private static String key(IQDevice device, String applicationId) {
        // For example, device id 12345 and app id "abc" give "12345:abc"; ids are joined as text,
        // so the same pair always maps to the same key.
        return device.getDeviceIdentifier() + ":" + applicationId;
    }
}
