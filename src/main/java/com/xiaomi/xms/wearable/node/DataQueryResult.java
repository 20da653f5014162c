/*
 * Plain mutable holder whose public fields are written directly; unset fields keep the Java
 * defaults false and 0.
 */
package com.xiaomi.xms.wearable.node;

/** The answer to a query; only the field of the queried item's type is set. */
public class DataQueryResult {

    public boolean isConnected;
    public boolean isCharging;
    public boolean isSleeping;
    public boolean isWearing;
    public int battery;
}
