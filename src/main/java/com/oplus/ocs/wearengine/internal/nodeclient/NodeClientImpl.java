/*
 * Exposes node connection tracking to apps by pairing a local listener registry with requests
 * queued to the node service. addListener and removeListener first update NodeListenerManager's
 * shared registry and ServiceVersionManager's client proxies on the calling thread, then queue a
 * task that calls NodeManagerProxy with the app's package name; getNode only queues. Each task is
 * a two-argument function whose first argument is a Context, paired with a failure handler from
 * this package, and enqueueTask hands both to the proxy's queue with no timeout.
 */
package com.oplus.ocs.wearengine.internal.nodeclient;

import android.content.Context;
import android.os.Looper;

import com.oplus.ocs.wearengine.WESdk;
import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.nodeclient.NodeClient;

import java.util.concurrent.ExecutorService;

import unnamed.BaseManagerProxy;
import kotlin.jvm.functions.Function2;
import unnamed.CapabilityLog;
import unnamed.CapabilityTask;
import unnamed.CapabilityTaskRunner;
import kotlin.jvm.internal.Lambda;
import unnamed.LooperBoundListener;
import unnamed.Task;
import unnamed.ServiceVersionManager;

public final class NodeClientImpl extends NodeClient implements CapabilityTaskRunner {

    /**
     * One object serves as both the queue owner returned by getProxy and the node service client
     * returned by getNodeManager.
     */
    private final NodeManagerProxy proxy;

    public NodeClientImpl(Context context, NodeManagerProxy nodeManager) {
        super();
        this.proxy = nodeManager;
    }

    @Override
    public final Task addListener(NodeClient.OnNodeChangedListener onNodeChangedListener) {
        CapabilityLog.debug("NodeClientImpl", "addListener");

        // Each app listener is wrapped twice, in a NodeChangedListenerProxy and then in a
        // LooperBoundListener tied to the main looper.
        Looper looper = Looper.getMainLooper();
        NodeListenerManager.instance
            .addListener(new LooperBoundListener(looper, new NodeChangedListenerProxy(onNodeChangedListener)));
        // Lazily create the shared manager the first time it is needed
        ServiceVersionManager versionManager = ServiceVersionManager.getInstance();
        // Double-checked creation: the second read inside the lock stops two threads from each
        // building and installing their own manager.
        if (versionManager == null) {
            synchronized (ServiceVersionManager.class) {
                versionManager = ServiceVersionManager.getInstance();
                if (versionManager == null) {
                    versionManager = new ServiceVersionManager(WESdk.INSTANCE.getApplicationContext());
                    ServiceVersionManager.setInstance(versionManager);
                }
            }
        }
        // Registration with the version manager happens before the service request is queued, on
        // the calling thread.
        versionManager.addClientProxy(proxy);

        final class AddListenerCall extends Lambda implements Function2 {
            AddListenerCall() {
                super(2);
            }

            @Override
            public final Object invoke(Object contextArg, Object requestIdArg) {
                // Only the Context is used; the package name it yields identifies this app to the
                // node service, and the second argument is ignored.
                Context context = (Context) contextArg;
                return NodeClientImpl.this.getNodeManager().addListener(context.getPackageName());
            }
        }
        // The last argument null runs the request on the queue's own thread pool
        return enqueueTask(new AddListenerCall(), AddListenerFailureLogger.INSTANCE, false, 0L, null);
    }

    /**
     * Returns the same object as getNodeManager, typed as the base proxy for queueing.
     */
    public final BaseManagerProxy getProxy() {
        return proxy;
    }

    public final NodeManagerProxy getNodeManager() {
        return proxy;
    }

    @Override
    public final Task getNode() {
        // Unlike the listener methods, getNode changes no local state and only queues the service
        // query, whose failure becomes a NodeParcelable through GetNodeFailureHandler.
        final class GetNodeCall extends Lambda implements Function2 {
            GetNodeCall() {
                super(2);
            }

            @Override
            public final Object invoke(Object contextArg, Object requestIdArg) {
                Context context = (Context) contextArg;
                return NodeClientImpl.this.getNodeManager().getNode(context.getPackageName());
            }
        }
        return enqueueTask(new GetNodeCall(), GetNodeFailureHandler.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task removeListener(NodeClient.OnNodeChangedListener onNodeChangedListener) {
        CapabilityLog.debug("NodeClientImpl", "removeListener");

        Looper looper = Looper.getMainLooper();
        // Removal builds new wrappers around the listener; NodeChangedListenerProxy compares by
        // the wrapped listener, so it can match the wrapper made in addListener.
        NodeListenerManager.instance
            .removeListener(new LooperBoundListener(looper, new NodeChangedListenerProxy(onNodeChangedListener)));
        // The proxy leaves the version manager only once no app listener remains. The service-side
        // removal is queued in either case, and unregisters only when none remains as it runs.
        if (NodeListenerManager.instance.isEmpty()) {
            CapabilityLog.info("NodeClientImpl", "removeListener removeClientProxy");
            ServiceVersionManager versionManager = ServiceVersionManager.getInstance();
            if (versionManager == null) {
                synchronized (ServiceVersionManager.class) {
                    versionManager = ServiceVersionManager.getInstance();
                    if (versionManager == null) {
                        versionManager = new ServiceVersionManager(WESdk.INSTANCE.getApplicationContext());
                        ServiceVersionManager.setInstance(versionManager);
                    }
                }
            }
            versionManager.removeClientProxy(proxy);
        }
        final class RemoveListenerCall extends Lambda implements Function2 {
            RemoveListenerCall() {
                super(2);
            }

            @Override
            public final Object invoke(Object contextArg, Object requestIdArg) {
                Context context = (Context) contextArg;
                // Emptiness is checked again when the task runs, so a listener added between
                // queueing and running keeps the service registration.
                if (NodeListenerManager.instance.isEmpty()) {
                    return NodeClientImpl.this.getNodeManager().removeListener(context.getPackageName());
                }
                // With listeners still present, the task reports SUCCESS without contacting the
                // service.
                return new Status(CommonStatusCodes.SUCCESS, null);
            }
        }
        return enqueueTask(new RemoveListenerCall(), RemoveListenerFailureLogger.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task enqueueTask(Function2 nodeAction, Function2 failedResultCreator, boolean withTimeout, long timeout, ExecutorService executorService) {
        // Every request passes withTimeout false and timeout 0, so no timeout is asked for; a null
        // executor is forwarded unchanged.
        return getProxy().enqueue(
            new CapabilityTask(nodeAction, failedResultCreator, withTimeout, timeout), executorService
        );
    }
}
