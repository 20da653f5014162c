/*
 * A value object whose uuid is set once in the constructor and never changed.
 */
package com.hihonor.mcs.fitness.wear.api.device;

/**
 * A watch paired with Honor Health, known by its uuid.
 */
public class Device {
    private final String uuid;

    public Device(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
