/*
 * A client-side proxy for the remote capability manager service, kept as one instance per process.
 * InstanceProvider builds it lazily from the application context. The base class supplies the
 * remote manager, the status check and the notifyStatus and notifyResult hooks. Each remote call
 * returns a Status or parcelable straight away. Meanwhile the nested listener stub is registered
 * with the service under the app's package name. It forwards acknowledgements, package-info
 * results and service-version results to those hooks, keyed by request id.
 */
package com.oplus.ocs.wearengine.internal.capabilityclient;

import android.content.Context;
import android.os.IBinder;

import com.oplus.ocs.wearengine.aidl.ICapabilityListener;
import com.oplus.ocs.wearengine.aidl.ICapabilityManager;
import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable;
import com.oplus.ocs.wearengine.bean.DeviceListParcelable;
import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable;
import com.oplus.ocs.wearengine.bean.PackageInfoParcelable;
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;
import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;

import unnamed.BaseManagerProxy;
import unnamed.CapabilityLog;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every remote call has the same shape. A failed checkManagerStatus is returned as is, without
 * calling the service. A thrown exception becomes Status(8, null). A missing manager or a
 * null reply becomes Status.Factory.needSelfService(). Parcelable results wrap these statuses, so
 * callers get a value rather than a null from the service.
 */
public final class CapabilityManagerProxy extends BaseManagerProxy implements ICapabilityManager {
   /**
    * volatile, so the unlocked read in InstanceProvider.obtain sees either null or a fully
    * constructed proxy.
    */
   private static volatile CapabilityManagerProxy instance;
   public static final CapabilityManagerProxy.InstanceProvider Companion = new CapabilityManagerProxy.InstanceProvider();
   /**
    * There is one listener stub per proxy; addClientListener and binderSuccess both pass this same
    * object to addListener.
    */
   private final ICapabilityListener capabilityListener = new ICapabilityListener.Stub() {
      @Override
      public void onAck(int requestId, Status status) {
         Intrinsics.checkNotNullParameter(status, "status");
         // Acknowledgements carry only a Status and go to the base class's status hook, keyed by
         // requestId.
         CapabilityManagerProxy.this.notifyStatus(requestId, status);
      }

      @Override
      public void onGetPackageInfo(int requestId, PackageInfoParcelable packageInfo) {
         Intrinsics.checkNotNullParameter(packageInfo, "packageInfo");
         // Assumes the parcelable's status is non-null; its message is logged before the whole
         // result is handed on.
         CapabilityLog.info(CapabilityManagerProxy.this.getTAG(), "onGetPackageInfo(), requestId=" + requestId + ", result=" + packageInfo.getStatus().getStatusMessage());
         CapabilityManagerProxy.this.notifyResult(requestId, packageInfo);
      }

      @Override
      public void onGetServiceVersion(int requestId, ServiceVersionParcelable serviceVersion) {
         Intrinsics.checkNotNullParameter(serviceVersion, "serviceVersion");
         // Same flow as onGetPackageInfo, for ServiceVersionParcelable results.
         CapabilityLog.info(CapabilityManagerProxy.this.getTAG(), "onGetServiceVersion(), requestId=" + requestId + ", result=" + serviceVersion.getStatus().getStatusMessage());
         CapabilityManagerProxy.this.notifyResult(requestId, serviceVersion);
      }
   };

   public CapabilityManagerProxy(Context context) {
      super(context, 0, "CapabilityManagerProxy");
   }

   @Override
   public ICapabilityManager getManager(IBinder binder) {
      // Standard AIDL conversion: a null binder gives null, a binder from the same process gives
      // the local object, and any other binder gives a proxy that makes cross-process calls.
      return ICapabilityManager.Stub.asInterface(binder);
   }

   public static final CapabilityManagerProxy getInstance(Context context) {
      // Same as Companion.obtain; the context only matters on the first call.
      return Companion.obtain(context);
   }

