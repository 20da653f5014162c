// Stand-in for the health app that serves the InterConnect binder, and for the watch paired with it
// (hosts that do not run here). Its service answers the base interface TallarenWear and, from mas
// version 2006003 on, revision 263 through getWearBinder(263); the version is the setting
// rtos.masVersion (a system property, default 2006003). The simulated watch keeps its link state,
// its installed apps and the messages that reached them. Replies reach the resolvers later, on the
// main looper, as binder replies would.
package com.tallaren.interconnect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.tallaren.mas.TallarenMasExecutor;
import com.tallaren.mas.TallarenWear;
import com.tallaren.mas.TallarenWear263;
import com.tallaren.mas.WearEngineDeviceLinkStatusResolver;
import com.tallaren.mas.WearEngineHearBeatResolver;
import com.tallaren.mas.WearEngineMessageResolver;
import com.tallaren.mas.WearEngineProgressResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each onBind returns a new Wear, whose client key comes from its identity hash; its Wear263
 * instead keys listeners by the client string the caller passes, and both share this service's
 * watch and listener maps. Every answer goes through reply, which packs the code and one key into
 * JSON and calls onSuccess only for code 200. A message that parses as JSON with an "event" key
 * succeeds before the link is checked, so it is answered even while the watch is offline. In
 * Wear263, subscribeAuthMessage finds the fingerprint through the app that
 * registerHearBeatListener recorded for the client, so a client that has not registered that
 * listener first gets "".
 */
public class InterConnectService extends Service {
    /** The health app's package. */
    public static final String PACKAGE = "com.tallaren.health";

    /** The apps registered with the health app, each with the fingerprint it registered with. */
    private static final Map<String, String> REGISTERED =
            Collections.singletonMap("com.gzyunke.lianlian.opportos", "keepstrongrtosfp");

    private final Handler handler = new Handler(Looper.getMainLooper());

    // The simulated watch.
    private boolean watchConnected = true;
    private final Set<String> watchApps = new LinkedHashSet<>();
    /** The messages that reached the watch apps, in order. */
    public final List<String> received = new ArrayList<>();

    // Per client: its message and link listeners, and the app id it connected for.
    private final Map<String, WearEngineMessageResolver> messageListeners = new LinkedHashMap<>();
    private final Map<String, WearEngineDeviceLinkStatusResolver> linkListeners = new LinkedHashMap<>();
    private final Map<String, String> clientApps = new HashMap<>();

    private interface RemoteCall {
        void run() throws RemoteException;
    }

    static int masVersion() {
        return Integer.getInteger("rtos.masVersion", 2006003);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Wear();
    }

    /** The watch sends text to every listening client; answers how many listen. */
    public int watchSend(String text) {
        if (!watchConnected) {
            return 0;
        }
        for (WearEngineMessageResolver listener : new ArrayList<>(messageListeners.values())) {
            post(() -> listener.receive(text));
        }
        return messageListeners.size();
    }

    public void setWatchConnected(boolean connected) {
        if (connected == watchConnected) {
            return;
        }
        watchConnected = connected;
        for (WearEngineDeviceLinkStatusResolver listener : new ArrayList<>(linkListeners.values())) {
            post(() -> listener.onStatusChange(connected));
        }
    }

    public void setWatchAppInstalled(String app, boolean installed) {
        if (installed) {
            watchApps.add(app);
        } else {
            watchApps.remove(app);
        }
    }

