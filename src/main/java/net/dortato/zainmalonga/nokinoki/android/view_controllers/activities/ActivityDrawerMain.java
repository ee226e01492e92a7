/*
 * Runs the app's home screen: a navigation drawer with the user's summary and section shortcuts,
 * badges for cart, wish list and notifications, and a vertical list mixing top products, top
 * companies and feed items. onCreate binds every view, points one shared HomeClickListener at all
 * shortcuts, and wraps AdapterProduct over itemList in an AlphaInAnimationAdapter. It may also
 * open the location and update dialogs before filling the screen. refreshHomePageData rebuilds all
 * displayed state from AppDelegate's session and managers; it runs at the end of onCreate, on
 * every onResume, and whenever receiverAppSync gets a successful sync broadcast. The receiver is
 * registered only between onResume and onPause, and mShouldFinish carries the two-press exit state
 * across onBackPressed calls.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProduct;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentLocationSelectSingle;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentUpdateApp;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DeviceHelper;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

public class ActivityDrawerMain extends AppCompatActivity implements DialogFragmentItemQty.onDialogFragmentInteractionListener, DialogFragmentUpdateApp.DialogListener, DialogFragmentLocationSelectSingle.onDialogListener {
    public static final String TAG = ActivityDrawerMain.class.getName();

    TextView textViewName, textViewPhone, textViewBalance;
    View drawerView;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    FAImageView drawerImage, adImages;
    /**
     * The rl-prefixed views are also cast to LinearLayout in onCreate, so the layout must declare
     * them as LinearLayout or the cast throws ClassCastException.
     */
    LinearLayout linearLayoutUser, linearActions, linearLayoutAutomobile, linearLayoutImmo
            , linearLayoutAdmin, linearLayoutCreateStore
            , linearLayoutShopping, linearLayoutResto, linearLayoutGas
            , linearLayoutBills, linearLayoutAnnuaire, linearLayoutTravel
            , rlCart, rlWList, rlNotif, rlAccount, rlTransfer, rlLogin, rlTopUp, linearQuickSearch, linearPostAd;

    /**
     * Badges for cart, wish list and notifications, rewritten on each refreshHomePageData call.
     */
    TextView tvCartCount, tvWListCount, tvNotifCount;

    TextView empty;
    RecyclerView recyclerView;
    /**
     * Held as the plain RecyclerView.Adapter type; refreshHomePageData calls notifyDataSetChanged
     * on this inner adapter, while the RecyclerView itself is given animationAdapter.
     */
    RecyclerView.Adapter adapter ;
    AlphaInAnimationAdapter animationAdapter;
    /**
     * Holds mixed element types (products, companies, feed items), hence List<Object>;
     * refreshHomePageData clears and refills this same object rather than reassigning the field,
     * so it stays the list that was passed to AdapterProduct.
     */
    List<Object> itemList ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Empty title so no text appears next to the drawer indicator.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // drawerView is the panel that is opened, closed and tested throughout this class; its
        // width is then set to 75 less than the device width from DeviceHelper.
        drawerView = (View) findViewById(R.id.drawerView);

        // GIVE SPACE BACK DRAWER LAYOUT
        drawerView.getLayoutParams().width = DeviceHelper.getDeviceWidth(this) - 75;

        // Extends the stock toggle only to call invalidateOptionsMenu once the drawer settles open
        // or closed, which makes the framework rebuild the menu through onCreateOptionsMenu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // ADD DRAWERLISTENER ADDED
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // A null bundle means a fresh start, so the drawer opens on first launch but is not forced
        // open again when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            mDrawerLayout.openDrawer(drawerView);
        }

        drawerImage = (FAImageView) findViewById(R.id.drawerImage);
        adImages = (FAImageView) findViewById(R.id.adImages);

        // Both image views cycle through AppContent.appRandomImageResources; the animation itself
        // is started in onResume and stopped in onPause.
        GlideHelper.animateImagesFromProject( drawerImage, 4, AppContent.appRandomImageResources );
        GlideHelper.animateImagesFromProject( adImages, 4, AppContent.appRandomImageResources );

        linearLayoutUser = (LinearLayout) findViewById(R.id.linearLayoutUser);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewPhone = (TextView) findViewById(R.id.textViewPhone);
        textViewBalance = (TextView) findViewById(R.id.textViewBalance);

        linearActions = (LinearLayout) findViewById(R.id.linearActions);
        linearLayoutAdmin = (LinearLayout) findViewById(R.id.linearLayoutAdmin);

        linearLayoutCreateStore = (LinearLayout) findViewById(R.id.linearLayoutCreateStore);

        rlCart = (LinearLayout) findViewById(R.id.rlCart);
        rlWList = (LinearLayout) findViewById(R.id.rlWList);
        rlNotif = (LinearLayout) findViewById(R.id.rlNotif);

        tvCartCount = (TextView) findViewById(R.id.tvCartCount);
        tvWListCount = (TextView) findViewById(R.id.tvWListCount);
        tvNotifCount = (TextView) findViewById(R.id.tvNotifCount);

        rlAccount = (LinearLayout) findViewById(R.id.rlAccount);
        rlTopUp = (LinearLayout) findViewById(R.id.rlTopUp);
        rlLogin = (LinearLayout) findViewById(R.id.rlLogin);
        rlTransfer = (LinearLayout) findViewById(R.id.rlTransfer);

        linearQuickSearch = (LinearLayout) findViewById(R.id.linearQuickSearch);
        linearPostAd = (LinearLayout) findViewById(R.id.linearPostAd);

        // One listener instance serves every shortcut; HomeClickListener tells them apart by view
        // id, so a view given this listener needs a matching case there or its click does nothing.
        HomeClickListener homeClickListener = new HomeClickListener();

        // ADD VIEW CLICK EVENTS
        linearLayoutAdmin.setOnClickListener( homeClickListener );
        linearLayoutCreateStore.setOnClickListener( homeClickListener );

        rlCart.setOnClickListener( homeClickListener );
        rlWList.setOnClickListener( homeClickListener );
        rlNotif.setOnClickListener( homeClickListener );

        rlAccount.setOnClickListener( homeClickListener );
        rlTopUp.setOnClickListener( homeClickListener );
        rlLogin.setOnClickListener( homeClickListener );
        rlTransfer.setOnClickListener( homeClickListener );

        linearQuickSearch.setOnClickListener( homeClickListener );
        linearPostAd.setOnClickListener( homeClickListener );

        linearLayoutShopping = (LinearLayout) findViewById(R.id.linearLayoutShopping);
        linearLayoutResto = (LinearLayout) findViewById(R.id.linearLayoutResto);
        linearLayoutGas = (LinearLayout) findViewById(R.id.linearLayoutGas);
        linearLayoutAutomobile = (LinearLayout) findViewById(R.id.linearLayoutAutomobile);
        linearLayoutImmo = (LinearLayout) findViewById(R.id.linearLayoutImmo);
        linearLayoutBills = (LinearLayout) findViewById(R.id.linearLayoutBills);
        linearLayoutTravel = (LinearLayout) findViewById(R.id.linearLayoutTravel);
        linearLayoutAnnuaire = (LinearLayout) findViewById(R.id.linearLayoutAnnuaire);

        linearLayoutShopping.setOnClickListener( homeClickListener );
        linearLayoutResto.setOnClickListener( homeClickListener );
        linearLayoutGas.setOnClickListener( homeClickListener );
        linearLayoutAutomobile.setOnClickListener( homeClickListener );
        linearLayoutImmo.setOnClickListener( homeClickListener );
        linearLayoutBills.setOnClickListener( homeClickListener );
        linearLayoutAnnuaire.setOnClickListener( homeClickListener );
        linearLayoutTravel.setOnClickListener( homeClickListener );

        empty = (TextView) findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        itemList = new ArrayList<>();
        // The adapter gets the list while it is still empty; rows appear only after
        // refreshHomePageData fills it and notifies the adapter.
        adapter = new AdapterProduct<>( this, itemList );
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityDrawerMain.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter( animationAdapter );

        // itemList was created just above and holds nothing yet, so this shows the empty view
        // here; refreshHomePageData at the end of onCreate redoes the same check after loading
        // data.
        if( itemList.size() > 0 ){
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // CHECK LOCATION AND UPDATES
        if( AppDelegate.getInstance().getSessionHelper().getPreferredLocationCode() == null){
            // With no stored location code the user is asked to pick one; the positive and
            // negative callbacks below store the choice, reopen the dialog, or finish the
            // activity.
            DialogFragmentLocationSelectSingle dialog = new DialogFragmentLocationSelectSingle();
            dialog.show( getSupportFragmentManager(), DialogFragmentLocationSelectSingle.TAG_NAME );
        }

        if( ! HelperFunctions.isAppUpToDate(this) ){
            // The update prompt is independent of the location check, so on a first run with an
            // outdated app both dialogs can be shown at once; its positive click lands in
            // onDialogFragmentUpdateAppPositiveClick.
            DialogFragmentUpdateApp dialog = new DialogFragmentUpdateApp();
            dialog.show( getSupportFragmentManager(), DialogFragmentUpdateApp.TAG_NAME );
        }

        // REFRESH HOMEPAGE DATA
        refreshHomePageData();

    }

    @Override
    protected void onResume() {
        // A fresh launch runs refreshHomePageData twice, once from onCreate and once here; later
        // returns to this screen rerun it so the view reflects whatever the session and managers
        // now hold. The receiver registered here is unregistered in onPause, and the two must stay
        // paired because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        super.onResume();

        // REGISTER BROADCAST RECEIVER
        if( receiverAppSync != null )
            this.registerReceiver(receiverAppSync, new IntentFilter(AppNetworkService.BROADCAST_INTENT_DATA_SYNC));

        // Image animation runs only while the screen is in the foreground; onPause stops both
        // views.
        drawerImage.startAnimation();
        adImages.startAnimation();

        // REFRESH HOMEPAGE DATA
        refreshHomePageData();

    }

    @Override
    protected void onPause() {
        // After this, sync broadcasts are no longer received, so a sync that finishes while
        // another screen is on top shows up through the refresh in the next onResume.
        super.onPause();
        // UNREGISTER BROADCAST RECEIVER
        if( receiverAppSync != null )
            unregisterReceiver(receiverAppSync);

        drawerImage.stopAnimation();
        adImages.stopAnimation();
    }

    /**
     * Set by a back press with the drawer closed and cleared 2500 ms later; while true, the next
     * back press finishes through super.onBackPressed.
     */
    boolean mShouldFinish = false;

    @Override
    public void onBackPressed() {

        // Worked sequence: drawer open, back closes it (second branch); back again with it closed
        // shows the confirm toast, sets the flag and reopens the drawer (first branch); a third
        // press within 2500 ms reaches super and leaves. While the flag is set, back leaves even
        // if the drawer is open.
        if (!mShouldFinish && ! mDrawerLayout.isDrawerOpen(drawerView)) {

            Toast.makeText(
                    getApplicationContext(),
                    R.string.confirm_exit,
                    Toast.LENGTH_SHORT
            ).show();

            mShouldFinish = true;

            mDrawerLayout.openDrawer(drawerView);

            // RESET THE EXIT FLAG AFTER A SHORT DELAY
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Handler was created on the UI thread inside onBackPressed, so this runs
                    // on the main looper; after it, the next back press starts the sequence over.
                    mShouldFinish = false;
                }
            }, 2500);

        } else if (!mShouldFinish && mDrawerLayout.isDrawerOpen(drawerView)) {

            mDrawerLayout.closeDrawer(drawerView);

        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the toolbar's drawer indicator matches whether the drawer
        // is currently open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can adjust its indicator to the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Icons come from Ionicons glyphs tinted white at action-bar size; only action_sync and
        // action_location are replaced here, other items keep what menu_main defines.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = null;

            switch ( menu.getItem(i).getItemId() ){
                case R.id.action_sync:
                    drawable = new IconDrawable(this, IoniconsIcons.ion_android_refresh).colorRes(R.color.white).actionBarSize();
                    if (drawable != null) {
                        menu.getItem(i).setIcon(drawable);
                    }
                    break;
                case R.id.action_location:
                    drawable = new IconDrawable(this, IoniconsIcons.ion_ios_location).colorRes(R.color.white).actionBarSize();
                    if (drawable != null) {
                        menu.getItem(i).setIcon(drawable);
                    }
                default:
                    break;
            }


        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        if (mDrawerToggle.onOptionsItemSelected(item)) {

            // The toggle consumes taps on the drawer indicator; returning here keeps them out of
            // the switch below.
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_sync:
                // The toast only acknowledges the request; receiverAppSync reports the outcome if
                // the data-sync broadcast arrives while this screen is resumed.
                ToastHelper.showToast( this , getString(R.string.toast_processing) );
                ServiceCaller.callServiceDataSync(this);
                break;

            case R.id.action_location:
                DialogFragmentLocationSelectSingle dialog = new DialogFragmentLocationSelectSingle();
                dialog.show( getSupportFragmentManager(), DialogFragmentLocationSelectSingle.TAG_NAME );
                break;

            case R.id.action_share:
                HelperFunctions.shareApp(this);
                break;

            case R.id.action_about:
                Intent aIntent = new Intent(this, ActivitySimpleWebView.class);
                // ActivitySimpleWebView picks its page from the request_type extra; about, help
                // and terms differ only in this value.
                aIntent.putExtra("request_type", "show_about_page");
                startActivity(aIntent);
                break;
            case R.id.action_help:
                Intent hIntent = new Intent(this, ActivitySimpleWebView.class);
                hIntent.putExtra("request_type", "show_help_page");
                startActivity(hIntent);
                break;
            case R.id.action_terms:
                Intent tIntent = new Intent(this, ActivitySimpleWebView.class);
                tIntent.putExtra("request_type", "show_terms_page");
                startActivity(tIntent);
                break;
            default:
                break;
        }


        // Items handled above also reach the superclass, whose return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogFragmentUpdateAppPositiveClick(DialogFragment dialog) {
        // Called from DialogFragmentUpdateApp's positive button; HelperFunctions.updateApp does
        // the work with this activity as context.
        HelperFunctions.updateApp(this);
    }

    @Override
    public void onDialogFragmentLocationSelectSinglePositiveClick(DialogFragment dialog) {
        // The listener hands back a DialogFragment; the cast assumes it came from
        // DialogFragmentLocationSelectSingle.
        DialogFragmentLocationSelectSingle fragment = (DialogFragmentLocationSelectSingle)dialog;
        // A chosen location replaces any stored code. With no choice made, the screen stays only
        // if a code was already stored; on a first run with none, confirming without a choice
        // finishes the activity.
        if( fragment != null && fragment.getSelectedLocation() != null ) {
            AppDelegate.getInstance().getSessionHelper().setPreferredLocationCode( fragment.getSelectedLocation().getCode() );
        }else if( AppDelegate.getInstance().getSessionHelper().getPreferredLocationCode() == null ) {
            this.finish();
        }
    }

    @Override
    public void onDialogFragmentLocationSelectSingleNegativeClick(DialogFragment dialog) {
        // Cancelling while no code is stored reopens the dialog straight away; once a code exists,
        // cancelling just lets it close.
        if( AppDelegate.getInstance().getSessionHelper().getPreferredLocationCode() == null) {
            DialogFragmentLocationSelectSingle dialogLocation = new DialogFragmentLocationSelectSingle();
            dialogLocation.show(getSupportFragmentManager(), DialogFragmentLocationSelectSingle.TAG_NAME);
        }
    }

    @Override
    public void onDialogFragmentItemQtyButtonSendClick(String itemCode, int qty) {
        // Receives the item code and quantity chosen in DialogFragmentItemQty and adds them to the
        // cart; the cart badge shows the new count on the next refreshHomePageData.
        HelperFunctions.addItemToCart(this, itemCode, qty );
    }

    /**
     * Rebuilds everything on screen that depends on app data: badges, the user block,
     * role-dependent drawer entries, and the list. It reads AppDelegate's session and managers
     * each time and keeps no state of its own besides the contents of itemList.
     */
    private void refreshHomePageData() {

        // Each badge text is format_number applied to that manager's item count; an empty cart
        // shows that format applied to 0.
        tvCartCount.setText( String.format(getString(R.string.format_number), AppDelegate.getInstance().getShoppingCartEM().getItemsCount()) );
        tvWListCount.setText( String.format(getString(R.string.format_number), AppDelegate.getInstance().getWishListEM().getItemsCount() ) );
        tvNotifCount.setText( String.format(getString(R.string.format_number), AppDelegate.getInstance().getNotificationEM().getItemsCount()) );

        // Logged in: show name, phone and balance, hide login, show top-up and the action row. The
        // guest branch sets every one of these views again, since they may still hold a previous
        // user's values.
        if( AppDelegate.getInstance().getSessionHelper().isLoggedIn() ){

            User user =  AppDelegate.getInstance().getSessionHelper().getUser();
            textViewName.setText( user.getName() );
            textViewPhone.setText( String.format(getString(R.string.format_phone), user.getPhone()) );
            textViewBalance.setText( String.format(getString(R.string.format_double), user.getBalance()) );

            rlLogin.setVisibility(View.GONE);
            rlTopUp.setVisibility(View.VISIBLE);
            linearActions.setVisibility(View.VISIBLE);

            // Administrators get the admin entry and lose create-store, others get the reverse.
            // For delivery agents the GPS service is started from here, on every refresh rather
            // than once.
            if( user.canAdministrate() ){
                // Agent section in Drawer
                linearLayoutAdmin.setVisibility(View.VISIBLE);
                linearLayoutCreateStore.setVisibility(View.GONE);

                // START USER TRACKING SERVICE
                if(user.isDeliveryAgent()){
                    // Start Location service
                    ServiceCaller.startGPSServiceByUser(this);
                }
            }else{
                linearLayoutAdmin.setVisibility(View.GONE);
                linearLayoutCreateStore.setVisibility(View.VISIBLE);
            }

        }else{

            textViewName.setText( getString(R.string.app_name) );
            textViewPhone.setText( getString(R.string.app_slogan) );
            // Guests see the app name and slogan in the user block and a literal zero balance, not
            // the format_double text used for users.
            textViewBalance.setText( "0" );
            linearActions.setVisibility(View.GONE);
            linearLayoutAdmin.setVisibility(View.GONE);
            linearLayoutCreateStore.setVisibility(View.GONE);
            rlLogin.setVisibility(View.VISIBLE);
            rlTopUp.setVisibility(View.GONE);

        }

        // List order is top products, then top companies, then all feed items; clearing first
        // prevents duplicates when this runs again on resume or after a sync.
        itemList.clear();
        itemList.addAll(AppDelegate.getInstance().getProductEM().getTopProducts());
        itemList.addAll(AppDelegate.getInstance().getCompanyEM().getTopCompanies());
        itemList.addAll(AppDelegate.getInstance().getFeedEM().getAllItems());

        // The change is signalled on the inner AdapterProduct, not on the AlphaInAnimationAdapter
        // set on the RecyclerView.
        adapter.notifyDataSetChanged();

        // Swaps between the empty text and the list; with all three sources empty, only the empty
        // text is visible.
        if( itemList.size() > 0 ){
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Created along with the activity and not reassigned in this class, so it is non-null in
     * onResume and onPause; as an anonymous inner class it calls refreshHomePageData directly.
     */
    BroadcastReceiver receiverAppSync =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when result_code is missing, so such a broadcast counts
                // as success only if SERVICE_RESULT_CODE_API_SUCCESS is 0.
                int result_code = bundle.getInt("result_code");
                String message = bundle.getString("result_message");

                // Success reloads the screen and confirms with a toast; any other code shows the
                // service's message, or nothing if it sent none. A broadcast without extras is
                // ignored.
                if (result_code == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    refreshHomePageData();
                    ToastHelper.showToast(ActivityDrawerMain.this, getString(R.string.toast_content_updated));
                }else{
                    if (message != null)
                        ToastHelper.showToast(ActivityDrawerMain.this, message);
                }
            }
        }
    };

    /**
     * Maps each shortcut's view id to its screen; most cases just start an activity with no
     * extras, and each of the nineteen views registered in onCreate has a case here.
     */
    private class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.linearLayoutAdmin:
                    Intent adminIntent = new Intent(ActivityDrawerMain.this, ActivitySimpleAdminDashboard.class);
                    ActivityDrawerMain.this.startActivity(adminIntent);
                    break;

                case R.id.linearLayoutCreateStore:
                    Intent createStoreIntent = new Intent(ActivityDrawerMain.this, ActivityFormCreateSupplier.class);
                    ActivityDrawerMain.this.startActivity(createStoreIntent);
                    break;

                case R.id.linearQuickSearch:
                    Intent searchIntent = new Intent(ActivityDrawerMain.this, ActivityFormSearch.class);
                    ActivityDrawerMain.this.startActivity(searchIntent);
                    break;

                case R.id.rlCart:
                    Intent cartIntent = new Intent(ActivityDrawerMain.this, ActivityListViewCartItems.class);
                    ActivityDrawerMain.this.startActivity(cartIntent);
                    break;

                case R.id.rlNotif:
                    Intent notificationIntent = new Intent(ActivityDrawerMain.this, ActivityListViewNotifications.class);
                    ActivityDrawerMain.this.startActivity(notificationIntent);
                    break;

                case R.id.rlWList:
                    Intent wishListIntent = new Intent(ActivityDrawerMain.this, ActivityListViewWishListItems.class);
                    ActivityDrawerMain.this.startActivity(wishListIntent);
                    break;

                case R.id.rlAccount:
                    Intent profileIntent = new Intent(ActivityDrawerMain.this, ActivitySimpleProfile.class);
                    ActivityDrawerMain.this.startActivity(profileIntent);
                    break;

                case R.id.rlTransfer:
                    Intent transferIntent = new Intent(ActivityDrawerMain.this, ActivityFormTransfer.class);
                    ActivityDrawerMain.this.startActivity(transferIntent);
                    break;

                case R.id.linearPostAd:
                    Intent postIntent = new Intent(ActivityDrawerMain.this, ActivitySimpleAdTypeSelect.class);
                    ActivityDrawerMain.this.startActivity(postIntent);
                    break;

                case R.id.rlTopUp:
                    Intent topUpIntent = new Intent(ActivityDrawerMain.this, ActivityFormTopUp.class);
                    ActivityDrawerMain.this.startActivity(topUpIntent);
                    break;

                case R.id.rlLogin:
                    Intent loginIntent = new Intent(ActivityDrawerMain.this, ActivityFormLogin.class);
                    ActivityDrawerMain.this.startActivity(loginIntent);
                    break;

                // The five directory sections share ActivityListViewCategoryOrSupplierSelect and
                // differ only in the supplier_type extra: shop, gaz, resto, auto or immo.
                case R.id.linearLayoutShopping:
                    Intent shoppingIntent = new Intent(ActivityDrawerMain.this, ActivityListViewCategoryOrSupplierSelect.class);
                    shoppingIntent.putExtra("supplier_type", "shop");
                    ActivityDrawerMain.this.startActivity(shoppingIntent);
                    break;

                case R.id.linearLayoutGas:
                    Intent gasIntent = new Intent(ActivityDrawerMain.this, ActivityListViewCategoryOrSupplierSelect.class);
                    gasIntent.putExtra("supplier_type", "gaz");
                    ActivityDrawerMain.this.startActivity(gasIntent);
                    break;
                case R.id.linearLayoutResto:
                    Intent restoIntent = new Intent(ActivityDrawerMain.this, ActivityListViewCategoryOrSupplierSelect.class);
                    restoIntent.putExtra("supplier_type", "resto");
                    ActivityDrawerMain.this.startActivity(restoIntent);
                    break;
                case R.id.linearLayoutAutomobile:
                    Intent autoIntent = new Intent(ActivityDrawerMain.this, ActivityListViewCategoryOrSupplierSelect.class);
                    autoIntent.putExtra("supplier_type", "auto");
                    ActivityDrawerMain.this.startActivity(autoIntent);
                    break;
                case R.id.linearLayoutImmo:
                    Intent immoIntent = new Intent(ActivityDrawerMain.this, ActivityListViewCategoryOrSupplierSelect.class);
                    immoIntent.putExtra("supplier_type", "immo");
                    ActivityDrawerMain.this.startActivity(immoIntent);
                    break;
                case R.id.linearLayoutBills:
                    Intent bIntent = new Intent(ActivityDrawerMain.this, ActivitySimpleBillTypeSelect.class);
                    ActivityDrawerMain.this.startActivity(bIntent);
                    break;
                case R.id.linearLayoutAnnuaire:
                    Intent annIntent = new Intent(ActivityDrawerMain.this, ActivityDrawerViewAnnuaire.class);
                    ActivityDrawerMain.this.startActivity(annIntent);
                    break;
                case R.id.linearLayoutTravel:
                    // Travel opens no screen; the click only shows a fixed toast text.
                    ToastHelper.showToast(ActivityDrawerMain.this, "En cour de construction!");
                    break;
            }

        }
    }

}
