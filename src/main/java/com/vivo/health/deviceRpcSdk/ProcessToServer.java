/*
 * Binder interface with a single call, handleData, carrying one ProcessData. ProcessToServerStub
 * is the receiving side: subclasses implement handleData, and onTransact unpacks a
 * FIRST_CALL_TRANSACTION parcel and calls it. ProcessToServerProxy is the calling side: it writes
 * the interface token, a presence flag and the ProcessData, then transacts and rethrows any
 * exception reported in the reply. Both sides depend on the same DESCRIPTOR and on the
 * flag-then-fields layout.
 */
package com.vivo.health.deviceRpcSdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessToServer extends IInterface {

    void handleData(ProcessData processData) throws RemoteException;

    public abstract class ProcessToServerStub extends Binder implements ProcessToServer {

        /**
         * The proxy writes this token with writeInterfaceToken, and onTransact checks it with
         * enforceInterface.
         */
        private static final String DESCRIPTOR = "com.vivo.health.deviceRpcSdk.ProcessToServer";

        public ProcessToServerStub() {
            // Attaching itself lets queryLocalInterface return this stub inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for the interface name with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    ProcessData _arg0;
                    // A flag of 0 means the proxy sent null, and handleData then receives null.
                    if ((0 != data.readInt())) {
                        _arg0 = ProcessData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.handleData(_arg0);
                    // Marks the reply as successful, which the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other transaction code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class ProcessToServerProxy implements ProcessToServer {

            public IBinder remote;

            public ProcessToServerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void handleData(ProcessData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking call that waits for the reply parcel.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
