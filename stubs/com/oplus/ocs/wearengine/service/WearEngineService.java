// Stand-in for OPPO's wear engine service app on the phone, with the watch that it is paired to
// simulated inside it: one bound watch (connectionState 105 while connected), its model and
// versions, the watch app (installed or not, with its version), the app's two wear engine
// permissions, messages and files both ways, and peer connect/disconnect. The watch's state is one
// per process and is shared by every binder that onBind hands out; replies that the real service
// sends later through the app's listeners come from the stand-in's own thread.
package com.oplus.ocs.wearengine.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.oplus.ocs.wearengine.aidl.ICapabilityListener;
import com.oplus.ocs.wearengine.aidl.ICapabilityManager;
import com.oplus.ocs.wearengine.aidl.IFileTransferListener;
import com.oplus.ocs.wearengine.aidl.IMessageListener;
import com.oplus.ocs.wearengine.aidl.INodeListener;
import com.oplus.ocs.wearengine.aidl.INodeManager;
import com.oplus.ocs.wearengine.aidl.IP2pManager;
import com.oplus.ocs.wearengine.aidl.IPermissionManager;
import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable;
import com.oplus.ocs.wearengine.bean.DeviceInfoParcelable;
import com.oplus.ocs.wearengine.bean.DeviceListParcelable;
import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable;
import com.oplus.ocs.wearengine.bean.FileTransferPackageNameParcelable;
import com.oplus.ocs.wearengine.bean.MessageEventParcelable;
import com.oplus.ocs.wearengine.bean.NodeParcelable;
import com.oplus.ocs.wearengine.bean.PackageInfoParcelable;
import com.oplus.ocs.wearengine.bean.SendFileInfoParcelable;
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;
import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.permissionclient.PermissionInfo;
import com.oplus.ocs.wearengine.permissionclient.PermissionResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All watch state and all listener maps are static, so every binder that onBind returns shares one
 * simulated watch, and so do the static hooks setConnected, watchSends and watchOffersFile.
 * Listeners are keyed by the caller part of the package name (the text before any comma), so a
 * second registration from the same caller replaces the first. Callbacks run one at a time, in the
 * order they were queued, on a single daemon thread; one that throws has its stack trace printed
 * and is then dropped. onBind chooses the binder by the intent identifier "0" to "3" and returns
 * null for any other identifier.
 */
public class WearEngineService extends Service {
    public static final int SERVICE_VERSION = 1001;
    public static final int WATCH_SERVICE_VERSION = 1001;
    public static final String NODE_ID = "AA:BB:CC:DD:EE:FF";
    public static final String MODEL = "OWW213";

    // The simulated watch.
    public static volatile boolean connected = true;
    public static volatile boolean appInstalled = true;
    public static volatile String appVersionName = "1.0.3";
    public static volatile long appVersionCode = 103;
    public static volatile int batteryLevel = 80;
    public static final Set<String> granted = ConcurrentHashMap.newKeySet();
    /** Messages, opened actions and URLs that reached the watch, in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    /** Files on the watch by name. */
    public static final Map<String, byte[]> watchFiles = new ConcurrentHashMap<>();

