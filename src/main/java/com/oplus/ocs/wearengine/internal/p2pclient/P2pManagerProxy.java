/*
 * Forwards point-to-point messaging and file-transfer calls to a remote IP2pManager obtained from
 * a binder. Every remote call first asks checkManagerStatus and returns a failing status
 * unchanged, wrapped in a parcelable where the method returns one. It then calls the remote
 * manager: a null manager or a null reply becomes the needSelfService status, and any exception is
 * logged and becomes a REMOTE_EXCEPTION status. Two callback objects are kept: messageListener
 * routes acks to notifyStatus and incoming messages to MessageDispatcher.instance, while
 * fileTransferListener forwards file events. Both are registered under the app's package name on
 * binderSuccess or addClientListener, and one shared instance is handed out through getInstance.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import android.content.Context;
import android.os.IBinder;

import com.oplus.ocs.wearengine.aidl.IFileTransferListener;
import com.oplus.ocs.wearengine.aidl.IMessageListener;
import com.oplus.ocs.wearengine.aidl.IP2pManager;
import com.oplus.ocs.wearengine.bean.FileTransferPackageNameParcelable;
import com.oplus.ocs.wearengine.bean.MessageEventParcelable;
import com.oplus.ocs.wearengine.bean.SendFileInfoParcelable;
import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;

import unnamed.BaseManagerProxy;
import unnamed.CapabilityLog;
import kotlin.jvm.internal.Intrinsics;

/**
* P2pManager代理
 */
public final class P2pManagerProxy extends BaseManagerProxy implements IP2pManager {
    /**
     * Shared factory used by getInstance.
     */
    public static final InstanceFactory Companion = new InstanceFactory();
    /**
     * Volatile, so a thread reading it outside the lock in obtainInstance sees a fully built
     * proxy. It is written only inside that lock.
     */
    private static volatile P2pManagerProxy sharedInstance;

    /**
     * A single binder callback object. addMessageListener() and removeMessageListener() both pass
     * this same field, so registration and removal name one object.
     */
    private final IMessageListener messageListener = new IMessageListener.Stub() {
        @Override // com.oplus.ocs.wearengine.aidl.IMessageListener
        public void onAck(int requestId, Status status) {
            Intrinsics.checkNotNullParameter(status, "status");
            // Forwards the ack for request id requestId, the same id sendMessage logs on failure.
            notifyStatus(requestId, status);
        }

        // Called by the service for each incoming message. The int it returns reports whether
        // local dispatch succeeded.
        @Override // com.oplus.ocs.wearengine.aidl.IMessageListener
        public int onMessageReceived(MessageEventParcelable message) {
            Intrinsics.checkNotNullParameter(message, "message");
            CapabilityLog.info(getTAG(), "onMessageReceived(), status=" + message.getStatus());
            Intrinsics.checkNotNullParameter(message, "messageEvent");
            // Returns 1 when notifyChanged reports true and -1 otherwise; for example, a false
            // result from the dispatcher reaches the service as -1.
            return MessageDispatcher.instance.notifyChanged(message, false) ? 1 : -1;
        }
    };
    /**
     * Like messageListener, this one object is passed by both addFileTransferListener() and
     * removeFileTransferListener().
     */
    private final FileTransferListener fileTransferListener = new FileTransferListener();

    /**
        返回配套库内部AIDL接口类的桩代理
     */
    @Override // unnamed.BaseManagerProxy
    public IP2pManager getManager(IBinder iBinder) {
        // The generated AIDL asInterface returns the local implementation if the binder lives in
        // this process, and a proxy that makes binder calls otherwise.
        return IP2pManager.Stub.asInterface(iBinder);
    }

