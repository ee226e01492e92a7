/*
 * Shows a received transfer built from four intent extras: the amount and resulting balance as
 * doubles, and the sender's name and phone as strings. Nothing is stored or fetched. The screen
 * only renders these values and closes on the up arrow.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;

public class ActivityNotificationTransferReceived extends AppCompatActivity {

    public static final String TAG = ActivityNotificationTransferReceived.class.getName();


    /**
     * amount and balance use the same key strings as ActivityNotificationTransferSent; only the
     * sender keys differ.
     */
    public static final String ARG_AMOUNT = "amount";
    public static final String ARG_BALANCE = "balance";
    public static final String ARG_FROM_NAME = "from_name";
    public static final String ARG_FROM_PHONE = "from_phone";

    TextView textViewAmount;
    TextView textViewBalance;
    TextView textViewName;
    TextView textViewPhone;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_transfer_received);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Recharge");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A missing numeric extra defaults to 0 and still goes through format_double, so an absent
        // amount reads as a formatted zero.
        double amount = getIntent().getDoubleExtra(ARG_AMOUNT, 0);
        double balance = getIntent().getDoubleExtra(ARG_BALANCE, 0);
        String fromName = getIntent().getStringExtra(ARG_FROM_NAME);
        String fromPhone = getIntent().getStringExtra(ARG_FROM_PHONE);

         textViewAmount = (TextView) findViewById(R.id.textViewAmount);
         textViewBalance = (TextView) findViewById(R.id.textViewBalance);
         textViewName = (TextView) findViewById(R.id.textViewName);
         textViewPhone = (TextView) findViewById(R.id.textViewPhone);

        textViewAmount.setText(String.format(getString(R.string.format_double), amount));
        textViewBalance.setText(String.format(getString(R.string.format_double), balance));
        // The sender name is shown as given, while the phone is wrapped by the format_phone
        // string.
        textViewName.setText(fromName);
        textViewPhone.setText(String.format(getString(R.string.format_phone), fromPhone));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes the activity rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
