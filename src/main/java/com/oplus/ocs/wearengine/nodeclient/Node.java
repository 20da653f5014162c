/*
 * Gives callers only the string id of a watch node.
 */
package com.oplus.ocs.wearengine.nodeclient;

/**
 * A watch that the wear engine connects this phone to.
 */
public interface Node {
    String getNodeId();
}
