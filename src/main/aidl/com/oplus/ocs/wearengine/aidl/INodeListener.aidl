package com.oplus.ocs.wearengine.aidl;

import com.oplus.ocs.wearengine.bean.NodeParcelable;

interface INodeListener {
    void onPeerConnected(in NodeParcelable node);
    void onPeerDisconnected(in NodeParcelable node);
}
