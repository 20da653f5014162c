/*
 * Binds to a remote wear service and, once it connects, picks an InterConnectAdapter by the
 * version the service reports and forwards device calls to it. connect stores appId, license and
 * callback and then binds, and the ServiceConnection reports success or errors through that
 * callback. Until onServiceConnected assigns the adapter, each forwarding method reports a
 * not-connected error to its own callback. disconnect releases the adapter and the binding.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tallaren.interconnect.inter.InterConnectAdapter;
import com.tallaren.interconnect.inter.impl.GxConnectionImpl262;
import com.tallaren.interconnect.inter.impl.GxConnectionImpl263;
import com.tallaren.mas.TallarenWear;

import java.util.Objects;

public class InterConnectClient implements WearClient {
    /**
     * Stays null until connect runs, so the connection handlers check it before reporting.
     */
    private ConnectCallback callback = null;

    /**
     * Saved by connect and read in onServiceConnected when the adapter connects.
     */
    private String appId;
    private String license;

    private Context context;
    private String packageName;
    /**
     * Null until onServiceConnected picks an implementation; every forwarding method tests it, so
     * null means not connected.
     */
    private InterConnectAdapter adapter;
    private boolean bound = false;
    /**
     * One ServiceConnection instance serves every bind and unbind, since unbindService needs the
     * same object that bindService received.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            // Only logs; unlike null binding and disconnection, the callback is not told.
            ServiceConnection.super.onBindingDied(name);
            WearLogger.getInstance().debug("onBindingDied", name.getPackageName());

        }

        @Override
        public void onNullBinding(ComponentName name) {
            ServiceConnection.super.onNullBinding(name);
            WearLogger.getInstance().debug("onNullBinding", name.getPackageName());

            if (callback != null) {
                callback.onError("onNullBinding " + name.getPackageName());
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WearLogger.getInstance().debug("onServiceConnected", name.getPackageName());

            try {
                // Asks the bound service for its version through the stub; a RemoteException jumps
                // to the catch below.
                int ver = TallarenWear.Stub.asInterface(service).getMasVersion();

                WearLogger.getInstance().debug("interconnect get mas sdk version", "" + ver);

                // Exactly 2006002 and any value below it get GxConnectionImpl262, while 2006003
                // and above get GxConnectionImpl263, which also takes this app's package name. For
                // example, 2006005 gives GxConnectionImpl263, and 2005000 logs and falls back to
                // GxConnectionImpl262.
                if (ver == 2006002) {

                    adapter = new GxConnectionImpl262();
                } else if (ver >= 2006003) {

                    adapter = new GxConnectionImpl263(context.getPackageName());
                } else {
                    WearLogger.getInstance().debug("unknown mas version", "" + ver, "use default interconnect adapter");
                    adapter = new GxConnectionImpl262();
                }

                // Uses the appId and license saved by connect, so connect must store them before the
                // service connects.
                adapter.connect(service, packageName, appId, license);

                // Success is reported only after adapter.connect returns without throwing.
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                callback.onError("unknown error " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            InterConnectAdapter.WearEngineResolverAdapter.disconnectFailedResolver();

            WearLogger.getInstance().debug("onServiceDisconnected", name.getPackageName());
            if (callback != null) {
                callback.onError("onServiceDisconnected");
            }
        }
    };


    /**
     * packageName names the package of the service to bind, not this app, whose own package is
     * read from context when needed.
     */
    public InterConnectClient(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void isWearAppInstalled(String pkg, DataCallback dataCallback) {
        // A null pkg throws NullPointerException before the connection is checked, so it fails the
        // same way whether connected or not.
        Objects.requireNonNull(pkg);

        if (!checkConnected(dataCallback)) {
            return;
        }

        adapter.isWearAppInstalled(pkg, dataCallback);

    }

    @Override
    public void disconnect() {
        try {
            // Before the service connects there is no adapter yet; the binding is released still.
            if (adapter != null) {
                adapter.disconnect();
            }
            // bound is cleared after unbinding so a second disconnect does not unbind again, and a
            // later connect binds with the same connection. Any failure is caught and only printed.
            if (context != null && bound) {
                context.unbindService(connection);
                bound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connect(String appId, String license, ConnectCallback connectCallback) {
        Objects.requireNonNull(appId);
        Objects.requireNonNull(license);
        Objects.requireNonNull(connectCallback);

        // These are stored before binding because onServiceConnected reads them; a later connect
        // replaces them, so only the newest callback hears the results.
        this.callback = connectCallback;
        this.appId = appId;
        this.license = license;

        // The bind Intent targets SERVICE_CLASS_NAME inside the service package and carries this
        // app's package name, the license and the appId as extras.
        Intent intent = new Intent(InterConnectConstants.ACTION_BIND);
        intent.setComponent(new ComponentName(packageName, InterConnectConstants.SERVICE_CLASS_NAME));
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("license", license);
        intent.putExtra("appId", appId);

        boolean bindOk = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Whatever bindService answers, Android asks for an unbindService, which disconnect does.
        bound = true;
        if (!bindOk) {
            connectCallback.onError("not find service");
        }

    }

    @Override
    public void registerMessageListener(MessageCallback messageCallback) {
        Objects.requireNonNull(messageCallback);

        // Reads the field once, so the null test and the call see the same adapter; when none is
        // set, the not-connected error reaches onMessage as text.
        WearClient client = adapter;
        if (client == null) {
            messageCallback.onMessage(ErrorFactory.create(ErrorCode.NO_CONNECT_WE, "not connect inter connect service", "").toString());
            return;
        }
        client.registerMessageListener(messageCallback);
    }

    @Override
    public void registerLinkStatusListener(ConnectStatusCallback statusCallback) {
        Objects.requireNonNull(statusCallback);

        // Same pattern, but the error object goes to onError unchanged instead of being turned
        // into text.
        WearClient client = adapter;
        if (client == null) {
            statusCallback.onError(ErrorFactory.create(ErrorCode.NO_CONNECT_WE, "not connect inter connect service", ""));
            return;
        }
        client.registerLinkStatusListener(statusCallback);
    }

    /**
     * Shared guard for the DataCallback methods: when no adapter is set yet, it reports
     * NO_CONNECT_WE through onFailed and returns false, so callers return without forwarding.
     */
    private boolean checkConnected(DataCallback callback) {
        if (adapter == null) {
            callback.onFailed(ErrorFactory.create(ErrorCode.NO_CONNECT_WE, "not connect inter connect service", ""));
            return false;
        }

        return true;
    }

    @Override
    public void sendMessage(String message, DataCallback dataCallback) {
        Objects.requireNonNull(message);
        Objects.requireNonNull(dataCallback);

        if (!checkConnected(dataCallback)) {
            return;
        }

        adapter.sendMessage(message, dataCallback);

    }

    @Override
    public void getDeviceInfo(DataCallback dataCallback) {
        Objects.requireNonNull(dataCallback);

        if (!checkConnected(dataCallback)) {
            return;
        }

        adapter.getDeviceInfo(dataCallback);

    }

    @Override
    public void launchApp(String pkg, DataCallback dataCallback) {
        Objects.requireNonNull(pkg);
        Objects.requireNonNull(dataCallback);

        if (!checkConnected(dataCallback)) {
            return;
        }

        adapter.launchApp(pkg, dataCallback);
    }
}
