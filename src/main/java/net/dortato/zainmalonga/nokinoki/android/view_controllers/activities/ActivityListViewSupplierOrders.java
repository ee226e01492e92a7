/*
 * Lists supplier orders at one processing level taken from the intent, but only for a logged-in
 * session; otherwise it opens the login screen and finishes. Seize, process and deliver requests
 * from the row adapter store the action and order code, then ask for confirmation in a snackbar.
 * The confirmation reaches onClick, which shows a progress dialog and starts the matching
 * ServiceCaller call. Reject and assign-to-delivery come from dialog fragments and call their
 * services directly. Five broadcast receivers take the network results, each dismissing the
 * progress dialog and then either reloading the filtered list or toasting the error message.
 * Typing in the search field refilters the list on every edit.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterOrderSupplier;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentAssignOrderToDelivery;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentCancelOrder;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.SnackBarHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

/**
 * Besides the two dialog listeners and the adapter's action listener, the activity is its own
 * View.OnClickListener, and that onClick runs the confirmed row action.
 */
public class ActivityListViewSupplierOrders extends AppCompatActivity implements
        DialogFragmentCancelOrder.onDialogFragmentInteractionListener,
        DialogFragmentAssignOrderToDelivery.onDialogFragmentInteractionListener,
        AdapterOrderSupplier.ActionListener, View.OnClickListener{

    public final static String TAG = ActivityListViewSupplierOrders.class.getName();

    /**
     * Intent extra key for the processing level; the string is passed unchanged to
     * getAllItemsAtProcessingLevel on the first load and on every filter.
     */
    public static final String ARG_PROCESSING_LEVEL = "processing_level";

    /**
     * None of these level values is compared against in this class; whichever string arrives in
     * the intent is passed through as is.
     */
    public static final String PROCESSING_LEVEL_ACKNOWLEDGE = "processing_level_acknowledge";
    public static final String PROCESSING_LEVEL_PROCESSING = "processing_level_processing";
    public static final String PROCESSING_LEVEL_DELIVERY = "processing_level_delivery";
    public static final String PROCESSING_LEVEL_CLOSED = "processing_level_closed";

    RecyclerView recyclerView;
    TextView empty;
    /**
     * filterItems clears and refills this list in place and then notifies the adapter that was
     * built from it.
     */
    List<Order> itemList;
    RecyclerView.Adapter adapter;
    AlphaInAnimationAdapter animationAdapter;
    RelativeLayout banner;
    FAImageView imageViewBanner;
    CoordinatorLayout coordinatorLayout;

    String processingLevel;

    LinearLayout linearDetails;
    TextView texViewListCount;
    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;

    /**
     * One shared dialog is shown before every service call and dismissed by whichever receiver
     * gets a result broadcast.
     */
    ProgressDialog progressDialog;

    public final static int ACTION_TYPE_SEIZE = 1;
    public final static int ACTION_TYPE_PROCESS = 2;
    public final static int ACTION_TYPE_DELIVER = 3;

    /**
     * orderCode and actionType hold the single pending action between the row request and its
     * confirmation. A second row request before confirming overwrites both, so only the latest one
     * runs. actionType starts at 0, which matches no case, so an onClick before any request does
     * nothing.
     */
    String orderCode;
    int actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_view_items);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Because the dialog is not cancelable, back cannot close it; it stays up until a receiver
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Registering in onCreate and unregistering in onDestroy keeps each receiver for the whole
        // life of the activity, so a result broadcast sent while paused is still seen. The null
        // checks in both methods must match, so nothing is unregistered that was not registered.
        if(receiverSeizeOrder != null) {
            registerReceiver(receiverSeizeOrder, new IntentFilter(AppNetworkService.BROADCAST_INTENT_SEIZE_ORDER));
        }
        if(receiverRejectOrder != null) {
            registerReceiver(receiverRejectOrder, new IntentFilter(AppNetworkService.BROADCAST_INTENT_REJECT_ORDER));
        }
        if(receiverProcessOrder != null) {
            registerReceiver(receiverProcessOrder, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PROCESS_ORDER));
        }
        if(receiverAssignOrderToDelivery != null) {
            registerReceiver(receiverAssignOrderToDelivery, new IntentFilter(AppNetworkService.BROADCAST_INTENT_ASSIGN_ORDER_TO_DELIVERY));
        }
        if(receiverDeliverOrder != null) {
            registerReceiver(receiverDeliverOrder, new IntentFilter(AppNetworkService.BROADCAST_INTENT_DELIVER_ORDER));
        }

        // Looked up before the login check because the snackbar confirmations are anchored to this
        // layout.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        // Without a session the activity starts the login screen and finishes, skipping the list
        // setup below.
        if(!AppDelegate.getInstance().getSessionHelper().isLoggedIn()){
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        }else {
            // Kept in a field because every reload in filterItems queries the store again with
            // this level.
            processingLevel = getIntent().getStringExtra(ARG_PROCESSING_LEVEL);

            banner = (RelativeLayout) findViewById(R.id.banner);
            linearDetails = (LinearLayout)findViewById(R.id.linearDetails);
            texViewListCount = (TextView)findViewById(R.id.texViewListCount);
            // The details row carrying the order count is shown on this screen.
            linearDetails.setVisibility(View.VISIBLE);

            imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);
            GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResources);

            linearLayoutSearchField =(LinearLayout) findViewById(R.id.linearLayoutSearchField);
            editTextSearField =(EditText) findViewById(R.id.editTextSearField);
            iconTexViewResetSearchField =(TextView) findViewById(R.id.iconTexViewResetSearchField);

            editTextSearField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs on every edit with the whole current text; typing "ab" filters first
                    // with "a" and then with "ab".
                    ActivityListViewSupplierOrders.this.filterItems(editable.toString());
                }
            });

            iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Emptying the field fires the text watcher, which calls filterItems with ""
                    // and so reloads the full list for the level.
                    editTextSearField.setText("");
                }
            });

            empty = (TextView) findViewById(R.id.empty);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            // First load of the orders at the level, before any search text exists.
            itemList = AppDelegate.getInstance().getSupplierOrderEM().getAllItemsAtProcessingLevel(processingLevel);
            // refreshPageData updates it again after each action; filtering does not.
            texViewListCount.setText("TOTAL : " + itemList.size());

            adapter = new AdapterOrderSupplier(this, itemList);
            animationAdapter = new AlphaInAnimationAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(animationAdapter);

            // Shows the empty-state text instead of the list when the level has no orders.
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

        // Paired with stopAnimation in onPause so the banner animates only while the activity is
        // in the foreground.
        imageViewBanner.startAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();

        imageViewBanner.stopAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiverSeizeOrder != null) {
            unregisterReceiver(receiverSeizeOrder);
        }
        if(receiverRejectOrder != null) {
            unregisterReceiver(receiverRejectOrder);
        }
        if(receiverProcessOrder != null) {
            unregisterReceiver(receiverProcessOrder);
        }
        if(receiverAssignOrderToDelivery != null) {
            unregisterReceiver(receiverAssignOrderToDelivery);
        }
        if(receiverDeliverOrder != null) {
            unregisterReceiver(receiverDeliverOrder);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        if(item.getItemId() == android.R.id.home){
            finish();
            status = true;
        }else{
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onDialogFragmentRejectOrderButtonSendClick(String orderCode, String cancelReason) {
        // Reject skips the snackbar step because the dialog already served as confirmation;
        // receiverRejectOrder delivers the result.
        progressDialog.show();
        ServiceCaller.callServiceRejectOrder(this, orderCode, cancelReason);
    }

    @Override
    public void onDialogFragmentAssignOrderToDeliveryButtonSendClick(String orderCode, String agentPhoneNumber) {
        // The order code and agent phone number come from the dialog;
        // receiverAssignOrderToDelivery delivers the result.
        progressDialog.show();
        ServiceCaller.callServiceAssignOrderToDelivery(this, orderCode, agentPhoneNumber);
    }

    /**
     * Seize results. A broadcast with no extras only closes the dialog. Bundle.getInt returns 0
     * when result_code is absent from the extras.
     */
    private BroadcastReceiver receiverSeizeOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            int resultCode = 0;
            String resultMessage = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                resultCode = extras.getInt("result_code");
                resultMessage = extras.getString("result_message");

                // result code 0 means success
                if(resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS){
                    refreshPageData(processingLevel);
                }else{
                    // A failure with no message shows nothing beyond closing the progress dialog.
                    if(resultMessage != null){
                        ToastHelper.showToast(ActivityListViewSupplierOrders.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Same handling as the seize receiver, for reject results.
     */
    private BroadcastReceiver receiverRejectOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            int resultCode = 0;
            String resultMessage = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                resultCode = extras.getInt("result_code");
                resultMessage = extras.getString("result_message");

                if(resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS){
                    refreshPageData(processingLevel);
                }else{
                    if(resultMessage != null){
                        ToastHelper.showToast(ActivityListViewSupplierOrders.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Same handling as the seize receiver, for process results.
     */
    private BroadcastReceiver receiverProcessOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            int resultCode = 0;
            String resultMessage = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                resultCode = extras.getInt("result_code");
                resultMessage = extras.getString("result_message");

                if(resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS){
                    refreshPageData(processingLevel);
                }else{
                    if(resultMessage != null){
                        ToastHelper.showToast(ActivityListViewSupplierOrders.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Same handling as the seize receiver, for assign-to-delivery results.
     */
    private BroadcastReceiver receiverAssignOrderToDelivery = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            int resultCode = 0;
            String resultMessage = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                resultCode = extras.getInt("result_code");
                resultMessage = extras.getString("result_message");

                if(resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS){
                    refreshPageData(processingLevel);
                }else{
                    if(resultMessage != null){
                        ToastHelper.showToast(ActivityListViewSupplierOrders.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Same handling as the seize receiver, for deliver results.
     */
    private BroadcastReceiver receiverDeliverOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            int resultCode = 0;
            String resultMessage = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                resultCode = extras.getInt("result_code");
                resultMessage = extras.getString("result_message");

                if(resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS){
                    refreshPageData(processingLevel);
                }else{
                    if(resultMessage != null){
                        ToastHelper.showToast(ActivityListViewSupplierOrders.this, resultMessage);
                    }
                }
            }
        }
    };

    @Override
    public void onSeizeItem(String code) {

        // The service call is not made yet; the snackbar is given this activity as its listener,
        // and its onClick performs the stored action.
        actionType = ACTION_TYPE_SEIZE;
        orderCode = code;
        SnackBarHelper.requestConfirmation(coordinatorLayout, "CONFIRMER L'ACCEPTATION ?", this);
    }

    @Override
    public void onProcessItem(String code) {

        // Records a process request and waits for the snackbar confirmation in the same way as
        // seize.
        actionType = ACTION_TYPE_PROCESS;
        orderCode = code;
        SnackBarHelper.requestConfirmation(coordinatorLayout, "BOUCLER LE TRAITEMENT ?", this);
    }

    @Override
    public void onDeliverItem(String code) {

        // Records a deliver request and waits for the snackbar confirmation in the same way as
        // seize.
        actionType = ACTION_TYPE_DELIVER;
        orderCode = code;
        SnackBarHelper.requestConfirmation(coordinatorLayout, "BOUCLER LA LIVRAISON ?", this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the action recorded by the last row request; default covers the initial 0.
        switch (actionType){
            case ACTION_TYPE_SEIZE:
                // orderCode stays null until a row request sets it, and then no dialog or call is
                // started.
                if(orderCode != null){
                    progressDialog.show();
                    ServiceCaller.callServiceSeizeOrder(this, orderCode);
                }
                break;

            case ACTION_TYPE_PROCESS:
                if(orderCode != null){
                    progressDialog.show();
                    ServiceCaller.callServiceProcessOrder(this, orderCode);
                }
                break;

            case ACTION_TYPE_DELIVER:
                if(orderCode != null){
                    progressDialog.show();
                    ServiceCaller.callServiceDeliverOrder(this, orderCode);
                }
                break;

            default:
                break;
        }
    }

    /**
     * This reloads the orders at the level that match any search text still in the field.
     */
    private void refreshPageData(String processingLevel){

        // Reapplies the current search text, so after an action the list matches the filter. With
        // 10 orders at the level and 3 matching, the count reads "TOTAL : 3".
        filterItems(editTextSearField.getText().toString());

        texViewListCount.setText("TOTAL : " + itemList.size());
        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive substring match on order code, delivery contact name or delivery contact
     * phone. An order is kept if any one of the three matches, so "ab" keeps code "ORD-AB12".
     * TextUtils.isEmpty treats null and "" alike and returns every order at the level.
     */
    private void filterItems(String pattern) {

        List<Order> temp = new ArrayList<>();
        if(!TextUtils.isEmpty(pattern)){
            for (Order pn: AppDelegate.getInstance().getSupplierOrderEM().getAllItemsAtProcessingLevel(processingLevel)) {
                if(pn.getCode().toLowerCase().contains(pattern.toLowerCase())
                        || pn.getDeliveryContactName().toLowerCase().contains(pattern.toLowerCase())
                        || pn.getDeliveryContactPhone().toLowerCase().contains(pattern.toLowerCase())){

                    temp.add(pn);
                }
            }
        }else{
            temp = AppDelegate.getInstance().getSupplierOrderEM().getAllItemsAtProcessingLevel(processingLevel);
        }

        // The list is cleared and refilled in place before notifyDataSetChanged, so the adapter
        // redraws from the new contents.
        itemList.clear();
        itemList.addAll(temp);
        adapter.notifyDataSetChanged();
        // Keeps the empty-state text and the list in step with the filtered size.
        empty.setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
