/*
 * Drives XiaomiWatchPlugin over the xiaomiwatch_kit channel against the service that XiaomiHost
 * installs. attach clears the WearableApiClient singleton and attaches a fresh plugin whose
 * messenger keeps only the arguments of didReceiveMessage calls. call waits up to 1000 ms without
 * asserting, so a missing reply comes back as null for the test's own assertion. initSdk checks
 * that initSDK answered "success" and then gives its follow-up work a second of main-loop time.
 * The tests then raise watch events through XiaomiHost and change its service fields to check
 * answers and the messages that reach Dart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.xms.wearable.WearableApiClient;
import com.xiaomi.xms.wearable.tasks.Task;

import example.MainLoop;
import example.XiaomiHost;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XiaomiWatchPluginTest {
    /**
     * These are compared as exact strings, so the spacing after the commas matters.
     */
    private static final String DISCONNECTED =
            "{\"cmd\":\"onDeviceConnectChanged\", \"deviceId\": \"xms-watch-01\",\"state\":3}";
    private static final String CONNECTED =
            "{\"cmd\":\"onDeviceConnectChanged\", \"deviceId\": \"xms-watch-01\",\"state\":2}";

    private final List<Object> toDart = Collections.synchronizedList(new ArrayList<>());
    private BinaryMessenger messenger;

    @Before
    public void attach() {
        WearableApiClient.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        XiaomiHost.install(app);
        messenger = new BinaryMessenger((channel, call) -> {
            if (call.method.equals("didReceiveMessage")) {
                toDart.add(call.arguments);
            }
        });
        new XiaomiWatchPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));
    }

    private Object call(String method, Object arguments) {
        RecordingResult result = new RecordingResult();
        messenger.send("xiaomiwatch_kit", new MethodCall(method, arguments), result);
        // There is no assertion here: a call that never answers returns null, and the caller's
        // assertEquals reports it.
        MainLoop.pumpUntil(result::answered, 1000);
        return result.first();
    }

    private void initSdk() {
        assertEquals("success", call("initSDK", null));
        MainLoop.pumpFor(1000);
    }

    @Test
    public void initSdkFindsTheWatchAndReportsIt() {
        initSdk();
        assertEquals(true, call("isConnect", null));
        Map<String, Object> info = new HashMap<>();
        info.put("deviceId", "xms-watch-01");
        info.put("deviceName", "Simulated Watch");
        assertEquals(info, call("getDeviceInfo", null));
    }

    @Test
    public void withoutAWatchThereIsNoNode() {
        // Set before initSDK, so the watch is never found: both info values are null and
        // isInstalled answers with its message.
        XiaomiHost.service.connected = false;
        initSdk();
        assertEquals(false, call("isConnect", null));
        Map<String, Object> info = new HashMap<>();
        info.put("deviceId", null);
        info.put("deviceName", null);
        assertEquals(info, call("getDeviceInfo", null));
        assertEquals("not install watch app", call("isInstalled", null));
    }

    @Test
    public void callsBeforeANodeIsFoundAnswerAtOnce() {
        // Without initSDK these calls answer at once with their failure strings instead of
        // waiting.
        assertEquals("launch app failed no device", call("startWatchApp", null));
        assertEquals("no device", call("sendMsg", "hi"));
    }

    @Test
    public void watchAppStatusIsQueriedWhileTheServiceBinds() {
        List<Object> answers = new ArrayList<>();
        Task<Object> status = WearableApiClient.getInstance(RuntimeEnvironment.getApplication())
                .getWatchAppStatus("xms-watch-01");
        // The success value or the failure exception is added to the same list, so the assertion
        // tells which of them came.
        status.addOnSuccessListener(answers::add).addOnFailureListener(answers::add);
        MainLoop.pumpUntil(() -> !answers.isEmpty(), 1000);
        assertEquals(Collections.singletonList(1), answers);
    }

    @Test
    public void messagesGoBothWays() {
        initSdk();
        assertEquals("success", call("sendMsg", "hi 你好"));
        assertEquals(Collections.singletonList("hi 你好"), XiaomiHost.service.received);
        XiaomiHost.watch("send", "你好 phone");
        assertTrue(MainLoop.pumpUntil(() -> toDart.contains("你好 phone"), 1000));
    }

    @Test
    public void connectionChangesReachDartOnceEach() {
        initSdk();
        XiaomiHost.watch("disconnect", null);
        // The second disconnect must not produce a second event: Dart sees exactly one
        // DISCONNECTED and then one CONNECTED.
        XiaomiHost.watch("disconnect", null);
        MainLoop.pumpFor(100);
        XiaomiHost.watch("connect", null);
        MainLoop.pumpFor(100);
        assertEquals(Arrays.asList(DISCONNECTED, CONNECTED), toDart);
    }

    @Test
    public void callsOnADisconnectedWatchAnswerTheFailure() {
        initSdk();
        XiaomiHost.watch("disconnect", null);
        assertEquals("device not connected", call("sendMsg", "hi"));
        assertEquals("device not connected", call("isInstalled", null));
    }

    @Test
    public void watchAppIsFoundAndLaunchedOnlyWhenInstalled() {
        initSdk();
        // isInstalled answers the strings "true" and "false", not booleans.
        assertEquals("true", call("isInstalled", null));
        assertEquals("success", call("startWatchApp", null));
        // The launch reaches the watch with the path "/privacy".
        assertEquals(Collections.singletonList("/privacy"), XiaomiHost.service.launches);
        XiaomiHost.watch("uninstall", null);
        assertEquals("false", call("isInstalled", null));
        assertEquals("launch app failed watch app not installed", call("startWatchApp", null));
    }

    @Test
    public void afterTheServiceDiesTheReconnectLoopFindsTheWatchAgain() {
        initSdk();
        XiaomiHost.watch("kill", null);
        // Right after the service dies the answer is false; the loop keeps calling for up to 6000
        // ms until a reconnect brings back true.
        assertEquals(false, call("isConnect", null));
        assertTrue(MainLoop.pumpUntil(() -> Boolean.TRUE.equals(call("isConnect", null)), 6000));
        XiaomiHost.watch("send", "back again");
        assertTrue(MainLoop.pumpUntil(() -> toDart.contains("back again"), 1000));
    }
}
