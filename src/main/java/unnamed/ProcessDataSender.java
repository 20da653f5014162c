/*
 * One-call transport abstraction. Besides the return code, a binder failure can surface as a
 * RemoteException.
 */
package unnamed;

import android.os.RemoteException;

import com.vivo.health.deviceRpcSdk.ProcessData;

/**
 * Sends one ProcessData to the service of the package remoteId; answers 0 when it is sent or
 * queued, else a failure code.
 */
public interface ProcessDataSender {

    int sendProcessData(String remoteId, ProcessData processData) throws RemoteException;
}
