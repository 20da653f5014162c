/*
 * Subclasses put the wear call in execute and complete source there or later. run only turns a
 * thrown Exception into a failure of source; an Error is not caught and reaches the caller.
 */
package com.xiaomi.xms.wearable.tasks;

import android.os.RemoteException;

/** One wear call: execute() makes it and completes source, now or from the service's callback. */
public abstract class TaskRunnable<T> implements Runnable {

    public final Task<T> source = new Task<>();

    public abstract void execute() throws RemoteException;

    /** A call that throws fails its task. */
    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
