/*
 * Collects the current phone, a new phone and a four-character PIN, checks them locally, and asks
 * the network service to change the account's phone number. Signed-out users are sent to the login
 * screen, and the form is not built. A valid submit shows a blocking progress dialog and calls
 * ServiceCaller.callServicePhoneChange. The outcome arrives later as a
 * BROADCAST_INTENT_PHONE_CHANGE broadcast. The receiver then dismisses the dialog and either opens
 * ActivityFormPhoneReset with both numbers or shows the server's message.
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

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DataValidationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ViewHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

public class ActivityFormPhoneChange extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ActivityFormPhoneChange.class.getName();
    /**
     * Extra key names. The success path forwards the numbers under ActivityFormPhoneReset's own
     * keys, which hold the same strings.
     */
    public static final String ARG_OLD_PHONE = "old_phone";
    public static final String ARG_NEW_PHONE = "new_phone";
    public static final String ARG_PASSWORD = "password";

    TextInputLayout textInputLayoutOldPhone;
    EditText editTextOldPhone;

    TextInputLayout textInputLayoutNewPhone;
    EditText editTextNewPhone;

    TextInputLayout textInputLayoutPin;
    EditText editTextPin;

    Button buttonSend;

    /**
     * Non-cancelable dialog shown while a request is in flight. Only the broadcast receiver
     * dismisses it, so it stays up until a reply arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Last submitted values are kept in fields so the receiver can forward oldPhone and newPhone
     * to the verification screen after the asynchronous reply.
     */
    private String oldPhone;
    private String newPhone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_phone_change);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Changement Telephone");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // The receiver field is assigned at construction, so it is already set here. Registering
        // it before the login check keeps onDestroy's unregister call valid on both paths.
        if (receiver != null)
            registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PHONE_CHANGE));

        // Without a session the form is never wired up: the view fields stay null and the login
        // screen replaces this one.
        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            Intent loginIntent = new Intent(ActivityFormPhoneChange.this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        } else {
            User user = AppDelegate.getInstance().getSessionHelper().getUser();
            textInputLayoutOldPhone = findViewById(R.id.textInputLayoutOldPhone);
            editTextOldPhone = findViewById(R.id.editTextOldPhone);
            // The current number is prefilled from the session user and handed to
            // ViewHelper.disableEditExtFromTyping, so the old phone normally comes from the
            // session rather than from typing.
            editTextOldPhone.setText(user.getPhone());
            ViewHelper.disableEditExtFromTyping(editTextOldPhone);

            textInputLayoutNewPhone = findViewById(R.id.textInputLayoutNewPhone);
            editTextNewPhone = findViewById(R.id.editTextNewPhone);

            textInputLayoutPin = findViewById(R.id.textInputLayoutPin);
            editTextPin = findViewById(R.id.editTextPin);

            buttonSend = findViewById(R.id.buttonSend);
            buttonSend.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSend:
                submitForm();
                break;
        }
    }

    /**
     * Trims all three inputs and stores them in the fields. The dialog is shown and the service
     * called only when every check passes; the reply comes back through receiver.
     */
    public void submitForm() {
        oldPhone = editTextOldPhone.getText().toString().trim();
        newPhone = editTextNewPhone.getText().toString().trim();
        password = editTextPin.getText().toString().trim();

        if (isDataValid(oldPhone, newPhone, password)) {
            progressDialog.show();
            ServiceCaller.callServicePhoneChange(this, oldPhone,newPhone,password);
        }
    }

    /**
     * Every check runs even after a failure, so each invalid field shows its error at once. A
     * passing field has any earlier error cleared with setErrorEnabled(false).
     */
    public boolean isDataValid(String oldPhone, String newPhone, String password){
        boolean validationResult = true;

        if (TextUtils.isEmpty(oldPhone) || !DataValidationHelper.isValidMobilePhoneNumber(oldPhone)) {
            validationResult = false;
            textInputLayoutOldPhone.setError(getString(R.string.validation_error_invalid_phone));
        } else {
            textInputLayoutOldPhone.setErrorEnabled(false);
        }

        // The new number must pass the same phone check and must differ from the old one, compared
        // ignoring case. Entering the current number again flags the new-phone field.
        if (!DataValidationHelper.isValidMobilePhoneNumber(newPhone) || newPhone.equalsIgnoreCase(oldPhone)) {
            validationResult = false;
            textInputLayoutNewPhone.setError(getString(R.string.validation_error_invalid_phone));
        } else {
            textInputLayoutNewPhone.setErrorEnabled(false);
        }

        // The PIN is judged on length alone. It must be exactly four characters, so "123" and
        // "12345" fail while any four-character string passes.
        if (TextUtils.isEmpty(password) || password.length() != 4) {
            validationResult = false;
            textInputLayoutPin.setError(getString(R.string.validation_error_invalid_pin));
        } else {
            textInputLayoutPin.setErrorEnabled(false);
        }

        return validationResult;
    }

    /**
     * Handles the phone-change reply. The dialog is dismissed first in every case; then
     * result_code in the bundle decides between moving on and showing result_message.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when result_code is absent.
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                // On success the verification screen gets the stored old and new numbers, and this
                // form is finished, so going back does not return to it.
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    Intent verifyIntent = new Intent(ActivityFormPhoneChange.this, ActivityFormPhoneReset.class);
                    verifyIntent.putExtra(ActivityFormPhoneReset.ARG_OLD_PHONE, oldPhone);
                    verifyIntent.putExtra(ActivityFormPhoneReset.ARG_NEW_PHONE, newPhone);

                    startActivity(verifyIntent);
                    finish();
                } else {
                    // A failure without a message only closes the dialog.
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivityFormPhoneChange.this, resultMessage);
                    }
                }
            }
        }
    };

}
