/*
 * Shows an animated logo screen, then routes the user according to session state. On a later
 * launch it waits five seconds and opens the main drawer screen. On the first launch it registers
 * the periodic data-sync alarm. If no app configuration is stored yet, it requests one and waits
 * for the first-launch broadcast, opening the demo on success or offering a retry dialog on
 * failure; with a stored configuration it just waits and opens the demo. Pending delayed
 * navigation is held by the handler and cleared in onDestroy.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.receivers.AlarmReceiverDataSync;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentRefresh;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class ActivitySimpleSplash extends AppCompatActivity implements DialogFragmentRefresh.DialogListener {

    public static final String TAG = ActivitySimpleSplash.class.getName();

    // Main layout.
    ImageView logo;
    TextView appName;
    LinearLayout bottomDescription;

    /**
     * Five seconds in milliseconds, long enough for the logo fade (0 to 2 s) and the name fade (2
     * to 3 s) to finish before navigating.
     */
    final int SPLASH_TIME_OUT = 5000;
    /**
     * Created while the activity is constructed on the main thread, so posted navigation runs on
     * the UI thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity_simple_splash);

        logo = (ImageView) findViewById(R.id.logo);
        appName = (TextView) findViewById(R.id.app_name);
        bottomDescription = (LinearLayout) findViewById(R.id.bottomDescription);

        // Animation du logo et du nom de l'application.
        fadeInLogo();
        fadeInAppName();

        if(AppDelegate.getInstance().getSessionHelper().isFirstLaunch()) {
            // Lancer le service de synchronisation périodique.
            new AlarmReceiverDataSync().registerWithAlarmManager(this);

            // Configuration de l'application.
            if(AppDelegate.getInstance().getAppConfig() == null) {
                // This path has no timer: navigation waits for receiverFirstLaunch, however long
                // the request takes.
                ServiceCaller.callFirstLaunch(this);
            }
            else {
                // Premier lancement de l'application.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the SPLASH_TIME_OUT is over.
                        Intent i = new Intent(ActivitySimpleSplash.this, ActivitySimpleDemo.class);
                        startActivity(i);
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }
        }
        else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the SPLASH_TIME_OUT is over.
                    Intent i = new Intent(ActivitySimpleSplash.this, ActivityDrawerMain.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * Handles the first-launch configuration result. Success opens the demo and finishes this
     * screen. Failure shows DialogFragmentRefresh, whose buttons call back into the listener
     * methods below, and toasts the server message if one is present.
     */
    private BroadcastReceiver receiverFirstLaunch = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // A missing result_code reads as 0 through getInt.
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    Intent i = new Intent(ActivitySimpleSplash.this, ActivitySimpleDemo.class);
                    startActivity(i);
                    finish();
                } else {
                    DialogFragmentRefresh fragmentRefresh = new DialogFragmentRefresh();
                    fragmentRefresh.show(getSupportFragmentManager(), DialogFragmentRefresh.TAG_NAME);

                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivitySimpleSplash.this, resultMessage);
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (receiverFirstLaunch != null) {
            // Registration lasts only while this screen is resumed, so the first-launch result is
            // received only while it is in the foreground.
            registerReceiver(receiverFirstLaunch, new IntentFilter(AppNetworkService.BROADCAST_INTENT_FIRST_LAUNCH));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiverFirstLaunch != null) {
            unregisterReceiver(receiverFirstLaunch);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The splash finishes whenever it stops, so Back never returns to it, and leaving during
        // the wait ends it for good.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed navigation, so a closed splash does not open the next screen
        // five seconds later.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDialogFragmentRefreshPositiveClick(DialogFragment dialog) {
        // Retry sends the same first-launch request; its result arrives again through
        // receiverFirstLaunch.
        ServiceCaller.callFirstLaunch(this);
    }

    @Override
    public void onDialogFragmentRefreshNegativeClick(DialogFragment dialog) {
        // Declining the retry closes the splash without opening any other screen.
        finish();
    }

    private void fadeInLogo() {
        // The logo fades from transparent to opaque over the first 2000 ms.
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(logo, "alpha", 0.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.start();
    }

    private void fadeInAppName() {
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(appName, "alpha", 0.0f, 1.0f);
        // The name fade starts as the logo fade ends at 2000 ms and completes at 3000 ms.
        alphaAnimation.setStartDelay(2000);
        alphaAnimation.setDuration(1000);
        alphaAnimation.start();
    }

    private void fadeInBottomDescription() {
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(bottomDescription, "alpha", 0.0f, 1.0f);
        alphaAnimation.setStartDelay(3000);
        alphaAnimation.setDuration(1000);
        alphaAnimation.start();
    }
}
