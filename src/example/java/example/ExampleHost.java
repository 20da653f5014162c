/*
 * Acts as the Flutter engine for the five watch plugins in one Robolectric test run. main passes
 * its argument through a system property into the JUnit test, and run installs every vendor host,
 * attaches the plugins with one shared binding, then reads command lines until the input ends.
 * Each line goes to handle, which either pumps the main loop, drives a simulated watch through
 * watch, or sends a method call through call and waits for its reply. Replies and calls back to
 * Dart print as they happen, so the output order follows the main loop.
 */
package example;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GarminWatchPlugin;
import unnamed.OppoRtosPlugin;
import unnamed.OppoWatchPlugin;
import unnamed.VivoWatchPlugin;
import unnamed.XiaomiWatchPlugin;

/**
 * Does the Flutter engine's part, and no more, for the five plugins under Robolectric: attaches
 * them with the application context and makes each vendor stand-in reachable, then reads lines
 * from the file named by its first argument, or from standard input:
 * <pre>
 *   CHANNEL METHOD [JSON argument]     e.g. garmin_kit sendMsg {"cmd":"hello"}
 *   watch VENDOR VERB [TEXT]           e.g. watch xiaomi send hello  (garmin, oppo, xiaomi, vivo, rtos)
 *   wait MS                            runs the main loop for MS milliseconds
 * </pre>
 * It prints every reply (success, error or notImplemented) with the time it took, and every call
 * that a plugin makes back to Dart. Lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * How long call waits for a first reply before saying none came; a later reply still prints
     * through the same Result.
     */
    static final long REPLY_WAIT_MS = 6000;
    /**
     * Extra main-loop time after each line, and once before detaching, so that work posted by a
     * reply or a watch action runs and prints before the next line.
     */
    static final long SETTLE_MS = 300;

    /**
     * JUnitCore runs the class under Robolectric, so the input path can't be passed as a
     * parameter; it travels in the example.input property that run reads, and an empty first
     * argument leaves standard input in use. The exit status is 1 when the run fails, for instance
     * when a line throws a checked exception that run does not catch.
     */
    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("example.input", args[0]);
        }
        boolean ok = new JUnitCore().run(ExampleHost.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The lambda prints every invokeMethod a plugin makes toward Dart, formatted by show so
        // strings appear quoted and byte arrays appear as their length.
        BinaryMessenger messenger = new BinaryMessenger(
                (channel, call) -> System.out.println("<< " + channel + " invokeMethod " + call.method + " " + show(call.arguments)));
        // The hosts are installed before any plugin attaches, so the packages, services and bind
        // answers they register already exist if a plugin looks for them while attaching.
        GarminHost.install(app);
        OppoHost.install(app);
        XiaomiHost.install(app);
        VivoHost.install(app);
        RtosHost.install(app);
        // All five plugins share this one binding, whose context is the wrapper from android
        // rather than the bare application.
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(android(app), messenger);
        FlutterPlugin[] plugins = {new GarminWatchPlugin(), new OppoWatchPlugin(), new XiaomiWatchPlugin(),
                new VivoWatchPlugin(), new OppoRtosPlugin()};
        for (FlutterPlugin plugin : plugins) {
            plugin.onAttachedToEngine(binding);
        }
        String input = System.getProperty("example.input");
        BufferedReader reader = new BufferedReader(
                input == null ? new InputStreamReader(System.in) : new FileReader(input));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // The limit of 3 keeps the JSON argument whole: `garmin_kit sendMsg {"a": 1}`
                // splits into garmin_kit, sendMsg and {"a": 1}, not four pieces.
                handle(messenger, line.split("\\s+", 3));
            } catch (RuntimeException e) {
                // What a plugin or a stand-in throws, now or later on the main thread, ends only its line.
                System.out.println("  ! " + e);
            }
        }
        // One more pump after the input ends lets replies that are still pending print before the
        // plugins detach.
        MainLoop.pumpFor(SETTLE_MS);
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
    }

    /**
     * The application context as Android gives it: bindService answers false when no service
     * resolves the intent, where Robolectric would connect it with a null name and binder.
     */
    static Context android(Application app) {
        return new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself means a plugin that asks for the application
                // context keeps the overridden bindService; returning the application would bypass
                // it.
                return this;
            }

            @Override
            public boolean bindService(Intent service, ServiceConnection connection, int flags) {
                // resolveService finds only services that a host registered with a component and
                // an intent filter, so an intent that no host registered fails here before
                // Robolectric binds anything.
                return getPackageManager().resolveService(service, 0) != null
                        && super.bindService(service, connection, flags);
            }
        };
    }

    /**
     * Picks the line's form by its first word. A "wait" with no number throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException; run catches
     * both for that line. "watch VENDOR" with no verb has only two parts, so it is sent as method
     * VENDOR on channel watch.
     */
    static void handle(BinaryMessenger messenger, String[] parts) throws Exception {
        if (parts[0].equals("wait")) {
            MainLoop.pumpFor(Long.parseLong(parts[1]));
        } else if (parts[0].equals("watch") && parts.length > 2) {
            // Splits again with limit 2 so TEXT keeps its spaces: for `watch xiaomi send hello
            // there`, verb[0] is send and verb[1] is "hello there"; with no text, null is passed.
            String[] verb = parts[2].split("\\s+", 2);
            System.out.println("  watch: " + watch(parts[1], verb[0], verb.length > 1 ? verb[1] : null));
            MainLoop.pumpFor(SETTLE_MS);
        } else if (parts.length >= 2) {
            call(messenger, parts[0], parts[1], parts.length > 2 ? parts[2] : null);
        } else {
            System.out.println("  ? expected: CHANNEL METHOD [JSON] | watch VENDOR VERB [TEXT] | wait MS");
        }
    }

    /**
     * An unknown vendor gets a message back instead of an exception, so the line still prints a
     * normal answer.
     */
    static String watch(String vendor, String verb, String text) {
        switch (vendor) {
            case "garmin": return GarminHost.watch(verb, text);
            case "oppo": return OppoHost.watch(verb, text);
            case "xiaomi": return XiaomiHost.watch(verb, text);
            case "vivo": return VivoHost.watch(verb, text);
            case "rtos": return RtosHost.watch(verb, text);
            default: return "no watch " + vendor + " (garmin, oppo, xiaomi, vivo, rtos)";
        }
    }

    /**
     * Converts the JSON argument, sends one MethodCall, then pumps the main loop until the Result
     * has been called at least once or REPLY_WAIT_MS passes. Timing starts after parsing, so the
     * printed milliseconds cover only sending and handling.
     */
    static void call(BinaryMessenger messenger, String channel, String method, String json) throws Exception {
        Object arguments = json == null ? null : fromJson(new JSONTokener(json).nextValue());
        long start = System.currentTimeMillis();
        // Atomic because the anonymous Result increments it while the pumpUntil lambda reads it,
        // and a plugin may answer from another thread.
        AtomicInteger replies = new AtomicInteger();
        String tag = "< " + channel + " " + method + " ";
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                reply("success " + show(value));
            }

            @Override
            public void error(String code, String message, Object details) {
                reply("error " + code + " " + message + (details == null ? "" : " " + show(details)));
            }

            @Override
            public void notImplemented() {
                reply("notImplemented");
            }

            private void reply(String what) {
                replies.incrementAndGet();
                System.out.println(tag + what + " (" + (System.currentTimeMillis() - start) + " ms)");
            }
        };
        // When send answers false, no Result will ever be called, so waiting would only use up
        // REPLY_WAIT_MS.
        if (!messenger.send(channel, new MethodCall(method, arguments), result)) {
            System.out.println(tag + "no plugin on this channel");
            return;
        }
        if (!MainLoop.pumpUntil(() -> replies.get() > 0, REPLY_WAIT_MS)) {
            System.out.println(tag + "no reply yet after " + REPLY_WAIT_MS + " ms (a later one is still printed)");
        }
        // Settle time even after a reply, so invokeMethod calls that a plugin posts right after
        // answering print under this line.
        MainLoop.pumpFor(SETTLE_MS);
    }

    /**
     * Turns org.json values into the Map, List and scalar forms a MethodCall carries: objects
     * become a LinkedHashMap in the order keys() gives, and arrays become an ArrayList, both
     * recursively. For {"a":[1,null]} the result is {a=[1, null]}, because JSONObject.NULL becomes
     * a real null.
     */
    static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Strings print JSON-quoted so that empty strings and whitespace stay visible, byte arrays
     * print only their length, and everything else uses String.valueOf, which prints null as null.
     */
    static String show(Object value) {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        if (value instanceof byte[]) {
            return "bytes[" + ((byte[]) value).length + "]";
        }
        return String.valueOf(value);
    }
}
