/*
 * Bridges a Flutter method channel named "vivowatch_kit" to a watch RPC service:
 * onAttachedToEngine creates the channel, stores the application context and resolves a log
 * directory, and onMethodCall sends each known method name to a helper that issues an RPC request
 * and completes the Flutter result from the async callback. Two fields are shared across
 * callbacks: deviceInfo keeps the last non-null device data, and watchConnected keeps the
 * connection flag parsed from it, starting false until init or isWatchConnected updates it. Every
 * debug and error message goes both to logcat and to app.log in the resolved directory.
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
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/** VivoWatchPlugin */
public class VivoWatchPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private Context applicationContext;
  /**
   * Created in onAttachedToEngine; onDetachedFromEngine only clears its handler.
   */
  MethodChannel methodChannel;
  /**
   * Stays null until onAttachedToEngine resolves it; until then, log lines reach logcat only.
   */
  private File docDir = null;

  private String deviceInfo = "";
  private boolean watchConnected = false;

  Handler mainHandler = new Handler(Looper.getMainLooper());

  /// Consolidate logs into app.log
  private void appendToLogFile(String line) {
    // Messages logged before attachment are not written to the file.
    if (docDir == null) {
      Log.e("VivoWatch", "docDir is null, cannot append log");
      return;
    }
    try {
      String ts = formatTimestamp();
      String out = ts + ":VivoWatch: " + line + "\n";
      File file = new File(docDir, "app.log");
      // Opens the file in append mode and closes it after each line, so every log call costs one
      // open and one close.
      try (Writer fw = new FileWriter(file, true)) {
        fw.write(out);
      }
    } catch (Exception e) {
      Log.e("VivoWatch", "Failed to write to app.log: " + e.getMessage());
    }
  }

  final void logError(String msg) {
    Log.e("VivoWatch", msg);
    appendToLogFile(msg);
  }

  private void fetchDeviceInfo(MethodChannel.Result result) {
    RpcRequest request =
        new RpcRequest.Builder()
            .setAction("ACTION_DEVICE_INFO") // 设备信息查看指令接口
            .setTargetPackage("com.vivo.health")
            .setData("{}")
            .build();
    RpcServiceManager.getInstance()
        .sendAsync(
            request,
            response -> {
                logDebug("get deviceInfo:" + response.data);
                // A null response leaves the cached deviceInfo unchanged, but Flutter still
                // receives the null.
                String info = response.data;
                if (info != null) {
                    deviceInfo = info;
                }
                result.success(info);
            });
  }

  /**
   * Prefers an "app_flutter" directory beside filesDir, for example /data/data/pkg/files gives
   * /data/data/pkg/app_flutter, and falls back to the parent or filesDir itself if it cannot be
   * created.
   */
  private File resolveDocDir() {
    File dir = null;
    File parent = applicationContext.getFilesDir().getParentFile();
    if (parent != null) {
      dir = new File(parent, "app_flutter");
    } else {
      dir = new File(applicationContext.getFilesDir(), "app_flutter");
    }
    try {
      // Errors from mkdirs are ignored; the existence check below decides the fallback.
      if (!dir.exists()) dir.mkdirs();
    } catch (Exception ignored) {
    }
    if (!dir.exists()) {
      if (parent != null) {
        dir = parent;
      } else {
        dir = applicationContext.getFilesDir();
      }
    }
    Log.d("VivoWatch", "computed docDir: " + (dir != null ? dir.getAbsolutePath() : "null"));
    return dir;
  }

  private String formatTimestamp() {
    // time  = MM-dd HH:mm:ss.SSS  in UTC+8
    DateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
    // Uses this fixed zone whatever the device's own zone is.
    format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    return format.format(new Date());
  }

  private void initSdk(MethodChannel.Result result) {
    logDebug("on init");
    String key = "YOUR_VIVO_SDK_KEY";
    com.vivo.health.deviceRpcSdk.DeviceRpcManager.getInstance().init(applicationContext, key, new com.vivo.health.deviceRpcSdk.DeviceRpcManager.InitCallback() {
      @Override
      public void onResult(boolean success, String data) {
        // On success Flutter always gets "ok"; on failure it gets the raw data, so Dart must
        // compare against "ok" to tell the two apart.
        if (success) {
          result.success("ok");
          if (data != null) {
            deviceInfo = data;
          }
          logDebug("init vivo result:" + data);
          try {
            JSONObject obj = new JSONObject(data == null ? "{}" : data);
            // Null data reads as "{}". A missing "device" or "connected" key throws JSONException,
            // which counts as disconnected.
            watchConnected =  obj.getJSONObject("device").getBoolean("connected");

          } catch (JSONException e) {
            logError("json decode error for str:" + data);
            watchConnected = false;
          }
          // The data receiver is set only after a successful init, and each successful init sets a
          // new WatchMessageListener.
          registerMessageListener();
        } else {
          result.success(data);
          logDebug("Initialization failed: " + data);
        }
      }
    });
  }

  private void isWatchConnected(MethodChannel.Result result) {
    // Answers at once with the cached flag, then refreshes it in the background, so a change shows
    // only on the next call; the first call after attach returns false unless init already set it.
    result.success(watchConnected);
    RpcRequest request =
        new RpcRequest.Builder()
            .setAction("ACTION_DEVICE_INFO") // 设备信息查看指令接口
            .setTargetPackage("com.vivo.health")
            .setData("{}")
            .build();
    logDebug("start get device info");
    RpcServiceManager.getInstance()
        .sendAsync(
            request,
            res -> {
              logDebug("get device info result:" + res.data);

              String info = res.data;
              // Null data counts as disconnected but keeps the earlier deviceInfo.
              if (info == null) {
                logDebug("no device connect:" + res.toString());
                watchConnected = false;
              } else {
                deviceInfo = info;
                logDebug("isWatchConnected get deviceInfo:" + res.data);
                try {
                  // A missing "device" object or "connected" key throws JSONException, which
                  // counts as disconnected.
                  JSONObject obj = new JSONObject(res.data);
                  watchConnected =  obj.getJSONObject("device").getBoolean("connected");
                  logDebug("isConnect:" + watchConnected);
                } catch (JSONException e) {
                  watchConnected = false;
                  logError("json decode error for str:" + res.data);
                }
              }
            });
  }

  private void registerMessageListener() {
    logDebug("on listenMsg");

    com.vivo.health.deviceRpcSdk.DeviceRpcManager.getInstance().setDataReceiver(new WatchMessageListener(this));
  }

  final void logDebug(String msg) {
    Log.d("VivoWatch", msg);
    appendToLogFile(msg);
  }

  /**
   * msg is sent as the request data, while cmd only appears in the log line.
   */
  private void sendMessage(MethodChannel.Result result, String msg, String cmd) {
    logDebug("sendMsg " + cmd);
    RpcRequest request =
        new RpcRequest.Builder()
            .setAction("ACTION_DEVICE_BUSINESS_DATA")
            .setTargetPackage("com.vivo.health")
            .setData(msg)
            .build();
    RpcServiceManager.getInstance().sendAsync(request, response -> {
            logDebug("sendMsg result:" + response.data);
            // The response code is returned to Flutter as a string.
            result.success("" + response.getCode());
    });
  }

  private void startWatchApp(MethodChannel.Result result) {
    logDebug("on startWatchApp");

    // If building the JSON fails, an empty string is sent as the request data.
    String jsonStr = "";
    try {
      JSONObject obj = new JSONObject();
      obj.put("package", "com.gzyunke.lianlian.vivowatch");
      jsonStr = obj.toString();

    } catch (Exception e) {
      logError("exception on start watch:" + e.toString());
    }
    logDebug("startWatchApp send jsonStr:" + jsonStr);

    RpcRequest request =
        new RpcRequest.Builder()
            .setAction("action_pull_up_watch")
            .setTargetPackage("com.vivo.health")
            .setData(jsonStr)
            .build();
    RpcServiceManager.getInstance().sendAsync(request, response ->
            {
            logDebug("startWatchApp result:" + response.data);
              result.success("" + response.getCode());
            }
    );
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The channel name must match the one used on the Dart side.
    methodChannel =  new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "vivowatch_kit");
    methodChannel.setMethodCallHandler(this);
    // 获取应用上下文
    applicationContext = flutterPluginBinding.getApplicationContext();
    // Must come after applicationContext is set, because resolveDocDir reads it, and before the
    // log call so that this first message also reaches app.log.
    docDir = resolveDocDir();
    logDebug("on onAttachedToEngine");
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("isWatchConnected")) {

      isWatchConnected(result);

    } else if (call.method.equals("init")) {
      initSdk(result);
    } else if (call.method.equals("isInstalled")) {

    } else if (call.method.equals("startWatchApp")) {
      startWatchApp(result);

    } else if (call.method.equals("sendMsg")) {
      // Either argument is null if the Dart call leaves it out.
      String msg = call.argument("msg");
      String cmd = call.argument("cmd");
      sendMessage(result, msg, cmd);
    } else if (call.method.equals("getDeviceInfo")) {
      fetchDeviceInfo(result);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only removes the handler, so later calls on this channel get no answer from the plugin.
    methodChannel.setMethodCallHandler(null);
  }
}
