/*
 * Defines the Binder IPC contract for a remote service. Stub.asInterface hands a caller the local
 * Stub object when it lives in the same process, and otherwise wraps the IBinder in a Proxy. Each
 * Proxy method writes the interface token and its arguments into a Parcel in a fixed order, sends
 * it under a numbered transaction code, then reads back either a reported exception or the result.
 * On the serving side, Stub.onTransact checks the token, reads the arguments in the same order,
 * calls the subclass's implementation and writes the reply. Only hasDeviceConnect and
 * getMasVersion return values; the other fifteen calls are void, and twelve of them pass a
 * callback object across as a binder.
 */
package com.tallaren.mas;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The methods are declared in alphabetical order, but their transaction codes follow the order of
 * Proxy and onTransact instead. A new method therefore needs a fresh code assigned identically in
 * both places, and declaration order must not be relied on.
 */
public interface TallarenWear263 extends IInterface {
    void execLpc(String cmd, String args, WearEngineProgressResolver resolver) throws RemoteException;

    void getDeviceInfo(String clientId, WearEngineProgressResolver deviceInfoResolver) throws RemoteException;

    int getMasVersion() throws RemoteException;

    boolean hasDeviceConnect() throws RemoteException;

    /**
     * The file travels with a leading presence flag, so a null installApkFile is a legal value
     * across the call rather than a failure.
     */
    void installApp(String deviceUniquececode, ParcelFileDescriptor installApkFile, String packageName, WearEngineProgressResolver fileTransferProgressResolver) throws RemoteException;

    void isWearAppInstalled(String deviceUniquececode, String packageName, WearEngineProgressResolver resolver) throws RemoteException;

    void launchApp(String deviceUniquececode, String packageName, WearEngineProgressResolver resolver) throws RemoteException;

    void registerDeviceLinkStatusListener(String clientId, WearEngineDeviceLinkStatusResolver deviceLinkStatusResolver) throws RemoteException;

    void registerHearBeatListener(String clientId, String appId, WearEngineHearBeatResolver hearBeatResolver) throws RemoteException;

    void registerMessageListener(String clientId, String tag, WearEngineMessageResolver messageResolver) throws RemoteException;

    void registerRpcLogListener(WearEngineMessageResolver rpcLogger) throws RemoteException;

    void sendFile(ParcelFileDescriptor fileDescriptor, String nodeId, String source, String target, WearEngineProgressResolver resolver) throws RemoteException;

    void sendMessage(String clientId, String appId, String message, WearEngineProgressResolver resolver) throws RemoteException;

    void subscribeAuthMessage(String deviceUniquececode, String packageName, WearEngineMessageResolver resolver) throws RemoteException;

    void unregisterDeviceLinkStatusListener(String clientId) throws RemoteException;

    void unregisterHearBeatListener(String clientId, String appId) throws RemoteException;

    void unregisterMessageListener(String clientId, String tag) throws RemoteException;

    public static abstract class Stub extends Binder implements TallarenWear263 {
        /**
         * This token is written first into every request and checked by enforceInterface on
         * receipt. It is also the key under which attachInterface registers the Stub and the one
         * queryLocalInterface looks up. Changing it on only one side makes every call fail the
         * check.
         */
        private static final String DESCRIPTOR = "com.tallaren.mas.TallarenWear263";

