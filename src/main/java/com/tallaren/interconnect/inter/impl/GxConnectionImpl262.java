/*
 * Client for the wear engine service that talks to the TallarenWear interface directly. connect
 * must run first: it stores appId, packageName and fingerprint, wraps the binder into wearService,
 * and registers heartbeat and RPC log listeners. Before that, every operation finds wearService
 * null and reports NO_CONNECT_WE, or an error string, to its callback. Request calls (sendMessage,
 * getDeviceInfo, isWearAppInstalled, launchApp) each give the service a fresh
 * WearEngineResolverAdapter that turns the reply into DataCallback calls. Message and link-status
 * listeners are long-lived stubs that are registered once and reset by disconnect.
 */
package com.tallaren.interconnect.inter.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.tallaren.interconnect.inter.InterConnectAdapter;
import com.tallaren.mas.TallarenWear;
import com.tallaren.mas.WearEngineDeviceLinkStatusResolver;
import com.tallaren.mas.WearEngineHearBeatResolver;
import com.tallaren.mas.WearEngineMessageResolver;

import unnamed.ConnectStatusCallback;
import unnamed.DataCallback;
import unnamed.ErrorCode;
import unnamed.ErrorFactory;
import unnamed.MessageCallback;
import unnamed.WearLogger;

public class GxConnectionImpl262 implements InterConnectAdapter {

    /**
     * Null until connect wraps the binder; disconnect does not clear it, so calls made after
     * disconnect still reach the service.
     */
    TallarenWear wearService;

    protected String appId;
    protected String packageName;
    protected String fingerprint;

    /**
     * One stub for the life of the connection; it reads messageCallback on each message, so
     * replacing that field redirects delivery without registering again.
     */
    private WearEngineMessageResolver.Stub messageListener = null;
    private MessageCallback messageCallback = null;

    private WearEngineDeviceLinkStatusResolver.Stub linkStatusListener = null;
    private ConnectStatusCallback linkStatusCallback = null;

    /**
     * Package-visible hook read by the RPC log listener set up in connect; while it is null, log
     * messages are dropped.
     */
    MessageCallback rpcLogCallback = null;

    /**
     * The listener is registered with the service only once. Later calls just swap the callback it
     * forwards to and report success.
     */
    @Override
    public void registerMessageListener(MessageCallback callback) {
        // Without a connection the callback gets an error string and the stored callback is left
        // unchanged.
        if (null == wearService) {
            WearLogger.getInstance().warn("not connect wear engine service");
            callback.onError("not connect wear engine service");
            return;
        }
        this.messageCallback = callback;

        if (null == messageListener) {
            messageListener = new WearEngineMessageResolver.Stub() {

                @Override
                public void receive(String message) {
                    messageCallback.onMessage(message);
                }
            };

            try {
                wearService.registerMessageListener(messageListener);
                callback.onSuccess();
            } catch (RemoteException e) {
                WearLogger.getInstance().error("register message listener error", e.toString());
                // Clearing the stub on failure lets the next call try the registration again
                // instead of taking the already-registered branch.
                messageListener = null;
                callback.onError("register message listener error: " + e.toString());
            }
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public void registerLinkStatusListener(ConnectStatusCallback linkCallback) {
        // Only errors are reported to linkCallback; a successful or repeated registration produces
        // no callback at all.
        try {

            if (null == wearService) {
                linkCallback.onError(
                        ErrorFactory.create(ErrorCode.NO_CONNECT_WE,
                                "not connect wear engine service",
                                ""));
                return;
            }
            // Stored before the stub exists; the stub reads this field on each status change, so
            // it always forwards to the newest callback.
            this.linkStatusCallback = linkCallback;
            if (null == linkStatusListener) {
                linkStatusListener = new WearEngineDeviceLinkStatusResolver.Stub() {

                    @Override
                    public void onStatusChange(boolean isConnected) {
                        linkStatusCallback.onStatusChange(isConnected);
                    }
                };
                wearService.registerDeviceLinkStatusListener(linkStatusListener);
            }
        } catch (RemoteException e) {
            // Resetting the stub makes the next call register afresh rather than assume a
            // registration that failed.
            linkStatusListener = null;
            linkCallback.onError(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, "unknown service error " + e.toString(), ""));
        }
    }

    @Override
    public void sendMessage(String message, DataCallback callback) {
        if (null == wearService) {
            callback.onFailed(ErrorFactory.create(ErrorCode.NO_CONNECT_WE, "not connect wear engine service", ""));
            return;
        }

        try {
            // The empty anonymous body is needed because the adapter class is abstract, and
            // constructing it adds it to the shared pending list; a RemoteException is reported as
            // UNKNOWN_ERROR.
            wearService.sendMessage(appId, message, new WearEngineResolverAdapter(callback) {
            });
        } catch (RemoteException e) {
            callback.onFailed(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, e.toString(), ""));
        }
    }

