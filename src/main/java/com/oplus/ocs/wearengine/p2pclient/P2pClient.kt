package com.oplus.ocs.wearengine.p2pclient

import androidx.annotation.RequiresPermission
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.bean.SendFileInfoParcelable
import unnamed.Task

/**
 * 该类用于在两台设备之间建立通信通道，支持消息和文件的传输。
 */
abstract class P2pClient {
    /**
     * Callback for messages that arrive on a channel. Register it with addMessageListener and
     * detach it with removeMessageListener. Every operation of this client, including those two,
     * is annotated as requiring the P2P_DATA_EXCHANGE permission. If reliable is not passed,
     * sendMessage uses unreliable delivery.
     */
    interface OnMessageReceivedListener {
        /**
         * 消息通道中接收到消息触发的回调方法。
         *
         * @param messageEvent 收到的消息内容。
         */
        fun onMessageReceived(messageEvent: MessageEvent)
    }
    /**
     * 文件传输的监听器。
     */
    interface OnFileTransferListener {

        /**
         * 文件传输进度变化时的回调方法。
         *
         * @param fileId 文件ID。
         * @param progress 文件传输进度。
         */
        fun onProgressChanged(fileId: String, progress: Int)
        /**
         * 接收到文件传输请求触发的回调方法。
         *
         * @param fileId 文件ID。
         * @param size 文件大小。
         * @param name 文件名称。
         * @param senderId 发送方ID。
         */
        fun onTransferRequested(fileId: String, size: Long, name: String, senderId: String)
        /**
         * 文件传输完成后收到的回调方法。
         *
         * @param fileId 文件ID。
         * @param filePath 文件路径。
         * @param errorCode 失败代码。
         */
        fun onTransferCompleted(fileId: String, filePath: String , errorCode: Int)
    }
    /**
     * 发送消息到指定目标。
     *
     * @param message 发送的消息内容。
     * @param reliable true：可靠传输，false：非可靠传输。
     * @param channelName 消息通道名称。
     * @param deviceId 接收消息设备的ID。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun sendMessage(deviceId: String, message: ByteArray, reliable: Boolean = false, channelName: String = ""): Task<SendMessageResult>
    /**
     * 发送文件到指定目标地址。
     *
     * @param filePath 文件在本地路径。
     * @param remoteName 文件在接收方设备的文件名称。
     * @param deviceId 接收方设备ID。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun sendFile(deviceId: String, filePath: String = "", remoteName: String = ""): Task<SendFileInfoParcelable>
    /**
     * 接收文件。
     *
     * @param fileId 文件ID。
     * @param path 文件保存路径。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun receiveFile(fileId: String, path: String): Task<Status>
    /**
     * 拒绝接收文件。
     *
     * @param fileId 文件ID。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun rejectFile(fileId: String): Task<Status>
    /**
     * 取消文件传输。
     *
     * @param fileId 文件ID。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun cancelFile(fileId: String): Task<Status>
    /**
     * 添加文件传输监听器。
     *
     * @param listener 文件监听器回调方法，详细可参考[OnFileTransferListener]。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun addFileTransferListener(listener: OnFileTransferListener): Task<Status>
    /**
     * 添加消息监听器。
     *
     * @param listener 监听器回调方法，详细可参考[OnMessageReceivedListener]。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun addMessageListener(listener: OnMessageReceivedListener): Task<Status>
    /**
     * 移除文件传输监听器。
     *
     * @param listener 监听器回调方法，详细可参考[OnFileTransferListener]。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun removeFileTransferListener(listener: OnFileTransferListener): Task<Status>
    /**
     * 移除消息监听器。
     *
     * @param listener 消息监听器回调方法，详细可参考[OnMessageReceivedListener]。
     * @return 成功或失败的返回。
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun removeMessageListener(listener: OnMessageReceivedListener): Task<Status>
}
