/*
 * Stand-in for Firebase's FirebaseMessagingService (Firebase is not served by the registries here):
 * a Service whose onMessageReceived is called with each push message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
