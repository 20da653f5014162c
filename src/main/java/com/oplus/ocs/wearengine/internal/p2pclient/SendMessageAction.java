/*
 * Sends a byte payload to a node through the service. invoke reads the request id the queue passes
 * in and logs the path, payload length and id. It builds the package string and calls
 * proxy.sendMessage with the reliability flag. The returned Status is paired with the same request
 * id in a SendMessageResultImpl, so success and failure results share one shape.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import android.content.Context;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

final class SendMessageAction extends Lambda implements Function2 {
    final String nodeId;
    final byte[] data;
    final String targetPackageName;
    final P2pClientImpl client;
    final boolean isReliable;

    SendMessageAction(String nodeId, byte[] data, String targetPackageName, P2pClientImpl client, boolean isReliable) {
        super(2);
        this.nodeId = nodeId;
        this.data = data;
        this.targetPackageName = targetPackageName;
        this.client = client;
        this.isReliable = isReliable;
    }

    @Override
    public Object invoke(Object contextArg, Object requestIdArg) {
        Context context = (Context) contextArg;
        // Unlike most actions here, the request id is both forwarded to the service and echoed in
        // the result.
        int requestId = ((Number) requestIdArg).intValue();
        Intrinsics.checkNotNullParameter(context, "context");
        StringBuilder sb = new StringBuilder();
        sb.append("sendMessage(), path=");
        sb.append(this.nodeId);
        sb.append(", length=");
        byte[] bytes = this.data;
        // A null payload is logged as length 0 and still passed on as null.
        sb.append(bytes != null ? bytes.length : 0);
        sb.append(", requestId=");
        sb.append(requestId);
        CapabilityLog.debug("P2pClientImpl", sb.toString());
        String packageName = context.getPackageName();
        // Same joining rule as SendFileAction: a non-empty target is appended after a comma, e.g.
        // "com.a,com.b".
        if (this.targetPackageName.length() > 0) {
            StringBuilder packageNames = new StringBuilder();
            packageNames.append(packageName);
            packageNames.append(',');
            packageNames.append(this.targetPackageName);
            packageName = packageNames.toString();
        }
        Status status = this.client.getProxy().sendMessage(packageName, requestId, this.nodeId, this.data, this.isReliable);
        // The result carries the request id, so callers can match it against later callbacks.
        return new P2pClientImpl.SendMessageResultImpl(requestId, status);
    }
}
