/*
 * Turns one pushed service result into listener calls. The json data is parsed as a
 * MonitorResponse, its subItem number is mapped back to a MonitorItem through
 * MonitorClientImpl.registerItemBits, and the listeners the DeviceSubscriber stores under that
 * number are called with the value. The listener list is copied under the subscriber's lock, and
 * the calls are made after the lock is released.
 */
package com.hihonor.mcs.fitness.wear.monitor;

import com.hihonor.mcs.fitness.wear.api.monitor.MonitorData;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorListener;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorResponse;
import com.hihonor.mcs.fitness.wear.service.IHealthCallback;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务回调: hands the item changes that the service pushes for one device to the listeners that
 * its subscriber holds for that item
 */
public class CallBackHandler extends IHealthCallback.Stub {
    private static final String TAG = "CallBackHandler";

    /**
     * The subscriber whose lock and listenersByItem map this handler reads.
     */
    private final DeviceSubscriber subscriber;

    public CallBackHandler(DeviceSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(int code, String data) {
        // Parsed before the code check, so a failed parse and a non-zero code end in the same log
        // and return.
        MonitorResponse change = JsonUtil.fromJson(data, MonitorResponse.class);
        if (code != 0 || change == null) {
            LogUtil.error(TAG, "onResult error:" + code);
            return;
        }
        MonitorItem item = null;
        // No break: if two names share a bit, the last in enum order wins. The Integer is unboxed
        // for ==, so values are compared, not references; for example, if "wearStatus" maps to 2,
        // subItem 2 gives MONITOR_ITEM_WEAR.
        for (MonitorItem candidate : MonitorItem.values()) {
            Integer bit = MonitorClientImpl.registerItemBits.get(candidate.getName());
            if (bit != null && bit == change.getSubItem()) {
                item = candidate;
            }
        }
        List<MonitorListener> listeners;
        synchronized (subscriber.lock) {
            List<MonitorListener> registered = subscriber.listenersByItem.get(change.getSubItem());
            // Needs both a known item and listeners for that number; if either is missing the
            // change is dropped.
            if (item == null || registered == null) {
                LogUtil.warn(TAG, "onResult unknown item:" + change.getSubItem());
                return;
            }
            // The copy lets listeners register or unregister during delivery, and listener code
            // runs without the lock held.
            listeners = new ArrayList<>(registered);
        }
        for (MonitorListener listener : listeners) {
            // Each listener gets its own MonitorData that carries only the int value.
            listener.onChanged(item, new MonitorData(false, change.getValue(), "", null));
        }
    }
}
