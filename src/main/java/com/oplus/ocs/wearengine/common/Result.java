/*
 * Lets any answer report the Status of the call that produced it.
 */
package com.oplus.ocs.wearengine.common;

/**
 * What every answer of the wear engine carries: the Status of the call that produced it.
 */
public interface Result {
    Status getStatus();
}
