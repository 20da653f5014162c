package com.oplus.ocs.wearengine.aidl;

interface IFileTransferListener {
    void onProgressChanged(String taskId, int progress);
    void onTransferCompleted(String taskId, String filePath, int errorCode);
    void onTransferRequested(String taskId, long fileSize, String fileName, String senderId);
}
