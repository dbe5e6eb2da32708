/*
 * Robolectric tests for Google sign-in and log-out, the friend and user lists, and the comments
 * chat, plus the static helpers that ArenaDuelsTest imports. Most tests push a screen, tap a view,
 * then call open(), which checks the activity the screen started and launches it with the same
 * intent, so each step follows the real navigation. The tests read state back from FirebaseAuth,
 * from Firestore's Users and Comments collections, and from AlarmDatabase rows via column(). The
 * helpers keep no state of their own; each acts on the app, the main looper or the latest dialog.
 */
package the.spartan.clock.ArenaBattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.MainActivity;
import the.spartan.clock.firebase_chat;

/** Sign-in and log-out, the friend lists and the comments. */
@RunWith(RobolectricTestRunner.class)
public class ArenaFriendsTest {

    @Before
    public void setUp() {
        // Gives every media data source a 1000 ms duration so sound-playing screens can prepare a
        // player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void signedOutUserSignsInFromTheMainScreenAsNewAndReturningUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button2).performClick();
        // Lets the first launch settle before the next tap.
        idle(1000);
        main.findViewById(R.id.button5).performClick();
        idle(100);
        Activity friends = open(main, AB_challenge_Friend.class);
        // Signed out, the friends screen finishes at once and sends the user to sign-in.
        assertTrue(friends.isFinishing());
        SignInActivity signIn = (SignInActivity) open(friends, SignInActivity.class);
        assertEquals("Currently logged out ", text(signIn, R.id.username));

        // a refused credential says so and stays
        googleAnswers(signIn, "g1", "Leonidas", "not-a-token");
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // a new user: the update fails with NOT_FOUND, so {name, token_id} is set
        googleAnswers(signIn, "g1", "Leonidas", token("g1", "Leonidas"));
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals(map("name", "Leonidas", "token_id", FirebaseInstanceId.getInstance().getToken()), userDoc(uid));
        open(signIn, AB_challenge_Friend.class);

        // a returning user: the update writes the token and keeps the name
        FirebaseFirestore.getInstance().collection("Users").document(uid).set(map("name", "Leonidas", "token_id", "old"));
        // Signing out and rebuilding the screen makes the next sign-in follow the returning-user
        // path.
        FirebaseAuth.getInstance().signOut();
        signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        googleAnswers(signIn, "g1", "Leonidas", token("g1", "Leonidas"));
        assertEquals(map("name", "Leonidas", "token_id", FirebaseInstanceId.getInstance().getToken()), userDoc(uid));
        open(signIn, AB_challenge_Friend.class);
    }

    @Test
    public void signedInScreenOpensCommentsGoesBackAndLogsOut() {
        // The signed-in screens read these rows.
        rows();
        signInAs("g1", "Leonidas");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("Currently logged as :\n Leonidas", text(signIn, R.id.username));
        // Signed in, the sign-in button is hidden.
        assertEquals(View.INVISIBLE, signIn.findViewById(R.id.sign_in_button).getVisibility());
        signIn.findViewById(R.id.comments).performClick();
        open(signIn, firebase_chat.class);
        signIn.findViewById(R.id.logoutback).performClick();
        open(signIn, AB_challenge_Friend.class);

        signIn.findViewById(R.id.logout).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        SignInActivity out = (SignInActivity) open(signIn, SignInActivity.class);
        assertEquals("Currently logged out ", text(out, R.id.username));
        // Signed out, the logout button is hidden and back leads to the main screen.
        assertEquals(View.INVISIBLE, out.findViewById(R.id.logout).getVisibility());
        out.findViewById(R.id.logoutback).performClick();
        open(out, MainActivity.class);
    }

