/*
 * Runs a two-step top-up: an amount fragment and a payment fragment in a non-swipeable pager,
 * connected to this activity through listener callbacks. The amount step stores the amount and
 * pushes it into the payment fragment. The payment step either launches a mobile-money helper with
 * that amount or, on next, calls submitForm, which shows a blocking progress dialog and sends
 * amount, method and reference through ServiceCaller. The reply arrives as a top-up broadcast:
 * success closes the screen, and failure shows the server message. Users who are not logged in are
 * sent to the login form instead.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentTopUpAmount;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentTopUpPayment;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.NonSwipeableViewPager;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.SmartFragmentStatePagerAdapter;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.MobileMoneyHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class ActivityFormTopUp extends AppCompatActivity implements
        FragmentTopUpAmount.FragmentTopUpAmountListener,
        FragmentTopUpPayment.FragmentTopUpPaymentListener {
    // Tag
    public static final String TAG = ActivityFormTopUp.class.getName();
    // Tag end
    // Params (static)
    public static final String ARG_AMOUNT = "amount";
    public static final String ARG_PAYMENT_METHOD = "payment_method";
    public static final String ARG_MOMO_REF = "momo_ref";
    // Params (static) end
    // Params (dynamic)
    private double amount;
    private String paymentMethod;
    private String momoRef;
    // Params (dynamic) end
    // View Pager Adapter
    ViewPagerFragmentAdapter adapter;
    // View Pager Adapter end
    // UI
    ProgressDialog progressDialog;
    FragmentTopUpAmount fragmentTopUpAmount;
    FragmentTopUpPayment fragmentTopUpPayment;
    NonSwipeableViewPager pager;
    // UI end
    // Broadcast Receiver
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles the top-up broadcast that answers submitForm, and closes the progress dialog
        // whatever the outcome.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");
                // On success the screen simply finishes. On failure it stays open with the entered
                // values, so the user can retry; a failure without a message shows nothing.
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    finish();
                } else {
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivityFormTopUp.this, resultMessage);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the content view and fragments are set up, under the same ARG_AMOUNT key
        // that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getDouble(ARG_AMOUNT);
        }
        setContentView(R.layout.activity_form_top_up);
        // Set Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Recharge");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Set Toolbar end
        // Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        // Progress Dialog end

        if (receiver != null) {
            // Registered before the login check, so onDestroy's unregister has a matching
            // registration even when the activity finishes at once.
            registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_TOP_UP));
        }

        // A user who is not logged in is sent to login and this screen ends, so the pager is never
        // built.
        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        } else {
            // Fragments re-created by the FragmentManager during super.onCreate reach
            // onAttachFragment first; these null checks reuse them instead of making new ones.
            if (fragmentTopUpAmount == null) fragmentTopUpAmount = new FragmentTopUpAmount();
            if (fragmentTopUpPayment == null) fragmentTopUpPayment = new FragmentTopUpPayment();
            pager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
            // Above the two pages, so neither page is destroyed while moving between them.
            pager.setOffscreenPageLimit(3);
            adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps the fields pointing at the live fragment instances, including re-created ones, so
        // the callbacks below act on the fragments actually shown.
        if (fragment instanceof FragmentTopUpAmount) {
            fragmentTopUpAmount = (FragmentTopUpAmount) fragment;
        } else if (fragment instanceof FragmentTopUpPayment) {
            fragmentTopUpPayment = (FragmentTopUpPayment) fragment;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble(ARG_AMOUNT, amount);
    }

    // Manage Toolbar Menu Item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    // Manage Toolbar Menu Item end

//    Handle on Item Selected Listener from Fragment
    @Override
    public void onFragmentTopUpAmountButtonNextClick(double amount) {
        // The amount is stored, then the page is switched, then the amount is pushed to the
        // payment fragment so that it displays the current value; the null check skips the push if
        // that fragment is missing.
        this.amount = amount;
//        Next Fragment
        pager.setCurrentItem(1);
        if (fragmentTopUpPayment != null) fragmentTopUpPayment.setAmount(this.amount);
    }

    @Override
    public void onFragmentTopUpPaymentButtonBackClick() {
//        Previous Fragment
        pager.setCurrentItem(0);
        // Returning to the amount step replaces the title with the string resource, rather than
        // the literal set in onCreate.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.toolbar_title_top_up);
    }

    @Override
    public void onFragmentTopUpPaymentMTNClick() {
        // The int cast drops any fraction, so 1500.75 is passed to the helper as 1500, while
        // submitForm still sends the full double.
        MobileMoneyHelper.doMTNMoMo(this, (int) this.amount);
    }

    @Override
    public void onFragmentTopUpPaymentAIRTELClick() {
        MobileMoneyHelper.doAIRTELMoMo(this, (int) this.amount);
    }

    @Override
    public void onFragmentTopUpPaymentButtonNextClick(String paymentMethod, String momoRef) {
        // Stored just before submitForm, which reads these fields together with the saved amount.
        this.paymentMethod = paymentMethod;
        this.momoRef = momoRef;
        submitForm();
    }
//    Handle on Item Selected Listener from Fragment end

    //    Submit Form
    public void submitForm() {
        // The dialog cannot be cancelled, so it blocks the screen until the receiver gets the
        // top-up broadcast.
        progressDialog.show();
        ServiceCaller.callServiceTopUp(
                this,
                this.amount,
                this.paymentMethod,
                this.momoRef
                );
    }
    //    Submit Form end

    // Inner class for View Pager Adapter
    private class ViewPagerFragmentAdapter extends SmartFragmentStatePagerAdapter {
        /**
         * Two pages: 0 is the amount and 1 is the payment, matching the setCurrentItem calls in
         * the callbacks.
         */
        private int NUM_ITEMS = 2;

        public ViewPagerFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0..1 would give null; getCount keeps the pager within range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ActivityFormTopUp.this.fragmentTopUpAmount;
                    break;
                case 1:
                    fragment = ActivityFormTopUp.this.fragmentTopUpPayment;
                    break;
            }

            return fragment;
        }
    }
    // Inner class for View Pager Adapter end
}
