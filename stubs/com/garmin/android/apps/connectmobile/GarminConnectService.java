// Stand-in for Garmin's phone app (Garmin Connect) and its Connect IQ service, which the WIRELESS
// mode of the SDK binds to (binder interface IGarminConnect). It reaches the watch (Watch), tells
// apps of the watch's connection by broadcast, and hands the watch app's messages to the apps that
// registered for that app.
package com.garmin.android.apps.connectmobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IAppInfoCallback;
import com.garmin.android.connectiq.IGarminConnect;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.watch.Watch;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GarminConnectService extends Service implements Watch.Link {
    private final Map<String, Set<String>> packagesByApp = new ConcurrentHashMap<>();

    private final IGarminConnect.Stub binder = new IGarminConnect.Stub() {
        @Override
        public List<IQDevice> getKnownDevices() {
            return Collections.singletonList(device());
        }

        @Override
        public String getDeviceStatus(IQDevice device) {
            return device.getDeviceIdentifier() == Watch.ID ? device().getStatus().name()
                    : IQDevice.Status.NOT_PAIRED.name();
        }

        @Override
        public void getApplicationInfo(String applicationId, IQDevice device,
                                       IAppInfoCallback callback) throws RemoteException {
            // The question goes to the watch: one out of reach never answers.
            if (!Watch.connected) {
                return;
            }
            boolean found = Watch.installed && Watch.appId.equals(new IQApp(applicationId).getApplicationId());
            callback.onApplicationInfo(applicationId,
                    found ? new IQApp(Watch.appId, IQApp.Status.INSTALLED, "watch app", Watch.version) : null);
        }

        @Override
        public String openApplication(IQDevice device, IQApp app) {
            if (!Watch.connected) {
                return ConnectIQ.OpenApplicationStatus.PROMPT_NOT_SHOWN_ON_DEVICE.name();
            }
            boolean found = Watch.installed && Watch.appId.equals(app.getApplicationId());
            return (found ? ConnectIQ.OpenApplicationStatus.PROMPT_SHOWN_ON_DEVICE
                    : ConnectIQ.OpenApplicationStatus.APP_IS_NOT_INSTALLED).name();
        }

        @Override
        public String sendMessage(IQDevice device, IQApp app, byte[] message) {
            return (Watch.receive(message) ? ConnectIQ.MessageStatus.SUCCESS
                    : ConnectIQ.MessageStatus.FAILURE_DEVICE_NOT_CONNECTED).name();
        }

        @Override
        public void registerApp(String packageName, String applicationId) {
            packagesByApp.computeIfAbsent(applicationId, id -> ConcurrentHashMap.newKeySet())
                    .add(packageName);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Watch.phone = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onConnected(boolean connected) {
        sendBroadcast(new Intent(ConnectIQ.ACTION_DEVICE_STATUS)
                .putExtra(ConnectIQ.EXTRA_DEVICE, device()));
    }

    @Override
    public void onMessage(byte[] message) {
        for (String packageName : packagesByApp.getOrDefault(Watch.appId, Collections.emptySet())) {
            sendBroadcast(new Intent(ConnectIQ.ACTION_MESSAGE).setPackage(packageName)
                    .putExtra(ConnectIQ.EXTRA_DEVICE, device())
                    .putExtra(ConnectIQ.EXTRA_APP_ID, Watch.appId)
                    .putExtra(ConnectIQ.EXTRA_PAYLOAD, message));
        }
    }

    private static IQDevice device() {
        IQDevice device = new IQDevice(Watch.ID, Watch.NAME);
        device.setStatus(Watch.connected ? IQDevice.Status.CONNECTED
                : IQDevice.Status.NOT_CONNECTED);
        return device;
    }
}
