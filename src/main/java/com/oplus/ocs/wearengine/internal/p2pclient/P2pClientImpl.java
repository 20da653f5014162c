/*
 * Client side of peer-to-peer messaging and file transfer: each public call is packaged as an
 * execute function and a fail function and enqueued on the proxy, which doubles as the request
 * queue. Execute functions receive a Context and a request id and call the matching
 * P2pManagerProxy method. Fail functions receive a request id and a Status and build the task's
 * failure result. Listener calls first update local registries (FileTransferListeners or the
 * shared MessageDispatcher). They then add or drop this proxy in the process-wide
 * ServiceVersionManager before enqueuing the service call. Send actions and receiveFile grant URI
 * permissions through grantFileUriPermission before handing a content URI to the service.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.oplus.ocs.wearengine.WESdk;
import com.oplus.ocs.wearengine.bean.FileTransferPackageNameParcelable;
import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.p2pclient.P2pClient;
import com.oplus.ocs.wearengine.p2pclient.SendMessageResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CapabilityLog;
import unnamed.CapabilityTaskRunner;
import unnamed.CapabilityTask;
import unnamed.Task;
import unnamed.FileTransferListeners;
import unnamed.LooperBoundListener;
import com.oplus.ocs.wearengine.internal.p2pclient.MessageDispatcher;
import unnamed.TaskQueue;
import unnamed.ServiceVersionManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class P2pClientImpl extends P2pClient implements CapabilityTaskRunner {

    /**
     * Execute function for addFileTransferListener. It ignores the context and request id and only
     * asks the proxy to register file-transfer callbacks at the service.
     */
    final class AddFileTransferListenerAction extends Lambda implements Function2 {
        AddFileTransferListenerAction() {
            super(2);
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");
            return P2pClientImpl.this.getProxy().addFileTransferListener();
        }
    }

    /**
     * Execute function for rejectFile. It sends the calling package name with the captured task id
     * so the service can tell which app rejects the transfer.
     */
    final class RejectFileAction extends Lambda implements Function2 {
        final String taskId;

        RejectFileAction(String taskId) {
            super(2);
            this.taskId = taskId;
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            Intrinsics.checkNotNullParameter(context, "context");
            return P2pClientImpl.this.getProxy().rejectFile(context.getPackageName(), this.taskId);
        }
    }

    /**
     * Unregisters file-transfer callbacks at the service, like the message variant only once no
     * local file-transfer listener is left.
     */
    final class RemoveFileTransferListenerAction extends Lambda implements Function2 {
        RemoveFileTransferListenerAction() {
            super(2);
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            Intrinsics.checkNotNullParameter(context, "context");
            // Checked when the task runs, not when it was enqueued, so a listener added after
            // removeFileTransferListener keeps the service registration in place.
            if (FileTransferListeners.isEmpty()) {
                return P2pClientImpl.this.getProxy().removeFileTransferListener();
            }
            return new Status(CommonStatusCodes.SUCCESS, null);
        }
    }

    /**
     * Execute function for cancelFile. It logs the task id, then passes the calling package name
     * and that id to the proxy.
     */
    final class CancelFileAction extends Lambda implements Function2 {
        final String taskId;

        CancelFileAction(String taskId) {
            super(2);
            this.taskId = taskId;
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            Intrinsics.checkNotNullParameter(context, "context");
            CapabilityLog.debug("P2pClientImpl", "cancelFile taskId=" + this.taskId);
            P2pManagerProxy proxy = P2pClientImpl.this.getProxy();
            String packageName = context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
            return proxy.cancelFile(packageName, this.taskId);
        }
    }

    /**
     * Execute function for addMessageListener. It ignores both arguments and registers message
     * callbacks at the service through the proxy.
     */
    final class AddMessageListenerAction extends Lambda implements Function2 {
        AddMessageListenerAction() {
            super(2);
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");
            return P2pClientImpl.this.getProxy().addMessageListener();
        }
    }

    /**
     * Execute function for removeMessageListener. The dispatcher check runs on the task's thread
     * at execution time, and a non-empty dispatcher yields a plain SUCCESS status.
     */
    final class RemoveMessageListenerAction extends Lambda implements Function2 {
        RemoveMessageListenerAction() {
            super(2);
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");
            // Only unregister at the service once no local message listener is left
            if (MessageDispatcher.instance.isEmpty()) {
                return P2pClientImpl.this.getProxy().removeMessageListener();
            }
            return new Status(CommonStatusCodes.SUCCESS, null);
        }
    }

    /**
     * Result that both SendMessageAction and SendMessageFailHandler return. It pairs the request
     * id with the Status from the service or from the failure path.
     */
    static final class SendMessageResultImpl implements SendMessageResult {
        private final int requestId;
        private final Status status;

        public SendMessageResultImpl(int requestId, Status status) {
            Intrinsics.checkNotNullParameter(status, "status");
            this.requestId = requestId;
            this.status = status;
        }

        @Override
        public final int getRequestId() {
            return this.requestId;
        }

        @Override
        public final Status getStatus() {
            return this.status;
        }
    }

    /**
     * Serves both as the binder-facing proxy and as the request queue returned by getRequestQueue.
     */
    private final P2pManagerProxy proxy;
    /**
     * Single-thread executor that is used only by sendMessage, so message sends run one at a time
     * in enqueue order.
     */
    private final ExecutorService executor;

    /**
     * The context parameter is checked for null but not stored; later work uses the context handed
     * to each action or the proxy's own context.
     */
    public P2pClientImpl(Context context, P2pManagerProxy p2pManagerProxy) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(p2pManagerProxy, "proxy");
        this.proxy = p2pManagerProxy;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Looks up, from the service, the package name that performs file transfers for this caller.
     * It grants that package access to the URI through the proxy's context, with read/write flags
     * chosen by the caller.
     */
    public static final void grantFileUriPermission(P2pClientImpl p2pClientImpl, Context context, Uri uri, int modeFlags) {
        FileTransferPackageNameParcelable fileTransferPackageName = p2pClientImpl.proxy.getFileTransferPackageName(context.getPackageName());
        CapabilityLog.debug("P2pClientImpl", "grantUriPermission fileTransferPackageName=" + fileTransferPackageName.getFileTransferPackageName());
        p2pClientImpl.proxy.getContext().grantUriPermission(fileTransferPackageName.getFileTransferPackageName(), uri, modeFlags);
    }

    /**
     * Wraps execute and fail into a CapabilityTask and enqueues it on the proxy. When
     * executorService is null the call passes null on to the queue, as every call here except
     * sendMessage does.
     */
    @Override
    public final Task enqueueTask(Function2 execute, Function2 fail, boolean withTimeout, long timeoutMillis, ExecutorService executorService) {
        Intrinsics.checkNotNullParameter(execute, "execute");
        Intrinsics.checkNotNullParameter(fail, "fail");
        return getRequestQueue().enqueue(new CapabilityTask(execute, fail, withTimeout, timeoutMillis), executorService);
    }

    @Override
    public final Task addFileTransferListener(P2pClient.OnFileTransferListener onFileTransferListener) {
        Intrinsics.checkNotNullParameter(onFileTransferListener, "listener");
        CapabilityLog.info("P2pClientImpl", "addFileTransferListener");
        // Registered locally before the service call is queued, so the listener is already present
        // if the service starts delivering events.
        FileTransferListeners.add(onFileTransferListener);
        // Lazily creates the shared ServiceVersionManager. The second check inside the class lock
        // stops two threads from each creating and installing an instance.
        ServiceVersionManager manager = ServiceVersionManager.getInstance();
        if (manager == null) {
            synchronized (ServiceVersionManager.class) {
                manager = ServiceVersionManager.getInstance();
                if (manager == null) {
                    manager = new ServiceVersionManager(WESdk.INSTANCE.getApplicationContext());
                    ServiceVersionManager.setInstance(manager);
                }
            }
        }
        // Adds this proxy to the manager's client proxies. The remove methods take it out again
        // once their local registry empties.
        manager.addClientProxy(this.proxy);
        // Enqueued with no timeout and no executor. The service registration happens when the
        // queue runs AddFileTransferListenerAction.
        return enqueueTask(new AddFileTransferListenerAction(), AddFileTransferFailHandler.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task addMessageListener(P2pClient.OnMessageReceivedListener onMessageReceivedListener) {
        Intrinsics.checkNotNullParameter(onMessageReceivedListener, "onMessageReceivedListener");
        CapabilityLog.debug("P2pClientImpl", "addMessageListener");
        Looper mainLooper = Looper.getMainLooper();
        Intrinsics.checkNotNullExpressionValue(mainLooper, "getMainLooper()");
        Intrinsics.checkNotNullParameter(mainLooper, "looper");
        Intrinsics.checkNotNullParameter(onMessageReceivedListener, "listener");
        // Each listener is wrapped to be bound to the main looper, so its deliveries are tied to
        // the main thread rather than the calling thread.
        MessageDispatcher.instance.addListener(new LooperBoundListener(mainLooper, new OnMessageReceivedListenerProxy(onMessageReceivedListener)));
        ServiceVersionManager manager = ServiceVersionManager.getInstance();
        if (manager == null) {
            synchronized (ServiceVersionManager.class) {
                manager = ServiceVersionManager.getInstance();
                if (manager == null) {
                    manager = new ServiceVersionManager(WESdk.INSTANCE.getApplicationContext());
                    ServiceVersionManager.setInstance(manager);
                }
            }
        }
        manager.addClientProxy(this.proxy);
        // Same queueing pattern as addFileTransferListener: no timeout and no executor.
        return enqueueTask(new AddMessageListenerAction(), AddMessageListenerFailHandler.INSTANCE, false, 0L, null);
    }

    /**
     * The proxy is the queue; every enqueue in this class goes through it.
     */
    public final TaskQueue getRequestQueue() {
        return this.proxy;
    }

    @Override
    public final Task cancelFile(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        return enqueueTask(new CancelFileAction(taskId), CancelFileFailHandler.INSTANCE, false, 0L, null);
    }

    public final P2pManagerProxy getProxy() {
        return this.proxy;
    }

    /**
     * filePath is the destination on this device; ReceiveFileAction creates it if needed before
     * asking the service to receive into it.
     */
    @Override
    public final Task receiveFile(String taskId, String filePath) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        CapabilityLog.debug("P2pClientImpl", "receiveFile filePath=" + filePath);
        return enqueueTask(new ReceiveFileAction(filePath, this, taskId), ReceiveFileFailHandler.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task rejectFile(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        return enqueueTask(new RejectFileAction(taskId), RejectFileFailHandler.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task removeFileTransferListener(P2pClient.OnFileTransferListener onFileTransferListener) {
        Intrinsics.checkNotNullParameter(onFileTransferListener, "listener");
        CapabilityLog.info("P2pClientImpl", "removeFileTransferListener");
        // Removed locally first so that the emptiness check below and the later one in
        // RemoveFileTransferListenerAction see the updated registry.
        FileTransferListeners.remove(onFileTransferListener);
        // This proxy leaves the version manager only when the last file-transfer listener is gone.
        // With two listeners, removing one keeps the proxy registered.
        if (FileTransferListeners.isEmpty()) {
            CapabilityLog.info("P2pClientImpl", "removeFileTransferListener removeClientProxy");
            ServiceVersionManager manager = ServiceVersionManager.getInstance();
            if (manager == null) {
                synchronized (ServiceVersionManager.class) {
                    manager = ServiceVersionManager.getInstance();
                    if (manager == null) {
                        manager = new ServiceVersionManager(WESdk.INSTANCE.getApplicationContext());
                        ServiceVersionManager.setInstance(manager);
                    }
                }
            }
            manager.removeClientProxy(this.proxy);
        }
        // Enqueued even when listeners remain; in that case the action itself answers SUCCESS
        // without calling the service.
        return enqueueTask(new RemoveFileTransferListenerAction(), RemoveFileTransferListenerFailHandler.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task removeMessageListener(P2pClient.OnMessageReceivedListener onMessageReceivedListener) {
        Intrinsics.checkNotNullParameter(onMessageReceivedListener, "onMessageReceivedListener");
        CapabilityLog.debug("P2pClientImpl", "removeMessageListener");
        Looper mainLooper = Looper.getMainLooper();
        Intrinsics.checkNotNullExpressionValue(mainLooper, "getMainLooper()");
        Intrinsics.checkNotNullParameter(mainLooper, "looper");
        Intrinsics.checkNotNullParameter(onMessageReceivedListener, "listener");
        MessageDispatcher dispatcher = MessageDispatcher.instance;
        // Removal goes through a wrapper built the same way as in addMessageListener: main looper
        // plus a fresh proxy around the listener.
        dispatcher.removeListener(new LooperBoundListener(mainLooper, new OnMessageReceivedListenerProxy(onMessageReceivedListener)));
        // The dispatcher is shared, so any message listener left by any caller keeps this proxy in
        // the version manager.
        if (dispatcher.isEmpty()) {
            CapabilityLog.info("P2pClientImpl", "removeMessageListener removeClientProxy");
            ServiceVersionManager manager = ServiceVersionManager.getInstance();
            if (manager == null) {
                synchronized (ServiceVersionManager.class) {
                    manager = ServiceVersionManager.getInstance();
                    if (manager == null) {
                        manager = new ServiceVersionManager(WESdk.INSTANCE.getApplicationContext());
                        ServiceVersionManager.setInstance(manager);
                    }
                }
            }
            manager.removeClientProxy(this.proxy);
        }
        return enqueueTask(new RemoveMessageListenerAction(), RemoveMessageListenerFailHandler.INSTANCE, false, 0L, null);
    }

    /**
     * Argument order differs from the action's constructor: the action takes the client second and
     * fileInfo last.
     */
    @Override
    public final Task sendFile(String filePath, String fileInfo, String targetPackageName) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        Intrinsics.checkNotNullParameter(targetPackageName, "targetPackageName");
        CapabilityLog.debug("P2pClientImpl", "[sendFile] filePath=" + filePath);
        return enqueueTask(new SendFileAction(filePath, this, targetPackageName, fileInfo), SendFileFailHandler.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task sendMessage(String nodeId, byte[] data, boolean isReliable, String targetPackageName) {
        // The null check reports nodeId under the name "path", matching the "path=" label that
        // SendMessageAction logs.
        Intrinsics.checkNotNullParameter(nodeId, "path");
        Intrinsics.checkNotNullParameter(targetPackageName, "targetPackageName");
        SendMessageAction sendAction = new SendMessageAction(nodeId, data, targetPackageName, this, isReliable);
        SendMessageFailHandler failHandler = SendMessageFailHandler.INSTANCE;
        ExecutorService executorService = this.executor;
        Intrinsics.checkNotNullParameter(sendAction, "execute");
        Intrinsics.checkNotNullParameter(failHandler, "fail");
        // Unlike the other calls, sends run on this client's single-thread executor with the
        // timeout flag set and 15000 ms passed as the timeout.
        return getRequestQueue().enqueue(new CapabilityTask(sendAction, failHandler, true, 15000L), executorService);
    }
}
