package com.oplus.ocs.wearengine.internal.p2pclient;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.oplus.ocs.wearengine.WESdk;
import com.oplus.ocs.wearengine.bean.FileTransferPackageNameParcelable;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.p2pclient.P2pClient;
import com.oplus.ocs.wearengine.p2pclient.SendMessageResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CapabilityLog;
import unnamed.CapabilityTaskRunner;
import unnamed.ClientRequest;
import unnamed.EnqueuedTask;
import unnamed.FileTransferListeners;
import unnamed.LooperBoundListener;
import com.oplus.ocs.wearengine.internal.p2pclient.MessageDispatcher;
import unnamed.PendingTask;
import unnamed.RequestQueue;
import unnamed.ServiceVersionManager;
import unnamed.da1;
import unnamed.eg1;
import unnamed.pw0;

/**
 * Client side of peer-to-peer messaging and file transfer. Each operation is built from an execute
 * action and a fail handler and is queued on the proxy, which also serves as the request queue.
 * Listeners are also kept locally, so the proxy can be detached from the version manager once the
 * last one is gone.
 */
public final class P2pClientImpl extends P2pClient implements CapabilityTaskRunner {

    /**
     * Registers this client for file-transfer callbacks at the service. The context argument is
     * not used.
     */
    final class AddFileTransferListenerAction extends eg1 implements pw0 {
        AddFileTransferListenerAction() {
            super(2);
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            ((Number) requestIdArg).intValue();
            da1.e(context, "<anonymous parameter 0>");
            return P2pClientImpl.this.getProxy().addFileTransferListener();
        }
    }

    /**
     * Rejects an incoming file by task id on behalf of the calling app's package.
     */
    final class RejectFileAction extends eg1 implements pw0 {
        final String taskId;

        RejectFileAction(String taskId) {
            super(2);
            this.taskId = taskId;
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            ((Number) requestIdArg).intValue();
            da1.e(context, "context");
            return P2pClientImpl.this.getProxy().rejectFile(context.getPackageName(), this.taskId);
        }
    }

    /**
     * Unregisters file-transfer callbacks at the service. Unlike the message variant, it does this
     * on every removal, whether or not local listeners remain.
     */
    final class RemoveFileTransferListenerAction extends eg1 implements pw0 {
        RemoveFileTransferListenerAction() {
            super(2);
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            ((Number) requestIdArg).intValue();
            da1.e(context, "context");
            return P2pClientImpl.this.getProxy().removeFileTransferListener();
        }
    }

    /**
     * Cancels a file transfer by task id for the calling app's package.
     */
    final class CancelFileAction extends eg1 implements pw0 {
        final String taskId;

        CancelFileAction(String taskId) {
            super(2);
            this.taskId = taskId;
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            ((Number) requestIdArg).intValue();
            da1.e(context, "context");
            CapabilityLog.debug("P2pClientImpl", "cancelFile taskId=" + this.taskId);
            P2pManagerProxy proxy = P2pClientImpl.this.getProxy();
            String packageName = context.getPackageName();
            da1.d(packageName, "context.packageName");
            return proxy.cancelFile(packageName, this.taskId);
        }
    }

    /**
     * Registers this client for incoming messages at the service. The context argument is not
     * used.
     */
    final class AddMessageListenerAction extends eg1 implements pw0 {
        AddMessageListenerAction() {
            super(2);
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            ((Number) requestIdArg).intValue();
            da1.e(context, "<anonymous parameter 0>");
            return P2pClientImpl.this.getProxy().addMessageListener();
        }
    }

    /**
     * Runs when the queued request executes, not when removeMessageListener is called. A listener
     * added in between therefore keeps the service registration.
     */
    final class RemoveMessageListenerAction extends eg1 implements pw0 {
        RemoveMessageListenerAction() {
            super(2);
        }

