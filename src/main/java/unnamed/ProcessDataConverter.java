/*
 * Static mappers that turn one received ProcessData into a response, an incoming request or a
 * pushed message, decoding its byte payload as UTF-8 text.
 */
package unnamed;

import com.vivo.health.deviceRpcSdk.ProcessData;

import java.nio.charset.StandardCharsets;

/**
 * Turns a ProcessData received from a remote service into what the receivers take. The payload
 * is UTF-8 text.
 */
public class ProcessDataConverter {

    public static RpcResponse toResponse(ProcessData data) {
        // Keeps the message id, so DefaultResponseReceiver can match the response to its request's
        // callback.
        return new RpcResponse(data.messageId, data.code, text(data));
    }

    public static RpcRequest toSendData(ProcessData data) {
        return new RpcRequest.Builder()
                .setAction(data.action)
                .setData(text(data))
                .build();
    }

    public static RpcMessage toReceiveData(ProcessData data) {
        // For a push, the message id is carried over as the seqId.
        return new RpcMessage.Builder()
                .setAction(data.action)
                .setModelVersion(data.modelVersion)
                .setData(text(data))
                .setOriginPkgName(data.originPkgName)
                .setSeqId(data.messageId)
                .build();
    }

    private static String text(ProcessData data) {
        // A null payload stays null instead of becoming an empty string.
        return data.data == null ? null : new String(data.data, StandardCharsets.UTF_8);
    }
}
