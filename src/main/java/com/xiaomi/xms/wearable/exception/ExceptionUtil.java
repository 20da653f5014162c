/*
 * Keeps only the message of a failed Status and drops its code; for example, code 5 with message
 * "busy" becomes an Exception whose getMessage is "busy".
 */
package com.xiaomi.xms.wearable.exception;

import com.xiaomi.xms.wearable.Status;

public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** The failure that a status tells of, or null when it tells of none (success, or no message). */
    public static Exception convertStatusToException(Status status) {
        if (status == null || status.isSuccess() || status.getStatusMessage() == null) {
            return null;
        }
        return new Exception(status.getStatusMessage());
    }
}
