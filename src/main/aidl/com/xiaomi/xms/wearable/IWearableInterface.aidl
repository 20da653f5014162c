package com.xiaomi.xms.wearable;

import com.xiaomi.xms.wearable.IClientCallback;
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
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;

// The wear service's binder. The first String of each call is the node id that the Api was given.
interface IWearableInterface {
    void registerClientCallback(IClientCallback callback);
    int getApiLevel();
    void getWatchAppStatus(String nodeId, IWatchAppStatusResult callback);
    void registerWatchAppStatusListener(String nodeId, IWatchAppStatusCallback callback);
    void unregisterWatchAppStatusListener(String nodeId, IWatchAppStatusCallback callback);
    void launchWearApp(String nodeId, String path, IWearAppLaunchedCallback callback);
    void checkPermission(String nodeId, in Permission permission, IPermissionCheckCallback callback);
    void checkPermissions(String nodeId, in Permission[] permissions, IPermissionsCheckCallback callback);
    void isWearAppInstalled(String nodeId, IWearAppInstalledCallback callback);
    void registerMessageListener(String nodeId, IMessageCallback callback);
    void unregisterMessageListener(String nodeId, IMessageCallback callback);
    void sendMessage(String nodeId, in byte[] data, IMessageCallback callback);
    void getConnectedNodes(INodeCallback callback);
    void sendNotification(String nodeId, in NotificationData data, INotifyCallback callback);
    void query(String nodeId, in DataItem dataItem, IDataCallback callback);
    void subscribe(String nodeId, in DataItem dataItem, IDataListener listener);
    void unsubscribe(String nodeId, in DataItem dataItem);
    void requestPermissions(String nodeId, in Permission[] permissions, IPermissionCallback callback);
}
