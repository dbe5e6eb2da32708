package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import f.f.a.a.a.a.e_2;
import f.f.a.a.a.a.f.i_2;
import f.f.a.a.a.a.f.k_2;
import f.f.a.a.a.a.f.l_2;
import f.f.a.a.a.a.g.h_2;

import java.util.ArrayList;
import java.util.HashMap;

import spartan.clock.R;

/**
 * Free battle lobby, opened by Menu_Arena_Battle once connected. Lists the rooms of the chosen map
 * that wait for a second player, each with a join button; when none waits it creates one. Both
 * ways lead to Arena_Battle with the room id, the player id and the map.
 */
public class RoomListActivity extends Activity implements h_2 {
    private RoomListAdapter roomListAdapter;
    private e_2 appWarpClient;
    private String me;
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
        appWarpClient = e_2.v();
    }

    @Override
    public void onStart() {
        super.onStart();
        appWarpClient.j(this);
        // Rooms holding exactly one user: those waiting for a second player.
        appWarpClient.y(1, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appWarpClient.Q(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        appWarpClient.Q(this);
        appWarpClient.p();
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
        hideSystemUi();
    }

    /** Called by a row's join button, or with the room this activity created. */
    public void connectToRoom(String roomId) {
        if (roomId == null || roomId.length() == 0 || isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, Arena_Battle.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("me", me);
        intent.putExtra("map", map);
        // A finishing lobby no longer answers room events (a later creation would pull it along).
        appWarpClient.Q(this);
        startActivity(intent);
        finish();
    }

    @Override
    public void c(final i_2 result) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Room names start with their map, so only this map's rooms are listed.
                ArrayList<k_2> mapRooms = new ArrayList<k_2>();
                if (result.b() != null) {
                    for (k_2 room : result.b()) {
                        if (room.b().startsWith(map)) {
                            mapRooms.add(room);
                        }
                    }
                }
                roomListAdapter.setRooms(mapRooms.toArray(new k_2[0]));
                if (roomListAdapter.isAvailable(map)) {
                    HashMap<String, Object> properties = new HashMap<String, Object>();
                    properties.put("topLeft", "");
                    properties.put("topRight", "");
                    properties.put("bottomLeft", "");
                    properties.put("bottomRight", "");
                    appWarpClient.n(map + System.currentTimeMillis(), me, 2, properties);
                }
            }
        });
    }

    @Override
    public void h(final l_2 result) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (result.c() == 0) {
                    connectToRoom(result.b().a());
                } else {
                    System.out.println("Room creation failed...");
                }
            }
        });
    }

    @Override
    public void a(f.f.a.a.a.a.f.b_2 arg0) {
    }

    @Override
    public void b(f.f.a.a.a.a.f.f_2 arg0) {
    }

    @Override
    public void d(f.f.a.a.a.a.f.f_2 arg0) {
    }

    @Override
    public void e(f.f.a.a.a.a.f.a arg0) {
    }

    @Override
    public void f(f.f.a.a.a.a.f.a arg0) {
    }

    @Override
    public void g(f.f.a.a.a.a.f.b_2 arg0) {
    }

    @Override
    public void i(f.f.a.a.a.a.f.f_2 arg0) {
    }

    @Override
    public void j(l_2 arg0) {
    }
}
