/*
 * Runs a two-step sign-up form. A non-swipeable pager shows an account-info fragment and then a
 * delivery-address fragment, and each fragment reports its input through listener callbacks that
 * copy it into this activity's fields; gallery and place-picker results reach the same fields
 * through onActivityResult. The second step's next button calls submitForm, which shows a blocking
 * progress dialog and hands every field to ServiceCaller. The outcome returns as a broadcast to
 * the receiver registered in onCreate, which closes the dialog and then either routes onward or
 * shows the error. Users who are already logged in, or who are waiting for a registration SMS, are
 * redirected before the form is built.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.Manifest;
import android.app.Activity;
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentRegisterAccountInfo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentRegisterDeliveryAddress;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.NonSwipeableViewPager;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.SmartFragmentStatePagerAdapter;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GPSHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ImagePickerHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;

public class ActivityFormRegister extends AppCompatActivity implements
        FragmentRegisterAccountInfo.FragmentRegisterAccountInfoListener,
        FragmentRegisterDeliveryAddress.FragmentRegisterDeliveryAddressListener {
//    Tags
    public static final String TAG = ActivityFormRegister.class.getName();
//    Tags end
//    Request Code
    public static final int REQUEST_CODE_SELECT_IMAGE_FOM_GALLERY = 100;
//    Request Code end
//    View Pager Adapter
    ViewPagerFragmentAdapter adapter;
//    View Pager Adapter end
//    UI
    ProgressDialog progressDialog;
    /**
     * Kept so the activity can push results into the pages. They are set in onCreate, or by
     * onAttachFragment when the FragmentManager re-creates them.
     */
    FragmentRegisterAccountInfo fragmentRegisterAccountInfo;
    FragmentRegisterDeliveryAddress fragmentRegisterDeliveryAddress;
    /**
     * Only its adapter and setCurrentItem are used here, so the flow between steps is driven
     * entirely by the fragment callbacks.
     */
    NonSwipeableViewPager pager;
//    UI end
//    Params (static)
    public static final String ARG_PROFILE_PICTURE_PATH= "profile_picture_path";
    public static final String ARG_NAME = "name";
    public static final String ARG_PHONE = "phone";
    public static final String ARG_EMAIL = "email";
    public static final String ARG_PASSWORD = "password";
    public static final String ARG_PASSWORD_CONFIRMATION = "password_confirmation";
    public static final String ARG_PHONE_PARRIN = "phone_parrin";
    public static final String ARG_ADDRESS_LOCATION_CODE = "address_location_code";
    public static final String ARG_ADDRESS_TYPE = "address_type";
    public static final String ARG_ADDRESS_CLUSTER = "address_cluster";
    public static final String ARG_ADDRESS_LINE = "address_line";
    public static final String ARG_ADDRESS_LATITUDE = "address_latitude";
    public static final String ARG_ADDRESS_LONGITUDE = "address_longitude";
    /**
     * Read as boolean intent extras in onCreate; together with the server config, they decide
     * where a successful registration sends the user.
     */
    public static final String ARG_FROM_CHECK_OUT = "from_check_out";
    public static final String ARG_FROM_PAY_BILL = "from_pay_bill";
//    Params (static) end
//    Params (dynamic)
    private String profilePicturePath;
    /**
     * Form values gathered across both steps. The account fields are set by the first step's next
     * callback, the address fields by the second step's callback, and the coordinates by the place
     * picker; submitForm sends them all together.
     */
    private String name;
    private String phone;
    private String email;
    private String password;
    private String passwordConfirmation;
    private String phoneParrin;
    private String addressLocationCode;
    private String addressType;
    private String addressCluster;
    private String addressLine;
    /**
     * Primitive doubles start at 0.0, so if no place is ever picked, the request carries 0.0 for
     * both coordinates.
     */
    private double addressLatitude;
    private double addressLongitude;
//    Params (dynamic) end
    boolean isFromCheckOut;
    boolean isFromPayBill;
//    Broadcast Receiver
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles the register broadcast that answers submitForm; it only runs while the activity
        // is between onCreate and onDestroy.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closed first so that the blocking dialog goes away on success and on failure alike.
            if (progressDialog.isShowing()) progressDialog.dismiss();

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is absent, so a broadcast without a code is
                // compared as 0.
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                Intent nextIntent;
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {

                    // save phone and name
                    AppDelegate.getInstance().getSessionHelper().setName(name);
                    AppDelegate.getInstance().getSessionHelper().setPhone(phone);
                    // SMS verification takes precedence: with SMS auth enabled, the user goes to
                    // verification whatever the flags say. Otherwise a checkout origin returns to
                    // checkout, a plain sign-up opens the profile, and a pay-bill origin starts
                    // nothing, so finish() just returns to the calling screen. A null config skips
                    // the SMS branch.
                    if (AppDelegate.getInstance().getAppConfig() != null &&
                        AppDelegate.getInstance().getAppConfig().isSMSAuth()) {
                        nextIntent = new Intent(ActivityFormRegister.this, ActivityFormVerifyAccount.class);
                        startActivity(nextIntent);
                    }
                    else if (isFromCheckOut) {
                        nextIntent = new Intent(ActivityFormRegister.this, ActivityFormCheckOut.class);
                        startActivity(nextIntent);
                    }
                    else if (!isFromPayBill) {
                        nextIntent = new Intent(ActivityFormRegister.this, ActivitySimpleProfile.class);
                        startActivity(nextIntent);
                    }
                    // Finishing on every success removes the form from the back stack, so Back
                    // from the next screen cannot return to it.
                    finish();
                }
                else {
                    // A failure with no message closes the dialog silently; the form stays as it
                    // was, so the user can submit again.
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivityFormRegister.this, resultMessage);
                    }
                }
            }

        }
    };
