/*
 * Turns each enqueued request into a Task that is completed on a worker thread. run binds if
 * needed, calls the request's execute with a fresh id, and then either completes at once or, for a
 * timed request, parks a Pending in the map. For a timed request, the first of notifyStatus,
 * notifyResult or the timer to remove its entry from the map decides the outcome; a failed call
 * removes the entry as well. The ServiceConnection keeps remoteManager current and releases
 * threads blocked on the bind latch.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.common.utils.WESDKThreadPool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One manager of the wear engine service (type 0 capability, 1 node, 2 p2p, 3 permission): binds to
 * the service when a call needs it, and runs the queued requests. A request whose call is taken
 * waits, if it has a timeout, for the answer that the manager's listener hands to notifyStatus or
 * notifyResult under the request id; a failed status, a missing service or no answer in time are
 * turned into the request's result by its fail function, and an exception of its call fails the
 * task.
 */
public abstract class BaseManagerProxy implements TaskQueue {
    /**
     * The bind intent names this package and action explicitly and carries the manager type as its
     * identifier, so each type forms a distinct intent and binding.
     */
    public static final String SERVICE_PACKAGE = "com.oplus.ocs.wearengine.service";
    public static final String ACTION_BIND = "com.oplus.ocs.wearengine.action.BIND_MANAGER";
    /**
     * Limits how long a caller waits on the bind latch. A bind slower than 5000 ms fails that call
     * with needSelfService even if the connection arrives later.
     */
    static final long BIND_TIMEOUT_MS = 5000L;
    /**
     * Used when a timed request's timeout is 0 or below; e.g. a timeout of -1 waits 10000 ms.
     */
    static final long DEFAULT_TIMEOUT_MS = 10000L;

