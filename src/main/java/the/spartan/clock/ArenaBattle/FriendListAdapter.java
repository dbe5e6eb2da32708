/*
 * Binds a list of friends to RecyclerView rows and drives two confirmation dialogs built from the
 * same newgame layout. The showDelete flag passed at construction picks the mode. When it is true,
 * rows show a delete button and a tap opens SendActivity for that friend. When it is false, the
 * delete button is hidden and a tap asks whether to add the friend. Adding is handed to
 * ConfirmAddClickListener and ConfirmAddRunnable, which read this adapter's activity, dialog, db
 * and cursor fields, while removal is done here. Friends are kept as ids in the first 100 rows of
 * AlarmDatabase, one id per slot.
 */
package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder> {

    private List<FriendItem> friends;
    private Context context;
    /**
     * Package-visible so ConfirmAddRunnable can reach the activity, open the database and cursor
     * here, and dismiss the add dialog.
     */
    Activity activity;
    Cursor cursor;
    AlarmDatabase db;
    private boolean showDelete;
    private FirebaseAuth auth;
    private FirebaseUser user;
    /**
     * deleteDialog holds the remove dialog and dialog holds the add dialog. Each is replaced
     * whenever a new dialog of its kind is shown, so the no buttons dismiss the most recent one.
     */
    private AlertDialog deleteDialog;
    AlertDialog dialog;
    /**
     * Static, so it holds the latest toast shown by any instance of this adapter.
     */
    static Toast lastToast;
    Typeface typeface;

    public FriendListAdapter(Activity activity, Context context, List<FriendItem> friends, boolean showDelete) {
        this.friends = friends;
        this.context = context;
        this.activity = activity;
        this.showDelete = showDelete;
        // The signed-in user is read once here. Row clicks compare each friend's name against this
        // user's display name.
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
    }

    public void showAddFriendDialog(String friendname, String userid) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = activity.getLayoutInflater();
        View newGame = inflater.inflate(R.layout.newgame, null);

        final Button noButton = (Button) newGame.findViewById(R.id.buttonreturnok);
        final Button yesButton = (Button) newGame.findViewById(R.id.buttonyes);
        final TextView congratsReturnOk = (TextView) newGame.findViewById(R.id.congratsnewgame);
        final TextView gameName = (TextView) newGame.findViewById(R.id.gamename);

        // The font asset is loaded again for every dialog and kept in the shared typeface field.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/sixty.ttf");

        gameName.setText("Add " + friendname + " to friend list?");
        gameName.setTypeface(typeface);
        noButton.setText("No");

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The yes button carries the friend's id to ConfirmAddClickListener, which posts
        // ConfirmAddRunnable to dismiss this dialog and store the id.
        yesButton.setOnClickListener(new ConfirmAddClickListener(this, userid));
        yesButton.setTypeface(typeface);
        noButton.setTypeface(typeface);

        // hide the congratulations text
        congratsReturnOk.setVisibility(View.GONE);
        dialogBuilder.setView(newGame);
        // show() builds and displays the dialog in one step. The returned instance is kept so that
        // the no button and ConfirmAddRunnable can dismiss it later.
        dialog = dialogBuilder.show();
    }

    /**
     * Uses the same layout and styling as the add dialog. Its yes button clears the friend from
     * the database itself instead of delegating to another class.
     */
    public void showRemoveFriendDialog(final String friendname, final String userid) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = activity.getLayoutInflater();
        View newGame = inflater.inflate(R.layout.newgame, null);

        final Button noButton = (Button) newGame.findViewById(R.id.buttonreturnok);
        final Button yesButton = (Button) newGame.findViewById(R.id.buttonyes);
        final TextView congratsReturnOk = (TextView) newGame.findViewById(R.id.congratsnewgame);
        final TextView gameName = (TextView) newGame.findViewById(R.id.gamename);

        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/sixty.ttf");

        gameName.setText("Remove " + friendname + " from friend list?");
        gameName.setTypeface(typeface);
        noButton.setText("No");

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deleteDialog.dismiss();
                    }
                });
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deleteDialog.dismiss();
                        db = new AlarmDatabase(activity.getApplicationContext());
                        cursor = db.getAlarms();
                        // clear every slot holding this friend's id
                        for (int i = 0; i < 100; i++) {
                            cursor.moveToPosition(i);
                            StringBuffer s = new StringBuffer();
                            s.append(cursor.getString(1));
                            // This is an exact string match on the id, and a friend stored in
                            // several slots is cleared from each. For example, an id in slots 2
                            // and 7 leaves both reading "null", which ConfirmAddRunnable then
                            // treats as empty.
                            if (s.toString().equals(userid)) {
                                db.setNormalAlarm("null", "" + (i + 1));
                            }
                        }
                        // Both are closed only after the loop, because the cursor is read on every
                        // pass.
                        cursor.close();
                        db.close();
                    }
                });
            }
        });
        yesButton.setTypeface(typeface);
        noButton.setTypeface(typeface);

        // hide the congratulations text
        congratsReturnOk.setVisibility(View.GONE);
        dialogBuilder.setView(newGame);
        deleteDialog = dialogBuilder.show();
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        // name and id are captured as finals so the click listeners below act on this row's
        // friend.
        final String name = friends.get(position).getName();
        holder.nameText.setText(name);
        final String id = friends.get(position).getId();

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveFriendDialog(name, id);

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row whose name equals the signed-in user's display name only shows a toast.
                // The match is by display name, not by id.
                if (!name.equals(user.getDisplayName())) {
                    // With showDelete set, a tap opens SendActivity with user_id and user_name
                    // extras. Otherwise it shows the add dialog.
                    if (showDelete) {
                        Intent intent = new Intent(context, SendActivity.class);
                        intent.putExtra("user_id", id);
                        intent.putExtra("user_name", name);
                        context.startActivity(intent);
                    } else {
                        showAddFriendDialog(name, id);
                    }
                } else {
                    lastToast = Toast.makeText(context, "This is you!", Toast.LENGTH_SHORT);
                    lastToast.show();
                }
            }
        });
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the list passed at construction, so later changes to that list appear once the
        // caller notifies the adapter.
        return this.friends.size();
    }


    /**
     * Declared as an inner, non-static class so it can read the adapter's showDelete flag when
     * each row view is created.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView nameText;
        private TextView deleteButton;
        private CircleImageView avatar;

        public FriendViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.avatar = (CircleImageView) itemView
                    .findViewById(R.id.user_list_image);

            this.nameText = (TextView) this.itemView
                    .findViewById(R.id.user_list_name);

            this.deleteButton = (TextView) this.itemView
                    .findViewById(R.id.delete_contact);
            // INVISIBLE rather than GONE keeps the row's layout the same in both modes.
            if (!showDelete) {
                this.deleteButton.setVisibility(View.INVISIBLE);
            }

        }

    }

}
