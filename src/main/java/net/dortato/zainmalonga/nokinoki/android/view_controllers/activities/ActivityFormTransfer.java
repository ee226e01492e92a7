/*
 * Shows a money-transfer form for a logged-in user, made of a phone number and an amount, and
 * sends it through ServiceCaller.callServiceTransfer. The result comes back as a broadcast on
 * AppNetworkService.BROADCAST_INTENT_TRANSFER, which dismisses the blocking progress dialog and
 * either closes the form or shows the server message. Users who are not logged in are sent to the
 * login form, and this activity finishes. The phone and amount are parsed and checked in
 * isDataValid, which leaves them in fields that submitForm then passes to the service call.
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

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DataValidationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class ActivityFormTransfer extends AppCompatActivity implements View.OnClickListener{
    public static final String TAG = ActivityFormTransfer.class.getName();
    TextInputLayout textInputLayoutPhone;
    EditText editTextPhone;
    TextInputLayout textInputLayoutAmount;
    EditText editTextAmount;
    Button buttonSend;
    ProgressDialog progressDialog;

    private String phone;
    /**
     * Written by isDataValid as a side effect of parsing, and read by submitForm only after
     * validation returns true.
     */
    private double amount;

    public static final String ARG_RECEIVER_PHONE = "receiver_phone";
    public static final String ARG_AMOUNT = "amount";

    /**
     * Handles the transfer result broadcast. The dialog is dismissed first so that the
     * non-cancelable spinner never stays up, whatever the outcome.
     */
    private BroadcastReceiver receiver  = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Bundle bundle = intent.getExtras();

            if (bundle !=null ) {

                // A bundle without result_code reads as 0, so the outcome then depends on how 0
                // compares with the success code.
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                // On success the form closes. On failure the user stays on the filled form, and a
                // toast appears only if the broadcast carried a message.
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    finish();
                }else {
                    if (resultMessage != null)
                        ToastHelper.showToast(ActivityFormTransfer.this, resultMessage);
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_transfer);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Transfert");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Registered here and unregistered in onDestroy, so a result that arrives while the form is
        // in the background still dismisses the dialog. The two calls must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
        if (receiver != null)
            registerAppReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_TRANSFER));


        // Without a session the view lookups below are skipped, so the widget fields stay null and
        // the form cannot be submitted.
        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()){
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        }else {
            textInputLayoutPhone = (TextInputLayout) findViewById(R.id.textInputLayoutPhone);
            editTextPhone = (EditText) findViewById(R.id.editTextPhone);
            textInputLayoutAmount = (TextInputLayout) findViewById(R.id.textInputLayoutAmount);
            editTextAmount = (EditText) findViewById(R.id.editTextAmount);
            buttonSend = (Button) findViewById(R.id.buttonSend);
            buttonSend.setOnClickListener(this);
        }
    }



    /**
     * On API 33 and above the receiver is registered as not exported, so broadcasts from other
     * apps are not delivered to it. Older versions use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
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
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the send button is wired to this listener, and other view ids are ignored.
            case R.id.buttonSend:
                submitForm();
                break;
        }
    }

    /**
     * Validation must run before the service call, because isDataValid is what parses the amount
     * into the field that is sent. The dialog is shown only when a request actually goes out.
     */
    public void submitForm(){
        phone = editTextPhone.getText().toString().trim();
        String amountStr = editTextAmount.getText().toString().trim();
        if (isDataValid(phone, amountStr)){
            progressDialog.show();
            ServiceCaller.callServiceTransfer(this, amount, phone);
        }
    }



    /**
     * Both fields are always checked, without stopping at the first failure, so both error
     * messages can show at once. A passing field has its error cleared.
     */
    public boolean isDataValid(String phoneNum, String amountStr){
        boolean validationResult = true;

        if (TextUtils.isEmpty(phoneNum) || !DataValidationHelper.isValidMobilePhoneNumber(phoneNum)){
            validationResult = false;
            textInputLayoutPhone.setError(getString(R.string.validation_error_invalid_phone));
        }else {
            textInputLayoutPhone.setErrorEnabled(false);
        }

        try{
            // Double.valueOf throws NumberFormatException for text such as "" or "12a", which the
            // catch below turns into the amount error.
            amount = Double.valueOf(amountStr);
            // With no app config loaded, any number that parses is accepted and no range check is
            // applied. With config, 500 passes only if the minimum is 500 or less and the maximum
            // is 500 or more.
            if (AppDelegate.getInstance().getAppConfig() != null){
                if (amount < AppDelegate.getInstance().getAppConfig().getMinTopupAmount() || amount > AppDelegate.getInstance().getAppConfig().getMaxTopupAmount()){
                    validationResult = false;
                    textInputLayoutAmount.setError(getString(R.string.validation_error_invalid_amount));
                }else {
                    textInputLayoutAmount.setErrorEnabled(false);
                }
            }
        }catch (Exception anyException){
            validationResult = false;
            textInputLayoutAmount.setError(getString(R.string.validation_error_invalid_amount));
        }

        return validationResult;
    }
}
