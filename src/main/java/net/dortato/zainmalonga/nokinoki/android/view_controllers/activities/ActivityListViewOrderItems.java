/*
 * Shows the signed-in user's orders in a searchable list whose rows fade in, and lets each row ask
 * the server to accept delivery of that order. onCreate either hands over to the login form or
 * sets up the banner, the search field and the adapter over the stored orders. Two things call
 * filterItems, which refills the one list object built in onCreate: every edit of the search text,
 * and a successful delivery broadcast. The receiver is registered only between onResume and
 * onPause, so results that arrive while the screen is paused are not handled here.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterOrder;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

public class ActivityListViewOrderItems extends AppCompatActivity
        implements AdapterOrder.ActionListener {

    public static final String TAG = ActivityListViewOrderItems.class.getName();

    RelativeLayout banner;
    FAImageView imageViewBanner;
    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;
    TextView empty;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    AlphaInAnimationAdapter animationAdapter;
    /**
     * Filled from the order store in onCreate and handed to AdapterOrder; after that filterItems
     * only clears and refills it and never replaces the object.
     */
    List<Order> itemList;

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

        // Without a session the screen opens the login form and finishes, so none of the view
        // fields below are assigned.
        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        } else {
            banner = (RelativeLayout) findViewById(R.id.banner);
            imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);
            // Cycles the project's random banner images in the header. The animation is started in
            // onResume and stopped in onPause.
            GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResources);

            linearLayoutSearchField = (LinearLayout) findViewById(R.id.linearLayoutSearchField);

            editTextSearField = (EditText) findViewById(R.id.editTextSearField);
            iconTexViewResetSearchField = (TextView) findViewById(R.id.iconTexViewResetSearchField);

            editTextSearField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit, including the reset button's setText(""), and that
                    // empty text brings back the full list.
                    filterItems(editable.toString());
                }
            });

            iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editTextSearField.setText("");
                }
            });

            empty = (TextView) findViewById(R.id.empty);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            // Loads every stored order. This is the list object that filterItems later clears and
            // refills.
            itemList = AppDelegate.getInstance().getOrderEM().getAllItems();

            adapter = new AdapterOrder(this, itemList);
            // The RecyclerView gets the fading wrapper, while filterItems notifies the inner order
            // adapter after each refill.
            animationAdapter = new AlphaInAnimationAdapter(adapter);

            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(animationAdapter);

            // Shows either the empty-state text or the list, never both. filterItems makes the
            // same choice after each refill.
            if (itemList.size() > 0) {
                empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            banner.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (receiverAcceptOrderdelivery != null) {
            // Listens for delivery-acceptance results only while in the foreground. This must stay
            // paired with the unregister in onPause, because Android throws when a receiver that
            // is not registered is unregistered.
            registerReceiver(receiverAcceptOrderdelivery, new IntentFilter(AppNetworkService.BROADCAST_INTENT_ACCEPT_ORDER_DELIVERY));
        }
        imageViewBanner.startAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiverAcceptOrderdelivery != null) {
            this.unregisterReceiver(receiverAcceptOrderdelivery);
        }
        // Stops the banner cycling started in onResume so it does not run while the screen is
        // hidden.
        imageViewBanner.stopAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAcceptOderDelivery(String itemCode) {
        ServiceCaller.callServiceAcceptOrderDelivery(this, itemCode);
        ToastHelper.showToast(this, getString(R.string.toast_processing));
    }

    // Reloads the orders when the delivery acceptance succeeded, otherwise shows the returned message
    private BroadcastReceiver receiverAcceptOrderdelivery = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast with no extras is ignored. Otherwise result_code chooses between
            // refreshing the list and showing result_message.
            if (bundle != null) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // Reloading keeps the orders that match the search text still in the field.
                    filterItems(editTextSearField.getText().toString());
                } else {
                    // A failed result without a message is dropped without any feedback.
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivityListViewOrderItems.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the visible orders from the store on every call. It keeps an order when its code or
     * title contains itemText, ignoring case, and keeps every order when itemText is null or "".
     * Example: the query "ab" keeps an order coded "XAB1", and one titled "Crab cakes", but drops
     * one coded "X12" and titled "Soup". Re-reading the store each time is also what lets a
     * successful delivery acceptance show updated orders.
     */
    private void filterItems(String itemText) {
        List<Order> temp = new ArrayList<Order>();
        if (!TextUtils.isEmpty(itemText)) {
            // filter from the full list so that shortening the query widens the results again
            for (Order item : AppDelegate.getInstance().getOrderEM().getAllItems()) {
                // Both sides are lowercased, so "AB", "ab" and "Ab" match the same orders.
                if (item.getCode().toLowerCase().contains(itemText.toLowerCase()) || item.getTitle().toLowerCase().contains(itemText.toLowerCase())) {
                    temp.add(item);
                }
            }
        } else {
            temp = AppDelegate.getInstance().getOrderEM().getAllItems();
        }
        // Refilling in place keeps the list object that was given to the adapter in onCreate.
        // notifyDataSetChanged then redraws every row.
        itemList.clear();
        itemList.addAll(temp);
        adapter.notifyDataSetChanged();
        // An empty result, such as a query that matches nothing, swaps the list for the
        // empty-state text.
        empty.setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.GONE);
    }

}
