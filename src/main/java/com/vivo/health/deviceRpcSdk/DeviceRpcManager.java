/*
 * Entry point of the SDK: init reads the app id, gives its context to itself and to ChannelCore,
 * and sends an asynchronous registration request. The response sets registered, and on success
 * makes ChannelCore replay its cached data. setDataReceiver installs the DataReceiver, registers
 * the notify broadcast receiver, and replays the cache when registration has already passed.
 * Cached data is therefore delivered by whichever of the two, the registration response or
 * setDataReceiver, happens last. getPackageName throws until init has run.
 */
package com.vivo.health.deviceRpcSdk;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.ResponseCallback;
import unnamed.RpcLog;
import unnamed.RpcRequest;
import unnamed.RpcResponse;
import unnamed.RpcServiceManager;

public class DeviceRpcManager {

    /**
     * Set by init and null before it, which makes getPackageName throw and makes ChannelCore's
     * remote sender start with a null context.
     */
    private Context context;

    public static DeviceRpcManager instance;

    /**
     * Written from the registration response callback and read by ChannelCore.onProcessData to
     * choose between dispatching and caching.
     */
    private boolean registered = false;

    private DeviceRpcManager() {

    }

    public static DeviceRpcManager getInstance() {
        if (instance == null) {
            instance = new DeviceRpcManager();
        }
        return instance;
    }

    private void onPermissionPassSure() {
        RpcLog.debug("DeviceRpcManager onPermissionPassSure");
        ChannelCore.getInstance().onPermissionPassSure();
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        if (context == null) {
            throw new IllegalStateException("DeviceRpcManager do not init before,please call DeviceRpcManager init method!");
        }
        return context.getPackageName();
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * The app id comes from manifest meta-data, and "vivo.health.rpc.appid" wins over "appid". A
     * missing key reads as 0, and so do a manifest without meta-data and an unresolved package.
     * Registration is still sent, with "0".
     */
    public void init(Context context, String encryStr, InitCallback callback) {
        RpcLog.debug("init 2023\u5e7410\u670811\u65e516:25:01");
        int appid = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                appid = 0;
            } else if (applicationInfo.metaData.containsKey("vivo.health.rpc.appid")) {
                // Bundle.getInt also gives 0 when the value under the key is not an int, such as
                // meta-data written as a string.
                appid = applicationInfo.metaData.getInt("vivo.health.rpc.appid");
            } else {
                appid = applicationInfo.metaData.getInt("appid");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The encryption string is masked as "***" in the log and is logged as null only when it
        // is absent.
        RpcLog.debug("DeviceRpcManager init:" + context + ", appid : " + appid + ", encryStr : " + (encryStr != null ? "***" : null));

        this.context = context;
        ChannelCore channelCore = ChannelCore.getInstance();
        RpcLog.debug("ChannelManager init:" + context);
        channelCore.context = context;
        RpcServiceManager.getInstance();
        registerApp(Integer.toString(appid), encryStr, callback);
    }

    /**
     * Sends a JSON body such as
     * {"appid":"1234","appname":<package>,"encryVersion":0,"encryStr":...}. org.json's put drops
     * the key when encryStr is null, and if building fails, an empty body is still sent.
     */
    private void registerApp(String appid, String encryStr, InitCallback callback) {
        String reqData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", appid);
            jsonObject.put("appname", context.getPackageName());
            jsonObject.put("encryVersion", 0);
            jsonObject.put("encryStr", encryStr);
            reqData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RpcRequest request = new RpcRequest.Builder()
                .setAction("ACTION_THIRD_REGIST")
                .setTargetPackage("com.vivo.health")
                .setData(reqData)
                .build();

        RpcServiceManager.getInstance().sendAsync(request, new ResponseCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                RpcLog.debug("test test_send_async init response:" + response.getData());
                // Only code 0 counts as success, and any other code sets registered back to false,
                // even after an earlier success.
                if (response.getCode() == 0) {
                    registered = true;
                    // The cached data is replayed before the caller's callback runs, so onResult
                    // comes after that delivery.
                    onPermissionPassSure();
                } else {
                    registered = false;
                }
                // The callback may be null, and success always equals the registered flag just
                // set.
                if (callback != null) {
                    callback.onResult(registered, response.getData());
                }
            }
        });
    }

    /**
     * Passing null only clears the receiver and registers nothing. A non-null receiver needs init
     * to have set ChannelCore's context, because registerReceiver is called on it.
     */
    public void setDataReceiver(DataReceiver dataReceiver) {
        ChannelCore channelCore = ChannelCore.getInstance();
        channelCore.dataReceiver = dataReceiver;
        if (dataReceiver != null) {
            RpcLog.debug("ChannelCore startReceiver");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_rpc_to_notify");
            channelCore.context.registerReceiver(channelCore.dataBroadcastReceiver, intentFilter, "com.vivo.devicerpc.notify", null);
            if (getInstance().isRegistered()) {
                channelCore.onPermissionPassSure();
            }
        }
    }

    public interface InitCallback {
        void onResult(boolean success, String result);
    }
}
