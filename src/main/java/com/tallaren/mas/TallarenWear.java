/*
 * Defines a cross-process interface to a wear service over Android Binder, covering device
 * connection state, app install and launch, file and message sending, and listener registration. A
 * caller turns an IBinder into a TallarenWear with Stub.asInterface: if the binder lives in the
 * same process the local object is returned, otherwise a Proxy marshals each call into a Parcel
 * led by DESCRIPTOR, sends it under a fixed transaction code from 1 to 18, and reads the reply.
 * The service extends Stub, whose onTransact reads the same fields in the same order and
 * dispatches to the abstract methods, so codes and argument order must match on both sides. A
 * single process-wide fallback, set through setDefaultImpl, receives a proxied call when the
 * remote does not handle its code, and Default is a do-nothing implementation.
 */
package com.tallaren.mas;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface TallarenWear extends IInterface {
   /**
    * Service-side base class: a service subclasses it and implements the interface methods, and
    * incoming transactions reach those methods through onTransact.
    */
   public static abstract class Stub extends Binder implements TallarenWear {
      /**
       * Interface token written first in every request and checked by enforceInterface on receipt;
       * it is also the key that attachInterface and queryLocalInterface use, so changing it on
       * only one side makes every call fail the check.
       */
      private static final String DESCRIPTOR = "com.tallaren.mas.TallarenWear";

      /**
       * Client-side wrapper around a remote binder. Each method obtains a request and a reply
       * Parcel, writes the token and arguments, calls transact with flags 0 so the caller blocks
       * until the reply arrives, and recycles both parcels in finally so they go back to the pool
       * even when an exception is thrown.
       */
      private static class Proxy implements TallarenWear {
         private IBinder remote;

         /**
          * Static, so one fallback is shared by every Proxy in the process; it is read through
          * Stub.getDefaultImpl and normally set once through Stub.setDefaultImpl.
          */
         public static TallarenWear sDefaultImpl;

         Proxy(IBinder iBinder) {
            remote = iBinder;
         }

         @Override
         public IBinder asBinder() {
            return remote;
         }

         @Override
         public void execLpc(String nodeId,String msg, WearEngineProgressResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(nodeId);
               data.writeString(msg);
               // A null resolver is sent as a null binder, so the receiving side gets null rather
               // than a callback.
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               // transact returns false when the remote does not handle the code; only then, and
               // only when a fallback is set, does the call go to the fallback. In every other
               // case readException rethrows any exception the service wrote into the reply.
               if (remote.transact(17, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               // The fallback gets the same arguments and the unread reply is simply recycled.
               TallarenWear.Stub.getDefaultImpl().execLpc(nodeId,msg, resolver);
            } finally {
               // Both parcels came from Parcel.obtain and must be recycled exactly once; doing it
               // in finally covers the fallback path and a thrown RemoteException alike.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void getDeviceInfo(WearEngineProgressResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Only the callback binder is sent; the method returns nothing, so nothing is read
               // from the reply beyond the exception header.
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               if (remote.transact(4, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().getDeviceInfo(resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         @Override
         public int getMasVersion() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Stays 0 only if neither branch assigns it; both branches below do, one from the
               // fallback and one from the reply.
               int version = 0;
               // Same routing as the void methods but written inverted: the fallback is used only
               // when transact returns false and a fallback exists.
               if (!remote.transact(14, data, reply, 0) && TallarenWear.Stub.getDefaultImpl() != null) {
                  version = TallarenWear.Stub.getDefaultImpl().getMasVersion();
               } else {
                  reply.readException();
                  // The reply holds the exception header and then one int, which is why
                  // readException must run before readInt; onTransact case 14 writes them in that
                  // order.
                  version = reply.readInt();
               }
               return version;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public IBinder getWearBinder(int type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The requested type goes in as an int, which onTransact case 18 reads back before
               // calling getWearBinder.
               data.writeInt(type);
               IBinder binder = null;
               if (!remote.transact(18, data, reply, 0) && TallarenWear.Stub.getDefaultImpl() != null) {
                  binder = TallarenWear.Stub.getDefaultImpl().getWearBinder(type);
               } else {
                  reply.readException();
                  // The service may send back a null binder, so callers must expect null here as
                  // well as from the fallback or Default.
                  binder = reply.readStrongBinder();
               }
               return binder;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean hasDeviceConnect() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               boolean connected = false;
               data.writeInterfaceToken(DESCRIPTOR);
               // A direct return from inside try still runs finally, so the parcels are recycled
               // on the fallback path too.
               if (!remote.transact(1, data, reply, 0) && TallarenWear.Stub.getDefaultImpl() != null) {
                  return TallarenWear.Stub.getDefaultImpl().hasDeviceConnect();
               }
               reply.readException();
               // Booleans travel as ints: onTransact writes 1 for true and 0 for false, and any
               // nonzero value is read as connected.
               if (reply.readInt() != 0) {
                  connected = true;
               }
               return connected;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void installApp(ParcelFileDescriptor fileDescription,String name, WearEngineProgressResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // A presence flag precedes the descriptor: 1 means a ParcelFileDescriptor follows,
               // 0 means none, and onTransact reads this flag first to decide whether to unparcel
               // one.
               if (fileDescription != null) {
                  data.writeInt(1);
                  // With flags 0 the descriptor is written without being closed afterwards, so the
                  // caller still owns the local descriptor after the call.
                  fileDescription.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Only position matters on the wire; this string is read back as the second
               // argument of installApp whatever the parameter is named.
               data.writeString(name);
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               if (remote.transact(15, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().installApp(fileDescription,name, resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void isWearAppInstalled(String appName, WearEngineProgressResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appName);
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               if (remote.transact(5, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().isWearAppInstalled(appName, resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void launchApp(String appName, WearEngineProgressResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appName);
               // Same layout as isWearAppInstalled, one string then the callback binder, told
               // apart only by the transaction code.
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               if (remote.transact(6, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().launchApp(appName, resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void registerDeviceLinkStatusListener(WearEngineDeviceLinkStatusResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               if (remote.transact(2, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().registerDeviceLinkStatusListener(resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void registerHearBeatListener(WearEngineHearBeatResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               // Registering is one synchronous call that hands the callback binder over; nothing
               // in the reply identifies the registration.
               if (remote.transact(8, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().registerHearBeatListener(resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void registerMessageListener(WearEngineMessageResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               // Message listeners and RPC log listeners share the WearEngineMessageResolver type
               // and are told apart only by codes 10 and 16.
               if (remote.transact(10, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().registerMessageListener(resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void registerRpcLogListener(WearEngineMessageResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               if (remote.transact(16, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().registerRpcLogListener(resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void sendFile(ParcelFileDescriptor fileDescription,String nodeId, String source, String target, WearEngineProgressResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Same presence-flag encoding as installApp, since the descriptor may be null.
               if (fileDescription != null) {
                  data.writeInt(1);
                  fileDescription.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The three strings must stay in this order; onTransact case 12 reads them
               // positionally into nodeId, source and target.
               data.writeString(nodeId);
               data.writeString(source);
               data.writeString(target);
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               if (remote.transact(12, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().sendFile(fileDescription,nodeId, source, target, resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void sendMessage(String nodeId,String msg, WearEngineProgressResolver resolver) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(nodeId);
               data.writeString(msg);
               data.writeStrongBinder(resolver != null ? resolver.asBinder() : null);
               if (remote.transact(7, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().sendMessage(nodeId,msg, resolver);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setMasWrapperFeature(TallarenMasExecutor tallarenMasExecutor) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Hands a TallarenMasExecutor binder to the service; null is sent as a null binder.
               data.writeStrongBinder(tallarenMasExecutor != null ? tallarenMasExecutor.asBinder() : null);
               if (remote.transact(13, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().setMasWrapperFeature(tallarenMasExecutor);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void unregisterDeviceLinkStatusListener() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The unregister calls carry only the token, so the service side is expected to
               // know which listener to remove.
               if (remote.transact(3, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().unregisterDeviceLinkStatusListener();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void unregisterHearBeatListener() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (remote.transact(9, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().unregisterHearBeatListener();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void unregisterMessageListener() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (remote.transact(11, data, reply, 0) || TallarenWear.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               TallarenWear.Stub.getDefaultImpl().unregisterMessageListener();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }

      public Stub() {
         // Registers this object under DESCRIPTOR, so a later queryLocalInterface on the same
         // binder in this process returns it and asInterface skips the Proxy.
         attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null in gives null out. For a binder from this process the local object is returned and
       * calls run without parceling; otherwise a new Proxy is made on every call, as nothing is
       * cached.
       */
      public static TallarenWear asInterface(IBinder iBinder) {
         if (iBinder == null) {
            return null;
         }
         IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
         // The instanceof check also rejects a local interface of some other type under the same
         // descriptor, which then gets a Proxy instead.
         return localInterface != null && localInterface instanceof TallarenWear ? (TallarenWear) localInterface : new Proxy(iBinder);
      }

      public static TallarenWear getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * Set-once: after a non-null fallback is stored, any further call throws
       * IllegalStateException, while passing null when nothing is set just returns false and
       * stores nothing.
       */
      public static boolean setDefaultImpl(TallarenWear wear) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (wear == null) {
            return false;
         } else {
            Proxy.sDefaultImpl = wear;
            return true;
         }
      }

      @Override
      public IBinder asBinder() {
         // The Stub is itself the binder, so handing a local implementation to another process
         // sends this object.
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Shared by cases 12 and 15; it stays null when the presence flag is 0, so the
         // implementation then receives a null descriptor.
         ParcelFileDescriptor parcelFileDescriptor = null;
         // INTERFACE_TRANSACTION is the descriptor query; it is answered by writing DESCRIPTOR
         // without checking any token.
         if (code != INTERFACE_TRANSACTION) {
            switch (code) {
               case 1:
                  // Throws SecurityException when the request does not start with the matching
                  // token, so the method below is never called.
                  data.enforceInterface(DESCRIPTOR);
                  boolean hasDeviceConnect = hasDeviceConnect();
                  // The exception header is written before the result so the Proxy's readException
                  // then readInt line up with it.
                  reply.writeNoException();
                  reply.writeInt(hasDeviceConnect ? 1 : 0);
                  return true;
               case 2:
                  data.enforceInterface(DESCRIPTOR);
                  // The incoming binder is turned back into a callback object through the resolver
                  // type's own Stub.asInterface.
                  registerDeviceLinkStatusListener(WearEngineDeviceLinkStatusResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 3:
                  data.enforceInterface(DESCRIPTOR);
                  unregisterDeviceLinkStatusListener();
                  reply.writeNoException();
                  return true;
               case 4:
                  data.enforceInterface(DESCRIPTOR);
                  getDeviceInfo(WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 5:
                  data.enforceInterface(DESCRIPTOR);
                  isWearAppInstalled(data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 6:
                  data.enforceInterface(DESCRIPTOR);
                  launchApp(data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 7:
                  data.enforceInterface(DESCRIPTOR);
                  // Java evaluates arguments left to right, so the first readString fills nodeId
                  // and the second fills msg, matching the Proxy's write order.
                  sendMessage(data.readString(), data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 8:
                  data.enforceInterface(DESCRIPTOR);
                  registerHearBeatListener(WearEngineHearBeatResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 9:
                  data.enforceInterface(DESCRIPTOR);
                  unregisterHearBeatListener();
                  reply.writeNoException();
                  return true;
               case 10:
                  data.enforceInterface(DESCRIPTOR);
                  registerMessageListener(WearEngineMessageResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 11:
                  data.enforceInterface(DESCRIPTOR);
                  unregisterMessageListener();
                  reply.writeNoException();
                  return true;
               case 12:
                  data.enforceInterface(DESCRIPTOR);
                  // Mirrors the Proxy's presence flag: for example a request carrying 0 skips
                  // unparceling and sendFile gets a null descriptor.
                  if (data.readInt() != 0) {
                     parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                  }
                  // The three readString calls are evaluated left to right after the descriptor,
                  // giving nodeId, source and target in the order the Proxy wrote them.
                  sendFile(parcelFileDescriptor, data.readString(), data.readString(), data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 13:
                  data.enforceInterface(DESCRIPTOR);
                  setMasWrapperFeature(TallarenMasExecutor.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 14:
                  data.enforceInterface(DESCRIPTOR);
                  int masVersion = getMasVersion();
                  reply.writeNoException();
                  reply.writeInt(masVersion);
                  return true;
               case 15:
                  data.enforceInterface(DESCRIPTOR);
                  // Same flag check as case 12, here before the single string argument of
                  // installApp.
                  if (data.readInt() != 0) {
                     parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                  }
                  installApp(parcelFileDescriptor, data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 16:
                  data.enforceInterface(DESCRIPTOR);
                  registerRpcLogListener(WearEngineMessageResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 17:
                  data.enforceInterface(DESCRIPTOR);
                  execLpc(data.readString(),data.readString(), WearEngineProgressResolver.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
                case 18:
                  data.enforceInterface(DESCRIPTOR);
                  // The type int is the only argument; the returned binder, possibly null, is
                  // written after the exception header.
                  IBinder wearBinder = getWearBinder(data.readInt());
                  reply.writeNoException();
                  reply.writeStrongBinder(wearBinder);
                  return true;
                default:
                  // Binder's own onTransact handles its built-in codes and returns false for
                  // unknown ones, which makes a Proxy's transact return false and sends that call
                  // to the fallback if one is set.
                  return super.onTransact(code, data, reply, flags);
            }
         } else {
            reply.writeString(DESCRIPTOR);
            return true;
         }
      }
   }

   /**
    * Every method here does nothing and returns 0, false or null, and asBinder returns null, so an
    * instance can serve as the fallback passed to setDefaultImpl.
    */
   class Default implements TallarenWear {

      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public void execLpc(String nodeId,String msg, WearEngineProgressResolver resolver) throws RemoteException {
      }

      @Override
      public void getDeviceInfo(WearEngineProgressResolver resolver) throws RemoteException {
      }

      @Override
      public int getMasVersion() throws RemoteException {
         // Same value as the Proxy's initial version, so a caller cannot tell this fallback apart
         // from a service reporting 0.
         return 0;
      }

      @Override
      public IBinder getWearBinder(int type) throws RemoteException {
         return null;
      }

      @Override
      public boolean hasDeviceConnect() throws RemoteException {
         return false;
      }

      @Override
      public void installApp(ParcelFileDescriptor fileDescription,String nodeId, WearEngineProgressResolver resolver) throws RemoteException {
      }

      @Override
      public void isWearAppInstalled(String appName, WearEngineProgressResolver resolver) throws RemoteException {
      }

      @Override
      public void launchApp(String appName, WearEngineProgressResolver resolver) throws RemoteException {
      }

      @Override
      public void registerDeviceLinkStatusListener(WearEngineDeviceLinkStatusResolver resolver) throws RemoteException {
      }

      @Override
      public void registerHearBeatListener(WearEngineHearBeatResolver resolver) throws RemoteException {
      }

      @Override
      public void registerMessageListener(WearEngineMessageResolver resolver) throws RemoteException {
      }

      @Override
      public void registerRpcLogListener(WearEngineMessageResolver resolver) throws RemoteException {
      }

      @Override
      public void sendFile(ParcelFileDescriptor fileDescription,String nodeId, String source, String target, WearEngineProgressResolver resolver) throws RemoteException {
      }

      @Override
      public void sendMessage(String nodeId,String msg, WearEngineProgressResolver resolver) throws RemoteException {
      }

      @Override
      public void setMasWrapperFeature(TallarenMasExecutor tallarenMasExecutor) throws RemoteException {
      }

      @Override
      public void unregisterDeviceLinkStatusListener() throws RemoteException {
      }

      @Override
      public void unregisterHearBeatListener() throws RemoteException {
      }

      @Override
      public void unregisterMessageListener() throws RemoteException {
      }
   }

   /**
    * Sent as transaction code 17 with two strings and a callback binder, written and read in this
    * order.
    */
   void execLpc(String cmd, String args, WearEngineProgressResolver resolver) throws RemoteException;

   void getDeviceInfo(WearEngineProgressResolver resolver) throws RemoteException;

   /**
    * Code 14; the only call whose reply carries an int result read after the exception header.
    */
   int getMasVersion() throws RemoteException;

   /**
    * Code 18; the result may be null from the service, the fallback or Default.
    */
   IBinder getWearBinder(int service) throws RemoteException;

   /**
    * Code 1; the result crosses the wire as an int, where any nonzero value means true.
    */
   boolean hasDeviceConnect() throws RemoteException;

   /**
    * Code 15; the descriptor is optional and is preceded on the wire by a presence flag.
    */
   void installApp(ParcelFileDescriptor fileDescription, String file, WearEngineProgressResolver resolver) throws RemoteException;

   void isWearAppInstalled(String appName, WearEngineProgressResolver resolver) throws RemoteException;

   void launchApp(String appName, WearEngineProgressResolver resolver) throws RemoteException;

   void registerDeviceLinkStatusListener(WearEngineDeviceLinkStatusResolver resolver) throws RemoteException;

   void registerHearBeatListener(WearEngineHearBeatResolver resolver) throws RemoteException;

   void registerMessageListener(WearEngineMessageResolver resolver) throws RemoteException;

   void registerRpcLogListener(WearEngineMessageResolver resolver) throws RemoteException;

   /**
    * Code 12; the descriptor is optional, followed by three strings in a fixed order and then the
    * callback binder.
    */
   void sendFile(ParcelFileDescriptor fileDescription, String nodeId, String source, String target, WearEngineProgressResolver resolver) throws RemoteException;

   void sendMessage(String nodeId, String msg, WearEngineProgressResolver resolver) throws RemoteException;

   /**
    * Code 13; passes a TallarenMasExecutor binder to the service, null being sent as a null
    * binder.
    */
   void setMasWrapperFeature(TallarenMasExecutor tallarenMasExecutor) throws RemoteException;

   void unregisterDeviceLinkStatusListener() throws RemoteException;

   void unregisterHearBeatListener() throws RemoteException;

   void unregisterMessageListener() throws RemoteException;
}