    /**
     * Static, so ids never repeat across proxies in one process; the first id handed out is 1.
     */
    private static final AtomicInteger requestIds = new AtomicInteger();
    /**
     * One daemon thread fires every proxy's timeouts and never keeps the process alive. A slow
     * fail function delays the timeouts queued behind it.
     */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WES-Timeout");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final int type;
    private final String tag;
    /**
     * Holds only timed requests, keyed by request id. It is concurrent because the worker, the
     * timer and the notify callers all remove entries.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    /**
     * Volatile so that the lock-free reads in checkManagerStatus and asBinder see the connection
     * callback's write.
     */
    private volatile IInterface remoteManager;
    /**
     * Non-null only while a bind is in flight and guarded by this object's lock; all callers
     * waiting on one bind share this latch.
     */
    private CountDownLatch binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder or a null manager from getManager leaves the proxy unbound and
            // unbinds, so the next call binds afresh.
            IInterface manager = binder == null ? null : getManager(binder);
            CapabilityLog.info(tag, "onServiceConnected manager=" + manager);
            remoteManager = manager;
            if (manager == null) {
                context.unbindService(this);
            } else {
                // binderSuccess runs on every connect, and addClientListener only when
                // ServiceVersionManager reports a client proxy for this manager, so registration
                // is repeated after each reconnect.
                binderSuccess();
                if (ServiceVersionManager.hasClientProxy(BaseManagerProxy.this)) {
                    addClientListener();
                }
            }
            // Runs in every branch so that waiters are woken whether or not a manager was
            // obtained; remoteManager is already set by then, so a woken waiter sees it.
            bindDone();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CapabilityLog.info(tag, "onServiceDisconnected");
            // Clearing the manager makes the next call bind again. Unbinding drops this connection
            // instead of leaving it for the system to reconnect, and bindDone wakes any waiter,
            // which then sees null.
            remoteManager = null;
            context.unbindService(this);
            bindDone();
        }
    };

    protected BaseManagerProxy(Context context, int type, String tag) {
        this.context = context;
        this.type = type;
        this.tag = tag;
    }

    public final Context getContext() {
        return context;
    }

    public final String getTAG() {
        return tag;
    }

    /** The manager's interface over the service's binder. */
    public abstract IInterface getManager(IBinder binder);

    /** Registers this proxy's listeners for the app's listeners at the service. */
    public abstract void addClientListener();

    /** Runs after each bind, for what the proxy always registers. */
    public void binderSuccess() {
    }

    /** The bound manager's binder, or null. */
    public IBinder asBinder() {
        IInterface manager = remoteManager;
        return manager == null ? null : manager.asBinder();
    }

    /** The bound manager, or null. */
    public final IInterface getRemoteManager() {
        return remoteManager;
    }

    /** Binds when no manager is bound, waiting for the service: on a background thread only. */
    public final Status checkManagerStatus() {
        // Lock-free fast path. remoteManager is written before the latch is counted down, so a
        // thread released by the latch reads the new value.
        if (remoteManager != null) {
            return Status.SUCCESS;
        }
        CountDownLatch latch;
        synchronized (this) {
            // Only the first caller starts a bind; later callers during the same bind wait on its
            // latch instead of binding twice.
            if (binding == null) {
                binding = new CountDownLatch(1);
                Intent intent = new Intent(ACTION_BIND).setPackage(SERVICE_PACKAGE).setIdentifier(String.valueOf(type));
                // On an immediate refusal, bindDone clears the latch so that the next call tries
                // the bind again.
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    CapabilityLog.error(tag, "bindService failed");
                    bindDone();
                    return Status.Factory.needSelfService();
                }
            }
            latch = binding;
        }
        try {
            // The wait's outcome is ignored. After the latch opens, after 5000 ms or after an
            // interrupt, only whether remoteManager is set decides the status; a bind still in
            // progress keeps going and can serve a later call.
            latch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the executor thread's owner.
            Thread.currentThread().interrupt();
        }
        return remoteManager != null ? Status.SUCCESS : Status.Factory.needSelfService();
    }

    /**
     * Synchronized with the check in checkManagerStatus, so each latch is counted down and cleared
     * once and the next bind gets a fresh latch.
     */
    private synchronized void bindDone() {
        if (binding != null) {
            binding.countDown();
            binding = null;
        }
    }

    @Override
    public final Task enqueue(CapabilityTask request, ExecutorService executor) {
        Task task = new Task();
        int requestId = requestIds.incrementAndGet();
        Executor runner = executor != null ? executor : WESDKThreadPool.getExecutor();
        runner.execute(() -> run(requestId, request, task));
        return task;
    }

    private void run(int requestId, CapabilityTask request, Task task) {
        // May block for up to BIND_TIMEOUT_MS, which is why this runs on an executor and never on
        // the enqueue caller's thread.
        Status status = checkManagerStatus();
        if (!status.isSuccess()) {
            // Without a service, the request's fail function maps the status to a result, so the
            // task completes with a value and not an exception.
            task.setResult(request.fail.invoke(requestId, status));
            return;
        }
        Pending waiting = new Pending(request, task);
        // The entry is registered before execute so that an acknowledgement arriving while the
        // call is still returning finds its Pending.
        if (request.withTimeout) {
            pending.put(requestId, waiting);
        }
        Object result;
        try {
            result = request.execute.invoke(context, requestId);
        } catch (Exception e) {
            CapabilityLog.error(tag, "request " + requestId + " exception, " + e);
            pending.remove(requestId);
            task.setException(e);
            return;
        }
        // Only a Result carries a status; any other return, including null, counts as success
        // here.
        Status callStatus = result instanceof Result ? ((Result) result).getStatus() : null;
        if (callStatus != null && !callStatus.isSuccess()) {
            pending.remove(requestId);
            task.setResult(request.fail.invoke(requestId, callStatus));
        } else if (!request.withTimeout) {
            task.setResult(result);
        } else {
            // Marks the call as returned; if notifyStatus has already acknowledged the request,
            // this completes the task right here.
            waiting.called(result);
            // E.g. a timeout of 3000 waits 3000 ms, while a timeout of 0 waits 10000 ms.
            long timeout = request.timeout > 0 ? request.timeout : DEFAULT_TIMEOUT_MS;
            timer.schedule(() -> {
                // Acts only if the entry is still present, so a request already answered is left
                // alone; the failure is a TIMEOUT status with no message.
                if (pending.remove(requestId) != null) {
                    CapabilityLog.error(tag, "request " + requestId + " timed out");
                    task.setResult(request.fail.invoke(requestId, new Status(CommonStatusCodes.TIMEOUT, null)));
                }
            }, timeout, TimeUnit.MILLISECONDS);
        }
    }

    /** The service's acknowledgement of request requestId. */
    public final void notifyStatus(int requestId, Status status) {
        // Removing the entry stops the timer from also failing this request; an unknown or already
        // finished id is only logged.
        Pending waiting = pending.remove(requestId);
        if (waiting == null) {
            CapabilityLog.info(tag, "notifyStatus no request " + requestId);
        } else if (!status.isSuccess()) {
            waiting.task.setResult(waiting.request.fail.invoke(requestId, status));
        } else {
            waiting.acknowledged(status);
        }
    }

    /** The service's answer to request requestId. */
    public final void notifyResult(int requestId, Object result) {
        // Completes the task with the service's answer directly, whether or not the call itself
        // has returned yet.
        Pending waiting = pending.remove(requestId);
        if (waiting == null) {
            CapabilityLog.info(tag, "notifyResult no request " + requestId);
        } else {
            waiting.task.setResult(result);
        }
    }

    /**
     * A request that waits for its acknowledgement. A successful one completes the task, once the
     * call has returned, with the acknowledging Status where the call answers a Status and with the
     * call's own result otherwise.
     */
    private static final class Pending {
        final CapabilityTask request;
        final Task task;
        /**
         * Both this flag and ack must be set, in either order, before the task completes; the
         * synchronized methods keep that check from being split between threads.
         */
        private boolean called;
        private Object result;
        private Status ack;

        Pending(CapabilityTask request, Task task) {
            this.request = request;
            this.task = task;
        }

        synchronized void called(Object result) {
            this.called = true;
            this.result = result;
            complete();
        }

        synchronized void acknowledged(Status status) {
            this.ack = status;
            complete();
        }

        private void complete() {
            if (called && ack != null) {
                // A call that returned a Status completes with the service's acknowledging Status
                // instead; any other return passes through unchanged.
                task.setResult(result instanceof Status ? ack : result);
            }
        }
    }
}
