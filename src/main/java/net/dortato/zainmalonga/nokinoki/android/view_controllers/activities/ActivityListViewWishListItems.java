/*
 * Shows the wish-list items in a scrolling list under an animated image banner. A search field
 * narrows the rows by name, and a clear button empties the wish list; no login is checked. Three
 * paths rebuild the shared itemList from storage in place: the search watcher, the clear button
 * and the DeleteListener callback onWishListItemDelete. Each one then notifies the adapter and
 * switches between the list and the empty-state text. The banner animates only between onResume
 * and onPause.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterWishListItem;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.CartItem;

public class ActivityListViewWishListItems extends AppCompatActivity implements AdapterWishListItem.DeleteListener {
    public static final String TAG = ActivityListViewWishListItems.class.getName();

    RelativeLayout banner;

    FAImageView imageViewBanner;

    LinearLayout linearLayoutSearchField, bottomButtons;
    Button buttonClear, buttonCheckOut;
    TextView empty;

    EditText editTextSearField;
    TextView iconTexViewResetSearchField;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Backing list given to the adapter. Every refresh clears and refills this same object, so the
     * adapter keeps seeing the current rows.
     */
    List<CartItem> itemList;
    AlphaInAnimationAdapter animationAdapter;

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

        banner = (RelativeLayout) findViewById(R.id.banner);
        imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);
        GlideHelper.animateImagesFromProject(imageViewBanner,
                5, AppContent.appRandomImageResources);

        linearLayoutSearchField = (LinearLayout) findViewById(R.id.linearLayoutSearchField);
        editTextSearField = (EditText) findViewById(R.id.editTextSearField);
        iconTexViewResetSearchField = (TextView) findViewById(R.id.iconTexViewResetSearchField);

        // The watcher reads itemList, adapter, empty and recyclerView when the text changes, not
        // when it is created, which is why it can be registered before those fields are assigned
        // below.
        editTextSearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // filter from the full list so that shortening the query widens the results again
                itemList.clear();
                for (CartItem item : AppDelegate.getInstance().getWishListEM().getAllItems()) {
                    // An empty query needs no special case, because every name contains the empty
                    // string; clearing the field, as the reset button does, brings back all stored
                    // items. Matching ignores case, so "BAG" keeps "Leather bag".
                    if (item.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                        itemList.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                empty.setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);
                recyclerView.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.GONE);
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

        buttonClear = (Button) findViewById(R.id.buttonClear);
        bottomButtons = (LinearLayout) findViewById(R.id.bottomButtons);
        buttonCheckOut = (Button) findViewById(R.id.buttonCheckOut);
        // The adapter is built on this list, so later refreshes must change its contents rather
        // than assign a new list.
        itemList = AppDelegate.getInstance().getWishListEM().getAllItems();

        adapter = new AdapterWishListItem(this, itemList);
        animationAdapter = new AlphaInAnimationAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(animationAdapter);

        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // On this screen the bottom bar shows only the clear button; checkout is hidden.
        buttonClear.setVisibility(View.VISIBLE);
        bottomButtons.setVisibility(View.VISIBLE);
        buttonCheckOut.setVisibility(View.GONE);

        // Deletes every stored wish-list item, then empties the shown list. The list is empty
        // right after clear(), so the check below shows the empty-state text.
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDelegate.getInstance().getWishListEM().deleteAllItems();
                itemList.clear();

                adapter.notifyDataSetChanged();

                if (itemList.size() > 0) {
                    empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                else {
                    empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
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
     * Looks the item up by its code, deletes it from storage, then reloads the list from storage,
     * keeping the items that match the search field, instead of removing one row. The screen
     * therefore mirrors what is stored under the current query.
     */
    @Override
    public void onWishListItemDelete(String code) {
        // findItem turns the code into the stored item, which deleteItem then removes.
        AppDelegate.getInstance().getWishListEM().deleteItem(AppDelegate.getInstance()
                .getWishListEM().findItem(code));
        itemList.clear();
        // The search text is lower-cased once, so the reload keeps the same case-insensitive
        // filter the watcher uses; with an empty field every remaining item is kept.
        String query = editTextSearField.getText().toString().toLowerCase();
        for (CartItem item : AppDelegate.getInstance().getWishListEM().getAllItems()) {
            if (item.getName().toLowerCase().contains(query)) {
                itemList.add(item);
            }
        }
        adapter.notifyDataSetChanged();

        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
