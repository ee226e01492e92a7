// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase), which no registry serves in a
// support-library-era form: a Service handed each push message through onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
