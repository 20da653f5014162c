/*
 * Bridges the Flutter method channel "xiaomiwatch_kit" to the Xiaomi wearable SDK, so Dart can
 * start the SDK, launch or check the watch app, send text to the watch and ask for the linked
 * device. initSDK gets the SDK handles and registers a service listener. Connection events, a
 * delayed first fetch or the retry loop then call fetchConnectedNodes, which picks the first
 * connected watch, requests permissions, re-registers the message listener and subscribes to
 * connection changes. The shared node field gates every device call. Watch messages and state
 * changes go back to Dart as "didReceiveMessage", and each log line goes to Logcat and to app.log.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.xiaomi.xms.wearable.Wearable
import com.xiaomi.xms.wearable.auth.AuthApi
import com.xiaomi.xms.wearable.auth.Permission
import com.xiaomi.xms.wearable.message.MessageApi
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener
import com.xiaomi.xms.wearable.node.DataItem
import com.xiaomi.xms.wearable.node.DataSubscribeResult
import com.xiaomi.xms.wearable.node.Node
import com.xiaomi.xms.wearable.node.NodeApi
import com.xiaomi.xms.wearable.service.OnServiceConnectionListener
import com.xiaomi.xms.wearable.service.ServiceApi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** XiaomiWatchPlugin */
class XiaomiWatchPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Application context from the binding; lateinit, so it is set in onAttachedToEngine before
   * resolveDocDir or initSdk read it.
   */
  private lateinit var context: Context
  /**
   * The SDK handles stay null until initSdk assigns them; every use goes through a safe call.
   */
  private var nodeApi: NodeApi? = null
  private var authApi: AuthApi? = null
  /**
   * The one watch this plugin talks to: the first entry of the connected list, cleared when the
   * service disconnects. Non-null means "connected" for isConnect.
   */
  private var node: Node? = null
  private var messageApi: MessageApi? = null
  private var serviceApi: ServiceApi? = null
  /**
   * The delayed first fetch posted by initSdk, kept so detach can cancel it.
   */
  private var connectRunnable: Runnable? = null
  /**
   * Wall-clock milliseconds of the last node query that was not skipped, read by the 2000 ms
   * debounce.
   */
  private var lastConnectTime = 0L
  private var retryCount = 0
  private var reconnectRunnable: Runnable? = null
  /**
   * Last state sent to Dart (2 connected, 3 disconnected, 0 none yet), so repeated states are not
   * sent again.
   */
  private var lastConnectState: Int = 0
  // directory of app.log, resolved once on attach
  private var docDir: File? = null

  /**
   * Main-looper handler, so the delayed init fetch and the reconnect runnables run on the main
   * thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * With maxRetry 60 and retryDelay 2000, attempt n (counting from 0) is followed by a wait of
   * 2000 + (n+1)*1000 ms, so the waits are 3 s, 4 s, 5 s and so on.
   */
  private var maxRetry = 60
  private var retryDelay = 2000L


  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel name must match the one used on the Dart side.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "xiaomiwatch_kit")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    // resolve and cache a writable docDir so file logging works immediately
    docDir = resolveDocDir()
    logDebug("onAttachedToEngine init done")
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // False, so the listener is only removed and not registered again.
    unregisterMessageListener(false)
    connectRunnable?.let { handler.removeCallbacks(it) }
    stopReconnect()
    serviceApi?.unregisterServiceConnectionListener(serviceConnectionListener)
    channel.setMethodCallHandler(null)
  }

  /**
   * sendMsg casts its argument to String, so a non-String argument throws ClassCastException.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "initSDK") {
      initSdk()
      // Answers at once, before any node is found; the lookup runs later and asynchronously.
      result.success("success")
    } else if (call.method == "startWatchApp") {
      startWatchApp(result)
    } else if (call.method == "isInstalled") {
      checkAppInstalled(result)
    } else if (call.method == "sendMsg") {
      sendMessage(result, call.arguments as String)
    } else if (call.method == "getDeviceInfo") {
      getDeviceInfo(result)
    } else if (call.method == "isConnect") {
      isConnected(result)
    } else {
      result.notImplemented()
    }
  }

  /**
   * Registered in initSdk. A connect starts a debounced node fetch, and a disconnect clears node
   * and starts the reconnect loop.
   */
  private val serviceConnectionListener = object : OnServiceConnectionListener {
    override fun onServiceConnected() {
      logDebug("service connected")
      connectDevice()
    }

    override fun onServiceDisconnected() {
      logDebug("service disconnected")
      node = null
      triggerReconnect()
    }
  }

  private fun connectDevice() {
    fetchConnectedNodes()
  }

  /**
   * Replaces any pending loop and resets retryCount. Each run tries a fetch while node is null and
   * fewer than maxRetry attempts have run, then reposts itself with a longer delay.
   */
  private fun scheduleReconnect() {
    removeReconnectCallback() // 避免重复任务
    val runnable = object : Runnable {
      override fun run() {
        // The fetch is asynchronous, so this check sees a node set by an earlier attempt, not by
        // the one started here.
        if (node == null && retryCount < maxRetry) {
          logDebug("Trying to reconnect... attempt $retryCount")
          connectDevice()
          retryCount++
          handler.postDelayed(this, retryDelay + retryCount * 1000L)
        } else {
          logDebug("Reconnect stopped: curNode=$node, retryCount=$retryCount")
          stopReconnect()
        }
      }
    }

    reconnectRunnable = runnable
    retryCount = 0
    handler.postDelayed(runnable, retryDelay)
  }


  /**
   * Used by the delayed init run, so it is skipped when the service callback already found a node.
   */
  private fun fetchNodeIfMissing() {
    if (node == null) {
      fetchConnectedNodes()
    } else {
      logDebug("curNode already initialized, skip getConnectedDevice")
    }
  }

  private fun removeReconnectCallback() {
    reconnectRunnable?.let { handler.removeCallbacks(it) }
    reconnectRunnable = null
  }

  /**
   * Cancels only the pending runnable; retryCount is reset when the next loop is scheduled.
   */
  private fun stopReconnect() {
    removeReconnectCallback()
  }

  private fun isConnected(result: Result) {
    result.success( node != null)
  }

  private fun triggerReconnect() {
    scheduleReconnect()
  }

  /**
   * The time is stored before the query, so a failed query also blocks the next 2 s. For calls at
   * t=0, 1500 and 2100 ms, the second is skipped and the third runs.
   */
  private fun fetchConnectedNodes() {
    // debounce: skip if called within the last 2000 milliseconds
    val now = System.currentTimeMillis()
    if (now - lastConnectTime < 2000) {
      logDebug("getConnectedDevice called too frequently, skip")
      return
    }
    lastConnectTime = now

    logDebug("getConnectedDevice:" + nodeApi + ", " + nodeApi?.connectedNodes)
    nodeApi?.connectedNodes?.addOnSuccessListener { devices: MutableList<Node> ->
      logDebug("device count:" + devices.size)
      // Only the first device is used. With an empty list node stays null, no permission request
      // is made and subscribeConnection does nothing.
      node = null
      for (device in devices) {
        logDebug("device:" + device)
        node = device
        requestPermissions()
        break
      }
      // 注册手表连接状态监听
      subscribeConnection()
    }?.addOnFailureListener {
      logError("get connected devices failed " + it.message)
    }
  }

  private fun getDeviceInfo(result: Result) {
    // Both values are null when no node is known.
    result.success(mapOf("deviceId" to node?.id, "deviceName" to node?.name))
  }

  /**
   * Answers "true" or "false" as a string, or the exception message on failure.
   */
  private fun checkAppInstalled(result: Result) {
    if (node == null) {
      result.success("not install watch app")
    } else {
      nodeApi?.isWearAppInstalled(node!!.id)?.addOnSuccessListener { installed: Boolean? ->
        logDebug("get watch app installed result is $installed")
        result.success(installed.toString())
      }?.addOnFailureListener {
        logError("get watch app installed failed exception:" + it.message)
        result.success(it.message)
      }
    }
  }


  private fun startWatchApp(result: Result) {
      // Answers at once when no node is known.
      node?.let{
        // Opens the watch app at the "/privacy" path.
        nodeApi?.launchWearApp(it.id, "/privacy")
          ?.addOnSuccessListener { onLaunchAppSuccess(result) }
          ?.addOnFailureListener { onLaunchAppFailed(result, it) }
      } ?: result.success("launch app failed no device")
  }

  private fun onLaunchAppSuccess(result: Result) {
    logDebug("launch app success")
    result.success("success")
  }

  private fun onLaunchAppFailed(result: Result, it: Exception) {
    logDebug("launch app failed " + it.message)
    result.success("launch app failed "+it.message)
  }



  /**
   * Watches the node's connection item. Status 1 maps to state 2 and starts a debounced refetch;
   * any other status maps to 3. Only changes are forwarded: the sequence 2, 2, 3 sends 2, then 3.
   * Each send is posted to the main looper, because Flutter channel calls must run on the platform
   * thread.
   */
  private fun subscribeConnection() {
    node?.let {
      nodeApi?.subscribe(it.id, DataItem.ITEM_CONNECTION,
        { curNodeId: String, curDataItem: DataItem, result: DataSubscribeResult ->
          if (curDataItem.type == DataItem.ITEM_CONNECTION.type) {
            val state = if (result.connectedStatus == 1) {
              logDebug("node $curNodeId is connected")
              // fetch connected device (debounced in fetchConnectedNodes)
              fetchConnectedNodes()
              2
            } else {
              logDebug("node $curNodeId is disconnected")
              3
            }
            if (lastConnectState != state) {
              lastConnectState = state
              Handler(Looper.getMainLooper()).post {
                sendStateToFlutter(curNodeId, state)
              }
            }

          }
        }
      )?.addOnSuccessListener { onSubscribeSuccess() }
        ?.addOnFailureListener { e: Exception? -> onSubscribeFailed(e) }
    }

  }

  /**
   * Built with a string template; it uses the same Dart method as watch messages, and Dart tells
   * them apart by the "cmd" field.
   */
  private fun sendStateToFlutter(curNodeId: String, state: Int) {
    val jsonStr =
      "{\"cmd\":\"onDeviceConnectChanged\", \"deviceId\": \"$curNodeId\",\"state\":$state}"
    channel.invokeMethod("didReceiveMessage", jsonStr)
  }


  private fun onSubscribeSuccess() {
    logDebug("subscribe connection change success")
  }

  private fun onSubscribeFailed(e: Exception?) {
    logError("subscribe connection change failed " + e!!.message)
  }

  private fun registerMessageListener() {
    node?.let {
      messageApi?.addListener(it.id, messageListener)?.addOnSuccessListener { onRegisterSuccess() }?.addOnFailureListener{ e: Exception? -> onRegisterFailed(e) }
    }
  }

  private fun onRegisterSuccess() {
    logDebug("register Message Listener Success")
  }

  private fun onRegisterFailed(e: Exception?) {
    logError("register Message Listener Failed " + e!!.message)
  }

  /**
   * With reRegister true, the listener is added again after either success or failure, so each
   * permission grant ends with a fresh registration.
   */
  private fun unregisterMessageListener(reRegister: Boolean) {
    node?.let {
      messageApi?.removeListener(it.id)?.addOnSuccessListener { onUnregisterSuccess(reRegister) }?.addOnFailureListener { e: Exception? -> onUnregisterFailure(reRegister, e) }
    }
  }

  private fun onUnregisterSuccess(reRegister: Boolean) {
    logDebug("unRegister Message Listener Success")
    if (reRegister) {
      registerMessageListener()
    }
  }

  private fun onUnregisterFailure(reRegister: Boolean, e: Exception?) {
    logError("unRegister Message Listener Failed " + e!!.message)
    if (reRegister) {
      registerMessageListener()
    }
  }

  private val messageListener = OnMessageReceivedListener { nodeId: String, message: ByteArray ->
    onMessageReceived(nodeId, message)
  }

  /**
   * Bytes are decoded as UTF-8 and posted to the main thread before being sent over the channel.
   */
  private fun onMessageReceived(nodeId: String, message: ByteArray) {
    logDebug("receive message :" + String(message))
    Handler(Looper.getMainLooper()).post {
      sendToFlutter(message)
    }
  }

  private fun sendToFlutter(message: ByteArray) {
    channel.invokeMethod("didReceiveMessage", String(message))
  }
  /**
   * Runs for the chosen node; on success it logs each granted permission.
   */
  private fun requestPermissions() {
    // 请求两个权限：Permission.DEVICE_MANAGER 和 Permission.NOTIFY
    node?.let {
      authApi?.requestPermission(it.id, Permission.DEVICE_MANAGER, Permission.NOTIFY)?.addOnSuccessListener { permissions: Array<Permission> ->
        for (permission in permissions) {
          logDebug(permission.name + " grant ok")
        }
        // 注销消息监听之后再重新注册一次
        unregisterMessageListener(true)
      }?.addOnFailureListener { e: Exception? ->
        onPermissionFailed(e)
      }
    }
  }

  private fun onPermissionFailed(e: Exception?) {
    logError("request permission failed:" + e!!.message)
  }

  /**
   * Encodes the text as UTF-8. With no node it answers "no device", and a send failure comes back
   * as the exception message.
   */
  private fun sendMessage(result: Result, message: String) {
    node?.let {
      messageApi?.sendMessage(it.id, message.toByteArray())?.addOnSuccessListener { onSendSuccess(result) }?.addOnFailureListener { e: Exception? -> onSendFailed(result, e) }
    } ?: result.success("no device")
  }


  private fun onSendSuccess(result: Result) {
    logDebug("send message success")
    result.success("success")
  }

  private fun onSendFailed(result: Result, e: Exception?) {
    logError("send message message failed " + e!!.message)
    result.success(e!!.message)
  }

  /**
   * Public and called through initSDK. The 3000 ms delayed fetch gives the service callback time
   * to find a node first.
   */
  fun initSdk() {
    logDebug("initSDK")
    nodeApi = Wearable.getNodeApi(context)
    authApi = Wearable.getAuthApi(context)
    messageApi = Wearable.getMessageApi(context)
    serviceApi = Wearable.getServiceApi(context)
    serviceApi?.registerServiceConnectionListener(serviceConnectionListener)
    logDebug("after init sdk, nodeApi:" + nodeApi)
    val myRunnable = Runnable {
      fetchNodeIfMissing()
    }
    connectRunnable = myRunnable
    handler.postDelayed(myRunnable, 3000)
  }

  /**
   * Prefers an "app_flutter" folder next to filesDir, or under filesDir if the parent can't be
   * read. If the folder can't be created, it falls back to the parent or to filesDir.
   */
  private fun resolveDocDir(): File? {
    val parentDir = try {
      context.filesDir.parentFile
    } catch (_: Exception) {
      null
    }
    val dir = parentDir?.let { File(it, "app_flutter") } ?: File(context.filesDir, "app_flutter")
    try {
      if (!dir.exists()) dir.mkdirs()
    } catch (_: Exception) {
    }
    val resolved = if (dir.exists()) dir else parentDir ?: context.filesDir
    Log.d("XiaomiwatchKit", "computed docDir: ${resolved?.absolutePath ?: "null"}")
    return resolved
  }

  /**
   * The time zone is fixed to Asia/Shanghai, whatever the device's zone, and the format has no
   * year.
   */
  private fun currentTimestamp(): String {
    val sdf = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    return sdf.format(Date())
  }

  /**
   * Opens, appends to and closes app.log for each line. Failures go only to Logcat, so logging
   * never throws to its callers.
   */
  private fun appendLogFile(message: String) {
    if (docDir == null) {
      Log.e("XiaomiwatchKit", "docDir is null, cannot append log")
      return
    }
    try {
      val timestamp = currentTimestamp()
      val logLine = "$timestamp:XiaomiwatchKit: $message\n"
      val file = File(docDir, "app.log")
      FileWriter(file, true).use { it.write(logLine) }
    } catch (e: Exception) {
      Log.e("XiaomiwatchKit", "Failed to write to app.log: ${e.message}")
    }
  }

  private fun logDebug(message: String) {
    Log.d("XiaomiwatchKit", message)
    appendLogFile(message)
  }

  private fun logError(message: String) {
    Log.e("XiaomiwatchKit", message)
    appendLogFile(message)
  }

  companion object {
  }
}
