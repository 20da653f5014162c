/*
 * Tests the wear engine SDK's public clients (P2pClient, NodeClient, CapabilityClient), which are
 * taken from WearableUnit.INSTANCE after WESdk is initialised in setUp, against
 * WearEngineService's static watch state. await pumps the main loop until a Task completes and
 * then returns its result. fileListener writes each file-transfer callback as a text line into
 * transfers, and awaitTransfer waits until a given line appears. The later tests cover the failure
 * routes: a disconnected watch, a service that cannot be bound, a request that is never answered,
 * and a file that cannot be written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oplus.ocs.wearengine.WESdk;
import com.oplus.ocs.wearengine.WearableUnit;
import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable;
import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable;
import com.oplus.ocs.wearengine.bean.SendFileInfoParcelable;
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;
import com.oplus.ocs.wearengine.capabilityclient.CapabilityClient;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.common.utils.WESDKDeviceTypeUtil;
import com.oplus.ocs.wearengine.common.utils.WESDKThreadPool;
import com.oplus.ocs.wearengine.internal.capabilityclient.CapabilityManagerProxy;
import com.oplus.ocs.wearengine.nodeclient.Node;
import com.oplus.ocs.wearengine.nodeclient.NodeClient;
import com.oplus.ocs.wearengine.p2pclient.P2pClient;
import com.oplus.ocs.wearengine.service.WearEngineService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import example.MainLoop;
import example.OppoHost;
import kotlin.jvm.functions.Function2;

/** The wear engine SDK's public calls against the service stand-in, and the failure paths. */
@RunWith(RobolectricTestRunner.class)
public class OppoWearSdkTest {
    private Application app;
    /**
     * Lines look like "requested ID SIZE NAME", "completed ID ERRORCODE" or "progress ID N"; the
     * node test's Watcher also adds "connected".
     */
    private final List<String> transfers = new CopyOnWriteArrayList<>();
    private final P2pClient.OnFileTransferListener fileListener = new P2pClient.OnFileTransferListener() {
        @Override
        public void onProgressChanged(String fileId, int progress) {
            transfers.add("progress " + fileId + " " + progress);
        }

        @Override
        public void onTransferRequested(String fileId, long size, String name, String senderId) {
            transfers.add("requested " + fileId + " " + size + " " + name);
        }

        @Override
        public void onTransferCompleted(String fileId, String filePath, int errorCode) {
            transfers.add("completed " + fileId + " " + errorCode);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OppoHost.install(app);
        WESdk.INSTANCE.init(app);
        WearEngineService.connected = true;
        WearEngineService.received.clear();
    }

    /**
     * Fails the test if the task has not completed within 15000 ms, so getResult is only read from
     * a completed task.
     */
    private static <T> T await(Task<T> task) {
        assertTrue("task completes", MainLoop.pumpUntil(task::isComplete, 15000));
        return task.getResult();
    }

    private void awaitTransfer(String line) {
        assertTrue(line, MainLoop.pumpUntil(() -> transfers.contains(line), 5000));
    }

    @Test
    public void filesTravelBothWays() throws Exception {
        P2pClient p2p = WearableUnit.INSTANCE.getP2pClient();
        assertTrue(await(p2p.addFileTransferListener(fileListener)).isSuccess());
        File out = new File(app.getFilesDir(), "plan.txt");
        Files.write(out.toPath(), "run 5k".getBytes(StandardCharsets.UTF_8));
        // The returned task id is what ties the later "completed" line to this send; error code 0
        // marks success.
        SendFileInfoParcelable sent = await(p2p.sendFile(out.getPath(), "plan.txt", ""));
        awaitTransfer("completed " + sent.getTaskId() + " 0");
        assertEquals("run 5k", new String(WearEngineService.watchFiles.get("plan.txt"), StandardCharsets.UTF_8));

        // The size in the expected line is 5 because "10 km" is five bytes in UTF-8.
        String taskId = WearEngineService.watchOffersFile("log.txt", "10 km".getBytes(StandardCharsets.UTF_8));
        awaitTransfer("requested " + taskId + " 5 log.txt");
        // Nothing here creates the inbox folder, so the read at the end passes only if receiving
        // creates it.
        File in = new File(app.getFilesDir(), "inbox/log.txt");
        assertTrue(await(p2p.receiveFile(taskId, in.getPath())).isSuccess());
        awaitTransfer("completed " + taskId + " 0");
        assertEquals("10 km", new String(Files.readAllBytes(in.toPath()), StandardCharsets.UTF_8));

        String rejected = WearEngineService.watchOffersFile("a.txt", new byte[1]);
        assertTrue(await(p2p.rejectFile(rejected)).isSuccess());
        // Receiving a file that was already rejected completes with status code 202 rather than
        // failing the task.
        assertEquals(202, await(p2p.receiveFile(rejected, in.getPath())).getStatusCode());
        String cancelled = WearEngineService.watchOffersFile("b.txt", new byte[1]);
        assertTrue(await(p2p.cancelFile(cancelled)).isSuccess());
        // A cancelled offer reports completion with error code 202 through the listener.
        awaitTransfer("completed " + cancelled + " 202");
    }

    @Test
    public void removingOneFileListenerKeepsTheOthersCallbacks() {
        P2pClient p2p = WearableUnit.INSTANCE.getP2pClient();
        // This listener belongs to another test instance and writes into that instance's list.
        // Only fileListener can produce the awaited line, so the test proves that removing the
        // other listener left this one registered.
        P2pClient.OnFileTransferListener other = new OppoWearSdkTest().fileListener;
        await(p2p.addFileTransferListener(fileListener));
        await(p2p.addFileTransferListener(other));
        await(p2p.removeFileTransferListener(other));
        String taskId = WearEngineService.watchOffersFile("c.txt", new byte[1]);
        awaitTransfer("requested " + taskId + " 1 c.txt");
    }

    @Test
    public void removingOneNodeListenerKeepsTheOthersCallbacks() {
        class Watcher implements NodeClient.OnNodeChangedListener {
            @Override
            public void onPeerConnected(Node node) {
                transfers.add("connected");
            }

            @Override
            public void onPeerDisconnected(Node node) {
            }
        }
        NodeClient nodes = WearableUnit.INSTANCE.getNodeClient();
        Watcher other = new Watcher();
        // Both watchers write into the same transfers list, so "connected" can only come from the
        // one that was never removed.
        await(nodes.addListener(new Watcher()));
        await(nodes.addListener(other));
        await(nodes.removeListener(other));
        // Turning the connection off and back on produces the onPeerConnected call being waited
        // for.
        WearEngineService.setConnected(false);
        WearEngineService.setConnected(true);
        awaitTransfer("connected");
    }

    @Test
    public void receiveFileFailsWithTheExceptionOfItsCall() throws Exception {
        // "plain" is a regular file, so no x.txt can be created beneath it; the task must end
        // through its failure listener, not with a result.
        File notADirectory = new File(app.getFilesDir(), "plain");
        Files.write(notADirectory.toPath(), new byte[1]);
        Task<Status> task = WearableUnit.INSTANCE.getP2pClient().receiveFile("recv-0", new File(notADirectory, "x.txt").getPath());
        AtomicReference<Exception> failure = new AtomicReference<>();
        task.addOnFailureListener(failure::set);
        assertTrue(MainLoop.pumpUntil(() -> failure.get() != null, 5000));
    }

    @Test
    public void capabilityCallsAnswerFromTheWatch() {
        CapabilityClient client = WearableUnit.INSTANCE.getCapabilityClient();
        ServiceVersionParcelable version = await(client.getServiceVersion(false));
        assertEquals(WearEngineService.SERVICE_VERSION, version.getServiceVersion());
        assertEquals(WearEngineService.WATCH_SERVICE_VERSION, version.getWatchServiceVersion());
        assertEquals(WearEngineService.SERVICE_VERSION, await(client.getSelfServiceVersion()).getServiceVersion());
        // The URL reaches the watch as "open " followed by the URL.
        assertTrue(await(client.tryOpenUrl("https://example.org/plan", false)).isSuccess());
        assertTrue(WearEngineService.received.contains("open https://example.org/plan"));
        assertEquals(WearEngineService.MODEL, await(client.getDeviceModule()).getModel());
        assertEquals(80, await(client.getBatteryInfo()).getLevel());
        Node node = await(WearableUnit.INSTANCE.getNodeClient().getNode());
        assertEquals(WearEngineService.NODE_ID, node.getNodeId());
    }

    @Test
    public void failedCallsAnswerThroughTheirFallbacks() {
        // With the watch disconnected, each call still completes, and the failure is carried in
        // the result's status (code 6, message "watch not connected") instead of an exception.
        WearEngineService.connected = false;
        CapabilityClient client = WearableUnit.INSTANCE.getCapabilityClient();
        DeviceModuleParcelable module = await(client.getDeviceModule());
        assertEquals(6, module.getStatus().getStatusCode());
        BatteryInfoParcelable battery = await(client.getBatteryInfo());
        assertEquals("watch not connected", battery.getStatus().getStatusMessage());
        assertEquals(6, await(client.getServiceVersion(false)).getStatus().getStatusCode());
    }

    @Test
    public void missingServiceAnswersNeedSelfService() {
        // A proxy of its own, bound through an application context that has no wear engine service.
        CapabilityClient client = new CapabilityClientImpl(app, new CapabilityManagerProxy(new android.content.ContextWrapper(app) {
            @Override
            public boolean bindService(android.content.Intent service, android.content.ServiceConnection conn, int flags) {
                return false;
            }
        }));
        // When binding is refused, checkInstalled completes with status code 2030.
        assertEquals(2030, await(client.checkInstalled(false, "")).getStatusCode());
    }

    @Test
    public void unansweredRequestTimesOutThroughItsFallback() {
        CapabilityClientImpl client = (CapabilityClientImpl) WearableUnit.INSTANCE.getCapabilityClient();
        // The request is accepted but nothing ever answers it, so only the fallback can complete
        // the task.
        Function2<Object, Object, Object> takenButNeverAnswered = (context, requestId) -> Status.SUCCESS;
        Task<Status> task = client.enqueueTask(takenButNeverAnswered, CheckInstalledFallback.INSTANCE, true, 200L, null);
        // A completed task with code 15 shows that the fallback ended the wait, well within
        // await's 15000 ms.
        assertEquals(15, await(task).getStatusCode());
    }

    @Test
    public void deviceTypeChecksAndThreadPool() {
        WESDKDeviceTypeUtil util = WESDKDeviceTypeUtil.INSTANCE;
        // Model checks are exact: OWW205 counts for isWatch2 and OWW206 does not; a null model is
        // not a smart watch.
        assertTrue(util.isWatch2("OWW205"));
        assertFalse(util.isWatch2("OWW206"));
        assertTrue(util.isSmartWatch("OWW213"));
        assertFalse(util.isSmartWatch(null));
        assertTrue(util.isOnePlus("W501X"));
        // The state 104 passes isConnected but not isConnectedMain.
        assertTrue(util.isConnected(104));
        assertFalse(util.isConnectedMain(104));
        AtomicReference<String> thread = new AtomicReference<>();
        WESDKThreadPool.execute(() -> thread.set(Thread.currentThread().getName()));
        assertTrue(MainLoop.pumpUntil(() -> thread.get() != null, 5000));
        // The thread-name prefix shows the job ran on the pool's own thread, not on the test's
        // thread.
        assertTrue(thread.get().startsWith("WES-Thread#"));
    }
}
