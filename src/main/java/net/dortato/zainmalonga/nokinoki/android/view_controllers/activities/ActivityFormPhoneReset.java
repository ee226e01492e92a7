/*
 * Second step of the phone change: the user enters a six-character SMS code to confirm the move
 * from the old number to the new one, both passed in the launching intent. Submitting shows a
 * blocking progress dialog and calls ServiceCaller.callServicePhoneReset. The reply arrives as a
 * broadcast that either opens ActivitySimpleProfile or shows the server's message. A resend button
 * stays disabled while a background thread counts down once per second and posts label updates to
 * the UI thread. A third receiver listens for a received SMS and fills in the code.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.receivers.SMSReceiver;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ViewHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class ActivityFormPhoneReset extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ActivityFormPhoneReset.class.getName();
    public static final String ARG_OLD_PHONE = "old_phone";
    public static final String ARG_NEW_PHONE = "new_phone";
    /**
     * Extra key under which the SMS-received broadcast carries the code.
     */
    public static final String ARG_SMS_CODE = "sms_code";

    TextInputLayout textInputLayoutSMSCode;
    EditText editTextSMSCode;

    Button btnTryAgain;

    private String smsCode;

    private String oldPhone;
    private String newPhone;

    /**
     * Seconds left before resend is allowed. It is changed only in onCreate and inside runnables
     * posted to the UI thread, so it is never touched from two threads at once.
     */
    private int countDown;

    /**
     * The most recently started countdown thread. onDestroy interrupts it so it stops ticking.
     */
    private Thread timerThread;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_phone_reset);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Changement Telephone");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // The receivers are field-initialized, so they are set here. The three filters separate
        // the verify reply, the resend reply and the locally received SMS.
        if (receiver != null)
            registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PHONE_RESET));

        if (receiverSMSRequest != null)
            registerReceiver(receiverSMSRequest, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PHONE_RESET_SMS_RESEND));

        if (receiverSMSReceived != null){
            registerReceiver(receiverSMSReceived, new IntentFilter(SMSReceiver.INTENT_PASSWORD_RESET_SMS_RECEIVED));
        }

        // These numbers come from ActivityFormPhoneChange and are used only for resend requests;
        // the verify call sends just the code.
        oldPhone = getIntent().getStringExtra(ARG_OLD_PHONE);
        newPhone = getIntent().getStringExtra(ARG_NEW_PHONE);

        // The countdown starts at full length as soon as the screen opens, so resending is locked
        // until it runs out.
        countDown = AppConfig.SMS_WAIT_TIME_SECONDS;

        textInputLayoutSMSCode = findViewById(R.id.textInputLayoutSMSCode);
        editTextSMSCode = findViewById(R.id.editTextSMSCode);

        btnTryAgain = findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);

        showTimer();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null){
            unregisterReceiver(receiver);
        }

        if (receiverSMSRequest != null){
            unregisterReceiver(receiverSMSRequest);
        }

        if (receiverSMSReceived != null){
            unregisterReceiver(receiverSMSReceived);
        }
        // Interrupting makes the timer thread leave its sleep through the InterruptedException
        // catch.
        if (timerThread != null) {
            timerThread.interrupt();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_submit, menu);

        // Gives the submit item a white checkmark icon sized for the action bar; other items keep
        // their icons.
        for (int i = 0; i< menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.menu_action_submit) {
                menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_checkmark)
                                                                .colorRes(R.color.white)
                                                                .actionBarSize());
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar checkmark is the only path that submits the code.
        if (item.getItemId() == R.id.menu_action_submit) {
            submitForm();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTryAgain:
                // The button can be pressed only after the countdown has re-enabled it. It asks
                // for a new SMS for the same number pair and locks itself again with a fresh
                // countdown; the reply goes to receiverSMSRequest.
                ServiceCaller.callServicePhoneResetSMS(this, oldPhone, newPhone);
                showTimer();
                break;
        }
    }

    /**
     * The trimmed code is stored in smsCode. The dialog is shown and the service called only after
     * the code passes validation.
     */
    public void submitForm() {
        smsCode = editTextSMSCode.getText().toString().trim();

        if (isDataValid(smsCode)) {
            progressDialog.show();
            ServiceCaller.callServicePhoneReset(this, smsCode);
        }
    }

    public boolean isDataValid(String smsCode){
        boolean validationResult = true;

        // Only the length is checked: exactly six characters, so "12345" fails and "123456"
        // passes.
        if (TextUtils.isEmpty(smsCode) || smsCode.length() != 6) {
            validationResult = false;
            textInputLayoutSMSCode.setError(getString(R.string.validation_error_invalid_sms_code));
        } else {
            textInputLayoutSMSCode.setErrorEnabled(false);
        }

        return validationResult;
    }


    // Disables the resend button and shows a countdown on it until it can be used again.
    private void showTimer(){
        // Disabled right away; only the countdown reaching zero re-enables it.
        btnTryAgain.setEnabled(false);

        // A new thread is created on each call. It sleeps one second, then posts one tick to the
        // UI thread, and repeats until interrupted.
        timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The decrement and label changes run on the UI thread because
                                // views may only be changed there.
                                countDown--;

                                // Shows the remaining seconds as mm:ss by taking off whole minutes
                                // and zero-padding seconds below 10. For example, 125 gives 02:05,
                                // 75 gives 01:15 and 9 gives 00:09.
                                if(countDown >= 120) {
                                    if ((countDown - 120) >= 10){
                                        btnTryAgain.setText("RENVOYER LE SMS 02:" + String.valueOf((countDown - 120)));
                                    } else {
                                        btnTryAgain.setText("RENVOYER LE SMS 02:0" + String.valueOf((countDown - 120)));
                                    }
                                } else if(countDown >= 60) {
                                    if ((countDown - 60) >= 10){
                                        btnTryAgain.setText("RENVOYER LE SMS 01:" + String.valueOf((countDown - 60)));
                                    } else {
                                        btnTryAgain.setText("RENVOYER LE SMS 01:0" + String.valueOf((countDown - 60)));
                                    }
                                } else if(countDown >= 10) {
                                    btnTryAgain.setText("RENVOYER LE SMS 00:" + String.valueOf(countDown));
                                } else {
                                    btnTryAgain.setText("RENVOYER LE SMS 00:0" + String.valueOf(countDown));
                                }

                                // At zero the button is re-enabled, the thread is stopped, and
                                // countDown is reset so the next showTimer starts from the full
                                // wait.
                                if(countDown == 0)
                                {
                                    btnTryAgain.setEnabled(true);
                                    // Inside this Runnable, interrupt() resolves to the enclosing
                                    // timer thread, so its loop ends at the next check or sleep.
                                    interrupt();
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

    /**
     * Reply to the code verification. The dialog is closed in every case; on success
     * ActivitySimpleProfile opens and this screen finishes, otherwise result_message is shown if
     * present.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing result_code reads as 0.
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    Intent profileIntent = new Intent(ActivityFormPhoneReset.this, ActivitySimpleProfile.class);
                    startActivity(profileIntent);
                    finish();
                } else {
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivityFormPhoneReset.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Reply to a resend request. Success needs no action here, since onClick has already restarted
     * the countdown; only a failure shows result_message.
     */
    private BroadcastReceiver receiverSMSRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                if (resultCode != AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivityFormPhoneReset.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Handles the broadcast named by SMSReceiver. A successful one carries the code under
     * ARG_SMS_CODE, which is written into smsCode and the field; the user still has to submit it.
     */
    private BroadcastReceiver receiverSMSReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int resultCode = bundle.getInt("result_code");
                final String resultMessage = bundle.getString("result_message");
                final String smsCode = bundle.getString(ARG_SMS_CODE);

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // A missing or empty code leaves the field as it was, for manual entry.
                    if(smsCode != null && !TextUtils.isEmpty(smsCode)){
                        ActivityFormPhoneReset.this.smsCode = smsCode;
                        editTextSMSCode.setText(smsCode);
                        // After auto-fill the field is handed to
                        // ViewHelper.disableEditExtFromTyping, as the old-phone field is on the
                        // previous screen.
                        ViewHelper.disableEditExtFromTyping(editTextSMSCode);
                    }
                } else {
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivityFormPhoneReset.this, resultMessage);
                    }
                }
            }
        }
    };
}
