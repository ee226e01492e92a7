/*
 * Collects a new supplier account in two pager steps and posts it through ServiceCaller. The first
 * step takes business details with a shop photo and fees; the second takes the shop's address and
 * map position. The activity owns every form value: the fragments report theirs through listener
 * callbacks, the gallery and place picker report through onActivityResult, and the instance state
 * bundle keeps them across recreation. Coordinates start from the signed-in user's saved address.
 * submitForm will not send without a photo path or with a (0, 0) position, and the service's
 * answer arrives as a broadcast that closes the screen on success or shows the server's message.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentCreateSupplierBasicInfo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentCreateSupplierContactInfo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.NonSwipeableViewPager;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.SmartFragmentStatePagerAdapter;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GPSHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ImagePickerHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

public class ActivityFormCreateSupplier extends AppCompatActivity
        implements FragmentCreateSupplierBasicInfo.FragmentCreateSupplierBasicInfoListener,
        FragmentCreateSupplierContactInfo.FragmentCreateSupplierContactInfoListener {

    /**
     * <p>Constants</p>
     */
    public static final String TAG = ActivityFormCreateSupplier.class.getName();
    /**
     * Request code for the gallery pick; onActivityResult uses it to tell the gallery result apart
     * from the place picker's.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE_FOM_GALLERY = 100;

    public static final String ARG_PROFILE_PICTURE_PATH = "profile_picture_path";
    public static final String ARG_TYPE = "type";
    public static final String ARG_NAME = "name";
    public static final String ARG_DESCRIPTION = "description";
    public static final String ARG_PHONE = "phone";
    public static final String ARG_EMAIL = "email";
    public static final String ARG_DELIVERY_FEE = "delivery_fee";
    public static final String ARG_EXPRESS_DELIVERY_FEE = "express_delivery_fee";
    public static final String ARG_ADDRESS_LOCATION_CODE = "address_location_code";
    public static final String ARG_ADDRESS_CLUSTER = "address_cluster";
    public static final String ARG_ADDRESS_LINE = "address_line";
    public static final String ARG_ADDRESS_LATITUDE = "address_latitude";
    public static final String ARG_ADDRESS_LONGITUDE = "address_longitude";


    /**
     * <p>View pager and its fragments</p>
     */
    NonSwipeableViewPager pager;
    /**
     * Serves the two fragment instances held in the fields below, so the pager pages and these
     * fields refer to the same objects.
     */
    ViewPagerFragmentAdapter adapter;
    FragmentCreateSupplierBasicInfo fragmentCreateSupplierBasicInfo;
    /**
     * onActivityResult pushes the photo preview and the picked position into these fragments
     * through these fields, so they have to hold the attached instances.
     */
    FragmentCreateSupplierContactInfo fragmentCreateSupplierContactInfo;

    /**
     * <p>Progress dialog</p>
     */
    ProgressDialog progressDialog;

    /**
     * <p>Global variables.</p>
     */
    private String profilePicturePath;
    /**
     * Values sent by submitForm. The first group comes from the basic info page, the address text
     * from the contact page, the photo path from the gallery result, and the coordinates from the
     * saved address or the place picker.
     */
    private String type;
    private String businessName;
    private String description;
    private String phones;
    private String email;
    private double deliveryFee;
    private double expressDeliveryFee;
    private String addressLocationCode;
    private String addressCluster;
    private String addressLine;
    private double addressLatitude;
    private double addressLongitude;

    /**
     * <p>Broadcast receiver to handle the result of the create supplier request.</p>
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Runs when the create-supplier service broadcasts its outcome. The dialog is dismissed
        // first so that no branch leaves the screen blocked.
        @Override
        public void onReceive(Context context, Intent intent) {

            //hide progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            //handle broadcast intent
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // getInt returns 0 when the key is missing, so a broadcast without a result code
                // is read as code 0.
                int resultCode = extras.getInt("result_code");
                String resultMessage = extras.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // On success the screen simply closes; unlike checkout, no local store is
                    // changed here.
                    finish();

                } else if (resultMessage != null) {
                    ToastHelper.showToast(ActivityFormCreateSupplier.this, resultMessage);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_register);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Compte Fournisseur");
        setSupportActionBar(toolbar);

        //display home button?
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //initiate progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        //register receiver
        if (receiver != null) {
            registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_CREATE_SUPPLIER));
        }

        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {

            //display login activity
            Intent intent = new Intent(this, ActivityFormLogin.class);
            // Not signed in: the login screen opens and this one finishes before any pager setup,
            // so the pager and fragment fields are left unset.
            startActivity(intent);
            this.finish();

        } else {

            //initiate location
            UserAddress userAddress = AppDelegate.getInstance().getSessionHelper().getUser().getAddress();
            addressLatitude = userAddress.getLatitude();
            addressLongitude = userAddress.getLongitude();

            //initiate fragments
            if (fragmentCreateSupplierBasicInfo == null) fragmentCreateSupplierBasicInfo = new FragmentCreateSupplierBasicInfo();
            if (fragmentCreateSupplierContactInfo == null) fragmentCreateSupplierContactInfo = new FragmentCreateSupplierContactInfo();

            //initiate component view pager
            pager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
            // A limit of 3 exceeds the two pages, so both fragments stay alive and keep their
            // input while the user moves between them.
            pager.setOffscreenPageLimit(3);

            //pager adapter
            adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
        }
    }

    /**
     * Called for each fragment the manager attaches, restored ones included, and keeps the fields
     * pointing at the live instances the pager shows.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentCreateSupplierBasicInfo) {
            fragmentCreateSupplierBasicInfo = (FragmentCreateSupplierBasicInfo) fragment;
        } else if (fragment instanceof FragmentCreateSupplierContactInfo) {
            fragmentCreateSupplierContactInfo = (FragmentCreateSupplierContactInfo) fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //unregister receiver
        if (receiver != null) {
            // Pairs with the registration made in onCreate on both sign-in paths.
            unregisterReceiver(receiver);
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
            finish();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The photo path is saved as well, so after recreation the photo check in submitForm still
        // passes without picking again.
        savedInstanceState.putString("profilePicturePath", profilePicturePath);
        savedInstanceState.putString("type", type);
        savedInstanceState.putString("businessName", businessName);
        savedInstanceState.putString("description", description);
        savedInstanceState.putString("phones", phones);
        savedInstanceState.putString("email", email);
        savedInstanceState.putDouble("deliveryFee", deliveryFee);
        savedInstanceState.putDouble("expressDeliveryFee", expressDeliveryFee);
        savedInstanceState.putString("addressLocationCode", addressLocationCode);
        savedInstanceState.putString("addressCluster", addressCluster);
        savedInstanceState.putString("addressLine", addressLine);
        savedInstanceState.putDouble("addressLatitude", addressLatitude);
        savedInstanceState.putDouble("addressLongitude", addressLongitude);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so restored coordinates replace the ones seeded from the saved
        // address.
        profilePicturePath = savedInstanceState.getString("profilePicturePath");
        type = savedInstanceState.getString("type");
        businessName = savedInstanceState.getString("businessName");
        description = savedInstanceState.getString("description");
        phones = savedInstanceState.getString("phones");
        email = savedInstanceState.getString("email");
        deliveryFee = savedInstanceState.getDouble("deliveryFee");
        expressDeliveryFee = savedInstanceState.getDouble("expressDeliveryFee");
        addressLocationCode = savedInstanceState.getString("addressLocationCode");
        addressCluster = savedInstanceState.getString("addressCluster");
        addressLine = savedInstanceState.getString("addressLine");
        addressLatitude = savedInstanceState.getDouble("addressLatitude");
        addressLongitude = savedInstanceState.getDouble("addressLongitude");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This branch handles every result code for the gallery request. A cancelled pick shows
        // the no-photo toast and leaves any earlier path in place.
        if (requestCode == REQUEST_CODE_SELECT_IMAGE_FOM_GALLERY) {

            if (resultCode == RESULT_OK) {
                // If the helper returns null, any earlier path is cleared and the preview is left
                // unchanged, so submitForm will ask for a photo again.
                profilePicturePath = ImagePickerHelper.getRealPathFromUri(this, data.getData());
                if (profilePicturePath != null) {
                    fragmentCreateSupplierBasicInfo.displayProfilePicture(profilePicturePath);
                }

            } else {
                ToastHelper.showToast(this.getApplicationContext(), this.getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == GPSHelper.REQUEST_CODE_PLACE_PICKER && resultCode == RESULT_OK) {

            Place place = PlacePicker.getPlace(data, this);
            addressLatitude = place.getLatLng().latitude;
            addressLongitude = place.getLatLng().longitude;

            //display new address
            fragmentCreateSupplierContactInfo.updateLocation(place.getLatLng().toString());
        }
    }

    @Override
    public void onFragmentCreateSupplierBasicInfoProfilePictureClick() {

        // Only write access is checked. When it is missing, read and write are both requested with
        // request code 1, and the gallery is not opened on this tap.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

        } else {
            //open gallery
            ImagePickerHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentCreateSupplierBasicInfoButtonNextClick(String type, String businessName, String phones, String email, String description, double deliveryFee, double expressDeliveryFee) {

        // Stored before moving to the contact page, so they are posted together with the address
        // on submit.
        this.type = type;
        this.businessName = businessName;
        this.phones = phones;
        this.email = email;
        this.description = description;
        this.deliveryFee = deliveryFee;
        this.expressDeliveryFee = expressDeliveryFee;

        pager.setCurrentItem(1);
    }

    @Override
    public void onFragmentCreateSupplierContactInfoButtonBackClick() {
        // Going back keeps the values already stored; the next click on the basic info page's next
        // button overwrites them.
        pager.setCurrentItem(0);
    }

    @Override
    public void onFragmentCreateSupplierContactInfoMapClick() {
        // The picker's result comes back through onActivityResult under GPSHelper's request code.
        GPSHelper.showPlacePicker(this);
    }

    @Override
    public void onFragmentCreateSupplierContactInfoButtonNextClick(Location location, String cluster, String addressLine) {

        // Only the location's code is kept. The coordinates come from the saved address or the
        // place picker.
        this.addressLocationCode = location.getCode();
        this.addressCluster = cluster;
        this.addressLine = addressLine;

        //submit form
        submitForm();
    }


    /**
     * The photo path is checked first, then the position. A position counts as unset only when
     * both coordinates are exactly 0, so (0, 0) is refused while (0, 15.3) is sent. The other
     * values are not checked here, and nothing is shown or sent until both checks pass.
     */
    public void submitForm() {
        if (profilePicturePath != null) {
            if (!(addressLatitude == 0 && addressLongitude == 0)) {
                // The dialog is not cancelable and stays up until the create-supplier broadcast
                // dismisses it.
                progressDialog.show();
                ServiceCaller.callServiceCreateSupplier(this, profilePicturePath, type, businessName, description, phones, email, deliveryFee, expressDeliveryFee, addressLocationCode, addressCluster, addressLine, addressLatitude, addressLongitude);

            } else {
                ToastHelper.showToast(this,"Vous devez choisir une position sur la carte");
            }

        } else {
            ToastHelper.showToast(this,"Une photo de votre boutique est obligatoire!");
        }
    }


    /**
     * Two fixed pages backed by the activity's own fragment fields rather than new instances; any
     * position other than 0 or 1 yields null.
     */
    private class ViewPagerFragmentAdapter extends SmartFragmentStatePagerAdapter {

        private int NUM_ITEMS = 2;

        public ViewPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = fragmentCreateSupplierBasicInfo;
                    break;
                case 1:
                    fragment = fragmentCreateSupplierContactInfo;
                    break;
                default:
            }

            return fragment;
        }
    }
}
