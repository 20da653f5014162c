// The answer of Garmin's phone app to IGarminConnect.getApplicationInfo.
package com.garmin.android.connectiq;

import com.garmin.android.connectiq.IQApp;

oneway interface IAppInfoCallback {
    void onApplicationInfo(String applicationId, in IQApp app);
}
