/*
 * Process-wide registry of file-transfer listeners. The app adds and removes its listeners, and
 * each notify method fans one event out to every registered listener in registration order.
 */
package unnamed;

import com.oplus.ocs.wearengine.p2pclient.P2pClient;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's file-transfer listeners, and the events of the wear engine's file transfers handed on
 * to each of them.
 */
public final class FileTransferListeners {
    /**
     * Copy-on-write, so a notify loop iterates a snapshot, and a listener added or removed during
     * an event does not disturb it.
     */
    private static final CopyOnWriteArrayList<P2pClient.OnFileTransferListener> listeners = new CopyOnWriteArrayList<>();

    private FileTransferListeners() {
    }

    public static void add(P2pClient.OnFileTransferListener listener) {
        // addIfAbsent keeps one entry per equal listener, so a second add does not double the
        // events.
        listeners.addIfAbsent(listener);
    }

    public static void remove(P2pClient.OnFileTransferListener listener) {
        listeners.remove(listener);
    }

    public static boolean isEmpty() {
        return listeners.isEmpty();
    }

    public static void notifyProgressChanged(String taskId, int progress) {
        for (P2pClient.OnFileTransferListener listener : listeners) {
            listener.onProgressChanged(taskId, progress);
        }
    }

    public static void notifyTransferCompleted(String taskId, String filePath, int errorCode) {
        for (P2pClient.OnFileTransferListener listener : listeners) {
            // A null path is passed on as an empty string, so listeners never see null here;
            // notifyTransferRequested does the same for senderId.
            listener.onTransferCompleted(taskId, filePath == null ? "" : filePath, errorCode);
        }
    }

    public static void notifyTransferRequested(String taskId, long size, String name, String senderId) {
        for (P2pClient.OnFileTransferListener listener : listeners) {
            listener.onTransferRequested(taskId, size, name, senderId == null ? "" : senderId);
        }
    }
}
