/*
 * Has a single method, so a lambda can serve as the listener.
 */
package com.hihonor.mcs.fitness.wear.api.monitor;

/**
 * 监听者: told each change of the items it is registered for
 */
public interface MonitorListener {
    void onChanged(MonitorItem item, MonitorData data);
}
