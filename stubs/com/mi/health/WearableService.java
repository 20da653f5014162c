// Stand-in for Xiaomi's wear service in the vendor's health app (com.mi.health, bound with action
// com.xiaomi.wearable.XMS_WEARABLE_SERVICE), with the one watch paired to it simulated: connected
// or not, its watch app installed or not, the rights the user granted this app, and messages both
// ways. The example host and the tests make it reachable (example.XiaomiHost) and act as the watch.
package com.mi.health;

import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.xms.wearable.IClientCallback;
import com.xiaomi.xms.wearable.IWearableInterface;
import com.xiaomi.xms.wearable.Status;
import com.xiaomi.xms.wearable.appstatus.IWatchAppStatusCallback;
import com.xiaomi.xms.wearable.appstatus.IWatchAppStatusResult;
import com.xiaomi.xms.wearable.auth.IPermissionCallback;
import com.xiaomi.xms.wearable.auth.IPermissionCheckCallback;
import com.xiaomi.xms.wearable.auth.IPermissionsCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.IDataCallback;
import com.xiaomi.xms.wearable.node.IDataListener;
import com.xiaomi.xms.wearable.node.INodeCallback;
import com.xiaomi.xms.wearable.node.IWearAppInstalledCallback;
import com.xiaomi.xms.wearable.node.IWearAppLaunchedCallback;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WearableService extends IWearableInterface.Stub {

    private static final Status OK = new Status(Status.SUCCESS, null);

    /** The paired watch. */
    public final Node watch = new Node("xms-watch-01", "Simulated Watch");
    public boolean connected = true;
    public boolean appInstalled = true;
    /** What the watch app received, and the paths it was launched with. */
    public final List<String> received = new ArrayList<>();
    public final List<String> launches = new ArrayList<>();
    public final List<NotificationData> notifications = new ArrayList<>();

    private final Set<String> granted = new HashSet<>();
    private boolean messageListener;
    private boolean statusListener;
    private IClientCallback client;
    private final Map<Integer, IDataListener> subscriptions = new HashMap<>();

    /** Why a call on nodeId can't be done now, or null when it can. */
    private Status refusal(String nodeId, Permission needed, boolean needsApp) {
        if (!watch.getId().equals(nodeId)) {
            return new Status(1, "node not found: " + nodeId);
        }
        if (!connected) {
            return new Status(2, "device not connected");
        }
        if (needed != null && !granted.contains(needed.getName())) {
            return new Status(3, "permission denied: " + needed.getName());
        }
        if (needsApp && !appInstalled) {
            return new Status(4, "watch app not installed");
        }
        return null;
    }

    private static Status orOk(Status refusal) {
        return refusal != null ? refusal : OK;
    }

    @Override
    public void registerClientCallback(IClientCallback callback) {
        client = callback;
    }

    @Override
    public int getApiLevel() {
        return 1;
    }

    @Override
    public void getWatchAppStatus(String nodeId, IWatchAppStatusResult callback) throws RemoteException {
        Status refusal = refusal(nodeId, null, false);
        if (refusal != null) {
            callback.onFailure(refusal);
        } else {
            callback.onResult(appInstalled ? 1 : 0);
        }
    }

    @Override
    public void registerWatchAppStatusListener(String nodeId, IWatchAppStatusCallback callback) throws RemoteException {
        Status refusal = refusal(nodeId, null, false);
        statusListener |= refusal == null;
        callback.onCallBack(orOk(refusal));
    }

    @Override
    public void unregisterWatchAppStatusListener(String nodeId, IWatchAppStatusCallback callback) throws RemoteException {
        statusListener = false;
        callback.onCallBack(OK);
    }

    @Override
    public void launchWearApp(String nodeId, String path, IWearAppLaunchedCallback callback) throws RemoteException {
        Status refusal = refusal(nodeId, Permission.DEVICE_MANAGER, true);
        if (refusal == null) {
            launches.add(path);
        }
        callback.onWearAppLaunched(orOk(refusal));
    }

    @Override
    public void checkPermission(String nodeId, Permission permission, IPermissionCheckCallback callback) throws RemoteException {
        Status refusal = refusal(nodeId, null, false);
        if (refusal != null) {
            callback.onFailure(refusal);
        } else {
            callback.onPermissionGranted(granted.contains(permission.getName()));
        }
    }

    @Override
    public void checkPermissions(String nodeId, Permission[] permissions, IPermissionsCheckCallback callback) throws RemoteException {
        Status refusal = refusal(nodeId, null, false);
        if (refusal != null) {
            callback.onFailure(refusal);
            return;
        }
        boolean[] answers = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            answers[i] = granted.contains(permissions[i].getName());
        }
        callback.onPermissionGranted(answers);
    }

    @Override
    public void isWearAppInstalled(String nodeId, IWearAppInstalledCallback callback) throws RemoteException {
        Status refusal = refusal(nodeId, null, false);
        if (refusal != null) {
            callback.onFailure(refusal);
        } else {
            callback.onWearAppInstalled(appInstalled);
        }
    }

    @Override
    public void registerMessageListener(String nodeId, IMessageCallback callback) throws RemoteException {
        Status refusal = refusal(nodeId, Permission.DEVICE_MANAGER, false);
        messageListener |= refusal == null;
        callback.onMessageSent(orOk(refusal));
    }

    @Override
    public void unregisterMessageListener(String nodeId, IMessageCallback callback) throws RemoteException {
        messageListener = false;
        callback.onMessageSent(OK);
    }

    @Override
    public void sendMessage(String nodeId, byte[] data, IMessageCallback callback) throws RemoteException {
        Status refusal = refusal(nodeId, Permission.DEVICE_MANAGER, true);
        if (refusal == null) {
            received.add(new String(data, StandardCharsets.UTF_8));
        }
        callback.onMessageSent(orOk(refusal));
    }

    @Override
    public void getConnectedNodes(INodeCallback callback) throws RemoteException {
        callback.onNodesConnected(connected ? Collections.singletonList(watch) : Collections.<Node>emptyList());
    }

    @Override
    public void sendNotification(String nodeId, NotificationData data, INotifyCallback callback) throws RemoteException {
        Status refusal = refusal(nodeId, Permission.NOTIFY, false);
        if (refusal == null) {
            notifications.add(data);
        }
        callback.onResult(orOk(refusal));
    }

    @Override
    public void query(String nodeId, DataItem dataItem, IDataCallback callback) throws RemoteException {
        if (!watch.getId().equals(nodeId) || dataItem.getType() != DataItem.ITEM_CONNECTION.getType()) {
            callback.onFailure(new Status(5, "no such data on " + nodeId));
        } else {
            callback.onResult(dataItem, connection());
        }
    }

    @Override
    public void subscribe(String nodeId, DataItem dataItem, IDataListener listener) {
        subscriptions.put(dataItem.getType(), listener);
    }

    @Override
    public void unsubscribe(String nodeId, DataItem dataItem) {
        subscriptions.remove(dataItem.getType());
    }

    /** The user allows every right asked for. */
    @Override
    public void requestPermissions(String nodeId, Permission[] permissions, IPermissionCallback callback) throws RemoteException {
        if (!watch.getId().equals(nodeId)) {
            callback.onFailure(new Status(1, "node not found: " + nodeId));
            return;
        }
        for (Permission permission : permissions) {
            granted.add(permission.getName());
        }
        callback.onPermissionGranted(permissions);
    }

    private Bundle connection() {
        Bundle data = new Bundle();
        data.putInt("connection_status", connected ? 1 : 0);
        return data;
    }

    // What the watch does (the example host's `watch xiaomi ...` lines).

    /** The watch app sends text; answers whether the phone app's listener got it. */
    public boolean watchSends(String text) throws RemoteException {
        if (!connected || !appInstalled || !messageListener || client == null) {
            return false;
        }
        client.onMessageReceived(watch.getId(), text.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The watch connects or disconnects; subscribers to the connection hear of it. */
    public void setConnected(boolean connected) throws RemoteException {
        this.connected = connected;
        IDataListener listener = subscriptions.get(DataItem.ITEM_CONNECTION.getType());
        if (listener != null) {
            listener.onDataChanged(watch.getId(), DataItem.ITEM_CONNECTION, connection());
        }
    }

    /** The watch app is installed or removed; a registered status listener hears of it. */
    public void setAppInstalled(boolean installed) throws RemoteException {
        appInstalled = installed;
        if (statusListener && client != null) {
            client.onWatchAppStatusChanged(watch.getId(), installed ? 1 : 0);
        }
    }

    /** The service's process dies: what its clients registered is gone; granted rights stay. */
    public void die() {
        client = null;
        messageListener = false;
        statusListener = false;
        subscriptions.clear();
    }
}
