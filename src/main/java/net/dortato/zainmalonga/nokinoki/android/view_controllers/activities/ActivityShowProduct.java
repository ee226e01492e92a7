/*
 * Shows one product, looked up by its code in the app's product store, with its supplier's
 * details, and wires up the action buttons. onCreate reads the code from the launch intent and
 * calls showView. Tapping a similar product calls showView again through onShowItem, so one
 * activity instance redraws in place for each product. showView sets the product, supplier and
 * itemCode fields that onClick later reads, so clicks are only handled after showView has run.
 * When the intent's notification code names a stored notification, each showView call marks that
 * notification read.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterPhotoItem;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProductSimilar;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.PhoneHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.NotificationItem;

/**
 * Product page: photos, supplier, similar products of the same supplier and category, call, share,
 * map, cart and wish list.
 */
public class ActivityShowProduct extends AppCompatActivity
        implements View.OnClickListener,
        DialogFragmentItemQty.onDialogFragmentInteractionListener,
        AdapterProductSimilar.ItemListener {

    /**
     * Intent extra keys. The item code is the first product that showView looks up. The
     * notification code is optional and is only used to mark a stored notification read.
     */
    public static final String ARG_ITEM_CODE = "item_code";
    public static final String ARG_NOTIFICATION_CODE = "notification_code";

    /**
     * Set on every showView call from the launch intent's notification code, not from the product,
     * so it stays the same notification while the shown product changes.
     */
    NotificationItem notificationItem;

    Product product;
    Supplier supplier;

    /**
     * Code of the product now shown. showView overwrites it, and the map, cart and wish-list
     * clicks send this value, so they act on the last product drawn.
     */
    String itemCode;

    ImageView imageViewFeedImage;

    RecyclerView recyclerViewPhotos;
    RecyclerView.Adapter adapter;

    RecyclerView recyclerViewSimilarItems;
    RecyclerView.Adapter adapterSimilarItems;

    LinearLayout linearLayoutPosterInfo, linearLayoutImportant, linearLayoutSimilarItems, linearLayoutBottom,
            linearLayoutCall, linearLayoutShare, linearLayoutMap, linearLayoutCart, linearLayoutWishList;

    TextView textViewTitle, textViewPosterName, textViewLocationName, textViewDescription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_product);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the first product comes from the intent; later ones arrive through onShowItem.
        itemCode = getIntent().getStringExtra(ARG_ITEM_CODE);
        showView(itemCode);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int itemId = item.getItemId();


        // The toolbar's up arrow finishes this activity instead of navigating to a parent, so the
        // user returns to whatever screen started it.
        if (itemId == android.R.id.home) {
            finish();
            result = true;
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }


    @Override
    public void onDialogFragmentItemQtyButtonSendClick(String itemCode, int qty) {
        // Called back by the quantity dialog opened from the cart button; the cart itself is
        // updated by HelperFunctions with the code and quantity as given.
        HelperFunctions.addItemToCart(this, itemCode, qty);
    }


    @Override
    public void onClick(View v) {

        // Views are told apart by id; only views that showView registers with this activity as
        // listener arrive here.
        switch (v.getId()) {
            case R.id.imageViewFeedImage:
                Intent webViewIntent = new Intent(this, ActivitySimpleWebView.class);
                webViewIntent.putExtra("request_type", "stream_photo");
                // Only reachable when the product has no photo list, since the cover image gets
                // this listener only in that branch of showView. The web view receives the cover
                // photo code, not its URL.
                webViewIntent.putExtra("photo_code", product.getCoverPhotoCode());
                startActivity(webViewIntent);
                break;

            case R.id.linearLayoutShare:
                HelperFunctions.shareFeed(this, product.getName());
                break;

            case R.id.linearLayoutMap:
                Intent mapIntent = new Intent(this, ActivityMapsProductLocationTrack.class);
                mapIntent.putExtra(ActivityMapsProductLocationTrack.ARG_PRODUCT_CODE, itemCode);
                startActivity(mapIntent);
                break;

            case R.id.linearLayoutCart:
                // The quantity picked in this dialog comes back through
                // onDialogFragmentItemQtyButtonSendClick.
                DialogFragmentItemQty dialogFragmentItemQty = DialogFragmentItemQty.newInstance(itemCode);
                dialogFragmentItemQty.show(getSupportFragmentManager(), DialogFragmentItemQty.TAG_NAME);
                break;

            case R.id.linearLayoutWishList:
                HelperFunctions.addItemToWishList(this, itemCode);
                break;

            // Among the registered views only linearLayoutCall has no case of its own, so it lands
            // here and dials the supplier's phone.
            default:
                PhoneHelper.dialNumber(this, supplier.getPhone());
                break;
        }
    }


    /**
     * A tap on a similar product redraws this screen instead of starting a new activity, so back
     * leaves the screen rather than returning to the previous product.
     */
    @Override
    public void onShowItem(String itemCode) {
        showView(itemCode);
    }


    private void showView(String itemCode) {
        this.itemCode = itemCode;
        // showView expects findItem to return a product whose supplier and supplier location are
        // present, since both are read directly below.
        product = AppDelegate.getInstance().getProductEM().findItem(itemCode);
        supplier = product.getSupplier();
        notificationItem = AppDelegate.getInstance().getNotificationEM().findItem(getIntent()
                .getStringExtra(ARG_NOTIFICATION_CODE));

        if (notificationItem != null) {
            notificationItem.setRead(true);
            AppDelegate.getInstance().getNotificationEM().updateItem(notificationItem);
        }

        // The same views are looked up again on each call, so repeated calls only rebind data and
        // listeners.
        imageViewFeedImage = (ImageView) findViewById(R.id.imageViewFeedImage);
        recyclerViewPhotos = (RecyclerView) findViewById(R.id.recycler_view_photos);
        recyclerViewSimilarItems = (RecyclerView) findViewById(R.id.recyclerViewSimilarItems);
        linearLayoutPosterInfo = (LinearLayout) findViewById(R.id.linearLayoutPosterInfo);
        linearLayoutImportant = (LinearLayout) findViewById(R.id.linearLayoutImportant);
        linearLayoutSimilarItems = (LinearLayout) findViewById(R.id.linearLayoutSimilarItems);
        linearLayoutBottom = (LinearLayout) findViewById(R.id.linearLayoutBottom);
        linearLayoutCall = (LinearLayout) findViewById(R.id.linearLayoutCall);
        linearLayoutShare = (LinearLayout) findViewById(R.id.linearLayoutShare);
        linearLayoutMap = (LinearLayout) findViewById(R.id.linearLayoutMap);
        linearLayoutCart = (LinearLayout) findViewById(R.id.linearLayoutCart);
        linearLayoutWishList = (LinearLayout) findViewById(R.id.linearLayoutWishList);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewPosterName = (TextView) findViewById(R.id.textViewPosterName);
        textViewLocationName = (TextView) findViewById(R.id.textViewLocationName);
        textViewDescription = (TextView) findViewById(R.id.textViewDescription);

        List<Photo> photoList = product.getPhotoList();

        // With at least one photo, the horizontal photo strip replaces the single cover image. An
        // empty list falls back to the cover URL.
        if (photoList.size() > 0) {
            adapter = new AdapterPhotoItem(this, photoList);
            recyclerViewPhotos.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerViewPhotos.setAdapter(adapter);
            recyclerViewPhotos.setVisibility(View.VISIBLE);
            imageViewFeedImage.setVisibility(View.GONE);
        } else {

            // TextUtils.isEmpty treats null as empty, so both a missing and a blank cover URL
            // clear the image, and a previous product's picture does not stay.
            if (!TextUtils.isEmpty(product.getCoverPhotoURL()))
                GlideHelper.loadImageFromNetwork(this, product.getCoverPhotoURL(), imageViewFeedImage);
            else
                imageViewFeedImage.setImageDrawable(null);

            recyclerViewPhotos.setVisibility(View.GONE);
            imageViewFeedImage.setVisibility(View.VISIBLE);
            imageViewFeedImage.setOnClickListener(this);
        }

        // Similar products are chosen by this product's supplier code. An empty result hides the
        // whole section rather than showing an empty strip.
        List<Product> productList = product.getSimilarItems(product.getSupplierCode());

        if (productList.size() > 0) {
            adapterSimilarItems = new AdapterProductSimilar<>(this, productList);
            recyclerViewSimilarItems.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerViewSimilarItems.setAdapter(adapterSimilarItems);
            linearLayoutSimilarItems.setVisibility(View.VISIBLE);
        } else
            linearLayoutSimilarItems.setVisibility(View.GONE);

        textViewTitle.setText(product.getName());
        textViewDescription.setText(product.getDescription());
        textViewPosterName.setText(supplier.getBusinessName());
        textViewLocationName.setText(supplier.getLocation().getName());

        linearLayoutCall.setOnClickListener(this);
        linearLayoutShare.setOnClickListener(this);

        // Products of type AUTO or IMMO get no cart or wish-list buttons. Any other type, a null
        // type included, shows both and registers their clicks.
        if (Product.PRODUCT_TYPE_AUTO.equals(product.getType()) || Product.PRODUCT_TYPE_IMMO.equals(product.getType())) {
            linearLayoutCart.setVisibility(View.GONE);
            linearLayoutWishList.setVisibility(View.GONE);
        } else {
            linearLayoutCart.setOnClickListener(this);
            linearLayoutWishList.setOnClickListener(this);
            linearLayoutCart.setVisibility(View.VISIBLE);
            linearLayoutWishList.setVisibility(View.VISIBLE);
        }

        // The map button appears only when the supplier has coordinates, yet its click opens the
        // tracking map with itemCode, not the supplier.
        if (supplier.getLatLng() != null) {
            linearLayoutMap.setOnClickListener(this);
            linearLayoutMap.setVisibility(View.VISIBLE);
        } else
            linearLayoutMap.setVisibility(View.GONE);
    }
}
