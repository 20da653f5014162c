// Stand-in for vivo Health (com.vivo.health), the phone app that links third-party apps to a vivo
// watch, and for the watch that it simulates (paired and connected state, the apps installed on
// it, the messages that reach it). It serves the ProcessToServer binder: it takes each app's
// registration and requests, and sends its replies, and the watch's pushes to the registered apps,
// back as a broadcast to the app's package carrying a ProcessData.
package com.vivo.health;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.health.deviceRpcSdk.ProcessData;
import com.vivo.health.deviceRpcSdk.ProcessToServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoHealthService extends Service {

    public static final String ACTION_BIND = "com.vivo.health.deviceRpcSdk.ProcessToServer";
    static final String ACTION_TO_PROCESS = "action_rpc_to_process";
    public static final int CODE_OK = 0;
    public static final int CODE_REFUSED = 1;
    public static final int CODE_NOT_CONNECTED = 2;
    public static final int CODE_NO_APP = 3;
    public static final int CODE_UNKNOWN_ACTION = 4;

    /** The service that runs, once created. */
    public static VivoHealthService current;

    /** Whether the user lets third-party apps reach the watch; if not, registrations are refused. */
    public volatile boolean thirdPartyAllowed = true;
    public volatile boolean paired = true;
    public volatile boolean connected = true;
    public final Set<String> watchApps = new CopyOnWriteArraySet<>();
    /** What reached the watch through ACTION_DEVICE_BUSINESS_DATA. */
    public final List<String> watchInbox = new CopyOnWriteArrayList<>();
    private final Set<String> registeredApps = new CopyOnWriteArraySet<>();
    private final AtomicLong nextMessageId = new AtomicLong(1);

    private final ProcessToServer.ProcessToServerStub binder = new ProcessToServer.ProcessToServerStub() {
        @Override
        public void handleData(ProcessData processData) {
            if (processData != null) {
                answer(processData);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void answer(ProcessData request) {
        String pkg = request.originPkgName;
        // A request without data is taken as empty data.
        String text = request.data == null ? "" : new String(request.data, StandardCharsets.UTF_8);
        JSONObject json = json(text);
        int code = CODE_OK;
        String data = null;
        if ("ACTION_THIRD_REGIST".equals(request.action)) {
            if (thirdPartyAllowed && pkg != null && pkg.equals(json.optString("appname"))) {
                registeredApps.add(pkg);
                data = devicePayload();
            } else {
                registeredApps.remove(pkg);
                code = CODE_REFUSED;
                data = "vivo Health does not allow " + pkg + " to reach the watch";
            }
        } else if (!registeredApps.contains(pkg)) {
            code = CODE_REFUSED;
            data = pkg + " is not registered with vivo Health";
        } else if ("ACTION_DEVICE_INFO".equals(request.action)) {
            data = devicePayload();
        } else if ("ACTION_DEVICE_BUSINESS_DATA".equals(request.action)) {
            if (connected) {
                watchInbox.add(text);
            } else {
                code = CODE_NOT_CONNECTED;
            }
        } else if ("action_pull_up_watch".equals(request.action)) {
            if (!connected) {
                code = CODE_NOT_CONNECTED;
            } else if (!watchApps.contains(json.optString("package"))) {
                code = CODE_NO_APP;
            }
        } else {
            code = CODE_UNKNOWN_ACTION;
        }
        send(pkg, 1, code, request.action, request.messageId, data);
    }

    /** Pushes data from the watch to every registered app; type 0 is a request, 2 a notification. */
    public int push(int type, String action, String data) {
        for (String pkg : registeredApps) {
            send(pkg, type, CODE_OK, action, nextMessageId.getAndIncrement(), data);
        }
        return registeredApps.size();
    }

    /** What this app knows of the watch: no "device" while none is paired. */
    public String devicePayload() {
        JSONObject payload = new JSONObject();
        try {
            if (paired) {
                payload.put("device", new JSONObject().put("connected", connected).put("name", "Simulated vivo watch"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return payload.toString();
    }

    private void send(String pkg, int type, int code, String action, long messageId, String data) {
        ProcessData processData = new ProcessData();
        processData.type = type;
        processData.code = code;
        processData.originPkgName = "com.vivo.health";
        processData.action = action;
        processData.messageId = messageId;
        processData.modelVersion = 1;
        processData.data = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
        sendBroadcast(new Intent(ACTION_TO_PROCESS).setPackage(pkg).putExtra("processData", processData));
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
