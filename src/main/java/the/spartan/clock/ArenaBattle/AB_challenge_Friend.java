package the.spartan.clock.ArenaBattle;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.MainActivity;

/**
 * Arena Battle friends. A signed-out user is sent to SignInActivity. Signed in, it shows the
 * friends (ids kept in column 1 of IDs 1-100, "null" = free; names from Firestore Users) and
 * every user of Firestore Users, to add as a friend.
 */
public class AB_challenge_Friend extends FragmentActivity {

    FirebaseAuth auth;
    FirebaseUser user;
    FirebaseFirestore firestore;
    AlarmDatabase database;
    Cursor cursor;
    Typeface typeface;
    RecyclerView friendsView, usersView;
    FriendListAdapter friendsAdapter, usersAdapter;
    List<FriendItem> friends = new ArrayList<>();
    List<FriendItem> users = new ArrayList<>();
    Button accountButton, arenaButton, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        // Signed out: the sign-in screen comes first, it opens this screen again once signed in.
        if (user == null) {
            startActivity(new Intent(AB_challenge_Friend.this, SignInActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.ab_challenge_friend);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        firestore = FirebaseFirestore.g();
        database = new AlarmDatabase(getApplicationContext());
        ((TextView) findViewById(R.id.friends_title)).setTypeface(typeface);
        ((TextView) findViewById(R.id.users_title)).setTypeface(typeface);

        friendsView = (RecyclerView) findViewById(R.id.friends_list);
        friendsView.setLayoutManager(new LinearLayoutManager(this));
        friendsAdapter = new FriendListAdapter(this, this, friends, true);
        friendsView.setAdapter(friendsAdapter);
        usersView = (RecyclerView) findViewById(R.id.users_list);
        usersView.setLayoutManager(new LinearLayoutManager(this));
        usersAdapter = new FriendListAdapter(this, this, users, false);
        usersView.setAdapter(usersAdapter);
        loadFriends();
        loadUsers();

        accountButton = (Button) findViewById(R.id.ab_friends_account);
        arenaButton = (Button) findViewById(R.id.ab_friends_arena);
        backButton = (Button) findViewById(R.id.ab_friends_back);
        accountButton.setTypeface(typeface);
        arenaButton.setTypeface(typeface);
        backButton.setTypeface(typeface);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AB_challenge_Friend.this, SignInActivity.class));
                finish();
            }
        });
        arenaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Named by class name: Menu_Arena_Battle joins the build with its own issue.
                startActivity(new Intent().setClassName(AB_challenge_Friend.this,
                        "the.spartan.clock.ArenaBattle.Menu_Arena_Battle"));
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AB_challenge_Friend.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Reads the friend ids from column 1 of IDs 1-100 and each friend's name from Users/{id}.
     * Ids without a Users document are left out.
     */
    void loadFriends() {
        cursor = database.getAlarms();
        for (int i = 0; i < 100; i++) {
            cursor.moveToPosition(i);
            final String id = new StringBuffer().append(cursor.getString(1)).toString();
            if (!id.equals("null")) {
                firestore.a("Users").h(id).get().addOnSuccessListener(this, new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        if (document.exists()) {
                            friends.add(item(document));
                            friendsAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /** Every user in Firestore Users. */
    void loadUsers() {
        firestore.a("Users").get().addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshot) {
                for (DocumentSnapshot document : snapshot.getDocuments()) {
                    users.add(item(document));
                }
                usersAdapter.notifyDataSetChanged();
            }
        });
    }

    private FriendItem item(DocumentSnapshot document) {
        FriendItem friend = new FriendItem();
        friend.setName(document.getString("name"));
        friend.setId(document.getId());
        return friend;
    }
}
