package com.oplus.ocs.wearengine.aidl;

import com.oplus.ocs.wearengine.aidl.INodeListener;
import com.oplus.ocs.wearengine.bean.NodeParcelable;
import com.oplus.ocs.wearengine.common.Status;

interface INodeManager {
    Status addListener(String packageName, INodeListener listener);
    Status removeListener(String packageName, INodeListener listener);
    NodeParcelable getNode(String packageName);
}
