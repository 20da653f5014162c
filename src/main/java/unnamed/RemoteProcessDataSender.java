/*
 * Binder transport with a send queue that binds on demand. The first send with no server binds the
 * package's service and queues the data; onServiceConnected installs the proxy and flushes the
 * queue, and later sends go straight through. Replies come back through a broadcast receiver
 * registered in the constructor, which hands each non-null ProcessData to the callback. The
 * pending list's lock guards server, pending and binding.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.health.deviceRpcSdk.ProcessData;
import com.vivo.health.deviceRpcSdk.ProcessToServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends ProcessData to a package's service through ProcessToServer, binding it on the first send
 * and queueing what is sent before the binding connects. The service sends its replies and pushes
 * back as a broadcast to this app's package; each goes to the ChannelCallback.
 */
public class RemoteProcessDataSender implements ProcessDataSender {

    /** The action that the remote service answers a bind with. */
    public static final String ACTION_BIND = "com.vivo.health.deviceRpcSdk.ProcessToServer";
    /** The broadcast that carries a ProcessData back, under EXTRA_PROCESS_DATA. */
    public static final String ACTION_TO_PROCESS = "action_rpc_to_process";
    public static final String EXTRA_PROCESS_DATA = "processData";

    private final Context context;
    private final ChannelCallback callback;
    private final List<ProcessData> pending = new ArrayList<>();
    private ProcessToServer server;
    /**
     * True from a successful bindService until a disconnect, so sends that arrive during binding
     * only queue and don't bind again.
     */
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RpcLog.debug("RemoteProcessDataSender connected:" + name);
            List<ProcessData> queued;
            // The proxy is installed and the queue drained under one lock, so a concurrent send
            // either queues before the drain or sees the server and goes direct.
            synchronized (pending) {
                server = new ProcessToServer.ProcessToServerStub.ProcessToServerProxy(service);
                queued = new ArrayList<>(pending);
                pending.clear();
            }
            // Queued data is sent outside the lock in arrival order, so a slow binder call does
            // not block new sends.
            for (ProcessData processData : queued) {
                send(processData);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            RpcLog.error("RemoteProcessDataSender disconnected:" + name);
            synchronized (pending) {
                // Clearing both makes the next send queue its data and bind anew.
                server = null;
                binding = false;
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ProcessData processData = intent.getParcelableExtra(EXTRA_PROCESS_DATA);
            RpcLog.debug("RemoteProcessDataSender received:" + processData);
            if (processData != null) {
                callback.onProcessData(processData);
            }
        }
    };

    public RemoteProcessDataSender(Context context, ChannelCallback callback) {
        this.context = context;
        this.callback = callback;
        // Registered as exported, so that broadcasts from the remote app's process can reach it.
        context.registerReceiver(receiver, new IntentFilter(ACTION_TO_PROCESS), Context.RECEIVER_EXPORTED);
    }

    @Override
    public int sendProcessData(String remoteId, ProcessData processData) throws RemoteException {
        ProcessToServer connected;
        synchronized (pending) {
            if (server == null) {
                pending.add(processData);
                if (!binding) {
                    Intent intent = new Intent(ACTION_BIND).setPackage(remoteId);
                    binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    // A failed bind takes this data back off the queue and answers -1.
                    if (!binding) {
                        RpcLog.error("RemoteProcessDataSender can't bind " + remoteId);
                        pending.remove(processData);
                        return -1;
                    }
                }
                // Queued counts as sent: 0 comes back before the service has been reached.
                return 0;
            }
            // Read under the lock and used outside it, so the binder call doesn't hold the lock.
            connected = server;
        }
        connected.handleData(processData);
        return 0;
    }

    /** A queued request that can't be sent is answered as a failed response. */
    private void send(ProcessData processData) {
        try {
            server.handleData(processData);
        } catch (RemoteException e) {
            RpcLog.error("RemoteProcessDataSender send failed:" + e);
            ProcessData failed = new ProcessData();
            // The synthetic reply keeps the message id, so the waiting callback is matched and
            // receives code -1.
            failed.type = 1;
            failed.code = -1;
            failed.messageId = processData.messageId;
            callback.onProcessData(failed);
        }
    }
}
