/*
 * Holds one int status per item kind, each set through its own setter. A field that is never set
 * stays 0, so getConnectedStatus reads 0, which is not 1 and therefore does not mean connected,
 * when only another item's status was filled.
 */
package com.xiaomi.xms.wearable.node;

/** A subscribed state that changed; only the status of the item's own type is set. */
public class DataSubscribeResult {

    private int connectedStatus;
    private int chargingStatus;
    private int sleepStatus;
    private int wearingStatus;

    /** 1 means connected. */
    public int getConnectedStatus() {
        return connectedStatus;
    }

    public void setConnectedStatus(int connectedStatus) {
        this.connectedStatus = connectedStatus;
    }

    public void setChargingStatus(int chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setWearingStatus(int wearingStatus) {
        this.wearingStatus = wearingStatus;
    }
}
