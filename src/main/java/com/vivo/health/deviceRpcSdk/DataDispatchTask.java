/*
 * Delivers one ProcessData to the receiver that its type selects on the given ChannelCore, after
 * converting it with ProcessDataConverter. The receivers are read when run executes, not when the
 * task is built. Type 1 goes to onResponse, type 0 to onSendData and type 2 to onReceiveData, and
 * any other type is ignored. When the needed receiver is missing, the data is logged and dropped.
 */
package com.vivo.health.deviceRpcSdk;

import unnamed.DataReceiver;
import unnamed.ProcessDataConverter;
import unnamed.ResponseReceiver;
import unnamed.RpcLog;

public class DataDispatchTask implements Runnable {

    public final ChannelCore channel;
    public final ProcessData data;

    public DataDispatchTask(ChannelCore channelCore, ProcessData data) {
        this.channel = channelCore;
        this.data = data;
    }

    @Override
    public void run() {
        switch (data.type) {
            // A missing receiver for types 1 and 2 breaks out to the shared error log after the
            // switch.
            case 1: {
                ResponseReceiver responseReceiver = channel.responseReceiver;
                if (responseReceiver != null) {
                    responseReceiver.onResponse(ProcessDataConverter.toResponse(data));
                    return;
                }
                break;
            }
            case 0: {
                DataReceiver dataReceiver = channel.dataReceiver;
                if (dataReceiver != null) {
                    dataReceiver.onSendData(ProcessDataConverter.toSendData(data));
                    return;
                }
                RpcLog.error("ChannelCore dataReceiver receiver = null");
                // Type 0 logs its own message and returns, so it never reaches the shared log
                // line.
                return;
            }
            case 2: {
                DataReceiver dataReceiver = channel.dataReceiver;
                if (dataReceiver != null) {
                    dataReceiver.onReceiveData(ProcessDataConverter.toReceiveData(data));
                    return;
                }
                break;
            }
            default: {
                return;
            }
        }
        RpcLog.error("ChannelCore responseReceiver receiver = null");
    }
}
