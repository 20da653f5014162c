/*
 * Keeps a fixed table that maps API names to the lowest health-service version each one needs.
 * isSupported compares an entry in that table with the version reported by HealthServiceBinder.
 * One shared instance is created lazily, and its constructor stores the highest level in the
 * table, never below 2, in apiLevel.
 */
package com.hihonor.mcs.fitness.wear.client;

import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;
import com.hihonor.mcs.fitness.wear.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * API级别管理类，用来管理接口兼容性
 */
public class  ApiLevelManager {
    private static final String TAG = "ApiLevelManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile ApiLevelManager instance;

    public int apiLevel = -1;

    /**
     * isSupported compares these levels with HealthServiceBinder's healthVersion, so each key must
     * match the exact string a caller passes, such as monitor_base.
     */
    public static final ConcurrentHashMap<String, Integer> supportedApiLevels = new ConcurrentHashMap<>();
    static {
        supportedApiLevels.put("auth_base", 1);
        supportedApiLevels.put("connect_base", 1);
        supportedApiLevels.put("device_base", 1);
        supportedApiLevels.put("monitor_base", 1);
        supportedApiLevels.put("notify_base", 1);
        supportedApiLevels.put("p2p_base", 1);
        supportedApiLevels.put("p2p_send_bytes_message", 2);
        supportedApiLevels.put("p2p_message_register", 2);
    }

    /**
     * maxApiLevel
     *
     * @return int
     */
    public final int maxApiLevel() {
        // The static block fills the table before this runs, so the list is never empty. With
        // levels 1 and 2 present the result is 2.
        int maxApiLevelTmp = Collections.max(new ArrayList<>(supportedApiLevels.values()));
        if (maxApiLevelTmp < 2) {
            // 最大API级别至少为2
            maxApiLevelTmp = 2;
        }

        return maxApiLevelTmp;
    }

    /**
     * ApiLevelManager
     */
    public ApiLevelManager() {
        apiLevel = maxApiLevel();
    }

    /**
     * getInstance
     *
     * @return ApiLevelManager
     */
    public static ApiLevelManager getInstance() {
        if (instance == null) {
            synchronized (ApiLevelManager.class) {
                if (instance == null) {
                    // The second null check, made inside the class lock, stops two threads that
                    // both passed the first check from each building an instance.
                    instance = new ApiLevelManager();
                }
            }
        }
        return instance;
    }

    /**
     * isSupported
     *
     * @param apiName apiName
     * @return boolean
     */
    public boolean isSupported(String apiName) {
        if (StringUtil.isEmpty(apiName)) {
            LogUtil.error(TAG, "isSupported failed as apiName is null");
            return false;
        }
        // For monitor_base, whose level is 1, a service reporting version 0 is rejected and
        // version 1 or higher passes.
        if (HealthServiceBinder.getInstance().healthVersion < supportedApiLevels.get(apiName)) {
            LogUtil.error(TAG, "isSupported failed as health version is low");
            return false;
        }
        return true;
    }
}
