package com.tallaren.mas;

// Receives each message that the wear service delivers on a subscription.
interface WearEngineMessageResolver {
    void receive(String message);
}
