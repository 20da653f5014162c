/*
 * Prepares a local file to receive a transfer into and hands the service a content URI for it.
 * invoke resolves the parent directory, creating it if absent. It creates the file unless it
 * already exists and builds a FileProvider URI with the authority from FileProviderAuthority.
 * After granting read and write access on that URI it calls proxy.receiveFile with the caller's
 * package, the task id and the URI string. Path and file-creation failures become FILE_ERROR
 * statuses; any thrown exception propagates unchanged to the queue.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;

import java.io.File;

import unnamed.CapabilityLog;
import unnamed.FileProviderAuthority;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

final class ReceiveFileAction extends Lambda implements Function2 {
    final String filePath;
    final P2pClientImpl client;
    final String taskId;

    ReceiveFileAction(String filePath, P2pClientImpl client, String taskId) {
        super(2);
        this.filePath = filePath;
        this.client = client;
        this.taskId = taskId;
    }

    @Override
    public Object invoke(Object contextArg, Object requestIdArg) {
        try {
            Context context = (Context) contextArg;
            Intrinsics.checkNotNullParameter(context, "context");
            // A bare name such as "data.bin" has no parent directory, so getParentFile returns
            // null and the request ends as FILE_ERROR.
            File parentFile = new File(this.filePath).getParentFile();
            if (parentFile == null) {
                return new Status(CommonStatusCodes.FILE_ERROR, null);
            }
            CapabilityLog.debug("P2pClientImpl", "receiveFile mkdirs=" + parentFile.getPath() + " exists=" + parentFile.exists());
            // mkdirs creates missing ancestors too; a false result, such as when a path segment is
            // a regular file, stops with FILE_ERROR.
            if (!parentFile.exists()) {
                boolean mkdirs = parentFile.mkdirs();
                CapabilityLog.debug("P2pClientImpl", "receiveFile mkdirs=" + mkdirs);
                if (!mkdirs) {
                    return new Status(CommonStatusCodes.FILE_ERROR, null);
                }
            }
            File file = new File(this.filePath);
            // An existing file is reused, not truncated here. createNewFile returning false for a
            // path that still does not exist falls through to FILE_ERROR.
            if (file.exists() || file.createNewFile()) {
                // The URI is built with the proxy's context, so it must use an authority that
                // context's FileProvider declares.
                Uri uriForFile = FileProvider.getUriForFile(this.client.getProxy().getContext(), FileProviderAuthority.of(this.client.getProxy().getContext()), file);
                Intrinsics.checkNotNullExpressionValue(uriForFile, "fileUri");
                // read and write access for the receiving service
                P2pClientImpl.grantFileUriPermission(this.client, context, uriForFile,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The service is given only the URI string, so the permission grant above must
                // come first.
                return this.client.getProxy().receiveFile(context.getPackageName(), this.taskId, uriForFile.toString());
            }
            return new Status(CommonStatusCodes.FILE_ERROR, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from createNewFile) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
