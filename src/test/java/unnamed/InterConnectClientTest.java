/*
 * Checks InterConnectClient under Robolectric, mostly against the host that RtosHost installs. It
 * covers the failure answers given when no service is bound, how disconnect and reconnect change
 * the application's bound service connections, and how the adapter picked by the rtos.masVersion
 * property holds back sends until the auth message arrives. It also checks how losing the service
 * fails a request still waiting for its reply. Every callback is stored as a "kind:payload" string
 * in the shared seen list, so tests can assert on order and parse the JSON code back out. The
 * property is cleared after each test so it does not carry into the next one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.tallaren.interconnect.inter.InterConnectAdapter;

import example.MainLoop;
import example.RtosHost;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** InterConnectClient's own answers, the 263 adapter's auth check and the service going away. */
@RunWith(RobolectricTestRunner.class)
public class InterConnectClientTest {
    private static final String APP_ID = "com.gzyunke.lianlian.opportos";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because callbacks may be added from other threads while the test thread reads
     * the list inside pumpUntil conditions.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /** Records every callback as "kind:payload". */
    private class Recorder implements DataCallback, MessageCallback, ConnectStatusCallback, ConnectCallback {
        @Override
        public void onSuccess(JSONObject data) {
            seen.add("success:" + data);
        }

        @Override
        public void onFailed(JSONObject data) {
            seen.add("failed:" + data);
        }

        @Override
        public void onError(JSONObject data) {
            // Uses a different prefix from the String overload below, so a link-status error and a
            // connect error can be told apart in seen.
            seen.add("status error:" + data);
        }

        @Override
        public void onStatusChange(boolean connected) {
            seen.add("status:" + connected);
        }

        @Override
        public void onError(String error) {
            seen.add("error:" + error);
        }

        @Override
        public void onMessage(String message) {
            seen.add("message:" + message);
        }

        @Override
        public void onSuccess() {
            seen.add("connected");
        }
    }

    @After
    public void clearSetting() {
        // Runs even when a test fails, so a version set in one test never reaches a later test.
        System.clearProperty("rtos.masVersion");
    }

    /**
     * Drops everything up to and including the first colon and parses the rest as JSON, so
     * "failed:{"code":1}" yields 1. A line with no colon is parsed whole, and lines such as
     * "connected" or "status:true" throw because they carry no JSON.
     */
    private static int code(String seenLine) throws Exception {
        return new JSONObject(seenLine.substring(seenLine.indexOf(':') + 1)).getInt("code");
    }

