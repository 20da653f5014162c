/*
 * Keeps one client per process that binds to the wearable service and turns each service operation
 * into a Task completed from an AIDL callback. Most operations go through proxy, a dynamic proxy
 * over IWearableInterface. It starts a bind when needed, queues the call in pendingCalls while
 * binding, and otherwise forwards it to the bound service. onServiceConnected stores service,
 * notifies connection listeners, replays the queue, then registers a ClientCallback that pushes
 * incoming messages and status changes to messageListener and appStatusListener. getApiLevel,
 * checkPermission and checkPermissions call service directly instead and throw when it is unbound.
 */
package com.xiaomi.xms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.xiaomi.xms.wearable.appstatus.IWatchAppStatusCallback;
import com.xiaomi.xms.wearable.appstatus.IWatchAppStatusResult;
import com.xiaomi.xms.wearable.appstatus.WatchAppStatusListener;
import com.xiaomi.xms.wearable.auth.IPermissionCallback;
import com.xiaomi.xms.wearable.auth.IPermissionCheckCallback;
import com.xiaomi.xms.wearable.auth.IPermissionsCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.DataQueryResult;
import com.xiaomi.xms.wearable.node.DataSubscribeResult;
import com.xiaomi.xms.wearable.node.IDataCallback;
import com.xiaomi.xms.wearable.node.IDataListener;
import com.xiaomi.xms.wearable.node.INodeCallback;
import com.xiaomi.xms.wearable.node.IWearAppInstalledCallback;
import com.xiaomi.xms.wearable.node.IWearAppLaunchedCallback;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.OnDataChangedListener;
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;
import com.xiaomi.xms.wearable.service.OnServiceConnectionListener;
import com.xiaomi.xms.wearable.tasks.Task;
import com.xiaomi.xms.wearable.tasks.TaskRunnable;
import com.xiaomi.xms.wearable.tasks.Tasks;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WearableApiClient {

    /**
     * Application context taken in the constructor; used for resolving, binding and unbinding the
     * service.
     */
    public final Context context;

    /**
     * Set only by getInstance. ClientCallback reads listeners from this field, so pushes reach
     * only the client created here, not one built with the public constructor.
     */
    public static WearableApiClient instance;

    /**
     * The class lock stops two threads from creating two clients. Only the first caller's context
     * is used; later contexts are ignored.
     */
    public static WearableApiClient getInstance(Context context) {
        synchronized (WearableApiClient.class) {
            if (instance == null) {
                instance = new WearableApiClient(context);
            }
            return instance;
        }
    }

    /**
     * True from a bindService call that returned true until a connect, disconnect or binding-death
     * callback. It stays false when bindService returns false, so the next proxy call tries to
     * bind again.
     */
    public boolean isBinding;

    /**
     * Null while unbound. It is written in ServiceConnection callbacks and read by task code and
     * the proxy, hence volatile.
     */
    public volatile IWearableInterface service;

    /**
     * Replaced only by a successful registration callback and cleared only by a successful
     * unregister.
     */
    public volatile WatchAppStatusListener appStatusListener;

    /**
     * Same lifecycle as appStatusListener, for incoming messages.
     */
    public volatile OnMessageReceivedListener messageListener;

    /**
     * Drives the connection state: every callback resets isBinding, and connect and the proxy rely
     * on that to decide whether to bind again.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onBindingDied(ComponentName name) {
            // 绑定丢失了，先解绑再重新连接；排队的调用留到新的连接上执行
            context.unbindService(this);
            service = null;
            isBinding = false;
            // connect() only binds when service is null and isBinding is false, which is why both
            // were reset first.
            connect();
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            IWearableInterface connected;
            // A null binder leaves service null; the listeners are still notified and the queue is
            // still flushed.
            if (binder == null) {
                connected = null;
            } else {
                // queryLocalInterface returns the implementation itself when the service runs in
                // this process; otherwise asInterface wraps the binder in a remote proxy.
                IInterface localInterface = binder.queryLocalInterface("com.xiaomi.xms.wearable.IWearableInterface");
                connected = localInterface instanceof IWearableInterface ? (IWearableInterface) localInterface
                        : IWearableInterface.Stub.asInterface(binder);
            }
            // service must be set before the flush: a proxy call that queued under the lock before
            // this point is replayed, and any later call sees service set and is forwarded
            // directly.
            service = connected;
            isBinding = false;
            for (OnServiceConnectionListener listener : connectionListeners) {
                listener.onServiceConnected();
            }
            // Runs before registerClientCallback, so queued calls such as listener registrations
            // reach the service first.
            flushPendingCalls(WearableApiClient.this);
            try {
                // A new ClientCallback is registered on every connection, including reconnects
                // after onBindingDied.
                service.registerClientCallback(new ClientCallback());
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Unlike onBindingDied, this drops queued calls and does not reconnect. The next proxy
            // call rebinds because isBinding is now false.
            service = null;
            isBinding = false;
            synchronized (pendingCalls) {
                pendingCalls.clear();
            }
            for (OnServiceConnectionListener listener : connectionListeners) {
                listener.onServiceDisconnected();
            }
        }
    };

    /**
     * One listener per DataItem type, across all nodes. Subscribing the same type again replaces
     * the previous listener, whatever the nodeId.
     */
    public Map<Integer, OnDataChangedListener> dataListeners;

    /**
     * One stub shared by every subscription. Changes are routed to a listener by item type alone;
     * nodeId is passed through.
     */
    public IDataListener.Stub dataListener = new IDataListener.Stub() {
        @Override
        public void onDataChanged(String nodeId, DataItem dataItem, Bundle data) {
            if (dataListeners == null) {
                return;
            }

            // Looked up before the result is built, so a result is built even when no listener
            // exists for this type.
            OnDataChangedListener listener = dataListeners.get(dataItem.getType());

            DataSubscribeResult result = new DataSubscribeResult();

            // Each type reads its own key as an int, defaulting to 0 when absent. For example,
            // ITEM_WEARING with wearing_status 1 gives setWearingStatus(1). Other types, such as
            // battery, are delivered with an empty result.
            if (dataItem.getType() == DataItem.ITEM_CONNECTION.getType()) {
                result.setConnectedStatus(data.getInt("connection_status", 0));
            } else if (dataItem.getType() == DataItem.ITEM_CHARGING.getType()) {
                result.setChargingStatus(data.getInt("charging_status", 0));
            } else if (dataItem.getType() == DataItem.ITEM_SLEEP.getType()) {
                result.setSleepStatus(data.getInt("sleep_status", 0));
            } else if (dataItem.getType() == DataItem.ITEM_WEARING.getType()) {
                result.setWearingStatus(data.getInt("wearing_status", 0));
            }

            if (listener != null) {
                listener.onDataChanged(nodeId, dataItem, result);
            }
        }
    };

    /**
     * Calls made while binding, in arrival order. Its monitor also guards the proxy's recheck of
     * service and the flush, so the two cannot interleave.
     */
    public final LinkedList<AwaitCall> pendingCalls = new LinkedList<>();
    /**
     * Notified in list order on connect and disconnect, before the flush on connect.
     */
    public final ArrayList<OnServiceConnectionListener> connectionListeners = new ArrayList<>();

    /**
     * Built once in the constructor. Tasks that call through it get queuing while binding instead
     * of an error.
     */
    public final IWearableInterface proxy;

    public WearableApiClient(Context context) {
        this.context = context.getApplicationContext();
        // Synchronized because dataListener callbacks arrive on binder threads while subscribe and
        // unsubscribe tasks change the map.
        this.dataListeners = Collections.synchronizedMap(new ArrayMap<>());

        // Binding completes asynchronously, so service is still null here and early proxy calls
        // are queued.
        connect();

        proxy = (IWearableInterface) java.lang.reflect.Proxy.newProxyInstance(
                IWearableInterface.class.getClassLoader(),
                new Class[]{IWearableInterface.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                        // First call after a disconnect or a failed bind starts a new binding.
                        if (service == null && !isBinding) {
                            connect();
                        }

                        // A queued call returns null to its caller at once. Queuing only fits
                        // methods whose result comes back through a callback argument, not their
                        // return value.
                        if (service == null && isBinding) {
                            synchronized (pendingCalls) {
                                // Checked again under the lock, so a call never lands after the flush.
                                if (service == null) {
                                    pendingCalls.addLast(new AwaitCall(method, args));
                                    return null;
                                }
                            }
                        }
                        if (service != null) {
                            // Calls the real binder method; anything it throws arrives here
                            // wrapped by Method.invoke.
                            return method.invoke(service, args);
                        }
                        // Reached when bindService returned false, so service is null and
                        // isBinding is false: the call is dropped, and the next proxy call tries
                        // to bind again.
                        return null;
                    }
                });
    }

    /**
     * Replays queued calls in FIFO order while holding the queue lock, then empties the queue. A
     * call that throws is printed and the remaining calls still run.
     */
    public static void flushPendingCalls(WearableApiClient client) {
        synchronized (client.pendingCalls) {
            for (final AwaitCall call : client.pendingCalls) {
                try {
                    // Invokes the bound service directly rather than the proxy, so a replayed call
                    // is never queued again.
                    call.method.invoke(client.service, call.args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            client.pendingCalls.clear();
        }
    }

    /**
     * Does nothing while bound or binding, so repeated calls start at most one bind.
     */
    public final void connect() {
        if (service == null && !isBinding) {
            Intent intent = new Intent("com.xiaomi.wearable.XMS_WEARABLE_SERVICE");
            intent.setPackage("com.mi.health");
            // When no service matches the intent in the first package, the second package is used
            // without checking whether it resolves.
            if (context.getPackageManager().resolveService(intent, 0) == null) {
                intent.setPackage("com.xiaomi.wearable");
            }
            // Records whether bindService accepted the request; false leaves the client unbound
            // and able to retry.
            isBinding = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Reads the level synchronously from the bound service; it neither queues nor binds, and
     * throws when unbound.
     */
    public final Task getApiLevel() {
        return Tasks.call(new TaskRunnable<Integer>() {
            @Override
            public void execute() throws RemoteException {
                if (service != null) {
                    source.setResult(service.getApiLevel());
                } else {
                    throw new IllegalStateException("not bond");
                }
            }
        });
    }

    public final Task getWatchAppStatus(final String nodeId) {
        return Tasks.call(new TaskRunnable<Integer>() {
            @Override
            public void execute() throws RemoteException {
                // Status is only queried on API level 1 or higher. Lower levels fail the task
                // without a remote call. While unbound the query is queued without that check.
                if (service == null || proxy.getApiLevel() >= 1) {
                    // Runs through the proxy. While binding, it is queued and its callback
                    // completes the task after the connection.
                    proxy.getWatchAppStatus(nodeId, new IWatchAppStatusResult.Stub() {

                        @Override
                        public void onFailure(Status status) {
                            Exception exception = ExceptionUtil.convertStatusToException(status);
                            if (exception != null) {
                                source.setException(exception);
                            } else {
                                source.setException(new Exception("getConnectedNodes failed"));
                            }
                        }

                        @Override
                        public void onResult(int status) {
                            // The integer status from the service is passed through unchanged.
                            source.setResult(status);
                        }
                    });
                } else {
                    source.setException(new Exception("api level is too low"));
                }
            }
        });
    }

    /**
     * The listener is kept in the task and becomes appStatusListener only when the service reports
     * success.
     */
    public final Task registerWatchAppStatusListener(final String nodeId, final WatchAppStatusListener listener) {
        return Tasks.call(new RegisterWatchAppStatusListenerTask(this, nodeId, listener));
    }

    public final Task unregisterWatchAppStatusListener(final String nodeId) {
        return Tasks.call(new TaskRunnable<Void>() {
            @Override
            public void execute() throws RemoteException {
                // Checked client-wide, not per node, and without a remote call: a listener
                // registered for any node lets this proceed for nodeId.
                if (appStatusListener == null) {
                    source.setException(new IllegalStateException("you have not registered"));
                    return;
                }
                proxy.unregisterWatchAppStatusListener(nodeId, new IWatchAppStatusCallback.Stub() {

                    @Override
                    public void onCallBack(Status status) {
                        if (status.isSuccess()) {
                            source.setResult(null);
                            // Cleared only on success, so a failed unregister keeps the listener
                            // receiving status pushes.
                            appStatusListener = null;
                        } else {
                            Exception exception = ExceptionUtil.convertStatusToException(status);
                            if (exception != null) {
                                source.setException(exception);
                            } else {
                                source.setException(new Exception("unregisterWatchAppStatusListener failed"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Completes with null on a success status; otherwise with the converted exception, or a
     * generic one when conversion yields null.
     */
    public final Task launchWearApp(final String nodeId, final String path) {
        return Tasks.call(new TaskRunnable<Void>() {
            @Override
            public void execute() throws RemoteException {
                proxy.launchWearApp(nodeId, path, new IWearAppLaunchedCallback.Stub() {
                    @Override
                    public void onWearAppLaunched(Status status) {
                        if (status.isSuccess()) {
                            source.setResult(null);
                        } else {
                            Exception exception = ExceptionUtil.convertStatusToException(status);
                            if (exception != null) {
                                source.setException(exception);
                            } else {
                                source.setException(new Exception("launchWearApp failed"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Like getApiLevel, this uses service directly, so it fails instead of queuing while the
     * client is binding or unbound.
     */
    public final Task checkPermission(final String nodeId, final Permission permission) {
        return Tasks.call(new TaskRunnable<Boolean>() {
            @Override
            public void execute() throws RemoteException {
                if (service != null) {
                    service.checkPermission(nodeId, permission, new IPermissionCheckCallback.Stub() {
                        @Override
                        public void onPermissionGranted(boolean granted) {
                            source.setResult(granted);
                        }

                        @Override
                        public void onFailure(Status status) {
                            Exception exception = ExceptionUtil.convertStatusToException(status);
                            if (exception != null) {
                                source.setException(exception);
                            } else {
                                // The fallback message names the one permission that was checked.
                                source.setException(new Exception("checkPermission " + permission.getName() + " failed"));
                            }
                        }
                    });
                } else {
                    throw new IllegalStateException("not bond");
                }
            }
        });
    }

    /**
     * The boolean array from the service is set as the result exactly as received.
     */
    public final Task checkPermissions(String nodeId, Permission[] permissions) {
        return Tasks.call(new TaskRunnable<boolean[]>() {
            @Override
            public void execute() throws RemoteException {
                if (service != null) {
                    service.checkPermissions(nodeId, permissions, new IPermissionsCheckCallback.Stub() {
                        @Override
                        public void onPermissionGranted(boolean[] grantedPermissions) {
                            source.setResult(grantedPermissions);
                        }

                        @Override
                        public void onFailure(Status status) {
                            Exception exception = ExceptionUtil.convertStatusToException(status);
                            if (exception != null) {
                                source.setException(exception);
                            } else {
                                source.setException(new Exception("checkPermission " + permissions + " failed"));
                            }
                        }
                    });
                } else {
                    throw new IllegalStateException("not bond");
                }
            }
        });
    }

    /**
     * Routed through the proxy, so a call made while binding completes after the connection.
     */
    public final Task isWearAppInstalled(final String nodeId) {
        return Tasks.call(new TaskRunnable<Boolean>() {
            @Override
            public void execute() throws RemoteException {
                proxy.isWearAppInstalled(nodeId, new IWearAppInstalledCallback.Stub() {
                    @Override
                    public void onWearAppInstalled(boolean installed) {
                        source.setResult(installed);
                    }

                    @Override
                    public void onFailure(Status status) {
                        Exception exception = ExceptionUtil.convertStatusToException(status);
                        if (exception != null) {
                            source.setException(exception);
                        } else {
                            source.setException(new Exception("get isWearAppInstalled failed"));
                        }
                    }
                });
            }
        });
    }

    /**
     * As with the status listener, the given listener replaces messageListener only after the
     * service reports success.
     */
    public final Task registerMessageListener(String nodeId, OnMessageReceivedListener listener) {
        return Tasks.call(new RegisterMessageListenerTask(this, nodeId, listener));
    }

    public final Task unregisterMessageListener(final String nodeId) {
        return Tasks.call(new TaskRunnable<Void>() {
            @Override
            public void execute() throws RemoteException {
                // Like the status check, this checks for any registered message listener, not one
                // tied to nodeId.
                if (messageListener == null) {
                    source.setException(new IllegalStateException("you have not registered"));
                    return;
                }
                proxy.unregisterMessageListener(nodeId, new IMessageCallback.Stub() {
                    @Override
                    public void onMessageSent(Status status) {
                        if (status.isSuccess()) {
                            source.setResult(null);
                            // Cleared only on success; on failure incoming messages keep going to
                            // the old listener.
                            messageListener = null;
                        } else {
                            Exception exception = ExceptionUtil.convertStatusToException(status);
                            if (exception != null) {
                                source.setException(exception);
                            } else {
                                source.setException(new Exception("unregisterMessageListener failed"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * When the call is queued, AwaitCall holds the same data array, so changing it before the
     * flush changes what is sent.
     */
    public final Task sendMessage(String nodeId, byte[] data) {
        return Tasks.call(new TaskRunnable<Void>() {
            @Override
            public void execute() throws RemoteException {
                proxy.sendMessage(nodeId, data, new IMessageCallback.Stub() {
                    @Override
                    public void onMessageSent(Status status) {
                        if (status.isSuccess()) {
                            source.setResult(null);
                        } else {
                            Exception exception = ExceptionUtil.convertStatusToException(status);
                            if (exception != null) {
                                source.setException(exception);
                            } else {
                                source.setException(new Exception("sendMessage failed"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The node list from the callback becomes the task result as received.
     */
    public final Task getConnectedNodes() {
        return Tasks.call(new TaskRunnable<List<Node>>() {
            @Override
            public void execute() throws RemoteException {
                proxy.getConnectedNodes(new INodeCallback.Stub() {

                    @Override
                    public void onFailure(Status status) {
                        Exception exception = ExceptionUtil.convertStatusToException(status);
                        if (exception != null) {
                            source.setException(exception);
                        } else {
                            source.setException(new Exception("getConnectedNodes failed"));
                        }
                    }

                    @Override
                    public void onNodesConnected(List<Node> nodes) {
                        source.setResult(nodes);
                    }
                });
            }
        });
    }

    /**
     * Title and message are wrapped in a NotificationData per call. On success the task result is
     * the Status itself, not null.
     */
    public final Task sendNotification(final String nodeId, final String title, final String message) {
        return Tasks.call(new TaskRunnable<Status>() {
            @Override
            public void execute() throws RemoteException {
                NotificationData data = new NotificationData();
                data.setTitle(title);
                data.setMessage(message);
                proxy.sendNotification(nodeId, data, new INotifyCallback.Stub() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            source.setResult(status);
                        } else {
                            Exception exception = ExceptionUtil.convertStatusToException(status);
                            if (exception != null) {
                                source.setException(exception);
                            } else {
                                source.setException(new Exception("send Notification failed"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The callback's own dataItem argument shadows the requested one, so the result type follows
     * what the service returns.
     */
    public final Task queryData(String nodeId, DataItem dataItem) {
        return Tasks.call(new TaskRunnable<DataQueryResult>() {
            @Override
            public void execute() throws RemoteException {
                proxy.query(nodeId, dataItem, new IDataCallback.Stub() {

                    @Override
                    public void onFailure(Status status) {
                        Exception exception = ExceptionUtil.convertStatusToException(status);
                        if (exception != null) {
                            source.setException(exception);
                        } else {
                            source.setException(new Exception("query failed"));
                        }
                    }

                    @Override
                    public void onResult(DataItem dataItem, Bundle data) {
                        DataQueryResult result = new DataQueryResult();
                        if (dataItem.getType() == DataItem.ITEM_CONNECTION.getType()) {
                            // Connection is read as an int and counts as connected only for 1; a
                            // value of 2 or a missing key gives false.
                            result.isConnected = data.getInt("connection_status", 0) == 1;
                        } else if (dataItem.getType() == DataItem.ITEM_CHARGING.getType()) {
                            // The charging, sleep and wearing keys are read here as booleans,
                            // defaulting to false, while dataListener reads the same keys as ints.
                            result.isCharging = data.getBoolean("charging_status");
                        } else if (dataItem.getType() == DataItem.ITEM_SLEEP.getType()) {
                            result.isSleeping = data.getBoolean("sleep_status");
                        } else if (dataItem.getType() == DataItem.ITEM_WEARING.getType()) {
                            result.isWearing = data.getBoolean("wearing_status");
                        } else if (dataItem.getType() == DataItem.ITEM_BATTERY.getType()) {
                            // Battery is handled only in queries; a missing key gives 0.
                            result.battery = data.getInt("battery_status");
                        }
                        source.setResult(result);
                    }
                });
            }
        });
    }

    public final Task subscribeDataChanged(String nodeId, final DataItem dataItem, final OnDataChangedListener listener) {
        return Tasks.call(new TaskRunnable<Void>() {
            @Override
            public void execute() throws RemoteException {
                // If the call is queued, the proxy returns without error, so the listener is
                // stored and the task succeeds before the service has seen the subscription.
                proxy.subscribe(nodeId, dataItem, dataListener);
                // Stored after the remote call, so a subscribe that throws leaves no listener
                // behind.
                dataListeners.put(dataItem.getType(), listener);
                source.setResult(null);
            }
        });
    }

    public final Task unsubscribeDataChanged(String nodeId, final DataItem dataItem) {
        return Tasks.call(new TaskRunnable<Void>() {
            @Override
            public void execute() throws RemoteException {
                // Removed before the remote unsubscribe, so a change arriving meanwhile finds no
                // listener and is dropped.
                dataListeners.remove(dataItem.getType());
                proxy.unsubscribe(nodeId, dataItem);
                source.setResult(null);
            }
        });
    }

    public final Task requestPermissions(String nodeId, Permission[] permissions) {
        return Tasks.call(new TaskRunnable<Permission[]>() {
            @Override
            public void execute() throws RemoteException {
                proxy.requestPermissions(nodeId, permissions, new IPermissionCallback.Stub() {

                    @Override
                    public void onPermissionGranted(Permission[] grantedPermissions) {
                        // A null or empty array fails the task, while a partial grant succeeds
                        // with only the granted permissions.
                        if (grantedPermissions != null && grantedPermissions.length != 0) {
                            source.setResult(grantedPermissions);
                            return;
                        }
                        source.setException(new Exception("permission denied"));
                    }

                    @Override
                    public void onFailure(Status status) {
                        Exception exception = ExceptionUtil.convertStatusToException(status);
                        if (exception != null) {
                            source.setException(exception);
                        } else {
                            source.setException(new Exception("requestPermissions failed"));
                        }
                    }
                });
            }
        });
    }

    // A call made while the service was still binding; replayed once it connects.
    public static class AwaitCall {
        /**
         * A method of IWearableInterface, invoked on the bound service during the flush.
         */
        public final Method method;
        /**
         * The caller's argument array as passed, including any callback stubs that will complete
         * the task.
         */
        public final Object[] args;

        public AwaitCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }
    }

    /**
     * The client callback registered once the service connects: hands what the service pushes to the
     * listeners that the client holds at that moment.
     */
    static class ClientCallback extends IClientCallback.Stub {

        @Override
        public void onMessageReceived(String nodeId, byte[] data) {
            // The listener is read at delivery time, so a listener registered or cleared later
            // takes effect without re-registering this callback.
            if (WearableApiClient.instance.messageListener != null) {
                WearableApiClient.instance.messageListener.onMessageReceived(nodeId, data);
            }
        }

        @Override
        public void onWatchAppStatusChanged(String nodeId, int status) {
            // Same as messages: a null appStatusListener drops the change.
            if (WearableApiClient.instance.appStatusListener != null) {
                WearableApiClient.instance.appStatusListener.onStatusChanged(nodeId, status);
            }
        }
    }

    /** Registers the message listener; RegisterMessageCallback completes it. */
    static class RegisterMessageListenerTask extends TaskRunnable<Void> {

        /**
         * RegisterMessageCallback writes the listener into this client's messageListener on
         * success.
         */
        final WearableApiClient client;
        final String nodeId;
        final OnMessageReceivedListener listener;

        RegisterMessageListenerTask(WearableApiClient client, String nodeId, OnMessageReceivedListener listener) {
            this.client = client;
            this.nodeId = nodeId;
            this.listener = listener;
        }

        @Override
        public void execute() throws RemoteException {
            // Passes itself so the callback can reach source, client and listener. Routed through
            // the proxy, so it can be queued while binding.
            client.proxy.registerMessageListener(nodeId, new RegisterMessageCallback(this));
        }
    }

    /** Registers the watch app status listener; RegisterWatchAppStatusCallback completes it. */
    static class RegisterWatchAppStatusListenerTask extends TaskRunnable<Void> {

        /**
         * RegisterWatchAppStatusCallback stores listener into this client's appStatusListener on
         * success.
         */
        final WearableApiClient client;
        final String nodeId;
        final WatchAppStatusListener listener;

        RegisterWatchAppStatusListenerTask(WearableApiClient client, String nodeId, WatchAppStatusListener listener) {
            this.client = client;
            this.nodeId = nodeId;
            this.listener = listener;
        }

        @Override
        public void execute() throws RemoteException {
            // Mirrors the message task: queued while binding, completed by the callback.
            client.proxy.registerWatchAppStatusListener(nodeId, new RegisterWatchAppStatusCallback(this));
        }
    }
}
