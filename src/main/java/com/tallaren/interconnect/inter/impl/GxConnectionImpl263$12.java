package com.tallaren.interconnect.inter.impl;

import com.tallaren.interconnect.inter.InterConnectAdapter;

/**
 * Registers in the shared adapter list with a null callback.
 */
class GxConnectionImpl263$12 extends InterConnectAdapter.WearEngineResolverAdapter {
    protected GxConnectionImpl263$12() {
        super(null);
    }
}
