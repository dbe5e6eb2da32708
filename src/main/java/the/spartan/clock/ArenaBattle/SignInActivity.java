/*
 * Signs the user in with a Google account, then into Firebase with that account's id token, and
 * shows a logged-in or logged-out layout depending on whether Firebase has a user when the screen
 * is created. The sign-in button starts the Google account picker with request code 9001.
 * onActivityResult passes a successful account to firebaseAuthWithGoogle, which signs in to
 * Firebase and stores the device token under Users/{uid} in Firestore before opening
 * AB_challenge_Friend. When signed in, the logout button signs out of both Firebase and Google and
 * restarts this screen, and the comments button opens firebase_chat.
 */
package the.spartan.clock.ArenaBattle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import spartan.clock.R;
import the.spartan.clock.MainActivity;
import the.spartan.clock.firebase_chat;

/**
 * Acts as its own click listener for the sign-in button and as the connection-failure listener for
 * the Google API client.
 */
public class SignInActivity extends FragmentActivity
        implements GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {


    private TextView usernameView;
    private TextView titleView;
    private SignInButton signInButton;
    private Button backButton, logoutButton, commentsButton;
    private GoogleApiClient googleApiClient;
    private FirebaseAuth auth;
    /**
     * Firebase user read once in onCreate; the layout choice and the back button's target depend
     * on it, and the NOT_FOUND path reassigns it.
     */
    private FirebaseUser user;
    private FirebaseFirestore firestore;
    Typeface typeface;
    private Context context;

    /**
     * Turns the Google id token into a Firebase credential; no access token is passed. The id
     * token is present only because onCreate requests it with the web client id.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("SignInActivity", "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing this activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        auth.signInWithCredential(credential) .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if( !task.isSuccessful() ) {
                            Log.d("SignInActivity","WAT");
                        } else {
                            Log.d("SignInActivity","i am working");
                        }

                        Log.d("SignInActivity", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w("SignInActivity", "signInWithCredential", task.getException());
                            Toast.makeText(SignInActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("SignInActivity","i am working");
                            // The token and uid are read only after Firebase sign-in succeeded,
                            // which is what makes getCurrentUser non-null here.
                            String token_id = FirebaseInstanceId.getInstance().getToken();
                            String current_user_id = auth.getCurrentUser().getUid();
                            Map<String, Object> userMap = new HashMap<>();  //fill fb with data
                            // update() changes only token_id and keeps any other fields of an
                            // existing user document, but it fails when that document doesn't
                            // exist yet.
                            userMap.put("token_id", token_id);

                            // The first write carries only token_id. If it fails with an error
                            // whose text contains NOT_FOUND, name and token_id are written to the
                            // same document through a different call. Any other failure is shown
                            // in a toast, and the screen stays put.
                            firestore.collection("Users").document(current_user_id).update(userMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {

                                    // Only a successful token write leads on to
                                    // AB_challenge_Friend; finish takes this screen off the back
                                    // stack.
                                    Intent mainIntent = new Intent(SignInActivity.this, AB_challenge_Friend.class);
                                    startActivity(mainIntent);
                                    finish();

                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    System.out.println("FIRESTORE ERRROOOORRR"+e);
                                   String errorMessage = e.toString();
                                   // Matches the failure by its text, so any error whose
                                   // description contains NOT_FOUND takes the first-time path.
                                   if(errorMessage.contains("NOT_FOUND")){
                                       String token_id2 = FirebaseInstanceId.getInstance().getToken();
                                       user = auth.getCurrentUser();  //set firebase user

                                       Map<String, Object> userMap2 = new HashMap<>();  //fill fb with data
                                       // set() creates the document holding exactly name and
                                       // token_id, giving a new user a display name alongside the
                                       // token.
                                       userMap2.put("name", user.getDisplayName());
                                       userMap2.put("token_id", token_id2);

                                       String current_user_id2 = auth.getCurrentUser().getUid();
                                       // If this write fails, the user stays on this screen and
                                       // a toast shows the error.
                                       firestore.collection("Users").document(current_user_id2).set(userMap2).addOnSuccessListener(new OnSuccessListener<Void>() {
                                           @Override
                                           public void onSuccess(Void aVoid) {

                                               Intent mainIntent = new Intent(SignInActivity.this, AB_challenge_Friend.class);
                                               startActivity(mainIntent);
                                               finish();

                                           }
                                       }).addOnFailureListener(new OnFailureListener() {
                                           @Override
                                           public void onFailure(Exception e) {
                                               Toast.makeText(SignInActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                           }
                                       });
                                   }
                                   else Toast.makeText(SignInActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }
                });
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // 9001 is the request code onActivityResult checks to recognize this result.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Reported here because the client is built with enableAutoManage(this, this), which also
     * connects and disconnects the client with this activity's lifecycle.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d("SignInActivity", "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign-in Intent
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A dismissed account picker returns no intent, and the result read from it is null.
            if (result != null && result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                // The account carries the id token requested in onCreate, which
                // firebaseAuthWithGoogle needs.
                firebaseAuthWithGoogle(account);
            } else {
                // Google Sign In failed
                System.out.println("FIREBASEEE!!!  Google Sign-In failed. " + "**** "+requestCode+"*****"+resultCode+"*****"+data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in button is registered with this listener; the other buttons have their
        // own anonymous listeners.
        int id = v.getId();
        if (id == R.id.sign_in_button) {
            signIn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // Same immersive fullscreen flags as SendActivity.hideSystemUi, applied once the layout is
        // set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
         context = this;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf"); //load one of my fonts from assets
        // Button listeners
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        commentsButton = (Button)findViewById(R.id.comments);
        commentsButton.setTypeface(typeface);
        // Hidden until onCreate finds a signed-in user further down.
        commentsButton.setVisibility(View.INVISIBLE);
        backButton = (Button)findViewById(R.id.logoutback);
        backButton.setTypeface(typeface);
        logoutButton = (Button)findViewById(R.id.logout);
        logoutButton.setTypeface(typeface);
        titleView = (TextView)findViewById(R.id.signintitle);
        titleView.setTypeface(typeface);
        usernameView = (TextView)findViewById(R.id.username);
        usernameView.setTypeface(typeface);
        signInButton.setOnClickListener(this);

        // Configure Google sign-in with the web client id
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The user is read once here and then decides both the layout and where the back button
        // leads.
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        firestore=FirebaseFirestore.getInstance();
        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         // Opens firebase_chat and closes this screen.
                         Intent i = new Intent(SignInActivity.this,firebase_chat.class);
                         startActivity(i);
                         finish();
                     }
                 });

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Signed-in users go back to AB_challenge_Friend, others to MainActivity.
                        if(user!=null){
                            Intent i = new Intent(SignInActivity.this,AB_challenge_Friend.class);
                            startActivity(i);
                            finish();
                        }
                        else{
                            Intent i = new Intent(SignInActivity.this,MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });
            }
        });
        // Signed-in layout: the title reads Log out, comments becomes visible and the sign-in
        // button is hidden. Only this branch gives the logout button a listener; otherwise that
        // button is hidden.
        if(user != null){
         titleView.setText("Log out");
        commentsButton.setVisibility(View.VISIBLE);
        signInButton.setVisibility(View.INVISIBLE);
            usernameView.setText("Currently logged as :\n "+user.getDisplayName());
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Signs out of both Firebase and the Google client, so the next sign-in
                        // doesn't reuse the Google session. It then restarts this screen, so
                        // onCreate finds no user and shows the logged-out layout.
                        auth.signOut();
                        Auth.GoogleSignInApi.signOut(googleApiClient);
                        startActivity(new Intent(SignInActivity.this, SignInActivity.class));
                        finish();


                    }
                });
            }
        });
        }
        else {
            // Logged-out layout: the sign-in button stays visible while logout and comments are
            // hidden.
            usernameView.setText("Currently logged out ");
            logoutButton.setVisibility(View.INVISIBLE);
        }
    }
}
