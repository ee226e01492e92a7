/*
 * Shows a sent transfer from four intent extras: the amount and remaining balance as doubles, and
 * the recipient's name and phone as strings. It follows the received-transfer screen but uses its
 * own layout, title and recipient keys, and reads nothing from storage.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;

public class ActivityNotificationTransferSent extends AppCompatActivity {


    public static final String TAG = ActivityNotificationTransferSent.class.getName();
    /**
     * The amount and balance key strings are identical to those in
     * ActivityNotificationTransferReceived.
     */
    public static final String ARG_AMOUNT = "amount";
    public static final String ARG_BALANCE = "balance";
    public static final String ARG_TO_NAME = "to_name";
    public static final String ARG_TO_PHONE = "to_phone";

    TextView textViewAmount;
    TextView textViewBalance;
    TextView textViewName;
    TextView textViewPhone;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_transfer_sent);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Tranfert");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each amount defaults to 0 when its extra is absent and is displayed through
        // format_double.
        double amount = getIntent().getDoubleExtra(ARG_AMOUNT, 0);
        double balance = getIntent().getDoubleExtra(ARG_BALANCE, 0);
        String toName = getIntent().getStringExtra(ARG_TO_NAME);
        String toPhone = getIntent().getStringExtra(ARG_TO_PHONE);

         textViewAmount = (TextView) findViewById(R.id.textViewAmount);
         textViewBalance = (TextView) findViewById(R.id.textViewBalance);
         textViewName = (TextView) findViewById(R.id.textViewName);
         textViewPhone = (TextView) findViewById(R.id.textViewPhone);

        textViewAmount.setText(String.format(getString(R.string.format_double), amount));
        textViewBalance.setText(String.format(getString(R.string.format_double), balance));
        // The recipient name is upper-cased before display. The phone is passed through
        // format_phone.
        textViewName.setText(toName.toUpperCase());
        textViewPhone.setText(String.format(getString(R.string.format_phone), toPhone));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
