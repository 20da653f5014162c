package com.oplus.ocs.wearengine.aidl;

import com.oplus.ocs.wearengine.bean.MessageEventParcelable;
import com.oplus.ocs.wearengine.common.Status;

interface IMessageListener {
    void onAck(int requestId, in Status status);
    int onMessageReceived(in MessageEventParcelable message);
}
