/*
 * Drives OppoWatchPlugin over the oppowatch_connectivity method channel in the way a Flutter host
 * would. Before every test, setUp installs OppoHost, resets WearEngineService's static watch state
 * to a connected watch with the app installed, attaches a fresh plugin to a BinaryMessenger that
 * records every argument sent toward Dart, and waits for initSDK to answer. call sends one
 * MethodCall and returns the first reply that RecordingResult records. watch raises a watch-side
 * event through OppoHost and waits for the expected argument to reach Dart. Tests change
 * WearEngineService's fields between calls to check that each answer follows the watch state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oplus.ocs.wearengine.service.WearEngineService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.MainLoop;
import example.OppoHost;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

/** The oppowatch_connectivity channel's jobs, driven as the example host drives them. */
@RunWith(RobolectricTestRunner.class)
public class OppoWatchPluginTest {
    private static final String P2P = "oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE";
    private static final String DEVICE = "oplus.ocs.wearengine.permission.P2P_DEVICE_INFO";
    /**
     * Every argument the plugin sends toward Dart, kept in arrival order; nothing removes entries
     * except an explicit clear.
     */
    private final List<Object> toDart = new CopyOnWriteArrayList<>();
    private BinaryMessenger messenger;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        OppoHost.install(app);
        // WearEngineService keeps its watch state in static fields, so each test starts again from
        // a connected watch with the app installed, nothing granted and nothing received.
        WearEngineService.connected = true;
        WearEngineService.appInstalled = true;
        WearEngineService.granted.clear();
        WearEngineService.received.clear();
        messenger = new BinaryMessenger((channel, call) -> toDart.add(call.arguments));
        new OppoWatchPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));
        // Every test begins only after initSDK has answered, because call waits for the reply.
        call("initSDK", null);
    }

    private Object call(String method, Object arguments) {
        RecordingResult result = new RecordingResult();
        messenger.send("oppowatch_connectivity", new MethodCall(method, arguments), result);
        // A call with no reply within 15000 ms fails with the method's name in the message,
        // instead of returning null.
        assertTrue(method + " answers", MainLoop.pumpUntil(result::answered, 15000));
        return result.first();
    }

    private void watch(String verb, String text, Object expected) {
        OppoHost.watch(verb, text);
        // Matching uses equals on the recorded arguments, so an identical earlier event already in
        // toDart satisfies the wait at once.
        assertTrue(verb + " reaches Dart", MainLoop.pumpUntil(() -> toDart.contains(expected), 5000));
    }

    @Test
    public void peerConnectionReachesDartAndIsPeerConnectFollows() {
        // A disconnect arrives as state 3 and a connect as state 2, each inside a JSON string
        // whose cmd is onDeviceConnectChanged.
        watch("disconnect", null, "{\"cmd\":\"onDeviceConnectChanged\",\"state\":3}");
        watch("connect", null, "{\"cmd\":\"onDeviceConnectChanged\",\"state\":2}");
        assertEquals(true, call("isPeerConnect", null));
        // The state 3 string from the first disconnect is still in toDart, so without this clear
        // the next watch would pass before the new event arrives.
        toDart.clear();
        watch("disconnect", null, "{\"cmd\":\"onDeviceConnectChanged\",\"state\":3}");
        assertEquals(false, call("isPeerConnect", null));
    }

    @Test
    public void sendMsgReachesTheWatchOrAnswersTheStatusMessage() {
        // Text with non-ASCII characters must reach the watch unchanged, and a successful send
        // answers "ok".
        assertEquals("ok", call("sendMsg", "hello 你好"));
        assertTrue(WearEngineService.received.contains("hello 你好"));
        WearEngineService.connected = false;
        // A send while the watch is disconnected still answers with success, with the status
        // message as the value rather than a channel error.
        assertEquals("watch not connected", call("sendMsg", "lost"));
    }

    @Test
    public void watchMessageReachesDartAsString() {
        watch("send", "你好 phone", "你好 phone");
        // An empty message must also reach Dart, as an empty string.
        watch("send", "", "");
    }

    @Test
    public void startWatchAppAnswersTryAwakensStatusMessage() {
        assertEquals("SUCCESS", call("startWatchApp", null));
        // The first thing the watch receives starts with "awaken" followed by this action name.
        assertTrue(WearEngineService.received.get(0).startsWith("awaken com.gzyunke.lianlian.oppowatch.AWAKEN"));
        OppoHost.watch("uninstall", null);
        assertEquals("watch app not installed", call("startWatchApp", null));
    }

    @Test
    public void isInstalledFollowsTheWatchApp() {
        assertEquals(true, call("isInstalled", null));
        OppoHost.watch("uninstall", null);
        assertEquals(false, call("isInstalled", null));
    }

    @Test
    public void getWatchAppInfoAnswersVersionOrEmpty() {
        assertEquals("1.0.3+103", call("getWatchAppInfo", null));
        OppoHost.watch("uninstall", null);
        // Once the app is uninstalled the answer is an empty string, not null or an error.
        assertEquals("", call("getWatchAppInfo", null));
    }

    @Test
    public void getDeviceInfoListsOnlyConnectedDevices() {
        List<?> devices = (List<?>) call("getDeviceInfo", null);
        assertEquals(1, devices.size());
        assertEquals(WearEngineService.MODEL, ((Map<?, ?>) devices.get(0)).get("model"));
        WearEngineService.connected = false;
        // A disconnected watch gives an empty list, not an error.
        assertEquals(Collections.emptyList(), call("getDeviceInfo", null));
    }

    @Test
    public void requestPermissionAsksOnlyWhenNoneIsGranted() {
        // With nothing granted, the call answers false and then asks for permissions; both are
        // granted later, so the test waits for the set to reach size 2.
        assertEquals(false, call("requestPermission", null));
        assertTrue(MainLoop.pumpUntil(() -> WearEngineService.granted.size() == 2, 5000));
        WearEngineService.granted.remove(DEVICE);
        assertEquals(true, call("requestPermission", null));
        // With P2P still granted the call answers true. The 500 ms pause gives any new request
        // time to land, and DEVICE must still be missing afterwards.
        MainLoop.pumpFor(500);
        assertFalse(WearEngineService.granted.contains(DEVICE));
        assertTrue(WearEngineService.granted.contains(P2P));
    }
}
