/*
 * Connects a Flutter method channel to the wear engine SDK: most method names map to a request on
 * one of four lazily created clients, and most of those handlers start the request on
 * WESDKThreadPool and answer the Dart Result from the task's success or failure listener. Failures
 * are still answered through result.success, as an empty list, an empty string, false or an error
 * message, and the code never calls result.error. Data flows the other way only after initSDK,
 * which registers a node listener that tracks the volatile isConnected flag and pushes connection
 * JSON, and a message listener that forwards decoded watch messages, both through
 * didReceiveMessage. logInfo and logError write each entry to logcat and append it to app.log in a
 * directory that initLogDir picks at attach time.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.oplus.ocs.wearengine.WESdk
import com.oplus.ocs.wearengine.WearableUnit
import com.oplus.ocs.wearengine.capabilityclient.BindDeviceList
import com.oplus.ocs.wearengine.capabilityclient.CapabilityClient
import com.oplus.ocs.wearengine.common.CommonStatusCodes
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.common.utils.WESDKThreadPool
import com.oplus.ocs.wearengine.nodeclient.Node
import com.oplus.ocs.wearengine.nodeclient.NodeClient
import com.oplus.ocs.wearengine.p2pclient.MessageEvent
import com.oplus.ocs.wearengine.p2pclient.P2pClient
import com.oplus.ocs.wearengine.p2pclient.PackageInfo
import com.oplus.ocs.wearengine.permissionclient.PermissionClient
import com.oplus.ocs.wearengine.permissionclient.PermissionResult
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Bridges the "oppowatch_connectivity" channel to the wear engine clients. Apart from initSDK
 * and isPeerConnect, replies arrive later from SDK listeners and pool threads.
 */
class OppoWatchPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Application context from the binding, set in onAttachedToEngine; initSdk and initLogDir both
   * read it, so neither may run before attach.
   */
  private lateinit var context: Context
  /**
   * Directory for app.log, chosen once by initLogDir; while it is null, appendLogToFile writes
   * nothing to the file and reports that to logcat instead.
   */
  private var docDir: File? = null
  /**
   * Written by node listener callbacks and read by the isPeerConnect branch on another thread,
   * hence volatile; it starts false and changes only on connect or disconnect events.
   */
  @Volatile
  private var isConnected = false
  // Set once initSdk has registered the listeners, so detach knows to remove them.
  private var listening = false
  /**
   * Logcat tag, also written into every app.log line.
   */
  private val tag = "OppoWatchKit"

  // ====== 延迟初始化客户端 ======
  private val permissionClient by lazy { createPermissionClient() }
  /**
   * Each client is obtained from WearableUnit on first access and reused afterwards; detach only
   * touches nodeClient and p2pClient when listening is set.
   */
  private val nodeClient by lazy { createNodeClient() }
  private val capabilityClient by lazy { createCapabilityClient() }
  private val p2pClient by lazy { createP2pClient() }

  companion object {
    private fun createPermissionClient(): PermissionClient = WearableUnit.getPermissionClient()
    private fun createNodeClient(): NodeClient = WearableUnit.getNodeClient()
    private fun createCapabilityClient(): CapabilityClient = WearableUnit.getCapabilityClient()
    private fun createP2pClient(): P2pClient = WearableUnit.getP2pClient()
  }

  /**
   * Logging that happens before initLogDir has set docDir reaches logcat only.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "oppowatch_connectivity")
    channel.setMethodCallHandler(this)

    context = flutterPluginBinding.applicationContext
    initLogDir()
  }

  /**
   * Clears the handler and, only if initSdk ran, removes the listener objects it added; both
   * listeners are fields, so the same instances are passed to add and remove.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    if (listening) {
      nodeClient.removeListener(nodeListener)
      p2pClient.removeMessageListener(messageListener)
    }
  }

  /**
   * Dispatches on the method name, handing result to one handler per branch; any unknown name gets
   * notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    logInfo("onMethodCall:${call.method}")

    if (call.method == "initSDK") {
      initSdk()
      result.success(null)
    } else if (call.method == "startWatchApp") {
      startWatchApp(result)
    } else if (call.method == "isInstalled") {
      checkInstalled(result)
    } else if (call.method == "sendMsg") {
      // A null or non-String argument makes this cast throw on the calling thread before
      // sendMessage runs.
      val message = call.arguments as String
      sendMessage(result, message)
    } else if (call.method == "getDeviceInfo"){
      fetchDeviceInfo(result)
    } else if (call.method == "getWatchAppInfo") {
      fetchWatchAppInfo(result)
    } else if (call.method == "isPeerConnect") {
      // Reports the last state seen by nodeListener; before any connect event, or if initSdk was
      // never called, this is false.
      result.success(isConnected)
    } else if (call.method == "requestPermission") {
      requestPermissionAsync(result)
    } else {
      result.notImplemented()
    }
  }

  /**
   * Initialises the SDK with the application context, then registers both listeners and sets
   * listening so detach removes them; until this runs, no connection events or watch messages
   * reach Dart.
   */
  fun initSdk() {
    logInfo("initSDK")
    WESdk.init(context)
    nodeClient.addListener(nodeListener)
    p2pClient.addMessageListener(messageListener)
    listening = true
  }

  @SuppressLint("SimpleDateFormat")
  private fun timestamp(): String {
    // A new formatter on every call, since SimpleDateFormat is not thread safe and logging happens
    // on the channel thread, pool threads and SDK listener callbacks.
    val format = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault())
    // Timestamps use a fixed zone, not the device's own setting.
    format.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    return format.format(Date())
   }

  private fun logError(content: String) {
      // appendLogToFile takes its own timestamp, so the logcat and file times for one entry can
      // differ slightly.
      Log.e(tag, "[${timestamp()}] $content")
      appendLogToFile(content)
    }


  private fun logInfo(content: String) {
      Log.d(tag, "[${timestamp()}] $content")
      appendLogToFile(content)
    }

  /**
   * 在一个后台线程中异步启动手表应用。
   */
  private fun startWatchApp(result: Result) {
    // The pool thread only starts the awaken request; the reply comes later from the task's
    // listeners.
    WESDKThreadPool.executeBlock {
      startWatchAppTask(result)
    }
  }

  private fun startWatchAppTask(result: Result) {
    logInfo("startWatchApp")
      val capability = "com.gzyunke.lianlian.oppowatch.AWAKEN" //手服能力标识符
      // Both outcomes reply through success: Dart gets the status message on success and the
      // exception message on failure, so it can only tell them apart by the text.
      capabilityClient.tryAwaken(capability, 0, "paramName", "paramValue", true).addOnSuccessListener {
        status ->
        logInfo("start watch app result:${status.statusMessage}")
        result.success(status.statusMessage)
      }.addOnFailureListener { e ->
        logError("start watch app error: $e")
        result.success(e.message)
      }
  }

  /**
   * 在一个后台线程中异步检查权限，未授权时请求权限。
   */
  fun requestPermissionAsync(result: Result) {
    WESDKThreadPool.executeBlock {
      requestPermissionsTask(result)
    }
  }

  /**
   * Only logs the per-permission outcome of the request; the Dart result has already been decided
   * by checkPermission, whatever the user then chooses.
   */
  private fun requestPermission(permissionArray: Array<String>) {
    logInfo("requestPermission")
    permissionClient.requestPermission("手表需要跟手机进行通信，以便在手表上训练", permissionArray).addOnSuccessListener { permissionResult ->
      permissionResult.permissionInfo.forEach { info ->
            logInfo("checkPermission requestPermission permission=${info.permission} isAuth=${info.isAuth}")
          }
    }
  }

  /**
   * For example, with P2P_DATA_EXCHANGE granted and P2P_DEVICE_INFO not, checkPermission returns
   * true and sends no request; with neither granted it requests both and returns false.
   */
  private fun requestPermissionsTask(result: Result) {
    val permissionArray = arrayOf(
      "oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE",
      "oplus.ocs.wearengine.permission.P2P_DEVICE_INFO"
    )
    // Dart gets whether a permission was already granted; false also when a request was sent.
    result.success(checkPermission(permissionArray))
  }

    /**
 * 检查给定的权限是否已通过。
 *
 * 此函数接受一个权限字符串数组作为输入，并尝试检查这些权限是否已被授予。
 * 如果没有任何权限被授予，并且检查操作成功，将执行额外的权限请求。
 * 超时时间为2000毫秒。
 *
 * @param permissions 包含要检查的权限字符串的数组。
 * @return Boolean 如果有任何传递的权限被授予，则返回 true；否则返回 false。
 */
