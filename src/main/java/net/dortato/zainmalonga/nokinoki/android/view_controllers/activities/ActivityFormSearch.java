/*
 * Shows a search box. Its search action trims the typed text and opens
 * ActivityListViewSearchResults with it under the "keyword" extra, and a reset icon clears the
 * box. Both tap targets share one click handler that branches on the view id.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;

public class ActivityFormSearch extends AppCompatActivity implements View.OnClickListener {
//    Tags
    public static final String TAG = ActivityFormSearch.class.getName();
//    Tags end
//    Params (static)
    public static final String ARG_PHONE = "phone";
    public static final String ARG_PASSWORD = "password";
//    Params (static) end
//    UI
    EditText editTextSearField;
    TextView iconTexViewReset;
    TextView textViewSearch;
//    UI end
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_search);

//        Set Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Recherche");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
//        Set Toolbar end

//        UI
        editTextSearField = (EditText) findViewById(R.id.editTextSearField);
        iconTexViewReset = (TextView) findViewById(R.id.iconTexViewReset);
        textViewSearch = (TextView) findViewById(R.id.textViewSearch);
        // Both views use this activity as their listener, so onClick must branch on the view id.
        textViewSearch.setOnClickListener(this);
        iconTexViewReset.setOnClickListener(this);
//        UI end
    }


//    Manage Toolbar Menu Item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up arrow simply closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
//    Manage Toolbar Menu Item end
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.textViewSearch:
                // The text is trimmed before the check and before it is passed on. For example, "
                // riz  " is sent as "riz", while text made only of spaces trims to empty and shows
                // the toast instead of opening results.
                String keyword = editTextSearField.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    intent = new Intent(this, ActivityListViewSearchResults.class);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                } else {
                    ToastHelper.showToast(this, "Entrez un mot cl\u00e9 pour la recherche");
                }
                break;
            case R.id.iconTexViewReset:
                // Reset only clears the field; it starts no search and does not close the screen.
                editTextSearField.setText("");
                break;
        }
    }
}
