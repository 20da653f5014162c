/*
 * Lists the items that can be monitored, each with a string name; CallBackHandler looks that name
 * up in MonitorClientImpl.registerItemBits to turn a service subItem number back into an item.
 */
package com.hihonor.mcs.fitness.wear.api.monitor;

/**
 * 监控项
 */
public enum MonitorItem {
    MONITOR_ITEM_LOW_POWER("lowPower"),
    MONITOR_ITEM_WEAR("wearStatus"),
    MONITOR_ITEM_SPORT("sportStatus"),
    MONITOR_ITEM_SLEEP("sleepStatus"),
    MONITOR_ITEM_HEART_RATE_ALARM("heartRateAlarm"),
    MONITOR_CHARGE_STATUS("chargeStatus"),
    MONITOR_POWER_STATUS("powerStatus"),
    MONITOR_ITEM_CONNECTION("connectionStatus");

    private final String name;

    MonitorItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
