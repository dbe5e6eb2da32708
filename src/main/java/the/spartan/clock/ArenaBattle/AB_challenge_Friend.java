/*
 * Builds the Arena Battle friends screen: it fills two lists, friends and all users, from the
 * local database and Firestore. It also handles a duel push, either by asking whether to accept a
 * challenge or by storing an accepted answer. onCreate checks sign-in, builds both adapters over
 * the shared friends and users lists, then starts the two asynchronous loads; each Firestore
 * callback appends to its list and notifies its adapter. When the push extras are present,
 * onCreate ends by opening the dialog, whose Accept and Refuse buttons write the reply through
 * answer.
 */
package the.spartan.clock.ArenaBattle;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.MainActivity;

/**
 * Arena Battle friends. A signed-out user is sent to SignInActivity. Signed in, it shows the
 * friends (ids kept in column 1 of IDs 1-100, "null" = free; names from Firestore Users) and
 * every user of Firestore Users, to add as a friend. Opened from a duel push (action
 * the.spartan.clock.DUEL_CHALLENGE, extras from FirebaseMessagingService), it asks to accept or
 * refuse a new challenge, or shows the answer to one's own challenge.
 */
public class AB_challenge_Friend extends FragmentActivity {

    FirebaseAuth auth;
    FirebaseUser user;
    FirebaseFirestore firestore;
    AlarmDatabase database;
    Cursor cursor;
    Typeface typeface;
    RecyclerView friendsView, usersView;
    /**
     * Both adapters are built over the same friends and users lists that the loaders append to, so
     * those lists must be changed in place and never replaced.
     */
    FriendListAdapter friendsAdapter, usersAdapter;
    List<FriendItem> friends = new ArrayList<>();
    List<FriendItem> users = new ArrayList<>();
    Button accountButton, arenaButton, backButton;
    /**
     * This is assigned only when the dialog is shown; the button listeners read it at click time,
     * which is after that assignment.
     */
    AlertDialog challengeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = FirebaseAuth.getInstance();
        // The user is read once here; answer and the dialog texts use its uid and display name
        // later without checking for null again.
        user = auth.getCurrentUser();
        // Signed out: the sign-in screen comes first, it opens this screen again once signed in.
        if (user == null) {
            startActivity(new Intent(AB_challenge_Friend.this, SignInActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.ab_challenge_friend);
        // Immersive sticky mode hides the status and navigation bars; a swipe brings them back
        // only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        firestore = FirebaseFirestore.getInstance();
        database = new AlarmDatabase(getApplicationContext());
        ((TextView) findViewById(R.id.friends_title)).setTypeface(typeface);
        ((TextView) findViewById(R.id.users_title)).setTypeface(typeface);

        friendsView = (RecyclerView) findViewById(R.id.friends_list);
        friendsView.setLayoutManager(new LinearLayoutManager(this));
        // The trailing flag is the only difference between the two adapters (true for friends,
        // false for all users); what it changes lives in FriendListAdapter.
        friendsAdapter = new FriendListAdapter(this, this, friends, true);
        friendsView.setAdapter(friendsAdapter);
        usersView = (RecyclerView) findViewById(R.id.users_list);
        usersView.setLayoutManager(new LinearLayoutManager(this));
        usersAdapter = new FriendListAdapter(this, this, users, false);
        usersView.setAdapter(usersAdapter);
        // Both loads return at once, and their lists fill later in Firestore callbacks, so the
        // lists may still be empty when the rest of onCreate runs.
        loadFriends();
        loadUsers();

        accountButton = (Button) findViewById(R.id.ab_friends_account);
        arenaButton = (Button) findViewById(R.id.ab_friends_arena);
        backButton = (Button) findViewById(R.id.ab_friends_back);
        accountButton.setTypeface(typeface);
        arenaButton.setTypeface(typeface);
        backButton.setTypeface(typeface);
        // Each of the three buttons starts its screen and then finishes this one, so going back
        // does not return here.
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
                startActivity(new Intent(AB_challenge_Friend.this, Menu_Arena_Battle.class));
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
        // Without "decision" the push is a friend's challenge, with it the answer to one's own.
        if (getIntent().getStringExtra("from_user_id") != null) {
            showChallengeDialog(getIntent().getStringExtra("decision"));
        }
    }

    /**
     * Shows the push's message. A new challenge gets Accept and Refuse; an accepted answer stores
     * the duel with the flag "true" (this side's room name puts its own name first), a refused one
     * is only shown. A stored duel gets its arena work at once.
     */
    void showChallengeDialog(final String decision) {
        final Intent push = getIntent();
        // The parts are joined without padding: hour "7" and minute "5" give "7:5", and day "3",
        // month "4" and year "2024" give "3/4/2024". A missing extra shows up as "null".
        final String time = push.getStringExtra("from_hour") + ":" + push.getStringExtra("from_minute");
        final String date = push.getStringExtra("from_day") + "/" + push.getStringExtra("from_month")
                + "/" + push.getStringExtra("from_year");
        View view = getLayoutInflater().inflate(R.layout.areusurez, null);
        TextView message = (TextView) view.findViewById(R.id.textViewareusure_alarm);
        Button acceptButton = (Button) view.findViewById(R.id.buttonareusureyes);
        Button refuseButton = (Button) view.findViewById(R.id.buttonareusureno);
        message.setTypeface(typeface);
        acceptButton.setTypeface(typeface);
        refuseButton.setTypeface(typeface);
        message.setText(push.getStringExtra("message"));
        // A push with no decision is a fresh challenge that needs an answer; with a decision, it
        // is a reply to a challenge this user sent.
        if (decision == null) {
            acceptButton.setText("Accept");
            refuseButton.setText("Refuse");
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    challengeDialog.dismiss();
                    // The duel is stored with the flag "false" on the accepting side. If no slot
                    // is free, nothing is stored and no answer is sent, so the challenger hears
                    // nothing.
                    if (new DuelManager().scheduleFirstFreeSlot(AB_challenge_Friend.this,
                            push.getStringExtra("from_name"), time, date,
                            push.getStringExtra("from_callerBet"), push.getStringExtra("map"), "false")) {
                        // The alarm is set only after the slot is stored, and the answer is sent
                        // only after that. A refusal takes neither step.
                        new DuelManager().setDuelAlarm(AB_challenge_Friend.this, date, time);
                        answer("accepted", user.getDisplayName() + " accepted your challenge! at: " + time + " on " + date);
                    } else {
                        Toast.makeText(AB_challenge_Friend.this, "You have reached maximum number of pending duels!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    challengeDialog.dismiss();
                    answer("refused", user.getDisplayName() + " refused your challenge at: " + time + " on " + date);
                }
            });
        } else {
            // The && stops early on any decision but "accepted", so a refusal stores nothing. The
            // dialog is still shown, with the challenger's message and an Ok button.
            if (decision.equals("accepted") && new DuelManager().scheduleFirstFreeSlot(AB_challenge_Friend.this,
                        push.getStringExtra("from_name"), time, date,
                        push.getStringExtra("from_callerBet"), push.getStringExtra("map"), "true")) {
                new DuelManager().setDuelAlarm(AB_challenge_Friend.this, date, time);
            }
            acceptButton.setText("Ok");
            refuseButton.setVisibility(View.INVISIBLE);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    challengeDialog.dismiss();
                }
            });
        }
        // The dialog is not cancelable, so back or a tap outside cannot close it; only its buttons
        // dismiss it.
        challengeDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).show();
    }

    /**
     * Writes the answer to the challenger's Notifications, with the challenge's own fields, so the
     * push it becomes carries the same duel back.
     */
    void answer(String decision, String message) {
        Intent push = getIntent();
        Map<String, String> answerData = new HashMap<>();
        // The "from_" prefix of the push extras is dropped here, so the challenger's push handler
        // gets the plain keys back; an absent extra is stored as a null value.
        answerData.put("from", "" + user.getUid());
        answerData.put("callerBet", push.getStringExtra("from_callerBet"));
        answerData.put("minute", push.getStringExtra("from_minute"));
        answerData.put("hour", push.getStringExtra("from_hour"));
        answerData.put("day", push.getStringExtra("from_day"));
        answerData.put("month", push.getStringExtra("from_month"));
        answerData.put("year", push.getStringExtra("from_year"));
        answerData.put("map", push.getStringExtra("map"));
        answerData.put("message", message);
        answerData.put("decision", decision);
        // The path is built from the challenger's id; each answer adds a new document instead of
        // overwriting an earlier one.
        firestore.collection("Users/" + push.getStringExtra("from_user_id") + "/Notifications").add(answerData)
                .addOnSuccessListener(this, new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Toast.makeText(AB_challenge_Friend.this, "Answer Sent!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Reads the friend ids from column 1 of IDs 1-100 and each friend's name from Users/{id}.
     * Ids without a Users document are left out.
     */
    void loadFriends() {
        cursor = database.getAlarms();
        // Positions 0 to 99 are read without a count check, so the table must hold at least 100
        // rows.
        for (int i = 0; i < 100; i++) {
            cursor.moveToPosition(i);
            // Appending a null column to a StringBuffer writes the text "null", so the check below
            // treats a SQL NULL the same as a stored "null".
            final String id = new StringBuffer().append(cursor.getString(1)).toString();
            if (!id.equals("null")) {
                // Each friend is a separate Firestore read, and the callbacks can finish in any
                // order. The friends list therefore follows reply order, not the order of the IDs.
                firestore.collection("Users").document(id).get().addOnSuccessListener(this, new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        if (document.exists()) {
                            // Every reply notifies the adapter, so the list grows one row at a
                            // time as the reads arrive.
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
        // The query has no filter, so the signed-in user and current friends are listed here too.
        firestore.collection("Users").get().addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshot) {
                for (DocumentSnapshot document : snapshot.getDocuments()) {
                    users.add(item(document));
                }
                // The adapter is notified once, after the whole snapshot has been added.
                usersAdapter.notifyDataSetChanged();
            }
        });
    }

    private FriendItem item(DocumentSnapshot document) {
        FriendItem friend = new FriendItem();
        // If a document has no "name" field this returns null, so the item can have a null name;
        // the id is the document key, which is what loadFriends reads from the database.
        friend.setName(document.getString("name"));
        friend.setId(document.getId());
        return friend;
    }
}