//    Broadcast Receiver end
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_register);

//        Set Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
//        Set Toolbar end
//        Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
//        Progress Dialog end

        if (receiver != null) {
            // Registered before the redirect checks, so the unregister in onDestroy has a matching
            // registration even when the activity finishes straight away.
            registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_REGISTER));
        }

        // Redirects come before any form setup. Calling equalsIgnoreCase on the literal means a
        // null waiting-SMS value simply fails the test; the phone must also be present for the
        // verify redirect.
        if (AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            Intent profileIntent = new Intent(this, ActivitySimpleProfile.class);
            startActivity(profileIntent);
            finish();
        } else if (("sms_for_registration").equalsIgnoreCase(AppDelegate.getInstance().getSessionHelper().getWaitingSMSFor())
                && AppDelegate.getInstance().getSessionHelper().getPhone() != null) {
            Intent verifyIntent = new Intent(this, ActivityFormVerifyAccount.class);
            startActivity(verifyIntent);
            finish();
        } else {
            // The origin flags are read only when the form is actually shown, since the redirect
            // branches never reach the receiver's success routing.
            isFromCheckOut = getIntent().getBooleanExtra(ActivityFormRegister.ARG_FROM_CHECK_OUT, false);
            isFromPayBill = getIntent().getBooleanExtra(ActivityFormRegister.ARG_FROM_PAY_BILL, false);

            // super.onCreate may already have restored the fragments and handed them to
            // onAttachFragment. The null checks reuse those instances, so the pager shows the same
            // objects the activity calls into.
            if (fragmentRegisterAccountInfo == null) fragmentRegisterAccountInfo = new FragmentRegisterAccountInfo();
            if (fragmentRegisterDeliveryAddress == null) fragmentRegisterDeliveryAddress = new FragmentRegisterDeliveryAddress();

            pager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
            // A limit of 3 is above the two pages, so neither page is destroyed when switching,
            // and values entered on the first step stay in its views.
            pager.setOffscreenPageLimit(3);
            adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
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
        // The toolbar's up arrow closes the form without submitting.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
//    Manage Toolbar Menu Item end
//    Save Instance
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
//        Save Fragment 1
        savedInstanceState.putString("profilePicturePath", this.profilePicturePath);
        savedInstanceState.putString("name", this.name);
        savedInstanceState.putString("phone", this.phone);
        savedInstanceState.putString("email", this.email);
        savedInstanceState.putString("password", this.password);
        savedInstanceState.putString("passwordConfirmation", this.passwordConfirmation);
        savedInstanceState.putString("phoneParrin", this.phoneParrin);
//        Save Fragment 2
        savedInstanceState.putString("addressLocationCode", this.addressLocationCode);
        savedInstanceState.putString("addressType", this.addressType);
        savedInstanceState.putString("addressCluster", this.addressCluster);
        savedInstanceState.putString("addressLine", this.addressLine);
        savedInstanceState.putDouble("addressLatitude", this.addressLatitude);
        savedInstanceState.putDouble("addressLongitude", this.addressLongitude);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the restored values are back in the fields before the user can
        // reach submitForm.
        super.onRestoreInstanceState(savedInstanceState);
//        Restore Fragment 1
        this.profilePicturePath = savedInstanceState.getString("profilePicturePath");
        this.name = savedInstanceState.getString("name");
        this.phone = savedInstanceState.getString("phone");
        this.email = savedInstanceState.getString("email");
        this.password = savedInstanceState.getString("password");
        this.passwordConfirmation = savedInstanceState.getString("passwordConfirmation");
        this.phoneParrin = savedInstanceState.getString("phoneParrin");
//        Restore Fragment 2
        this.addressLocationCode = savedInstanceState.getString("addressLocationCode");
        this.addressType = savedInstanceState.getString("addressType");
        this.addressCluster = savedInstanceState.getString("addressCluster");
        this.addressLine = savedInstanceState.getString("addressLine");
        this.addressLatitude = savedInstanceState.getDouble("addressLatitude");
        this.addressLongitude = savedInstanceState.getDouble("addressLongitude");
    }

