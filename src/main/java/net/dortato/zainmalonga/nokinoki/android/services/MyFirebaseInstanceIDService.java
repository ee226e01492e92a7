package net.dortato.zainmalonga.nokinoki.android.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;

/**
 * This class listens to any FirebaseInstanceID token update and saves the new token to the server
 */

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getName();
    public static final String ARG_GCM_TOKEN = "gmc_token";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        FirebaseMessaging.getInstance().subscribeToTopic("global");

        // Send the refreshed token to the server for storage.
        if (AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            ServiceCaller.callServiceGCMTokenUpdateToServer(MyFirebaseInstanceIDService.this, FirebaseInstanceId.getInstance().getToken());
        }

    }

}
