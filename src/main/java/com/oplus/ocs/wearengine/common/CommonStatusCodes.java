/*
 * Names the numeric status codes of the SDK and the wear engine service, and turns a code into
 * readable text for logs. Known codes map to their constant's name. Any other code maps to a
 * message that includes the number, so no code is lost in a log line.
 */
package com.oplus.ocs.wearengine.common;

/**
 * Descriptions of the status codes that the SDK and the wear engine service give.
 */
public final class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int NODE_DISCONNECTED = 6;
    public static final int REMOTE_EXCEPTION = 8;
    public static final int TIMEOUT = 15;
    public static final int FILE_ERROR = 202;
    public static final int NEED_SELF_SERVICE = 2030;

    private CommonStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS: return "SUCCESS";
            case FAILED: return "FAILED";
            case NODE_DISCONNECTED: return "NODE_DISCONNECTED";
            case REMOTE_EXCEPTION: return "REMOTE_EXCEPTION";
            case TIMEOUT: return "TIMEOUT";
            case FILE_ERROR: return "FILE_ERROR";
            case NEED_SELF_SERVICE: return "NEED_SELF_SERVICE";
            // Unlisted codes keep their value: 99 gives "unknown status code: 99".
            default: return "unknown status code: " + statusCode;
        }
    }
}
