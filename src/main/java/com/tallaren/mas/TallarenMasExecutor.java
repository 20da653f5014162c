/*
 * Exposes a set of remote operations as an Android Binder interface, so that callers in one
 * process can ask a service in another to run tasks, send messages and files, and manage apps by
 * an ID. Stub.asInterface turns an IBinder into a TallarenMasExecutor: it returns the same-process
 * object directly, or wraps a remote binder in Proxy. Proxy writes each call's arguments into a
 * Parcel under a numbered transaction code, and Stub.onTransact reads them back in the same order
 * and dispatches to the real implementation. When the remote side does not handle a code, Proxy
 * hands the call to a process-wide default implementation if one was registered. Default is an
 * implementation that does nothing and returns null, 0 or false.
 */
package com.tallaren.mas;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Callbacks are passed in as resolver or listener objects and travel across the process boundary
 * as binders, so the service can call back into the caller later. The two String-returning methods
 * and getRemoteVersion and hasDeviceConnect also give a direct reply.
 */
public interface TallarenMasExecutor extends IInterface {
    /**
     * The returned String comes back in the transaction reply. Across processes a null resolver
     * arrives on the service side as whatever TallarenMasResolver.Stub.asInterface makes of a null
     * binder.
     */
    String executorLpc(String taskID, String cmd, String data, TallarenMasResolver resolver)
            throws RemoteException;

    void abortTask(String taskID) throws RemoteException;

    void getDeviceInfo(TallarenMasResolver resolver) throws RemoteException;

    boolean hasDeviceConnect() throws RemoteException;

    void installApp(String wearEngineAppID, TallarenMasResolver resolver) throws RemoteException;

    void isWearAppInstalled(String wearEngineAppID, TallarenMasResolver resolver)
            throws RemoteException;

    void launchApp(String wearEngineAppID, TallarenMasResolver resolver) throws RemoteException;

    int getRemoteVersion() throws RemoteException;

    void sendMessage(String sendNode, String messageTag, String message, TallarenMasResolver resolver)
            throws RemoteException;

    /**
     * The descriptor is written with a leading int marker, 1 when present and 0 when null, so a
     * null descriptor survives the crossing as null.
     */
    String sendFile(ParcelFileDescriptor fileDescriptor, String sendNode, String messageTag, String packageName, TallarenMasResolver resolver)
            throws RemoteException;

    void subscribeLinkStatusChange(WearEngineDeviceLinkStatusResolver listener)
            throws RemoteException;

    void subscribeMessage(String messageTag, WearEngineMessageResolver listener)
            throws RemoteException;

    void unsubscribeMessage(String messageTag) throws RemoteException;

