/*
 * Holds one value in four typed slots set by the constructor; only the int slot has a getter, and
 * CallBackHandler fills the others with false, an empty string and null.
 */
package com.hihonor.mcs.fitness.wear.api.monitor;

/**
 * 监控数据: an item's value, as a boolean, an int, a string or bytes
 */
public class MonitorData {
    private final boolean booleanValue;

    private final int intValue;

    private final String stringValue;

    private final byte[] bytesValue;

    public MonitorData(boolean booleanValue, int intValue, String stringValue, byte[] bytesValue) {
        this.booleanValue = booleanValue;
        this.intValue = intValue;
        this.stringValue = stringValue;
        this.bytesValue = bytesValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
