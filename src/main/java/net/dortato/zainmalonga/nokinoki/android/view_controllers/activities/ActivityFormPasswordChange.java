/*
 * Asks for a phone number to start a PIN change. Submitting validates the number, stores it in a
 * field, shows a progress dialog and calls the PIN change service. The result broadcast reaches
 * the receiver registered for the password change action. On success the stored number is saved to
 * the session and the PIN reset screen replaces this one; on failure the returned message is shown
 * as a toast. The toolbar's up arrow closes the screen.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class ActivityFormPasswordChange extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = ActivityFormPasswordChange.class.getName();
    public static final String ARG_PHONE = "phone";

    /**
     * Set by submitForm and read by the receiver on success, so it holds the number from the
     * latest submission.
     */
    private String phone;
    TextInputLayout textInputLayoutPhone;
    EditText editTextPhone;
    Button buttonSend;
    ProgressDialog progressDialog;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is created in onCreate before registration, so it exists by the time any
            // broadcast arrives.
            if(progressDialog.isShowing()) progressDialog.dismiss();
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    /*
                     * Save phone number
                     */
                    AppDelegate.getInstance().getSessionHelper().setPhone(phone);
                    Intent verifyIntent = new Intent(ActivityFormPasswordChange.this, ActivityFormPasswordReset.class);
                    startActivity(verifyIntent);
                    // Finishing means the back button on the reset screen skips this form.
                    finish();
                } else {
                    if (null != resultMessage) ToastHelper.showToast(
                            ActivityFormPasswordChange.this,
                            resultMessage
                    );
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_password_change);

        /*
         * tool bar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Changement PIN");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into
            // finish.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Listens only for the password change action and is released in onDestroy.
        if(receiver != null)
            registerReceiver(receiver, new IntentFilter(
                    AppNetworkService.BROADCAST_INTENT_PASSWORD_CHANGE
            ));

        textInputLayoutPhone = (TextInputLayout) findViewById(R.id.textInputLayoutPhone);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        buttonSend = (Button) findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering without a matching registration
        // would throw.
        if(receiver != null) unregisterReceiver(receiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar shows only the up arrow.
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        final int itemId = item.getItemId();
        // The up arrow simply closes the screen; other items fall through to the superclass.
        if(itemId == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSend:
                submitForm();
                break;
        }
    }

    public void submitForm() {
        // Assigns the field rather than a local variable, because the receiver needs this exact
        // number once the service answers.
        phone = editTextPhone.getText().toString().trim();
        if(isDataValid(phone)) {
            progressDialog.show();
            ServiceCaller.callServicePasswordChange(this, phone);
        }
    }

    /**
     * Uses the same phone rule as the login form: the number must be non-empty and accepted by
     * DataValidationHelper.
     */
    public boolean isDataValid(String phone) {
        boolean result = true;

        if(!TextUtils.isEmpty(phone) && DataValidationHelper.isValidMobilePhoneNumber(phone)) {
            textInputLayoutPhone.setErrorEnabled(false);
        } else {
            result = false;
            textInputLayoutPhone.setError(getString(R.string.validation_error_invalid_phone));
        }

        return result;
    }
}
