/*
 * Stand-in for AppWarp's zone listener ZoneRequestListener
 * (com.shephertz.app42.gaming.multiplayer.client.listener; not the real library). The stand-in
 * client answers onGetMatchedRoomsDone (rooms found by getRoomInRange) and onCreateRoomDone (room
 * made by createRoom); the other callbacks answer requests the code does not make, and are never
 * called.
 */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface ZoneRequestListener {
    void onGetOnlineUsersDone(AllUsersEvent event);

    void onGetLiveUserInfoDone(LiveUserInfoEvent event);

    void onGetMatchedRoomsDone(MatchedRoomsEvent event);

    void onSetCustomUserDataDone(LiveUserInfoEvent event);

    void onGetAllRoomsDone(AllRoomsEvent event);

    void onGetAllRoomsCountDone(AllRoomsEvent event);

    void onGetOnlineUsersCountDone(AllUsersEvent event);

    void onCreateRoomDone(RoomEvent event);

    void onGetUserStatusDone(LiveUserInfoEvent event);

    void onDeleteRoomDone(RoomEvent event);
}
