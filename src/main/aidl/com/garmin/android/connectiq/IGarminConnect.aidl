// The binder interface of the Connect IQ service in Garmin's phone app (Garmin Connect), which the
// WIRELESS mode of the SDK binds to. Statuses travel as the names of IQDevice.Status,
// ConnectIQ.OpenApplicationStatus and ConnectIQ.MessageStatus.
package com.garmin.android.connectiq;

import com.garmin.android.connectiq.IAppInfoCallback;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;

interface IGarminConnect {
    /** The paired devices, each with its status set. */
    List<IQDevice> getKnownDevices();

    String getDeviceStatus(in IQDevice device);

    /** Asks the watch for an app; the answer comes later through callback (app null: not installed). */
    void getApplicationInfo(String applicationId, in IQDevice device, IAppInfoCallback callback);

    String openApplication(in IQDevice device, in IQApp app);

    String sendMessage(in IQDevice device, in IQApp app, in byte[] message);

    /** The app's messages from now on go to packageName as broadcasts (ConnectIQ.ACTION_MESSAGE). */
    void registerApp(String packageName, String applicationId);
}
