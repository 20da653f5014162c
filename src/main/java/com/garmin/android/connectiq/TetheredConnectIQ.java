/*
 * Answers the SDK calls from one simulator link, the SimulatorConnection singleton, rather than
 * from a service. initialize() points that connection at the context and a status listener before
 * the base class registers its receiver, then reports ready at once. Device status, app info and
 * app opening are decided by the connection's connected flag alone, and sends report whatever
 * SimulatorConnection.send returns. Status changes pushed by the connection reach registered
 * listeners through deliverDeviceStatus.
 */
package com.garmin.android.connectiq;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotInitializedException;
import unnamed.SimulatorConnection;

/**
 * This class is responsible for managing the interactions between the simulator and
 * client.
 */
public class TetheredConnectIQ extends ConnectIQ {
    /**
     * Package-private, so getInstance is the only way to obtain one.
     */
    TetheredConnectIQ() {
        super();
    }

    @Override
    public void getApplicationInfo(String applicationId, IQDevice device,
                                   ApplicationInfoListener callback)
            throws NotInitializedException {

        // Two checks in order: first the SDK flag (SdkStateException), then the live simulator
        // link (the checked NotInitializedException declared above), so this throws even after
        // initialize() when the simulator is not connected.
        verifyInitialized();
        if (!SimulatorConnection.getInstance().isConnected()) {
            throw new NotInitializedException(
                    "SDK not initialized. Did you forget to call ConnectIQ::initialize()?");
        }
        // Without a device but with a callback, only the id is passed to
        // callback.onApplicationNotInstalled. Otherwise a new IQApp with status UNKNOWN is passed
        // to callback.onApplicationInfoReceived, if there is a callback.
        if ((device == null) && (callback != null)) {
            callback.onApplicationNotInstalled(applicationId);
        } else if (callback != null) {
            callback.onApplicationInfoReceived(new IQApp(applicationId));
        }
    }

    @Override
    public IQDevice.Status getDeviceStatus(IQDevice device) {

        verifyInitialized();
        // The result depends only on the simulator connection and ignores the device argument.
        IQDevice.Status status;
        if (SimulatorConnection.getInstance().isConnected()) {
            status = IQDevice.Status.CONNECTED;
        } else {
            status = IQDevice.Status.NOT_CONNECTED;
        }
        return status;
    }

    @Override
    public List<IQDevice> getKnownDevices() {

        verifyInitialized();
        // This always returns one fixed device, id 12345 named "Simulator", whatever the
        // connection state.
        List<IQDevice> deviceList = new ArrayList<>(1);
        deviceList.add(new IQDevice(12345, "Simulator"));
        return deviceList;
    }

    /**
     * Empty, so in tethered mode registerForAppMessages only stores the listener in the base
     * class.
     */
    @Override
    protected void startMessageDelivery(IQDevice device, IQApp app) {

    }

    @Override
    public void initialize(Context context, boolean exceptionOnError,
                           ConnectIQListener initCallback) {
        SimulatorConnection connection = SimulatorConnection.getInstance();
        // The context and listener are set before super.initialize runs. The listener is only
        // registered when none exists, so repeated calls keep the existing one.
        connection.setContext(context);
        if (!connection.hasStatusListener()) {
            connection.setStatusListener(statusListener);
        }
        // Registers the receiver and sets the initialized flag, so calls made from onSdkReady
        // below pass verifyInitialized.
        super.initialize(context, exceptionOnError, initCallback);
        if (initCallback != null) {
            // The init callback fires only after super.initialize has returned.
            initCallback.onSdkReady();
        }
    }

    @Override
    public void openApplication(IQDevice device, IQApp app,
                                OpenApplicationListener checkCallback) {

        // Unlike getApplicationInfo, this override cannot declare the checked exception because
        // the base method declares none.
        verifyInitialized();
        if (!SimulatorConnection.getInstance().isConnected()) {
            // sneakyThrow lets this override throw the checked NotInitializedException without
            // declaring it.
            throw sneakyThrow(new NotInitializedException(
                    "SDK not initialized. Did you forget to call ConnectIQ::initialize()?"));
        }
        // A null device gets PROMPT_NOT_SHOWN_ON_DEVICE; with no callback nothing is reported
        // either way.
        if ((device == null) && (checkCallback != null)) {
            checkCallback.onOpenApplicationResponse(device, app,
                    OpenApplicationStatus.PROMPT_NOT_SHOWN_ON_DEVICE);
        } else if (checkCallback != null) {
            // On this path an app is never reported as installed.
            checkCallback.onOpenApplicationResponse(device, app,
                    OpenApplicationStatus.APP_IS_NOT_INSTALLED);
        }
    }

    /**
     * Does not call verifyInitialized itself, since sendMessage already has; the callback runs on
     * the caller's thread before this returns.
     */
    @Override
    protected void sendSerializedMessage(IQDevice device, IQApp app, byte[] message,
                                         SendMessageListener completionCallback,
                                         boolean allowRetries) {

        // The outcome comes straight from the send result: SUCCESS or FAILURE_UNKNOWN.
        if (SimulatorConnection.getInstance().send(message)) {
            if (completionCallback != null) {
                completionCallback.onMessageStatus(device, app, MessageStatus.SUCCESS);
            }
        } else {
            if (completionCallback != null) {
                completionCallback.onMessageStatus(device, app, MessageStatus.FAILURE_UNKNOWN);
            }
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this is non-null by the time
     * initialize() hands it to the connection, though it is declared below.
     */
    private SimulatorConnection.StatusListener statusListener = new SimulatorConnection.StatusListener() {

        @Override
        public void onStatusChanged(IQDevice device, IQDevice.Status status) {

            // Simulator status changes are forwarded to deliverDeviceStatus(device, status).
            deliverDeviceStatus(device, status);
        }
    };

    /** Throws a checked exception from a method that does not declare it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type, so the compiler skips checked-exception rules. The
        // cast is erased at runtime, so the original exception propagates unchanged. The return
        // type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

}
