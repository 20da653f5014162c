/*
 * Defines the binder-based client contract and a bridge that turns the wear service's asynchronous
 * JSON-string replies into DataCallback calls. WearEngineResolverAdapter parses each reply string
 * into a JSONObject and forwards it as progress, success or failure. Each adapter adds itself to a
 * shared static list when constructed and leaves it on its first success or failure, so the list
 * holds requests still waiting for an answer. disconnectFailedResolver uses that list to fail all
 * of them at once when the service drops.
 */
package com.tallaren.interconnect.inter;

import android.os.IBinder;
import android.os.RemoteException;

import com.tallaren.mas.WearEngineProgressResolver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectCallback;
import unnamed.DataCallback;
import unnamed.ErrorCode;
import unnamed.ErrorFactory;
import unnamed.WearClient;

public interface InterConnectAdapter extends WearClient {

    /**
     * Abstract but with no abstract methods, so callers create it as an empty anonymous subclass;
     * the constructor registers the instance before it is handed to the service.
     */
    abstract class WearEngineResolverAdapter extends WearEngineProgressResolver.Stub {
        private final DataCallback callback;
        /**
         * Raw list shared by all instances and guarded by synchronizing on the list itself; an
         * entry stays here, and stays reachable, until removeAdapter runs for it.
         */
        private static final ArrayList adapters = new ArrayList();

        public WearEngineResolverAdapter(DataCallback callback) {
            this.callback = callback;
            register(this);
        }

        private void register(WearEngineResolverAdapter it) {
            synchronized (adapters) {
                adapters.add(it);
            }
        }

        /**
         * Fails every pending adapter with the JSON {"code":500,"msg":"Wear engine service
         * disconnect"}. The lock is held for the whole loop, and the nested removeAdapter calls
         * take the same monitor on the same thread, which Java allows because monitors are
         * reentrant.
         */
        public static void disconnectFailedResolver() {
            synchronized (adapters) {
                JSONObject err = new JSONObject();
                try {
                    err.put("code", 500);
                    err.put("msg", "Wear engine service disconnect");

                    // onFailed removes the adapter from the list, so walk a copy
                    ArrayList pending = new ArrayList(adapters);
                    // Indexing the live list while onFailed shrinks it would skip entries: with
                    // adapters A, B, C, A is removed at index 0, C then sits at index 1, and B
                    // never fails.
                    for (int i = 0; i < pending.size(); i++) {
                        WearEngineResolverAdapter adapter = (WearEngineResolverAdapter) pending.get(i);
                        adapter.onFailed(err.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public static void removeAdapter(WearEngineResolverAdapter adapter) {
            synchronized (adapters) {
                adapters.remove(adapter);
            }
        }

        @Override
        public void onProgress(String data) {
            // Progress does not remove the adapter, so a request may report progress any number of
            // times before its final result; a null string is forwarded as null rather than
            // parsed.
            try {
                if (data == null) {
                    callback.onProgress(null);
                } else {
                    callback.onProgress(new JSONObject(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(String data) {
            try {
                // Removal comes before the callback check, so a finished request leaves the
                // pending list even without a callback and is not failed again by
                // disconnectFailedResolver.
                removeAdapter(this);
                if (callback == null) {
                    return;
                }
                if (data == null) {
                    callback.onSuccess(null);
                } else {
                    callback.onSuccess(new JSONObject(data));
                }
            } catch (JSONException e) {
                // Unparseable success data is turned into an UNKNOWN_ERROR failure carrying the
                // parse exception's text.
                e.printStackTrace();
                callback.onFailed(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, e.toString(), ""));
            }
        }

        @Override
        public void onFailed(String data) {
            try {
                // Same removal rule as onSuccess; this is also the path that
                // disconnectFailedResolver drives for every pending adapter.
                removeAdapter(this);
                if (callback == null) {
                    return;
                }
                if (data == null) {
                    callback.onFailed(null);
                } else {
                    callback.onFailed(new JSONObject(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailed(ErrorFactory.create(ErrorCode.UNKNOWN_ERROR, e.toString(), ""));
            }
        }
    }

    /**
     * This credential-based connect is an empty default here, and neither implementation in this
     * package overrides it; they connect through the binder overload below.
     */
    @Override
    default void connect(String appId, String license, ConnectCallback callback) {

    }

    /**
     * Wraps the service behind binder and stores the identifiers that later calls use; a
     * RemoteException propagates to the caller.
     */
    void connect(IBinder binder, String packageName, String appId, String fingerprint) throws RemoteException;

}
