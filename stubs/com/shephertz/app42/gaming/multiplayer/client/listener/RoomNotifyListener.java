/*
 * Stand-in listener for the room notices of the multiplayer client WarpClient (not the real
 * library; AppWarp's own NotifyListener has other callbacks): a user joined a room, left it, or
 * sent a message to it. Every user in the room is told, the sender of a message included. Notices
 * are posted to the main looper (see WarpClient).
 */
package com.shephertz.app42.gaming.multiplayer.client.listener;

public interface RoomNotifyListener {
    void onUserJoinedRoom(String roomId, String userName);

    void onUserLeftRoom(String roomId, String userName);

    void onChatReceived(String roomId, String sender, String message);
}
