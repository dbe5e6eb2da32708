/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (not the real library): a
 * plain android.app.Service (not bindable) whose onMessageReceived(RemoteMessage) the app
 * overrides. No push service delivers messages on this JVM; a test calls onMessageReceived on a
 * service it builds (e.g. Robolectric.setupService) with a RemoteMessage it makes.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** A message arrived; the default does nothing. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
