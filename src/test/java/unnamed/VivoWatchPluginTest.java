/*
 * Drives VivoWatchPlugin over the vivowatch_kit channel against VivoHealthService, which
 * VivoHost.install makes current. setUp clears the DeviceRpcManager, ChannelCore and
 * RpcServiceManager singletons so that nothing built in an earlier test carries over. It then
 * attaches a fresh plugin whose messenger records each call toward Dart as "method arguments".
 * Most tests call init first, since registration is what gives the plugin its connection state.
 * The tests then change fields on health or raise watch events through VivoHost and check what the
 * channel answers and what reaches Dart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.vivo.health.VivoHealthService;
import com.vivo.health.deviceRpcSdk.ChannelCore;
import com.vivo.health.deviceRpcSdk.DeviceRpcManager;
import com.vivo.health.deviceRpcSdk.ProcessData;

import example.MainLoop;
import example.VivoHost;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoWatchPluginTest {
    private final List<String> dart = new CopyOnWriteArrayList<>();
    private BinaryMessenger messenger;
    private VivoHealthService health;

    @Before
    public void setUp() {
        DeviceRpcManager.instance = null;
        ChannelCore.instance = null;
        RpcServiceManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        VivoHost.install(app);
        health = VivoHealthService.current;
        // For example, a watch message "hi" is recorded as "didReceiveMessage hi".
        messenger = new BinaryMessenger((channel, call) -> dart.add(call.method + " " + call.arguments));
        new VivoWatchPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));
    }

    /** Sends a call as Dart does and answers its reply once it comes ("notImplemented" if so). */
    private Object call(String method, Object arguments) {
        RecordingResult result = new RecordingResult();
        messenger.send("vivowatch_kit", new MethodCall(method, arguments), result);
        assertTrue("no reply to " + method, MainLoop.pumpUntil(result::answered, 5000));
        return result.first();
    }

    /** Asks twice, the second time after the first call's refresh came back. */
    private Object connectedAfterRefresh() {
        // The first answer is discarded; the 300 ms pause lets the refresh started by that call
        // come back before the second call reads the cached value.
        call("isWatchConnected", null);
        MainLoop.pumpFor(300);
        return call("isWatchConnected", null);
    }

    @Test
    public void initRegistersAndTakesTheConnectionFromThePayload() {
        assertEquals("ok", call("init", null));
        assertEquals(true, call("isWatchConnected", null));
    }

    @Test
    public void initWithoutManifestMetaDataRegisters() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the application's meta-data must not stop init from registering and answering
        // "ok".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("ok", call("init", null));
    }

    @Test
    public void initWithoutAPayloadStillListens() {
        RecordingResult result = new RecordingResult();
        messenger.send("vivowatch_kit", new MethodCall("init", null), result);
        // vivo Health accepts the registration, the first request, with no data.
        ProcessData response = new ProcessData();
        response.type = 1;
        response.messageId = 1;
        ChannelCore.getInstance().onProcessData(response);
        assertEquals("ok", result.first());
        // The pause lets registration finish before the watch sends, so the message is expected to
        // reach Dart.
        MainLoop.pumpFor(300);
        VivoHost.watch("send", "hi");
        assertTrue(MainLoop.pumpUntil(() -> dart.contains("didReceiveMessage hi"), 5000));
    }

    @Test
    public void aRefusedRegistrationAnswersItsMessage() {
        health.thirdPartyAllowed = false;
        Object reply = call("init", null);
        // A refused registration answers with a message that names the app's package, and the
        // watch then reads as disconnected.
        assertEquals("vivo Health does not allow " + RuntimeEnvironment.getApplication().getPackageName()
                + " to reach the watch", reply);
        assertEquals(false, call("isWatchConnected", null));
    }

    @Test
    public void isWatchConnectedAnswersTheCachedValueAndRefreshesIt() {
        call("init", null);
        VivoHost.watch("disconnect", null);
        // The first call still returns the cached true from init; only after the refresh that it
        // triggered does false come back.
        assertEquals(true, call("isWatchConnected", null));
        MainLoop.pumpFor(300);
        assertEquals(false, call("isWatchConnected", null));
    }

    @Test
    public void aPayloadWithoutADeviceReadsAsDisconnected() throws Exception {
        call("init", null);
        health.paired = false;
        assertEquals(false, connectedAfterRefresh());
        health.paired = true;
        assertEquals(true, connectedAfterRefresh());
        health.paired = false;
        // A fresh init with an unpaired watch reads false at once, with no refresh, because init
        // takes the connection from its own payload.
        assertEquals("ok", call("init", null));
        assertEquals(false, call("isWatchConnected", null));
    }

    @Test
    public void getDeviceInfoAnswersTheDevicePayload() throws Exception {
        call("init", null);
        JSONObject info = new JSONObject((String) call("getDeviceInfo", null));
        assertTrue(info.getJSONObject("device").getBoolean("connected"));
    }

    @Test
    public void sendMsgReachesTheWatchAndAnswersTheCode() {
        call("init", null);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("msg", "{\"text\":\"hello\"}");
        arguments.put("cmd", "greet");
        assertEquals("0", call("sendMsg", arguments));
        // Only the msg value reaches the watch; the cmd entry does not appear in the inbox.
        assertEquals(List.of("{\"text\":\"hello\"}"), health.watchInbox);
    }

    @Test
    public void startWatchAppAnswersTheCode() {
        call("init", null);
        assertEquals("0", call("startWatchApp", null));
    }

    @Test
    public void watchDataReachesDidReceiveMessage() {
        call("init", null);
        VivoHost.watch("send", "hi");
        VivoHost.watch("disconnect", null);
        // Exactly two calls reach Dart: the message, and the device payload sent on disconnect,
        // both through didReceiveMessage.
        assertTrue(MainLoop.pumpUntil(() -> dart.size() == 2, 5000));
        assertTrue(dart.contains("didReceiveMessage hi"));
        assertTrue(dart.contains("didReceiveMessage " + health.devicePayload()));
    }

    @Test
    public void otherActionsAreDroppedAndOtherMethodsNotImplemented() {
        call("init", null);
        // Neither of these pushes may reach Dart; the 300 ms pause gives them time to arrive
        // before the list is checked empty.
        health.push(2, "ACTION_OTHER", "x");
        health.push(0, "ACTION_DEVICE_DYNAMIC", "y");
        MainLoop.pumpFor(300);
        assertEquals(List.of(), dart);
        // A method the plugin does not handle is answered with notImplemented, not with an error.
        assertEquals("notImplemented", call("ring", null));
    }
}
