/*
 * Stand-in for AppWarp's room description RoomData
 * (com.shephertz.app42.gaming.multiplayer.client.events; not the real library): getId() the room
 * id, getName() the room name.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomData {
    private final String id;
    private final String name;

    public RoomData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
