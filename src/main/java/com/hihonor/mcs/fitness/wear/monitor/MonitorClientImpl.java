/*
 * Implements device status queries and listener subscriptions for each device and item against the
 * health service. Each public method checks its arguments inside a Tasks.call callable and hands
 * off to a private worker. The worker checks the connection and service version, maps item names
 * to bit codes, and sends commands through sendDeviceCmd. Registration first makes sure a
 * DeviceSubscriber exists and its callback is registered, then sends the OR of all wanted bits
 * only when a bit gains its first listener. Unregistering works out the remaining mask from the
 * listener lists.
 */
package com.hihonor.mcs.fitness.wear.monitor;

import android.content.Context;

import com.hihonor.mcs.fitness.wear.BaseClient;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorClient;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorData;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorListener;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorRequest;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorResponse;
import com.hihonor.mcs.fitness.wear.service.Response;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监控客户端实现类
 */
public class MonitorClientImpl extends BaseClient implements MonitorClient {
    private static final String TAG = MonitorClientImpl.class.getSimpleName();
    public static volatile MonitorClientImpl instance;

    /**
     * 查询时各监控项对应的码
     */
    public static final ConcurrentHashMap<String, Integer> queryItemBits = new ConcurrentHashMap<>();

    /**
     * 订阅时各监控项对应的码
     */
    public static final ConcurrentHashMap<String, Integer> registerItemBits = new ConcurrentHashMap<>();

    /**
     * Maps a device UUID to its subscriber. Entries are created by the register paths and removed
     * only by clearAllSubscribers.
     */
    public ConcurrentHashMap<String, DeviceSubscriber> subscribers = new ConcurrentHashMap<>();

    static {
        // Five items have query codes. Low power, heart-rate alarm and connection can only be
        // subscribed, and power status can only be queried, so each path rejects names missing
        // from its own table.
        queryItemBits.put(MonitorItem.MONITOR_ITEM_WEAR.getName(), 0x02);
        queryItemBits.put(MonitorItem.MONITOR_ITEM_SPORT.getName(), 0x04);
        queryItemBits.put(MonitorItem.MONITOR_ITEM_SLEEP.getName(), 0x08);
        queryItemBits.put(MonitorItem.MONITOR_CHARGE_STATUS.getName(), 0x40);
        queryItemBits.put(MonitorItem.MONITOR_POWER_STATUS.getName(), 0x80);

        // Each code is a distinct bit, so several items combine into one mask by OR. For example,
        // wear plus sleep is 0x0A.
        registerItemBits.put(MonitorItem.MONITOR_ITEM_LOW_POWER.getName(), 0x01);
        registerItemBits.put(MonitorItem.MONITOR_ITEM_WEAR.getName(), 0x02);
        registerItemBits.put(MonitorItem.MONITOR_ITEM_SPORT.getName(), 0x04);
        registerItemBits.put(MonitorItem.MONITOR_ITEM_SLEEP.getName(), 0x08);
        registerItemBits.put(MonitorItem.MONITOR_ITEM_HEART_RATE_ALARM.getName(), 0x10);
        registerItemBits.put(MonitorItem.MONITOR_CHARGE_STATUS.getName(), 0x40);
        registerItemBits.put(MonitorItem.MONITOR_ITEM_CONNECTION.getName(), 0x100);
    }