    @Test
    public void listsAddAFriendRefuseOneselfAndRemoveAFriend() {
        String me = signInAs("g1", "Leonidas");
        FirebaseFirestore.getInstance().collection("Users").document(me).set(map("name", "Leonidas"));
        FirebaseFirestore.getInstance().collection("Users").document("xerxesId").set(map("name", "Xerxes"));
        FirebaseFirestore.getInstance().collection("Users").document("gorgoId").set(map("name", "Gorgo"));
        AlarmDatabase db = rows();
        db.setNormalAlarm("xerxesId", "1");
        // goneId has no Users document, so only Xerxes shows as a friend.
        db.setNormalAlarm("goneId", "2");

        AB_challenge_Friend friends = Robolectric.buildActivity(AB_challenge_Friend.class).setup().get();
        idle(200);
        RecyclerView friendList = friends.findViewById(R.id.friends_list);
        RecyclerView userList = friends.findViewById(R.id.users_list);
        assertEquals("[Xerxes]", names(friendList));
        // The users list shows every Users document, including the signed-in user.
        assertEquals("[Leonidas, Xerxes, Gorgo]", names(userList));

        row(userList, "Leonidas").performClick();
        assertEquals("This is you!", ShadowToast.getTextOfLatestToast());

        row(userList, "Gorgo").performClick();
        assertEquals("Add Gorgo to friend list?", dialogText(R.id.gamename));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
        idle(100);
        // The new friend lands in row 3, the first row after the two taken ones.
        assertEquals("gorgoId", column(1, 3));

        row(friendList, "Xerxes").findViewById(R.id.delete_contact).performClick();
        assertEquals("Remove Xerxes from friend list?", dialogText(R.id.gamename));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
        idle(100);
        // Removing clears row 1's cell, which reads as "null", and closes the dialog.
        assertEquals("null", column(1, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        friends.findViewById(R.id.ab_friends_account).performClick();
        open(friends, SignInActivity.class);
        friends.findViewById(R.id.ab_friends_arena).performClick();
        // Compared by name, since that class is not imported here.
        assertEquals("the.spartan.clock.ArenaBattle.Menu_Arena_Battle",
                shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        friends.findViewById(R.id.ab_friends_back).performClick();
        open(friends, MainActivity.class);
    }

    @Test
    public void commentsArePostedAndReadNewestLast() {
        signInAs("g1", "Leonidas");
        FirebaseFirestore.getInstance().collection("Comments").document("late").set(map("name", "Xerxes", "message", "second", "time", 20L));
        // Written newest first; the chat must order them by the "time" field.
        FirebaseFirestore.getInstance().collection("Comments").document("early").set(map("name", "Gorgo", "message", "first", "time", 10L));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.comments).performClick();
        firebase_chat chat = (firebase_chat) open(signIn, firebase_chat.class);
        idle(100);
        assertEquals("Gorgo: first\nXerxes: second\n", text(chat, R.id.chat_messages));

        ((EditText) chat.findViewById(R.id.chat_input)).setText("This is Sparta");
        chat.findViewById(R.id.chat_send).performClick();
        idle(100);
        assertEquals("Gorgo: first\nXerxes: second\nLeonidas: This is Sparta\n", text(chat, R.id.chat_messages));
        // Sending clears the input and appends the post with the signed-in name.
        assertEquals("", text(chat, R.id.chat_input));
        List<DocumentSnapshot> docs = FirebaseFirestore.getInstance().collection("Comments").get().getResult().getDocuments();
        assertEquals("This is Sparta", docs.get(2).getString("message"));
        chat.findViewById(R.id.chat_back).performClick();
        open(chat, SignInActivity.class);
    }

    // ---- helpers ----

    static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Checks that from started cls and opens it. */
    static Activity open(Activity from, Class<? extends Activity> cls) {
        // Lets posted navigation run before reading the started intent; if nothing was started,
        // next is null and the test fails there.
        idle(50);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Launches cls with the same intent, so the extras reach it.
        Activity opened = Robolectric.buildActivity(cls, next).setup().get();
        idle(50);
        return opened;
    }

    /** Taps Google sign-in and lets the host's part answer with this account. */
    static void googleAnswers(SignInActivity signIn, String id, String name, String idToken) {
        signIn.findViewById(R.id.sign_in_button).performClick();
        // The request must be the Google sign-in action.
        ShadowActivity.IntentForResult asked = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(Auth.ACTION_SIGN_IN, asked.intent.getAction());
        // Drains the same start from the plain queue, so a later open() sees the activity started
        // after sign-in instead.
        shadowOf(signIn).getNextStartedActivity();
        // The result extras carry the account's id, display name and id token.
        shadowOf(signIn).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("signin.id", id).putExtra("signin.displayName", name).putExtra("signin.idToken", idToken));
        idle(100);
    }

    static String token(String sub, String name) {
        String claims = "{\"sub\":\"" + sub + "\",\"name\":\"" + name + "\"}";
        // A three-part, dot-separated token whose middle part is the base64url claims; for g1 and
        // Leonidas it is {"sub":"g1","name":"Leonidas"}.
        return "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".s";
    }

    /** Signs in through the Firebase Auth stand-in; returns the uid. */
    static String signInAs(String sub, String name) {
        // A Google credential built from the token alone, with no access token.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token(sub, name), null));
        return FirebaseAuth.getInstance().getUid();
    }

    static Map<String, Object> userDoc(String uid) {
        return FirebaseFirestore.getInstance().collection("Users").document(uid).get().getResult().getData();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Alternating keys and values; an odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The 100 rows the main screen's first launch makes. */
    static AlarmDatabase rows() {
        AlarmDatabase db = new AlarmDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        // 100 default rows, so rows such as 16 and 21 exist.
        for (int i = 0; i < 100; i++) db.insertDefaultAlarm();
        return db;
    }

    static String column(int column, int id) {
        Cursor c = new AlarmDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getAlarms();
        // id is one-based: id 1 is the first row.
        c.moveToPosition(id - 1);
        // Prefixing "" turns a null cell into the text "null", which is what the assertions
        // compare against.
        return "" + c.getString(column);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static String names(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        // Only attached child views count, that is, rows that have been laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(R.id.user_list_name)).getText());
        }
        return "[" + b + "]";
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.user_list_name)).getText().toString().equals(name)) return row;
        }
        // Fails the test when no row shows that name.
        throw new AssertionError("no row " + name);
    }
}
