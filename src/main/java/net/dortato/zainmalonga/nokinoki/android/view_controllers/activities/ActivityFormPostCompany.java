/*
 * Runs a three-step form that posts a company listing for a logged-in user, and sends anyone not
 * logged in to the login screen instead. A pager that cannot be swiped shows a basic-info page, a
 * contact page and a photos page. Each page reports its button clicks through listener callbacks,
 * and the activity copies the entered values into its own fields before moving the pager. Photo
 * slots and the map open other activities, whose results come back through onActivityResult and
 * are pushed into the photos or contact page. Submitting passes every stored field to
 * ServiceCaller and shows a blocking progress dialog, then waits for a broadcast that either
 * closes the activity or shows the error message.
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentPostCompanyBasicInfo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentPostCompanyContactInfo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentPostPhotos;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.NonSwipeableViewPager;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.SmartFragmentStatePagerAdapter;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GPSHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ImagePickerHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.DisplayFormat;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

/**
 * Implements the three fragments' listener interfaces, so each fragment calls back into this
 * activity instead of talking to the other pages; the values they hand over are kept in this
 * activity's fields.
 */
public class ActivityFormPostCompany extends AppCompatActivity
    implements FragmentPostCompanyBasicInfo.FragmentPostAdBasicInfoListener, FragmentPostCompanyContactInfo.FragmentPostCompanyContactInfoListener, FragmentPostPhotos.FragmentPostAdPhotosListener {


    public static final String TAG = ActivityFormPostCompany.class.getName();

    /**
     * Arguments keys
     */
    public static final String ARG_IMAGE_0_PATH = "image_0_path";
    /**
     * Keys for image slots 1 to 9 follow the same pattern as slot 0 above.
     */
    public static final String ARG_IMAGE_1_PATH = "image_1_path";
    public static final String ARG_IMAGE_2_PATH = "image_2_path";
    public static final String ARG_IMAGE_3_PATH = "image_3_path";
    public static final String ARG_IMAGE_4_PATH = "image_4_path";
    public static final String ARG_IMAGE_5_PATH = "image_5_path";
    public static final String ARG_IMAGE_6_PATH = "image_6_path";
    public static final String ARG_IMAGE_7_PATH = "image_7_path";
    public static final String ARG_IMAGE_8_PATH = "image_8_path";
    public static final String ARG_IMAGE_9_PATH = "image_9_path";
    /**
     * Same string as the extra name read literally in onCreate to get the category code.
     */
    public static final String ARG_CATEGORY_CODE = "category_code";
    public static final String ARG_NAME = "name";
    public static final String ARG_SLOGAN = "slogan";
    public static final String ARG_PHONE = "phone";
    public static final String ARG_DESCRIPTION = "description";
    public static final String ARG_PRIORITY = "priority";
    public static final String ARG_FORMAT_CODE = "format_code";
    public static final String ARG_LOCATION_CODE = "location_code";
    public static final String ARG_CLUSTER = "cluster";
    public static final String ARG_ADDRESS_LINE = "address_line";
    public static final String ARG_LATITUDE = "latitude";
    public static final String ARG_LONGITUDE = "longitude";


    /**
     * Request codes for images selection from gallery
     */
    public static final int REQUEST_CODE_SELECT_IMAGE_0_FOM_GALLERY = 1;
    /**
     * Each request code is the image slot index plus one, so slot 3 uses 4. onActivityResult maps
     * a code back to its slot by comparing it against each constant in turn.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE_1_FOM_GALLERY = 2;
    public static final int REQUEST_CODE_SELECT_IMAGE_2_FOM_GALLERY = 3;
    public static final int REQUEST_CODE_SELECT_IMAGE_3_FOM_GALLERY = 4;
    public static final int REQUEST_CODE_SELECT_IMAGE_4_FOM_GALLERY = 5;
    public static final int REQUEST_CODE_SELECT_IMAGE_5_FOM_GALLERY = 6;
    public static final int REQUEST_CODE_SELECT_IMAGE_6_FOM_GALLERY = 7;
    public static final int REQUEST_CODE_SELECT_IMAGE_7_FOM_GALLERY = 8;
    public static final int REQUEST_CODE_SELECT_IMAGE_8_FOM_GALLERY = 9;
    public static final int REQUEST_CODE_SELECT_IMAGE_9_FOM_GALLERY = 10;

    // Objects and variables
    NonSwipeableViewPager pager;
    /**
     * Set in onCreate or, after recreation, by onAttachFragment to the instance the
     * FragmentManager restored; the adapter hands out exactly these objects.
     */
    FragmentPostCompanyBasicInfo fragmentPostCompanyBasicInfo;
    FragmentPostCompanyContactInfo fragmentPostCompanyContactInfo;
    FragmentPostPhotos fragmentPostPhotos;
    ViewPagerFragmentAdapter adapter;
    /**
     * Shown by submitForm and dismissed by the receiver when the result broadcast arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Receives the post result. It is registered from onCreate to onDestroy, so a result broadcast
     * while the activity is paused still reaches it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Called on the main thread, because the receiver is registered without a handler, so it
        // may touch the dialog and show toasts directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Close the progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Get the extras from the intent
            Bundle extras = intent.getExtras();
            // A broadcast without extras only closes the dialog, and the activity stays open.
            if (extras != null) {
                // Extract the result code and result message
                final int resultCode = extras.getInt("result_code");
                // The message is only used for failures, so a failure with no message closes the
                // dialog silently and leaves the form open for another try.
                final String resultMessage = extras.getString("result_message");

                // Check the result code
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) { // no error

                    // Success closes the form, and the user returns to whichever screen started
                    // it.
                    ActivityFormPostCompany.this.finish();

                } else if (resultMessage != null) {
                    // Display the error
                    ToastHelper.showToast(ActivityFormPostCompany.this, resultMessage);
                }
            }
        }
    };
    /**
     * Read from the session in onCreate; only its address is used, to seed the location fields.
     */
    User user;
    UserAddress userAddress;
    /**
     * Local paths of the chosen photos, one per slot from 0 to 9. Null means no photo was chosen
     * for that slot, and submitForm requires only slot 0.
     */
    private String image0Path;
    private String image1Path;
    private String image2Path;
    private String image3Path;
    private String image4Path;
    private String image5Path;
    private String image6Path;
    private String image7Path;
    private String image8Path;
    private String image9Path;
    /**
     * Form values copied from the fragments by the listener callbacks. Together with the image
     * paths, they are saved and restored across recreation and passed to ServiceCaller on submit.
     */
    String categoryCode;
    String name;
    String slogan;
    String phone;
    String description;
    /**
     * Stays 0 until the basic-info step reports a value.
     */
    int priority;
    /**
     * Only the code of the chosen DisplayFormat is kept, not the object.
     */
    String formatCode;
    /**
     * Starts as the user's address location code and is overwritten by the contact step.
     */
    String locationCode;
    String cluster;
    String addressLine;
    /**
     * Start at the user's address coordinates; a place picker result or a restored state replaces
     * them.
     */
    double latitude;
    double longitude;

    /**
     * Builds the toolbar and the progress dialog and registers the result receiver. It then either
     * redirects to login, or loads the user's defaults and wires the three fragments into the
     * pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout
        setContentView(R.layout.activity_form_post_item_admin);

        /// Step 0 - Set up the toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Insertion Annuaire");
        setSupportActionBar(toolbar);

        /// Step 1 - Set the up button in the toolbar
        if (null != getSupportActionBar()) {
            // Display the up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        /// Step 2 - Instantiate and configure the progress dialog
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so the dialog stays up until the result receiver dismisses it.
        progressDialog.setCancelable(false);
        if (null != receiver) {
            // Registered before the login check, so even when the activity finishes at once,
            // onDestroy unregisters a receiver that really was registered. Unregistering a
            // receiver that was never registered throws IllegalArgumentException.
            registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_POST_COMPANY));
        }

        /// Step 3 - If the user is not logged in, display the UI to log in. Otherwise, display the parts that enable this user to post an ad
        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            // Display the UI to log in
            Intent intent = new Intent(this, ActivityFormLogin.class);
            // Calling finish() after startActivity takes this form off the back stack, so backing
            // out of login does not come back here.
            startActivity(intent);

            // Finish this activity
            finish();

        } else {
            // Fetch the category code from the intent
            this.categoryCode = getIntent().getStringExtra("category_code");

            /// Step 5 - Fetch the current user and its address
            user = AppDelegate.getInstance().getSessionHelper().getUser();
            // The location code and coordinates are seeded from the saved address. They stay the
            // submitted values unless the contact step or the place picker replaces them.
            userAddress = user.getAddress();
            locationCode = userAddress.getLocationCode();
            latitude = userAddress.getLatitude();
            longitude = userAddress.getLongitude();

            /// Step 6 - Create the fragments of the form
            if (fragmentPostCompanyBasicInfo == null) fragmentPostCompanyBasicInfo = FragmentPostCompanyBasicInfo.newInstance(categoryCode);
            // The null checks matter on recreation. super.onCreate re-attaches the saved fragments
            // and onAttachFragment has already stored them, so new instances are made only on a
            // fresh start.
            if (fragmentPostCompanyContactInfo == null) fragmentPostCompanyContactInfo = new FragmentPostCompanyContactInfo();
            if (fragmentPostPhotos == null) fragmentPostPhotos = FragmentPostPhotos.newInstance("feed_type_company");

            /// Step 7 - Set up the view pager
            //  The number of the fragment that must be displayed first is 0
            pager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
            // A limit of 3 with only 3 pages keeps every page alive, so what is typed on one page
            // survives moving to the others.
            pager.setOffscreenPageLimit(3);
            adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);

        }

    }

    /**
     * Runs for each fragment the FragmentManager attaches, including those restored during
     * super.onCreate, and points the matching field at it. Any other fragment type is ignored.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentPostCompanyBasicInfo) {
            fragmentPostCompanyBasicInfo = (FragmentPostCompanyBasicInfo) fragment;
        } else if (fragment instanceof FragmentPostCompanyContactInfo) {
            fragmentPostCompanyContactInfo = (FragmentPostCompanyContactInfo) fragment;
        } else if (fragment instanceof FragmentPostPhotos) {
            fragmentPostPhotos = (FragmentPostPhotos) fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister the broadcast receiver
        if (null != receiver) {
            // Pairs with the registration in onCreate, which happens whether or not the user is
            // logged in.
            unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fetch the menu inflater
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar up arrow has the id android.R.id.home, and handling it with finish() closes the
     * form without submitting. Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean itemProcessed;

        /// Step 1 - Fetch the selected item
        int id = item.getItemId();

        /// Step 2 - Take the appropriate action
        if (id == android.R.id.home) {
            // Finish this activity
            finish();

            // Mark this event as processed
            itemProcessed = true;

        } else {
            // Propagate the processing
            itemProcessed = super.onOptionsItemSelected(item);

        }

        /// Step 3 - Return
        return itemProcessed;

    }

    /**
     * Saves every form value and image path, so a recreated activity can still show chosen photos'
     * paths and submit the same data.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        /// Step 1 - Save the images paths and form data
        outState.putString("image0Path", image0Path);
        outState.putString("image1Path", image1Path);
        outState.putString("image2Path", image2Path);
        outState.putString("image3Path", image3Path);
        outState.putString("image4Path", image4Path);
        outState.putString("image5Path", image5Path);
        outState.putString("image6Path", image6Path);
        outState.putString("image7Path", image7Path);
        outState.putString("image8Path", image8Path);
        outState.putString("image9Path", image9Path);
        // The category code is stored under the key "groupCode", and onRestoreInstanceState reads
        // it back under that same key.
        outState.putString("groupCode", categoryCode);
        outState.putString("name", name);
        outState.putString("slogan", slogan);
        outState.putString("phone", phone);
        outState.putString("description", description);
        outState.putInt("priority", priority);
        outState.putString("formatCode", formatCode);
        outState.putString("locationCode", locationCode);
        outState.putString("cluster", cluster);
        outState.putString("addressLine", addressLine);
        outState.putDouble("latitude", latitude);
        outState.putDouble("longitude", longitude);

    }

    /**
     * Called after onStart, which comes after onCreate, so these values overwrite the defaults
     * onCreate just took from the user's address and the intent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        /// Step 1 - Restore the images paths and form data
        image0Path = savedInstanceState.getString("image0Path");
        image1Path = savedInstanceState.getString("image1Path");
        image2Path = savedInstanceState.getString("image2Path");
        image3Path = savedInstanceState.getString("image3Path");
        image4Path = savedInstanceState.getString("image4Path");
        image5Path = savedInstanceState.getString("image5Path");
        image6Path = savedInstanceState.getString("image6Path");
        image7Path = savedInstanceState.getString("image7Path");
        image8Path = savedInstanceState.getString("image8Path");
        image9Path = savedInstanceState.getString("image9Path");
        categoryCode = savedInstanceState.getString("groupCode");
        name = savedInstanceState.getString("name");
        slogan = savedInstanceState.getString("slogan");
        phone = savedInstanceState.getString("phone");
        description = savedInstanceState.getString("description");
        priority = savedInstanceState.getInt("priority");
        formatCode = savedInstanceState.getString("formatCode");
        locationCode = savedInstanceState.getString("locationCode");
        cluster = savedInstanceState.getString("cluster");
        addressLine = savedInstanceState.getString("addressLine");
        latitude = savedInstanceState.getDouble("latitude");
        longitude = savedInstanceState.getDouble("longitude");

    }

    /**
     * A gallery code stores the resolved path in the matching image field and shows it in that
     * slot of the photos page. The place-picker code replaces latitude and longitude instead. For
     * example, request code 4 with RESULT_OK sets image3Path and calls displayPicture(3,
     * image3Path).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /// Step 1 - Extract the request code
        if (requestCode == REQUEST_CODE_SELECT_IMAGE_0_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image0Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image0Path != null) {
                    fragmentPostPhotos.displayPicture(0, this.image0Path);
                }

            } else {
                // Any other result, such as backing out of the gallery, keeps the slot's previous
                // path and only shows a toast.
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_1_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image1Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image1Path != null) {
                    // Slots 1 to 9 repeat the slot 0 pattern, each with its own field and its own
                    // index passed to displayPicture.
                    fragmentPostPhotos.displayPicture(1, this.image1Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_2_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image2Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image2Path != null) {
                    fragmentPostPhotos.displayPicture(2, this.image2Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_3_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image3Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image3Path != null) {
                    fragmentPostPhotos.displayPicture(3, this.image3Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_4_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image4Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image4Path != null) {
                    fragmentPostPhotos.displayPicture(4, this.image4Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_5_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image5Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image5Path != null) {
                    fragmentPostPhotos.displayPicture(5, this.image5Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_6_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image6Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image6Path != null) {
                    fragmentPostPhotos.displayPicture(6, this.image6Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_7_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image7Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image7Path != null) {
                    fragmentPostPhotos.displayPicture(7, this.image7Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_8_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image8Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image8Path != null) {
                    fragmentPostPhotos.displayPicture(8, this.image8Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }

        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE_9_FOM_GALLERY) {
            // Check the result code
            if (resultCode == RESULT_OK) {

                /// Step 2 - Get the chosen image path
                image9Path = ImagePickerHelper.getRealPathFromUri(this, data.getData());

                /// Step 3 - Display the image in the photo area
                if (image9Path != null) {
                    fragmentPostPhotos.displayPicture(9, this.image9Path);
                }

            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
            }
        } else if (requestCode == GPSHelper.REQUEST_CODE_PLACE_PICKER) { // place picker result
            // If the picker is cancelled, the earlier coordinates stay, whether they came from the
            // user's address or a previous pick.
            if(resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                this.latitude = place.getLatLng().latitude;
                this.longitude = place.getLatLng().longitude;
                // The contact page gets only the LatLng's string form for display; the numbers
                // themselves stay in this activity's fields.
                fragmentPostCompanyContactInfo.updateLocation(place.getLatLng().toString());
            }
        }

    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //  Handling FragmentPostCompanyBasicInfo listener events
    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    @Override
    public void onFragmentPostAdBasicInfoListenerButtonNextClick(String name, String slogan, String phone, String description, int priority, DisplayFormat format) {
        // Copies the first page's values and moves to the contact page. format must be non-null,
        // because its code is read here.
        this.name = name;
        this.slogan = slogan;
        this.phone = phone;
        this.description = description;
        this.priority = priority;
        this.formatCode = format.getCode();
        pager.setCurrentItem(1);
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //  Handling FragmentPostCompanyContactInfo listener events
    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    @Override
    public void onFragmentPostCompanyContactInfoButtonBackClick() {
        // Back buttons only move the pager. Stored values are kept until Next is pressed again and
        // overwrites them.
        pager.setCurrentItem(0);
    }

    @Override
    public void onFragmentPostCompanyContactInfoMapClick() {
        // Opens the place picker, whose result arrives in onActivityResult under
        // GPSHelper.REQUEST_CODE_PLACE_PICKER.
        GPSHelper.showPlacePicker(ActivityFormPostCompany.this);
    }

    @Override
    public void onFragmentPostCompanyContactInfoButtonNextClick(Location location, String cluster, String addressLine) {
        // Replaces the location code taken from the address with the chosen Location, so location
        // must be non-null. Latitude and longitude are not touched here, only by the place picker.
        this.locationCode = location.getCode();
        this.cluster = cluster;
        this.addressLine = addressLine;
        pager.setCurrentItem(2);
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //  Handling FragmentPostPhotos listener events
    //++++++++++++++++++++++++++++++++++++++++++++++++++++++

    @Override
    public void onFragmentPostAdPhotosButtonBackClick() {

        /// Step 1 - Go back to the previous activity step
        pager.setCurrentItem(1);
    }

    @Override
    public void onFragmentPostAdPhotosButtonFinishClick() {
        // Finish on the last page goes straight to validation and upload.
        submitForm();
    }

    @Override
    public void onFragmentPostAdPhotosImage0Click() {
        // The check looks at the write permission alone, but the request asks for read and write
        // together. Until the permission is granted, a tap only raises the system prompt and does
        // not open the gallery; the first tap after granting does.
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // The gallery result comes back under request code 1 and is handled as slot 0.
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_0_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage1Click() {
        // Slots 1 to 9 repeat the slot 0 handler and differ only in the request code passed to the
        // gallery.
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_1_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage2Click() {
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_2_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage3Click() {
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_3_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage4Click() {
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_4_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage5Click() {
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_5_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage6Click() {
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_6_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage7Click() {
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_7_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage8Click() {
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_8_FOM_GALLERY);
        }
    }

    @Override
    public void onFragmentPostAdPhotosImage9Click() {
        int permission = ActivityCompat.checkSelfPermission(ActivityFormPostCompany.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityFormPostCompany.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Request code 10 sends the result to image9Path.
            ImagePickerHelper.selectImageFromGallery(ActivityFormPostCompany.this, REQUEST_CODE_SELECT_IMAGE_9_FOM_GALLERY);
        }
    }



    /**
     * Validate the form data and make a network call
     */
    public void submitForm() {
        // Only the cover photo in slot 0 is checked. The text fields and other slots are passed as
        // they are, so any that were never set are null.
        if (null == image0Path) { // check the image 0
            ToastHelper.showToast(ActivityFormPostCompany.this, getString(R.string.cover_photo_mandatory));
        } else {
            // Display the progress dialog
            progressDialog.show();
            // The dialog is shown before the call and only the broadcast receiver dismisses it.
            // The argument order must match ServiceCaller's parameter list, where phone comes
            // after priority and the location fields come before the category and format codes.
            ServiceCaller.callServicePostCompany(ActivityFormPostCompany.this, this.name, this.slogan, this.description, this.priority, this.phone,
                                                    this.locationCode, this.cluster, this.addressLine, this.latitude, this.longitude, this.categoryCode, this.formatCode,
                                                    this.image0Path, this.image1Path, this.image2Path, this.image3Path, this.image4Path, this.image5Path, this.image6Path, this.image7Path, this.image8Path, this.image9Path);
        }
    }

    /**
     * Fragment adapter
     */
    private class ViewPagerFragmentAdapter extends SmartFragmentStatePagerAdapter {

        /**
         * Class attributes
         */
        private int NUM_ITEMS = 3;

        /**
         * Constructor
         *
         * @param fm the fragment manager
         */
        public ViewPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Three pages: basic info at 0, contact at 1 and photos at 2.
            return NUM_ITEMS;
        }

        /**
         * Returns the activity's existing fragment objects instead of building new ones, so
         * callbacks and displayPicture reach the same instances the pager shows. Any position
         * outside 0 to 2 yields null.
         */
        @Override
        public Fragment getItem(int position) {
            // Create the fragment to be shown
            Fragment fragment = null;

            // Take the appropriate action
            switch (position) {

                case 0:
                    fragment = fragmentPostCompanyBasicInfo;
                    break;

                case 1:
                    fragment = fragmentPostCompanyContactInfo;
                    break;

                case 2:
                    fragment = fragmentPostPhotos;
                    break;

                default:
                    break;

            }

            return fragment;
        }

    }


}
