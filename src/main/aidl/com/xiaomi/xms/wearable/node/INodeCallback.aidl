package com.xiaomi.xms.wearable.node;

import com.xiaomi.xms.wearable.Status;
import com.xiaomi.xms.wearable.node.Node;

interface INodeCallback {
    void onFailure(in Status status);
    void onNodesConnected(in List<Node> nodes);
}
