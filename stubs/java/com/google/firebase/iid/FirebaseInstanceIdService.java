// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase), which no registry serves (removed
// from the AndroidX-era versions): a Service told through onTokenRefresh that the push token changed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
