/*
 * Runs one daemon reader thread that owns the receive loop. While the socket is null it sleeps and
 * retries connect. Once connected, it reads frames until an I/O or runtime error, then drops the
 * socket, closes it and reports NOT_CONNECTED. setContext must come first, because it starts that
 * thread and the loop broadcasts through the context. send may run on any thread and locks the
 * socket so concurrent frames never interleave.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.ConnectIQ;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The link to the Connect IQ simulator (TETHERED mode): a TCP connection to the simulator on this
 * machine, port the system property garmin.simulator.port (default 7381), opened once a context
 * is set and opened again each second while it is down. Messages go both ways as frames: a 4-byte
 * length, then the serialized message. A message from the simulator goes to the app's own package
 * as ConnectIQ.ACTION_MESSAGE (the simulator has no app ids: the app id is empty); connection
 * changes go to the status listener.
 */
public final class SimulatorConnection {
    public interface StatusListener {
        void onStatusChanged(IQDevice device, IQDevice.Status status);
    }

    private static final SimulatorConnection INSTANCE = new SimulatorConnection();

    /**
     * Volatile so the reader thread and senders see the changes made by setContext, connect and
     * the reader without taking the instance lock.
     */
    private volatile Context context;
    private volatile StatusListener statusListener;
    private volatile Socket socket;
    /**
     * Guarded by the instance lock in setContext; created at most once.
     */
    private Thread reader;

    private SimulatorConnection() {
    }

    public static SimulatorConnection getInstance() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        // Keeps the application context, which outlives any single activity or service.
        this.context = context.getApplicationContext();
        connect();
        // A later setContext swaps the context and retries connect but never starts a second
        // reader.
        if (reader == null) {
            reader = new Thread(this::run, "connectiq-simulator");
            reader.setDaemon(true);
            reader.start();
        }
    }

    public boolean isConnected() {
        return socket != null;
    }

    public boolean hasStatusListener() {
        return statusListener != null;
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /** Answers whether the message went out. */
    public boolean send(byte[] message) {
        // Snapshot of the volatile field, so a concurrent disconnect cannot null it between the
        // check and the write.
        Socket current = socket;
        if (current == null) {
            return false;
        }
        try {
            synchronized (current) {
                DataOutputStream out = new DataOutputStream(current.getOutputStream());
                // The length prefix is a big-endian int written by DataOutputStream, which the
                // reader decodes with readInt.
                out.writeInt(message.length);
                out.write(message);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized void connect() {
        // Both setContext and the reader call this; the lock and this check keep a live socket
        // from being replaced.
        if (socket != null) {
            return;
        }
        try {
            socket = new Socket(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("garmin.simulator.port", 7381));
        } catch (IOException e) {
            // A failed connect is silent; the reader thread tries again after its next one-second
            // sleep.
            return;
        }
        report(IQDevice.Status.CONNECTED);
    }

    private void run() {
        while (true) {
            Socket current = socket;
            if (current == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                connect();
                continue;
            }
            try {
                DataInputStream in = new DataInputStream(current.getInputStream());
                while (true) {
                    // readInt blocks until a whole length arrives; a negative length throws
                    // NegativeArraySizeException, which is handled below like a disconnect.
                    byte[] message = new byte[in.readInt()];
                    in.readFully(message);
                    // Read again for each frame so the most recent context from setContext is
                    // used.
                    Context appContext = context;
                    appContext.sendBroadcast(new Intent(ConnectIQ.ACTION_MESSAGE)
                            .setPackage(appContext.getPackageName())
                            .putExtra(ConnectIQ.EXTRA_DEVICE, simulator())
                            .putExtra(ConnectIQ.EXTRA_APP_ID, "")
                            .putExtra(ConnectIQ.EXTRA_PAYLOAD, message));
                }
            } catch (IOException | RuntimeException e) {
                // Cleared under the lock that connect holds, so the clear and a reconnect never
                // overlap.
                synchronized (this) {
                    socket = null;
                }
                try {
                    current.close();
                } catch (IOException ignored) {
                }
                report(IQDevice.Status.NOT_CONNECTED);
            }
        }
    }

    private void report(IQDevice.Status status) {
        StatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(simulator(), status);
        }
    }

    /** The one device that the simulator shows, as TetheredConnectIQ.getKnownDevices() lists it. */
    private static IQDevice simulator() {
        // Returns a new object on every call, always with the same id and name.
        return new IQDevice(12345, "Simulator");
    }
}
