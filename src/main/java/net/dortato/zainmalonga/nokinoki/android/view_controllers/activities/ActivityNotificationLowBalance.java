/*
 * Shows a balance passed in the launching intent, optionally with a message explaining a failed
 * purchase. A button opens the top-up form and closes this screen. Nothing is read from storage;
 * both values come from intent extras.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;

public class ActivityNotificationLowBalance extends AppCompatActivity {


    public static final String TAG = ActivityNotificationLowBalance.class.getName();
    /**
     * Read with getDoubleExtra and a default of 0, so a missing extra displays zero formatted by
     * format_double.
     */
    public static final String ARG_BALANCE = "balance";
    public static final String ARG_IS_PUCHASE_FAILED = "purchase_failed";

    TextView textViewBalanceText;
    TextView textViewBalance;
    Button buttonTopUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_low_balance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Solde");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        double balance = getIntent().getDoubleExtra(ARG_BALANCE, 0);
        boolean showBalanceMessage = getIntent().getBooleanExtra(ARG_IS_PUCHASE_FAILED, false);

        textViewBalance = (TextView) findViewById(R.id.textViewBalance);
        textViewBalance.setText(String.format(getString(R.string.format_double), balance));

        textViewBalanceText = (TextView) findViewById(R.id.textViewBalanceText);
        // Only a true flag swaps in message_explain_low_balance. When the flag is absent or false,
        // the text defined in the layout stays.
        if (showBalanceMessage) {
            textViewBalanceText.setText(getString(R.string.message_explain_low_balance));
        }

        buttonTopUp = (Button) findViewById(R.id.buttonTopUp);
        buttonTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling finish after startActivity means that going back from the top-up form
                // skips this notice.
                Intent i = new Intent(ActivityNotificationLowBalance.this, ActivityFormTopUp.class);
                startActivity(i);
                finish();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
