/*
 * Stand-in for AppWarp's room event RoomEvent
 * (com.shephertz.app42.gaming.multiplayer.client.events; not the real library), here the "room
 * created" answer: getResult() the result code (WarpResponseResultCode.SUCCESS on success),
 * getData() the new room (null on failure).
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {
    private final byte result;
    private final RoomData room;

    public RoomEvent(byte result, RoomData room) {
        this.result = result;
        this.room = room;
    }

    public byte getResult() {
        return result;
    }

    public RoomData getData() {
        return room;
    }
}
