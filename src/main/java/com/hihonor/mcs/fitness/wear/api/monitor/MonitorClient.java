/*
 * Declares one-off queries and subscriptions for device monitor items; each call returns a Task,
 * and unregister takes only the listener.
 */
package com.hihonor.mcs.fitness.wear.api.monitor;

import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.task.Task;

import java.util.List;

/**
 * 监控客户端
 */
public interface MonitorClient {
    Task<MonitorData> query(Device device, MonitorItem item);

    Task<Void> register(Device device, MonitorItem item, MonitorListener listener);

    Task<Void> register(Device device, List<MonitorItem> items, MonitorListener listener);

    Task<Void> unregister(MonitorListener listener);
}
