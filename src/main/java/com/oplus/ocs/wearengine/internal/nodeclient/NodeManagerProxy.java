/*
 * Client for the remote node manager: it registers one binder listener per app with the service,
 * queries the current node, and feeds the service's connect and disconnect callbacks into
 * NodeListenerManager. Each service call first checks the manager status, then maps a missing
 * manager or null reply to needSelfService and any exception to REMOTE_EXCEPTION, so callers get a
 * Status or node instead of a throw. One instance per process is built from the application
 * context through SingletonHolder.
 */
package com.oplus.ocs.wearengine.internal.nodeclient;

import android.content.Context;
import android.os.IBinder;

import com.oplus.ocs.wearengine.aidl.INodeListener;
import com.oplus.ocs.wearengine.aidl.INodeManager;
import com.oplus.ocs.wearengine.bean.NodeParcelable;
import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;

import unnamed.BaseManagerProxy;
import unnamed.CapabilityLog;

public final class NodeManagerProxy extends BaseManagerProxy implements INodeManager {

    /**
     * Volatile so the unlocked first read in SingletonHolder.get sees a fully built instance.
     */
    private static volatile NodeManagerProxy instance = null;

    public static final SingletonHolder Companion = new SingletonHolder();

    /**
     * A single binder listener object is used for every add and remove, so the service sees the
     * same listener each time this proxy registers or unregisters.
     */
    private final INodeListener nodeListener = new INodeListener.Stub() {
        @Override
        public void onPeerConnected(final NodeParcelable node) {
            CapabilityLog.debug(NodeManagerProxy.this.getTAG(), "onPeerConnected()");
            NodeManagerProxy.this.notifyNodeChanged(true, node);
        }

        @Override
        public void onPeerDisconnected(final NodeParcelable node) {
            CapabilityLog.debug(NodeManagerProxy.this.getTAG(), "onPeerDisconnected()");
            NodeManagerProxy.this.notifyNodeChanged(false, node);
        }
    };

    public NodeManagerProxy(Context context) {
        super(context, 1, "NodeManagerProxy");
    }

    /**
     * Registers this proxy's shared listener for the given package; the two-argument overload does
     * the service call.
     */
    public final Status addListener(String packageName) {
        CapabilityLog.debug(getTAG(), "addListener");
        return addListener(packageName, nodeListener);
    }

    public final Status removeListener(String packageName) {
        return removeListener(packageName, nodeListener);
    }

    @Override
    public INodeManager getManager(IBinder iBinder) {
        return INodeManager.Stub.asInterface(iBinder);
    }

    @Override
    public Status addListener(String packageName, INodeListener listenerToBeAdded) {
        // A failed manager check is returned as is, before any remote call.
        Status status = checkManagerStatus();
        if (!status.isSuccess()) {
            return status;
        }
        try {
            CapabilityLog.debug(getTAG(), "addListener to service");
            INodeManager manager = (INodeManager) getRemoteManager();
            // Either a missing remote manager or a null reply from it becomes needSelfService.
            status = manager == null ? null : manager.addListener(packageName, listenerToBeAdded);
            return status == null
                ? Status.Factory.needSelfService()
                : status;
        } catch (Exception e) {
            // Any exception, remote or local, is logged and reported as REMOTE_EXCEPTION rather
            // than thrown.
            CapabilityLog.error(getTAG(), "addListener exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override
    public Status removeListener(String packageName, INodeListener listenerToBeRemoved) {
        Status status = checkManagerStatus();
        if (!status.isSuccess()) {
            return status;
        }
        try {
            INodeManager manager = (INodeManager) getRemoteManager();
            status = manager == null ? null : manager.removeListener(packageName, listenerToBeRemoved);
            return status == null
                ? Status.Factory.needSelfService()
                : status;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "removeListener exception, " + e);
            return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
        }
    }

    @Override
    public void addClientListener() {
        CapabilityLog.debug(getTAG(), "addClientListener");
        addListener(getContext().getPackageName(), nodeListener);
    }

    @Override
    public NodeParcelable getNode(String packageName) {
        // A failed manager check comes back wrapped in a NodeParcelable, keeping the return type.
        Status checkManagerStatus = checkManagerStatus();
        if (!checkManagerStatus.isSuccess()) {
            return new NodeParcelable(checkManagerStatus);
        }
        try {
            INodeManager manager = (INodeManager) getRemoteManager();
            // A null node reply maps to needSelfService wrapped in a node, mirroring the listener
            // calls.
            NodeParcelable node = manager == null ? null : manager.getNode(packageName);
            return node == null
                ? new NodeParcelable(Status.Factory.needSelfService())
                : node;
        } catch (Exception e) {
            CapabilityLog.error(getTAG(), "removeListener exception, " + e);
            return new NodeParcelable(new Status(CommonStatusCodes.REMOTE_EXCEPTION, null));
        }
    }

    /**
     * Normalises a service callback into a non-null node and broadcasts it to every local listener
     * through NodeListenerManager.
     */
    public final void notifyNodeChanged(boolean isConnected, NodeParcelable node) {
        NodeParcelable changedNode;
        if (isConnected) {
            // A connect callback without a node triggers re-registration and a fresh getNode
            // query, so listeners still get a concrete node.
            if (node == null) {
                try {
                    CapabilityLog.debug(getTAG(), "node is " + isConnected + ", nodeParcelable is null");
                    addListener(getContext().getPackageName(), nodeListener);
                    changedNode = getNode(getContext().getPackageName());
                } catch (Exception e) {
                    // Those service methods catch their own exceptions, so this path is reached
                    // only by exceptions thrown outside them, such as from getContext.
                    changedNode = new NodeParcelable(new Status(CommonStatusCodes.NODE_DISCONNECTED, e.getMessage()));
                }
            } else {
                changedNode = node;
            }
        } else if (node == null) {
            // A disconnect without a node is reported as an empty NODE_DISCONNECTED node.
            changedNode = new NodeParcelable(new Status(CommonStatusCodes.NODE_DISCONNECTED, null));
        } else {
            changedNode = node;
        }
        NodeListenerManager.instance.notifyChanged(changedNode, true);
    }

    public static final class SingletonHolder {

        private SingletonHolder() {
        }

        /**
         * Double-checked locking on the holder; the second read inside the lock prevents two
         * instances when threads race.
         */
        public final NodeManagerProxy get(Context context) {
            NodeManagerProxy instance = NodeManagerProxy.instance;
            if (instance == null) {
                synchronized (this) {
                    instance = NodeManagerProxy.instance;
                    if (instance == null) {
                        // Only the application context is kept, not the caller's context.
                        Context applicationContext = context.getApplicationContext();
                        instance = new NodeManagerProxy(applicationContext);
                        NodeManagerProxy.instance = instance;
                    }
                }
            }
            return instance;
        }
    }

    public static final NodeManagerProxy getInstance(Context context) {
        return Companion.get(context);
    }
}
