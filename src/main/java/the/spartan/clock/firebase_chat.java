/*
 * Shows a shared comment board stored in Firestore. Messages are shown once when the activity is
 * created and again after each send that succeeds; there is no live updating. loadMessages reads
 * the whole "Comments" collection, sorts it by each document's "time" field and writes it into one
 * TextView. Sending adds a document holding the user's display name, the text and the client time
 * in ms. Its success callback clears the field and reloads the list. Both callbacks are registered
 * with this activity, so they are dropped once it stops.
 */
package the.spartan.clock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spartan.clock.R;
import the.spartan.clock.ArenaBattle.SignInActivity;

/**
 * Comments: the messages of the Firestore collection "Comments" ({name, message, time in ms}), newest last,
 * and a field to add one under the signed-in user's name. Opened from SignInActivity.
 */
public class firebase_chat extends FragmentActivity {

    FirebaseFirestore firestore;
    TextView messagesView;
    EditText messageEditText;
    Button sendButton, backButton;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firebase_chat);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        firestore = FirebaseFirestore.getInstance();
        messagesView = (TextView) findViewById(R.id.chat_messages);
        messageEditText = (EditText) findViewById(R.id.chat_input);
        sendButton = (Button) findViewById(R.id.chat_send);
        backButton = (Button) findViewById(R.id.chat_back);
        ((TextView) findViewById(R.id.chat_title)).setTypeface(typeface);
        sendButton.setTypeface(typeface);
        backButton.setTypeface(typeface);
        loadMessages();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEditText.getText().toString();
                // Only a fully empty field is ignored; text made of spaces is still sent.
                if (message.equals("")) {
                    return;
                }
                Map<String, Object> comment = new HashMap<>();
                // Needs a signed-in user; the leading "" turns a null display name into the text
                // "null".
                comment.put("name", "" + FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                comment.put("message", message);
                // The sender's clock in ms becomes the sort key, so devices with wrong clocks
                // place their comments out of order.
                comment.put("time", System.currentTimeMillis());
                firestore.collection("Comments").add(comment).addOnSuccessListener(firebase_chat.this, new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // The field is cleared only after the write succeeds, so a failed send
                        // keeps the typed text.
                        messageEditText.setText("");
                        loadMessages();
                    }
                });
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(firebase_chat.this, SignInActivity.class));
                finish();
            }
        });
    }

    /** Shows every comment, one "name: message" line each, sorted by time, newest last. */
    void loadMessages() {
        firestore.collection("Comments").get().addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshot) {
                // The documents are copied into a new list so they can be sorted here.
                List<DocumentSnapshot> documents = new ArrayList<>(snapshot.getDocuments());
                Collections.sort(documents, new Comparator<DocumentSnapshot>() {
                    @Override
                    public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                        // Going through Number accepts any numeric type Firestore returns. The
                        // sort is ascending: times 2000 and 1000 put the 1000 comment first.
                        return Long.compare(((Number) a.getData().get("time")).longValue(),
                                ((Number) b.getData().get("time")).longValue());
                    }
                });
                StringBuilder text = new StringBuilder();
                for (DocumentSnapshot document : documents) {
                    // A missing field is appended as "null".
                    text.append(document.getString("name")).append(": ")
                            .append(document.getString("message")).append("\n");
                }
                // Each load replaces the whole text, so the view never holds duplicate lines.
                messagesView.setText(text.toString());
            }
        });
    }
}
