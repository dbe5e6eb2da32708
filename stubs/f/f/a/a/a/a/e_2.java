/*
 * Stand-in for the AppWarp-style multiplayer client f.f.a.a.a.a.e_2 (not the real library).
 * There is no room server: the rooms live in this process, in a static in-memory set (each with
 * its id, name, owner, size limit, properties and users), shared by every screen that uses the
 * client. B(key, secret) makes the one client and v() hands it out (v() before B() throws).
 * m(user) connects as that user, p() disconnects; y(min, max) lists the rooms whose user count is
 * within [min, max]; n(name, owner, max, props) creates a room (with no users yet).
 * Answers go to the listeners registered at the moment of delivery, and are POSTED TO THE MAIN
 * LOOPER (never run inside the request): the callers start activities, show dialogs and touch
 * views in them, and some requests are made from inside onCreate/onStart or from a callback.
 * A listener may remove itself inside a callback (the lists are copy-on-write).
 * Result codes: 0 success, 4 bad request, 5 not connected.
 * Rooms: joinRoom(id) puts the connected user in a room, sendChat(text) sends to the rooms the user
 * is in, leaveRoom(id) takes the user out; each tells the room listeners (g.RoomNotifyListener,
 * added with addRoomListener). Other devices' users have no client here: their side is played by
 * the static userJoins / userSends / userLeaves, which change the room and tell the same listeners.
 */
package f.f.a.a.a.a;

import android.os.Handler;
import android.os.Looper;

import f.f.a.a.a.a.f.d_2;
import f.f.a.a.a.a.f.i_2;
import f.f.a.a.a.a.f.k_2;
import f.f.a.a.a.a.f.l_2;
import f.f.a.a.a.a.g.b_2;
import f.f.a.a.a.a.g.h_2;
import f.f.a.a.a.a.g.RoomNotifyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class e_2 {
    public static final byte SUCCESS = 0;
    public static final byte BAD_REQUEST = 4;
    public static final byte NOT_CONNECTED = 5;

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
    private static e_2 instance;

    private final List<b_2> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<h_2> zoneListeners = new CopyOnWriteArrayList<>();
    private final List<RoomNotifyListener> roomListeners = new CopyOnWriteArrayList<>();
    private String user;

    private e_2() {
    }

    /** Initialises the client once; the keys are not checked (there is no server). */
    public static synchronized void B(String apiKey, String secretKey) {
        if (instance == null) instance = new e_2();
    }

    /** The client made by B(). */
    public static synchronized e_2 v() {
        if (instance == null) throw new IllegalStateException("e_2.B(key, secret) was not called");
        return instance;
    }

    public void f(b_2 listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void N(b_2 listener) {
        connectionListeners.remove(listener);
    }

    public void j(h_2 listener) {
        if (!zoneListeners.contains(listener)) zoneListeners.add(listener);
    }

    public void Q(h_2 listener) {
        zoneListeners.remove(listener);
    }

    /** Connects as userName; answers c(d_2) on the connection listeners. */
    public void m(String userName) {
        byte result;
        synchronized (e_2.class) {
            if (userName == null || userName.isEmpty()) {
                result = BAD_REQUEST;
            } else {
                if (user != null && !user.equals(userName)) leaveAllRooms(user);
                user = userName;
                result = SUCCESS;
            }
        }
        final d_2 event = new d_2(result);
        post(new Runnable() {
            public void run() {
                for (b_2 l : connectionListeners) l.c(event);
            }
        });
    }

    /** Disconnects (the user leaves every room); answers b(d_2) on the connection listeners. */
    public void p() {
        byte result;
        synchronized (e_2.class) {
            if (user == null) {
                result = NOT_CONNECTED;
            } else {
                leaveAllRooms(user);
                user = null;
                result = SUCCESS;
            }
        }
        final d_2 event = new d_2(result);
        post(new Runnable() {
            public void run() {
                for (b_2 l : connectionListeners) l.b(event);
            }
        });
    }

    /** Rooms holding between minUsers and maxUsers users; answers c(i_2) on the zone listeners. */
    public void y(int minUsers, int maxUsers) {
        k_2[] found = null;
        synchronized (e_2.class) {
            if (user != null) {
                List<k_2> rooms = new ArrayList<>();
                for (Room r : ROOMS) {
                    if (r.users.size() >= minUsers && r.users.size() <= maxUsers) rooms.add(new k_2(r.id, r.name));
                }
                found = rooms.toArray(new k_2[0]);
            }
        }
        final i_2 event = new i_2(found);
        post(new Runnable() {
            public void run() {
                for (h_2 l : zoneListeners) l.c(event);
            }
        });
    }

    /** Creates a room; answers h(l_2) on the zone listeners. */
    public void n(String name, String owner, int maxUsers, Map<String, Object> properties) {
        byte result;
        k_2 room = null;
        synchronized (e_2.class) {
            if (user == null) {
                result = NOT_CONNECTED;
            } else if (name == null || name.isEmpty() || maxUsers < 1) {
                result = BAD_REQUEST;
            } else {
                Room r = new Room(String.valueOf(++lastRoomId), name, owner, maxUsers,
                        properties == null ? new HashMap<String, Object>() : new HashMap<>(properties));
                ROOMS.add(r);
                room = new k_2(r.id, r.name);
                result = SUCCESS;
            }
        }
        final l_2 event = new l_2(result, room);
        post(new Runnable() {
            public void run() {
                for (h_2 l : zoneListeners) l.h(event);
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
        synchronized (e_2.class) {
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
        synchronized (e_2.class) {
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
        synchronized (e_2.class) {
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
        synchronized (e_2.class) {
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
