/*
 * Stand-in for the AppWarp multiplayer client WarpClient
 * (com.shephertz.app42.gaming.multiplayer.client; not the real library). There is no room server:
 * the rooms live in this process, in a static in-memory set (each with its id, name, owner, size
 * limit, properties and users), shared by every screen that uses the client. initialize(key,
 * secret) makes the one client and getInstance() hands it out (getInstance() before initialize()
 * throws). connectWithUserName(user) connects as that user, disconnect() disconnects;
 * getRoomInRange(min, max) lists the rooms whose user count is within [min, max]; createRoom(name,
 * owner, max, props) creates a room (with no users yet).
 * Answers go to the listeners registered at the moment of delivery, and are POSTED TO THE MAIN
 * LOOPER (never run inside the request): the callers start activities, show dialogs and touch
 * views in them, and some requests are made from inside onCreate/onStart or from a callback.
 * A listener may remove itself inside a callback (the lists are copy-on-write).
 * Result codes (command.WarpResponseResultCode): SUCCESS 0, BAD_REQUEST 4, CONNECTION_ERR 5 (not
 * connected).
 * Rooms: joinRoom(id) puts the connected user in a room, sendChat(text) sends to the rooms the user
 * is in, leaveRoom(id) takes the user out; each tells the room listeners (RoomNotifyListener,
 * added with addRoomListener). Other devices' users have no client here: their side is played by
 * the static userJoins / userSends / userLeaves, which change the room and tell the same listeners.
 */
package com.shephertz.app42.gaming.multiplayer.client;

import android.os.Handler;
import android.os.Looper;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomNotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode.BAD_REQUEST;
import static com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode.CONNECTION_ERR;
import static com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode.SUCCESS;

public final class WarpClient {
    /** A room as the in-process server keeps it. */
    private static final class Room {
        final String id, name, owner;
        final int maxUsers;
        final Map<String, Object> properties;
        final Set<String> users = new LinkedHashSet<>();

