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
public class b extends a {
    b() {
        super();
    }

    @Override
    public void d(String applicationId, IQDevice device, a.e callback)
            throws NotInitializedException {

        v();
        if (!SimulatorConnection.getInstance().isConnected()) {
            throw new NotInitializedException(
                    "SDK not initialized. Did you forget to call ConnectIQ::initialize()?");
        }
        // Without a device but with a callback, only the id is passed to callback.a. Otherwise a
        // new IQApp with status UNKNOWN is passed to callback.b, if there is a callback.
        if ((device == null) && (callback != null)) {
            callback.a(applicationId);
        } else if (callback != null) {
            IQApp app = new IQApp(applicationId);
            callback.b(app);
        }
    }

    @Override
    public IQDevice.b e(IQDevice device) {

        v();
        // This initial value is always overwritten. The result depends only on the simulator
        // connection and ignores the device argument.
        IQDevice.b status = IQDevice.b.NOT_PAIRED;
        if (SimulatorConnection.getInstance().isConnected()) {
            status = IQDevice.b.CONNECTED;
        } else {
            status = IQDevice.b.NOT_CONNECTED;
        }
        return status;
    }

    @Override
    public List h() {

        v();
        // This always returns one fixed device, id 12345 named "Simulator", whatever the
        // connection state.
        List deviceList = new ArrayList<IQDevice>(1);
        IQDevice device = new IQDevice(12345, "Simulator");
        deviceList.add(device);
        return deviceList;
    }

    @Override
    protected void n(IQDevice device, IQApp app) {

    }

    @Override
    public void j(Context context, boolean exceptionOnError,
                  a.c initCallback) {
        SimulatorConnection connection = SimulatorConnection.getInstance();
        // The context and listener are set before super.j runs. The listener is only registered
        // when none exists, so repeated calls keep the existing one.
        connection.setContext(context);
        if (!connection.hasStatusListener()) {
            connection.setStatusListener(statusListener);
        }
        super.j(context, exceptionOnError, initCallback);
        if (initCallback != null) {
            // The init callback fires only after super.j has returned.
            initCallback.c();
        }
    }

    @Override
    public void k(IQDevice device, IQApp app, a.i checkCallback) {

        v();
        if (!SimulatorConnection.getInstance().isConnected()) {
            // sneakyThrow lets this override throw the checked NotInitializedException without
            // declaring it.
            throw sneakyThrow(new NotInitializedException(
                    "SDK not initialized. Did you forget to call ConnectIQ::initialize()?"));
        }
        if ((device == null) && (checkCallback != null)) {
            checkCallback.a(device, app, a.j.PROMPT_NOT_SHOWN_ON_DEVICE);
        } else if (checkCallback != null) {
            // On this path an app is never reported as installed.
            checkCallback.a(device, app, a.j.APP_IS_NOT_INSTALLED);
        }
    }

    @Override
    protected void q(IQDevice device, IQApp app, byte[] message,
                     a.l completionCallback, boolean allowRetries) {

        // The outcome comes straight from the send result: SUCCESS or FAILURE_UNKNOWN.
        boolean success = SimulatorConnection.getInstance().send(message);
        if (success) {
            if (completionCallback != null) {
                completionCallback.a(device, app, a.h.SUCCESS);
            }
        } else {
            if (completionCallback != null) {
                completionCallback.a(device, app, a.h.FAILURE_UNKNOWN);
            }
        }
    }

    private SimulatorConnection.StatusListener statusListener = new SimulatorConnection.StatusListener() {

        @Override
        public void onStatusChanged(IQDevice device, IQDevice.b status) {

            // Simulator status changes are forwarded to b(device, status).
            b(device, status);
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
