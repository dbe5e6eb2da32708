/*
 * Shows the open rooms of the chosen map and moves the player into one. When the activity becomes
 * visible it registers itself as the zone listener and asks the client for rooms.
 * onGetMatchedRoomsDone keeps only the rooms whose names start with the map and hands them to the
 * adapter. If the adapter's isAvailable(map) check is true, it asks the client to create a
 * two-player room, and onCreateRoomDone sends the new room to connectToRoom. Client callbacks
 * switch to the UI thread before touching views or starting activities.
 */
package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import spartan.clock.R;

/**
 * Free battle lobby, opened by Menu_Arena_Battle once connected. Lists the rooms of the chosen map
 * that wait for a second player, each with a join button; when none waits it creates one. Both
 * ways lead to Arena_Battle with the room id, the player id and the map.
 */
public class RoomListActivity extends Activity implements ZoneRequestListener {
    /**
     * Holds the filtered rooms shown in the list; its isAvailable(map) answer decides whether a
     * new room is created.
     */
    private RoomListAdapter roomListAdapter;
    private WarpClient appWarpClient;
    /**
     * Player id from the "me" extra; it owns any room created here and is passed on to
     * Arena_Battle.
     */
    private String me;
    /**
     * Map from the "map" extra; it is the prefix of every room name this lobby lists or creates.
     */
    private String map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_room_list);
        me = getIntent().getStringExtra("me");
        map = getIntent().getStringExtra("map");
        ((TextView) findViewById(R.id.textrooms)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf"));
        roomListAdapter = new RoomListAdapter(this);
        ((ListView) findViewById(R.id.room_list)).setAdapter(roomListAdapter);
        // Only the shared client is fetched here; the listener and room request wait for onStart,
        // so rooms are fetched again each time the lobby becomes visible.
        appWarpClient = WarpClient.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener must be in place before the request, or its answer would not reach
        // onGetMatchedRoomsDone.
        appWarpClient.addZoneRequestListener(this);
        // Rooms holding exactly one user: those waiting for a second player.
        appWarpClient.getRoomInRange(1, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appWarpClient.removeZoneRequestListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        appWarpClient.removeZoneRequestListener(this);
        // Leaving the lobby ends the connection and opens Menu_Arena_Battle as a new activity
        // instead of relying on the back stack.
        appWarpClient.disconnect();
        startActivity(new Intent(this, Menu_Arena_Battle.class));
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode can be cleared while the window is unfocused, for example behind a
        // dialog, so it is set again when focus changes.
        hideSystemUi();
    }

    /** Called by a row's join button, or with the room this activity created. */
    public void connectToRoom(String roomId) {
        // Guards against an empty room id and against a second start of Arena_Battle once this
        // lobby is already finishing.
        if (roomId == null || roomId.length() == 0 || isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, Arena_Battle.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("me", me);
        intent.putExtra("map", map);
        // A finishing lobby no longer answers room events (a later creation would pull it along).
        appWarpClient.removeZoneRequestListener(this);
        startActivity(intent);
        finish();
    }

    @Override
    public void onGetMatchedRoomsDone(final MatchedRoomsEvent result) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Room names start with their map, so only this map's rooms are listed.
                ArrayList<RoomData> mapRooms = new ArrayList<RoomData>();
                // A null rooms list is treated as no rooms.
                if (result.getRoomsData() != null) {
                    for (RoomData room : result.getRoomsData()) {
                        // With map "forest", "forest1234" is kept and "castle99" is dropped;
                        // created rooms pass because their names are the map plus a time in ms.
                        if (room.getName().startsWith(map)) {
                            mapRooms.add(room);
                        }
                    }
                }
                // The adapter is replaced even when nothing matched, so old rows disappear.
                roomListAdapter.setRooms(mapRooms.toArray(new RoomData[0]));
                if (roomListAdapter.isAvailable(map)) {
                    HashMap<String, Object> properties = new HashMap<String, Object>();
                    properties.put("topLeft", "");
                    properties.put("topRight", "");
                    properties.put("bottomLeft", "");
                    properties.put("bottomRight", "");
                    // The name is the map plus the current time in ms, which matches the prefix
                    // filter. The owner is this player and the room takes at most 2 users.
                    appWarpClient.createRoom(map + System.currentTimeMillis(), me, 2, properties);
                }
            }
        });
    }

    @Override
    public void onCreateRoomDone(final RoomEvent result) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (result.getResult() == WarpResponseResultCode.SUCCESS) {
                    // The creator enters its new room the same way a joining player does.
                    connectToRoom(result.getData().getId());
                } else {
                    // On failure only a log line is printed and the lobby stays on its current
                    // list.
                    System.out.println("Room creation failed...");
                }
            }
        });
    }

    /**
     * The remaining callbacks are required by ZoneRequestListener and left empty, because this
     * activity requests only matched rooms and room creation.
     */
    @Override
    public void onGetOnlineUsersDone(AllUsersEvent arg0) {
    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent arg0) {
    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent arg0) {
    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent arg0) {
    }

    @Override
    public void onGetAllRoomsCountDone(AllRoomsEvent arg0) {
    }

    @Override
    public void onGetOnlineUsersCountDone(AllUsersEvent arg0) {
    }

    @Override
    public void onGetUserStatusDone(LiveUserInfoEvent arg0) {
    }

    @Override
    public void onDeleteRoomDone(RoomEvent arg0) {
    }
}
