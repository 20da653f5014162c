package com.hihonor.mcs.fitness.wear.service;

/**
 * What Honor Health's wear kit service answers later: a request's outcome or a pushed change.
 */
oneway interface IHealthCallback {
    void onResult(int code, String data);
}