    public static abstract class Stub extends Binder
            implements TallarenMasExecutor {
        /**
         * Written as the interface token at the head of every request and checked by
         * enforceInterface in onTransact. It is also the key under which the Stub registers itself
         * for same-process lookup, so all three uses must agree.
         */
        private static final String DESCRIPTOR = "com.tallaren.mas.TallarenMasExecutor";

        /**
         * Client side of the link: each method packs its arguments into a request Parcel, sends it
         * to the remote binder under a fixed code, and unpacks the reply. The codes and argument
         * order in each method must match the matching case in onTransact exactly.
         */
        private static class Proxy implements TallarenMasExecutor {
            /**
             * Shared across all proxies in the process. It is set at most once through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl as the fallback when a
             * transaction is not handled.
             */
            public static TallarenMasExecutor sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String executorLpc(String taskID, String cmd, String data,
                                      TallarenMasResolver resolver) throws RemoteException {
                // Both parcels come from the platform pool and are returned to it in the finally
                // block, whether the call succeeds, throws a RemoteException, or goes to the
                // default implementation.
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    // Must be the first thing written, because onTransact checks it before reading
                    // any argument.
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(taskID);
                    request.writeString(cmd);
                    request.writeString(data);
                    // A null resolver is sent as a null binder, so the service receives no
                    // callback channel rather than a failure here.
                    request.writeStrongBinder(
                            resolver != null ? resolver.asBinder() : null);
                    // transact returns false when the remote side did not handle code 10. In that
                    // case, if a default implementation is registered, the call is redone on it
                    // locally. Otherwise the reply is read as usual, including when no default
                    // exists.
                    if (this.remote.transact(10, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        // Rethrows on this side any exception the service recorded in the reply
                        // header. Only after that is the String result read.
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().executorLpc(taskID, cmd, data, resolver);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void abortTask(String taskID) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(taskID);
                    if (this.remote.transact(3, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().abortTask(taskID);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void getDeviceInfo(TallarenMasResolver resolver) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    if (this.remote.transact(6, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().getDeviceInfo(resolver);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int getRemoteVersion() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int version;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    if (this.remote.transact(11, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The int read here is the value written after writeNoException in case 11
                        // of onTransact.
                        version = reply.readInt();
                    } else {
                        version = Stub.getDefaultImpl().getRemoteVersion();
                    }
                    return version;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public boolean hasDeviceConnect() throws RemoteException {
                boolean connected = false;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Same rule as the other methods, written in the negated form: use the default
                    // implementation only when the transaction was not handled and a default
                    // exists, otherwise read the reply.
                    if (!this.remote.transact(1, request, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().hasDeviceConnect();
                    }
                    reply.readException();
                    // The service encodes the boolean as 1 or 0 in case 1. Any non-zero value
                    // reads as true, so 1 gives true and 0 leaves the initial false.
                    if (reply.readInt() != 0) {
                        connected = true;
                    }
                    return connected;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void installApp(String wearEngineAppID, TallarenMasResolver resolver) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(wearEngineAppID);
                    request.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    if (this.remote.transact(12, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().installApp(wearEngineAppID, resolver);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void isWearAppInstalled(String wearEngineAppID, TallarenMasResolver resolver)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(wearEngineAppID);
                    request.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    if (this.remote.transact(7, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().isWearAppInstalled(wearEngineAppID, resolver);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void launchApp(String wearEngineAppID, TallarenMasResolver resolver) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(wearEngineAppID);
                    request.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    if (this.remote.transact(8, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().launchApp(wearEngineAppID, resolver);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void sendMessage(String sendNode, String messageTag, String message,
                                    TallarenMasResolver resolver) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(sendNode);
                    request.writeString(messageTag);
                    request.writeString(message);
                    request.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    if (this.remote.transact(2, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().sendMessage(sendNode, messageTag, message, resolver);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public String sendFile(ParcelFileDescriptor fileDescriptor,String sendNode, String messageTag, String packageName,
                                   TallarenMasResolver resolver) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // The int marker tells onTransact whether a descriptor follows. For example, a
                    // null descriptor writes just 0, and the next value in the parcel is then
                    // sendNode.
                    if(fileDescriptor != null){
                        request.writeInt(1);
                        fileDescriptor.writeToParcel(request, 0);
                    }else{
                        request.writeInt(0);
                    }
                    // These three strings and the binder must stay in this order, because case 13
                    // reads them back positionally after the marker and the optional descriptor.
                    request.writeString(sendNode);
                    request.writeString(messageTag);
                    request.writeString(packageName);
                    request.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    // Reads the String reply, or asks the default implementation when code 13 was
                    // not handled and a default is registered.
                    if (this.remote.transact(13, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().sendFile(fileDescriptor, sendNode, messageTag, packageName, resolver);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void subscribeLinkStatusChange(WearEngineDeviceLinkStatusResolver listener)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Passes the listener as a binder so the service can keep it and call it on
                    // later link changes. A null listener is sent as a null binder.
                    request.writeStrongBinder(
                            listener != null ? listener.asBinder() : null);
                    if (this.remote.transact(9, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().subscribeLinkStatusChange(listener);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void subscribeMessage(String messageTag, WearEngineMessageResolver listener)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(messageTag);
                    // Registers the listener under messageTag. Code 5 in unsubscribeMessage takes
                    // only the tag, so it is the tag that identifies the subscription to remove.
                    request.writeStrongBinder(
                            listener != null ? listener.asBinder() : null);
                    if (this.remote.transact(4, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().subscribeMessage(messageTag, listener);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public void unsubscribeMessage(String messageTag) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(messageTag);
                    if (this.remote.transact(5, request, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unsubscribeMessage(messageTag);
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }

        /**
         * Registering this object with its descriptor lets queryLocalInterface find it. That is
         * how asInterface can skip Parcel marshalling for callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is a TallarenMasExecutor is
         * returned as is, so calls go straight to the implementation. Any other binder, which is
         * the usual case for another process, is wrapped in a new Proxy.
         */
        public static TallarenMasExecutor asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Returns the object attached by the Stub constructor only when the binder lives in
            // this process under the same descriptor. For a remote binder it is null.
            IInterface queryLocalInterface = iBinder
                    .queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null
                    && (queryLocalInterface instanceof TallarenMasExecutor)) {
                return (TallarenMasExecutor) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Returns the fallback used by Proxy when a transaction code is not handled remotely. It
         * is null until setDefaultImpl succeeds.
         */
        public static TallarenMasExecutor getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Allows a single registration per process. A null argument before registration returns
         * false and changes nothing. Any call after a successful registration throws
         * IllegalStateException, even with null.
         */
        public static boolean setDefaultImpl(TallarenMasExecutor impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(
                        "setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * The Stub is itself the binder that other processes hold, so handing out this is what
         * lets asInterface on the far side build a Proxy around it.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Server-side dispatch. For each code it checks the interface token, reads the arguments
         * in the order the matching Proxy method wrote them, calls the abstract method on this
         * object, then writes an empty exception header and any result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Answers the platform's interface-descriptor query without checking a token, so a
            // caller can learn the descriptor before it knows it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    // Throws if the request was not written with this DESCRIPTOR, so a parcel from
                    // another interface is never read as these arguments.
                    data.enforceInterface(DESCRIPTOR);
                    boolean hasDeviceConnect = hasDeviceConnect();
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before reading the int.
                    reply.writeNoException();
                    reply.writeInt(hasDeviceConnect ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, so the three readString calls
                    // take sendNode, messageTag and message in the order Proxy.sendMessage wrote
                    // them, followed by the resolver binder.
                    sendMessage(data.readString(), data.readString(),
                            data.readString(), TallarenMasResolver.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    abortTask(data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is turned into a callable listener, a Proxy when it comes from
                    // another process, so the implementation can call it later.
                    subscribeMessage(data.readString(),
                            WearEngineMessageResolver.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    unsubscribeMessage(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    getDeviceInfo(TallarenMasResolver.Stub.asInterface(
                            data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    isWearAppInstalled(data.readString(),
                            TallarenMasResolver.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    launchApp(data.readString(), TallarenMasResolver.Stub.asInterface(
                            data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    subscribeLinkStatusChange(
                            WearEngineDeviceLinkStatusResolver.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads taskID, cmd and data in order, then the resolver, and sends the
                    // implementation's String back after the no-exception header.
                    String executorLpc = executorLpc(data.readString(),
                            data.readString(), data.readString(),
                            TallarenMasResolver.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(executorLpc);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    // The implementation's int is written after the header, to be read by
                    // Proxy.getRemoteVersion.
                    int remoteVersion = getRemoteVersion();
                    reply.writeNoException();
                    reply.writeInt(remoteVersion);
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    installApp(data.readString(), TallarenMasResolver.Stub.asInterface(
                            data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    ParcelFileDescriptor fileDescriptor;
                    // Mirrors the marker written by Proxy.sendFile. A non-zero value means a
                    // descriptor follows and is rebuilt from the parcel. A zero means none was
                    // sent, and the next value is the sendNode string.
                    if (0 != data.readInt()) {
                        fileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        fileDescriptor = null;
                    }
                    // Reads sendNode, messageTag and packageName in order after the descriptor,
                    // then the resolver, and returns the implementation's String in the reply.
                    String sendFile = sendFile(fileDescriptor,data.readString(), data.readString(),
                            data.readString(), TallarenMasResolver.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(sendFile);
                    return true;
                // Codes outside 1 to 13 go to Binder's own handling. A Proxy that gets false back
                // from transact then falls back to the default implementation when one is
                // registered.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * A do-nothing implementation, suitable for setDefaultImpl or as a base to override
     * selectively. Calls return without effect, and results are null, 0 or false.
     */
    class Default implements TallarenMasExecutor {
        public void abortTask(String taskID) throws RemoteException {
        }

        public IBinder asBinder() {
            // Returns no binder, so an instance cannot be passed to another process through this
            // interface.
            return null;
        }

        public String executorLpc(String taskID, String cmd, String data,
                                  TallarenMasResolver resolver) throws RemoteException {
            // A caller using this implementation gets null instead of a task result, and must
            // handle that.
            return null;
        }

        public void getDeviceInfo(TallarenMasResolver resolver) throws RemoteException {
        }

        public int getRemoteVersion() throws RemoteException {
            // Reports version 0, the int default.
            return 0;
        }

        public boolean hasDeviceConnect() throws RemoteException {
            // Always reports no connected device.
            return false;
        }

        public void installApp(String wearEngineAppID, TallarenMasResolver resolver) throws RemoteException {
        }

        public void isWearAppInstalled(String wearEngineAppID, TallarenMasResolver resolver)
                throws RemoteException {
        }

        public void launchApp(String wearEngineAppID, TallarenMasResolver resolver) throws RemoteException {
        }

        public String sendFile(ParcelFileDescriptor fileDescriptor, String sendNode, String messageTag, String packageName,
                               TallarenMasResolver resolver) throws RemoteException {
            // Returns null and does not read from or close the given descriptor.
            return null;
        }

        public void sendMessage(String sendNode, String messageTag, String message,
                                TallarenMasResolver resolver) throws RemoteException {
        }

        public void subscribeLinkStatusChange(WearEngineDeviceLinkStatusResolver listener)
                throws RemoteException {
        }

        public void subscribeMessage(String messageTag, WearEngineMessageResolver listener)
                throws RemoteException {
        }

        public void unsubscribeMessage(String messageTag) throws RemoteException {
        }
    }
}
