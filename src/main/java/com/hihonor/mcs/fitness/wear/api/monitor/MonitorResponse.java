/*
 * Read-only: both fields have getters only, and CallBackHandler obtains instances from
 * JsonUtil.fromJson.
 */
package com.hihonor.mcs.fitness.wear.api.monitor;

/**
 * 监控指令结果: the value of an item (subItem) that the service answers or pushes
 */
public class MonitorResponse {
    private int subItem;

    private int value;

    public int getSubItem() {
        return subItem;
    }

    public int getValue() {
        return value;
    }
}
