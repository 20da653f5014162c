/*
 * Client for version 263 of the wear engine service, reached by asking the base TallarenWear
 * service for a versioned binder. Every service call carries clientId, and message listeners are
 * keyed by names built from it. connect stores appId, packageName and fingerprint, clears
 * authPassed, registers heartbeat and RPC log listeners, and then subscribes to auth messages. A
 * later auth message whose fingerprint matches the stored one sets authPassed and sends an OnOpen
 * event back through the service. Only sendMessage is gated on authPassed; the other calls need
 * just a non-null wearService.
 */
package com.tallaren.interconnect.inter.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.tallaren.interconnect.inter.InterConnectAdapter;
import com.tallaren.mas.TallarenWear;
import com.tallaren.mas.TallarenWear263;
import com.tallaren.mas.WearEngineDeviceLinkStatusResolver;
import com.tallaren.mas.WearEngineHearBeatResolver;
import com.tallaren.mas.WearEngineMessageResolver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthStatus;
import unnamed.ConnectStatusCallback;
import unnamed.DataCallback;
import unnamed.ErrorCode;
import unnamed.ErrorFactory;
import unnamed.EventType;
import unnamed.MessageCallback;
import unnamed.WearLogger;

public class GxConnectionImpl263 implements InterConnectAdapter {

    /**
     * Null until connect; it is built from the binder returned by getWearBinder, not from the
     * binder passed to connect.
     */
    TallarenWear263 wearService;

    protected String appId;
    protected String packageName;
    protected String fingerprint;

    /**
     * The number passed to getWearBinder in connect; being protected and static, it is shared by
     * all instances and visible to subclasses.
     */
    protected static int version = 263;

    /**
     * Written by the auth subscriber when an auth message arrives and read by sendMessage; it
     * starts false and is reset by each connect.
     */
    private boolean authPassed = false;

    private WearEngineMessageResolver.Stub messageListener = null;
    private MessageCallback messageCallback = null;

    private WearEngineDeviceLinkStatusResolver.Stub linkStatusListener = null;
    private ConnectStatusCallback linkStatusCallback = null;

    MessageCallback rpcLogCallback = null;
    /**
     * Identifies this client in every service call and forms the listener keys "wear-engine-" +
     * clientId and "wear-engine-auth-" + clientId; for example, clientId "a1" gives
     * "wear-engine-a1".
     */
    private String clientId;

