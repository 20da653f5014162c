/*
 * Stand-in for Honor Health (com.hihonor.health): its wear kit service and the watch paired with
 * it. It answers the auth commands (group 1001) from the permissions it has granted the app, and
 * the monitor commands (group 1005) from the simulated watch's state, and pushes the watch's
 * changes to the callbacks registered for the items subscribed. Its health version is a setting:
 * the system property honor.health.version (default 2).
 */
package com.hihonor.health;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.fitness.wear.service.IHealthCallback;
import com.hihonor.mcs.fitness.wear.service.IHealthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HealthService extends Service {
    /** The paired watch. */
    public static final String WATCH_UUID = "honor-watch-0001";

    /** The watch's items, by the bits that the monitor commands use. */
    public static final int LOW_POWER = 0x01, WEAR = 0x02, SPORT = 0x04, SLEEP = 0x08,
        HEART_RATE_ALARM = 0x10, CHARGE = 0x40, POWER = 0x80, CONNECTION = 0x100;

    /** Permission names, by the value (1, 2, 3) that JumpActivity is asked with. */
    public static final String[] PERMISSIONS = {"device_manager", "notify", "wear_user_status"};

    /** The simulated watch: item bit to value. */
    public static final Map<Integer, Integer> watch = new ConcurrentHashMap<>();

    /** Permission names the user has granted the app. */
    public static final Set<String> granted = ConcurrentHashMap.newKeySet();

    /** What the user answers when asked for permissions. */
    public static volatile boolean userAgrees = true;

    private static final Map<String, Integer> subscriptions = new ConcurrentHashMap<>();

    private static final Map<String, IHealthCallback> callbacks = new ConcurrentHashMap<>();

    private static final Gson GSON = new Gson();

    /** A fresh watch: connected, not worn, idle, awake, not charging, 80% power; nothing granted. */
    public static void reset() {
        watch.clear();
        watch.put(CONNECTION, 1);
        watch.put(WEAR, 0);
        watch.put(SPORT, 0);
        watch.put(SLEEP, 0);
        watch.put(CHARGE, 0);
        watch.put(POWER, 80);
        granted.clear();
        userAgrees = true;
        subscriptions.clear();
        callbacks.clear();
    }

    /** The watch changes an item; apps subscribed to it are told. */
    public static void change(int item, int value) {
        watch.put(item, value);
        for (Map.Entry<String, Integer> entry : subscriptions.entrySet()) {
            IHealthCallback callback = callbacks.get(entry.getKey());
            if ((entry.getValue() & item) != 0 && callback != null) {
                try {
                    callback.onResult(0, value(item, value));
                } catch (RemoteException e) {
                    callbacks.remove(entry.getKey());
                }
            }
        }
    }

    private static String value(int item, int value) {
        JsonObject json = new JsonObject();
        json.addProperty("subItem", item);
        json.addProperty("value", value);
        return json.toString();
    }

    private static String reply(int code, String data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("data", data);
        return json.toString();
    }

    private final IHealthService.Stub binder = new IHealthService.Stub() {
        @Override
        public int getHealthVersion() {
            return Integer.getInteger("honor.health.version", 2);
        }

        @Override
        public String sendDeviceCmd(String deviceId, int command, String data, IHealthCallback callback)
            throws RemoteException {
            if (command / 100 == 1001) {
                return auth(command % 100, data, callback);
            }
            if (command / 100 != 1005 || !WATCH_UUID.equals(deviceId)) {
                return reply(1, null);
            }
            JsonObject request = JsonParser.parseString(data).getAsJsonObject();
            int item = request.has("subItem") ? request.get("subItem").getAsInt() : 0;
            switch (command % 100) {
                case 1: // subscribe: the app's whole set of items
                case 2: // the set left after an unsubscription
                    subscriptions.put(deviceId, item);
                    return reply(0, value(item, item));
                case 4: // query
                    if (watch.get(CONNECTION) == 1 && watch.containsKey(item)) {
                        return reply(0, value(item, watch.get(item)));
                    }
                    return reply(1, null);
                default:
                    return reply(1, null);
            }
        }

        @Override
        public int registerCallback(String deviceId, int command, String data, IHealthCallback callback) {
            if (command != 1005 * 100 + 5 || !WATCH_UUID.equals(deviceId) || callback == null) {
                return 1;
            }
            callbacks.put(deviceId, callback);
            return 0;
        }
    };

    private static String auth(int action, String data, IHealthCallback callback) throws RemoteException {
        List<String> names = data == null ? new ArrayList<String>()
            : GSON.<List<String>>fromJson(data, new TypeToken<List<String>>() { }.getType());
        switch (action) {
            case 1: // init the app's auth info
                return reply(0, null);
            case 2: // check one
            case 3: // check several
                List<Boolean> answer = new ArrayList<>();
                for (String name : names) {
                    answer.add(granted.contains(name));
                }
                return reply(0, GSON.toJson(answer));
            case 4: // ask the user, answer through the callback
                if (userAgrees) {
                    granted.addAll(names);
                }
                callback.onResult(userAgrees ? 0 : 1, userAgrees ? GSON.toJson(names) : null);
                return reply(0, null);
            default:
                return reply(1, null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
