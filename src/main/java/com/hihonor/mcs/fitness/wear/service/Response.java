/*
 * Holds the service's reply to a command as a result code and the command's answer, with success
 * meaning a code of 0.
 */
package com.hihonor.mcs.fitness.wear.service;

/**
 * The service's reply to a command: code 0 is success, data is the command's answer as json text.
 */
public class Response {
    private int code;

    private Object data;

    public boolean isSuccess() {
        return code == 0;
    }

    public Object getData() {
        return data;
    }
}
