package com.tallaren.interconnect.inter.impl;

import com.tallaren.interconnect.inter.InterConnectAdapter;

/**
 * Registers in the shared adapter list with a null callback.
 */
class GxConnectionImpl262$8 extends InterConnectAdapter.WearEngineResolverAdapter {
    protected GxConnectionImpl262$8() {
        super(null);
    }
}