        private static class Proxy implements TallarenWear263 {
            /**
             * One fallback serves every Proxy in the process. It is written only by setDefaultImpl
             * and is consulted on any call whose transact returns false.
             */
            public static TallarenWear263 sDefaultImpl;
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            /**
             * Returns the remote binder it wraps, not this Proxy, so passing the result back to
             * asInterface in the same process yields a new Proxy around that binder.
             */
            public IBinder asBinder() {
                return this.binder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean hasDeviceConnect() throws RemoteException {
                // Both parcels are taken from the platform's pool. The finally block returns them
                // even when transact or readException throws, and neither may be touched after
                // that.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _status = false;
                try {
                    // Must be written before any argument, because onTransact calls
                    // enforceInterface before it reads anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Transaction 1. Flags 0 makes this a blocking call that waits for the reply.
                    // The condition is written the other way round from the other methods but
                    // behaves the same: the call is redirected only when transact returns false
                    // and a default implementation exists.
                    if (!this.binder.transact(1, _data, _reply, 0) && TallarenWear263.Stub.getDefaultImpl() != null) {
                        return TallarenWear263.Stub.getDefaultImpl().hasDeviceConnect();
                    }
                    // The reply starts with the exception status, so this must run before the
                    // result is read. It rethrows any exception the serving side recorded.
                    _reply.readException();
                    // The boolean travels as an int. onTransact writes 1 for true and 0 for false,
                    // and any nonzero value is taken as true here.
                    if (_reply.readInt() != 0) {
                        _status = true;
                    }
                    return _status;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getMasVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Transaction 2. The version comes back as a plain int right after the
                    // exception status, and the fallback branch returns the default
                    // implementation's value instead.
                    if (this.binder.transact(2, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return TallarenWear263.Stub.getDefaultImpl().getMasVersion();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerRpcLogListener(WearEngineMessageResolver rpcLogger) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null rpcLogger is sent as a null binder rather than rejected. The serving
                    // side turns whatever arrives back into a WearEngineMessageResolver through
                    // that type's Stub.asInterface.
                    _data.writeStrongBinder(rpcLogger != null ? rpcLogger.asBinder() : null);
                    // Transaction 3 carries nothing but the listener binder.
                    if (this.binder.transact(3, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().registerRpcLogListener(rpcLogger);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void execLpc(String cmd, String args, WearEngineProgressResolver resolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The two strings are read back in write order. Swapping these writes would
                    // silently swap cmd and args on the serving side, with no error raised because
                    // both are strings.
                    _data.writeString(cmd);
                    _data.writeString(args);
                    _data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    // Transaction 4. On success only the exception status is read, since the
                    // method returns nothing.
                    if (this.binder.transact(4, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().execLpc(cmd, args, resolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerDeviceLinkStatusListener(String clientId, WearEngineDeviceLinkStatusResolver deviceLinkStatusResolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // Transaction 5 sends clientId followed by the link-status callback binder.
                    _data.writeStrongBinder(deviceLinkStatusResolver != null ? deviceLinkStatusResolver.asBinder() : null);
                    if (this.binder.transact(5, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().registerDeviceLinkStatusListener(clientId, deviceLinkStatusResolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 6 sends only clientId, so the serving side has nothing else with which
             * to pick the listener to drop.
             */
            public void unregisterDeviceLinkStatusListener(String clientId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    if (this.binder.transact(6, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().unregisterDeviceLinkStatusListener(clientId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 7 returns no device data itself. The reply holds only the exception
             * status, and deviceInfoResolver is what the serving side receives for answering.
             */
            public void getDeviceInfo(String clientId, WearEngineProgressResolver deviceInfoResolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeStrongBinder(deviceInfoResolver != null ? deviceInfoResolver.asBinder() : null);
                    if (this.binder.transact(7, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().getDeviceInfo(clientId, deviceInfoResolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 8 is void, so the reply carries only an exception status. The resolver
             * is the serving side's only route back to the caller.
             */
            public void isWearAppInstalled(String deviceUniquececode, String packageName, WearEngineProgressResolver resolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceUniquececode);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    if (this.binder.transact(8, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().isWearAppInstalled(deviceUniquececode, packageName, resolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void launchApp(String deviceUniquececode, String packageName, WearEngineProgressResolver resolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Transaction 9 uses the same layout as transaction 8: two strings, then the
                    // resolver binder.
                    _data.writeString(deviceUniquececode);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    if (this.binder.transact(9, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().launchApp(deviceUniquececode, packageName, resolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendMessage(String clientId, String appId, String message, WearEngineProgressResolver resolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Transaction 10 writes three strings in the order clientId, appId, message,
                    // and case 10 reads them back in exactly that order.
                    _data.writeString(clientId);
                    _data.writeString(appId);
                    _data.writeString(message);
                    _data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    if (this.binder.transact(10, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().sendMessage(clientId, appId, message, resolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerHearBeatListener(String clientId, String appId, WearEngineHearBeatResolver hearBeatResolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Transaction 11 sends the pair clientId and appId. Transaction 12 sends the
                    // same pair without a binder to remove the listener.
                    _data.writeString(clientId);
                    _data.writeString(appId);
                    _data.writeStrongBinder(hearBeatResolver != null ? hearBeatResolver.asBinder() : null);
                    if (this.binder.transact(11, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().registerHearBeatListener(clientId, appId, hearBeatResolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterHearBeatListener(String clientId, String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Both keys are needed here because registration in transaction 11 was sent
                    // under the same pair.
                    _data.writeString(clientId);
                    _data.writeString(appId);
                    if (this.binder.transact(12, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().unregisterHearBeatListener(clientId, appId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerMessageListener(String clientId, String tag, WearEngineMessageResolver messageResolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Transaction 13 sends clientId and tag; transaction 14 later repeats this
                    // pair to unregister.
                    _data.writeString(clientId);
                    _data.writeString(tag);
                    _data.writeStrongBinder(messageResolver != null ? messageResolver.asBinder() : null);
                    if (this.binder.transact(13, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().registerMessageListener(clientId, tag, messageResolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterMessageListener(String clientId, String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the pair is sent, so unregistering depends on clientId and tag matching
                    // what was given to registerMessageListener.
                    _data.writeString(clientId);
                    _data.writeString(tag);
                    if (this.binder.transact(14, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().unregisterMessageListener(clientId, tag);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The parameter order here fixes the wire order. The descriptor goes first with its
             * presence flag, then nodeId, source and target, then the resolver binder.
             */
            public void sendFile(ParcelFileDescriptor fileDescriptor, String nodeId, String source, String target, WearEngineProgressResolver resolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The leading int tells case 15 whether descriptor data follows: 1 means
                    // createFromParcel is called next, and 0 means the next read is nodeId.
                    if (fileDescriptor != null) {
                        _data.writeInt(1);
                        // Flags 0 leaves fileDescriptor open after writing, so closing it stays
                        // the caller's job.
                        fileDescriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(nodeId);
                    _data.writeString(source);
                    _data.writeString(target);
                    _data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    // Transaction 15.
                    if (this.binder.transact(15, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().sendFile(fileDescriptor, nodeId, source, target, resolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Unlike sendFile, the descriptor is not first here. For a non-null file the layout is
             * token, deviceUniquececode, 1, descriptor, packageName, binder; for a null
             * installApkFile it is token, deviceUniquececode, 0, packageName, binder.
             */
            public void installApp(String deviceUniquececode, ParcelFileDescriptor installApkFile, String packageName, WearEngineProgressResolver fileTransferProgressResolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceUniquececode);
                    if (installApkFile != null) {
                        _data.writeInt(1);
                        installApkFile.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(packageName);
                    _data.writeStrongBinder(fileTransferProgressResolver != null ? fileTransferProgressResolver.asBinder() : null);
                    // Transaction 16.
                    if (this.binder.transact(16, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().installApp(deviceUniquececode, installApkFile, packageName, fileTransferProgressResolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void subscribeAuthMessage(String deviceUniquececode, String packageName, WearEngineMessageResolver resolver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceUniquececode);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
                    // Transaction 17 is the highest code in use, so any further transaction needs
                    // a number outside 1 to 17.
                    if (this.binder.transact(17, _data, _reply, 0) || TallarenWear263.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    TallarenWear263.Stub.getDefaultImpl().subscribeAuthMessage(deviceUniquececode, packageName, resolver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Set-once rule: after a non-null impl has been stored, any further call throws
         * IllegalStateException, even when the argument is null. A null impl on the first call
         * stores nothing and returns false, which leaves the slot open for a later call.
         */
        public static boolean setDefaultImpl(TallarenWear263 impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation; the Proxy fallback
         * checks for that null before redirecting.
         */
        public static TallarenWear263 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Registers this object under DESCRIPTOR, so that asInterface in the same process finds it
         * through queryLocalInterface and skips marshalling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that belongs to a local TallarenWear263 is returned
         * as that object, so its calls are plain Java calls with no Parcel. Any other binder,
         * including a local one registered under this token with another type, is wrapped in a new
         * Proxy.
         */
        public static TallarenWear263 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof TallarenWear263)) {
                return new Proxy(obj);
            }
            return (TallarenWear263) iin;
        }

        public IBinder asBinder() {
            // The Stub is its own binder, so handing it to another process exposes onTransact
            // below.
            return this;
        }

        /**
         * Runs in the serving process once per incoming call. Each case checks the token and reads
         * the arguments in the Proxy's write order. It then calls the subclass's method and writes
         * no-exception before any result. Returning true tells the binder layer the code was
         * handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws SecurityException before the method runs if the request was not
                    // stamped with DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasDeviceConnect();
                    reply.writeNoException();
                    // Encodes true as 1, which the Proxy's nonzero test reads back as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    int _result2 = getMasVersion();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is converted back into a callback object before the method sees
                    // it, so the implementation never handles a raw IBinder.
                    registerRpcLogListener(WearEngineMessageResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString is cmd and
                    // the second is args, matching the Proxy's write order.
                    execLpc(data.readString(), data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    registerDeviceLinkStatusListener(data.readString(), WearEngineDeviceLinkStatusResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterDeviceLinkStatusListener(data.readString());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    getDeviceInfo(data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    isWearAppInstalled(data.readString(), data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    launchApp(data.readString(), data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // The three reads map, in order, to clientId, appId and message.
                    sendMessage(data.readString(), data.readString(), data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    registerHearBeatListener(data.readString(), data.readString(), WearEngineHearBeatResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    // No binder is read for this code, because the Proxy writes none.
                    unregisterHearBeatListener(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    registerMessageListener(data.readString(), data.readString(), WearEngineMessageResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterMessageListener(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    // The flag is read first and a descriptor is parsed only when it is nonzero;
                    // otherwise null is passed and the next read yields nodeId. The three strings
                    // and the binder follow in the Proxy's order.
                    sendFile(data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null, data.readString(), data.readString(), data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    // Here a string is read before the flag, mirroring installApp, which writes
                    // deviceUniquececode ahead of the descriptor.
                    installApp(data.readString(), data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null, data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    subscribeAuthMessage(data.readString(), data.readString(), WearEngineMessageResolver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // This code is answered without enforceInterface; the reply is just DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes go to Binder's own handling. When that returns false, transact
                    // on the Proxy side returns false and the default implementation, if one is
                    // set, takes the call.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Does-nothing implementation, implicitly public and static as a class nested in an interface.
     * Every void method is empty, getMasVersion gives 0, hasDeviceConnect gives false and asBinder
     * gives null. It can be given to setDefaultImpl so that redirected calls complete without
     * effect.
     */
    class Default implements TallarenWear263 {
        @Override
        public IBinder asBinder() {
            // No binder backs this object, so it cannot be sent to another process or rebuilt
            // through asInterface.
            return null;
        }

        @Override
        public void execLpc(String cmd, String args, WearEngineProgressResolver resolver) throws RemoteException {}

        @Override
        public void getDeviceInfo(String clientId, WearEngineProgressResolver deviceInfoResolver) throws RemoteException {}

        @Override
        public int getMasVersion() throws RemoteException {
            // When this object is the default implementation, a Proxy whose transact returns false
            // reports version 0.
            return 0;
        }

        @Override
        public boolean hasDeviceConnect() throws RemoteException {
            // When this object is the default implementation, a redirected call reports no
            // connection.
            return false;
        }

        @Override
        public void installApp(String deviceUniquececode, ParcelFileDescriptor installApkFile, String packageName, WearEngineProgressResolver fileTransferProgressResolver) throws RemoteException {}

        @Override
        public void isWearAppInstalled(String deviceUniquececode, String packageName, WearEngineProgressResolver resolver) throws RemoteException {}

        @Override
        public void launchApp(String deviceUniquececode, String packageName, WearEngineProgressResolver resolver) throws RemoteException {}

        @Override
        public void registerDeviceLinkStatusListener(String clientId, WearEngineDeviceLinkStatusResolver deviceLinkStatusResolver) throws RemoteException {}

        @Override
        public void registerHearBeatListener(String clientId, String appId, WearEngineHearBeatResolver hearBeatResolver) throws RemoteException {}

        @Override
        public void registerMessageListener(String clientId, String tag, WearEngineMessageResolver messageResolver) throws RemoteException {}

        @Override
        public void registerRpcLogListener(WearEngineMessageResolver rpcLogger) throws RemoteException {}

        @Override
        public void sendFile(ParcelFileDescriptor fileDescriptor, String nodeId, String source, String target, WearEngineProgressResolver resolver) throws RemoteException {}

        @Override
        public void sendMessage(String clientId, String appId, String message, WearEngineProgressResolver resolver) throws RemoteException {}

        @Override
        public void subscribeAuthMessage(String deviceUniquececode, String packageName, WearEngineMessageResolver resolver) throws RemoteException {}

        @Override
        public void unregisterDeviceLinkStatusListener(String clientId) throws RemoteException {}

        @Override
        public void unregisterHearBeatListener(String clientId, String appId) throws RemoteException {}

        @Override
        public void unregisterMessageListener(String clientId, String tag) throws RemoteException {}
    }
}
