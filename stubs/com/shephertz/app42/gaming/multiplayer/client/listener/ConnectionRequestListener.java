/*
 * Stand-in for AppWarp's ConnectionRequestListener
 * (com.shephertz.app42.gaming.multiplayer.client.listener; not the real library): onConnectDone
 * answers a connect, onDisconnectDone a disconnect; onInitUDPDone is never called by the stand-in
 * client.
 */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

public interface ConnectionRequestListener {
    void onInitUDPDone(byte code);

    void onDisconnectDone(ConnectEvent event);

    void onConnectDone(ConnectEvent event);
}
