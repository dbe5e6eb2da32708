/*
 * Stand-in for AppWarp's connect/disconnect event ConnectEvent
 * (com.shephertz.app42.gaming.multiplayer.client.events; not the real library): getResult() is the
 * result code, WarpResponseResultCode.SUCCESS (0) on success.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
    private final byte result;

    public ConnectEvent(byte result) {
        this.result = result;
    }

    public byte getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ConnectEvent{result=" + result + "}";
    }
}
