/*
 * Builds a dashboard whose visible sections depend on the session user's role, after first sending
 * logged-out users to the login screen. Order entries open a shared order-list screen with a
 * processing level extra. The admin section collects a phone number, a role and one of three
 * actions, and sends them to a role-assignment service call. Service replies come back through two
 * broadcast receivers that share one progress dialog and toast the result. Supplier orders are
 * requested when the screen opens and again from the refresh menu item.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DataValidationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Role;

/**
 * Implements View.OnClickListener itself, so every wired entry on the dashboard is routed to the
 * single onClick switch, keyed by view id; a view whose listener is never set in onCreate never
 * reaches its case there.
 */
public class ActivitySimpleAdminDashboard extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = ActivitySimpleAdminDashboard.class.getName();

    public static final String ARG_PHONE = "phone";
    public static final String ARG_ROLE_CODE = "role_code";
    public static final String ARG_ACTION_TYPE = "action_type";

    /**
     * Sent as the "item_type" extra to ActivityListViewAdminItems by the two supplier catalogue
     * entries in onClick.
     */
    public static final String ITEM_TYPE_PRODUCT_CATEGORY = "product_category";
    public static final String ITEM_TYPE_PRODUCT = "product";
    /**
     * Action values passed to ServiceCaller.callServiceSetUserRole along with the phone and the
     * role code; onClick keeps exactly one of them in adminActionType and mirrors that choice in
     * the three checkbox icons.
     */
    public static final String ADMIN_ACTION_TYPE_SET = "set";
    public static final String ADMIN_ACTION_TYPE_UNSET = "unset";
    public static final String ADMIN_ACTION_TYPE_UNSET_ALL = "unset_all";

    /**
     * adminActionType is only assigned on the logged-in path, starting at ADMIN_ACTION_TYPE_UNSET;
     * userPhone holds the trimmed phone text from the latest search click, whether or not it
     * passed validation.
     */
    private String adminActionType, userPhone;
    /**
     * The role picked in the spinner, or null until a selection arrives; the search click refuses
     * to call the service while it is null.
     */
    private Role selectedRole;
    /**
     * Filled from the role entity manager, and only for admins; the spinner adapter and the
     * selection listener both index into this same list, so spinner positions map straight to list
     * entries.
     */
    List<Role> roleList;

    /**
     * One dialog shared by both service calls; whichever receiver gets a reply first dismisses it,
     * regardless of which call showed it.
     */
    ProgressDialog progressDialog;

    LinearLayout linearLayoutAdmin, linearLayoutSet, linearLayoutUnSet, linearLayoutUnSetAll;
    TextInputLayout textInputLayoutPhone, textInputLayoutRole;
    EditText editTextPhone;
    MaterialSpinner spinnerRole;
    TextView iconTexViewSet, iconTexViewUnSet, iconTexViewUnSetAll, textViewSearch;

    // TopUp
    LinearLayout linearLayoutTopUp, linearLayoutOrdersTopUp,
            linearLayoutOrdersProcessingTopUp, linearLayoutOrdersCompletedTopUp;

    // Supplier
    LinearLayout linearLayoutSupplier, linearLayoutSupplierCanProcess,
            linearLayoutCategoriesSupplier, linearLayoutItemsSupplier,
            linearLayoutOrdersSupplier, linearLayoutOrdersProcessingSupplier,
            linearLayoutOrdersDeliveriesSupplier, linearLayoutOrdersCompletedSupplier;

    // Delivery
    LinearLayout linearLayoutDeliveries, linearLayoutMyDeliveries;

    // Canal+ Operator
    LinearLayout linearLayoutCanal, linearLayoutOrdersCanal,
            linearLayoutOrdersProcessingCanal, linearLayoutOrdersCompletedCanal;


    // Star Times Operator
    LinearLayout linearLayoutStarTimes, linearLayoutOrdersStarTimes,
            linearLayoutOrdersProcessingStarTimes, linearLayoutOrdersCompletedStarTimes;


    // SNE Operator
    LinearLayout linearLayoutSNE, linearLayoutOrdersSNE,
            linearLayoutOrdersProcessingSNE, linearLayoutOrdersCompletedSNE;


    // SNDE Operator
    LinearLayout linearLayoutSNDE, linearLayoutOrdersSNDE,
            linearLayoutOrdersProcessingSNDE, linearLayoutOrdersCompletedSNDE;

    /**
     * Sets up the toolbar and the dialog and registers both receivers. It then either sends a
     * logged-out user to login and finishes, or looks up every section view, shows the sections
     * allowed for the user's role and requests supplier orders.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_admin_dashboard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Admin");
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null when no action bar is attached; the up arrow enabled
        // here arrives as android.R.id.home in onOptionsItemSelected, which finishes the activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(getString(R.string.loading));
        // Because the dialog cannot be cancelled by the user, a shown dialog stays up until a
        // receiver or onDestroy dismisses it.
        progressDialog.setCancelable(false);

        // Register to receive message
        if (receiverSetUserRole != null) {
            // Both receivers are instance fields initialised when the activity is constructed,
            // before onCreate runs, so they are already set here even though their declarations
            // come later in the class.
            registerReceiver(receiverSetUserRole, new IntentFilter(
                    AppNetworkService.BROADCAST_INTENT_SET_USER_ROLE)
            );
        }

        // Register to receive message
        if (receiverGetSupplierOrders != null) {
            // Receives the reply to callServiceGetSupplierOrders, which is started at the end of
            // onCreate and by the refresh menu item.
            registerReceiver(receiverGetSupplierOrders, new IntentFilter(
                    AppNetworkService.BROADCAST_INTENT_GET_SUPPLIER_ORDERS)
            );
        }

        // The dialog is created above this check so that it is never null when either receiver
        // runs. On the logged-out path, none of the views below are looked up, yet onCreate and
        // onDestroy still register and unregister both receivers.
        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            // Not logged in
            Intent intentLogin = new Intent(this, ActivityFormLogin.class);
            // finish comes after startActivity so this dashboard leaves the back stack, and
            // pressing back on the login screen does not return here.
            startActivity(intentLogin);
            finish();
        } else {
            // Set default value
            adminActionType = ADMIN_ACTION_TYPE_UNSET;

            // Init Admin UI
            linearLayoutAdmin = (LinearLayout) findViewById(R.id.linearLayoutAdmin);
            // Every section view is looked up whatever the role, so all these fields are set on
            // the logged-in path; only the role branch below changes visibility and attaches
            // listeners, and any other section keeps the state the layout gives it.
            linearLayoutSet = (LinearLayout) findViewById(R.id.linearLayoutSet);
            linearLayoutUnSet = (LinearLayout) findViewById(R.id.linearLayoutUnSet);
            linearLayoutUnSetAll = (LinearLayout) findViewById(R.id.linearLayoutUnSetAll);
            textInputLayoutPhone = (TextInputLayout) findViewById(R.id.textInputLayoutPhone);
            textInputLayoutRole = (TextInputLayout) findViewById(R.id.textInputLayoutRole);
            editTextPhone = (EditText) findViewById(R.id.editTextPhone);
            spinnerRole = (MaterialSpinner) findViewById(R.id.spinnerRole);
            iconTexViewSet = (TextView) findViewById(R.id.iconTexViewSet);
            iconTexViewUnSet = (TextView) findViewById(R.id.iconTexViewUnSet);
            iconTexViewUnSetAll = (TextView) findViewById(R.id.iconTexViewUnSetAll);
            textViewSearch = (TextView) findViewById(R.id.textViewSearch);


            // TopUp Admin UI
            linearLayoutTopUp = (LinearLayout) findViewById(R.id.linearLayoutTopUp);

            linearLayoutOrdersTopUp = (LinearLayout) findViewById(R.id.linearLayoutOrdersTopUp);
            linearLayoutOrdersProcessingTopUp = (LinearLayout) findViewById(R.id.linearLayoutOrdersProcessingTopUp);
            linearLayoutOrdersCompletedTopUp = (LinearLayout) findViewById(R.id.linearLayoutOrdersCompletedTopUp);

            // Supplier Admin UI
            linearLayoutSupplier = (LinearLayout) findViewById(R.id.linearLayoutSupplier);
            // The can-process panel never gets a click listener; only its visibility is changed,
            // based on the supplier type further down.
            linearLayoutSupplierCanProcess = (LinearLayout) findViewById(R.id.linearLayoutSupplierCanProcess);
            linearLayoutCategoriesSupplier = (LinearLayout) findViewById(R.id.linearLayoutCategoriesSupplier);
            linearLayoutItemsSupplier = (LinearLayout) findViewById(R.id.linearLayoutItemsSupplier);

            linearLayoutOrdersSupplier = (LinearLayout) findViewById(R.id.linearLayoutOrdersSupplier);
            linearLayoutOrdersProcessingSupplier = (LinearLayout) findViewById(R.id.linearLayoutOrdersProcessingSupplier);
            linearLayoutOrdersDeliveriesSupplier = (LinearLayout) findViewById(R.id.linearLayoutOrdersDeliveriesSupplier);
            linearLayoutOrdersCompletedSupplier = (LinearLayout) findViewById(R.id.linearLayoutOrdersCompletedSupplier);


            // Delivery Agent UI
            linearLayoutDeliveries = (LinearLayout) findViewById(R.id.linearLayoutDeliveries);
            linearLayoutMyDeliveries = (LinearLayout) findViewById(R.id.linearLayoutMyDeliveries);

            // Canal+ Operator UI
            linearLayoutCanal = (LinearLayout) findViewById(R.id.linearLayoutCanal);
            linearLayoutOrdersCanal = (LinearLayout) findViewById(R.id.linearLayoutOrdersCanal);
            linearLayoutOrdersProcessingCanal = (LinearLayout) findViewById(R.id.linearLayoutOrdersProcessingCanal);
            linearLayoutOrdersCompletedCanal = (LinearLayout) findViewById(R.id.linearLayoutOrdersCompletedCanal);

            // Star Times Operator UI
            linearLayoutStarTimes = (LinearLayout) findViewById(R.id.linearLayoutStarTimes);
            linearLayoutOrdersStarTimes = (LinearLayout) findViewById(R.id.linearLayoutOrdersStarTimes);
            linearLayoutOrdersProcessingStarTimes = (LinearLayout) findViewById(R.id.linearLayoutOrdersProcessingStarTimes);
            linearLayoutOrdersCompletedStarTimes = (LinearLayout) findViewById(R.id.linearLayoutOrdersCompletedStarTimes);

            // SNE Operator UI
            linearLayoutSNE = (LinearLayout) findViewById(R.id.linearLayoutSNE);
            linearLayoutOrdersSNE = (LinearLayout) findViewById(R.id.linearLayoutOrdersSNE);
            linearLayoutOrdersProcessingSNE = (LinearLayout) findViewById(R.id.linearLayoutOrdersProcessingSNE);
            linearLayoutOrdersCompletedSNE = (LinearLayout) findViewById(R.id.linearLayoutOrdersCompletedSNE);

            // SNDE Operator UI
            linearLayoutSNDE = (LinearLayout) findViewById(R.id.linearLayoutSNDE);
            linearLayoutOrdersSNDE = (LinearLayout) findViewById(R.id.linearLayoutOrdersSNDE);
            linearLayoutOrdersProcessingSNDE = (LinearLayout) findViewById(R.id.linearLayoutOrdersProcessingSNDE);
            linearLayoutOrdersCompletedSNDE = (LinearLayout) findViewById(R.id.linearLayoutOrdersCompletedSNDE);

            // The role checks form an else-if chain, so a user with several flags gets only the
            // first matching set, in this order: admin, back office, supplier, delivery agent,
            // then four operator kinds. A user matching none sees no section, yet the orders
            // request below still runs.
            if (AppDelegate.getInstance().getSessionHelper().getUser().isAdmin()) {
                linearLayoutAdmin.setVisibility(View.VISIBLE);

                // textViewSearch acts as the submit control for the role form, and the three
                // option rows choose the action sent with it.
                textViewSearch.setOnClickListener(this);
                linearLayoutSet.setOnClickListener(this);
                linearLayoutUnSet.setOnClickListener(this);
                linearLayoutUnSetAll.setOnClickListener(this);

                // ArrayAdapter renders each Role with its toString, and the adapter is built on
                // this same list, which keeps positions aligned with roleList.get.
                roleList = AppDelegate.getInstance().getRoleEM().getAllItems();

                ArrayAdapter<Role> adapter = new ArrayAdapter<Role>(this,
                        android.R.layout.simple_spinner_item, roleList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerRole.setAdapter(adapter);
                spinnerRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    //Performing action onItemSelected and onNothing selected
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                               long id) {
                        // A position of -1 means no selection and clears selectedRole instead of
                        // indexing roleList; any other position indexes the list the adapter was
                        // built on.
                        if (pos > -1) {
                            selectedRole = roleList.get(pos);
                        } else {
                            selectedRole = null;
                        }
                    }

                    // Left empty, so losing the selection keeps the last selectedRole in place.
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // TopUp
                linearLayoutTopUp.setVisibility(View.VISIBLE);

                // Admins also get the top-up and delivery entries, wired exactly as for
                // back-office users below.
                linearLayoutOrdersTopUp.setOnClickListener(this);
                linearLayoutOrdersProcessingTopUp.setOnClickListener(this);
                linearLayoutOrdersCompletedTopUp.setOnClickListener(this);

                // Delivery
                linearLayoutDeliveries.setVisibility(View.VISIBLE);
                linearLayoutMyDeliveries.setOnClickListener(this);

            } else if (AppDelegate.getInstance().getSessionHelper().getUser().isBackOffice()) {
                // TopUp
                linearLayoutTopUp.setVisibility(View.VISIBLE);

                // Back-office users share the admin's top-up and delivery entries but not the role
                // form, whose listeners stay unset for them.
                linearLayoutOrdersTopUp.setOnClickListener(this);
                linearLayoutOrdersProcessingTopUp.setOnClickListener(this);
                linearLayoutOrdersCompletedTopUp.setOnClickListener(this);

                // Delivery
                linearLayoutDeliveries.setVisibility(View.VISIBLE);
                linearLayoutMyDeliveries.setOnClickListener(this);
            } else if (AppDelegate.getInstance().getSessionHelper().getUser().isSupplier()) {

                // Supplier
                linearLayoutSupplier.setVisibility(View.VISIBLE);

                // Suppliers get the two catalogue entries and order entries at four levels
                // (acknowledge, processing, delivery and closed), but neither the role form nor
                // the delivery section.
                linearLayoutCategoriesSupplier.setOnClickListener(this);
                linearLayoutItemsSupplier.setOnClickListener(this);

                linearLayoutOrdersSupplier.setOnClickListener(this);
                linearLayoutOrdersProcessingSupplier.setOnClickListener(this);
                linearLayoutOrdersDeliveriesSupplier.setOnClickListener(this);
                linearLayoutOrdersCompletedSupplier.setOnClickListener(this);

                String supplierType;
                // The supplier type string decides only whether the can-process panel shows.
                supplierType = AppDelegate.getInstance().getSessionHelper().getUser().getSupplier().getType();

                // Only the five listed types change the panel: auto and immo hide it, while shop,
                // resto and gaz show it; any other type leaves it as the layout set it. For
                // example, "resto" falls through to the case it shares with shop and gaz and makes
                // the panel visible.
                switch (supplierType) {
                    case "auto":
                    case "immo":
                        linearLayoutSupplierCanProcess.setVisibility(View.GONE);
                        break;
                    case "shop":
                    case "resto":
                    case "gaz":
                        linearLayoutSupplierCanProcess.setVisibility(View.VISIBLE);
                        break;
                }
            } else if (AppDelegate.getInstance().getSessionHelper().getUser().isDeliveryAgent()) {

                // Delivery
                linearLayoutDeliveries.setVisibility(View.VISIBLE);
                // Delivery agents see only the delivery entry, which opens the orders list at the
                // delivery level.
                linearLayoutMyDeliveries.setOnClickListener(this);
            } else if (AppDelegate.getInstance().getSessionHelper().getUser().isCanalOps()) {

                // Canal+ Operator
                linearLayoutCanal.setVisibility(View.VISIBLE);

                // Each of the four operator branches shows one section whose three entries map to
                // the acknowledge, processing and closed levels in onClick.
                linearLayoutOrdersCanal.setOnClickListener(this);
                linearLayoutOrdersProcessingCanal.setOnClickListener(this);
                linearLayoutOrdersCompletedCanal.setOnClickListener(this);
            } else if (AppDelegate.getInstance().getSessionHelper().getUser().isEasyTVOps()) {

                // Star Times Operator
                linearLayoutStarTimes.setVisibility(View.VISIBLE);

                linearLayoutOrdersStarTimes.setOnClickListener(this);
                linearLayoutOrdersProcessingStarTimes.setOnClickListener(this);
                linearLayoutOrdersCompletedStarTimes.setOnClickListener(this);
            } else if (AppDelegate.getInstance().getSessionHelper().getUser().isSNEOps()) {

                // SNE Operator
                linearLayoutSNE.setVisibility(View.VISIBLE);

                linearLayoutOrdersSNE.setOnClickListener(this);
                linearLayoutOrdersProcessingSNE.setOnClickListener(this);
                linearLayoutOrdersCompletedSNE.setOnClickListener(this);
            } else if (AppDelegate.getInstance().getSessionHelper().getUser().isSNDEOps()) {

                // SNDE Operator
                linearLayoutSNDE.setVisibility(View.VISIBLE);

                linearLayoutOrdersSNDE.setOnClickListener(this);
                linearLayoutOrdersProcessingSNDE.setOnClickListener(this);
                linearLayoutOrdersCompletedSNDE.setOnClickListener(this);
            }

            // Runs for every logged-in role. The dialog shown first is closed by
            // receiverGetSupplierOrders, or by receiverSetUserRole if a reply from that receiver
            // arrives first.
            progressDialog.show();
            ServiceCaller.callServiceGetSupplierOrders(this);
        }
    }

    /**
     * Handles the role-change reply: it closes the dialog, then reads result_code and
     * result_message from the extras. Success shows an "OK" toast; any other code shows the server
     * message, or nothing when no message is present. An intent without extras only closes the
     * dialog.
     */
    private BroadcastReceiver receiverSetUserRole = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Remove progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Check results
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when result_code is absent, so a reply missing it is
                // judged by comparing 0 with the success constant.
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {

                    ToastHelper.showToast(ActivitySimpleAdminDashboard.this, "OK");
                } else {
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivitySimpleAdminDashboard.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Handles the supplier-orders reply the same way as receiverSetUserRole; only the success
     * toast text differs, confirming that the content is current.
     */
    private BroadcastReceiver receiverGetSupplierOrders = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Remove progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Check results
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {

                    ToastHelper.showToast(ActivitySimpleAdminDashboard.this, "Contenu à jour.");
                } else {
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivitySimpleAdminDashboard.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Receivers are registered in onCreate and unregistered in onDestroy, so results are handled
     * even while the screen is paused. The two methods must stay paired, because unregistering a
     * receiver that was never registered throws.
     */
    @Override
    protected void onDestroy() {
        if (receiverSetUserRole != null) {
            unregisterReceiver(receiverSetUserRole);
        }

        if (receiverGetSupplierOrders != null) {
            unregisterReceiver(receiverGetSupplierOrders);
        }

        // A dialog still showing when the activity is destroyed is dismissed here, because Android
        // reports a showing dialog that outlives its activity's window as a leaked window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inflates the refresh menu and swaps the refresh item's icon for a white Ionicons drawable
     * sized for the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);

        // The loop matches items by id, so only the refresh item's icon is replaced and any other
        // item in the menu keeps its own icon.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.menu_action_refresh) {
                menu.getItem(i).setIcon(
                        new IconDrawable(this, IoniconsIcons.ion_android_refresh)
                                .colorRes(R.color.white).actionBarSize());
            }
        }

        // Returning the superclass result keeps the menu displayed, since Activity's default
        // implementation returns true.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up finishes the activity; refresh shows the dialog and repeats the supplier-orders request
     * from onCreate. Both return true to mark the item as consumed, and every other item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();

            return true;
        } else if (id == R.id.menu_action_refresh) {
            // Update all data
            progressDialog.show();
            ServiceCaller.callServiceGetSupplierOrders(this);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on view id. The first case validates and submits the role form and the next three
     * select the admin action. The rest open either the admin items list with an item_type extra
     * or the orders list with a processing_level extra. A click from an id not listed does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Intent intentOrdersSupplier;
        switch (v.getId()) {
            case R.id.textViewSearch:
                // userPhone is stored before validation, so it holds rejected input too.
                userPhone = editTextPhone.getText().toString().trim();

                // The phone is checked before the role. For example, an empty phone with no role
                // selected shows only the phone error; once the phone is valid, the next click
                // reports the missing role.
                if (TextUtils.isEmpty(userPhone) || !DataValidationHelper.isValidMobilePhoneNumber(userPhone)) {
                    textInputLayoutPhone.setError(getString(R.string.validation_error_invalid_phone));
                } else {
                    // setErrorEnabled(false) clears the earlier error text along with the space
                    // reserved for it.
                    textInputLayoutPhone.setErrorEnabled(false);
                    if (selectedRole == null) {
                        textInputLayoutRole.setError(getString(R.string.validation_error_invalid));
                    } else {
                        // The service receives the role's code rather than the Role object, plus
                        // adminActionType as chosen in the three option rows (UNSET unless
                        // changed); its reply arrives through receiverSetUserRole.
                        textInputLayoutRole.setErrorEnabled(false);
                        // Show progress
                        if (progressDialog != null) {
                            progressDialog.show();
                        }

                        // Call service to set user role
                        ServiceCaller.callServiceSetUserRole(this, userPhone, selectedRole.getCode(), adminActionType);
                    }
                }

                break;
            // Each option case sets adminActionType and repaints all three icons, so exactly one
            // shows the checked glyph and the icons match the value the search click will send.
            case R.id.linearLayoutSet:
                adminActionType = ADMIN_ACTION_TYPE_SET;
                iconTexViewSet.setText(getString(R.string.ion_icon_checkbox_checked));
                iconTexViewUnSet.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewUnSetAll.setText(getString(R.string.ion_icon_checkbox_unchecked));
                break;
            case R.id.linearLayoutUnSet:
                adminActionType = ADMIN_ACTION_TYPE_UNSET;
                iconTexViewSet.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewUnSet.setText(getString(R.string.ion_icon_checkbox_checked));
                iconTexViewUnSetAll.setText(getString(R.string.ion_icon_checkbox_unchecked));
                break;
            case R.id.linearLayoutUnSetAll:
                adminActionType = ADMIN_ACTION_TYPE_UNSET_ALL;
                iconTexViewSet.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewUnSet.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewUnSetAll.setText(getString(R.string.ion_icon_checkbox_checked));
                break;
            // Order entries start ActivityListViewSupplierOrders with only a processing_level
            // extra, so entries in different sections that share a level send identical intents.
            // For example, the top-up and supplier order entries both send
            // processing_level_acknowledge.
            case R.id.linearLayoutOrdersTopUp:
                Intent intentOrdersTop = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersTop.putExtra("processing_level", "processing_level_acknowledge");
                startActivity(intentOrdersTop);
                break;
            case R.id.linearLayoutOrdersProcessingTopUp:
                Intent intentOrdersProTop = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersProTop.putExtra("processing_level", "processing_level_processing");
                startActivity(intentOrdersProTop);
                break;
            case R.id.linearLayoutOrdersCompletedTopUp:
                Intent intentOrdersClosedTop = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersClosedTop.putExtra("processing_level", "processing_level_closed");
                startActivity(intentOrdersClosedTop);
                break;
            // The catalogue entries open the admin items list; the item_type extra selects
            // categories or products using the constants declared at the top of the class.
            case R.id.linearLayoutCategoriesSupplier:
                intent = new Intent(this, ActivityListViewAdminItems.class);

                intent.putExtra("item_type", ITEM_TYPE_PRODUCT_CATEGORY);

                startActivity(intent);
                break;
            case R.id.linearLayoutItemsSupplier:
                intent = new Intent(this, ActivityListViewAdminItems.class);

                intent.putExtra("item_type", ITEM_TYPE_PRODUCT);

                startActivity(intent);
                break;
            case R.id.linearLayoutOrdersSupplier:
                intentOrdersSupplier = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersSupplier.putExtra("processing_level", "processing_level_acknowledge");
                startActivity(intentOrdersSupplier);
                break;
            case R.id.linearLayoutOrdersProcessingSupplier:
                Intent intentOrdersPro = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersPro.putExtra("processing_level", "processing_level_processing");
                startActivity(intentOrdersPro);
                break;
            // The delivery level is sent only from here and from the my-deliveries entry.
            case R.id.linearLayoutOrdersDeliveriesSupplier:
                Intent intentOrdersDel = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersDel.putExtra("processing_level", "processing_level_delivery");
                startActivity(intentOrdersDel);
                break;
            case R.id.linearLayoutOrdersCompletedSupplier:
                Intent intentOrdersClosed = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersClosed.putExtra("processing_level", "processing_level_closed");
                startActivity(intentOrdersClosed);
                break;
            case R.id.linearLayoutOrdersCanal:
                Intent intentOrdersCanal = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersCanal.putExtra("processing_level", "processing_level_acknowledge");
                startActivity(intentOrdersCanal);
                break;
            case R.id.linearLayoutOrdersProcessingCanal:
                Intent intentOrdersProCanal = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersProCanal.putExtra("processing_level", "processing_level_processing");
                startActivity(intentOrdersProCanal);
                break;
            case R.id.linearLayoutOrdersCompletedCanal:
                Intent intentOrdersClosedCanal = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersClosedCanal.putExtra("processing_level", "processing_level_closed");
                startActivity(intentOrdersClosedCanal);
                break;
            case R.id.linearLayoutOrdersStarTimes:
                Intent intentOrdersStarTimes = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersStarTimes.putExtra("processing_level", "processing_level_acknowledge");
                startActivity(intentOrdersStarTimes);
                break;
            case R.id.linearLayoutOrdersProcessingStarTimes:
                Intent intentOrdersProStarTimes = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersProStarTimes.putExtra("processing_level", "processing_level_processing");
                startActivity(intentOrdersProStarTimes);
                break;
            case R.id.linearLayoutOrdersCompletedStarTimes:
                Intent intentOrdersClosedStarTimes = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersClosedStarTimes.putExtra("processing_level", "processing_level_closed");
                startActivity(intentOrdersClosedStarTimes);
                break;
            case R.id.linearLayoutOrdersSNE:
                Intent intentOrdersSNE = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersSNE.putExtra("processing_level", "processing_level_acknowledge");
                startActivity(intentOrdersSNE);
                break;
            case R.id.linearLayoutOrdersProcessingSNE:
                Intent intentOrdersProSNE = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersProSNE.putExtra("processing_level", "processing_level_processing");
                startActivity(intentOrdersProSNE);
                break;
            case R.id.linearLayoutOrdersCompletedSNE:
                Intent intentOrdersClosedSNE = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersClosedSNE.putExtra("processing_level", "processing_level_closed");
                startActivity(intentOrdersClosedSNE);
                break;
            case R.id.linearLayoutOrdersSNDE:
                Intent intentOrdersSNDE = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersSNDE.putExtra("processing_level", "processing_level_acknowledge");
                startActivity(intentOrdersSNDE);
                break;
            case R.id.linearLayoutOrdersProcessingSNDE:
                Intent intentOrdersProSNDE = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersProSNDE.putExtra("processing_level", "processing_level_processing");
                startActivity(intentOrdersProSNDE);
                break;
            case R.id.linearLayoutOrdersCompletedSNDE:
                Intent intentOrdersClosedSNDE = new Intent(this, ActivityListViewSupplierOrders.class);
                intentOrdersClosedSNDE.putExtra("processing_level", "processing_level_closed");
                startActivity(intentOrdersClosedSNDE);
                break;
            // Wired for admin, back-office and delivery-agent users; it sends the same intent as
            // the supplier deliveries entry, opening the orders list at the delivery level.
            case R.id.linearLayoutMyDeliveries:
                Intent intentMyDeliveries = new Intent(this, ActivityListViewSupplierOrders.class);
                intentMyDeliveries.putExtra("processing_level", "processing_level_delivery");
                startActivity(intentMyDeliveries);
                break;
        }

    }
}
