/*
 * Lets the user enter the 6-character SMS code that verifies their account and submits it with
 * ServiceCaller.callServiceVerifyAccount. Three broadcast receivers share this screen's progress
 * dialog and views: one handles the verification result and opens the profile on success, one
 * reports failures of an SMS resend request, and one fills in a code read from an incoming SMS.
 * The resend button stays disabled while a background timer thread counts countDown down once a
 * second and shows the remaining time on the button. When the count reaches zero the button is
 * re-enabled and the count is reset for the next resend.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.receivers.SMSReceiver;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ViewHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class ActivityFormVerifyAccount extends AppCompatActivity implements View.OnClickListener{
    public static final String TAG = ActivityFormVerifyAccount.class.getName();

    TextInputLayout textInputLayoutSMSCode;
    EditText editTextSMSCode;
    Button btnTryAgain;


    ProgressDialog progressDialog;
    private String smsCode;

    private int countDown;
    private Thread timerThread;

    public static final String ARG_SMS_CODE = "sms_code";
    public static final String ARG_PHONE = "phone";

    /**
     * On verification success, opens the profile screen and finishes this one so that back does
     * not return to the code form.
     */
    private BroadcastReceiver receiver  = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Bundle bundle = intent.getExtras();

            if (bundle !=null ) {

                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    Intent profileIntent = new Intent(ActivityFormVerifyAccount.this, ActivitySimpleProfile.class);
                    startActivity(profileIntent);
                    finish();
                }else {
                    if (resultMessage != null)
                        ToastHelper.showToast(ActivityFormVerifyAccount.this, resultMessage);

                }
            }
        }

    };

    /**
     * Result of a resend request sent by the try-again button. Success needs no action, since the
     * running countdown already gives feedback, and only a failure message is shown.
     */
    private BroadcastReceiver receiverSMSRequest  = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Bundle bundle = intent.getExtras();

            if (bundle !=null ) {

                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {

                }else {
                    if (resultMessage != null)
                        ToastHelper.showToast(ActivityFormVerifyAccount.this, resultMessage);

                }
            }
        }

    };

    /**
     * Receives a code picked out of an incoming SMS. It stores that code, puts it in the field and
     * makes the field non-typeable so the submitted value matches the SMS.
     */
    private BroadcastReceiver receiverSMSReceived  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            Bundle bundle = intent.getExtras();

            if (bundle !=null ) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");
                String smsCodeReceived = bundle.getString("sms_code");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // An empty or missing code leaves the field as it is, so the user can still
                    // type it by hand.
                    if (smsCodeReceived != null && !TextUtils.isEmpty(smsCodeReceived)){
                        smsCode = smsCodeReceived;
                        editTextSMSCode.setText(smsCodeReceived);
                        ViewHelper.disableEditExtFromTyping(editTextSMSCode);
                    }
                }else {
                    if (resultMessage != null)
                        ToastHelper.showToast(ActivityFormVerifyAccount.this, resultMessage);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_verify_account);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Code SMS");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Registration order does not matter, but each of the three registrations is paired with
        // an unregistration in onDestroy.
        if (receiver != null)
            registerAppReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_VERIFY_ACCOUNT));
        if (receiverSMSRequest != null)
            registerAppReceiver(receiverSMSRequest, new IntentFilter(AppNetworkService.BROADCAST_INTENT_VERIFY_ACCOUNT_SMS_RESEND));
        if (receiverSMSReceived != null)
            registerAppReceiver(receiverSMSReceived, new IntentFilter(SMSReceiver.INTENT_PASSWORD_RESET_SMS_RECEIVED));

        // Sets the starting number of seconds for the first countdown, which showTimer starts at
        // the end of onCreate.
        countDown = AppConfig.SMS_WAIT_TIME_SECONDS;

        textInputLayoutSMSCode = (TextInputLayout) findViewById(R.id.textInputLayoutSMSCode);
        editTextSMSCode = (EditText) findViewById(R.id.editTextSMSCode);
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);

        showTimer();
    }


    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // All three receivers registered in onCreate are unregistered here, keeping each register
        // and unregister pair balanced.
        if (receiver != null)
            unregisterReceiver(receiver);

        if (receiverSMSRequest != null)
            unregisterReceiver(receiverSMSRequest);

        if (receiverSMSReceived != null)
            unregisterReceiver(receiverSMSReceived);
        // Interrupting wakes the timer from its sleep, so the thread ends instead of posting
        // updates to a destroyed activity.
        if (timerThread != null)
            timerThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submit action gets a white checkmark icon drawn at action-bar size, which stands in
        // for any icon set in the menu resource.
        getMenuInflater().inflate(R.menu.menu_submit, menu);

        for (int i=0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.menu_action_submit) {
                menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_checkmark).colorRes(R.color.white).actionBarSize());
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_action_submit:
                submitForm();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnTryAgain:
                // Resends the SMS to the phone stored in the session and then restarts the
                // countdown. The button is disabled for the whole countdown, so a new timer thread
                // can only start after the previous one has interrupted itself.
                ServiceCaller.callServiceVerifyAccountSMS(this, AppDelegate.getInstance().getSessionHelper().getPhone());
                showTimer();
                break;
        }
    }

    public void submitForm(){
        // The typed value overwrites any code set earlier by the SMS receiver. Trimming makes "
        // 123456 " count as 6 characters.
        smsCode = editTextSMSCode.getText().toString().trim();
        if (isDataValid(smsCode)){
            progressDialog.show();
            ServiceCaller.callServiceVerifyAccount(this, smsCode);
        }
    }



    public boolean isDataValid(String smsCode){
        boolean validationResult = true;

        // The code must be exactly 6 characters, so "12345" and "1234567" both fail. Content is
        // not checked, so letters pass.
        if (TextUtils.isEmpty(smsCode) || smsCode.length() != 6){
            validationResult = false;
            textInputLayoutSMSCode.setError(getString(R.string.validation_error_invalid_sms_code));
        }else {
            textInputLayoutSMSCode.setErrorEnabled(false);
        }

        return validationResult;
    }

    /**
     * Disables resend and starts a thread that ticks once per second. Each tick is posted to the
     * UI thread, so countDown and the button are only changed there.
     */
    private void showTimer(){

        btnTryAgain.setEnabled(false);

        timerThread = new Thread() {
            @Override
            public void run() {
                final Thread timer = this;
                try {
                    // The loop ends either when the UI tick interrupts this thread at zero, or
                    // when an interrupt during sleep throws InterruptedException, which the empty
                    // catch swallows.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countDown--;
                                // Formats the count as minutes and seconds, padding seconds below
                                // 10 with a zero: 125 gives "02:05", 75 gives "01:15" and 9 gives
                                // "00:09".
                                if (countDown >= 120){

                                    if (countDown - 120 >= 10){
                                        btnTryAgain.setText("RENVOYER LE SMS 02:" + String.valueOf(countDown - 120));
                                    }else {
                                        btnTryAgain.setText("RENVOYER LE SMS 02:0" + String.valueOf(countDown - 120));
                                    }

                                }else if (countDown >= 60){

                                    if (countDown - 60 >= 10){
                                        btnTryAgain.setText("RENVOYER LE SMS 01:" + String.valueOf(countDown - 60));
                                    }else {
                                        btnTryAgain.setText("RENVOYER LE SMS 01:0" + String.valueOf(countDown - 60));
                                    }

                                }else {

                                    if (countDown >= 10){
                                        btnTryAgain.setText("RENVOYER LE SMS 00:" + String.valueOf(countDown));
                                    }else {
                                        btnTryAgain.setText("RENVOYER LE SMS 00:0" + String.valueOf(countDown));
                                    }
                                }

                                // countdown finished: re-enable resend and stop the timer thread
                                if (countDown == 0) {
                                    btnTryAgain.setEnabled(true);
                                    // Interrupts the timer thread itself and not timerThread, so
                                    // the thread that posted this tick is the one that stops.
                                    timer.interrupt();
                                    // Resets the count here, so that the next showTimer call
                                    // starts from the full wait again.
                                    countDown = AppConfig.SMS_WAIT_TIME_SECONDS;
                                }
                            }

                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        timerThread.start();
    }
}
