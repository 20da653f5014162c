package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.aidl.IFileTransferListener;

import unnamed.FileTransferListeners;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives file-transfer callbacks from the service and forwards them unchanged to
 * FileTransferListeners. taskId and fileName must be non-null, and filePath may be null. The
 * package-private constructor limits creation to this package.
 */
public final class FileTransferListener extends IFileTransferListener.Stub {
    FileTransferListener() {
    }

    @Override // com.oplus.ocs.wearengine.aidl.IFileTransferListener
    public void onProgressChanged(String taskId, int progress) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        FileTransferListeners.notifyProgressChanged(taskId, progress);
    }

    @Override // com.oplus.ocs.wearengine.aidl.IFileTransferListener
    public void onTransferCompleted(String taskId, String filePath, int errorCode) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        FileTransferListeners.notifyTransferCompleted(taskId, filePath, errorCode);
    }

    @Override // com.oplus.ocs.wearengine.aidl.IFileTransferListener
    public void onTransferRequested(String taskId, long fileSize, String fileName, String senderId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        FileTransferListeners.notifyTransferRequested(taskId, fileSize, fileName, senderId);
    }
}
