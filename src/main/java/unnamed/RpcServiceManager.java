/*
 * Sends requests over ChannelCore and routes the replies back to their callers. sendAsync wraps
 * each request in a ProcessData with a fresh message id, registers the callback under that id in
 * the shared DefaultResponseReceiver, and then sends. The constructor installs that same receiver
 * on ChannelCore, so incoming responses reach the registered callbacks. getInstance creates the
 * singleton lazily under the class lock.
 */
package unnamed;

import android.os.RemoteException;

import com.vivo.health.deviceRpcSdk.ChannelCore;
import com.vivo.health.deviceRpcSdk.DeviceRpcManager;
import com.vivo.health.deviceRpcSdk.ProcessData;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends requests through ChannelCore and hands each response to its callback. Created by
 * DeviceRpcManager.init, which sets the context that sending needs.
 */
public class RpcServiceManager {

    public static RpcServiceManager instance;

    /**
     * Ids start at 1 and are taken atomically, so concurrent sends always get distinct ids.
     */
    private final AtomicLong nextMessageId = new AtomicLong(1);
    private final DefaultResponseReceiver responseReceiver = new DefaultResponseReceiver();

    private RpcServiceManager() {
        ChannelCore.getInstance().setResponseReceiver(responseReceiver);
    }

    public static synchronized RpcServiceManager getInstance() {
        if (instance == null) {
            instance = new RpcServiceManager();
        }
        return instance;
    }

    /**
     * The callback gets the response with the request's message id; a request that can't be sent
     * is answered at once with the sender's failure code and no data.
     */
    public void sendAsync(RpcRequest request, ResponseCallback callback) {
        ProcessData processData = new ProcessData();
        processData.type = 0;
        processData.originPkgName = DeviceRpcManager.getInstance().getPackageName();
        processData.action = request.getAction();
        processData.messageId = nextMessageId.getAndIncrement();
        processData.modelVersion = 1;
        processData.data = request.getData() == null ? null : request.getData().getBytes(StandardCharsets.UTF_8);
        // The callback is registered before sending, so a response that arrives during or right
        // after sendProcessData finds it.
        responseReceiver.addCallback(processData.messageId, callback);
        int code;
        try {
            code = ChannelCore.getInstance().sendProcessData(request.getTargetPackage(), processData);
        } catch (RemoteException e) {
            RpcLog.error("RpcServiceManager send failed:" + e);
            // A remote failure is treated like a non-zero send code, so the caller still hears
            // about it.
            code = -1;
        }
        // Any non-zero code, such as -1 from the catch above, goes through the receiver as a
        // response carrying this request's id and no data.
        if (code != 0) {
            responseReceiver.onResponse(new RpcResponse(processData.messageId, code, null));
        }
    }
}