//    Save Instance end
//    OnActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (requestCode == REQUEST_CODE_SELECT_IMAGE_FOM_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned content URI is resolved to a file path. If that yields null, the
                // field becomes null and the fragment is not updated, so any earlier preview stays
                // on screen but no picture is sent.
                this.profilePicturePath = ImagePickerHelper.getRealPathFromUri(this, resultIntent.getData());
                if (this.profilePicturePath != null) fragmentRegisterAccountInfo.displayProfilePicture(this.profilePicturePath);
            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }
        } else if (requestCode == GPSHelper.REQUEST_CODE_PLACE_PICKER){
//            Result of the place picker
            if (resultCode == Activity.RESULT_OK) {
                // Only a confirmed pick changes the coordinates; a cancelled picker keeps whatever
                // was chosen before. The fragment receives the LatLng's toString text for display.
                Place place = PlacePicker.getPlace(resultIntent, this);
                this.addressLatitude = place.getLatLng().latitude;
                this.addressLongitude = place.getLatLng().longitude;
                fragmentRegisterDeliveryAddress.updateLocation(place.getLatLng().toString());
            }
        }
    }

//    Handle on Item Selected Listener from Fragment
    @Override
    public void onFragmentRegisterAccountInfoProfilePictureClick() {
//        Check and request for permission
        int permissionGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only the write permission is checked, but both storage permissions are requested with
        // request code 1. The gallery opens only when permission is already held at the moment of
        // the click.
        if (permissionGranted != PackageManager.PERMISSION_GRANTED) {
//        Permission denied : request permissions
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
//        Permission granted : select image from gallery
            ImagePickerHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_FOM_GALLERY);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Called for fragments the FragmentManager attaches, including ones it re-creates after a
        // configuration change, which keeps the two fields pointing at the live instances.
        if (fragment instanceof FragmentRegisterAccountInfo) {
            fragmentRegisterAccountInfo = (FragmentRegisterAccountInfo) fragment;
        } else if (fragment instanceof FragmentRegisterDeliveryAddress) {
            fragmentRegisterDeliveryAddress = (FragmentRegisterDeliveryAddress) fragment;
        }
    }

    @Override
    public void onFragmentRegisterAccountInfoButtonNextClick(
            String name, String phone, String email, String password, String passwordConfirmation, String phoneParrin
    ) {
        // The first step's values are stored only here, so leaving page 0 by any other route would
        // leave them unset for submitForm.
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.phoneParrin = phoneParrin;
//        Switch to Fragment #2
        pager.setCurrentItem(1);
    }

    @Override
    public void onFragmentRegisterDeliveryAddressButtonBackClick() {
        // Going back only moves the pager; the stored account values stay until the next click on
        // the first step replaces them.
        pager.setCurrentItem(0);
    }

    @Override
    public void onFragmentRegisterDeliveryAddressMapClick() {
        // The chosen place comes back through onActivityResult under
        // GPSHelper.REQUEST_CODE_PLACE_PICKER.
        GPSHelper.showPlacePicker(this);
    }

    @Override
    public void onFragmentRegisterDeliveryAddressButtonNextClick(
            Location location,
            String addressType,
            String addressCluster,
            String addressLine) {
        // location must be non-null here, since getCode is called on it. The address step's next
        // button both stores the values and submits, so there is no separate confirm step.
        this.addressLocationCode = location.getCode();
        this.addressType = addressType;
        this.addressCluster = addressCluster;
        this.addressLine = addressLine;
        submitForm();
    }
//    Handle on Item Selected Listener from Fragment end

//    Submit Form
    public void submitForm() {
        // The dialog cannot be cancelled, so it stays up until the register broadcast reaches the
        // receiver.
        progressDialog.show();
        ServiceCaller.callServiceRegister(
                this,
                this.profilePicturePath,
                this.name,
                this.phone,
                this.email,
                this.password,
                this.passwordConfirmation,
                this.phoneParrin,
                this.addressLocationCode,
                this.addressType,
                this.addressCluster,
                this.addressLine,
                this.addressLatitude,
                this.addressLongitude);
    }
//    Submit Form end

//    Inner class for View Pager Adapter
    private class ViewPagerFragmentAdapter extends SmartFragmentStatePagerAdapter {

    /**
     * Two pages: 0 is account info and 1 is the delivery address, matching the setCurrentItem
     * calls in the callbacks.
     */
    private int NUM_ITEMS = 2;

    public ViewPagerFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..1 would yield null; getCount keeps the pager within range.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = ActivityFormRegister.this.fragmentRegisterAccountInfo;
                break;
            case 1:
                fragment = ActivityFormRegister.this.fragmentRegisterDeliveryAddress;
                break;
        }

        return fragment;
    }

    }
//    Inner class for View Pager Adapter end
}
