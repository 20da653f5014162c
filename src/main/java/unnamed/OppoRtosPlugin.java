/*
 * Connects a Flutter method channel named "oppo_rtos" to a watch connection obtained from
 * ConnectionManager. Dart must call "init" first: it lists the available health apps, selects the
 * first one and starts connecting to the watch app. Until a connection object exists, the other
 * connection calls answer "failed:connect is null". Apart from notImplemented for unknown methods,
 * every reply goes through result.success, with failures encoded as strings, or as false for
 * isInstalled. Every log line is also appended to app.log in a directory resolved when the plugin
 * attaches.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class OppoRtosPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Also read by WatchMessageListener, which forwards watch messages through it as
     * didReceiveMessage.
     */
    MethodChannel channel;
    /**
     * Null until the first connectToHealthApp, then replaced on each package change.
     */
    WearClient connection;
    /**
     * WatchMessageListener posts through this handler so that invokeMethod runs on the main
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered by listenForMessages one second after a successful connect. From then on it keeps
     * watchConnected in step with the link.
     */
    private ConnectStatusCallback statusListener = new ConnectStatusCallback() {
        @Override
        public void onError(JSONObject data) {
            logError("listen health app connect status failed:" + data);
        }

        @Override
        public void onStatusChange(boolean connected) {
            logInfo("health app connect status changed:" + connected);
            watchConnected = connected;
        }
    };
    private boolean watchConnected = false;
    /**
     * Raw list of package names that stays empty until init. Its elements are cast to String when
     * the first one is selected.
     */
    private List healthApps = Collections.EMPTY_LIST;
    private Context context;
    /**
     * Empty until init. A changePkg with "" therefore answers "same:pass" without connecting.
     */
    private String currentPackage = "";
    /**
     * Null before attach, and appendToLogFile skips file logging while it is null.
     */
    private File docDir = null;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "oppo_rtos");
        this.channel.setMethodCallHandler(this);
        context = binding.getApplicationContext();
        // Must follow the context assignment, because resolveDocDir reads context.
        docDir = resolveDocDir();

        logInfo("onAttachedToEngine init done");
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        this.channel.setMethodCallHandler(null);
        if (connection != null) {
            // The field keeps the disconnected object, so later calls no longer see null.
            connection.disconnect();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        logInfo("on call:" + call.method);
        if (call.method.equals("isWatchConnected")) {
            isWatchConnected(result);
        } else if (call.method.equals("init")) {
            initPlugin(result);
        } else if (call.method.equals("isInstalled")) {
            isWatchAppInstalled(result);
        } else if (call.method.equals("startWatchApp")) {
            startWatchApp(result);
        } else if (call.method.equals("sendMsg")) {
            // call.argument yields null for a missing key, and both values are passed on
            // unchanged.
            sendMessage(result, call.argument("msg"), call.argument("cmd"));
        } else if (call.method.equals("changePkg")) {
            changePackage(result, call.argument("pkg"));
        } else if (call.method.equals("getDeviceInfo")) {
            getDeviceInfo(result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * With no connection, or on onFailed, answers a "failed:" string.
     */
    private void getDeviceInfo(MethodChannel.Result result) {
        if (connection == null) {
            logInfo("on getDeviceInfo, connect is null");
            result.success("failed:connect is null");
            return;
        }
        logInfo("on getDeviceInfo");
        connection.getDeviceInfo(new DataCallback() {
            @Override
            public void onFailed(JSONObject data) {
                logError("get device info error:" + data);
                result.success("failed:" + data);

            }

            @Override
            public void onSuccess(JSONObject value) {
                logInfo("device info:\n" + value.toString());
                // Replies with only the "msg" field of the device info, or "{}" when that field is
                // absent.
                result.success(value.optString("msg", "{}"));
            }
        });
    }

    private void changePackage(MethodChannel.Result result, String pkg) {
        logInfo("change to pkg " + pkg);
        // Objects.equals tolerates a null pkg. A null differs from "" and from any selected
        // package, so it goes on to connect.
        if (Objects.equals(pkg, currentPackage)) {
            logInfo("same pkg, pass");
            result.success("same:pass");
            return;
        }
        try {
            // Only exceptions thrown synchronously become "error:" replies. An asynchronous
            // connect failure is just logged, so "ok" means the connect was started, not that it
            // finished.
            connectToHealthApp(pkg);
            result.success("ok");
        } catch (Exception e) {
            logError("change pkg error:" + e);
            result.success("error:" + e);
        }
    }

    private void sendMessage(MethodChannel.Result result, String msg, String cmd) {
        logInfo("sendMsg " + cmd);
        if (connection == null) {
            logInfo("on sendMsg, connect is null");
            result.success("failed:connect is null");
            return;
        }
        connection.sendMessage(msg, new DataCallback() {
            @Override
            public void onFailed(JSONObject data) {
                logError("send msg error:" + data);
                // Both outcomes send the callback JSON as a string, so Dart must inspect its
                // contents to tell failure from success.
                result.success(data.toString());
            }

            @Override
            public void onSuccess(JSONObject data) {
                logInfo("send msg result:" + data);
                result.success(data.toString());
            }
        });
    }

    private void startWatchApp(MethodChannel.Result result) {
        logInfo("on startWatchApp");
        if (connection == null) {
            logInfo("on startWatchApp, connect is null");
            result.success("failed:connect is null");
            return;
        }
        // The same watch app id is used for the install check and for connect.
        connection.launchApp("com.gzyunke.lianlian.opportos", new DataCallback() {
            @Override
            public void onFailed(JSONObject data) {
                logError("start watch app error:" + data);
                result.success("failed:" + data);

            }

            @Override
            public void onSuccess(JSONObject data) {
                logInfo("start watch app result:" + data);
                result.success("start watch app result:" + data);
            }
        });
    }

    private void listenForMessages() {
        logInfo("on listenMsg");
        if (connection == null) {

            logInfo("on listenMsg, connect is null");
            return;
        }
        connection.registerMessageListener(new WatchMessageListener(this));
        // Subscribe to connection status changes after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // A registration failure is only logged. watchConnected then changes only through
                // connect and reconnect.
                connection.registerLinkStatusListener(statusListener);
            } catch (Exception e) {
                logError("listen device connect status error:" + e);
            }
        }, 1000L);
    }

    private void isWatchAppInstalled(MethodChannel.Result result) {
        logInfo("on isInstalled");
        if (connection == null) {
            logInfo("on isInstalled, connect is null");
            result.success("failed:connect is null");
            return;
        }
        connection.isWearAppInstalled("com.gzyunke.lianlian.opportos", new DataCallback() {
            @Override
            public void onFailed(JSONObject data) {
                logError("get app install state error:" + data);
                result.success(false);
            }

            @Override
            public void onSuccess(JSONObject data) {
                logInfo("app install status:" + data);
                // Missing fields default to -1 and false. Only {"code":200,"values":true} gives
                // true, while for example code 200 with values false gives false.
                int code = data.optInt("code", -1);
                boolean status = data.optBoolean("values", false);
                result.success((code == 200 && status));
            }
        });
    }

    private void isWatchConnected(MethodChannel.Result result) {
        logInfo("on isWatchConnected:" + watchConnected);
        // Reset to false by each connectToHealthApp, set true in connect onSuccess and updated by
        // status-change callbacks.
        result.success(watchConnected);
    }

    private void initPlugin(MethodChannel.Result result) {
        logInfo("on init");
        // The result may be null, which is answered the same way as an empty list.
        healthApps = ConnectionManager.getInstance().getAvailableHealthApps(context);
        if (healthApps == null || healthApps.isEmpty()) {
            logInfo("available health apps: none");
            result.success("failed:no health app");
            return;
        }
        // The first available health app becomes the selected package.
        currentPackage = (String) healthApps.get(0);
        JSONArray json = new JSONArray(healthApps);
        logInfo("available health apps: " + json.toString());
        // The reply goes out before connecting, and connect completes asynchronously. An
        // isWatchConnected call made right after init may therefore still see false.
        result.success(json.toString());
        connectToHealthApp(currentPackage);
    }

    private void connectToHealthApp(String pkgName) {
        // Drop the connection of the previously selected package first
        connection = ConnectionManager.getInstance().getConnection(currentPackage);
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                logError("initConnect error:" + e);
            }
        }
        currentPackage = pkgName;
        connection = ConnectionManager.getInstance().createConnection(context, currentPackage);
        // Reset before connecting so that isWatchConnected reports false until onSuccess.
        watchConnected = false;
        connection.connect("com.gzyunke.lianlian.opportos", "keepstrongrtosfp", new ConnectCallback() {
            @Override
            public void onSuccess() {
                logInfo("connect watch app success");
                // The listeners are registered before the connected flag turns true.
                listenForMessages();
                watchConnected = true;
            }

            @Override
            public void onError(String error) {
                logError("onFail: connect watch app failed " + error);
            }
        });
    }

    final void logInfo(String value) {
        Log.d("OppoRtosPlugin", value);
        appendToLogFile(value);
    }


    final void logError(String value) {
        Log.e("OppoRtosPlugin", value);
        appendToLogFile(value);
    }

    private File resolveDocDir() {
        // getParentFile may return null, in which case app_flutter is placed under the files
        // directory instead.
        File dataDir = context.getFilesDir().getParentFile();
        File flutterDocDir;
        if (dataDir != null) {
            flutterDocDir = new File(dataDir, "app_flutter");
        } else {
            flutterDocDir = new File(context.getFilesDir(), "app_flutter");
        }
        try {
            // A mkdirs failure is tolerated here, and the exists check below chooses a fallback
            // directory.
            if (!flutterDocDir.exists()) flutterDocDir.mkdirs();
        } catch (Exception ignored) {
        }

        File resolved;
        if (flutterDocDir.exists()) {
            resolved = flutterDocDir;
        } else {
            // Falls back to the data directory, or to the files directory when there is no parent.
            resolved = dataDir != null ? dataDir : context.getFilesDir();
        }
        // Calls Log.d directly, because logInfo would try to append to the file while docDir is
        // still null.
        Log.d("OppoRtosPlugin", "computed docDir: " + (resolved != null ? resolved.getAbsolutePath() : "null"));
        return resolved;
    }

    private void appendToLogFile(String message) {
        if (docDir == null) {
            android.util.Log.e("OppoRtosPlugin", "docDir is null, cannot append log");
            return;
        }
        try {
            String logMessage = formatTimestamp() + ":OppoRtosPlugin: " + message + "\n";
            
            File logFile = new File(docDir, "app.log");
            // Opens in append mode with a new writer for each message, so lines from earlier runs
            // are kept.
            FileWriter writer = new FileWriter(logFile, true);
            writer.write(logMessage);
            writer.close();
        } catch (Exception ex) {
            android.util.Log.e("OppoRtosPlugin", "Failed to write to app.log: " + ex.getMessage());
        }
    }

    private String formatTimestamp() {
        // A new formatter is built per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
        // The timestamp uses a fixed Asia/Shanghai zone whatever the device zone is, and the
        // pattern has no year.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date());
    }
}
