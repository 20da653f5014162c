/*
 * Drives the plugin's method channel as the engine would, once for each service version, against
 * the host RtosHost installs. Before each test the version property is set, the host is installed
 * and a new plugin is attached to a messenger that records every call toward Dart in toDart. send
 * dispatches one MethodCall and returns the list that the result fills when it answers, possibly
 * later. call then pumps the main loop until that answer arrives. connect runs init and waits for
 * the link, and the tests cover the plugin's answers with no connection, after the watch drops,
 * for sends, incoming messages, app launch, install checks, device info and package switching.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import example.MainLoop;
import example.RtosHost;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The oppo_rtos channel's jobs, driven as the engine drives them, on both service adapters. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OppoRtosPluginTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "mas {0}")
    public static List<Object[]> versions() {
        // Each test runs once per version, so both service adapters must give the same answers.
        return Arrays.asList(new Object[][] {{2006002}, {2006003}});
    }

    private final int version;
    /**
     * Synchronized because channel calls toward Dart may be recorded from threads other than the
     * one polling the list.
     */
    private final List<String> toDart = Collections.synchronizedList(new ArrayList<>());
    private BinaryMessenger messenger;

    public OppoRtosPluginTest(int version) {
        this.version = version;
    }

    @Before
    public void attach() {
        // Set before the host is installed and the plugin attached, so the plugin's client picks
        // the adapter for this version.
        System.setProperty("rtos.masVersion", String.valueOf(version));
        Application app = RuntimeEnvironment.getApplication();
        RtosHost.install(app);
        messenger = new BinaryMessenger((channel, call) -> toDart.add(call.method + ":" + call.arguments));
        new OppoRtosPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));
    }

    @After
    public void clearSetting() {
        System.clearProperty("rtos.masVersion");
    }

    /**
     * Static so InterConnectClientTest can reuse it; the returned list is empty until the result
     * answers, which may happen after this returns.
     */
    static List<Object> send(BinaryMessenger messenger, String method, Object arguments) {
        RecordingResult result = new RecordingResult();
        messenger.send("oppo_rtos", new MethodCall(method, arguments), result);
        return result.answers;
    }

    private Object call(String method, Object arguments) {
        List<Object> replies = send(messenger, method, arguments);
        // Fails the test if no answer arrives within 3000 ms of pumping, and otherwise returns the
        // first answer.
        assertTrue(method + " answers", MainLoop.pumpUntil(() -> !replies.isEmpty(), 3000));
        return replies.get(0);
    }

    /**
     * Takes alternating keys and values; an odd count throws at the last key, and no arguments
     * give an empty map.
     */
    private static Map<String, Object> args(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** init, then the connection's listeners (message at once, link status a second later). */
    private void connect() {
        // init answers synchronously with a JSON array of both health app packages.
        assertEquals(Arrays.asList("[\"com.tallaren.health\",\"" + RtosHost.SECOND_HEALTH_APP + "\"]"),
                send(messenger, "init", null));
        // Binding has only started, so the watch is not yet reported as connected.
        assertEquals(Arrays.asList(false), send(messenger, "isWatchConnected", null));
        awaitConnected();
    }

    private void awaitConnected() {
        assertTrue(MainLoop.pumpUntil(() -> Boolean.TRUE.equals(send(messenger, "isWatchConnected", null).get(0)), 3000));
        // 1200 ms leaves room past the one-second delay before the link-status listener is
        // registered.
        MainLoop.pumpFor(1200);
    }

    @Test
    public void initListsHealthAppsThenConnects() {
        connect();
        // An unknown method gets notImplemented and not an error.
        assertEquals("notImplemented", call("unknown", null));
    }

    @Test
    public void callsWithNoConnectionAnswerFailed() {
        for (String method : Arrays.asList("sendMsg", "getDeviceInfo", "startWatchApp")) {
            // init was never called, so every call fails the same way before reaching any service.
            assertEquals(method, "failed:connect is null", call(method, args("msg", "hi")));
        }
    }

    @Test
    public void callsThatTheServiceFailsAnswerFailed() {
        connect();
        // The service stays bound, but the simulated watch is gone, so calls fail with code 503
        // behind the "failed:" prefix.
        RtosHost.watch("disconnect", null);
        assertTrue(((String) call("getDeviceInfo", null)).startsWith("failed:{\"code\":503"));
        assertTrue(((String) call("startWatchApp", null)).startsWith("failed:{\"code\":503"));
    }

    @Test
    public void sendMsgAnswersTheServiceReplyOrTheError() throws Exception {
        connect();
        // The non-ASCII text must reach the watch unchanged, as the inbox check below shows.
        JSONObject reply = new JSONObject((String) call("sendMsg", args("msg", "hello 你好", "cmd", "greet")));
        assertEquals(200, reply.getInt("code"));
        // an event is for the health app, not the watch
        reply = new JSONObject((String) call("sendMsg", args("msg", "{\"event\":\"OnOpen\"}", "cmd", "event")));
        assertEquals(200, reply.getInt("code"));
        // The inbox holds only the greet message, because the event was not passed on to the
        // watch.
        assertEquals("rtos watch received [hello 你好]", RtosHost.watch("inbox", null));
        RtosHost.watch("disconnect", null);
        reply = new JSONObject((String) call("sendMsg", args("msg", "hello", "cmd", "greet")));
        // After the watch drops, sendMsg answers with the 503 JSON itself and no "failed:" prefix.
        assertEquals(503, reply.getInt("code"));
    }

    @Test
    public void watchMessageReachesDidReceiveMessage() {
        connect();
        // The one listener is the message listener that connect registered.
        assertEquals("rtos watch sent \"hi\" to 1 listener(s)", RtosHost.watch("send", "hi"));
        assertTrue(MainLoop.pumpUntil(() -> toDart.contains("didReceiveMessage:hi"), 3000));
    }

    @Test
    public void startWatchAppLaunchesIt() {
        connect();
        assertTrue(((String) call("startWatchApp", null)).contains("launched com.gzyunke.lianlian.opportos"));
    }

    @Test
    public void isInstalledOnlyForCode200WithValuesTrue() {
        connect();
        assertEquals(true, call("isInstalled", null));
        RtosHost.watch("uninstall", null);
        assertEquals(false, call("isInstalled", null));
        RtosHost.watch("install", null);
        RtosHost.watch("disconnect", null);
        // Reinstalling does not help once the watch is disconnected, because the failed query
        // answers false rather than an error.
        assertEquals(false, call("isInstalled", null));
    }

    @Test
    public void getDeviceInfoAnswersTheMsgField() throws Exception {
        connect();
        JSONObject info = new JSONObject((String) call("getDeviceInfo", null));
        // The answer is the reply's msg field, which is itself JSON describing the device.
        assertEquals("RTOS-SIM", info.getString("model"));
    }

    @Test
    public void changePkgSwitchesConnection() throws Exception {
        connect();
        // Asking for the package already in use answers without rebinding.
        assertEquals("same:pass", call("changePkg", args("pkg", "com.tallaren.health")));
        // as on Android, a package that is not installed cannot be bound
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName("com.other.health", InterConnectConstants.SERVICE_CLASS_NAME));
        // An unbindable package still answers ok, and the old connection is dropped anyway.
        assertEquals("ok", call("changePkg", args("pkg", "com.other.health")));
        MainLoop.pumpFor(200);
        // the old connection was dropped: its message listener is gone
        assertEquals("rtos watch sent \"hi\" to 0 listener(s)", RtosHost.watch("send", "hi"));
        // A call without a pkg argument answers with an "error:" string.
        assertTrue(((String) call("changePkg", args())).startsWith("error:"));
        // the second health app serves the same watch
        assertEquals("ok", call("changePkg", args("pkg", RtosHost.SECOND_HEALTH_APP)));
        // The second health app binds and connects again, after which sends and incoming messages
        // flow as before.
        awaitConnected();
        assertEquals(200, new JSONObject((String) call("sendMsg", args("msg", "via lite", "cmd", "greet"))).getInt("code"));
        assertEquals("rtos watch received [via lite]", RtosHost.watch("inbox", null));
        RtosHost.watch("send", "hi lite");
        assertTrue(MainLoop.pumpUntil(() -> toDart.contains("didReceiveMessage:hi lite"), 3000));
    }
}
