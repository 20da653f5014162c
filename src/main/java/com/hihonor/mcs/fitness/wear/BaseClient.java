/*
 * Base for client classes: each construction binds the shared health service with the given
 * context, and checkConnection lets subclasses fail fast when that binding is down.
 */
package com.hihonor.mcs.fitness.wear;

import android.content.Context;

import com.hihonor.mcs.fitness.wear.client.ApiLevelManager;
import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

/**
 * 客户端基类，持有上下文与健康服务的绑定
 */
public class BaseClient {
    private static final String TAG = "BaseClient";

    protected Context context;

    /**
     * Both fields hold process-wide singletons, so every client shares one service binding.
     */
    protected ApiLevelManager apiLevelManager = ApiLevelManager.getInstance();

    protected HealthServiceBinder healthServiceProxy = HealthServiceBinder.getInstance();

    /**
     * BaseClient
     *
     * @param context context
     */
    public BaseClient(Context context) {
        this.context = context;
        healthServiceProxy.bind(context);
    }

    /**
     * checkConnection
     */
    protected void checkConnection() {
        // Logs, then throws WearKitException with code 2, whenever the shared binder reports no
        // connection.
        if (!healthServiceProxy.isConnected()) {
            LogUtil.error(TAG, "health service is not connected");
            throw new WearKitException(2);
        }
    }
}