   @Override
   public void addClientListener() {
      // The package name comes from the stored context, which obtain sets to the application
      // context.
      String packageName = this.getContext().getPackageName();
      Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
      // The returned Status is ignored, so a failed registration shows only through addListener's
      // own log when it throws.
      this.addListener(packageName, this.capabilityListener);
   }

   @Override
   public Status addListener(String packageName, ICapabilityListener listener) {
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return status;
      } else {
         Status result;
         // break fetch jumps past result = null; reaching the end of the block means
         // getRemoteManager returned null.
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  result = manager.addListener(packageName, listener);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "addListener exception, " + e);
               // The exception text is only logged; the caller sees just the generic
               // remote-exception code.
               return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
            }

            result = null;
         }

         return result != null ? result : Status.Factory.needSelfService();
      }
   }

   @Override
   public void binderSuccess() {
      String packageName = this.getContext().getPackageName();
      Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
      // The same registration as addClientListener, with the same listener object.
      this.addListener(packageName, this.capabilityListener);
   }

   @Override
   public Status checkInstalled(String packageName, int requestId, boolean showTips) {
      // Unlike getServiceVersion, packageName is not null-checked here and reaches the service as
      // given.
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return status;
      } else {
         Status result;
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  // requestId and showTips are forwarded untouched; nothing here checks their
                  // values.
                  result = manager.checkInstalled(packageName, requestId, showTips);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "checkInstalled exception, " + e);
               return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
            }

            result = null;
         }

         return result != null ? result : Status.Factory.needSelfService();
      }
   }

   @Override
   public BatteryInfoParcelable getBatteryInfo(String packageName, int requestId) {
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         // Parcelable-returning methods wrap the failed status in a new BatteryInfoParcelable, so
         // the return type stays the same.
         return new BatteryInfoParcelable(status);
      } else {
         BatteryInfoParcelable result;
         fetch: {
            try {
               // Any exception from the remote call, checked or runtime, is caught below, so none
               // reaches the caller.
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  result = manager.getBatteryInfo(packageName, requestId);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "getBatteryInfo exception, " + e);
               return new BatteryInfoParcelable(new Status(CommonStatusCodes.REMOTE_EXCEPTION, null));
            }

            result = null;
         }

         // A null reply becomes a parcelable built only from the needSelfService status.
         return result != null ? result : new BatteryInfoParcelable(Status.Factory.needSelfService());
      }
   }

   @Override
   public DeviceListParcelable getBindDeviceList(String packageName, int requestId) {
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return new DeviceListParcelable(status);
      } else {
         DeviceListParcelable result;
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  // The service's DeviceListParcelable is returned directly when non-null.
                  result = manager.getBindDeviceList(packageName, requestId);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "getBindDeviceList exception, " + e);
               return new DeviceListParcelable(new Status(CommonStatusCodes.REMOTE_EXCEPTION, null));
            }

            result = null;
         }

         return result != null ? result : new DeviceListParcelable(Status.Factory.needSelfService());
      }
   }

   @Override
   public DeviceModuleParcelable getDeviceModule(String packageName, int requestId) {
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return new DeviceModuleParcelable(status);
      } else {
         DeviceModuleParcelable result;
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  result = manager.getDeviceModule(packageName, requestId);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "getDeviceModule exception, " + e);
               // The wrapping mirrors getBatteryInfo: the remote-exception status goes inside a
               // new DeviceModuleParcelable.
               return new DeviceModuleParcelable(new Status(CommonStatusCodes.REMOTE_EXCEPTION, null));
            }

            result = null;
         }

         return result != null ? result : new DeviceModuleParcelable(Status.Factory.needSelfService());
      }
   }

   @Override
   public Status getPackageInfo(String packageName, int requestId, boolean showTips) {
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return status;
      } else {
         Status result;
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  // Only a Status comes back here; a PackageInfoParcelable is delivered
                  // separately, through the listener's onGetPackageInfo with a requestId.
                  result = manager.getPackageInfo(packageName, requestId, showTips);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "getPackageInfo exception, " + e);
               return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
            }

            result = null;
         }

         return result != null ? result : Status.Factory.needSelfService();
      }
   }

   @Override
   public Status getServiceVersion(String packageName, int requestId, boolean showTips) {
      // packageName is checked before the manager status, so a null name throws instead of
      // returning a Status.
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return status;
      } else {
         Status result;
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  // As with getPackageInfo, the version details come through the listener's
                  // onGetServiceVersion.
                  result = manager.getServiceVersion(packageName, requestId, showTips);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "getServiceVersion exception, " + e);
               return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
            }

            result = null;
         }

         return result != null ? result : Status.Factory.needSelfService();
      }
   }

   @Override
   public Status removeListener(String packageName, ICapabilityListener listener) {
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return status;
      } else {
         Status result;
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  // The listener is passed through without a null check, and the result gets the
                  // same fallback as in addListener.
                  result = manager.removeListener(packageName, listener);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "removeListener exception, " + e);
               return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
            }

            result = null;
         }

         return result != null ? result : Status.Factory.needSelfService();
      }
   }

   /**
    * Only extraName and extraValue are checked up front; the package names, action and type are
    * forwarded as given.
    */
   @Override
   public Status tryAwaken(String packageName, int requestId, String action, int type, String extraName, String extraValue, boolean showTips) {
      // These two checks run before checkManagerStatus, so a null extraName or extraValue throws
      // even when the service is unavailable.
      Intrinsics.checkNotNullParameter(extraName, "extraName");
      Intrinsics.checkNotNullParameter(extraValue, "extraValue");
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return status;
      } else {
         Status result;
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  // All seven arguments go to the service in the same order.
                  result = manager.tryAwaken(packageName, requestId, action, type, extraName, extraValue, showTips);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "tryAwaken exception, " + e);
               return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
            }

            result = null;
         }

         return result != null ? result : Status.Factory.needSelfService();
      }
   }

   @Override
   public Status tryOpenUrl(String packageName, int requestId, String url, boolean showTips) {
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      // Both checks run first, so null arguments throw before the manager status is consulted.
      Intrinsics.checkNotNullParameter(url, "url");
      Status status = this.checkManagerStatus();
      if (!status.isSuccess()) {
         return status;
      } else {
         Status result;
         fetch: {
            try {
               ICapabilityManager manager = (ICapabilityManager)this.getRemoteManager();
               if (manager != null) {
                  // The URL is not validated here beyond being non-null.
                  result = manager.tryOpenUrl(packageName, requestId, url, showTips);
                  break fetch;
               }
            } catch (Exception e) {
               CapabilityLog.error(this.getTAG(), "tryOpenUrl exception, " + e);
               return new Status(CommonStatusCodes.REMOTE_EXCEPTION, null);
            }

            result = null;
         }

         return result != null ? result : Status.Factory.needSelfService();
      }
   }

   /**
    * Holder for the lazily created singleton; the public Companion field is the only instance this
    * class creates.
    */
   public static final class InstanceProvider {
      private InstanceProvider() {
      }

      public final CapabilityManagerProxy obtain(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         // Reads the volatile field once, so the common path after creation takes no lock.
         CapabilityManagerProxy localInstance = CapabilityManagerProxy.instance;
         if (localInstance == null) {
            CapabilityManagerProxy proxy;
            // The lock is the provider itself. The field is read again inside it, so two racing
            // callers create only one proxy.
            synchronized (this) {
               proxy = CapabilityManagerProxy.instance;
               if (proxy == null) {
                  // Only the first caller's context is used, and only its application context, so
                  // the singleton does not keep an Activity or other short-lived context.
                  Context applicationContext = context.getApplicationContext();
                  Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                  proxy = new CapabilityManagerProxy(applicationContext);
                  CapabilityManagerProxy.instance = proxy;
               }
            }

            // proxy is non-null here, whether it was created now or by a racing caller that held
            // the lock first.
            return proxy;
         } else {
            return localInstance;
         }
      }
   }
}