    public GxConnectionImpl263(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns authPassed. When that is false it also sends AuthFailed's code and message to the
     * callback, unless the callback is null, in which case the caller only gets false back. A
     * JSONException while building that object is printed and the callback is not called.
     */
    private boolean checkAuth(DataCallback callback) {
        if (!this.authPassed && callback != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("code", AuthStatus.AuthFailed.getCode());
                data.put("msg", AuthStatus.AuthFailed.getMessage());
                callback.onFailed(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authPassed;
    }

    /**
     * Sends an event straight to the service without the auth check, so it works before authPassed
     * is true. It reads wearService once into a local, does nothing when that is null, and only
     * prints a RemoteException. A null callback is allowed, because the adapter's success and
     * failure paths return early without one.
     */
    private void sendEvent(String event, DataCallback callback) {
        TallarenWear263 service = this.wearService;
        if (service != null) {
            try {
                service.sendMessage(this.clientId, this.appId, event, new WearEngineResolverAdapter(callback) {
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void subscribeAuth() throws RemoteException {
        // Each auth message must be JSON with a fingerprint field, which is compared with the
        // fingerprint saved by connect.
        wearService.subscribeAuthMessage(clientId, "wear-engine-auth-" + clientId, new WearEngineMessageResolver.Stub() {

            @Override
            public void receive(String message) throws RemoteException {
                try {
                    JSONObject msg = new JSONObject(message);

                    // getString throws when the field is missing; that lands in the catch below
                    // and leaves authPassed as it was.
                    String reqFingerprint = msg.getString("fingerprint");
                    if (reqFingerprint.equals(fingerprint)) {
                        // Set before the event goes out; on success the OnOpen event carries an
                        // empty data object.
                        authPassed = true;

                        JSONObject event = new JSONObject();
                        event.put("event", EventType.OnOpen);
                        event.put("data", new JSONObject());
                        WearLogger.getInstance().debug(clientId, "check auth pass, notify decide connection opened");
                        sendEvent(event.toString(), null);
                    } else {
                        // A mismatch still sends OnOpen, but with AuthFailed's code and message in
                        // data, so the receiver tells the outcomes apart by data rather than by
                        // event type.
                        JSONObject event = new JSONObject();
                        event.put("event", EventType.OnOpen);

						JSONObject data = new JSONObject();
						data.put("code", AuthStatus.AuthFailed.getCode());
						data.put("msg", AuthStatus.AuthFailed.getMessage());
						event.put("data", data);
						WearLogger.getInstance().debug(clientId, "check auth failed, notify decide auth check failed");
                        sendEvent(event.toString(), null);
                        // Cleared after the failure event, which also revokes an earlier pass in
                        // the same session.
                        authPassed = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void registerMessageListener(MessageCallback callback) {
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
                // Registered under "wear-engine-" + clientId; disconnect passes the same key to
                // remove it.
                wearService.registerMessageListener(this.clientId, "wear-engine-" + this.clientId, messageListener);
                callback.onSuccess();
            } catch (RemoteException e) {
                WearLogger.getInstance().error("register message listener error", e.toString());
                // Clearing the stub on failure lets the next call retry the registration.
                messageListener = null;
                callback.onError("register message listener error: " + e.toString());
            }
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public void registerLinkStatusListener(ConnectStatusCallback linkCallback) {
        try {

            if (null == wearService) {
                linkCallback.onError(
                        ErrorFactory.create(ErrorCode.NO_CONNECT_WE,
                                "not connect wear engine service",
                                ""));
                return;
            }
            this.linkStatusCallback = linkCallback;
            // One stub per connection; later calls only replace linkStatusCallback, and a
            // successful registration is never reported back.
            if (null == linkStatusListener) {
                linkStatusListener = new WearEngineDeviceLinkStatusResolver.Stub() {

                    @Override
                    public void onStatusChange(boolean isConnected) {
                        linkStatusCallback.onStatusChange(isConnected);
                    }
                };
                wearService.registerDeviceLinkStatusListener(this.clientId, linkStatusListener);
            }
        } catch (RemoteException e) {
            // Resetting the stub makes the next call register afresh.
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
        // Runs after the connection check, so an unconnected client gets NO_CONNECT_WE rather than
        // an auth failure; when checkAuth returns false it has already notified the callback.
        if (!checkAuth(callback)) {
            WearLogger.getInstance().warn(this.clientId, "send message failed, because auth failed");
            return;
        }

        try {
            wearService.sendMessage(this.clientId, appId, message, new WearEngineResolverAdapter(callback) {
            });
        } catch (RemoteException e) {
            callback.onFailed(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, e.toString(), ""));
        }
    }

    @Override
    public void disconnect() {
        try {
            if (null != wearService) {
                // Uses the same key as registerMessageListener; a RemoteException here skips the
                // link-status and heartbeat teardown below.
                wearService.unregisterMessageListener(this.clientId, "wear-engine-" + this.clientId);
                this.messageListener = null;
                this.messageCallback = null;

                this.unregisterLinkStatus();
                // Keyed by clientId and appId, matching the heartbeat registration in connect.
                wearService.unregisterHearBeatListener(this.clientId, this.appId);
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
            wearService.getDeviceInfo(this.clientId, new WearEngineResolverAdapter(callback) {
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
            wearService.isWearAppInstalled(this.clientId, pkg, new WearEngineResolverAdapter(callback) {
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
        // A new session waits for its own fingerprint check.
        this.authPassed = false;

        // The base service hands out the versioned binder; if either call here throws, wearService
        // keeps its previous value, although the fields above have already changed.
        TallarenWear baseService = TallarenWear.Stub.asInterface(binder);
        IBinder wear = baseService.getWearBinder(version);
        this.wearService = TallarenWear263.Stub.asInterface(wear);

        this.wearService.registerHearBeatListener(clientId, this.appId, new WearEngineHearBeatResolver.Stub() {
            @Override
            public void onEvent() {

            }
        });

        // Exceptions thrown by rpcLogCallback are caught and printed here, so they do not leave
        // this receive call.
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

        // Subscribed last. If an earlier registration throws, no auth subscription is made and
        // authPassed stays false, so sendMessage keeps failing.
        this.subscribeAuth();
    }

    @Override
    public void launchApp(String pkg, DataCallback callback) {
        if (null == wearService) {
            callback.onFailed(ErrorFactory.create(ErrorCode.NO_CONNECT_WE, "not connect wear engine service", ""));
            return;
        }

        try {
            wearService.launchApp(this.clientId, pkg, new WearEngineResolverAdapter(callback) {
            });
        } catch (RemoteException e) {
            callback.onFailed(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, e.toString(), ""));
        }
    }

    public void unregisterLinkStatus() {
        // The local listener fields are cleared whether or not the remote unregister succeeds, so
        // a later registerLinkStatusListener registers a new stub.
        if (null != wearService && null != linkStatusListener) {
            try {
                wearService.unregisterDeviceLinkStatusListener(this.clientId);
            } catch (RemoteException e) {
                WearLogger.getInstance().error(e.toString(), e.fillInStackTrace().toString());
            }
        }
        this.linkStatusListener = null;
        this.linkStatusCallback = null;
    }
}