    private void post(RemoteCall call) {
        handler.post(() -> {
            try {
                call.run();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    /** Answers resolver later: onSuccess for code 200, onFailed otherwise. */
    private void reply(WearEngineProgressResolver resolver, int code, String key, Object value) {
        String json;
        try {
            json = new JSONObject().put("code", code).put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> {
            if (code == 200) {
                resolver.onSuccess(json);
            } else {
                resolver.onFailed(json);
            }
        });
    }

    private boolean offline(WearEngineProgressResolver resolver) {
        if (!watchConnected) {
            reply(resolver, 503, "msg", "watch not connected");
        }
        return !watchConnected;
    }

    private void deviceInfo(WearEngineProgressResolver resolver) {
        if (offline(resolver)) {
            return;
        }
        try {
            JSONObject info = new JSONObject().put("name", "Simulated RTOS watch").put("model", "RTOS-SIM")
                    .put("connected", true).put("apps", new JSONArray(watchApps));
            reply(resolver, 200, "msg", info.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void appInstalled(String app, WearEngineProgressResolver resolver) {
        if (!offline(resolver)) {
            reply(resolver, 200, "values", watchApps.contains(app));
        }
    }

    private void launch(String app, WearEngineProgressResolver resolver) {
        if (offline(resolver)) {
            return;
        }
        if (watchApps.contains(app)) {
            reply(resolver, 200, "msg", "launched " + app);
        } else {
            reply(resolver, 404, "msg", app + " not installed");
        }
    }

    /** A message that carries an event is for the health app itself; the rest go to the watch app. */
    private void send(String app, String message, WearEngineProgressResolver resolver) {
        try {
            if (new JSONObject(message).has("event")) {
                reply(resolver, 200, "msg", "event received");
                return;
            }
        } catch (JSONException notAnEvent) {
            // plain text for the watch
        }
        if (offline(resolver)) {
            return;
        }
        if (!watchApps.contains(app)) {
            reply(resolver, 404, "msg", app + " not installed");
            return;
        }
        received.add(message);
        reply(resolver, 200, "msg", "delivered to " + app);
    }

    /** The base interface; each binder is one client. */
    private final class Wear extends TallarenWear.Stub {
        private final String client = "base-" + System.identityHashCode(this);
        private final Wear263 wear263 = new Wear263();

        @Override
        public int getMasVersion() {
            return masVersion();
        }

        @Override
        public IBinder getWearBinder(int type) {
            return type == 263 && masVersion() >= 2006003 ? wear263 : null;
        }

        @Override
        public boolean hasDeviceConnect() {
            return watchConnected;
        }

        @Override
        public void getDeviceInfo(WearEngineProgressResolver resolver) {
            deviceInfo(resolver);
        }

        @Override
        public void isWearAppInstalled(String appName, WearEngineProgressResolver resolver) {
            appInstalled(appName, resolver);
        }

        @Override
        public void launchApp(String appName, WearEngineProgressResolver resolver) {
            launch(appName, resolver);
        }

        @Override
        public void sendMessage(String nodeId, String msg, WearEngineProgressResolver resolver) {
            send(nodeId, msg, resolver);
        }

        @Override
        public void registerMessageListener(WearEngineMessageResolver resolver) {
            messageListeners.put(client, resolver);
        }

        @Override
        public void unregisterMessageListener() {
            messageListeners.remove(client);
        }

        @Override
        public void registerDeviceLinkStatusListener(WearEngineDeviceLinkStatusResolver resolver) {
            linkListeners.put(client, resolver);
        }

        @Override
        public void unregisterDeviceLinkStatusListener() {
            linkListeners.remove(client);
        }

        @Override
        public void registerHearBeatListener(WearEngineHearBeatResolver resolver) {
        }

        @Override
        public void unregisterHearBeatListener() {
        }

        @Override
        public void registerRpcLogListener(WearEngineMessageResolver resolver) {
        }

        // Not called by the project.
        @Override
        public void execLpc(String cmd, String args, WearEngineProgressResolver resolver) {
        }

        @Override
        public void installApp(ParcelFileDescriptor file, String name, WearEngineProgressResolver resolver) {
        }

        @Override
        public void sendFile(ParcelFileDescriptor file, String nodeId, String source, String target,
                             WearEngineProgressResolver resolver) {
        }

        @Override
        public void setMasWrapperFeature(TallarenMasExecutor executor) {
        }
    }

    /** Revision 263: every call names its client. */
    private final class Wear263 extends TallarenWear263.Stub {
        @Override
        public int getMasVersion() {
            return masVersion();
        }

        @Override
        public boolean hasDeviceConnect() {
            return watchConnected;
        }

        @Override
        public void getDeviceInfo(String client, WearEngineProgressResolver resolver) {
            deviceInfo(resolver);
        }

        @Override
        public void isWearAppInstalled(String client, String app, WearEngineProgressResolver resolver) {
            appInstalled(app, resolver);
        }

        @Override
        public void launchApp(String client, String app, WearEngineProgressResolver resolver) {
            launch(app, resolver);
        }

        @Override
        public void sendMessage(String client, String app, String message, WearEngineProgressResolver resolver) {
            send(app, message, resolver);
        }

        @Override
        public void registerMessageListener(String client, String tag, WearEngineMessageResolver resolver) {
            messageListeners.put(client, resolver);
        }

        @Override
        public void unregisterMessageListener(String client, String tag) {
            messageListeners.remove(client);
        }

        @Override
        public void registerDeviceLinkStatusListener(String client, WearEngineDeviceLinkStatusResolver resolver) {
            linkListeners.put(client, resolver);
        }

        @Override
        public void unregisterDeviceLinkStatusListener(String client) {
            linkListeners.remove(client);
        }

        @Override
        public void registerHearBeatListener(String client, String app, WearEngineHearBeatResolver resolver) {
            clientApps.put(client, app);
        }

        @Override
        public void unregisterHearBeatListener(String client, String app) {
            clientApps.remove(client);
        }

        /** Tells the client the fingerprint that its app registered with ("" for an unregistered app). */
        @Override
        public void subscribeAuthMessage(String client, String tag, WearEngineMessageResolver resolver) {
            String fingerprint = REGISTERED.getOrDefault(clientApps.get(client), "");
            post(() -> resolver.receive("{\"fingerprint\":" + JSONObject.quote(fingerprint) + "}"));
        }

        @Override
        public void registerRpcLogListener(WearEngineMessageResolver resolver) {
        }

        // Not called by the project.
        @Override
        public void execLpc(String cmd, String args, WearEngineProgressResolver resolver) {
        }

        @Override
        public void installApp(String client, ParcelFileDescriptor file, String name,
                               WearEngineProgressResolver resolver) {
        }

        @Override
        public void sendFile(ParcelFileDescriptor file, String nodeId, String source, String target,
                             WearEngineProgressResolver resolver) {
        }
    }
}
