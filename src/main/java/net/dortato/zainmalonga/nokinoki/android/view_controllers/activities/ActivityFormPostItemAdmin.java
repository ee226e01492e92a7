/*
 * Runs a two-page admin form that creates or edits an item, collecting basic details on page 0 and
 * up to ten gallery photos on page 1, then sends everything through
 * ServiceCaller.callServicePutAppContent. The two fragments report back through listener
 * callbacks: the details callback copies the form values into this activity's fields and moves the
 * pager, and each photo-slot tap opens the gallery with its own request code, which
 * onActivityResult maps back to a path field and a preview slot. The finish callback runs
 * submitForm, which shows a blocking progress dialog. The broadcast receiver registered in
 * onCreate dismisses that dialog and either closes the screen or shows the returned message. The
 * collected fields survive recreation through the saved-instance Bundle.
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

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentPostItemAdminBasicInfo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentPostPhotos;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentProductCategorySelect;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.NonSwipeableViewPager;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.SmartFragmentStatePagerAdapter;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ImagePickerHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Discount;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;

public class ActivityFormPostItemAdmin extends AppCompatActivity implements FragmentPostItemAdminBasicInfo.FragmentPostAdBasicInfoListener, FragmentPostPhotos.FragmentPostAdPhotosListener, DialogFragmentProductCategorySelect.onDialogFragmentInteractionListener{
	public static final String TAG = ActivityFormPostItemAdmin.class.getName();

	/**
	 * Shown by submitForm and dismissed only by the receiver; because it is not cancelable, the
	 * user waits until a result broadcast arrives.
	 */
	ProgressDialog progressDialog;
	
	// View stuff
	NonSwipeableViewPager pager;
	/**
	 * Serves the two fragment fields below by position rather than building new fragments.
	 */
	ViewPagerFragmentAdapter adapter;
	/**
	 * Set in onCreate when still null, and reassigned by onAttachFragment when the fragment
	 * manager reattaches restored instances, so callbacks such as displayPicture and updateView
	 * reach the live fragment.
	 */
	FragmentPostItemAdminBasicInfo fragmentPostItemAdminBasicInfo;
	FragmentPostPhotos fragmentPostPhotos;
	
	/**
	 * Keys named per photo slot 0 to 9; onSaveInstanceState uses its own literal keys instead of
	 * these.
	 */
	public static final String ARG_IMAGE_0_PATH = "image_0_path";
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
	 * Intent extra keys; onCreate reads ARG_ITEM_TYPE and ARG_ITEM_CODE from the launching intent.
	 */
	public static final String ARG_ITEM_TYPE = "item_type";
	public static final String ARG_ITEM_CODE = "item_code";
	public static final String ARG_NAME = "name";
	public static final String ARG_DESCRIPTION = "description";
	public static final String ARG_COMMERCIAL_OFFER = "commercial_offer";
	public static final String ARG_PRICE = "price";
	public static final String ARG_DELIVERY_FEE = "delivery_fee";
	public static final String ARG_EXPRESS_DELIVERY_FEE = "express_delivery_fee";
	public static final String ARG_DEAL_TYPE = "deal_type";
	public static final String ARG_DISCOUNT_CODE = "discount_code";
	public static final String ARG_P_CAT_CODE = "p_cat_code";
	
	/**
	 * Slot n uses request code n + 1 (slot 3 uses 4), and onActivityResult maps each code back to
	 * its slot. The literal 1 passed to requestPermissions goes to the separate permission
	 * callback, so it does not collide with slot 0's code.
	 */
	public static final int REQUEST_CODE_SELECT_IMAGE_0_FOM_GALLERY = 1;
	public static final int REQUEST_CODE_SELECT_IMAGE_1_FOM_GALLERY = 2;
	public static final int REQUEST_CODE_SELECT_IMAGE_2_FOM_GALLERY = 3;
	public static final int REQUEST_CODE_SELECT_IMAGE_3_FOM_GALLERY = 4;
	public static final int REQUEST_CODE_SELECT_IMAGE_4_FOM_GALLERY = 5;
	public static final int REQUEST_CODE_SELECT_IMAGE_5_FOM_GALLERY = 6;
	public static final int REQUEST_CODE_SELECT_IMAGE_6_FOM_GALLERY = 7;
	public static final int REQUEST_CODE_SELECT_IMAGE_7_FOM_GALLERY = 8;
	public static final int REQUEST_CODE_SELECT_IMAGE_8_FOM_GALLERY = 9;
	public static final int REQUEST_CODE_SELECT_IMAGE_9_FOM_GALLERY = 10;

	

	/**
	 * Stay null until a photo is picked for the matching slot; null paths are passed to the
	 * service unchanged.
	 */
	private String image0Path,image1Path,image2Path,image3Path,image4Path,image5Path,image6Path,image7Path,image8Path,image9Path;
	/**
	 * A non-null code marks editing an existing item. It preloads the product category in onCreate
	 * and lifts the cover-photo requirement in submitForm.
	 */
	String itemCode;
	String itemType,discountCode,productCategoryCode;
	private String name,description,commercialOffer,dealType;
	/**
	 * Stay 0.0 until the details page's Next callback copies real values in.
	 */
	double price,deliveryFee,expressDeliveryFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_post_item_admin);

		// ToolBar setup
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Admin");
		setSupportActionBar(toolbar);
		// The action bar can be null depending on the theme, hence the guard before enabling the
		// up arrow.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Progress dialog setup
		progressDialog= new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		// receiver is a field initializer, so it already exists here; it is registered before the
		// login check, and onDestroy unregisters it under the same condition even when the
		// activity finishes right away.
		if(receiver!=null) {
			registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PUT_APP_CONTENT));
		}

		// When logged out, the login screen opens and this activity finishes without building
		// fragments or the pager, so no form callbacks are expected afterwards.
		if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
			// Launch login activity
			Intent intent= new Intent(this, ActivityFormLogin.class);
			startActivity(intent);
			finish();
		}
		else {
			// Initialize variables
			itemType= getIntent().getStringExtra(ARG_ITEM_TYPE);
			itemCode = getIntent().getStringExtra(ARG_ITEM_CODE);
			if(fragmentPostItemAdminBasicInfo==null) {
				// newInstance is static, so calling it through the still-null field resolves on
				// the class and does not dereference the field. When an item code is present, this
				// first instance is replaced by the two-argument variant.
				fragmentPostItemAdminBasicInfo= fragmentPostItemAdminBasicInfo.newInstance(itemType);
				if(itemCode!=null){
					fragmentPostItemAdminBasicInfo= fragmentPostItemAdminBasicInfo.newInstance(itemType,itemCode);
				}
			}
			if(fragmentPostPhotos==null) {
				fragmentPostPhotos= fragmentPostPhotos.newInstance(itemType);
			}

			// Only items of type "product" preload a category when editing; only they need one.
			if(itemCode != null){
				// Types other than "product" fall through and leave productCategoryCode null,
				// which the Next callback accepts for those types.
				switch (itemType){
					case "product":
						Product product = AppDelegate.getInstance().getProductEM().findItem(itemCode);
						productCategoryCode = product.getCategoryCode();
						break;
				}
			}

			// Views setup
			pager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
			// With only two pages, a limit of 3 keeps both fragments alive, so displayPicture can
			// reach the photo page while the user is elsewhere.
			pager.setOffscreenPageLimit(3);
			adapter= new ViewPagerFragmentAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must stay symmetric with onCreate.
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Called for each attached fragment, including ones the fragment manager restores after
		// recreation, so the fields point at the instances actually on screen.
		if(fragment instanceof FragmentPostItemAdminBasicInfo) {
			fragmentPostItemAdminBasicInfo = (FragmentPostItemAdminBasicInfo) fragment;
		} else if(fragment instanceof FragmentPostPhotos) {
			fragmentPostPhotos = (FragmentPostPhotos) fragment;
		}
	}

	// Setup for the menu at right side of Toolbar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}

	// Toolbar item selection (including back button)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation just finishes, dropping any entered values without a prompt.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Saves only this activity's own fields; the fragment references are recovered through
	 * onAttachFragment instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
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
		outState.putString("itemType", itemType);
		outState.putString("itemCode", itemCode);
		outState.putString("name", name);
		outState.putString("description", description);
		outState.putString("commercialOffer", commercialOffer);
		outState.putDouble("price", price);
		outState.putDouble("deliveryFee", deliveryFee);
		outState.putDouble("expressDeliveryFee", expressDeliveryFee);
		outState.putString("dealType", dealType);
		outState.putString("discountCode", discountCode);
		outState.putString("productCategoryCode", productCategoryCode);

	}

	/**
	 * Android calls this after onStart, so these values overwrite the itemType, itemCode and
	 * preloaded productCategoryCode that onCreate set. A missing key yields null for strings and
	 * 0.0 for doubles.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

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
		itemType = savedInstanceState.getString("itemType");
		itemCode = savedInstanceState.getString("itemCode");
		name = savedInstanceState.getString("name");
		description = savedInstanceState.getString("description");
		commercialOffer = savedInstanceState.getString("commercialOffer");
		price = savedInstanceState.getDouble("price");
		deliveryFee = savedInstanceState.getDouble("deliveryFee");
		expressDeliveryFee = savedInstanceState.getDouble("expressDeliveryFee");
		dealType = savedInstanceState.getString("dealType");
		discountCode = savedInstanceState.getString("discountCode");
		productCategoryCode = savedInstanceState.getString("productCategoryCode");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// Each branch follows the same pattern. On RESULT_OK, the picked Uri is resolved to a file
		// path, which is stored even when it is null, clearing that slot's earlier pick, and it is
		// previewed only when non-null. Any other result shows a toast. Unknown request codes are
		// ignored. For example, request code 5 with RESULT_OK fills image4Path and calls
		// displayPicture(4, path).
		if(requestCode == REQUEST_CODE_SELECT_IMAGE_0_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image0Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image0Path!=null) {
					fragmentPostPhotos.displayPicture(0, image0Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_1_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image1Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image1Path!=null) {
					fragmentPostPhotos.displayPicture(1, image1Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_2_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image2Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image2Path!=null) {
					fragmentPostPhotos.displayPicture(2, image2Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_3_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image3Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image3Path!=null) {
					fragmentPostPhotos.displayPicture(3, image3Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_4_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image4Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image4Path!=null) {
					fragmentPostPhotos.displayPicture(4, image4Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_5_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image5Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image5Path!=null) {
					fragmentPostPhotos.displayPicture(5, image5Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_6_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image6Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image6Path!=null) {
					fragmentPostPhotos.displayPicture(6, image6Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_7_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image7Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image7Path!=null) {
					fragmentPostPhotos.displayPicture(7, image7Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_8_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image8Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image8Path!=null) {
					fragmentPostPhotos.displayPicture(8, image8Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}else if(requestCode == REQUEST_CODE_SELECT_IMAGE_9_FOM_GALLERY){
			if(resultCode == RESULT_OK) {
				image9Path = ImagePickerHelper.getRealPathFromUri(ActivityFormPostItemAdmin.this, resultIntent.getData());
				if(image9Path!=null) {
					fragmentPostPhotos.displayPicture(9, image9Path);
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_no_photo_chosen));
			}
		}
	}

	// Interface callback method from FragmentPostItemAdminBasicInfo
	@Override
	public void onFragmentPostItemAdminBasicInfoButtonCategorySlectClick() {
		// The chosen category comes back through
		// onDialogFragmentProductCategorySelectButtonSendClick.
		DialogFragmentProductCategorySelect dialogFragmentProductCategorySelect= new DialogFragmentProductCategorySelect();
		dialogFragmentProductCategorySelect.show(getSupportFragmentManager(), DialogFragmentProductCategorySelect.TAG_NAME);
	}
	/**
	 * The discount code is overwritten only when a discount is passed; a null discount keeps the
	 * earlier code. For example, with itemType "product" and no category chosen yet, only the
	 * toast shows and the pager stays on page 0.
	 */
	@Override
	public void onFragmentPostItemAdminBasicInfoButtonNextClick(String name, String description, String commercialOffer,
																double price, double deliveryFee,double expressDeliveryFee,String dealType,Discount discount) {
		// Form values are copied only once a product's category is known; otherwise they stay as
		// before and the pager does not move.
		if(productCategoryCode!=null || !"product".equals(itemType)) {
			this.name = name;
			this.description = description;
			this.commercialOffer = commercialOffer;
			this.price = price;
			this.deliveryFee = deliveryFee;
			this.expressDeliveryFee = expressDeliveryFee;
			this.dealType = dealType;
			if(discount!=null){
				discountCode = discount.getCode();
			}
			pager.setCurrentItem(1); // 0 = AdInfo page, 1 = Photos page
		}else{
			ToastHelper.showToast(this, "Choisir une catégorie!");
		}

	}

	// Interface callback method from FragmentPostPhotos
	@Override
	public void onFragmentPostAdPhotosButtonBackClick() {
		// Values already copied by Next stay in the fields; pressing Next again overwrites them.
		pager.setCurrentItem(0); // 0 = AdInfo page, 1 = Photos page
	}
	@Override
	public void onFragmentPostAdPhotosButtonFinishClick() {
		// Photos are not passed in here; submitForm reads the path fields set by onActivityResult.
		submitForm();
	}
	// Listener for image view click
	@Override
	public void onFragmentPostAdPhotosImage0Click() {
		// Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested. When
		// permission is missing, the method returns without opening the picker, and no permission
		// callback here reopens it, so the slot must be tapped again after granting.
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_0_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 2 for slot 1.
	 */
	@Override
	public void onFragmentPostAdPhotosImage1Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_1_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 3 for slot 2.
	 */
	@Override
	public void onFragmentPostAdPhotosImage2Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_2_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 4 for slot 3.
	 */
	@Override
	public void onFragmentPostAdPhotosImage3Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_3_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 5 for slot 4.
	 */
	@Override
	public void onFragmentPostAdPhotosImage4Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_4_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 6 for slot 5.
	 */
	@Override
	public void onFragmentPostAdPhotosImage5Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_5_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 7 for slot 6.
	 */
	@Override
	public void onFragmentPostAdPhotosImage6Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_6_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 8 for slot 7.
	 */
	@Override
	public void onFragmentPostAdPhotosImage7Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_7_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 9 for slot 8.
	 */
	@Override
	public void onFragmentPostAdPhotosImage8Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_8_FOM_GALLERY);
		}
	}
	/**
	 * Same flow as slot 0, using request code 10 for slot 9.
	 */
	@Override
	public void onFragmentPostAdPhotosImage9Click() {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
			return;
		}else{
			ImagePickerHelper.selectImageFromGallery(ActivityFormPostItemAdmin.this, REQUEST_CODE_SELECT_IMAGE_9_FOM_GALLERY);
		}
	}


	/**
	 * Sends whatever the fields hold at this moment, including values from an earlier Next press
	 * and null photo slots. The result comes back asynchronously through the receiver's broadcast,
	 * not as a return value.
	 */
	public void submitForm(){
		// A cover photo is required only for new items. For example, a new item with no slot-0
		// pick gets the toast and no service call, while an edit with itemCode set may submit
		// without one.
		if(image0Path == null && itemCode==null) {
			ToastHelper.showToast(ActivityFormPostItemAdmin.this, getString(R.string.cover_photo_mandatory));
			return;
		}
		// Shown before the call; only the receiver dismisses it.
		progressDialog.show();

		ServiceCaller.callServicePutAppContent(this,name,description,commercialOffer,
				itemType,itemCode,price,deliveryFee,expressDeliveryFee,dealType,discountCode,productCategoryCode,
				image0Path,image1Path,image2Path,image3Path,image4Path,image5Path,image6Path,image7Path,image8Path,image9Path);
	}

	@Override
	public void onDialogFragmentProductCategorySelectButtonSendClick(String categoryCode) {
		// The Next callback checks this field, so choosing a category is what lets a "product"
		// advance to the photos page.
		this.productCategoryCode = categoryCode;
		fragmentPostItemAdminBasicInfo.updateView(categoryCode);
	}


	/**
	 * private class ViewPagerFragmentAdapter
	 */
	private class ViewPagerFragmentAdapter extends SmartFragmentStatePagerAdapter {
		/**
		 * Must match the positions handled in getItem; any other position would return a null
		 * fragment.
		 */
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
			// Returns the activity's existing instances, so the pager shows the same objects the
			// callbacks use.
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = fragmentPostItemAdminBasicInfo;
					break;
				case 1:
					fragment = fragmentPostPhotos;
					break;
			}
			return fragment;
		}

	} // End of ViewPagerFragmentAdapter

	/**
	 * private class receiver
	 */
	private BroadcastReceiver receiver= new BroadcastReceiver() {
		// Runs for every broadcast carrying the action registered in onCreate, regardless of which
		// request sent it.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cancel the progress dialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Get result from the intent
			Bundle b= intent.getExtras();
			if (b != null) {
				// Bundle.getInt returns 0 when the key is absent.
				int resultCode = b.getInt("result_code");
				String resultMessage= b.getString("result_message");

				// On success the activity simply finishes. On failure it stays open with the
				// entered data, so the user can resubmit.
				if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
					finish();
				} else {
					// A failure without a message closes the dialog silently.
					if (resultMessage != null) {
						ToastHelper.showToast(ActivityFormPostItemAdmin.this, resultMessage);
					}
				}
			}
		}
	}; // End of private class receiver
}
