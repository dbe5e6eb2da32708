/*
 * Stand-in listener for the room notices of the multiplayer client e_2 (not the real library):
 * a user joined a room, left it, or sent a message to it. Every user in the room is told,
 * the sender of a message included. Notices are posted to the main looper (see e_2).
 */
package f.f.a.a.a.a.g;

public interface RoomNotifyListener {
    void onUserJoinedRoom(String roomId, String userName);

    void onUserLeftRoom(String roomId, String userName);

    void onChatReceived(String roomId, String sender, String message);
}
