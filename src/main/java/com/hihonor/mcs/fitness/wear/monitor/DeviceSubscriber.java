/*
 * Holds, for one device, a list of listeners for each subscription bit, and guards them with a
 * lock object that MonitorClientImpl also takes when it walks listenersByItem itself. The
 * constructor creates an empty list for every bit in MonitorClientImpl.registerItemBits.
 * getSubscribedItems folds the bits that have listeners into one mask for subscription commands.
 */
package com.hihonor.mcs.fitness.wear.monitor;

import com.hihonor.mcs.fitness.wear.api.monitor.MonitorListener;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备订阅者信息
 */
public class DeviceSubscriber {
    private static final String TAG = "DeviceSubscriber";

    /**
     * 锁
     */
    public Object lock = new Object();

    /**
     * 各个数据项对应的监听者
     */
    public HashMap<Integer, List<MonitorListener>> listenersByItem = new HashMap<>();

    /**
     * 是否已经在服务上注册回调
     */
    public boolean callbackRegistered = false;

    /**
     * 设备id
     */
    public String deviceId;

    /**
     * DeviceSubscriber
     *
     * @param deviceId 设备id
     */
    public DeviceSubscriber(String deviceId) {
        this.deviceId = deviceId;

        // 订阅数据项与监听列表的对应关系初始化
        synchronized (lock) {
            // Keys are the bit values, not the item names, so each of the seven subscription bits
            // starts with an empty list. hasNoListeners and addListener then look up a list by its
            // bit directly.
            for (Map.Entry<String, Integer> entry : MonitorClientImpl.registerItemBits.entrySet()) {
                listenersByItem.put(entry.getValue(), new ArrayList<MonitorListener>());
            }
        }
    }

    /**
     * getTag
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * clearListeners
     */
    public void clearListeners() {
        LogUtil.info(TAG, "clearSubscribe");
        synchronized (lock) {
            for (Map.Entry<Integer, List<MonitorListener>> entry : listenersByItem.entrySet()) {
                entry.getValue().clear();
            }
            // Each list is emptied before the entries are dropped, so a list reference held
            // elsewhere also ends up empty, and the map is left with no keys.
            listenersByItem.clear();
        }
    }

    /**
     * hasNoListeners
     *
     * @param item 数据项
     * @return boolean
     */
    public boolean hasNoListeners(int item) {
        synchronized (lock) {
            // Returns true for a bit whose list is empty, and MonitorClientImpl treats that as the
            // bit not yet being subscribed at the service.
            return listenersByItem.get(item).size() <= 0;
        }
    }

    /**
     * addListener
     *
     * @param item     数据项
     * @param listener 监听者
     */
    public void addListener(int item, MonitorListener listener) {
        synchronized (lock) {
            // The same listener object can be added more than once; the unregister code removes
            // every copy by reference.
            listenersByItem.get(item).add(listener);
        }
    }

    /**
     * getSubscribedItems
     *
     * @return int
     */
    public int getSubscribedItems() {
        int items = 0;
        synchronized (lock) {
            for (Map.Entry<Integer, List<MonitorListener>> entry : listenersByItem.entrySet()) {
                if (entry.getValue().size() > 0) {
                    // The bits are distinct powers of two, so OR builds a mask. For example, lists
                    // that are non-empty under 0x02 and 0x08 give 0x0A.
                    items |= entry.getKey();
                }
            }
        }
        return items;
    }
}