    /**
     * MonitorClientImpl
     *
     * @param context context
     */
    public MonitorClientImpl(Context context) {
        super(context);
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
     * clearAllSubscribers
     */
    public void clearAllSubscribers() {
        LogUtil.info(TAG, "clearRegisterItem begin");
        for (Map.Entry<String, DeviceSubscriber> entry : subscribers.entrySet()) {
            // Only local state is cleared and no command is sent to the service. The
            // callbackRegistered flags go away with the subscribers, so the next register call for
            // a device builds a new subscriber and registers its callback again.
            entry.getValue().clearListeners();
        }
        subscribers.clear();
        LogUtil.info(TAG, "clearRegisterItem end");
    }

    /**
     * 查询监控状态
     *
     * @param device 设备信息
     * @param item   监控项
     * @return MonitorData
     */
    @Override
    public Task<MonitorData> query(final Device device, final MonitorItem item) {
        return Tasks.call(new Callable<MonitorData>() {
            @Override
            public MonitorData call() throws Exception {
                // The null checks run inside the callable handed to Tasks.call, not before the
                // task is created, and they report code 5.
                if (device == null || item == null) {
                    LogUtil.error(TAG, "query Invalid argument");
                    throw new WearKitException(5);
                }
                return queryStatus(device, item);
            }
        });
    }

    /**
     * MonitorClientImpl 注册监听器 某个设备的某个监控数据项
     *
     * @param device   设备信息
     * @param item     监控项
     * @param listener 监听者
     * @return Task<Void>
     */
    @Override
    public Task<Void> register(final Device device, final MonitorItem item, final MonitorListener listener) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (device == null || item == null || listener == null) {
                    LogUtil.error(TAG, "register one Invalid argument");
                    throw new WearKitException(5);
                }
                return registerOneItem(device, item, listener);
            }
        });
    }

    /**
     * MonitorClientImpl 注册监听器，某个设备的多个监控数据项
     *
     * @param device   设备信息
     * @param items    监控项
     * @param listener 监听者
     * @return Task<Void>
     */
    @Override
    public Task<Void> register(final Device device, final List<MonitorItem> items, final MonitorListener listener) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // An empty list is rejected along with nulls, so registerManyItems always has at
                // least one item to map.
                if (device == null || items == null || items.size() == 0 || listener == null) {
                    LogUtil.error(TAG, "register many Invalid argument");
                    throw new WearKitException(5);
                }
                return registerManyItems(device, items, listener);
            }
        });
    }

    /**
     * MonitorClientImpl 取消注册监听器
     *
     * @param listener 监听者
     * @return Task<Void>
     */
    @Override
    public Task<Void> unregister(final MonitorListener listener) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only a null listener is rejected. A listener that was never registered just
                // finds no matches in unregisterListener.
                if (listener == null) {
                    LogUtil.error(TAG, "unregister Invalid argument");
                    throw new WearKitException(5);
                }
                return unregisterListener(listener);
            }
        });
    }

    /**
     * queryStatus
     *
     * @param device 设备信息
     * @param item   监控项
     * @return MonitorData
     */
    private MonitorData queryStatus(Device device, MonitorItem item) {
        LogUtil.info(TAG, "queryStatus begin:" + item.getName());
        checkConnection();

        // monitor_base needs service version 1 or higher. A lower version fails with code 15
        // before any command is built.
        if (!apiLevelManager.isSupported("monitor_base")) {
            LogUtil.error(TAG, "queryStatus failed as health version is low");
            throw new WearKitException(15);
        }

        // 取查询码
        if (!queryItemBits.containsKey(item.getName())) {
            LogUtil.error(TAG, "query not support item:" + item.getName());
            throw new WearKitException(401);
        }

        // 发送query请求，获取状态值
        int queryStatus = sendDeviceCmd(device.getUuid(), queryItemBits.get(item.getName()), 0x04).getValue();
        return new MonitorData(false, queryStatus, "", null);
    }

    /**
     * registerOneItem 注册某个设备的某个监控数据项
     *
     * @param device   设备信息
     * @param item     监控项
     * @param listener 监听者
     * @return Void
     */
    private Void registerOneItem(Device device, MonitorItem item, MonitorListener listener) {
        LogUtil.info(TAG, "registerOneItem begin: " + item.getName());
        checkConnection();

        if (!apiLevelManager.isSupported("monitor_base")) {
            LogUtil.error(TAG, "registerOneItem failed as health version is low");
            throw new WearKitException(15);
        }

        // 取订阅码
        if (!registerItemBits.containsKey(item.getName())) {
            LogUtil.error(TAG, "in registerOneItem. not support item:" + item.getName());
            throw new WearKitException(402);
        }

        // 为设备创建注册者对象
        String deviceId = device.getUuid();
        // putIfAbsent keeps the first subscriber when two tasks create one for the device at once.
        if (!subscribers.containsKey(deviceId)) {
            DeviceSubscriber subscriber = new DeviceSubscriber(deviceId);
            subscribers.putIfAbsent(deviceId, subscriber);
        }
        // Reading the subscriber back from the map, rather than using the local object, makes two
        // racing tasks work on the same subscriber.
        DeviceSubscriber subscriber = subscribers.get(deviceId);

        // 向服务注册回调
        if (!subscriber.callbackRegistered) {
            // The callback is registered once per subscriber. If that fails, subscribeToService
            // throws and no item command is sent.
            subscribeToService(subscriber, deviceId);
        }

        // 向服务注册订阅某个数据
        int registerItem = registerItemBits.get(item.getName());
        // Only the first listener on a bit triggers a command; later listeners on the same bit are
        // just added locally.
        if (subscriber.hasNoListeners(registerItem)) {
            // 需要向服务订阅消息
            int items = registerItem | subscriber.getSubscribedItems(); // 增加订阅
            // The full mask is sent, not just the new bit: with 0x02 already subscribed, adding
            // sleep sends 0x0A. If this throws, the listener is not added, so the bit stays empty
            // and a retry sends the command again.
            sendDeviceCmd(deviceId, items, 0x01);
        }

        // 将监听者添加到本地
        subscriber.addListener(registerItem, listener);
        return null;
    }

    /**
     * registerManyItems 注册某个设备的多个监控数据项
     *
     * @param device   设备信息
     * @param items    监控项
     * @param listener 监听者
     * @return Void
     */
    private Void registerManyItems(Device device, List<MonitorItem> items, MonitorListener listener) {
        LogUtil.info(TAG, "registerManyItem begin");
        checkConnection();

        if (!apiLevelManager.isSupported("monitor_base")) {
            LogUtil.error(TAG, "registerManyItem failed as health version is low");
            throw new WearKitException(15);
        }

        // 为设备创建订阅者对象
        String deviceId = device.getUuid();
        if (!subscribers.containsKey(deviceId)) {
            DeviceSubscriber subscriber = new DeviceSubscriber(deviceId);
            subscribers.putIfAbsent(deviceId, subscriber);
        }
        DeviceSubscriber subscriber = subscribers.get(deviceId);

        // 向服务注册回调
        if (!subscriber.callbackRegistered) {
            subscribeToService(subscriber, deviceId);
        }

        // 分析需要增加的数据项订阅
        List<Integer> registerItems = new ArrayList<>();
        int diffItem = 0;
        for (MonitorItem item : items) {
            // 取订阅码
            if (!registerItemBits.containsKey(item.getName())) {
                LogUtil.error(TAG, "in registerManyItem. not support item:" + item.getName());
                // An unsupported name stops the method before any subscription command is sent or
                // any listener is added, though the callback registration above may already have
                // run.
                throw new WearKitException(402);
            } else {
                int registerItem = registerItemBits.get(item.getName());
                registerItems.add(registerItem);
                // 如果该数据项没有监听者则需要告知服务订阅消息
                if (subscriber.hasNoListeners(registerItem)) {
                    // Bits that already have listeners stay out of diffItem. Registering wear
                    // (0x02, already listened to) and sleep (0x08, empty) gives a diffItem of
                    // 0x08.
                    diffItem |= registerItem;
                }
            }
        }

        // 向服务注册订阅某个数据
        if (diffItem > 0) {
            // 需要向服务订阅消息
            int allItem = diffItem | subscriber.getSubscribedItems(); // 增加订阅
            // The current subscriptions are ORed in, so the example above sends 0x0A. Listeners
            // are added only after this call returns.
            sendDeviceCmd(device.getUuid(), allItem, 0x01);

            // 将监听者添加到本地
            for (int registerItem : registerItems) {
                // A name repeated in items adds the same listener to that bit more than once.
                subscriber.addListener(registerItem, listener);
            }
        } else {
            // 无需向服务增加订阅
            LogUtil.info(TAG, "registerManyItem no need notify service");
            for (int registerItem : registerItems) {
                subscriber.addListener(registerItem, listener);
            }
        }

        return null;
    }

    /**
     * Registers one callback per device with a request that carries the package name and device
     * id, using command group 1005 with sub command 5. The CallBackHandler built here is bound to
     * this subscriber. A non-zero return throws code 404 and leaves callbackRegistered false, so
     * the next registration tries again.
     */
    public final void subscribeToService(DeviceSubscriber subscriber, String deviceId) {
        CallBackHandler callback = new CallBackHandler(subscriber);

        // 发送订阅指令
        MonitorRequest request = new MonitorRequest();
        request.setPkgName(context.getPackageName());
        request.setDevId(deviceId);
        int subCmd = healthServiceProxy.buildCommand(1005, 5);
        int ret = healthServiceProxy.registerCallback(deviceId, subCmd, JsonUtil.toJson(request), callback);
        if (ret != 0) {
            LogUtil.info(TAG, "registerCallbackToService error:" + ret);
            throw new WearKitException(404);
        }

        subscriber.callbackRegistered = true;
    }

    /**
     * unregisterListener 取消指定监听者的所有订阅
     *
     * @param listener 监听者
     * @return Void
     */
    private Void unregisterListener(MonitorListener listener) {
        for (Map.Entry<String, DeviceSubscriber> entry : subscribers.entrySet()) {
            // A device whose callback never registered cannot have had a subscription sent, so it
            // is skipped and its lists are left untouched.
            if (!entry.getValue().callbackRegistered) {
                // 该设备还没有向服务注册过消息接收，则无需取消
                continue;
            }

            // 分析该设备还剩下哪些消息要订阅
            DeviceSubscriber subscriber = entry.getValue();
            int remainItem = 0;
            boolean needUnsubscribe = false;
            synchronized (subscriber.lock) {
                for (Map.Entry<Integer, List<MonitorListener>> itemEntry : subscriber.listenersByItem.entrySet()) {
                    List<MonitorListener> listeners = itemEntry.getValue();
                    if (listeners.size() <= 0) {
                        // 本身就没有订阅
                        continue;
                    } else {
                        // 遍历找对象，不使用contains方法，contains方法用到的是equals方法，若有重写equals方法则不能做逐一比较
                        int sameListenerNum = 0;
                        // Matches are counted by reference, so a listener added twice to a bit
                        // counts twice against the list size.
                        for (MonitorListener listenerTmp : listeners) {
                            if (listenerTmp == listener) {
                                sameListenerNum++;
                            }
                        }

                        // 有监听者则该数据项仍然要订阅
                        if (sameListenerNum < listeners.size()) {
                            // At least one other listener keeps this bit alive, and this includes
                            // bits where the given listener never appeared.
                            remainItem |= itemEntry.getKey();
                            continue;
                        } else {
                            // Every entry for this bit is the given listener, so the bit drops out
                            // of remainItem and the service must be updated.
                            needUnsubscribe = true;
                        }
                    }
                }
            }

            // remainItem is an OR of positive bits and is never negative, so -1 marks that no bit
            // lost all of its listeners.
            if (!needUnsubscribe) {
                // 没有数据项因此失去全部监听者，无需更新订阅
                remainItem = -1;
            }

            // Example: wear holds [A, B] and sleep holds [A]. Unregistering A gives remainItem
            // 0x02, which is sent with command 0x02. If every bit loses its listeners, a mask of 0
            // is sent.
            if (remainItem == -1) {
                // 保持原有的订阅项，不需要再取消订阅了
                LogUtil.info(TAG, "no need unsubscribe");
            } else {
                // 发送消息，更新订阅
                sendDeviceCmd(entry.getKey(), remainItem, 0x02);
            }

            // 更新本地订阅以及移除监听者
            synchronized (subscriber.lock) {
                // The lock is taken again after the command. If sendDeviceCmd throws, the method
                // ends with no listener removed for this device or any later one.
                for (Map.Entry<Integer, List<MonitorListener>> itemEntry : subscriber.listenersByItem.entrySet()) {
                    List<MonitorListener> listeners = itemEntry.getValue();
                    if (listeners == null || listeners.size() <= 0) {
                        continue;
                    }
                    // Walking backwards keeps the lower indices valid while remove(i) shifts later
                    // elements left, so every copy of the listener is removed.
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        if (listeners.get(i) == listener) {
                            itemEntry.getValue().remove(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * sendDeviceCmd
     *
     * @param deviceId 设备id
     * @param item     数据项
     * @param cmd      指令
     * @return MonitorResponse
     */
    public final MonitorResponse sendDeviceCmd(String deviceId, int item, int cmd) {
        LogUtil.info(TAG, "sendDeviceCmd item:" + item + " cmd" + cmd);
        // Every command uses this request shape: package name, device id and item bit mask, with
        // cmd choosing the operation under group 1005. This class sends 0x01 to add subscriptions,
        // 0x02 to send the remaining mask and 0x04 to query.
        MonitorRequest request = new MonitorRequest();
        request.setPkgName(context.getPackageName());
        request.setSubItem(item);
        request.setDevId(deviceId);
        int subCmd = healthServiceProxy.buildCommand(1005, cmd);
        String res = healthServiceProxy.sendDeviceCmd(deviceId, subCmd, JsonUtil.toJson(request));

        Response resp = JsonUtil.fromJson(res, Response.class);
        // A missing reply, an unsuccessful one, or one without data all fail with code 13.
        if (resp == null || !resp.isSuccess() || resp.getData() == null) {
            LogUtil.error(TAG, "sendDeviceCmd error");
            throw new WearKitException(13);
        }
        // The data field is turned back into text with toString and parsed a second time. A null
        // result also fails with code 13.
        MonitorResponse monitorRsp = JsonUtil.fromJson(resp.getData().toString(), MonitorResponse.class);
        if (monitorRsp == null) {
            LogUtil.error(TAG, "sendDeviceCmd convert json error");
            throw new WearKitException(13);
        }
        return monitorRsp;
    }
}
