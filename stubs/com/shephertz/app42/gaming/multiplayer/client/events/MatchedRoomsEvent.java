/*
 * Stand-in for AppWarp's "rooms found" event MatchedRoomsEvent
 * (com.shephertz.app42.gaming.multiplayer.client.events; not the real library): getRoomsData() the
 * matching rooms, null when the request failed (client not connected).
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class MatchedRoomsEvent {
    private final RoomData[] rooms;

    public MatchedRoomsEvent(RoomData[] rooms) {
        this.rooms = rooms;
    }

    public RoomData[] getRoomsData() {
        return rooms;
    }
}
