// Stand-in for the Garmin watch, behind both Garmin's phone app (GarminConnectService, WIRELESS)
// and the Connect IQ simulator (Simulator, TETHERED): one paired device, its connection, the
// project's watch app (installed or not, with its version) and messages both ways, as JSON.
package com.garmin.watch;

import com.garmin.android.connectiq.IQApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Watch {
    public static final long ID = 3_000_000_001L;
    public static final String NAME = "Garmin watch";

    /** What the watch reaches: the phone app, the simulator. */
    public interface Link {
        void onConnected(boolean connected);

        void onMessage(byte[] message);
    }

    public static volatile Link phone;
    public static volatile Link simulator;
    public static volatile boolean connected = true;
    /** The watch app: its id (as IQApp writes it), whether it is installed, its version. */
    public static volatile String appId = "";
    public static volatile boolean installed = true;
    public static volatile int version = 1;
    /** The messages that the watch app got, as text. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private Watch() {
    }

    /** A connected watch with the app appId installed at version 1, and no messages. */
    public static void reset(String app) {
        phone = null;
        appId = new IQApp(app).getApplicationId();
        installed = true;
        version = 1;
        received.clear();
        setConnected(true);
    }

    public static void setConnected(boolean now) {
        connected = now;
        for (Link link : new Link[] {phone, simulator}) {
            if (link != null) {
                link.onConnected(now);
            }
        }
    }

    /** The watch app sends text: JSON as it stands, other text as a JSON string. */
    public static boolean send(String text) {
        if (!connected) {
            return false;
        }
        JsonElement json;
        try {
            json = JsonParser.parseString(text);
        } catch (JsonParseException e) {
            json = new JsonPrimitive(text);
        }
        byte[] message = json.toString().getBytes(StandardCharsets.UTF_8);
        for (Link link : new Link[] {phone, simulator}) {
            if (link != null) {
                link.onMessage(message);
            }
        }
        return true;
    }

    /** A message reaches the watch app; answers false when the watch is out of reach. */
    public static boolean receive(byte[] message) {
        if (!connected) {
            return false;
        }
        String text = new String(message, StandardCharsets.UTF_8);
        received.add(text);
        return true;
    }
}
