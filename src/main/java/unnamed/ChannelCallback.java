/*
 * One-method callback through which every ProcessData from a remote service reaches its consumer.
 */
package unnamed;

import com.vivo.health.deviceRpcSdk.ProcessData;

/**
 * Takes each ProcessData that a remote service sends back: replies and pushes.
 */
public interface ChannelCallback {

    void onProcessData(ProcessData processData);
}
