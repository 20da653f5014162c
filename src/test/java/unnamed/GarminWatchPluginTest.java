/*
 * Drives GarminWatchPlugin end to end over its garmin_kit channel, with GarminHost putting Garmin
 * Connect's service and a watch in place and MainLoop pumping the main thread until an answer or a
 * call toward Dart shows up. setUp attaches a new plugin to a messenger that records every call
 * the plugin makes toward Dart, and tearDown detaches it. Tests script the watch through
 * GarminHost.watch (connect, disconnect, install, uninstall, send) and read answers and
 * didReceiveMessage calls; connection changes arrive as onDeviceConnectChanged maps, with state 2
 * on connect and 3 on disconnect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IInterface;

import com.garmin.android.apps.connectmobile.GarminConnectService;
import com.garmin.android.connectiq.IGarminConnect;
import com.garmin.android.connectiq.WirelessConnectIQ;
import com.garmin.watch.Watch;

import example.GarminHost;
import example.MainLoop;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GarminWatchPluginTest {
    /**
     * Copy-on-write because the plugin may add calls while awaitDart streams over the list.
     */
    private final List<MethodCall> dart = new CopyOnWriteArrayList<>();
    private Application app;
    private BinaryMessenger messenger;
    private FlutterPlugin.FlutterPluginBinding binding;
    private GarminWatchPlugin plugin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        messenger = new BinaryMessenger((channel, call) -> dart.add(call));
        binding = new FlutterPlugin.FlutterPluginBinding(app, messenger);
        plugin = new GarminWatchPlugin();
        plugin.onAttachedToEngine(binding);
    }

    @After
    public void tearDown() {
        plugin.onDetachedFromEngine(binding);
    }

    private RecordingResult send(String method, Object arguments) {
        RecordingResult reply = new RecordingResult();
        // Asserts that the messenger accepted the call; the reply is returned without waiting, so
        // callers can check an answer at once or poll for it.
        assertTrue(messenger.send("garmin_kit", new MethodCall(method, arguments), reply));
        return reply;
    }

    private Object call(String method, Object arguments) {
        RecordingResult reply = send(method, arguments);
        // Up to 5000 ms of main-loop pumping; a call that is never answered fails with its method
        // name.
        assertTrue(method + " answered", MainLoop.pumpUntil(reply::answered, 5000));
        return reply.first();
    }

    /** Waits for didReceiveMessage with the given argument. */
    private void awaitDart(Object arguments) {
        assertTrue("Dart got " + arguments, MainLoop.pumpUntil(() -> dart.stream().anyMatch(
                c -> c.method.equals("didReceiveMessage") && c.arguments.equals(arguments)), 5000));
    }

    private static Map<String, Object> status(Object deviceId, int state) {
        // deviceId goes as text, so numeric ids such as the simulator's 12345 are compared as
        // strings.
        return Map.of("cmd", "onDeviceConnectChanged", "deviceId", String.valueOf(deviceId), "state", state);
    }

    /** Inits the SDK and waits until the plugin holds the connected device and listens to it. */
    private void init(boolean simulator) {
        GarminHost.install(app);
        if (simulator) {
            // The link may still be coming back from an earlier test's disconnect: a status change
            // within 1000 ms of the first device load would be dropped by the plugin's throttle.
            SimulatorConnection.getInstance().setContext(app);
            assertTrue(MainLoop.pumpUntil(SimulatorConnection.getInstance()::isConnected, 3000));
        }
        // The boolean picks the simulator link over the wireless one.
        assertEquals("success", call("initSDK", simulator));
        awaitDart(status(simulator ? 12345 : Watch.ID, 2));
        MainLoop.pumpFor(300);
    }

    @Test
    public void initWirelessAnswersSuccessThenDeviceStatus() {
        // Before GarminHost.install, Garmin Connect is not on the device.
        assertEquals(false, call("isGarminConnectInstalled", null));
        init(false);
        assertEquals(true, call("isGarminConnectInstalled", null));
        GarminHost.watch("disconnect", null);
        awaitDart(status(Watch.ID, 3));
        GarminHost.watch("connect", null);
        // Drops init's own state-2 status so that awaitDart can only match the one the reconnect
        // sends.
        dart.clear();
        awaitDart(status(Watch.ID, 2));
    }

    /**
     * Uses send, not call: the engine's error is already answered when send returns.
     */
    @Test
    public void initWithAnArgumentOfAnotherTypeAnswersTheEngineError() {
        // the plugin's Boolean cast throws; the engine answers Dart with an error
        assertEquals(List.of("error error"), send("initSDK", "yes").answers);
    }

    @Test
    public void initWithoutGarminConnectAnswersGcmNotInstalled() {
        // Answered as text rather than as an error reply, which RecordingResult records in the
        // form "error CODE".
        assertEquals("error:GCM_NOT_INSTALLED", call("initSDK", false));
        assertEquals(false, call("isGarminConnectInstalled", null));
    }

    @Test
    public void initCalledTwiceBeforeReadyAnswersBoth() {
        GarminHost.install(app);
        RecordingResult first = send("initSDK", false);
        RecordingResult second = send("initSDK", false);
        assertTrue(MainLoop.pumpUntil(() -> first.answered() && second.answered(), 5000));
        // Extra pumping after both answers gives any duplicate time to arrive, so each list
        // holding one success proves exactly one answer per call.
        MainLoop.pumpFor(300);
        assertEquals(List.of("success"), first.answers);
        assertEquals(List.of("success"), second.answers);
    }

    @Test
    public void serviceLostBeforeListeningLeavesNothingUncaught() {
        GarminHost.install(app);
        // Garmin Connect's service goes away once the plugin has found the watch connected, before
        // it registers for the watch app's messages.
        IGarminConnect service = IGarminConnect.Stub.asInterface(
                Robolectric.setupService(GarminConnectService.class).onBind(null));
        AtomicBoolean lost = new AtomicBoolean();
        // Forwards every call to the real service but, on the first getDeviceStatus only, reports
        // the service disconnected right after answering, between finding the watch and listening
        // for its messages.
        IGarminConnect dying = (IGarminConnect) Proxy.newProxyInstance(IGarminConnect.class.getClassLoader(),
                new Class<?>[] {IGarminConnect.class}, (proxy, method, args) -> {
                    Object answer = method.invoke(service, args);
                    if (method.getName().equals("getDeviceStatus") && !lost.getAndSet(true)) {
                        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
                    }
                    return answer;
                });
        // Binding to Garmin Connect returns this binder, whose local interface is the proxy, so
        // the plugin uses the proxy as its service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WirelessConnectIQ.ACTION_BIND).setPackage(WirelessConnectIQ.GCM_PACKAGE),
                new ComponentName(WirelessConnectIQ.GCM_PACKAGE, GarminConnectService.class.getName()),
                new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        return dying;
                    }
                });
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records exceptions from any thread that would otherwise go uncaught; the earlier handler
        // is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            assertEquals("success", call("initSDK", false));
            // Lets the work that follows the lost service run before checking that nothing was
            // thrown.
            MainLoop.pumpFor(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void initSimulatorAnswersSuccessThenDeviceStatus() {
        init(true);
        // A second initSDK after the SDK is ready is answered with this pass text.
        assertEquals("success: sdk is already ready, pass", call("initSDK", true));
        GarminHost.watch("disconnect", null);
        awaitDart(status(12345, 3));
    }

    @Test
    public void isConnectAndDeviceInfo() {
        assertEquals(false, call("isConnect", null));
        init(false);
        assertEquals(true, call("isConnect", null));
        // Installs the watch app with version "7", which getDeviceInfo then reports.
        GarminHost.watch("install", "7");
        assertEquals("INSTALLED", call("isInstalled", null));
        Map<?, ?> info = (Map<?, ?>) call("getDeviceInfo", null);
        assertEquals(String.valueOf(Watch.ID), info.get("deviceId"));
        assertEquals(Watch.NAME, info.get("deviceName"));
        assertEquals("CONNECTED", info.get("status"));
        assertEquals("7", info.get("version"));
    }

    @Test
    public void isInstalledAnswersStatusThenItsCache() {
        init(false);
        assertEquals("INSTALLED", call("isInstalled", null));
        GarminHost.watch("uninstall", null);
        // The earlier isInstalled answer is cached: this one is answered before any pumping and
        // still says INSTALLED after the uninstall.
        RecordingResult cached = send("isInstalled", null);
        assertTrue(cached.answered());
        assertEquals("INSTALLED", cached.first());
    }

    @Test
    public void isInstalledAnswersNotInstall() {
        // Before init there is no connected device to ask.
        assertEquals("not install:device not connect", call("isInstalled", null));
        init(false);
        // No earlier isInstalled call here, so nothing is cached and the uninstall is seen; the
        // answer names the configured watch app id.
        GarminHost.watch("uninstall", null);
        assertEquals("not install:" + WatchAppConfig.getAppId(), call("isInstalled", null));
    }

    @Test
    public void isInstalledAfterShutdownAnswersSdkNotReady() {
        init(false);
        // Android tells the SDK that Garmin Connect's service died.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName("com.garmin.android.apps.connectmobile", "x"));
        // isInstalled then answers with a not-ready text instead of an install status.
        assertEquals("not install: sdk is not already", call("isInstalled", null));
    }

    @Test
    public void isInstalledTimesOutAndAnswersQueuedCallersTogether() {
        init(false);
        // The watch goes out of reach before the plugin hears of it: the SDK never answers.
        GarminHost.watch("disconnect", null);
        RecordingResult first = send("isInstalled", null);
        RecordingResult queued = send("isInstalled", null);
        // The timeout is longer than 4000 ms of pumping but no more than 7000 ms in all.
        MainLoop.pumpFor(4000);
        assertFalse(first.answered() || queued.answered());
        assertTrue(MainLoop.pumpUntil(() -> first.answered() && queued.answered(), 3000));
        // The queued caller gets the same timeout answer as the first, and both are answered
        // together.
        assertEquals("not install:timeout", first.first());
        assertEquals("not install:timeout", queued.first());
    }

    @Test
    public void isInstalledInSimulatorAnswersInstalled() {
        init(true);
        assertEquals("INSTALLED", call("isInstalled", null));
    }

    @Test
    public void sendMsgReachesWatch() {
        init(false);
        assertEquals("success", call("sendMsg", Map.of("cmd", "hello")));
        // The map reaches the watch as compact JSON.
        assertTrue(MainLoop.pumpUntil(() -> Watch.received.contains("{\"cmd\":\"hello\"}"), 3000));
    }

    @Test
    public void sendMsgRefusesWithoutDeviceAndPastSixteenKilobytes() {
        // Before init there is no device, so the message is refused.
        assertEquals("failed:device not connect", call("sendMsg", Map.of("cmd", "hello")));
        init(false);
        // {"cmd":"<16374 x>"} is 16384 bytes; one more is too large.
        String limit = String.join("", Collections.nCopies(16374, "x"));
        assertEquals("success", call("sendMsg", Map.of("cmd", limit)));
        // The too-large answer names the encoded size, 16385 bytes.
        assertEquals("FAILURE_MESSAGE_TOO_LARGE:16385", call("sendMsg", Map.of("cmd", limit + "x")));
    }

    @Test
    public void startWatchAppAnswersOpenStatus() {
        init(false);
        // startWatchApp answers with the watch's open status as its name.
        assertEquals("PROMPT_SHOWN_ON_DEVICE", call("startWatchApp", null));
        GarminHost.watch("uninstall", null);
        assertEquals("APP_IS_NOT_INSTALLED", call("startWatchApp", null));
    }

    @Test
    public void sendMsgAfterShutdownAnswersFailure() {
        init(false);
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName("com.garmin.android.apps.connectmobile", "x"));
        // The failure text is the exception's toString, class name then message, after "failed:".
        assertEquals("failed:unnamed.SdkStateException: Connect IQ is not initialized",
                call("sendMsg", Map.of("cmd", "hello")));
    }

    @Test
    public void startWatchAppWithoutDeviceOrAfterShutdownAnswersFailure() {
        assertEquals("failed:device not connect", call("startWatchApp", null));
        init(false);
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName("com.garmin.android.apps.connectmobile", "x"));
        assertEquals("failed:unnamed.SdkStateException: Connect IQ is not initialized", call("startWatchApp", null));
    }

    @Test
    public void messageFromWatchReachesDart() {
        init(false);
        GarminHost.watch("send", "{\"cmd\":\"fromWatch\",\"n\":1}");
        // A JSON whole number arrives in Dart as a long, 1L.
        awaitDart(Map.of("cmd", "fromWatch", "n", 1L));
    }

    @Test
    public void simulatorCarriesMessagesBothWays() {
        init(true);
        // The simulator link carries messages to the same Watch.received as the wireless link
        // does.
        assertEquals("success", call("sendMsg", Map.of("cmd", "toSimulator")));
        assertTrue(MainLoop.pumpUntil(() -> Watch.received.contains("{\"cmd\":\"toSimulator\"}"), 3000));
        GarminHost.watch("send", "{\"cmd\":\"fromSimulator\"}");
        awaitDart(Map.of("cmd", "fromSimulator"));
    }
}
