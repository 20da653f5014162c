/*
 * Immutable value of a pushed notification, assembled through the nested Builder. Each setter
 * stores one field and returns the builder for chaining, and build copies the builder's current
 * fields into a new RpcMessage. Unset fields keep Java defaults: null for the strings, zero for
 * modelVersion and seqId.
 */
package unnamed;

/**
 * A notification pushed to this app.
 */
public class RpcMessage {

    private final String action;
    private final int modelVersion;
    private final String data;
    private final String originPkgName;
    private final long seqId;

    /**
     * Fields are copied at build time, so changing the builder afterwards never alters a message
     * already built.
     */
    private RpcMessage(Builder builder) {
        action = builder.action;
        modelVersion = builder.modelVersion;
        data = builder.data;
        originPkgName = builder.originPkgName;
        seqId = builder.seqId;
    }

    public String getAction() {
        return action;
    }

    public int getModelVersion() {
        return modelVersion;
    }

    public String getData() {
        return data;
    }

    public String getOriginPkgName() {
        return originPkgName;
    }

    public long getSeqId() {
        return seqId;
    }

    public static class Builder {
        private String action;
        private int modelVersion;
        private String data;
        private String originPkgName;
        private long seqId;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setModelVersion(int modelVersion) {
            this.modelVersion = modelVersion;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setOriginPkgName(String originPkgName) {
            this.originPkgName = originPkgName;
            return this;
        }

        public Builder setSeqId(long seqId) {
            this.seqId = seqId;
            return this;
        }

        /**
         * Can be called repeatedly; each call gives a separate snapshot of the builder's fields.
         */
        public RpcMessage build() {
            return new RpcMessage(this);
        }
    }
}
