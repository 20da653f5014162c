/*
 * Immutable request value built with the nested Builder. Its chained setters collect action,
 * target package and data, and build copies them into a new RpcRequest; fields never set stay
 * null.
 */
package unnamed;

/**
 * A request for a package's service: sent by this app, or sent to it.
 */
public class RpcRequest {

    private final String action;
    /**
     * RpcServiceManager.sendAsync passes this to ChannelCore.sendProcessData as the destination.
     */
    private final String targetPackage;
    /**
     * Text payload; sendAsync encodes it as UTF-8 bytes, and a null here is sent as null.
     */
    private final String data;

    private RpcRequest(Builder builder) {
        action = builder.action;
        targetPackage = builder.targetPackage;
        data = builder.data;
    }

    public String getAction() {
        return action;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getData() {
        return data;
    }

    public static class Builder {
        private String action;
        private String targetPackage;
        private String data;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setTargetPackage(String targetPackage) {
            this.targetPackage = targetPackage;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public RpcRequest build() {
            return new RpcRequest(this);
        }
    }
}
