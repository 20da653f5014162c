/*
 * Builds the SDK's node, capability, p2p and permission clients. Each call creates a new client
 * around the Context stored by WESdk.init and the proxy returned by that manager's getInstance.
 * For PermissionManagerProxy, getInstance gives one proxy for the whole process, so clients
 * created this way share its connection. WESdk.init must have run first, or reading the context
 * throws.
 */
package com.oplus.ocs.wearengine

import com.oplus.ocs.wearengine.capabilityclient.CapabilityClient
import com.oplus.ocs.wearengine.internal.capabilityclient.CapabilityManagerProxy
import com.oplus.ocs.wearengine.internal.nodeclient.NodeClientImpl
import com.oplus.ocs.wearengine.internal.nodeclient.NodeManagerProxy
import com.oplus.ocs.wearengine.internal.p2pclient.P2pClientImpl
import com.oplus.ocs.wearengine.internal.p2pclient.P2pManagerProxy
import com.oplus.ocs.wearengine.internal.permissionclient.PermissionClientImpl
import com.oplus.ocs.wearengine.internal.permissionclient.PermissionManagerProxy
import com.oplus.ocs.wearengine.nodeclient.NodeClient
import com.oplus.ocs.wearengine.p2pclient.P2pClient
import com.oplus.ocs.wearengine.permissionclient.PermissionClient
import unnamed.CapabilityClientImpl

/**
 * Hands out the SDK's clients, each over the shared proxy of its wear engine manager.
 */
object WearableUnit {
    fun getNodeClient(): NodeClient {
        val context = WESdk.getApplicationContext()
        return NodeClientImpl(context, NodeManagerProxy.getInstance(context))
    }

    fun getCapabilityClient(): CapabilityClient {
        val context = WESdk.getApplicationContext()
        return CapabilityClientImpl(context, CapabilityManagerProxy.getInstance(context))
    }

    fun getP2pClient(): P2pClient {
        val context = WESdk.getApplicationContext()
        return P2pClientImpl(context, P2pManagerProxy.getInstance(context))
    }

    /**
     * Unlike the other clients, the permission client takes no Context. It gets the package name
     * from the context its task is run with.
     */
    fun getPermissionClient(): PermissionClient {
        val context = WESdk.getApplicationContext()
        return PermissionClientImpl(PermissionManagerProxy.getInstance(context))
    }
}
