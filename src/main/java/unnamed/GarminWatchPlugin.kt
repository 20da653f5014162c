/*
 * Connects a Flutter method channel to the Garmin Connect IQ SDK so Dart can start the SDK, check
 * whether the watch app is installed, open it, send it messages and read the connected device's
 * details. Watch messages and device status changes go back to Dart through invokeMethod as
 * didReceiveMessage. initSDK has to come first: initSdk creates connectIq and myApp, and its ready
 * callback runs loadDevices, which picks the connected device and registers the status and message
 * listeners. Most SDK work after that runs as coroutines on one worker thread, and most replies
 * are posted to the main thread through mainHandler. Every log line also goes to logcat and is
 * appended to app.log.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.garmin.android.connectiq.ConnectIQ
import com.garmin.android.connectiq.IQApp
import com.garmin.android.connectiq.IQDevice
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

class GarminWatchPlugin : FlutterPlugin, MethodCallHandler {
  private lateinit var channel: MethodChannel
  private var connectIq: ConnectIQ? = null

  /**
   * Holds the application context taken from the plugin binding in onAttachedToEngine.
   */
  @SuppressLint("StaticFieldLeak")
  private lateinit var context: Context
  /**
   * Assigned only in initSdk. The device field is set only after the SDK is ready, so the
   * null-device guards in the handlers also mean this has been assigned.
   */
  private lateinit var myApp: IQApp
  /**
   * Written on the SDK worker thread in loadDevices and read by the handlers on the main thread.
   */
  @Volatile
  private var device: IQDevice? = null
  private var sdkReady = false
  /**
   * Stored in seconds. lastLoadDevicesTime below is stored in milliseconds.
   */
  private var lastInstallCheckTime = 0L
  private var lastLoadDevicesTime = 0L
  private var docDir: File? = null
  /**
   * Holds the single timeout posted on mainHandler for the install check that is running, if any.
   */
  private var installTimeoutRunnable: Runnable? = null
  var simulatorMode = false // 模拟器模式
    private set
  private var pendingCall: MethodCall? = null
  /**
   * A non-empty list means initialisation is running and these callers are waiting for its
   * listener.
   */
  private val pendingInitResults = mutableListOf<MethodChannel.Result>()
  private var sdkVersion = ""
  /**
   * The last install check's answer, replayed to callers for 3 seconds.
   */
  private var installState = ""
  /**
   * Read and written only while holding the pendingResults lock.
   */
  private var installCheckRunning = false
  /**
   * Reported by isGarminConnectInstalled. Only a GCM_NOT_INSTALLED init error makes it false.
   */
  private var isInstalled = false

  /**
   * Callers waiting for the one install check in flight. The list also serves as the lock for
   * itself and installCheckRunning.
   */
  private val pendingResults = mutableListOf<MethodChannel.Result>()
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * The last status seen for each device identifier string, used to drop repeated status
   * callbacks.
   */
  private val deviceStatusMap = mutableMapOf<String, IQDevice.Status>()

  // 创建单线程协程调度器，确保所有SDK调用在同一个线程中执行
  private val sdkDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

  companion object {
    private const val TAG = "GarminKitPlugin"
    private const val METHOD_CHANNEL = "garmin_kit"

    private const val METHOD_INIT_SDK = "initSDK"
    private const val METHOD_START_WATCH_APP = "startWatchApp"
    private const val METHOD_IS_INSTALLED = "isInstalled"
    private const val METHOD_IS_CONNECT = "isConnect"
    private const val METHOD_IS_GARMIN_CONNECT_INSTALLED = "isGarminConnectInstalled"
    private const val METHOD_SEND_MSG = "sendMsg"
    private const val METHOD_GET_DEVICE_INFO = "getDeviceInfo"
    private const val METHOD_DELIVER_MESSAGE = "didReceiveMessage"

    private const val ON_DEVICE_STATUS_CHANGED = "onDeviceConnectChanged"

    private const val APP_NOT_INSTALL = "not install"

    private const val STATE_CONNECTED = 2   // Flutter侧的已连接状态
    private const val STATE_DISCONNECTED = 3 // Flutter侧的未连接状态
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must open a channel with this same name.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, METHOD_CHANNEL)
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext

    // Runs after context is set because it reads filesDir. Until docDir is set, appendLog writes
    // only to logcat.
    initLogDir()
  }

  private fun initLogDir() {
    // 配置文件路径
    // Android对应目录：/data/data/包名/app_flutter/
    val parentDir = context.filesDir?.parentFile
    // Uses files/app_flutter only when filesDir has no parent directory.
    val flutterDir = parentDir?.let { File(it, "app_flutter") }
      ?: File(context.filesDir, "app_flutter")

    // 确保目录存在
    try {
      if (!flutterDir.exists()) {
        flutterDir.mkdirs()
      }
    } catch (_: Exception) {
    }

    // If mkdirs failed, logs still get a directory: the data directory, or filesDir.
    docDir = if (flutterDir.exists()) {
      flutterDir
    } else {
      parentDir ?: context.filesDir
    }

    // 打印当前实际写入的目录
    Log.d(TAG, "appendLog to file in dir: ${docDir?.absolutePath}")
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Shuts down the SDK before closing its worker thread, then removes the channel handler.
    connectIq?.shutdown()
    sdkDispatcher.close()
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    logInfo("onMethodCall:${call.method}")
    when (call.method) {
      METHOD_INIT_SDK -> handleInitSdk(call, result)
      METHOD_START_WATCH_APP -> startWatchApp(result)
      METHOD_IS_INSTALLED -> checkAppInstalled(result)
      // The Dart side must pass a map; any other argument type throws here.
      METHOD_SEND_MSG -> sendMessage(result, call.arguments as Map<String, Any>)
      METHOD_GET_DEVICE_INFO -> getDeviceInfo(result)
      METHOD_IS_CONNECT -> replyConnected(result)
      METHOD_IS_GARMIN_CONNECT_INSTALLED -> replyGarminConnectInstalled(result)
      else -> result.notImplemented()
    }
  }

  fun handleInitSdk(call: MethodCall, result: MethodChannel.Result) {
    // The argument must be a Boolean. It is stored before the sdkReady check, so a later call with
    // false after a simulator init changes simulatorMode (and so the install override) while the
    // tethered SDK stays in place.
    simulatorMode = call.arguments as Boolean
    logInfo("initSDK, comm simulator:$simulatorMode")
    // Initialisation runs once. Later calls are answered at once; calls that come while it runs
    // wait with the first one's result for the init callbacks to answer.
    if (sdkReady) {
      result.success("success: sdk is already ready, pass")
      logInfo("init before, pass")
      return
    }

    pendingCall = call
    pendingInitResults.add(result)
    // Only the first waiting caller starts init. A second call made while it runs makes the size 2
    // and just waits.
    if (pendingInitResults.size == 1) {
      initSdk()
    }
  }

  private fun replyConnected(result: MethodChannel.Result) {
    // Answers false both when there is no device and when it is not connected.
    result.success(device?.status == IQDevice.Status.CONNECTED)
  }

  private fun replyGarminConnectInstalled(result: MethodChannel.Result) {
    result.success(isInstalled)
  }

  private fun initSdk() {
    // Order matters: the app id has to be set before myApp is built from it below. Both come
    // before initialize(), whose ready callback may start listening for messages with myApp at once.
    if (simulatorMode) {
      WatchAppConfig.setAppId("")
    }
    myApp = IQApp(WatchAppConfig.getAppId())
    // Simulator mode uses the tethered connection type; otherwise the wireless one is used.
    connectIq = ConnectIQ.getInstance(
      context,
      if (simulatorMode) ConnectIQ.ConnectType.TETHERED else ConnectIQ.ConnectType.WIRELESS
    )

    // This listener is the only place sdkReady becomes true.
    connectIq?.initialize(context, false, object : ConnectIQ.ConnectIQListener {
      // Rebuilds connectIq and myApp 2 seconds after a shutdown. Callers queued in
      // pendingInitResults are not answered here.
      override fun onSdkShutDown() {
        sdkReady = false
        logError("------ onSdkShutDown call -------")
        // 延时后重新初始化
        Handler(Looper.getMainLooper()).postDelayed({
          logInfo("reinitializing SDK after shutdown")
          initSdk()
        }, 2000)
      }

      override fun onInitializationError(error: ConnectIQ.InitializationError) {
        logError("on init sdk error:${error.name}")
        sdkReady = false
        // Any other error, for example one not named GCM_NOT_INSTALLED, sets isInstalled to true.
        isInstalled = error.name != "GCM_NOT_INSTALLED"

        // Each waiting caller gets "error:" plus the error name. Clearing the list lets the next
        // initSDK call start init again.
        pendingInitResults.forEach {
          try {
            it.success("error:${error.name}")
          } catch (e: Exception) {
            logError("check install exception:$e")
          }
        }
        pendingInitResults.clear()
      }

      // Also sets isInstalled and answers the stored init results before loading devices.
      override fun onSdkReady() {
        logInfo("on init sdk ready")
        sdkReady = true
        isInstalled = true

        // Each caller queued during init receives the same "success" reply.
        pendingInitResults.forEach {
          try {
            it.success("success")
          } catch (e: Exception) {
            logError("check install exception:$e")
          }
        }
        pendingInitResults.clear()

        // May be skipped by the 1000 ms debounce in loadDevices if that ran less than a second
        // ago.
        loadDevices()
      }
    })

  }

  @SuppressLint("SyncLogCall")
  fun loadDevices() {
    logInfo("start loadDevices")
    // Calls are debounced. With a run at t=0, a call at t=500 ms returns at once and a call at
    // t=1200 ms runs.
    if (System.currentTimeMillis() - lastLoadDevicesTime < 1000) {
      logInfo("last run less 1000ms, pass")
      return
    }
    lastLoadDevicesTime = System.currentTimeMillis()

    // Runs on the single SDK thread, so these SDK calls never overlap with the other coroutines.
    CoroutineScope(sdkDispatcher).launch {
      try {
        val devices = connectIq?.getKnownDevices() ?: emptyList()
        logInfo("get device count:${devices.size}")
        // Cleared first, so the last connected device in the list wins. If none is connected it
        // stays null, and the handlers answer "device not connect".
        device = null

        devices.forEach {
          it.status = connectIq?.getDeviceStatus(it)
          logInfo("name:${it.friendlyName}, id: ${it.deviceIdentifier}, status:${it.status.name}")

          // 记录已连接设备并开始监听消息
          if (it.status == IQDevice.Status.CONNECTED) {
            device = it
            // The launched coroutine reads the device field only when it runs. On this single
            // thread that is after this loop ends.
            listenMessages()
          }
        }

        devices.forEach {
          // Unregistering first keeps repeated loadDevices runs from stacking listeners on a
          // device.
          connectIq?.unregisterForDeviceStatus(it)
          connectIq?.registerForDeviceStatus(it) { device, status ->
            if (status == null) {
              logError("status is null")
              return@registerForDeviceStatus
            }

            val deviceId = device.deviceIdentifier.toString()
            val deviceName = device.friendlyName
            logInfo("on device status changed, name:${deviceName}, id: ${deviceId}, status:${status.name}")

            // 检查状态是否真的发生了变化
            val previousStatus = deviceStatusMap[deviceId]
            // The first status for an identifier always passes, since the map starts empty.
            if (previousStatus == status) {
              logInfo("device status unchanged, ignoring duplicate: ${deviceName} - ${status.name}")
              return@registerForDeviceStatus
            }

            // 更新状态缓存
            deviceStatusMap[deviceId] = status
            // 只在状态真正变化时重新获取设备列表
            Handler(Looper.getMainLooper()).postDelayed({
              loadDevices()
            }, 200)

            // 映射SDK状态到Flutter状态
            val flutterState = if (status.name == "CONNECTED") {
              STATE_CONNECTED
            } else {
              STATE_DISCONNECTED
            }

            // 确保在主线程上发送 Flutter 通信
            Handler(Looper.getMainLooper()).post {
              val data =
                hashMapOf("cmd" to ON_DEVICE_STATUS_CHANGED, "deviceId" to deviceId, "state" to flutterState)
              // Uses the same method name as watch messages, so Dart tells the two apart by the
              // cmd key.
              channel.invokeMethod(METHOD_DELIVER_MESSAGE, data)
            }
          }
        }

      } catch (e: SdkStateException) {
        logError("error on load devices:$e")
      } catch (e: SdkServiceException) {
        logError("error2 on load devices:$e")
      }
    }
  }

  private fun checkAppInstalled(result: MethodChannel.Result) {
    if (device == null) {
      logError("app is installed check failed, device not connect")
      result.success("not install:device not connect")
      return
    }

    if (!sdkReady) {
      logInfo("not install: sdk is not already")
      result.success("not install: sdk is not already")
      return
    }

    // Counted in seconds. After a check that ends at 100, calls at 101 or 102 get the cached
    // installState and a call at 103 checks again. Only the SDK callbacks set the time, so
    // timeouts and errors do not throttle.
    val now = System.currentTimeMillis() / 1000
    if (now - lastInstallCheckTime < 3) {
      result.success(installState)
      logError("app is installed check too fast, pass installState:$installState")
      return
    }

    // The add and the running check happen under one lock, so only one caller starts the check and
    // the rest join its list.
    synchronized(pendingResults) {
      pendingResults.add(result)
      if (installCheckRunning) {
        logInfo("install check already running, queue result size:${pendingResults.size}")
        return
      }
      installCheckRunning = true
    }

    try {
      logInfo("start check app is installed on watch, connectIQ null:${connectIq == null}, device null:${device == null}")
      // Armed before the launch, so the waiting callers get "not install:timeout" after 5.5 s if
      // the SDK never calls back.
      startInstallTimeout()

      CoroutineScope(sdkDispatcher).launch {
        try {
          // Looks the app up by the id from WatchAppConfig rather than through myApp.
          connectIq?.getApplicationInfo(WatchAppConfig.getAppId(), device, object : ConnectIQ.ApplicationInfoListener {
            override fun onApplicationNotInstalled(applicationId: String) {
              logError("app not install on watch")
              installState = APP_NOT_INSTALL + ":" + applicationId
              lastInstallCheckTime = System.currentTimeMillis() / 1000
              finishInstallCheck(APP_NOT_INSTALL + ":" + applicationId)
            }

            override fun onApplicationInfoReceived(app: IQApp) {
              logInfo("app is installed, status:${app.status.name}, version:${app.version()}, appid:${app.applicationId}")
              installState = app.status.name
              lastInstallCheckTime = System.currentTimeMillis() / 1000
              sdkVersion = app.version().toString()

              // In simulator mode any received app info is reported as INSTALLED, whatever its
              // status.
              if (simulatorMode) {
                installState = "INSTALLED"
                finishInstallCheck("INSTALLED")
                return
              }

              finishInstallCheck(app.status.name)
            }
          })
        } catch (e: Exception) {
          logError("check app is install in coroutine error:$e")
          // Errors thrown inside the coroutine are caught here. The outer catches cover only the
          // setup on the calling thread.
          finishInstallCheck(APP_NOT_INSTALL + ":$e")
        }
      }
    } catch (e: SdkStateException) {
      logError("check app is install errror:$e")
      finishInstallCheck(APP_NOT_INSTALL + ":$e")
    } catch (e: SdkServiceException) {
      logError("check app is install errror2:$e")
      finishInstallCheck(APP_NOT_INSTALL + ":$e")
    }
  }

  private fun startWatchApp(result: MethodChannel.Result) {
    logInfo("call open app on watch")
    if (device == null) {
      result.success("failed:device not connect")
      return
    }
    CoroutineScope(sdkDispatcher).launch {
      try {
        connectIq?.openApplication(device, myApp, object : ConnectIQ.OpenApplicationListener {
          override fun onOpenApplicationResponse(device: IQDevice, app: IQApp, status: ConnectIQ.OpenApplicationStatus) {
            logInfo("open app on watch result:${status.name}")
            // The Flutter result is answered on the main thread through mainHandler.
            mainHandler.post { result.success(status.name) }
          }
        })
      } catch (e: Exception) {
        logError("startWatchApp error:$e")
        mainHandler.post { result.success("failed:$e") }
      }
    }
  }

  private fun listenMessages() {
    logInfo("start listenMsg")
    CoroutineScope(sdkDispatcher).launch {
      try {
        // Unregistering first leaves one message listener for this device and app.
        connectIq?.unregisterForAppMessages(device, myApp)
        connectIq?.registerForAppMessages(
          device, myApp,
          { device, app, messages, status ->
            if (status != ConnectIQ.MessageStatus.SUCCESS) {
              logError("get msg error:${status.name}")
              return@registerForAppMessages
            }
            if (messages.isNotEmpty()) {
              messages.forEach {
                logInfo("received msg:${it}")
                // 确保在主线程上发送 Flutter 通信
                // Each message is posted to the main thread on its own, in the order received.
                Handler(Looper.getMainLooper()).post {
                  channel.invokeMethod(
                    METHOD_DELIVER_MESSAGE,
                    it
                  )
                }
              }
            } else {
              logInfo("received empty msg")
            }
          })
      } catch (e: SdkStateException) {
        logError("listen msg error:$e")
      }
    }
  }

  private fun startInstallTimeout() {
    // Any earlier timeout is removed so only the newest one can fire.
    installTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
    installTimeoutRunnable = Runnable { onInstallTimeout() }.also {
      // 原生 SDK 无响应时的兜底超时
      mainHandler.postDelayed(it, 5500)
    }
  }

  private fun onInstallTimeout() {
    logError("check app is install timeout in native sdk")
    finishInstallCheck("$APP_NOT_INSTALL:timeout")
  }

  /**
   * Whichever comes first among callback, timeout or error answers the queue. The copy is taken
   * under the lock, and the replies are sent outside it on the main thread.
   */
  private fun finishInstallCheck(message: String) {
    val pending: List<MethodChannel.Result>
    synchronized(pendingResults) {
      // A later caller finds nothing running and an empty list, and returns. For example, a
      // timeout firing after the callback already finished does nothing.
      if (!installCheckRunning && pendingResults.isEmpty()) {
        return
      }
      installCheckRunning = false
      pending = ArrayList(pendingResults)
      pendingResults.clear()
    }

    installTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
    installTimeoutRunnable = null

    mainHandler.post {
      pending.forEach {
        try {
          it.success(message)
        } catch (e: Exception) {
          logError("finish install check exception:$e")
        }
      }
    }
  }

  @SuppressLint("CheckResult")
  private fun sendMessage(result: MethodChannel.Result, map: Map<String, Any>) {
    if (device == null) {
      result.success("failed:device not connect")
      return
    }

    // Used only in the log line, to match a send with its SDK status.
    val id = System.currentTimeMillis()
    try {
      // Serialized only to measure its size. The SDK is given the original map.
      val bytes = MessageSerializer.serialize(map)

      val msgId = map["cmd"]
      logInfo("send msg:$msgId, bytes:${bytes.size}")

      // 16384 bytes still passes, and 16385 is answered with FAILURE_MESSAGE_TOO_LARGE:16385.
      if (bytes.size > 16 * 1024) {
        result.success("FAILURE_MESSAGE_TOO_LARGE:${bytes.size}")
        logError("send msg error, msg ${map["cmd"]} too long: ${bytes.size}")
        return
      }

      // Flutter gets "success" once the SDK has taken the message, or "failed" with what it threw.
      // The status reported by the SDK is only logged.
      CoroutineScope(sdkDispatcher).launch {
        try {
          connectIq?.sendMessage(device, myApp, map) { device, app, status ->
            logInfo("send msg ${map["cmd"]} result:${status.name}, id:${id}")
          }
          // Posted as soon as sendMessage returns, before its status callback arrives.
          mainHandler.post { result.success("success") }
        } catch (e: Exception) {
          logError("send msg error:$e")
          mainHandler.post { result.success("failed:$e") }
        }
      }
    } catch (e: SdkStateException) {
      logError("send msg error:$e")
      result.success("failed:$e")
      return
    } catch (e: SdkServiceException) {
      logError("send msg error2:$e")
      result.success("failed:$e")
      return
    }
  }

  /**
   * The device fields are null when there is no device. Both version keys carry the app version
   * from the last install check, which stays empty until a check receives app info.
   */
  private fun getDeviceInfo(result: MethodChannel.Result) =
    result.success(
      mapOf(
        "deviceId" to device?.deviceIdentifier?.toString(),
        "deviceName" to device?.friendlyName,
        "status" to device?.status?.name,
        "version" to sdkVersion,
        "deviceVersion" to sdkVersion,
      )
    )


  private fun appendLog(message: String) {
    val targetDir = docDir
    if (targetDir == null) {
      Log.e(TAG, "docDir is null, cannot append log")
      return
    }

    try {
      // 追加写入文件，格式为：时间:GarminKitPlugin: 消息内容
      val newLine = "${timestamp()}:GarminKitPlugin: $message\n"
      // Each call opens the file and appends one line, creating app.log if it is absent.
      val file = File(targetDir, "app.log")
      // Directories are already created in initLogDir, so we can write directly
      file.appendText(newLine, Charsets.UTF_8)
    } catch (e: Exception) {
      // 写入失败时仅打印错误，不影响其他功能
      Log.e(TAG, "Failed to write to app.log: ${e.message}")
    }
  }

  private fun timestamp(): String {
    // A new formatter is made on each call, so the main thread and the SDK thread never share one.
    // The format has no year.
    val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault())
    // Times are always shown in the Asia/Shanghai zone, whatever the device's zone is.
    dateFormat.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    return dateFormat.format(Date())
  }

  /**
   * Goes to logcat at debug level. The file line carries no level, so it looks the same as one
   * from logError.
   */
  fun logInfo(message: String) {
    Log.d(
      TAG, "[${timestamp()}] $message"
    )

    // 追加写入文件
    appendLog(message)
  }

  fun logError(message: String) {
    Log.e(
      TAG, "[${timestamp()}] $message"
    )

    // 追加写入文件
    appendLog(message)
  }
}
