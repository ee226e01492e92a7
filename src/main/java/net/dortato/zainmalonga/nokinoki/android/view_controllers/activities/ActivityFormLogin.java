/*
 * Shows a phone-and-PIN login form, or goes straight to the profile screen when the session
 * already reports a logged-in user. Submitting validates both fields, shows a non-cancelable
 * progress dialog and hands the credentials to ServiceCaller. The outcome comes back later as a
 * broadcast on the login action, which the receiver registered in onCreate and unregistered in
 * onDestroy catches. A success code opens the profile screen and closes this one, and any other
 * code shows the returned message as a toast. A link and a menu item lead to registration, and
 * another link leads to the PIN change screen.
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
import android.widget.LinearLayout;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DataValidationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class ActivityFormLogin extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = ActivityFormLogin.class.getName();
    public static final String ARG_PHONE = "phone";
    public static final String ARG_PASSWORD = "password";

    /**
     * These views are bound only on the not-logged-in branch of onCreate, so they stay null when
     * the activity redirects straight to the profile.
     */
    TextInputLayout textInputLayoutPhone, textInputLayoutPin;
    EditText editTextPhone, editTextPin;
    LinearLayout linearLayoutChangePin, linearLayoutRegister;
    Button buttonSend;
    ProgressDialog progressDialog;

    /**
     * Handles the login result broadcast, reading "result_code" and "result_message" from its
     * extras; a broadcast with no extras is ignored apart from dismissing the dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is dismissed first, whatever the result, so it never stays on screen
            // after a reply.
            if(progressDialog.isShowing()) progressDialog.dismiss();
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");
                // Only the API success code counts as a login; every other code is treated as a
                // failure.
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    /*
                     * login succeeded, go to profile activity
                     */
                    Intent profileIntent = new Intent(ActivityFormLogin.this, ActivitySimpleProfile.class);
                    startActivity(profileIntent);
                    // Finishing removes the login form from the back stack, so pressing back on
                    // the profile does not return here.
                    finish();
                } else {
                    // With no message, a failed login gives no feedback beyond the dialog closing.
                    if (null != resultMessage) ToastHelper.showToast(
                            ActivityFormLogin.this,
                            resultMessage
                    );
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_login);

        /*
         * tool bar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Connexion");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
        }

        // The dialog is built before the receiver is registered below, so the receiver always
        // finds a non-null dialog to dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Registration happens before the logged-in check, so it also runs on the redirect path;
        // onDestroy unregisters it in both cases.
        if(receiver != null)
            registerReceiver(receiver, new IntentFilter(
                    AppNetworkService.BROADCAST_INTENT_LOGIN
            ));

        /*
         * if this page is accessed after login, redirect to profile activity
         */
        if(AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            // An existing session skips the form entirely, and finish keeps this screen out of the
            // back stack.
            Intent profileIntent = new Intent(this, ActivitySimpleProfile.class);
            startActivity(profileIntent);
            finish();
        } else {
            textInputLayoutPhone = (TextInputLayout) findViewById(R.id.textInputLayoutPhone);
            textInputLayoutPin = (TextInputLayout) findViewById(R.id.textInputLayoutPin);
            editTextPhone = (EditText) findViewById(R.id.editTextPhone);
            editTextPin = (EditText) findViewById(R.id.editTextPin);
            linearLayoutChangePin = (LinearLayout) findViewById(R.id.linearLayoutChangePin);
            linearLayoutRegister = (LinearLayout) findViewById(R.id.linearLayoutRegister);
            // Both links and the send button route through this activity's onClick.
            linearLayoutChangePin.setOnClickListener(this);
            linearLayoutRegister.setOnClickListener(this);
            buttonSend = (Button) findViewById(R.id.buttonSend);
            buttonSend.setOnClickListener(this);


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate, since Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        if(receiver != null) unregisterReceiver(receiver);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop ends the activity whenever it leaves the screen, for example after
        // opening the register or PIN change screens, so returning from them does not bring this
        // instance back.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);

        for(int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final int id = item.getItemId();

            if(id == R.id.menu_action_register) {
                // Replaces the register item's icon with an Iconify person-add glyph, tinted white
                // and sized for the action bar.
                item.setIcon(new IconDrawable(this, IoniconsIcons.ion_person_add)
                        .colorRes(R.color.white).actionBarSize());
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        final int itemId = item.getItemId();
        // The register menu item leads to the same screen as the register link.
        if(itemId == R.id.menu_action_register) {
            Intent regIntent = new Intent(this, ActivityFormRegister.class);
            startActivity(regIntent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutChangePin:
                Intent passIntent = new Intent(this, ActivityFormPasswordChange.class);
                startActivity(passIntent);
                break;
            case R.id.linearLayoutRegister:
                Intent regIntent = new Intent(this, ActivityFormRegister.class);
                startActivity(regIntent);
                break;
            case R.id.buttonSend:
                submitForm();
                break;
        }
    }

    /**
     * Trims both inputs, so " 1234 " is sent as "1234"; on valid input it shows the dialog and
     * starts the call, and the result arrives later in the receiver.
     */
    public void submitForm() {
        final String phone = editTextPhone.getText().toString().trim();
        final String password = editTextPin.getText().toString().trim();
        if(isDataValid(phone, password)) {
            if(progressDialog != null) progressDialog.show();
            ServiceCaller.callServiceLogin(this, phone, password);
        }
    }

    /**
     * Runs every check without returning early, so the phone and PIN errors can show together; the
     * result is true only when both pass.
     */
    public boolean isDataValid(String phone, String password) {
        boolean result = true;

        if(!TextUtils.isEmpty(phone) && DataValidationHelper.isValidMobilePhoneNumber(phone)) {
            // Turning the error off clears any message left by an earlier failed attempt.
            textInputLayoutPhone.setErrorEnabled(false);
        } else {
            result = false;
            textInputLayoutPhone.setError(getString(R.string.validation_error_invalid_phone));
        }

        // The PIN must be exactly 4 characters after trimming, so "123" and "12345" both fail.
        if(!TextUtils.isEmpty(password) && (password.length() == 4)) {
            textInputLayoutPin.setErrorEnabled(false);
        } else {
            result = false;
            textInputLayoutPin.setError(getString(R.string.validation_error_invalid_pin));
        }

        return result;
    }
}