        Room(String id, String name, String owner, int maxUsers, Map<String, Object> properties) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.maxUsers = maxUsers;
            this.properties = properties;
        }
    }

    private static final List<Room> ROOMS = new ArrayList<>();
    private static int lastRoomId;
    private static WarpClient instance;

    private final List<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneRequestListener> zoneListeners = new CopyOnWriteArrayList<>();
    private final List<RoomNotifyListener> roomListeners = new CopyOnWriteArrayList<>();
    private String user;

    private WarpClient() {
    }

    /** Initialises the client once; the keys are not checked (there is no server). */
    public static synchronized void initialize(String apiKey, String secretKey) {
        if (instance == null) instance = new WarpClient();
    }

    /** The client made by initialize(). */
    public static synchronized WarpClient getInstance() {
        if (instance == null) throw new IllegalStateException("WarpClient.initialize(key, secret) was not called");
        return instance;
    }

    public void addConnectionRequestListener(ConnectionRequestListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionRequestListener(ConnectionRequestListener listener) {
        connectionListeners.remove(listener);
    }

    public void addZoneRequestListener(ZoneRequestListener listener) {
        if (!zoneListeners.contains(listener)) zoneListeners.add(listener);
    }

    public void removeZoneRequestListener(ZoneRequestListener listener) {
        zoneListeners.remove(listener);
    }

    /** Connects as userName; answers onConnectDone on the connection listeners. */
    public void connectWithUserName(String userName) {
        byte result;
        synchronized (WarpClient.class) {
            if (userName == null || userName.isEmpty()) {
                result = BAD_REQUEST;
            } else {
                if (user != null && !user.equals(userName)) leaveAllRooms(user);
                user = userName;
                result = SUCCESS;
            }
        }
        final ConnectEvent event = new ConnectEvent(result);
        post(new Runnable() {
            public void run() {
                for (ConnectionRequestListener l : connectionListeners) l.onConnectDone(event);
            }
        });
    }

    /**
     * Disconnects (the user leaves every room); answers onDisconnectDone on the connection
     * listeners.
     */
    public void disconnect() {
        byte result;
        synchronized (WarpClient.class) {
            if (user == null) {
                result = CONNECTION_ERR;
            } else {
                leaveAllRooms(user);
                user = null;
                result = SUCCESS;
            }
        }
        final ConnectEvent event = new ConnectEvent(result);
        post(new Runnable() {
            public void run() {
                for (ConnectionRequestListener l : connectionListeners) l.onDisconnectDone(event);
            }
        });
    }

    /**
     * Rooms holding between minUsers and maxUsers users; answers onGetMatchedRoomsDone on the zone
     * listeners.
     */
    public void getRoomInRange(int minUsers, int maxUsers) {
        RoomData[] found = null;
        synchronized (WarpClient.class) {
            if (user != null) {
                List<RoomData> rooms = new ArrayList<>();
                for (Room r : ROOMS) {
                    if (r.users.size() >= minUsers && r.users.size() <= maxUsers) rooms.add(new RoomData(r.id, r.name));
                }
                found = rooms.toArray(new RoomData[0]);
            }
        }
        final MatchedRoomsEvent event = new MatchedRoomsEvent(found);
        post(new Runnable() {
            public void run() {
                for (ZoneRequestListener l : zoneListeners) l.onGetMatchedRoomsDone(event);
            }
        });
    }

    /** Creates a room; answers onCreateRoomDone on the zone listeners. */
    public void createRoom(String name, String owner, int maxUsers, Map<String, Object> properties) {
        byte result;
        RoomData room = null;
        synchronized (WarpClient.class) {
            if (user == null) {
                result = CONNECTION_ERR;
            } else if (name == null || name.isEmpty() || maxUsers < 1) {
                result = BAD_REQUEST;
            } else {
                Room r = new Room(String.valueOf(++lastRoomId), name, owner, maxUsers,
                        properties == null ? new HashMap<String, Object>() : new HashMap<>(properties));
                ROOMS.add(r);
                room = new RoomData(r.id, r.name);
                result = SUCCESS;
            }
        }
        final RoomEvent event = new RoomEvent(result, room);
        post(new Runnable() {
            public void run() {
                for (ZoneRequestListener l : zoneListeners) l.onCreateRoomDone(event);
            }
        });
    }

    public void addRoomListener(RoomNotifyListener listener) {
        if (!roomListeners.contains(listener)) roomListeners.add(listener);
    }

    public void removeRoomListener(RoomNotifyListener listener) {
        roomListeners.remove(listener);
    }

    /** Puts the connected user in the room (if it exists and has space); tells the room listeners. */
    public void joinRoom(String roomId) {
        userJoins(roomId, user);
    }

    /** Sends a message from the connected user to every room the user is in. */
    public void sendChat(String message) {
        List<String> rooms = new ArrayList<>();
        synchronized (WarpClient.class) {
            for (Room r : ROOMS) if (user != null && r.users.contains(user)) rooms.add(r.id);
        }
        for (String roomId : rooms) userSends(roomId, user, message);
    }

    /** Takes the connected user out of the room; tells the room listeners. */
    public void leaveRoom(String roomId) {
        userLeaves(roomId, user);
    }

    /** The server's side: a user (of this or another device) enters a room. */
    public static void userJoins(final String roomId, final String userName) {
        synchronized (WarpClient.class) {
            Room r = find(roomId);
            if (userName == null || r == null || (!r.users.contains(userName) && r.users.size() >= r.maxUsers)) return;
            r.users.add(userName);
        }
        notifyRoom(new Runnable() {
            public void run() {
                for (RoomNotifyListener l : instance.roomListeners) l.onUserJoinedRoom(roomId, userName);
            }
        });
    }

    /** The server's side: a user in the room sends a message to it. */
    public static void userSends(final String roomId, final String userName, final String message) {
        synchronized (WarpClient.class) {
            Room r = find(roomId);
            if (r == null || !r.users.contains(userName)) return;
        }
        notifyRoom(new Runnable() {
            public void run() {
                for (RoomNotifyListener l : instance.roomListeners) l.onChatReceived(roomId, userName, message);
            }
        });
    }

    /** The server's side: a user leaves the room. */
    public static void userLeaves(final String roomId, final String userName) {
        synchronized (WarpClient.class) {
            Room r = find(roomId);
            if (r == null || !r.users.remove(userName)) return;
        }
        notifyRoom(new Runnable() {
            public void run() {
                for (RoomNotifyListener l : instance.roomListeners) l.onUserLeftRoom(roomId, userName);
            }
        });
    }

    private static Room find(String roomId) {
        for (Room r : ROOMS) if (r.id.equals(roomId)) return r;
        return null;
    }

    private static void notifyRoom(Runnable r) {
        if (instance != null) post(r);
    }

    private static void leaveAllRooms(String userName) {
        for (Room r : ROOMS) r.users.remove(userName);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
