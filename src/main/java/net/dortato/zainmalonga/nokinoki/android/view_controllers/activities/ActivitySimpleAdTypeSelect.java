/*
 * Offers what to post; the company row is the only view given a click listener. It opens a
 * business category dialog, and the category chosen there starts the company posting form.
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentBusinessCategorySelect;

/**
 * Choice of what to post. A directory listing asks for its business category, then opens the
 * company form with it.
 */
public class ActivitySimpleAdTypeSelect extends AppCompatActivity
        implements DialogFragmentBusinessCategorySelect.onDialogFragmentInteractionListener {

    LinearLayout linearLayoutCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_ad_type_select);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Publier");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        linearLayoutCompany = (LinearLayout) findViewById(R.id.linearLayoutCompany);
        linearLayoutCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen category comes back through
                // onDialogFragmentCategorySelectButtonSendClick, which this activity implements as
                // the dialog's listener.
                DialogFragmentBusinessCategorySelect dialog = DialogFragmentBusinessCategorySelect.newInstance("feed_type_company");
                dialog.show(getSupportFragmentManager(), DialogFragmentBusinessCategorySelect.TAG_NAME);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes, returning to the screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogFragmentCategorySelectButtonSendClick(String category) {
        // This activity is not finished, so back from the company form returns here. The category
        // is passed on unchanged as the form's category code.
        Intent postIntent = new Intent(this, ActivityFormPostCompany.class);
        postIntent.putExtra(ActivityFormPostCompany.ARG_CATEGORY_CODE, category);
        startActivity(postIntent);
    }
}
