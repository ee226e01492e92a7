/*
 * Lists the stored transactions in a vertical scrolling list under an animated image banner, with
 * a search field that narrows the rows by title. onCreate first checks the session. A user who is
 * not logged in is sent to the login screen and this screen finishes; only otherwise are the views
 * looked up, the search field wired and the list loaded. Each edit of the search text runs
 * filterItems, which rebuilds the shared itemList in place and tells the adapter to redraw. The
 * banner animation is started in onResume and stopped in onPause.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterTransaction;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Transaction;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

public class ActivityListViewTransactionItems extends AppCompatActivity {
    public static final String TAG = ActivityListViewTransactionItems.class.getName();

    RelativeLayout banner;
    FAImageView imageViewBanner;

    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Backing list handed to the adapter. filterItems refills this same object instead of
     * replacing it, so the adapter keeps reading the current rows.
     */
    List<Transaction> itemList;
    /**
     * Wraps adapter so rows fade in as they appear; the recycler view is given this wrapper, not
     * adapter itself.
     */
    AlphaInAnimationAdapter animationAdapter;
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_view_items);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // All view setup lives in the else branch, so for a user who is not logged in none of the
        // fields below are assigned.
        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            // if user is not logged go to login page
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        }
        else {
            banner = (RelativeLayout) findViewById(R.id.banner);
            imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);
            GlideHelper.animateImagesFromProject(imageViewBanner,
                    5, AppContent.appRandomImageResources);

            linearLayoutSearchField = (LinearLayout) findViewById(R.id.linearLayoutSearchField);
            editTextSearField = (EditText) findViewById(R.id.editTextSearField);
            iconTexViewResetSearchField = (TextView) findViewById(R.id.iconTexViewResetSearchField);

            editTextSearField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, including the reset button's setText(""), so clearing
                    // the field runs the empty-query path in filterItems.
                    filterItems(s.toString());
                }
            });
            iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTextSearField.setText("");
                }
            });

            empty = (TextView) findViewById(R.id.empty);

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            itemList = AppDelegate.getInstance().getTransactionEM().getAllItems();

            adapter = new AdapterTransaction(this, itemList);
            animationAdapter = new AlphaInAnimationAdapter(adapter);

            // Vertical and not reversed, so the first stored transaction is drawn at the top.
            recyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(animationAdapter);

            // The empty-state text replaces the list when no transactions are stored.
            if (itemList.size() > 0) {
                empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            else {
                empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner animates only while the screen is in the foreground; onPause stops it.
        imageViewBanner.startAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageViewBanner.stopAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects matches in a separate list first, then copies them into itemList and switches
     * between the list and the empty-state text. Matching is a case-insensitive substring test on
     * the title. For example, the query "PAY" keeps a title "Rent payment", because "rent payment"
     * contains "pay".
     */
    private void filterItems(String s) {
        List<Transaction> temp = new ArrayList<Transaction>();

        if (!TextUtils.isEmpty(s)) {
            // filter from the full list so that shortening the query widens the results again
            for (Transaction item : AppDelegate.getInstance().getTransactionEM().getAllItems()) {
                if (item.getTitle().toLowerCase()
                        .contains(s.toLowerCase())) {
                    temp.add(item);
                }
            }
        }
        else {
            // An empty query takes every stored transaction, with no filtering.
            temp = AppDelegate.getInstance().getTransactionEM().getAllItems();
        }

        // Clearing and refilling keeps the list instance the adapter was built with, and
        // notifyDataSetChanged then redraws every row.
        itemList.clear();
        itemList.addAll(temp);
        adapter.notifyDataSetChanged();
        empty.setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
