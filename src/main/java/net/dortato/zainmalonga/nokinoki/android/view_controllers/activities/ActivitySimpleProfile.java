/*
 * Shows the signed-in user's profile and keeps it in step with the network service. onCreate sends
 * anyone without a session to the login form. Otherwise it binds the views, fills them at once
 * from the user cached in the session, then shows a blocking progress dialog and asks
 * ServiceCaller for a fresh profile. The answer comes back as a broadcast to the receiver, which
 * dismisses the dialog and, on success, calls updatePageData to reread the session user. The
 * refresh menu item repeats the same request, and taps on the sections open the related screens or
 * end the session.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import de.hdodenhof.circleimageview.CircleImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

public class ActivitySimpleProfile extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = ActivitySimpleProfile.class.getName();

    // Composants graphiques.
    CircleImageView circleImageViewProfilePicture;
    TextView textViewName;
    TextView textViewPhone;
    LinearLayout linearLayoutLogout;
    TextView textViewBalance;
    LinearLayout linearLayoutTransactions;
    LinearLayout linearLayoutOrders;
    TextView iconTexViewEditAddress;
    TextView textViewAddressType;
    TextView textViewAddressLine;
    LinearLayout linearLayoutMap;
    TextView textViewPhone2;
    TextView iconTexViewEditPhone;
    TextView texViewPin;
    TextView iconTexViewEditPin;
    TextView texViewParrainage;
    TextView texViewParrainageBalance;
    TextView texViewUserCount;

    // Variables algorithmiques.
    User user;
    /**
     * Both fields are reloaded from the session on each updatePageData call; userAddress may be
     * null, in which case the address views are left as they were.
     */
    UserAddress userAddress;

    // Barre de progression.
    ProgressDialog progressDialog;

    // Receiver du service de synchronisation.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs for each profile broadcast. The dialog is dismissed before anything else, whatever
        // the outcome, because it is non-cancelable and nothing else hides it.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Cacher la progressDialog.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A broadcast without extras only dismisses the dialog; the page keeps its current
            // data.
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // A missing result_code reads as 0 through getInt.
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // updatePageData reads the session, not this intent, so refreshed data appears
                    // only through what is stored in the session.
                    updatePageData();
                } else {
                    // A failure with no message gives no feedback beyond the dismissed dialog.
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivitySimpleProfile.this, resultMessage);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_profile);

        // Ajout de la toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("PROFIL");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            // The Up arrow is handled in onOptionsItemSelected, where it simply finishes this
            // activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // ProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Back cannot hide the dialog, so it stays up until the receiver gets a result.
        progressDialog.setCancelable(false);

        // Le receiver reste enregistré jusqu'à la destruction de l'activity.
        if (receiver != null) {
            // Because removal happens only in onDestroy, results that arrive while screens opened
            // from here are in front still refresh this page.
            registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PROFILE));
        }

        // Utilisateur non connecté?
        if(! AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            // Redirection vers ActivityFormLogin.
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            // Finishing keeps this activity off the back stack, so backing out of login does not
            // return here.
            finish();
        }
        else {
            // Initialiser les composants graphiques.
            circleImageViewProfilePicture = (CircleImageView) findViewById(R.id.circleImageViewProfilePicture);
            textViewName = (TextView) findViewById(R.id.textViewName);
            textViewPhone = (TextView) findViewById(R.id.textViewPhone);
            linearLayoutLogout = (LinearLayout) findViewById(R.id.linearLayoutLogout);

            textViewBalance = (TextView) findViewById(R.id.textViewBalance);
            linearLayoutTransactions = (LinearLayout) findViewById(R.id.linearLayoutTransactions);
            linearLayoutOrders = (LinearLayout) findViewById(R.id.linearLayoutOrders);

            iconTexViewEditAddress = (TextView) findViewById(R.id.iconTexViewEditAddress);
            textViewAddressType = (TextView) findViewById(R.id.textViewAddressType);
            textViewAddressLine = (TextView) findViewById(R.id.textViewAddressLine);
            linearLayoutMap = (LinearLayout) findViewById(R.id.linearLayoutMap);

            textViewPhone2 = (TextView) findViewById(R.id.texViewPhone2);
            iconTexViewEditPhone = (TextView) findViewById(R.id.iconTexViewEditPhone);

            texViewPin = (TextView) findViewById(R.id.texViewPin);
            iconTexViewEditPin = (TextView) findViewById(R.id.iconTexViewEditPin);

            texViewParrainage = (TextView) findViewById(R.id.texViewParrainage);
            texViewParrainageBalance = (TextView) findViewById(R.id.texViewParrainageBalance);
            texViewUserCount = (TextView) findViewById(R.id.texViewUserCount);

            // Ajout des listeners.
            circleImageViewProfilePicture.setOnClickListener(this);
            linearLayoutLogout.setOnClickListener(this);
            linearLayoutOrders.setOnClickListener(this);
            linearLayoutTransactions.setOnClickListener(this);
            iconTexViewEditAddress.setOnClickListener(this);
            linearLayoutMap.setOnClickListener(this);
            iconTexViewEditPhone.setOnClickListener(this);
            iconTexViewEditPin.setOnClickListener(this);

            // Remplir les informations de profil de l'activity.
            updatePageData();

            // Afficher le profil de l'utilisateur.
            progressDialog.show();
            // The first fill above uses the cached session user so the page is not blank; this
            // request fetches the current profile, and its result arrives through the receiver.
            ServiceCaller.callServiceProfile(this, false, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);

        // Only the refresh item is changed, getting a white Ionicons refresh glyph sized for the
        // action bar; the home id is skipped.
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem menuItem = menu.getItem(i);
            int id = menuItem.getItemId();

            if(id == android.R.id. home) {
                continue;
            }
            else if (id == R.id.menu_action_refresh) {
                menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_android_refresh).colorRes(R.color.white).actionBarSize());
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home :
                // Up closes the profile and returns to the screen underneath.
                finish();
                break;

            case R.id.menu_action_refresh : // Refresh
                // Afficher le profil de l'utilisateur.
                progressDialog.show();
                ServiceCaller.callServiceProfile(ActivitySimpleProfile.this, false, null);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        // Each case starts its screen with no extras, and this activity stays underneath with its
        // receiver still registered.
        switch (view.getId()) {
            case R.id.linearLayoutMap: {
                Intent mapIntent = new Intent(this, ActivityMapsAddressView.class);
                startActivity(mapIntent);
                break;
            }

            case R.id.linearLayoutTransactions: {
                Intent transactionsIntent = new Intent(this, ActivityListViewTransactionItems.class);
                startActivity(transactionsIntent);
                break;
            }

            case R.id.linearLayoutOrders: {
                Intent ordersIntent = new Intent(this, ActivityListViewOrderItems.class);
                startActivity(ordersIntent);
                break;
            }

            case R.id.iconTexViewEditAddress: {
                Intent addressEditIntent = new Intent(this, ActivityFormAddressEdit.class);
                startActivity(addressEditIntent);
                break;
            }

            case R.id.iconTexViewEditPhone: {
                Intent phoneChangeIntent = new Intent(this, ActivityFormPhoneChange.class);
                startActivity(phoneChangeIntent);
                break;
            }

            case R.id.iconTexViewEditPin: {
                Intent pinChangeIntent = new Intent(this, ActivityFormPasswordChange.class);
                startActivity(pinChangeIntent);
                break;
            }

            case R.id.linearLayoutLogout: // Logging out the user.
                // The session is cleared and the screen closed; nothing here opens the login form,
                // so the user lands on whatever screen is underneath.
                AppDelegate.getInstance().getSessionHelper().clearSession();
                finish();
                break;

            default:
                break;
        }
    }

    // Rempli l'interface graphique avec les informations du profil.
    private void updatePageData() {
        // Get current user.
        user = AppDelegate.getInstance().getSessionHelper().getUser();
        // user is dereferenced directly, so this needs a logged-in session; onCreate calls it only
        // on the logged-in branch.
        userAddress = user.getAddress();

        // Ajout des informations de profil de l'utilisateur.
        GlideHelper.loadImageFromNetwork(this,
                String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL,
                        user.getPhotoCode(),
                        "m"),
                R.drawable.hrm_img_000_dummy_user,
                R.drawable.hrm_img_000_dummy_user,
                circleImageViewProfilePicture);

        textViewName.setText(user.getName());
        textViewPhone.setText(String.format(getString(R.string.format_phone), user.getPhone()));
        textViewBalance.setText(String.format(getString(R.string.format_amount), user.getBalance()));

        // The address block is written only when both the address and its location exist; the type
        // is upper-cased and the line combines address line, cluster and location name.
        if (userAddress != null && userAddress.getLocation()!= null) {
            textViewAddressType.setText(userAddress.getType().toUpperCase());
            textViewAddressLine.setText(String.format(getString(R.string.format_address), userAddress.getAddressLine(), userAddress.getCluster(), userAddress.getLocation().getName()));
        }

        // The same phone number is shown a second time in the settings section.
        textViewPhone2.setText(String.format(getString(R.string.format_phone), user.getPhone()));
        // The PIN itself is never read; the row always shows a fixed four-star mask.
        texViewPin.setText("* * * *");
        // Referral count, referral balance and user count are each formatted through their own
        // string resource.
        texViewParrainage.setText(String.format(getString(R.string.format_parrin), user.getSubjectsCount()));
        texViewParrainageBalance.setText(String.format(getString(R.string.format_amount), user.getBalanceParrin()));
        texViewUserCount.setText(String.format(getString(R.string.format_user_count), user.getUsersCount()));
    }
}
