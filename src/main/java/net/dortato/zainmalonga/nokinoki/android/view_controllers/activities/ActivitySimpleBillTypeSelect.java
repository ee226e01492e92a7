/*
 * Lists four bill providers and starts the paid-bill list for the one tapped, passing a short type
 * key in the launch intent. Every row shares one click handler, which maps the row's id to its
 * key.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import net.dortato.zainmalonga.nokinoki.R;

/**
 * Lets the user pick a bill type (SNE, SNDE, CANAL+, EASY TV) and opens its paid-bill list.
 */
public class ActivitySimpleBillTypeSelect extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rows for the four bill types; onCreate gives each one this activity as its click listener.
     */
    LinearLayout linearLayoutSNE, linearLayoutSNDE, linearLayoutCanal, linearLayoutEasyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_bill_type_select);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Factures");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        linearLayoutSNE = (LinearLayout) findViewById(R.id.linearLayoutSNE);
        linearLayoutSNDE = (LinearLayout) findViewById(R.id.linearLayoutSNDE);
        linearLayoutCanal = (LinearLayout) findViewById(R.id.linearLayoutCanal);
        linearLayoutEasyTV = (LinearLayout) findViewById(R.id.linearLayoutEasyTV);

        linearLayoutSNE.setOnClickListener(this);
        linearLayoutSNDE.setOnClickListener(this);
        linearLayoutCanal.setOnClickListener(this);
        linearLayoutEasyTV.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Maps row ids to the value sent under "bill_type". Only four rows are registered, so
        // default stands for EASY TV. Any further row given this listener would also open EASY TV
        // bills unless it gets its own case.
        String billType;
        switch (v.getId()) {
            case R.id.linearLayoutSNE:
                billType = "sne";
                break;
            case R.id.linearLayoutSNDE:
                billType = "snde";
                break;
            case R.id.linearLayoutCanal:
                billType = "canal";
                break;
            default:
                billType = "easy_tv";
                break;
        }

        // A new list activity is started on each tap, and this screen stays open beneath it.
        Intent billsIntent = new Intent(this, ActivityListViewPaidBills.class);
        billsIntent.putExtra("bill_type", billType);
        startActivity(billsIntent);
    }
}
