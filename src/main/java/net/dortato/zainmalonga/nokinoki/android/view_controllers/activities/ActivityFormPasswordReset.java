/*
 * Lets the user set a new 4-digit PIN using the 6-digit code sent by SMS. Three receivers are
 * registered in onCreate and released in onDestroy. One handles the reset result and opens the
 * profile on success, one reports only failures of SMS resend requests, and one, fed by
 * SMSReceiver, fills in the received code and locks that field. A countdown thread keeps the
 * resend button disabled and shows the remaining time, enabling the button at zero. Pressing it
 * requests a new SMS for the phone stored in the session and restarts the countdown, while the
 * toolbar checkmark validates and submits the form.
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

public class ActivityFormPasswordReset extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = ActivityFormPasswordReset.class.getName();
    public static final String ARG_PHONE = "phone";
    public static final String ARG_SMS_CODE = "sms_code";
    public static final String ARG_PASSWORD = "password";
    public static final String ARG_PASSWORD_CONFIRMATION = "password_confirmation";

    /**
     * smsCode can be set by the auto-fill receiver, but submitForm reads all three values fresh
     * from the fields on each submit.
     */
    private String smsCode, password, passwordConfirmation;
    /**
     * Seconds left before a resend is allowed; it starts at SMS_WAIT_TIME_SECONDS, is decremented
     * only on the UI thread, and goes back to that value when it reaches zero.
     */
    private int countDown;
    /**
     * Holds the most recent countdown thread so onDestroy can interrupt it.
     */
    private Thread timerThread;
    TextInputLayout textInputLayoutSMSCode, textInputLayoutPin, textInputLayoutPinConf;
    EditText editTextSMSCode, editTextPin, editTextPinConf;
    Button btnTryAgain;
    ProgressDialog progressDialog;

    /**
     * Handles the PIN reset result; a success opens the profile and closes this screen, and a
     * failure shows the message if one was sent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(progressDialog.isShowing()) progressDialog.dismiss();
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    /*
                     * PIN reset succeeded, go to profile activity
                     */
                    Intent profileIntent = new Intent(ActivityFormPasswordReset.this, ActivitySimpleProfile.class);
                    startActivity(profileIntent);
                    finish();
                } else {
                    if (null != resultMessage) ToastHelper.showToast(
                            ActivityFormPasswordReset.this,
                            resultMessage
                    );
                }
            }
        }
    };

    /**
     * Handles the resend request result; success shows nothing, because the countdown was already
     * restarted when the button was pressed.
     */
    private BroadcastReceiver receiverSMSRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(progressDialog.isShowing()) progressDialog.dismiss();
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // SMS resent, nothing to show
                } else {
                    if (null != resultMessage) ToastHelper.showToast(
                            ActivityFormPasswordReset.this,
                            resultMessage
                    );
                }
            }
        }
    };

    /**
     * Receives the code that SMSReceiver extracted, stored under ARG_SMS_CODE, and puts it into
     * the field so the user does not have to type it.
     */
    private BroadcastReceiver receiverSMSReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(progressDialog.isShowing()) progressDialog.dismiss();
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");
                String smsCodeReceived = bundle.getString(ARG_SMS_CODE);
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // Only a non-empty code replaces the field's content; the field is then made
                    // non-editable through ViewHelper, so the received code stays as it was
                    // delivered.
                    if(smsCodeReceived != null && !TextUtils.isEmpty(smsCodeReceived)) {
                        smsCode = smsCodeReceived;
                        editTextSMSCode.setText(smsCodeReceived);
                        ViewHelper.disableEditExtFromTyping(editTextSMSCode);
                    }
                } else {
                    if (null != resultMessage) ToastHelper.showToast(
                            ActivityFormPasswordReset.this,
                            resultMessage
                    );
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_password_reset);

        /*
         * tool bar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Changement PIN");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
        }

        // Created before the receivers are registered, because all three dismiss it when a
        // broadcast arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        if(receiver != null)
            registerReceiver(receiver, new IntentFilter(
                    AppNetworkService.BROADCAST_INTENT_PASSWORD_RESET
            ));
        if(receiverSMSRequest != null)
            registerReceiver(receiverSMSRequest, new IntentFilter(
                    AppNetworkService.BROADCAST_INTENT_PASSWORD_RESET_SMS_RESEND
            ));
        if(receiverSMSReceived != null)
            registerReceiver(receiverSMSReceived, new IntentFilter(
                    SMSReceiver.INTENT_PASSWORD_RESET_SMS_RECEIVED
            ));

        // Seeds the countdown before the first showTimer call reads it.
        countDown = AppConfig.SMS_WAIT_TIME_SECONDS;

        textInputLayoutSMSCode = (TextInputLayout) findViewById(R.id.textInputLayoutSMSCode);
        editTextSMSCode = (EditText) findViewById(R.id.editTextSMSCode);
        textInputLayoutPin = (TextInputLayout) findViewById(R.id.textInputLayoutPin);
        editTextPin = (EditText) findViewById(R.id.editTextPin);
        textInputLayoutPinConf = (TextInputLayout) findViewById(R.id.textInputLayoutPinConf);
        editTextPinConf = (EditText) findViewById(R.id.editTextPinConf);
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(ActivityFormPasswordReset.this);

        // Starts the countdown at once, so the resend button is disabled when the screen opens.
        showTimer();
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered before super, and the timer is interrupted so its loop stops
        // posting updates to a destroyed screen.
        if(receiver != null) unregisterReceiver(receiver);
        if(receiverSMSRequest != null) unregisterReceiver(receiverSMSRequest);
        if(receiverSMSReceived != null) unregisterReceiver(receiverSMSReceived);
        if(timerThread != null) timerThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);

        for(int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final int id = item.getItemId();

            if(id == R.id.menu_action_submit) {
                // Gives the submit item a white Iconify checkmark sized for the action bar.
                item.setIcon(new IconDrawable(this, IoniconsIcons.ion_checkmark).colorRes(R.color.white).actionBarSize());
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        final int itemId = item.getItemId();
        // The checkmark is the only way to submit; the other items go to the superclass.
        if(itemId == R.id.menu_action_submit) {
            submitForm();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button becomes clickable only after the countdown reaches zero. The resend uses
            // the phone saved in the session by the PIN change screen and shows no progress
            // dialog, and showTimer disables the button again.
            case R.id.btnTryAgain:
                /*
                 * Send password reset sms again
                 */
                ServiceCaller.callServicePasswordResetSMS(
                        this,
                        AppDelegate.getInstance().getSessionHelper().getPhone()
                );

                /*
                 * reset the timer
                 */
                showTimer();
                break;
        }
    }

    public void submitForm() {
        // Reads the code from the field, so a typed code and an auto-filled code are handled the
        // same way.
        smsCode = editTextSMSCode.getText().toString().trim();
        password = editTextPin.getText().toString().trim();
        passwordConfirmation = editTextPinConf.getText().toString().trim();
        if(isDataValid(smsCode, password, passwordConfirmation)) {
            progressDialog.show();
            // The reset result arrives later in receiver, which dismisses the dialog.
            ServiceCaller.callServicePasswordReset(
                    this,
                    smsCode,
                    password,
                    passwordConfirmation

            );
        }
    }

    /**
     * Checks every field without returning early, so all errors show together. The code must be
     * exactly 6 characters and each PIN exactly 4, so a code of "12345" fails.
     */
    public boolean isDataValid(String smsCode, String password, String passwordConfirmation) {
        boolean result = true;

        if(!TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
            textInputLayoutSMSCode.setErrorEnabled(false);
        } else {
            result = false;
            textInputLayoutSMSCode.setError(getString(R.string.validation_error_invalid_sms_code));
        }

        if(!TextUtils.isEmpty(password) && password.length() == 4) {
            textInputLayoutPin.setErrorEnabled(false);
        } else {
            result = false;
            textInputLayoutPin.setError(getString(R.string.validation_error_invalid_pin));
        }

        if(!TextUtils.isEmpty(passwordConfirmation) && passwordConfirmation.length() == 4) {
            textInputLayoutPinConf.setErrorEnabled(false);
        } else {
            result = false;
            textInputLayoutPinConf.setError(getString(R.string.validation_error_invalid_pin));
        }

        // The match check runs only when both PINs are non-empty and compares them with
        // equalsIgnoreCase; for "1234" and "1243" it sets the mismatch message, which replaces any
        // length message on the confirmation field.
        if(
                !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(passwordConfirmation)
        ) {
            if(!passwordConfirmation.equalsIgnoreCase(password)) {
                result = false;
                textInputLayoutPinConf.setError(
                        getString(R.string.validation_error_invalid_pin_confirmation));
            } else {
                textInputLayoutPinConf.setErrorEnabled(false);
            }
        }

        return result;
    }

    /*
     * Counts down once per second on the resend button and enables it when the count reaches zero
     */
    private void showTimer() {
        // Disabling the button first stops a new resend request while a countdown is running.
        btnTryAgain.setEnabled(false);
        // Each call starts a new thread and stores it in timerThread, which onDestroy interrupts.
        timerThread = new Thread() {
            @Override
            public void run() {
                // An InterruptedException from sleep is the normal way the loop ends and is
                // swallowed on purpose.
                try {
                    while (!isInterrupted()) {
                        // The thread sleeps one second per tick off the UI thread, and each label
                        // change is posted through runOnUiThread because views may only be touched
                        // on the main thread.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The value is decremented before it is shown, so starting from N
                                // the first label, one second in, shows N-1.
                                countDown--;
                                // Splits the seconds into minutes and seconds for values below
                                // 180, adding a leading zero below ten: 125 shows "02:05", 75
                                // shows "01:15" and 9 shows "00:09".
                                if(countDown >= 120) {
                                    if((countDown - 120) >= 10) {
                                        btnTryAgain.setText(
                                                "RENVOYER LE SMS 02:" + String.valueOf(countDown - 120));
                                    } else {
                                        btnTryAgain.setText(
                                                "RENVOYER LE SMS 02:0" + String.valueOf(countDown - 120));
                                    }
                                } else if(countDown >= 60) {
                                    if((countDown - 60) >= 10) {
                                        btnTryAgain.setText(
                                                "RENVOYER LE SMS 01:" + String.valueOf(countDown - 60));
                                    } else {
                                        btnTryAgain.setText(
                                                "RENVOYER LE SMS 01:0" + String.valueOf(countDown - 60));
                                    }
                                } else {
                                    if(countDown >= 10) {
                                        btnTryAgain.setText(
                                                "RENVOYER LE SMS 00:" + String.valueOf(countDown));
                                    } else {
                                        btnTryAgain.setText(
                                                "RENVOYER LE SMS 00:0" + String.valueOf(countDown));
                                    }
                                }

                                // At zero the button is enabled and interrupt(), which resolves to
                                // the enclosing Thread, ends the loop either at the next
                                // isInterrupted check or by making sleep throw. The count is then
                                // reset so the next showTimer starts from the full wait.
                                if(countDown == 0) {
                                    btnTryAgain.setEnabled(true);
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

        // The thread starts counting right after the button is disabled.
        timerThread.start();
    }
}
