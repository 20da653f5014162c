/*
 * Moves ProcessData messages between this app and a remote process, and relays RpcMessage objects
 * as permission-protected broadcasts. Outgoing data goes through sendProcessData to a
 * RemoteProcessDataSender that is built on first use. Incoming data arrives in onProcessData and
 * is dispatched by its type through DataDispatchTask, to the ResponseReceiver for type 1 or the
 * DataReceiver for types 0 and 2. Non-response data that arrives before registration succeeds or
 * before a DataReceiver is set waits in cachedProcessData. onPermissionPassSure replays that
 * cache, and DeviceRpcManager calls it after a successful registration and after setDataReceiver.
 * Broadcasting and broadcast receiving both need the context that DeviceRpcManager.init sets.
 */
package com.vivo.health.deviceRpcSdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ChannelCallback;
import unnamed.DataReceiver;
import unnamed.ProcessDataConverter;
import unnamed.ProcessDataSender;
import unnamed.RemoteProcessDataSender;
import unnamed.ResponseReceiver;
import unnamed.RpcLog;
import unnamed.RpcMessage;

public class ChannelCore implements ProcessDataSender, ChannelCallback {

    /**
     * Set only by DeviceRpcManager.init and null until then; sendToAllApp checks for null, and
     * setDataReceiver's registerReceiver call uses this context.
     */
    public Context context;
    /**
     * A cached pool can run several dispatch tasks at once, so queued non-response items have no
     * guaranteed delivery order among themselves.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public DataReceiver dataReceiver;
    public ResponseReceiver responseReceiver;
    /**
     * Holds ProcessData objects that could not be dispatched yet, in arrival order, until
     * onPermissionPassSure delivers them and empties the list.
     */
    public ArrayList cachedProcessData = new ArrayList<>();

    /**
     * The single shared instance, also reached from DeviceRpcManager and DataDispatchTask through
     * getInstance.
     */
    public static ChannelCore instance;

    public ProcessDataSender remoteSender;

    public static ChannelCore getInstance() {
        if (instance == null) {
            instance = new ChannelCore();
        }
        return instance;
    }

    @Override
    public int sendProcessData(String remoteId, ProcessData processData) throws RemoteException {
        // The sender is built once, with DeviceRpcManager's context (null until init runs) and
        // this object as its ChannelCallback, then reused for every later send.
        if (remoteSender == null) {
            remoteSender = new RemoteProcessDataSender(DeviceRpcManager.getInstance().getContext(), this);
        }
        return remoteSender.sendProcessData(remoteId, processData);
    }


    /**
     * Copies the RpcMessage's five fields into a broadcast Intent, so only receivers holding the
     * notify permission get it.
     */
    public void sendToAllApp(RpcMessage reqData) {
        if (context == null) {
            RpcLog.debug("sendToAllApp fall ,not init yet!!!");
            return;
        }
        RpcLog.debug("ChannelCore sendToAllApp");

        // This action string has to match the one that dataBroadcastReceiver switches on and the
        // IntentFilter built in setDataReceiver, or the message is never picked up.
        Intent intent = new Intent("action_rpc_to_notify");
        intent.putExtra("action", reqData.getAction());
        intent.putExtra("modelVersion", reqData.getModelVersion());
        intent.putExtra("data", reqData.getData());
        intent.putExtra("originPkgName", reqData.getOriginPkgName());
        intent.putExtra("seqId", reqData.getSeqId());
        context.sendBroadcast(intent, "com.vivo.devicerpc.notify");
    }

    /**
     * Responses are dispatched at once, on the caller's thread. Other data is dispatched on the
     * executor once registration has passed and a DataReceiver is set, and cached until then.
     */
    @Override
    public void onProcessData(ProcessData processData) {
        // Responses skip both the registration check and the cache and run synchronously on the
        // caller's thread, so they are never held back.
        if (processData.type == 1) {
            new DataDispatchTask(this, processData).run();
        } else if (dataReceiver != null && DeviceRpcManager.getInstance().isRegistered()) {
            executor.execute(new DataDispatchTask(this, processData));
        } else {
            // Stays here until onPermissionPassSure runs, which only happens once a DataReceiver
            // is set and registration has succeeded.
            cachedProcessData.add(processData);
        }
    }

    public void setResponseReceiver(ResponseReceiver responseReceiver) {
        this.responseReceiver = responseReceiver;
    }

    /**
     * Rebuilds an RpcMessage from the extras that sendToAllApp writes; a missing modelVersion or
     * seqId reads as 1.
     */
    public BroadcastReceiver dataBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_rpc_to_notify": {
                    // Any exception from building the message or from the receiver is caught and
                    // printed here, so it does not leave onReceive.
                    try {
                        RpcMessage reqData = new RpcMessage.Builder()
                                .setAction(intent.getStringExtra("action"))
                                .setModelVersion(intent.getIntExtra("modelVersion", 1))
                                .setData(intent.getStringExtra("data"))
                                .setOriginPkgName(intent.getStringExtra("originPkgName"))
                                .setSeqId(intent.getLongExtra("seqId", 1))
                                .build();
                        if (dataReceiver != null) {
                            dataReceiver.onReceiveData(reqData);
                        } else {
                            RpcLog.error("ChannelCore handleBroadcastData receiver = null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Replays the cache in insertion order on the calling thread, not the executor, and returns
     * early with the cache untouched while no DataReceiver is set. For example, two type-0 items
     * cached before registration reach onSendData one after the other once both conditions hold,
     * and then the list is cleared.
     */
    public void onPermissionPassSure() {
        RpcLog.debug("ChannelCore onPermissionPassSure now size:" + cachedProcessData.size());
        if (dataReceiver == null) {
            RpcLog.info("ChannelCore onPermissionPassSure dataReceiver is null return");
            return;
        }
        for (Object item : cachedProcessData) {
            ProcessData processData = (ProcessData) item;
            RpcLog.debug("ChannelCore dispatch cache data:" + processData);
            switch (processData.type) {
                case 1: {
                    ResponseReceiver responseReceiver = this.responseReceiver;
                    if (responseReceiver != null) {
                        responseReceiver.onResponse(ProcessDataConverter.toResponse(processData));
                    } else {
                        RpcLog.error("ChannelCore responseReceiver receiver = null");
                    }
                    break;
                }
                case 0: {
                    DataReceiver dataReceiver = this.dataReceiver;
                    if (dataReceiver != null) {
                        dataReceiver.onSendData(ProcessDataConverter.toSendData(processData));
                    } else {
                        RpcLog.error("ChannelCore dataReceiver receiver = null");
                    }
                    break;
                }
                case 2: {
                    DataReceiver dataReceiver = this.dataReceiver;
                    if (dataReceiver != null) {
                        dataReceiver.onReceiveData(ProcessDataConverter.toReceiveData(processData));
                    } else {
                        RpcLog.error("ChannelCore responseReceiver receiver = null");
                    }
                    break;
                }
                // Items of any other type are not delivered but are still removed by the clear
                // below.
                default:
                    break;
            }
        }
        RpcLog.info("ChannelCore onPermissionPassSure  cacheProcessData clear");
        // The list is cleared after the loop instead of item by item, because removing during the
        // for-each would make ArrayList's iterator throw ConcurrentModificationException.
        cachedProcessData.clear();
    }
}
