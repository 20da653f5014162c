package com.tallaren.mas;

// Answers one request to the wear service: progress on the way, then success or failure, each
// with a JSON payload.
interface WearEngineProgressResolver {
    void onProgress(String data);
    void onSuccess(String data);
    void onFailed(String data);
}
