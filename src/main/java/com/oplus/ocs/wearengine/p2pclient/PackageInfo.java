/*
 * Pairs the watch app's version name and numeric code with a Result status.
 */
package com.oplus.ocs.wearengine.p2pclient;

import com.oplus.ocs.wearengine.common.Result;

/**
 * The watch app's version, as getPackageInfo answers it.
 */
public interface PackageInfo extends Result {
    String getVersionName();

    long getVersionCode();
}
