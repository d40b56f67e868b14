/*
 * Callback invoked with the peer connection manager once it has been created.
 */
package com.evvenex.apps.procallmobile.av;

public interface PcmCreatedListener {

    public void onPeerconnectionManagerCreated(PeerconnectionManager pcmanager);
}