fun checkPermission(permissions: Array<String>): Boolean {
    // 检查指定的权限
    val permissionTask = permissionClient.checkPermission(permissions)
    // Stays null if the wait throws, which the check below treats the same as an unsuccessful
    // status.
    var permissionResult: PermissionResult? = null
    try {
        logInfo("checkPermission start")
        // Waits on the check with a 2000 ms limit; a timeout, an interruption or a task failure
        // lands in one of the catches below.
        permissionResult = TaskAwaiter.await(permissionTask, 2000, TimeUnit.MILLISECONDS)
        logInfo("checkPermission status=${permissionResult.status}")
    } catch (e: ExecutionException) {
        logError("checkPermission ExecutionException")

    } catch (e: InterruptedException) {
        logError("checkPermission InterruptedException")
    } catch (e: TimeoutException) {
        logError("checkPermission TimeoutException")
    }

    // 检查操作是否成功
    if (permissionResult == null || !permissionResult.status.isSuccess) {
        // Returning here skips the permission request entirely, so a failed or timed-out check
        // never prompts the user.
        return false
    }

    // 初始化是否授予了有效权限的标志
    var grantedPermission = false

    // 遍历权限检查结果
    for (info in permissionResult.permissionInfo) {
        // 记录权限及其状态信息
        logInfo("permission=${info.permission} isAuth=${info.isAuth}")

        // 如果当前权限被授予
        if (info.isAuth) {
            // 设置标志为 true
            grantedPermission = true
        }
    }

    // 如果没有授予任何权限
    if (!grantedPermission) {
        // 尝试请求额外的权限
        requestPermission(permissions)
    }

    // 返回结果：是否授予了任何权限
    return grantedPermission
}

  /**
   * 在一个后台线程中异步接收设备信息。
   */
  private fun fetchDeviceInfo(result: Result) {
    // 使用线程池来执行后台任务
    WESDKThreadPool.executeBlock {
      // 定义接收设备信息的任务
      fetchDeviceInfoTask(result)
    }
  }

  /**
   * 获取已绑定设备列表的任务。
   */
  private fun fetchDeviceInfoTask(result: Result) {
    // 执行获取设备列表的任务
    capabilityClient.getBindDeviceList().addOnSuccessListener { bindDeviceList ->
        // 处理获取设备列表的结果
        handleBindDeviceList(result, bindDeviceList)
    }.addOnFailureListener { e ->
        logError("getBindDeviceList error: $e")
        // A failed list task answers with an empty list, the same shape Dart gets when no bound
        // device qualifies.
        result.success(mutableListOf<Map<String, Any>>())
    }
  }

  /**
   * 处理获取设备列表的结果。
   *
   * 此私有方法用于处理从设备列表中获取的设备信息。
   * 如果设备列表获取成功，它会遍历设备并将连接状态正常的设备信息转换为Map并返回。
   * 否则，它会记录错误信息并返回一个空数组。
   *
   * @param result Result对象，用于返回结果。
   * @param bindDeviceList 包含已绑定设备列表的对象。
   */
  private fun handleBindDeviceList(result: Result, bindDeviceList: BindDeviceList) {
      // 记录设备列表获取结果
      logInfo("getBindDeviceList res ${bindDeviceList}")

      // 如果设备列表获取成功
      if (bindDeviceList.status.isSuccess) {
          // 创建一个可变列表用于存储设备信息
          val deviceList = mutableListOf<Map<String, Any>>()

          // 遍历设备列表
          for (device in bindDeviceList.deviceList) {
              // 如果设备连接状态为正常
                if (device.connectionState == 105) {
                    // Only devices whose connectionState is 105 reach here; with two bound devices
                    // and just one at 105, Dart receives a one-element list.
                    val deviceInfo = mapOf(
                        "deviceName" to device.deviceName,
                        "deviceUniqueId" to device.deviceUniqueId,
                        "firmwareVersion" to device.firmwareVersion,
                        "otaVersion" to device.otaVersion,
                        "model" to device.model,
                        "deviceSn" to device.deviceSn
                    )
                    deviceList.add(deviceInfo)
                }
          }

          // 返回结果
          result.success(deviceList)

      } else {
          // An unsuccessful status also answers with an empty list, so Dart cannot tell it apart
          // from having no qualifying device.
          logError("device list ${bindDeviceList.status}")
          result.success(mutableListOf<Map<String, Any>>())
      }

  }

  /**
   * 在一个后台线程中异步获取手表应用信息。
   */
  private fun fetchWatchAppInfo(result: Result) {
    // 使用线程池来执行后台任务
    WESDKThreadPool.executeBlock {
      // 定义获取手表应用信息的任务
      fetchWatchAppInfoTask(result)
    }
  }

  /**
   * 获取手表应用信息的异步任务。
   *
   * 此私有方法用于异步获取手表应用的信息。
   * 它通过调用`getPackageInfo`方法并传入`true`来发起获取应用信息的请求，
   * 并通过`addOnSuccessListener`方法设置结果处理回调，以处理获取到的应用信息结果。
   */
  private fun fetchWatchAppInfoTask(result: Result) {
    capabilityClient.getPackageInfo(true).addOnSuccessListener { packInfo ->
        handlePackageInfo(result, packInfo)
    }.addOnFailureListener { e ->
        logError("getWatchAppInfo error: $e")
        // A failed task and an unsuccessful status both answer with an empty string, so that is
        // the only failure signal Dart receives for this call.
        result.success("")
    }
  }

  /**
   * 处理获取的应用信息结果。
   *
   * 此私有方法用于处理从手表应用获取的包信息结果。
   * 根据获取操作的状态（成功或失败），它会记录相应的日志信息。
   * 如果操作成功，它会返回应用的版本名称和版本代码；
   * 如果操作失败，它会返回空字符串。
   *
   * @param result Result对象，用于返回结果。
   * @param packInfo 包含手表应用信息的PackageInfo对象。
   */
  private fun handlePackageInfo(result: Result, packInfo: PackageInfo) {
      // 如果获取操作成功
      if (packInfo.status.isSuccess) {
          // 记录版本信息
          logInfo("getWatchAppInfo success ${packInfo.versionName}+${packInfo.versionCode}")
          // 返回版本名称和版本代码
          result.success("${packInfo.versionName}+${packInfo.versionCode}")
      } else {
          // 记录失败信息并返回空字符串
          logError("getWatchAppInfo failed ${packInfo.status}")
          // On success the reply joins name and code with a plus, e.g. versionName 1.2.0 and
          // versionCode 12 give "1.2.0+12", so the empty string never collides with a real answer.
          result.success("")
      }
  }

  /**
   * 初始化日志目录。
   *
   * 这个方法在插件附加到引擎时调用，用于设置日志文件存储的目录。
   */
  private fun initLogDir() {
      // 获取应用数据目录
     val parentDir = context.filesDir?.parentFile

      // 获取子目录
      val dir = if (parentDir != null) {
          // Puts the folder beside filesDir, not inside it: for a filesDir of base/files this is
          // base/app_flutter.
          File(parentDir, "app_flutter")
      } else {
          // Used only when filesDir has no parent, so the folder goes inside filesDir instead.
          File(context.filesDir, "app_flutter")
      }
      
      // 尝试创建目录
      try {
            if (!dir.exists()) {
             dir.mkdirs()
            }
      } catch (e: Exception) {

      }
      
      // If creation failed, falls back to the parent and then to filesDir; docDir stays null only
      // when filesDir itself is null.
      docDir = when {
          dir.exists() -> dir
          parentDir != null -> parentDir
          else -> context.filesDir
      }

      Log.d(tag, "appendLog to file in dir: ${docDir?.absolutePath}")
  }


  /**
   * Opens, appends to and closes app.log on every call; write errors go only to logcat, so logging
   * never throws back into its callers.
   */
  private fun appendLogToFile(content: String) {
        // Reads the field once, so the null check and the write use the same value.
        val dir = docDir
        if (dir == null) {
            Log.e(tag, "docDir is null, cannot append log")
            return
        }

        try {
            val logContent = "${timestamp()}:$tag: $content\n"
            val logFile = File(dir, "app.log")
            logFile.appendText(logContent, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e(tag, "Failed to write to app.log: ${e.message}")
        }
    }

  /**
   * 在一个后台线程中异步检查应用是否已安装。
   */
  private fun checkInstalled(result: Result) {
    // 执行任务
    WESDKThreadPool.executeBlock {
        checkInstalledTask(result)
    }
  }

  /**
   * 检查应用是否已安装的异步任务。
   *
   * 此私有方法用于异步检查应用是否已安装。
   * 它通过调用`checkInstalled`方法并传入`true`来发起检查请求，
   * 并设置结果处理回调，以处理检查结果。
   */
  private fun checkInstalledTask(result: Result) {
    // Tests for the watch app with the argument true and answers with the returned status.
    capabilityClient.checkInstalled(true).addOnSuccessListener { status ->
        handleInstallStatus(result, status)
    }.addOnFailureListener { e ->
        logError("is install watch app error: $e")
        // A failing check answers false, the same as an unsuccessful status, so true means only
        // that the SDK returned a successful status.
        result.success(false)
    }
  }

    /**
     * 处理应用安装状态的方法。
     *
     * 此私有方法用于根据传入的Status对象处理安装状态。
     * 它记录安装状态，并返回表示是否已安装的布尔值。
     *
     * @param status 应用安装状态。
     */
    private fun handleInstallStatus(result: Result, status: Status) {
      logInfo("is install watch app ${status.isSuccess}")
      result.success(status.isSuccess)
   }

  /**
   * 向手表发送点对点消息。
   */
  private fun sendMessage(result: Result, message: String) {
    logInfo("on send msg")

    // Unlike the other SDK requests, this one is started directly on the calling thread rather
    // than through WESDKThreadPool; the text goes as UTF-8 bytes.
    p2pClient.sendMessage("", message.toByteArray(Charsets.UTF_8), true).addOnSuccessListener { sendMessageResult ->
      logInfo("send msg result:${sendMessageResult.status.statusMessage}, code:${sendMessageResult.status.statusCode}")
      // A SUCCESS status code answers "ok"; any other code answers the SDK's status message
      // instead.
      result.success(if (sendMessageResult.status.statusCode == CommonStatusCodes.SUCCESS) "ok" else sendMessageResult.status.statusMessage)
    }.addOnFailureListener { e ->
      logError("send msg error: $e")
      // e.message can be null, in which case Dart receives null.
      result.success(e.message)
    }
  }

  // ====== 节点与消息监听器 ======
  private val nodeListener = object : NodeClient.OnNodeChangedListener {
    // Connection changes share didReceiveMessage with watch messages, so Dart tells them apart by
    // the cmd field; state 2 is sent on connect and 3 on disconnect.
    override fun onPeerConnected(node: Node) {
      // 当节点连接成功时调用此方法
      logInfo("on node connect ok, $node")
      // Set before notifying Dart, so an isPeerConnect call made in response already sees true.
      isConnected = true
      channel.invokeMethod("didReceiveMessage", "{\"cmd\":\"onDeviceConnectChanged\",\"state\":2}")
    }

    override fun onPeerDisconnected(node: Node) {
      // 当节点连接断开时调用此方法
      logInfo("on node disconnect")
      isConnected = false
      channel.invokeMethod("didReceiveMessage", "{\"cmd\":\"onDeviceConnectChanged\",\"state\":3}")
    }
  }

  private val messageListener = object :  P2pClient.OnMessageReceivedListener {
    override fun onMessageReceived(messageEvent: MessageEvent) {
      // A null or empty payload is forwarded as an empty string; any other payload is decoded as
      // UTF-8 and passed on unwrapped, unlike the connection events.
      val content: String = if (messageEvent.data == null || messageEvent.data.isEmpty()) {
          ""
         } else {
             String(messageEvent.data, Charsets.UTF_8)
           }
      logInfo("received msg:${content}")
      channel.invokeMethod("didReceiveMessage", content)
    }
  }
}