        @Override
        public Object invoke(Object contextArg, Object requestIdArg) {
            Context context = (Context) contextArg;
            ((Number) requestIdArg).intValue();
            da1.e(context, "<anonymous parameter 0>");
            // Only unregister at the service once no local message listener is left
            if (MessageDispatcherHolder.dispatcher.isEmpty()) {
                return P2pClientImpl.this.getProxy().removeMessageListener();
            }
            // Other local listeners still rely on the registration, so a status is returned
            // without contacting the service.
            return new Status(0, null, 2, null);
        }
    }

    /**
     * Result of one send. The request id lets the caller match it to its call, and this same type
     * is produced on success and on failure.
     */
    static final class SendMessageResultImpl implements SendMessageResult {
        private final int requestId;
        private final Status status;

        public SendMessageResultImpl(int requestId, Status status) {
            da1.e(status, "status");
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
     * Also returned by getRequestQueue, so every request goes through it.
     */
    private final P2pManagerProxy proxy;
    /**
     * Used only by sendMessage; the other operations pass no executor of their own.
     */
    private final ExecutorService executor;

    public P2pClientImpl(Context context, P2pManagerProxy p2pManagerProxy) {
        da1.e(context, "context");
        da1.e(p2pManagerProxy, "proxy");
        this.proxy = p2pManagerProxy;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Lets the service's file-transfer package open the given URI. That package is asked from the
     * service for the calling package. The grant comes from the proxy's context, the same context
     * used to build the FileProvider URI.
     */
    public static final void grantFileUriPermission(P2pClientImpl p2pClientImpl, Context context, Uri uri, int modeFlags) {
        FileTransferPackageNameParcelable fileTransferPackageName = p2pClientImpl.proxy.getFileTransferPackageName(context.getPackageName());
        CapabilityLog.debug("P2pClientImpl", "grantUriPermission fileTransferPackageName=" + fileTransferPackageName.getFileTransferPackageName());
        p2pClientImpl.proxy.getContext().grantUriPermission(fileTransferPackageName.getFileTransferPackageName(), uri, modeFlags);
    }

    /**
     * The fail callback receives the request id and the failure status, and what it returns is
     * handed to the caller in place of a normal result.
     */
    @Override
    public final EnqueuedTask enqueueRequest(pw0 execute, pw0 fail, boolean withTimeout, long timeoutMillis, ExecutorService executorService) {
        da1.e(execute, "execute");
        da1.e(fail, "fail");
        return getRequestQueue().enqueue(new ClientRequest(execute, fail, withTimeout, timeoutMillis), executorService);
    }

    @Override
    public final PendingTask addFileTransferListener(P2pClient.OnFileTransferListener onFileTransferListener) {
        da1.e(onFileTransferListener, "listener");
        CapabilityLog.info("P2pClientImpl", "addFileTransferListener");
        FileTransferListeners.add(onFileTransferListener);
        // Double-checked creation of the shared manager. The second read under the class lock
        // keeps two threads from each creating and setting their own instance.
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
        return CapabilityTaskRunner.DefaultImpls.enqueueRequest$default(this, new AddFileTransferListenerAction(), AddFileTransferFailHandler.INSTANCE, false, 0L, 28);
    }

    @Override
    public final PendingTask addMessageListener(P2pClient.OnMessageReceivedListener onMessageReceivedListener) {
        da1.e(onMessageReceivedListener, "onMessageReceivedListener");
        CapabilityLog.debug("P2pClientImpl", "addMessageListener");
        Looper mainLooper = Looper.getMainLooper();
        da1.d(mainLooper, "getMainLooper()");
        da1.e(mainLooper, "looper");
        da1.e(onMessageReceivedListener, "listener");
        // Every message listener is bound to the main looper, here and in removeMessageListener
        // alike.
        MessageDispatcherHolder.dispatcher.addListener(new LooperBoundListener(mainLooper, new MessageListenerAdapter(onMessageReceivedListener)));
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
        return CapabilityTaskRunner.DefaultImpls.enqueueRequest$default(this, new AddMessageListenerAction(), AddMessageListenerFailHandler.INSTANCE, false, 0L, 28);
    }

    public final RequestQueue getRequestQueue() {
        return this.proxy;
    }

    @Override
    public final PendingTask cancelFile(String taskId) {
        da1.e(taskId, "taskId");
        return CapabilityTaskRunner.DefaultImpls.enqueueRequest$default(this, new CancelFileAction(taskId), CancelFileFailHandler.INSTANCE, false, 0L, 28);
    }

    public final P2pManagerProxy getProxy() {
        return this.proxy;
    }

    @Override
    public final PendingTask receiveFile(String taskId, String filePath) {
        da1.e(taskId, "taskId");
        da1.e(filePath, "filePath");
        CapabilityLog.debug("P2pClientImpl", "receiveFile filePath=" + filePath);
        return CapabilityTaskRunner.DefaultImpls.enqueueRequest$default(this, new ReceiveFileAction(filePath, this, taskId), ReceiveFileFailHandler.INSTANCE, false, 0L, 28);
    }

    @Override
    public final PendingTask rejectFile(String taskId) {
        da1.e(taskId, "taskId");
        return CapabilityTaskRunner.DefaultImpls.enqueueRequest$default(this, new RejectFileAction(taskId), RejectFileFailHandler.INSTANCE, false, 0L, 28);
    }

    @Override
    public final PendingTask removeFileTransferListener(P2pClient.OnFileTransferListener onFileTransferListener) {
        da1.e(onFileTransferListener, "listener");
        CapabilityLog.info("P2pClientImpl", "removeFileTransferListener");
        FileTransferListeners.remove(onFileTransferListener);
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
        return CapabilityTaskRunner.DefaultImpls.enqueueRequest$default(this, new RemoveFileTransferListenerAction(), RemoveFileTransferListenerFailHandler.INSTANCE, false, 0L, 28);
    }

    @Override
    public final PendingTask removeMessageListener(P2pClient.OnMessageReceivedListener onMessageReceivedListener) {
        da1.e(onMessageReceivedListener, "onMessageReceivedListener");
        CapabilityLog.debug("P2pClientImpl", "removeMessageListener");
        Looper mainLooper = Looper.getMainLooper();
        da1.d(mainLooper, "getMainLooper()");
        da1.e(mainLooper, "looper");
        da1.e(onMessageReceivedListener, "listener");
        MessageDispatcher dispatcher = MessageDispatcherHolder.dispatcher;
        // A new wrapper is built for removal, so it can match the stored one only by equality,
        // never by identity.
        dispatcher.removeListener(new LooperBoundListener(mainLooper, new MessageListenerAdapter(onMessageReceivedListener)));
        // Detach from the version manager only once no message listener remains.
        // RemoveMessageListenerAction checks again at run time before unregistering at the
        // service.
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
        return CapabilityTaskRunner.DefaultImpls.enqueueRequest$default(this, new RemoveMessageListenerAction(), RemoveMessageListenerFailHandler.INSTANCE, false, 0L, 28);
    }

    @Override
    public final PendingTask sendFile(String filePath, String fileInfo, String targetPackageName) {
        da1.e(filePath, "filePath");
        da1.e(fileInfo, "fileInfo");
        da1.e(targetPackageName, "targetPackageName");
        CapabilityLog.debug("P2pClientImpl", "[sendFile] filePath=" + filePath);
        return CapabilityTaskRunner.DefaultImpls.enqueueRequest$default(this, new SendFileAction(filePath, this, targetPackageName, fileInfo), SendFileFailHandler.INSTANCE, false, 0L, 28);
    }

    @Override
    public final PendingTask sendMessage(String path, byte[] data, boolean isReliable, String targetPackageName) {
        da1.e(path, "path");
        da1.e(targetPackageName, "targetPackageName");
        SendMessageAction sendAction = new SendMessageAction(path, data, targetPackageName, this, isReliable);
        SendMessageFailHandler failHandler = SendMessageFailHandler.INSTANCE;
        ExecutorService executorService = this.executor;
        da1.e(sendAction, "execute");
        da1.e(failHandler, "fail");
        return getRequestQueue().enqueue(new ClientRequest(sendAction, failHandler, true, 15000L), executorService);
    }
}
