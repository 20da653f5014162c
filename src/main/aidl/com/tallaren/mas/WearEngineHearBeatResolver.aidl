package com.tallaren.mas;

// Told of each heartbeat of the wear service.
interface WearEngineHearBeatResolver {
    void onEvent();
}