    private static final Map<String, byte[]> offered = new ConcurrentHashMap<>();
    private static final Map<String, ICapabilityListener> capabilityListeners = new ConcurrentHashMap<>();
    private static final Map<String, INodeListener> nodeListeners = new ConcurrentHashMap<>();
    private static final Map<String, IMessageListener> messageListeners = new ConcurrentHashMap<>();
    private static final Map<String, IFileTransferListener> fileListeners = new ConcurrentHashMap<>();
    private static final AtomicInteger taskIds = new AtomicInteger();
    private static final ExecutorService replies = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WearEngineService");
        thread.setDaemon(true);
        return thread;
    });

    private interface Reply {
        void run() throws Exception;
    }

    private static void later(Reply reply) {
        replies.execute(() -> {
            try {
                reply.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** The calling app: packageName is "caller" or "caller,target". */
    private static String caller(String packageName) {
        int comma = packageName.indexOf(',');
        return comma < 0 ? packageName : packageName.substring(0, comma);
    }

    private static Status notConnected() {
        return new Status(CommonStatusCodes.NODE_DISCONNECTED, "watch not connected");
    }

    private static Status notInstalled() {
        return new Status(CommonStatusCodes.FAILED, "watch app not installed");
    }

    private static void ack(String packageName, int requestId, Status status) {
        ICapabilityListener listener = capabilityListeners.get(caller(packageName));
        if (listener != null) {
            later(() -> listener.onAck(requestId, status));
        }
    }

    // ----- what the watch does, driven by the example host and the tests -----

    public static void setConnected(boolean isConnected) {
        connected = isConnected;
        for (INodeListener listener : nodeListeners.values()) {
            later(() -> {
                if (isConnected) {
                    listener.onPeerConnected(new NodeParcelable(NODE_ID, Status.SUCCESS));
                } else {
                    listener.onPeerDisconnected(new NodeParcelable(NODE_ID, notConnected()));
                }
            });
        }
    }

    /** The watch app sends text; answers how many apps listen. */
    public static int watchSends(String text) {
        MessageEventParcelable message = new MessageEventParcelable(text.getBytes(StandardCharsets.UTF_8), Status.SUCCESS);
        for (IMessageListener listener : messageListeners.values()) {
            later(() -> listener.onMessageReceived(message));
        }
        return messageListeners.size();
    }

    /** The watch offers a file; answers its task id. */
    public static String watchOffersFile(String name, byte[] content) {
        String taskId = "recv-" + taskIds.incrementAndGet();
        offered.put(taskId, content);
        for (IFileTransferListener listener : fileListeners.values()) {
            later(() -> listener.onTransferRequested(taskId, content.length, name, NODE_ID));
        }
        return taskId;
    }

    // ----- the service -----

    @Override
    public IBinder onBind(Intent intent) {
        switch (String.valueOf(intent.getIdentifier())) {
            case "0": return capabilityManager;
            case "1": return nodeManager;
            case "2": return p2pManager;
            case "3": return permissionManager;
            default: return null;
        }
    }

    private final ICapabilityManager.Stub capabilityManager = new ICapabilityManager.Stub() {
        @Override
        public Status addListener(String packageName, ICapabilityListener listener) {
            capabilityListeners.put(caller(packageName), listener);
            return Status.SUCCESS;
        }

        @Override
        public Status removeListener(String packageName, ICapabilityListener listener) {
            capabilityListeners.remove(caller(packageName));
            return Status.SUCCESS;
        }

        @Override
        public Status checkInstalled(String packageName, int requestId, boolean showTips) {
            if (!connected) {
                return notConnected();
            }
            ack(packageName, requestId, appInstalled ? Status.SUCCESS : notInstalled());
            return Status.SUCCESS;
        }

        @Override
        public BatteryInfoParcelable getBatteryInfo(String packageName, int requestId) {
            return connected ? new BatteryInfoParcelable(batteryLevel) : new BatteryInfoParcelable(notConnected());
        }

        @Override
        public DeviceListParcelable getBindDeviceList(String packageName, int requestId) {
            List<DeviceInfoParcelable> devices = new ArrayList<>();
            devices.add(new DeviceInfoParcelable(connected ? 105 : 100, "Watch " + MODEL, NODE_ID, "1.0.0",
                    "1.0.0.1", MODEL, "SN" + MODEL + "0001"));
            return new DeviceListParcelable(devices);
        }

        @Override
        public DeviceModuleParcelable getDeviceModule(String packageName, int requestId) {
            return connected ? new DeviceModuleParcelable(MODEL) : new DeviceModuleParcelable(notConnected());
        }

        @Override
        public Status getPackageInfo(String packageName, int requestId, boolean showTips) {
            if (!connected) {
                return notConnected();
            }
            ICapabilityListener listener = capabilityListeners.get(caller(packageName));
            PackageInfoParcelable info = appInstalled
                    ? new PackageInfoParcelable(appVersionCode, appVersionName) : new PackageInfoParcelable(notInstalled());
            later(() -> listener.onGetPackageInfo(requestId, info));
            return Status.SUCCESS;
        }

        @Override
        public Status getServiceVersion(String packageName, int requestId, boolean showTips) {
            if (!connected) {
                return notConnected();
            }
            ICapabilityListener listener = capabilityListeners.get(caller(packageName));
            later(() -> listener.onGetServiceVersion(requestId, new ServiceVersionParcelable(SERVICE_VERSION, WATCH_SERVICE_VERSION)));
            return Status.SUCCESS;
        }

        @Override
        public Status tryAwaken(String packageName, int requestId, String action, int type, String extraName,
                                String extraValue, boolean showTips) {
            if (!connected) {
                return notConnected();
            }
            if (appInstalled) {
                received.add("awaken " + action + " " + extraName + "=" + extraValue);
            }
            ack(packageName, requestId, appInstalled ? Status.SUCCESS : notInstalled());
            return Status.SUCCESS;
        }

        @Override
        public Status tryOpenUrl(String packageName, int requestId, String url, boolean showTips) {
            if (!connected) {
                return notConnected();
            }
            received.add("open " + url);
            ack(packageName, requestId, Status.SUCCESS);
            return Status.SUCCESS;
        }
    };

    private final INodeManager.Stub nodeManager = new INodeManager.Stub() {
        @Override
        public Status addListener(String packageName, INodeListener listener) {
            nodeListeners.put(caller(packageName), listener);
            return Status.SUCCESS;
        }

        @Override
        public Status removeListener(String packageName, INodeListener listener) {
            nodeListeners.remove(caller(packageName));
            return Status.SUCCESS;
        }

        @Override
        public NodeParcelable getNode(String packageName) {
            return new NodeParcelable(NODE_ID, connected ? Status.SUCCESS : notConnected());
        }
    };

    private final IP2pManager.Stub p2pManager = new IP2pManager.Stub() {
        @Override
        public Status sendMessage(String packageName, int requestId, String nodeId, byte[] message, boolean reliable) {
            if (!connected) {
                return notConnected();
            }
            received.add(new String(message, StandardCharsets.UTF_8));
            IMessageListener listener = messageListeners.get(caller(packageName));
            later(() -> listener.onAck(requestId, Status.SUCCESS));
            return Status.SUCCESS;
        }

        @Override
        public Status addMessageListener(String packageName, IMessageListener listener) {
            messageListeners.put(caller(packageName), listener);
            return Status.SUCCESS;
        }

        @Override
        public Status removeMessageListener(String packageName, IMessageListener listener) {
            messageListeners.remove(caller(packageName));
            return Status.SUCCESS;
        }

        @Override
        public FileTransferPackageNameParcelable getFileTransferPackageName(String packageName) {
            return new FileTransferPackageNameParcelable(getPackageName());
        }

        @Override
        public Status addFileTransferListener(String packageName, IFileTransferListener listener) {
            fileListeners.put(caller(packageName), listener);
            return Status.SUCCESS;
        }

        @Override
        public Status removeFileTransferListener(String packageName, IFileTransferListener listener) {
            fileListeners.remove(caller(packageName));
            return Status.SUCCESS;
        }

        @Override
        public SendFileInfoParcelable sendFile(String packageName, String fileUri, String fileInfo) {
            if (!connected) {
                return new SendFileInfoParcelable(notConnected());
            }
            String taskId = "send-" + taskIds.incrementAndGet();
            IFileTransferListener listener = fileListeners.get(caller(packageName));
            Context context = WearEngineService.this;
            later(() -> {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(fileUri))) {
                    in.transferTo(content);
                }
                watchFiles.put(fileInfo.isEmpty() ? Uri.parse(fileUri).getLastPathSegment() : fileInfo, content.toByteArray());
                if (listener != null) {
                    listener.onProgressChanged(taskId, 100);
                    listener.onTransferCompleted(taskId, fileUri, 0);
                }
            });
            return new SendFileInfoParcelable(taskId);
        }

        @Override
        public Status rejectFile(String packageName, String taskId) {
            return offered.remove(taskId) != null ? Status.SUCCESS : new Status(CommonStatusCodes.FILE_ERROR, "no file task " + taskId);
        }

        @Override
        public Status receiveFile(String packageName, String taskId, String fileUri) {
            byte[] content = offered.remove(taskId);
            if (content == null) {
                return new Status(CommonStatusCodes.FILE_ERROR, "no file task " + taskId);
            }
            IFileTransferListener listener = fileListeners.get(caller(packageName));
            Context context = WearEngineService.this;
            later(() -> {
                try (OutputStream out = context.getContentResolver().openOutputStream(Uri.parse(fileUri))) {
                    out.write(content);
                }
                listener.onProgressChanged(taskId, 100);
                listener.onTransferCompleted(taskId, fileUri, 0);
            });
            return Status.SUCCESS;
        }

        @Override
        public Status cancelFile(String packageName, String taskId) {
            if (offered.remove(taskId) == null) {
                return new Status(CommonStatusCodes.FILE_ERROR, "no file task " + taskId);
            }
            IFileTransferListener listener = fileListeners.get(caller(packageName));
            later(() -> listener.onTransferCompleted(taskId, "", CommonStatusCodes.FILE_ERROR));
            return Status.SUCCESS;
        }
    };

    private final IPermissionManager.Stub permissionManager = new IPermissionManager.Stub() {
        @Override
        public PermissionResult checkPermission(String packageName, String[] permissions) {
            List<PermissionInfo> infos = new ArrayList<>();
            for (String permission : permissions) {
                infos.add(new PermissionInfo(permission, granted.contains(permission)));
            }
            return new PermissionResult(Status.SUCCESS, infos);
        }

        /** The simulated user grants what the app asks for. */
        @Override
        public PermissionResult requestPermission(String packageName, String reason, String[] permissions) {
            for (String permission : permissions) {
                granted.add(permission);
            }
            return checkPermission(packageName, permissions);
        }
    };
}
