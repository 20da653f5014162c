package com.hihonor.mcs.fitness.wear.service;

import com.hihonor.mcs.fitness.wear.service.IHealthCallback;

/**
 * The binder interface of Honor Health's wear kit service.
 */
interface IHealthService {
    int getHealthVersion();

    String sendDeviceCmd(String deviceId, int command, String data, IHealthCallback callback);

    int registerCallback(String deviceId, int command, String data, IHealthCallback callback);
}
