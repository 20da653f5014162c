/*
 * Starts an outgoing file transfer. invoke turns filePath into a FileProvider content URI using
 * the proxy's context and grants the service's file-transfer package read access to it. It then
 * calls proxy.sendFile with a package string, the URI string and the caller-supplied fileInfo.
 * Only read access is granted, since the receiver never writes to the source file.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.CapabilityLog;
import unnamed.FileProviderAuthority;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

final class SendFileAction extends Lambda implements Function2 {
    final String filePath;
    final P2pClientImpl client;
    final String targetPackageName;
    final String fileInfo;

    SendFileAction(String filePath, P2pClientImpl client, String targetPackageName, String fileInfo) {
        super(2);
        this.filePath = filePath;
        this.client = client;
        this.targetPackageName = targetPackageName;
        this.fileInfo = fileInfo;
    }

    @Override
    public Object invoke(Object contextArg, Object requestIdArg) {
        Context context = (Context) contextArg;
        // The request id is used only for the log line; proxy.sendFile does not receive it.
        int requestId = ((Number) requestIdArg).intValue();
        Intrinsics.checkNotNullParameter(context, "context");
        CapabilityLog.debug("P2pClientImpl", "sendFile requestId=" + requestId);
        File file = new File(this.filePath);
        // The file is not checked for existence here; the URI is built from the path as given.
        Uri uriForFile = FileProvider.getUriForFile(this.client.getProxy().getContext(), FileProviderAuthority.of(this.client.getProxy().getContext()), file);
        Intrinsics.checkNotNullExpressionValue(uriForFile, "fileUri");
        // read access for the sending service
        P2pClientImpl.grantFileUriPermission(this.client, context, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String packageName = context.getPackageName();
        // An empty target keeps just the caller's package. Otherwise the two are joined with a
        // comma, e.g. "com.a" and "com.b" give "com.a,com.b".
        if (this.targetPackageName.length() > 0) {
            StringBuilder packageNames = new StringBuilder();
            packageNames.append(packageName);
            packageNames.append(',');
            packageNames.append(this.targetPackageName);
            packageName = packageNames.toString();
        }
        P2pManagerProxy proxy = this.client.getProxy();
        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
        String uri = uriForFile.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "fileUri.toString()");
        // Whatever the proxy returns becomes the task result; on failure SendFileFailHandler
        // supplies a SendFileInfoParcelable instead.
        return proxy.sendFile(packageName, uri, this.fileInfo);
    }
}
