/*
 * Carries a numeric error code out of a failed call as an unchecked exception. Code 3, for
 * example, gives the message "wear kit error 3".
 */
package com.hihonor.mcs.fitness.wear.service;

/**
 * Fails a call with an error code.
 */
public class WearKitException extends RuntimeException {
    private final int errorCode;

    public WearKitException(int code) {
        super("wear kit error " + code);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
