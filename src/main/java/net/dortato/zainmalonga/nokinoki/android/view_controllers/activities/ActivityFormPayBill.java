/*
 * Android screen that collects and submits one bill payment: a utility bill for "sne" or "snde",
 * or a cable subscription for "canal" or "easy_tv", picked by the "bill_type" intent extra.
 * onCreate shows the matching section, fills it from a stored paid bill when a bill code is
 * passed, and keeps the total label current through calculateFee as the amount, quantity or plan
 * changes. Pressing send either opens registration and sets a flag that onResume later acts on, or
 * calls submitForm, which validates through isDataValid, shows a blocking dialog and starts the
 * matching ServiceCaller request. The two receivers, registered in onCreate and unregistered in
 * onDestroy, handle the outcome by reading the field values submitForm captured, saving or
 * updating the local record and finishing the screen.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Date;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.CablePlan;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidCableBill;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidUtilityBill;

public class ActivityFormPayBill extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ActivityFormPayBill.class.getName();

    public static final String ARG_BILL_COMPANY = "bill_company";
    /**
     * Key of the optional extra naming a stored paid bill to prefill from: a utility bill number
     * for sne/snde or a cable card number for canal/easy_tv, matching the key each receiver stores
     * records under.
     */
    public static final String ARG_BILL_CODE = "bill_code";
    public static final String ARG_BILL_AMOUNT = "bill_amount";
    public static final String ARG_BILL_AGENCY = "bill_agency";
    public static final String ARG_BILL_NUMBER = "bill_number";
    public static final String ARG_BILL_NUMBER_CLIENT = "bill_number_client";
    public static final String ARG_BILL_NUMBER_MOMO = "bill_number_momo";
    public static final String ARG_BILL_ADDRESS = "bill_address";
    public static final String ARG_SUBSCRIBER_NAME = "subscriber_name";

    public static final String ARG_PLAN_CODE = "plan_code";
    public static final String ARG_CABLE_QTY = "cable_qty";
    public static final String ARG_CARD_NUMBER = "card_number";

    TextInputLayout textInputLayoutBillAddress;
    TextInputLayout textInputLayoutBillAmount;
    TextInputLayout textInputLayoutBillNumber;
    TextInputLayout textInputLayoutBillNumberClient;
    TextInputLayout textInputLayoutBillNumberMoMo;
    TextInputLayout textInputLayoutBillAgency;
    TextInputLayout textInputLayoutSubscriberName;
    TextInputLayout textInputLayoutCablePlan;
    TextInputLayout textInputLayoutCardNumber;
    TextInputLayout textInputLayoutCableQty;

    LinearLayout linearLayoutBills;
    LinearLayout linearLayoutCable;

    TextView textViewTitle;
    TextView textViewAmount;

    EditText editTextSubscriberName;
    EditText editTextBillAddress;
    EditText editTextBillNumber;
    EditText editTextBillNumberClient;
    EditText editTextBillNumberMoMo;
    EditText editTextBillAgency;
    EditText editTextBillAmount;
    EditText editTextCardNumber;
    EditText editTextCableQty;

    MaterialSpinner spinnerCablePlan;

    /**
     * Source of the sne and snde service fees and the tax rate used by calculateFee; read once in
     * onCreate.
     */
    AppConfig appConfig;

    Button buttonSend;

    ProgressDialog progressDialog;

    // set when the user was sent to registration; the form is submitted on return if logged in
    boolean neededRegistration;

    /**
     * Snapshot of the form taken by submitForm; the receivers read these values later to build the
     * stored record, so they reflect the last submission, not what is on screen now.
     */
    String name;
    String address;
    private String billCompany;
    private String billCode;
    String billNber;
    String billNberClient;
    String billNberMoMo;
    String billAgency;
    String cardNber;

    /**
     * Written both by the amount watcher on every keystroke and by isDataValid on submit, and
     * reset to 0 when the text does not parse; calculateFee taxes it for every company.
     */
    double billAmount;

    /**
     * Null until a spinner item is picked or a stored cable bill is restored; cablePlanList is
     * loaded only for canal or easy_tv, so both stay null for utility bills.
     */
    CablePlan cablePlan;
    List<CablePlan> cablePlanList;
    /**
     * Set by the quantity watcher and again by isDataValid; 0 after unparsable input, which makes
     * the cable total 0.
     */
    int cableQty;

    /**
     * Handles the utility payment result. The dialog is dismissed first in every case. With a
     * success code it stores a PaidUtilityBill from the captured fields and closes the screen;
     * otherwise it shows the returned message, if any. If "result_code" is absent, getInt returns
     * 0 and the comparison with the success code decides the branch.
     */
    private BroadcastReceiver receiverUtilityBill = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int errorCode = extras.getInt("result_code");
                String resultMessage = extras.getString("result_message");
                if (errorCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    PaidUtilityBill bill = new PaidUtilityBill();
                    bill.setSubscriberName(name);
                    bill.setBillAddress(address);
                    bill.setBillNumber(billNber);
                    bill.setBillNumberClient(billNberClient);
                    bill.setBillNumberMoMo(billNberMoMo);
                    bill.setBillCompany(billCompany);
                    bill.setBillAgency(billAgency);
                    bill.setLastAmount(billAmount);
                    bill.setLastDate(new Date());
                    // Records are keyed by bill number: paying the same number again overwrites
                    // the saved record, including its last amount and date, instead of adding a
                    // second one.
                    PaidUtilityBill paidUtilityBill = AppDelegate.getInstance().getPaidUtilityBillEM().findItem(bill.getBillNumber());
                    if (paidUtilityBill != null) {
                        AppDelegate.getInstance().getPaidUtilityBillEM().updateItem(bill);
                    } else {
                        AppDelegate.getInstance().getPaidUtilityBillEM().addItem(bill);
                    }
                    ActivityFormPayBill.this.finish();
                } else if (resultMessage != null) {
                    ToastHelper.showToast(ActivityFormPayBill.this, resultMessage);
                }
            }

        }
    };

    /**
     * Handles the cable payment result the same way as the utility receiver, but stores a
     * PaidCableBill keyed by card number, so repeat payments for one card update a single record.
     */
    private BroadcastReceiver receiverCableBill = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int errorCode = extras.getInt("result_code");
                String resultMessage = extras.getString("result_message");
                if (errorCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    PaidCableBill bill = new PaidCableBill();
                    bill.setSubscriberName(name);
                    bill.setBillAddress(address);
                    bill.setCableCompany(billCompany);
                    bill.setCardNumber(cardNber);
                    // cablePlan is non-null here because isDataValid refuses a null plan before
                    // the cable request is sent, and the non-cancelable dialog keeps the form from
                    // being changed while the request is pending.
                    bill.setPlanCode(cablePlan.getCode());
                    bill.setLastQty(cableQty);
                    bill.setLastDate(new Date());

                    PaidCableBill paidCableBill = AppDelegate.getInstance().getPaidCableBillEM().findItem(bill.getCardNumber());
                    if (paidCableBill != null) {
                        AppDelegate.getInstance().getPaidCableBillEM().updateItem(bill);
                    } else {
                        AppDelegate.getInstance().getPaidCableBillEM().addItem(bill);
                    }
                    ActivityFormPayBill.this.finish();
                } else if (resultMessage != null) {
                    ToastHelper.showToast(ActivityFormPayBill.this, resultMessage);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_pay_bill);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Paiement Facture");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Not cancelable, so the user cannot edit fields or press send again until a receiver
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Both receivers stay registered for the whole life of the activity, so a result that
        // arrives while the screen is in the background is still handled.
        if (receiverUtilityBill != null) {
            registerReceiver(receiverUtilityBill, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PAY_UTILITY_BILL));
        }
        if (receiverCableBill != null) {
            registerReceiver(receiverCableBill, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PAY_CABLE_BILL));
        }

        // Reset on every creation so onResume does not submit before the user has pressed send.
        neededRegistration = false;

        appConfig = AppDelegate.getInstance().getAppConfig();

        // Must be non-null: calculateFee switches on this string, and a switch on a null String
        // throws NullPointerException. It is compared without case here but with case in
        // calculateFee.
        billCompany = getIntent().getStringExtra("bill_type");
        billCode = getIntent().getStringExtra(ARG_BILL_CODE);
        cableQty = 0;

        textInputLayoutCableQty = (TextInputLayout) findViewById(R.id.textInputLayoutCableQty);
        textInputLayoutCablePlan = (TextInputLayout) findViewById(R.id.textInputLayoutCablePlan);
        textInputLayoutCardNumber = (TextInputLayout) findViewById(R.id.textInputLayoutCardNumber);
        textInputLayoutBillAgency = (TextInputLayout) findViewById(R.id.textInputLayoutBillAgency);
        textInputLayoutBillAmount = (TextInputLayout) findViewById(R.id.textInputLayoutBillAmount);
        textInputLayoutBillNumber = (TextInputLayout) findViewById(R.id.textInputLayoutBillNumber);
        textInputLayoutBillNumberClient = (TextInputLayout) findViewById(R.id.textInputLayoutBillNumberClient);
        textInputLayoutBillNumberMoMo = (TextInputLayout) findViewById(R.id.textInputLayoutBillNumberMoMo);
        textInputLayoutBillAddress = (TextInputLayout) findViewById(R.id.textInputLayoutBillAddress);
        textInputLayoutSubscriberName = (TextInputLayout) findViewById(R.id.textInputLayoutSubscriberName);
        linearLayoutCable = (LinearLayout) findViewById(R.id.linearLayoutCable);
        linearLayoutBills = (LinearLayout) findViewById(R.id.linearLayoutBills);

        textViewAmount = (TextView) findViewById(R.id.textViewAmount);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        editTextCableQty = (EditText) findViewById(R.id.editTextCableQty);
        editTextCardNumber = (EditText) findViewById(R.id.editTextCardNumber);
        editTextBillAgency = (EditText) findViewById(R.id.editTextBillAgency);
        editTextBillAmount = (EditText) findViewById(R.id.editTextBillAmount);
        editTextBillNumber = (EditText) findViewById(R.id.editTextBillNumber);
        editTextBillNumberClient = (EditText) findViewById(R.id.editTextBillNumberClient);
        editTextBillNumberMoMo = (EditText) findViewById(R.id.editTextBillNumberMoMo);
        editTextBillAddress = (EditText) findViewById(R.id.editTextBillAddress);
        editTextSubscriberName = (EditText) findViewById(R.id.editTextSubscriberName);

        // Recomputes the total while the quantity is typed. Negative numbers are flagged but kept;
        // empty or non-numeric text sets the quantity to 0 and flags it. Zero, or values above 12,
        // pass here and are only rejected by isDataValid on submit.
        editTextCableQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    cableQty = Integer.valueOf(charSequence.toString());
                    if (cableQty < 0) {
                        textInputLayoutCableQty.setError(getString(R.string.validation_error_invalid));
                    } else {
                        textInputLayoutCableQty.setErrorEnabled(false);
                    }
                } catch (Exception ex) {
                    cableQty = 0;
                    textInputLayoutCableQty.setError(getString(R.string.validation_error_invalid));
                }
                calculateFee();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        editTextBillAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Amounts under 1000 are flagged but kept, so typing "950" still shows a total
                    // built from 950; empty or non-numeric text sets the amount to 0.
                    billAmount = Double.valueOf(charSequence.toString());
                    if (billAmount < 1000) {
                        textInputLayoutBillAmount.setError(getString(R.string.validation_error_invalid_amount));
                    } else {
                        textInputLayoutBillAmount.setErrorEnabled(false);
                    }
                } catch (Exception ex) {
                    billAmount = 0;
                    textInputLayoutBillAmount.setError(getString(R.string.validation_error_invalid_amount));
                }
                calculateFee();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        buttonSend = (Button) findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);

        // Only the section for the chosen company is made visible, and the agency field appears
        // only for snde. Any other company value shows neither section.
        if ("sne".equalsIgnoreCase(billCompany) || "snde".equalsIgnoreCase(billCompany)) {
            linearLayoutBills.setVisibility(View.VISIBLE);
            if ("snde".equalsIgnoreCase(billCompany)) {
                textInputLayoutBillAgency.setVisibility(View.VISIBLE);
            }
            textViewTitle.setText(PaidUtilityBill.getBillCompanyName(billCompany));
        } else if ("canal".equalsIgnoreCase(billCompany) || "easy_tv".equalsIgnoreCase(billCompany)) {
            linearLayoutCable.setVisibility(View.VISIBLE);
            textViewTitle.setText(PaidCableBill.getCableCompanyName(billCompany));

            if ("canal".equalsIgnoreCase(billCompany)) {
                // The spinner lists only the plans of the chosen cable company, so a position
                // index always refers to this list.
                cablePlanList = AppDelegate.getInstance().getCablePlanEM().getAllCanalItems();
            } else {
                cablePlanList = AppDelegate.getInstance().getCablePlanEM().getAllEasyTVItems();
            }
            ArrayAdapter<CablePlan> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cablePlanList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCablePlan = (MaterialSpinner) findViewById(R.id.spinnerCablePlan);
            spinnerCablePlan.setAdapter(dataAdapter);

            spinnerCablePlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // A negative position clears the plan, so calculateFee drops the plan part of
                    // the total and isDataValid rejects the form.
                    if (pos > -1) {
                        cablePlan = cablePlanList.get(pos);
                    } else {
                        cablePlan = null;
                    }
                    calculateFee();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // Prefills from a stored record. A record must exist for this code, because the result of
        // findItem is used without a null check. Setting the amount and quantity text fires their
        // watchers, which updates billAmount, cableQty and the total.
        if (billCode != null) {
            if ("sne".equalsIgnoreCase(billCompany) || "snde".equalsIgnoreCase(billCompany)) {
                PaidUtilityBill bill = AppDelegate.getInstance().getPaidUtilityBillEM().findItem(billCode);
                editTextBillAgency.setText(bill.getBillAgency());
                // The amount is cast to int before display, so a stored 1500.75 shows as "1500"
                // and is then taxed and submitted as 1500.
                editTextBillAmount.setText(String.valueOf((int) bill.getLastAmount()));
                editTextBillNumber.setText(bill.getBillNumber());
                editTextBillNumberClient.setText(bill.getBillNumberClient());
                editTextBillNumberMoMo.setText(bill.getBillNumberMoMo());
                editTextBillAddress.setText(bill.getBillAddress());
                editTextSubscriberName.setText(bill.getSubscriberName());
            } else if ("canal".equalsIgnoreCase(billCompany) || "easy_tv".equalsIgnoreCase(billCompany)) {
                PaidCableBill paidCableBill = AppDelegate.getInstance().getPaidCableBillEM().findItem(billCode);
                cablePlan = AppDelegate.getInstance().getCablePlanEM().findItem(paidCableBill.getPlanCode());
                // The stored plan code is looked up again and its position in the current company
                // list is selected in the spinner.
                spinnerCablePlan.setSelection(HelperFunctions.getItemPositionInList(cablePlan, cablePlanList));
                editTextCableQty.setText(String.format(getString(R.string.format_number), paidCableBill.getLastQty()));
                editTextCardNumber.setText(paidCableBill.getCardNumber());
                editTextBillAddress.setText(paidCableBill.getBillAddress());
                editTextSubscriberName.setText(paidCableBill.getSubscriberName());
            }
        }
        // Shows an initial total, which is 0 when nothing has been filled in, or the prefilled
        // amounts otherwise.
        calculateFee();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before checking, so the resubmit happens at most once per send
        // press; if the user came back still logged out, nothing is sent until send is pressed
        // again.
        if (neededRegistration) {
            neededRegistration = false;
            if (AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
                submitForm();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, so each receiver is unregistered exactly once when
        // the activity is destroyed.
        if (receiverUtilityBill != null) {
            unregisterReceiver(receiverUtilityBill);
        }
        if (receiverCableBill != null) {
            unregisterReceiver(receiverCableBill);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen without submitting.
            case android.R.id.home: //back button
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSend:
                // When logged out, registration opens with the "from_pay_bill" extra and the flag
                // is set so the form is submitted automatically in onResume if login succeeded.
                if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
                    Intent intentRegister = new Intent(this, ActivityFormRegister.class);
                    intentRegister.putExtra("from_pay_bill", true);
                    ActivityFormPayBill.this.startActivity(intentRegister);
                    neededRegistration = true;
                } else {
                    submitForm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads every field whatever the company, so fields of the hidden section are captured too but
     * not used by the request. The screen is not closed here; it waits for a receiver. isDataValid
     * must run before the service call because it sets billAmount and cableQty from the text.
     */
    public void submitForm() {
        name = editTextSubscriberName.getText().toString().trim();
        address = editTextBillAddress.getText().toString().trim();
        billNber = editTextBillNumber.getText().toString().trim();
        billNberClient = editTextBillNumberClient.getText().toString().trim();
        billNberMoMo = editTextBillNumberMoMo.getText().toString().trim();
        String billAmntstr = editTextBillAmount.getText().toString().trim();
        billAgency = editTextBillAgency.getText().toString().trim();
        cardNber = editTextCardNumber.getText().toString().trim();
        String cableQtyStr = editTextCableQty.getText().toString().trim();

        boolean dataValid = isDataValid(name, address, billNber, billNberClient, billNberMoMo, billAmntstr, billAgency, cardNber, cableQtyStr);

        if (dataValid) {
            if (progressDialog != null) {
                progressDialog.show();
            }

            // An unknown company passes validation but matches neither branch, so the dialog is
            // shown and no request is started.
            if ("sne".equalsIgnoreCase(billCompany) || "snde".equalsIgnoreCase(billCompany)) {
                ServiceCaller.callServicePayBill(this, billCompany, name, address, billNber, billNberClient, billNberMoMo, billAmount, billAgency);
            } else if ("canal".equalsIgnoreCase(billCompany) || "easy_tv".equalsIgnoreCase(billCompany)) {
                ServiceCaller.callServicePayCable(this, billCompany, name, address, cardNber, cablePlan.getCode(), cableQty);
            }
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so all invalid fields show their
     * errors at once, and clears the error on each field that passes. The name and address
     * parameters are not checked. For a company outside the four known values it returns true.
     */
    public boolean isDataValid(String name, String address, String billNumber, String billNumberClient, String billNumberMoMo, String billAmountStr, String billAgency, String cardNumber, String cableQtyStr) {
        boolean formFIlledSuccessfully = true;

        if ("sne".equalsIgnoreCase(billCompany) || "snde".equalsIgnoreCase(billCompany)) {
            if (TextUtils.isEmpty(billNumber)) {
                formFIlledSuccessfully = false;
                textInputLayoutBillNumber.setError(getString(R.string.validation_error_invalid));
            } else {
                textInputLayoutBillNumber.setErrorEnabled(false);
            }
            if (TextUtils.isEmpty(billNumberClient)) {
                formFIlledSuccessfully = false;
                textInputLayoutBillNumberClient.setError(getString(R.string.validation_error_invalid));
            } else {
                textInputLayoutBillNumberClient.setErrorEnabled(false);
            }
            try {
                // Same parsing as the amount watcher; billAmount stays at its previous value when
                // parsing fails here, but the form is still rejected.
                billAmount = Double.valueOf(billAmountStr);
                if (billAmount < 1000) {
                    formFIlledSuccessfully = false;
                    textInputLayoutBillAmount.setError(getString(R.string.validation_error_invalid_amount));
                } else {
                    textInputLayoutBillAmount.setErrorEnabled(false);
                }
            } catch (Exception ex) {
                formFIlledSuccessfully = false;
                textInputLayoutBillAmount.setError(getString(R.string.validation_error_invalid_amount));
            }
            // The mobile money number is required only for sne, and the agency only for snde,
            // matching the agency field being shown only for snde.
            if ("sne".equalsIgnoreCase(billCompany)) {
                if (TextUtils.isEmpty(billNumberMoMo)) {
                    formFIlledSuccessfully = false;
                    textInputLayoutBillNumberMoMo.setError(getString(R.string.validation_error_invalid));
                } else {
                    textInputLayoutBillNumberMoMo.setErrorEnabled(false);
                }
            }
            if ("snde".equalsIgnoreCase(billCompany)) {
                if (TextUtils.isEmpty(billAgency)) {
                    formFIlledSuccessfully = false;
                    textInputLayoutBillAgency.setError(getString(R.string.validation_error_invalid));
                } else {
                    textInputLayoutBillAgency.setErrorEnabled(false);
                }
            }
        }
        if ("canal".equalsIgnoreCase(billCompany) || "easy_tv".equalsIgnoreCase(billCompany)) {
            if (TextUtils.isEmpty(cardNumber)) {
                formFIlledSuccessfully = false;
                textInputLayoutCardNumber.setError(getString(R.string.validation_error_invalid));
            } else {
                textInputLayoutCardNumber.setErrorEnabled(false);
            }
            if (cablePlan == null) {
                formFIlledSuccessfully = false;
                textInputLayoutCablePlan.setError(getString(R.string.validation_error_invalid));
            } else {
                textInputLayoutCablePlan.setErrorEnabled(false);
            }
            try {
                cableQty = Integer.valueOf(cableQtyStr);
                // Accepts 1 to 12 inclusive: "12" passes, while "0" or "13" are rejected even
                // though the quantity watcher allowed them.
                if (cableQty < 1 || cableQty > 12) {
                    formFIlledSuccessfully = false;
                    textInputLayoutCableQty.setError(getString(R.string.validation_error_invalid));
                } else {
                    textInputLayoutCableQty.setErrorEnabled(false);
                }
            } catch (Exception ex) {
                formFIlledSuccessfully = false;
                textInputLayoutCableQty.setError(getString(R.string.validation_error_invalid));
            }
        }
        return formFIlledSuccessfully;
    }

    /**
     * Builds the displayed total. Utility bills add the company service fee to the amount only
     * when the amount is positive; cable bills multiply plan price plus plan fee by the quantity.
     * Example for sne: amount 5000, fee 200, tax rate 0.01 gives 5000 + 200 + 50 = 5250. For canal
     * with price 3000, fee 100 and quantity 2 the base is 6200.
     */
    private void calculateFee() {
        double totalAmount = 0;
        // Matching here is case sensitive, so "SNE" falls to the default case, and the total is
        // only the tax term even though the bills section was shown.
        switch (billCompany) {
            case "sne":
                if (billAmount > 0) {
                    totalAmount = billAmount + appConfig.getSneServiceFee();
                }
                break;
            case "snde":
                if (billAmount > 0) {
                    totalAmount = billAmount + appConfig.getSndeServiceFee();
                }
                break;
            case "canal":
                if (cablePlan != null) {
                    totalAmount = (cablePlan.getPrice() + cablePlan.getServiceFee()) * cableQty;
                }
                break;
            case "easy_tv":
                if (cablePlan != null) {
                    totalAmount = (cablePlan.getPrice() + cablePlan.getServiceFee()) * cableQty;
                }
                break;
            default:
                break;
        }

        //calculating tax fee
        totalAmount += (billAmount * appConfig.getTaxtRate());

        // Shows the total with the app's double format resource; the figure is recalculated on
        // every change and never stored.
        textViewAmount.setText(String.format(getString(R.string.format_double), totalAmount));
    }
}
