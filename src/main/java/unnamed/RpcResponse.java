/*
 * Immutable reply whose messageId matches the id sendAsync gave the request; sendAsync also builds
 * one itself, with null data, when sending fails.
 */
package unnamed;

/**
 * vivo Health's answer to one request: a code (0 is success) and the data.
 */
public class RpcResponse {

    private final long messageId;
    private final int code;
    public final String data;

    public RpcResponse(long messageId, int code, String data) {
        this.messageId = messageId;
        this.code = code;
        this.data = data;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