    /**
     * Java runs the super constructor first, so a null context reaches the base constructor before
     * the check below.
     */
    public P2pManagerProxy(Context context) {
        super(context, 2, "P2pManagerProxy");
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public Status sendMessage(String packageName, int requestId, String nodeId, byte[] message, boolean reliable) {
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return checkManagerStatus;
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            Status sendMessage = manager != null ? manager.sendMessage(packageName, requestId, nodeId, message, reliable) : null;
            return sendMessage == null ? Status.Factory.needSelfService() : sendMessage;
        } catch (Exception e) {
            // The log includes requestId so a failed send can be told apart from others in the
            // log.
            CapabilityLog.error(getTAG(), "sendMessage exception=" + e + " requestId=" + requestId);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public Status addMessageListener(String packageName, IMessageListener listener) {
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return checkManagerStatus;
        }
        try {
            CapabilityLog.info(getTAG(), "addMessageListener iMessageListener=" + listener);
            IP2pManager manager = (IP2pManager) getRemoteManager();
            Status addMessageListener = manager != null ? manager.addMessageListener(packageName, listener) : null;
            return addMessageListener == null ? Status.Factory.needSelfService() : addMessageListener;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "addListener exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public Status removeMessageListener(String packageName, IMessageListener listener) {
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return checkManagerStatus;
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            Status removeMessageListener = manager != null ? manager.removeMessageListener(packageName, listener) : null;
            return removeMessageListener == null ? Status.Factory.needSelfService() : removeMessageListener;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "removeListener exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public FileTransferPackageNameParcelable getFileTransferPackageName(String packageName) {
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            // This method returns a parcelable instead of a Status, so each failure status is
            // wrapped with the parcelable's Status constructor rather than returned bare.
            return new FileTransferPackageNameParcelable(checkManagerStatus);
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            FileTransferPackageNameParcelable fileTransferPackageName = manager != null ? manager.getFileTransferPackageName(packageName) : null;
            // A null reply or null manager is wrapped the same way, giving a needSelfService
            // status inside the parcelable.
            return fileTransferPackageName == null ? new FileTransferPackageNameParcelable(Status.Factory.needSelfService()) : fileTransferPackageName;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "getFileTransferPackageName exception, " + e);
            return new FileTransferPackageNameParcelable(new Status(CommonStatusCodes.REMOTE_EXCEPTION, null));
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public Status addFileTransferListener(String packageName, IFileTransferListener listener) {
        // A null listener throws here, before the status check, instead of coming back as a
        // failing Status.
        Intrinsics.checkNotNullParameter(listener, "iFileTransferListener");
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return checkManagerStatus;
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            Status addFileTransferListener = manager != null ? manager.addFileTransferListener(packageName, listener) : null;
            return addFileTransferListener == null ? Status.Factory.needSelfService() : addFileTransferListener;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "addFileTransferListener exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public Status removeFileTransferListener(String packageName, IFileTransferListener listener) {
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return checkManagerStatus;
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            Status removeFileTransferListener = manager != null ? manager.removeFileTransferListener(packageName, listener) : null;
            return removeFileTransferListener == null ? Status.Factory.needSelfService() : removeFileTransferListener;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "removeFileTransferListener exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public SendFileInfoParcelable sendFile(String packageName, String filePath, String fileInfo) {
        // All three arguments must be non-null; a null one throws before checkManagerStatus is
        // consulted.
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return new SendFileInfoParcelable(checkManagerStatus);
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            SendFileInfoParcelable sendFile = manager != null ? manager.sendFile(packageName, filePath, fileInfo) : null;
            // The reply is logged before the null check, so a null reply is logged as null and
            // then replaced below.
            CapabilityLog.info(getTAG(), "sendFile sendFile, " + sendFile);
            return sendFile == null ? new SendFileInfoParcelable(Status.Factory.needSelfService()) : sendFile;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "sendFile exception, " + e);
            return new SendFileInfoParcelable(new Status(CommonStatusCodes.REMOTE_EXCEPTION, null));
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public Status rejectFile(String packageName, String taskId) {
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return checkManagerStatus;
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            Status rejectFile = manager != null ? manager.rejectFile(packageName, taskId) : null;
            return rejectFile == null ? Status.Factory.needSelfService() : rejectFile;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "rejectFile exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public Status receiveFile(String packageName, String taskId, String fileUri) {
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return checkManagerStatus;
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            Status receiveFile = manager != null ? manager.receiveFile(packageName, taskId, fileUri) : null;
            return receiveFile == null ? Status.Factory.needSelfService() : receiveFile;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "receiveFile exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override // com.oplus.ocs.wearengine.aidl.IP2pManager
    public Status cancelFile(String packageName, String taskId) {
        // Only packageName is checked here; taskId is passed to the remote manager as given.
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return checkManagerStatus;
        }
        try {
            IP2pManager manager = (IP2pManager) getRemoteManager();
            Status cancelFile = manager != null ? manager.cancelFile(packageName, taskId) : null;
            return cancelFile == null ? Status.Factory.needSelfService() : cancelFile;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "cancelFile exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    /**
     * Runs as a BaseManagerProxy hook and registers both local callbacks with the remote manager.
     * The Status values returned by the two calls are ignored here.
     */
    @Override // unnamed.BaseManagerProxy
    public void binderSuccess() {
        addMessageListener();
        addFileTransferListener();
    }

    /**
     * Registers messageListener under the package name of the stored context. That context is the
     * application context when the proxy comes from getInstance.
     */
    public final Status addMessageListener() {
        CapabilityLog.info(getTAG(), "addMessageListener");
        return addMessageListener(getContext().getPackageName(), this.messageListener);
    }

    /**
     * Undoes addMessageListener() by passing the same messageListener object and package name.
     */
    public final Status removeMessageListener() {
        CapabilityLog.info(getTAG(), "removeMessageListener");
        return removeMessageListener(getContext().getPackageName(), this.messageListener);
    }

    public final Status addFileTransferListener() {
        CapabilityLog.info(getTAG(), "addFileTransferListener");
        return addFileTransferListener(getContext().getPackageName(), this.fileTransferListener);
    }

    /**
     * Undoes addFileTransferListener() with the same package name and listener object.
     */
    public final Status removeFileTransferListener() {
        return removeFileTransferListener(getContext().getPackageName(), this.fileTransferListener);
    }

    /**
     * Performs the same two registrations as binderSuccess.
     */
    @Override // unnamed.BaseManagerProxy
    public void addClientListener() {
        CapabilityLog.info(getTAG(), "addClientListener");
        addMessageListener();
        addFileTransferListener();
    }

    /**
     * The only instance shown is Companion. Its lock guards creation of sharedInstance.
     */
    public static final class InstanceFactory {
        private InstanceFactory() {
        }

        /**
         * Double-checked locking. The first read skips the lock once an instance exists. The
         * second read inside the lock stops a thread that waited on the lock from building a
         * second proxy after another thread has already stored one.
         */
        public final P2pManagerProxy obtainInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            P2pManagerProxy p2pManagerProxy = P2pManagerProxy.sharedInstance;
            // For example, if two threads call this at once while sharedInstance is null, both
            // pass here. The first to take the lock builds and stores the proxy, and the second
            // finds it non-null on the recheck and returns it.
            if (p2pManagerProxy == null) {
                synchronized (this) {
                    p2pManagerProxy = P2pManagerProxy.sharedInstance;
                    if (p2pManagerProxy == null) {
                        // The application context is stored instead of the caller's context, so
                        // the shared proxy does not hold a shorter-lived context such as an
                        // Activity. On later calls the passed context is only null-checked and
                        // otherwise unused.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        p2pManagerProxy = new P2pManagerProxy(applicationContext);
                        P2pManagerProxy.sharedInstance = p2pManagerProxy;
                    }
                }
            }
            return p2pManagerProxy;
        }
    }

    /**
     * Static entry point that delegates to Companion, so every caller gets the same proxy once it
     * exists.
     */
    public static final P2pManagerProxy getInstance(Context context) {
        return Companion.obtainInstance(context);
    }
}
