/*
 * Shows one feed's detail screen in the same layout as the company screen, reading the feed from
 * the AppDelegate feed store. onCreate sets up the toolbar and passes the intent's item code to
 * showView. showView marks the launching notification read and fills the screen. It shows photos
 * as a carousel or a single cover image, then similar feeds, the title, description and location,
 * and a map button only when coordinates exist. onClick uses the feed that showView stored last.
 * Tapping a similar feed calls onShowItem, which refills this same activity rather than opening a
 * new one.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.NotificationItem;

/**
 * The activity handles clicks on its own views, the quantity dialog's send callback, and taps on
 * an entry in the similar-feeds list.
 */
public class ActivityShowFeed extends AppCompatActivity
        implements View.OnClickListener,
        DialogFragmentItemQty.onDialogFragmentInteractionListener,
        AdapterProductSimilar.ItemListener {

    /**
     * Intent extra keys. The feed code is read under ARG_ITEM_CODE and an optional notification
     * code under ARG_NOTIFICATION_CODE.
     */
    public static final String ARG_ITEM_CODE = "item_code";
    public static final String ARG_NOTIFICATION_CODE = "notification_code";
    public static final String ARG_WITH_NOTIFICATION = "with_notification";

    private final String TAG = ActivityShowFeed.class.getSimpleName();

    NotificationItem notificationItem;

    /**
     * Overwritten by each showView call; onClick reads it, so clicks always refer to the feed
     * currently displayed.
     */
    Feed feed;

    /**
     * Set only from the launching intent; later showView calls from onShowItem leave it unchanged.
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
        // Cleared so the toolbar stays blank while the feed title appears in the body.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // getSupportActionBar may return null, hence the check before enabling the up arrow.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        itemCode = getIntent().getStringExtra(ARG_ITEM_CODE);
        showView(itemCode);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int itemId = item.getItemId();


        // Handles the up arrow enabled in onCreate by closing this activity. Other menu items fall
        // through to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            result = true;
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }


    @Override
    public void onDialogFragmentItemQtyButtonSendClick(String itemCode, int qty) {
        // Forwards the code and quantity from the quantity dialog to the cart helper, independent
        // of the feed on screen.
        HelperFunctions.addItemToCart(this, itemCode, qty);
    }


    @Override
    public void onClick(View v) {

        // Only the cover image and the share, map and call layouts get this listener. The call
        // layout matches no case, so a tap on it falls to default and dials the feed's contact
        // phone.
        switch (v.getId()) {
            case R.id.imageViewFeedImage:
                Intent webViewIntent = new Intent(this, ActivitySimpleWebView.class);
                webViewIntent.putExtra("request_type", "stream_photo");
                // Passes the cover photo code, and is reachable only when the feed has no photo
                // list.
                webViewIntent.putExtra("photo_code", feed.getCoverPhotoCode());
                startActivity(webViewIntent);
                break;

            case R.id.linearLayoutShare:
                // Shares the bare feed title; the company screen appends a sector in parentheses
                // instead.
                HelperFunctions.shareFeed(this, feed.getTitle());
                break;

            case R.id.linearLayoutMap:
                // Opens the tracking map with the feed code under feed_code.
                Intent mapIntent = new Intent(this, ActivityMapsFeedLocationTrack.class);
                mapIntent.putExtra("feed_code", feed.getCode());
                startActivity(mapIntent);
                break;

            default:
                PhoneHelper.dialNumber(this, feed.getContactPhone());
                break;
        }
    }


    @Override
    public void onShowItem(String itemCode) {
        // Reruns showView in place for the tapped similar feed, so back exits the screen instead
        // of returning to the earlier feed.
        showView(itemCode);
    }


    private void showView(String itemCode) {
        // The result is dereferenced below without a check, so itemCode must match a stored feed.
        feed = AppDelegate.getInstance().getFeedEM().findItem(itemCode);
        // The notification code is always taken from the launching intent, even when itemCode came
        // from a similar-feed tap.
        notificationItem = AppDelegate.getInstance().getNotificationEM().findItem(getIntent()
                .getStringExtra(ARG_NOTIFICATION_CODE));

        // A null lookup leaves the notification untouched; a found one is flagged read and written
        // back.
        if (notificationItem != null) {
            notificationItem.setRead(true);
            AppDelegate.getInstance().getNotificationEM().updateItem(notificationItem);
        }

        // Repeated on every call. Because the layout is set once, these lookups return the same
        // views each time.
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

        List<Photo> photoList = feed.getPhotoList();

        // With at least one photo, a horizontal carousel replaces the cover image. With none, the
        // cover is loaded from its URL, or cleared when that URL is null or empty.
        if (photoList.size() > 0) {
            adapter = new AdapterPhotoItem(this, photoList);
            recyclerViewPhotos.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerViewPhotos.setAdapter(adapter);
            recyclerViewPhotos.setVisibility(View.VISIBLE);
            imageViewFeedImage.setVisibility(View.GONE);
        } else {

            if (!TextUtils.isEmpty(feed.getCoverPhotoURL()))
                GlideHelper.loadImageFromNetwork(this, feed.getCoverPhotoURL(), imageViewFeedImage);
            else
                imageViewFeedImage.setImageDrawable(null);

            recyclerViewPhotos.setVisibility(View.GONE);
            imageViewFeedImage.setVisibility(View.VISIBLE);
            // The cover image becomes clickable only in this branch.
            imageViewFeedImage.setOnClickListener(this);
        }

        List<Feed> feedList = feed.getSimilarItems();

        // Hides the whole similar-feeds section when there is nothing to list.
        if (feedList.size() > 0) {
            adapterSimilarItems = new AdapterProductSimilar<>(this, feedList);
            recyclerViewSimilarItems.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerViewSimilarItems.setAdapter(adapterSimilarItems);
            linearLayoutSimilarItems.setVisibility(View.VISIBLE);
        } else
            linearLayoutSimilarItems.setVisibility(View.GONE);

        textViewTitle.setText(feed.getTitle());
        textViewDescription.setText(feed.getDescription());
        // The poster-name field is filled with the feed title as well, so the title appears in
        // both text views.
        textViewPosterName.setText(feed.getTitle());
        textViewLocationName.setText(feed.getLocation().getName());

        linearLayoutCall.setOnClickListener(this);
        linearLayoutShare.setOnClickListener(this);

        // The map button is wired and shown only when coordinates exist; otherwise it is hidden,
        // and onClick cannot receive its id.
        if (feed.getLatLng() != null) {
            linearLayoutMap.setOnClickListener(this);
            linearLayoutMap.setVisibility(View.VISIBLE);
        } else
            linearLayoutMap.setVisibility(View.GONE);
    }
}