    @Override
    public void disconnect() {
        try {
            // Tears down the message, link-status and heartbeat listeners in that order; a
            // RemoteException from the first call skips the rest and leaves the local listener
            // fields as they were.
            if (null != wearService) {
                wearService.unregisterMessageListener();
                this.messageListener = null;
                this.messageCallback = null;

                this.unregisterLinkStatus();
                wearService.unregisterHearBeatListener();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDeviceInfo(DataCallback callback) {
        if (null == wearService) {
            callback.onFailed(ErrorFactory.create(ErrorCode.NO_CONNECT_WE, "not connect wear engine service", ""));
            return;
        }

        try {
            wearService.getDeviceInfo(new WearEngineResolverAdapter(callback) {
            });
        } catch (RemoteException e) {
            callback.onFailed(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, e.toString(), ""));
        }
    }

    @Override
    public void isWearAppInstalled(String pkg, DataCallback callback) {
        if (null == wearService) {
            callback.onFailed(ErrorFactory.create(ErrorCode.NO_CONNECT_WE, "not connect wear engine service", ""));
            return;
        }

        try {
            wearService.isWearAppInstalled(pkg, new WearEngineResolverAdapter(callback) {
            });
        } catch (RemoteException e) {
            callback.onFailed(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, e.toString(), ""));
        }
    }

    @Override
    public void connect(IBinder binder, String packageName, String appId, String fingerprint) throws RemoteException {

        this.appId = appId;
        this.fingerprint = fingerprint;
        this.packageName = packageName;

        // The identifier fields above are set first, so they hold the new values even if the
        // wrapping or the registrations below throw.
        this.wearService = TallarenWear.Stub.asInterface(binder);

        this.wearService.registerHearBeatListener(new WearEngineHearBeatResolver.Stub() {
            @Override
            public void onEvent() {

            }
        });

        // Forwards the service's RPC log messages to rpcLogCallback and catches and prints any
        // exception thrown by that callback.
        WearEngineMessageResolver rpcLogResolver = new WearEngineMessageResolver.Stub() {

            @Override
            public void receive(String message) {
                try {
                    if (null != rpcLogCallback) {
                        rpcLogCallback.onMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        this.wearService.registerRpcLogListener(rpcLogResolver);
    }

    @Override
    public void launchApp(String pkg, DataCallback callback) {
        if (null == wearService) {
            callback.onFailed(ErrorFactory.create(ErrorCode.NO_CONNECT_WE, "not connect wear engine service", ""));
            return;
        }

        try {
            wearService.launchApp(pkg, new WearEngineResolverAdapter(callback) {
            });
        } catch (RemoteException e) {
            callback.onFailed(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, e.toString(), ""));
        }
    }

    public void unregisterLinkStatus() {
        // The service is asked to drop the listener only if one was registered here; the local
        // fields are cleared in every case, including a failed remote call, so the next
        // registerLinkStatusListener starts fresh.
        if (null != wearService && null != linkStatusListener) {
            try {
                wearService.unregisterDeviceLinkStatusListener();
            } catch (RemoteException e) {
                WearLogger.getInstance().error(e.toString(), e.fillInStackTrace().toString());
            }
        }
        this.linkStatusListener = null;
        this.linkStatusCallback = null;
    }
}