    @Test
    public void initWithoutHealthAppFails() {
        // Calls toward Dart are dropped, since only the replies to init matter here.
        BinaryMessenger messenger = new BinaryMessenger((channel, call) -> { });
        new OppoRtosPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));
        // No host is installed in this test, so init finds no health app and fails at once.
        assertEquals(Arrays.asList("failed:no health app"), OppoRtosPluginTest.send(messenger, "init", null));
    }

    @Test
    public void callsWithNoServiceBoundAnswerNoConnect() throws Exception {
        // connect is never called, so every call below is answered synchronously and the six
        // entries are all in seen when the assertions run; disconnect adds nothing.
        InterConnectClient client = new InterConnectClient(app, "com.tallaren.health");
        Recorder recorder = new Recorder();
        client.sendMessage("hello", recorder);
        client.getDeviceInfo(recorder);
        client.isWearAppInstalled(APP_ID, recorder);
        client.launchApp(APP_ID, recorder);
        client.registerMessageListener(recorder);
        client.registerLinkStatusListener(recorder);
        client.disconnect();
        assertEquals(6, seen.size());
        // The four data calls answer through onFailed, while the two listeners answer through
        // onMessage and the JSON onError, and all six carry the same no-connect code.
        for (String line : seen.subList(0, 4)) {
            assertTrue(line, line.startsWith("failed:"));
        }
        assertTrue(seen.get(4).startsWith("message:"));
        assertTrue(seen.get(5).startsWith("status error:"));
        for (String line : seen) {
            assertEquals(ErrorCode.NO_CONNECT_WE, code(line));
        }
    }

    @Test
    public void disconnectBeforeTheServiceConnectsUnbindsAndAConnectBindsAgain() {
        RtosHost.install(app);
        InterConnectClient client = new InterConnectClient(app, "com.tallaren.health");
        client.connect(APP_ID, "keepstrongrtosfp", new Recorder());
        // Disconnecting before onServiceConnected must still unbind, leaving no connection that
        // could later report back.
        client.disconnect();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        client.connect(APP_ID, "keepstrongrtosfp", new Recorder());
        assertTrue(MainLoop.pumpUntil(() -> seen.contains("connected"), 3000));
        // After the second connect succeeds, exactly one connection is bound, not one left over
        // from the first attempt.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void adapter263SendsOnlyAfterTheAuthMessageCarriesItsFingerprint() throws Exception {
        // Set before the host is installed and the client connects, so this version's adapter is
        // the one in use.
        System.setProperty("rtos.masVersion", "2006004");
        RtosHost.install(app);
        InterConnectClient client = new InterConnectClient(app, "com.tallaren.health");
        Recorder recorder = new Recorder();
        client.connect(APP_ID, "keepstrongrtosfp", new ConnectCallback() {
            @Override
            public void onError(String msg) {
                seen.add("error:" + msg);
            }

            @Override
            public void onSuccess() {
                // the service's auth message has not come yet
                client.sendMessage("early", recorder);
            }
        });
        // Only the early send has answered at this point, because onSuccess of this anonymous
        // callback records nothing itself.
        assertTrue(MainLoop.pumpUntil(() -> seen.size() == 1, 3000));
        assertEquals(AuthStatus.AuthFailed.getCode(), code(seen.get(0)));
        client.sendMessage("hello", recorder);
        assertTrue(MainLoop.pumpUntil(() -> seen.size() == 2, 3000));
        // "success:" is 8 characters, so this checks the prefix regardless of the reply's JSON.
        assertEquals("success:", seen.get(1).substring(0, 8));

        // a fingerprint other than the registered one never passes
        InterConnectClient other = new InterConnectClient(app, "com.tallaren.health");
        other.connect(APP_ID, "otherfingerprint", recorder);
        assertTrue(MainLoop.pumpUntil(() -> seen.contains("connected"), 3000));
        // Gives the auth message time to arrive, so the failure below comes from the fingerprint
        // and not from timing.
        MainLoop.pumpFor(100);
        other.sendMessage("hello", recorder);
        // No pumping follows the send, so the rejection is answered synchronously.
        assertEquals(AuthStatus.AuthFailed.getCode(), code(seen.get(seen.size() - 1)));
    }

    @Test
    public void serviceDisconnectFailsPendingRequests() throws Exception {
        RtosHost.install(app);
        BinaryMessenger messenger = new BinaryMessenger((channel, call) -> { });
        new OppoRtosPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));
        OppoRtosPluginTest.send(messenger, "init", null);
        // Polls until init's connection reports the watch as connected, failing after 3000 ms.
        assertTrue(MainLoop.pumpUntil(
                () -> Boolean.TRUE.equals(OppoRtosPluginTest.send(messenger, "isWatchConnected", null).get(0)), 3000));
        MainLoop.pumpFor(100);
        Map<String, Object> args = new HashMap<>();
        args.put("msg", "hello");
        // an event sent with no callback, as the 263 adapter sends its OnOpen, is still pending too
        new InterConnectAdapter.WearEngineResolverAdapter(null) { };
        // The reply list stays empty while the request waits for the service's answer.
        List<Object> replies = OppoRtosPluginTest.send(messenger, "sendMsg", args);
        // the health app dies before it answers
        ComponentName service = new ComponentName("com.tallaren.health", InterConnectConstants.SERVICE_CLASS_NAME);
        // Simulates the health app dying by calling onServiceDisconnected directly on every
        // connection the application has bound.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(service);
        }
        // The pending request is failed synchronously by the disconnect, with exactly one reply
        // carrying code 500.
        assertEquals(1, replies.size());
        JSONObject reply = new JSONObject((String) replies.get(0));
        assertEquals(500, reply.getInt("code"));
        assertEquals("Wear engine service disconnect", reply.getString("msg"));
    }
}
