/*
 * Shows the stored notifications in a vertical list read from the notification store held by
 * AppDelegate, and shows the empty message when none remain. onCreate builds the adapter over
 * itemList, and onResume reloads that list from the store each time the screen comes back to the
 * foreground. The adapter calls onItemView to open the screen that matches a notification's type,
 * or onItemDelete to remove one. itemList is the single list the adapter holds, so each reload
 * clears and refills it in place before the adapter is notified.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterNotification;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.NotificationItem;

public class ActivityListViewNotifications extends AppCompatActivity
        implements AdapterNotification.DeleteListener {
    public static final String TAG=ActivityListViewNotifications.class.getName();

    RelativeLayout banner;
    FAImageView imageViewBanner;
    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;
    TextView empty;
    RecyclerView recyclerView;
    /**
     * The inner notification adapter; change notifications go to it, not to the fade-in wrapper.
     */
    RecyclerView.Adapter adapter;

    AlphaInAnimationAdapter animationAdapter;

    /**
     * The list instance given to the adapter; it is refilled in place, never reassigned.
     */
    List<NotificationItem> itemList;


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

        banner = (RelativeLayout)findViewById(R.id.banner);

        imageViewBanner = (FAImageView)findViewById(R.id.imageViewBanner);

        linearLayoutSearchField = (LinearLayout)findViewById(R.id.linearLayoutSearchField);
        editTextSearField = (EditText)findViewById(R.id.editTextSearField);
        iconTexViewResetSearchField = (TextView)findViewById(R.id.iconTexViewResetSearchField);

        editTextSearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextSearField.setText("");
            }
        });

        empty = (TextView) findViewById(R.id.empty);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);

        // The initial load; onResume, which runs right after onCreate, loads the same data again.
        itemList= AppDelegate.getInstance().getNotificationEM().getAllItems();

        adapter=new AdapterNotification(this, itemList);

        animationAdapter=new AlphaInAnimationAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The RecyclerView shows the fade-in wrapper around the notification adapter.
        recyclerView.setAdapter(animationAdapter);

        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up store changes made while another screen was in front,
        // such as after opening a notification from this list.
        itemList.clear();
        itemList.addAll(AppDelegate.getInstance().getNotificationEM().getAllItems());
        adapter.notifyDataSetChanged();

        // With 2 notifications the list is shown, and with 0 the empty message is shown instead.
        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow just closes this screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //-------- Interface implementations ------
    // start #AdapterNotification.DeleteListener
    @Override
    public void onItemView(String itemCode) {
        // The action depends on the notification type. "product", "company" and "feed" pass the
        // feed code as "item_code" plus the notification code. "message" passes only "code". Any
        // other type does nothing.
        NotificationItem item= AppDelegate.getInstance().getNotificationEM().findItem(itemCode);

        // The literal is compared first, so a null type matches no branch and nothing opens.
        if("product".equals(item.getType())) {
            Intent productIntent=new Intent(this, ActivityShowProduct.class);
            productIntent.putExtra("item_code", item.getFeedCode());
            productIntent.putExtra("notification_code", item.getCode());
            startActivity(productIntent);
        }

        else if("company".equals(item.getType())){
            Intent companyIntent=new Intent(this, ActivityShowCompany.class);
            companyIntent.putExtra("item_code", item.getFeedCode());
            companyIntent.putExtra("notification_code", item.getCode());
            startActivity(companyIntent);
        }

        else if("feed".equals(item.getType())){
            Intent feedIntent=new Intent(this, ActivityShowFeed.class);
            feedIntent.putExtra("item_code", item.getFeedCode());
            feedIntent.putExtra("notification_code", item.getCode());
            startActivity(feedIntent);
        }

        else if("message".equals(item.getType())){
            Intent notificationIntent=new Intent(this, ActivityNotificationShowMessage.class);
            // Message notifications open a message screen with only the notification code.
            notificationIntent.putExtra("code", item.getCode());
            startActivity(notificationIntent);
        }
    }

    @Override
    public void onItemDelete(String itemCode) {
        // The notification is looked up by code and deleted, and then the whole list is reloaded
        // from the store instead of removing one row.
        AppDelegate.getInstance().getNotificationEM().deleteItem(AppDelegate.getInstance().getNotificationEM().findItem(itemCode));

        itemList.clear();
        itemList.addAll(AppDelegate.getInstance().getNotificationEM().getAllItems());

        adapter.notifyDataSetChanged();

        // The same visibility check as in onCreate and onResume runs again after the delete.
        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }
    }
    // end #AdapterNotification.DeleteListener

}
