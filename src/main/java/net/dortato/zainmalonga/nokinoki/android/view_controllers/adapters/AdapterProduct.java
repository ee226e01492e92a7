/*
 * Feeds a RecyclerView from one mixed list whose elements may be Product, Ad, Company or Feed
 * objects, choosing a row layout and view holder for each element. getItemViewType picks an
 * integer code from the element's runtime class and, for products, from its type string.
 * onCreateViewHolder inflates the layout for that code, and onBindViewHolder casts the holder back
 * to the class that code produced and fills it. Each holder's bind attaches a listener that keeps
 * only the item's code; on click it looks the item up through AppDelegate and starts a detail
 * screen, map screen, dialer, share, cart dialog or wish-list action. getItemViewType and
 * onBindViewHolder must classify elements the same way, or the casts fail.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsCompanyLocation;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsFeedLocationTrack;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsProductLocationTrack;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowCompany;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowFeed;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowProduct;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.PhoneHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Ad;
import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.DisplayFormat;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

/**
 * Generic over T so any list can be passed in. Only the runtime class of each element decides how
 * it is shown, and elements of other classes fall back to the plain feed row.
 */
public class AdapterProduct<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the
     * values only need to be distinct. Auto and immo keep separate codes even though both inflate
     * the same layout and holder.
     */
    private static final int VIEW_TYPE_FEED = 0;
    private static final int VIEW_TYPE_PRODUCT = 1;
    private static final int VIEW_TYPE_FEED_AUTO = 2;
    private static final int VIEW_TYPE_FEED_IMMO = 3;
    private static final int VIEW_TYPE_FEED_AD = 4;
    private static final int VIEW_TYPE_FEED_COMPANY = 5;

    /**
     * Context passed to every bind call and used for image loading, string formats and starting
     * activities; the nested call listeners also read this field directly.
     */
    private Context mContext;
    /**
     * The backing list is held by reference, exactly as passed in. Changes made to it elsewhere
     * show only after the caller notifies the adapter, and size and get here must agree with what
     * RecyclerView was last told.
     */
    private List<T> itemList;

    /**
     * Stores the context and list as given. Neither is checked for null, and a null list fails on
     * the first getItemCount call.
     */
    public AdapterProduct(Context context, List<T> itemList) {
        mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Product, Ad and Company are tested in that order before the fallback, so an element
        // matching an earlier test never reaches a later one.
        T object = itemList.get(position);
        if (object instanceof Product) {
            Product item = (Product) object;
            // Switching on a String calls equals on it, so a null type throws
            // NullPointerException, and matches are exact and case-sensitive. Example: "resto"
            // gives 1, "immo" gives 3, and "food" falls to the default and gives 0.
            switch (item.getType()) {
                case "gaz":
                case "shop":
                case "resto":
                    viewType = VIEW_TYPE_PRODUCT;
                    break;
                case "auto":
                    viewType = VIEW_TYPE_FEED_AUTO;
                    break;
                case "immo":
                    viewType = VIEW_TYPE_FEED_IMMO;
                    break;
                default:
                    viewType = VIEW_TYPE_FEED;
            }
        }
        else if (object instanceof Ad) {
            // Ads and companies each get their own code whatever their fields hold.
            viewType = VIEW_TYPE_FEED_AD;
        }
        else if (object instanceof Company) {
            viewType = VIEW_TYPE_FEED_COMPANY;
        }
        else {
            // Anything else, whether a Feed or not, gets the plain feed layout; onBindViewHolder
            // fills that row only if the element is a Feed.
            viewType = VIEW_TYPE_FEED;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Each case creates the holder class that onBindViewHolder casts to for the same element,
        // so the pairings here and there must change together. Inflating with attachToRoot false
        // applies the parent's layout params while leaving RecyclerView to add the view itself.
        switch (viewType) {
            case VIEW_TYPE_FEED:
                View viewFeed = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed, parent, false);
                viewHolder = new ViewHolderFeed(viewFeed);
                break;
            case VIEW_TYPE_PRODUCT:
                View viewFeedProduct = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_product_item, parent, false);
                viewHolder = new ViewHolderFeedProduct(viewFeedProduct);
                break;
            // Auto and immo share the adapter_feed_auto_immo layout and holder. Their distinct
            // codes keep recycled views in separate pools, since RecyclerView pools by view type.
            case VIEW_TYPE_FEED_AUTO:
                View viewFeedAuto = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_auto_immo, parent, false);
                viewHolder = new ViewHolderFeedAutoImmo(viewFeedAuto);
                break;
            case VIEW_TYPE_FEED_IMMO:
                View viewFeedImmo = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_auto_immo, parent, false);
                viewHolder = new ViewHolderFeedAutoImmo(viewFeedImmo);
                break;
            case VIEW_TYPE_FEED_AD:
                View viewFeedAd = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_ad, parent, false);
                viewHolder = new ViewHolderFeedAd(viewFeedAd);
                break;
            case VIEW_TYPE_FEED_COMPANY:
                View viewFeedCompany = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_company, parent, false);
                viewHolder = new ViewHolderFeedCompany(viewFeedCompany);
                break;
            // Maps any code without a case to the plain feed row and keeps viewHolder definitely
            // assigned.
            default:
                View viewDefault = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed, parent, false);
                viewHolder = new ViewHolderFeed(viewDefault);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Re-reads the element at this position and repeats the classification from
        // getItemViewType, casting the holder to the class onCreateViewHolder built for that code.
        // If the list changed between the two calls without a notification, a cast can fail.
        T object = itemList.get(position);
        if (object instanceof Product) {
            Product item = (Product) object;
            // The three shop-like types bind the product holder and the two listing types bind the
            // auto/immo holder. A product type outside these five was given a plain feed row, and
            // this switch binds nothing to it. As in getItemViewType, a null type throws.
            switch (item.getType()) {
                case "gaz":
                    ((ViewHolderFeedProduct) holder).bind(mContext, item);
                    break;
                case "shop":
                    ((ViewHolderFeedProduct) holder).bind(mContext, item);
                    break;
                case "resto":
                    ((ViewHolderFeedProduct) holder).bind(mContext, item);
                    break;
                case "auto":
                    ((ViewHolderFeedAutoImmo) holder).bind(mContext, item);
                    break;
                case "immo":
                    ((ViewHolderFeedAutoImmo) holder).bind(mContext, item);
                    break;
                default:
            }
        }
        else if (object instanceof Ad) {
            ((ViewHolderFeedAd) holder).bind(mContext, (Ad) object);
        }
        else if (object instanceof Company) {
            ((ViewHolderFeedCompany) holder).bind(mContext, (Company) object);
        }
        else if (object instanceof Feed) {
            ((ViewHolderFeed) holder).bind(mContext, (Feed) object);
        }

    }

    /**
     * Row for Ad elements in adapter_feed_ad. It caches its child views once at creation so that
     * each rebind only sets data.
     */
    private class ViewHolderFeedAd extends RecyclerView.ViewHolder {

        CardView cardViewItem;
        ImageView imageViewFeedImage;
        LinearLayout linearLayoutTop;
        LinearLayout linearLayoutPosterInfo;
        LinearLayout linearLayoutImportant;
        LinearLayout linearLayoutBottom;
        LinearLayout linearLayoutCall;
        LinearLayout linearLayoutShare;
        LinearLayout linearLayoutMap;
        LinearLayout linearLayoutCart;
        LinearLayout linearLayoutWishList;
        TextView textViewTitle;
        TextView textViewPosterName;
        TextView textViewLocationName;
        TextView textViewDescription;

        /**
         * Looks each child up by id once. An id missing from the layout leaves its field null,
         * which fails only when bind touches that field.
         */
        public ViewHolderFeedAd(View view) {
            super(view);
            cardViewItem = (CardView) view.findViewById(R.id.card_view);
            imageViewFeedImage = (ImageView) view.findViewById(R.id.imageViewFeedImage);
            linearLayoutTop = (LinearLayout) view.findViewById(R.id.linearLayoutTop);
            linearLayoutPosterInfo = (LinearLayout) view.findViewById(R.id.linearLayoutPosterInfo);
            linearLayoutImportant = (LinearLayout) view.findViewById(R.id.linearLayoutImportant);
            linearLayoutBottom = (LinearLayout) view.findViewById(R.id.linearLayoutBottom);
            linearLayoutCall = (LinearLayout) view.findViewById(R.id.linearLayoutCall);
            linearLayoutShare = (LinearLayout) view.findViewById(R.id.linearLayoutShare);
            linearLayoutMap = (LinearLayout) view.findViewById(R.id.linearLayoutMap);
            linearLayoutCart = (LinearLayout) view.findViewById(R.id.linearLayoutCart);
            linearLayoutWishList = (LinearLayout) view.findViewById(R.id.linearLayoutWishList);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewPosterName = (TextView) view.findViewById(R.id.textViewPosterName);
            textViewLocationName = (TextView) view.findViewById(R.id.textViewLocationName);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
        }

        public void bind(Context mContext, Ad item) {
            // Visibility is set in both branches because holders are recycled; a row reused from
            // an urgent item would otherwise keep the marker.
            if (item.isUrgent()) linearLayoutImportant.setVisibility(View.VISIBLE);
            else linearLayoutImportant.setVisibility(View.GONE);
            textViewTitle.setText(item.getTitle());
            textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            textViewPosterName.setText(item.getPosterName());
            // The location must be non-null, since its name is read without a check.
            textViewLocationName.setText(item.getLocation().getName());
            // A new listener is made on every bind, replacing the one a recycled row held, so
            // clicks act on the code of the item now shown. One instance serves every clickable
            // area and tells them apart by view id.
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item.getCode());
            linearLayoutTop.setOnClickListener(itemClickListener);
            linearLayoutCall.setOnClickListener(itemClickListener);
            linearLayoutShare.setOnClickListener(itemClickListener);
        }

        /**
         * Holds only the ad's code, not the Ad object, so a click acts on whatever AppDelegate's
         * ad store returns for that code at click time.
         */
        private class ItemClickListener implements View.OnClickListener {

            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String feedCode) {
                this.context = context;
                this.itemCode = feedCode;
            }

            @Override
            public void onClick(View v) {
                // The item is fetched by code when the row is clicked, not captured at bind time.
                Ad item = AppDelegate.getInstance().getAdEM().findItem(itemCode);
                // Branches on the id of the clicked view, and ids with no case do nothing. The
                // lookup above runs for every click, including the detail case, which needs only
                // the code.
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        // The detail screen receives the code under the extra key item_code and
                        // must read that same key. Ads open ActivityShowProduct, the same screen
                        // used for auto and immo products.
                        Intent detailIntent = new Intent(context, ActivityShowProduct.class);
                        detailIntent.putExtra("item_code", itemCode);
                        context.startActivity(detailIntent);
                        break;
                    case R.id.linearLayoutCall:
                        // Dials using the adapter's mContext field rather than this listener's
                        // context field; both hold the context the adapter was built with.
                        PhoneHelper.dialNumber(mContext, item.getPosterPhone());
                        break;
                    case R.id.linearLayoutShare:
                        HelperFunctions.shareFeed(context, item.getTitle());
                        break;
                    case R.id.linearLayoutMap:
                        // Map screens read the code under the key feed_code, while detail screens
                        // use item_code.
                        Intent mapIntent = new Intent(context, ActivityMapsFeedLocationTrack.class);
                        mapIntent.putExtra("feed_code", itemCode);
                        context.startActivity(mapIntent);
                        break;
                }
            }
        }

    }

    /**
     * Row for Company elements in adapter_feed_company. It adds a thumbnail image and a business
     * category line to the fields of the other feed rows.
     */
    private class ViewHolderFeedCompany extends RecyclerView.ViewHolder {

        CardView cardViewItem;
        ImageView imageViewFeedImage;
        ImageView imageViewFeedImageThumbnail;
        LinearLayout linearLayoutTop;
        LinearLayout linearLayoutPosterInfo;
        LinearLayout linearLayoutImportant;
        LinearLayout linearLayoutBottom;
        LinearLayout linearLayoutCall;
        LinearLayout linearLayoutShare;
        LinearLayout linearLayoutMap;
        LinearLayout linearLayoutCart;
        LinearLayout linearLayoutWishList;
        TextView textViewTitle;
        TextView textViewPosterName;
        TextView textViewLocationName;
        TextView textViewDescription;
        TextView textViewBusinessCategory;

        public ViewHolderFeedCompany(View view) {
            super(view);
            cardViewItem = (CardView) view.findViewById(R.id.card_view);
            imageViewFeedImage = (ImageView) view.findViewById(R.id.imageViewFeedImage);
            imageViewFeedImageThumbnail = (ImageView) view.findViewById(R.id.imageViewFeedImageThumbnail);
            linearLayoutTop = (LinearLayout) view.findViewById(R.id.linearLayoutTop);
            linearLayoutPosterInfo = (LinearLayout) view.findViewById(R.id.linearLayoutPosterInfo);
            linearLayoutImportant = (LinearLayout) view.findViewById(R.id.linearLayoutImportant);
            linearLayoutBottom = (LinearLayout) view.findViewById(R.id.linearLayoutBottom);
            linearLayoutCall = (LinearLayout) view.findViewById(R.id.linearLayoutCall);
            linearLayoutShare = (LinearLayout) view.findViewById(R.id.linearLayoutShare);
            linearLayoutMap = (LinearLayout) view.findViewById(R.id.linearLayoutMap);
            linearLayoutCart = (LinearLayout) view.findViewById(R.id.linearLayoutCart);
            linearLayoutWishList = (LinearLayout) view.findViewById(R.id.linearLayoutWishList);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewPosterName = (TextView) view.findViewById(R.id.textViewPosterName);
            textViewLocationName = (TextView) view.findViewById(R.id.textViewLocationName);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            textViewBusinessCategory = (TextView) view.findViewById(R.id.textViewBusinessCategory);
        }

        /**
         * The business category, display format and location are dereferenced without checks, so
         * each must be non-null. Both images are requested on every bind, including the one the
         * display format below hides.
         */
        public void bind(Context mContext, Company item) {
            BusinessCategory businessCategory = item.getBusinessCategory();
            DisplayFormat displayFormat = item.getDisplayFormat();
            textViewTitle.setText(item.getName());
            textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getThumbnailURL(), imageViewFeedImageThumbnail);
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            // The slogan goes into the poster-name slot that other rows use for a person or
            // business name.
            textViewPosterName.setText(item.getSlogan());
            textViewLocationName.setText(item.getLocation().getName());
            // Prefixes the category name with a fixed label; for example, a category named
            // Transport shows as "Secteur: Transport".
            textViewBusinessCategory.setText("Secteur: " + businessCategory.getName());
            // A fresh listener on each bind replaces the one a recycled row held, so clicks use
            // the code of the company now shown.
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item.getCode());
            linearLayoutTop.setOnClickListener(itemClickListener);
            linearLayoutCall.setOnClickListener(itemClickListener);
            linearLayoutShare.setOnClickListener(itemClickListener);
            // The map area is shown and wired only when the company has coordinates. Otherwise it
            // is hidden, so a recycled row cannot keep showing it.
            if (item.getLatLng() != null) {
                linearLayoutMap.setOnClickListener(itemClickListener);
                linearLayoutMap.setVisibility(View.VISIBLE);
            }
            else linearLayoutMap.setVisibility(View.GONE);
            // The display format decides how much of the card appears, and every branch sets all
            // four views so a recycled row carries nothing over. Example: "premium" shows the
            // thumbnail, description and bottom bar and hides the cover; "vip" shows the cover
            // instead of the thumbnail; "free" or any unknown string hides all four. A null format
            // type throws.
            switch (displayFormat.getType()) {
                case "premium":
                    imageViewFeedImageThumbnail.setVisibility(View.VISIBLE);
                    imageViewFeedImage.setVisibility(View.GONE);
                    textViewDescription.setVisibility(View.VISIBLE);
                    linearLayoutBottom.setVisibility(View.VISIBLE);
                    break;
                case "vip":
                    imageViewFeedImageThumbnail.setVisibility(View.GONE);
                    imageViewFeedImage.setVisibility(View.VISIBLE);
                    textViewDescription.setVisibility(View.VISIBLE);
                    linearLayoutBottom.setVisibility(View.VISIBLE);
                    break;
                case "free":
                default:
                    imageViewFeedImageThumbnail.setVisibility(View.GONE);
                    imageViewFeedImage.setVisibility(View.GONE);
                    textViewDescription.setVisibility(View.GONE);
                    linearLayoutBottom.setVisibility(View.GONE);
            }
        }

        /**
         * Same pattern as the ad listener, but it resolves the code through the company store and
         * opens company screens.
         */
        private class ItemClickListener implements View.OnClickListener {

            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String feedCode) {
                this.context = context;
                this.itemCode = feedCode;
            }

            @Override
            public void onClick(View v) {
                // Looked up on every click. The call and share branches dereference the result, so
                // they rely on the store still holding this code.
                Company item = AppDelegate.getInstance().getCompanyEM().findItem(itemCode);
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        Intent detailIntent = new Intent(context, ActivityShowCompany.class);
                        detailIntent.putExtra("item_code", itemCode);
                        context.startActivity(detailIntent);
                        break;
                    case R.id.linearLayoutCall:
                        PhoneHelper.dialNumber(mContext, item.getPhone());
                        break;
                    case R.id.linearLayoutShare:
                        HelperFunctions.shareFeed(context, item.getName());
                        break;
                    case R.id.linearLayoutMap:
                        // Companies open ActivityMapsCompanyLocation, still with the code under
                        // feed_code.
                        Intent mapIntent = new Intent(context, ActivityMapsCompanyLocation.class);
                        mapIntent.putExtra("feed_code", itemCode);
                        context.startActivity(mapIntent);
                        break;
                }
            }
        }
    }

    /**
     * Row for products of type auto or immo, showing price, discount, deal type and supplier
     * details on the shared adapter_feed_auto_immo layout.
     */
    private class ViewHolderFeedAutoImmo extends RecyclerView.ViewHolder {

        CardView cardViewItem;
        ImageView imageViewFeedImage;
        LinearLayout linearLayoutTop;
        LinearLayout linearLayoutPosterInfo;
        LinearLayout linearLayoutImportant;
        LinearLayout linearLayoutBottom;
        LinearLayout linearLayoutCall;
        LinearLayout linearLayoutShare;
        LinearLayout linearLayoutMap;
        LinearLayout linearLayoutCart;
        LinearLayout linearLayoutWishList;
        TextView textViewTitle;
        TextView textViewPosterName;
        TextView textViewLocationName;
        TextView textViewDescription;
        TextView textViewCommercialOffer;
        LinearLayout linearLayoutCommercialOffer;
        TextView textViewDealType;
        TextView textViewDiscount;
        TextView textViewPrice;
        TextView textViewOldPrice;

        public ViewHolderFeedAutoImmo(View view) {
            super(view);
            cardViewItem = (CardView) view.findViewById(R.id.card_view);
            imageViewFeedImage = (ImageView) view.findViewById(R.id.imageViewFeedImage);
            linearLayoutTop = (LinearLayout) view.findViewById(R.id.linearLayoutTop);
            linearLayoutPosterInfo = (LinearLayout) view.findViewById(R.id.linearLayoutPosterInfo);
            linearLayoutImportant = (LinearLayout) view.findViewById(R.id.linearLayoutImportant);
            linearLayoutBottom = (LinearLayout) view.findViewById(R.id.linearLayoutBottom);
            linearLayoutCall = (LinearLayout) view.findViewById(R.id.linearLayoutCall);
            linearLayoutShare = (LinearLayout) view.findViewById(R.id.linearLayoutShare);
            linearLayoutMap = (LinearLayout) view.findViewById(R.id.linearLayoutMap);
            linearLayoutCart = (LinearLayout) view.findViewById(R.id.linearLayoutCart);
            linearLayoutWishList = (LinearLayout) view.findViewById(R.id.linearLayoutWishList);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewPosterName = (TextView) view.findViewById(R.id.textViewPosterName);
            textViewLocationName = (TextView) view.findViewById(R.id.textViewLocationName);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            textViewCommercialOffer = (TextView) view.findViewById(R.id.textViewCommercialOffer);
            linearLayoutCommercialOffer = (LinearLayout) view.findViewById(R.id.linearLayoutCommercialOffer);
            textViewDealType = (TextView) view.findViewById(R.id.textViewDealType);
            textViewDiscount = (TextView) view.findViewById(R.id.textViewDiscount);
            textViewPrice = (TextView) view.findViewById(R.id.textViewPrice);
            textViewOldPrice = (TextView) view.findViewById(R.id.textViewOldPrice);
        }

        /**
         * The poster name, location and map availability all come from the product's supplier, so
         * the supplier and its location must be non-null.
         */
        public void bind(Context mContext, Product item) {
            Supplier supplier = item.getSupplier();
            if (item.isUrgent()) linearLayoutImportant.setVisibility(View.VISIBLE);
            else linearLayoutImportant.setVisibility(View.GONE);
            textViewTitle.setText(item.getName());
            textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            // TextUtils.isEmpty also treats null as empty, so the offer block shows only for a
            // non-empty string and is hidden in every other case.
            if (item.getCommercialOffer() != null && !TextUtils.isEmpty(item.getCommercialOffer())) {
                textViewCommercialOffer.setText(item.getCommercialOffer());
                linearLayoutCommercialOffer.setVisibility(View.VISIBLE);
            }
            else linearLayoutCommercialOffer.setVisibility(View.GONE);
            textViewPosterName.setText(supplier.getBusinessName());
            textViewLocationName.setText(supplier.getLocation().getName());
            // The deal type label comes from Product's static mapping of the deal type value.
            textViewDealType.setText(Product.getDealTypeText(item.getDealType()));
            // The price line always shows the discounted price through the format_amount string
            // resource. The resource's conversion must match the value's type, or String.format
            // throws.
            textViewPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getDiscountedPrice()));
            // On sale, the discount uses the format_percent_negative resource, and the original
            // price appears struck through. The strike-through is OR-ed into the existing paint
            // flags, so other flags survive. Not on sale, the discount view shows the fixed word
            // PRIX and the old price is hidden.
            if (item.isOnSale()) {
                textViewDiscount.setText(String.format(mContext.getString(R.string.format_percent_negative), item.getDiscountPercent()));
                textViewOldPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getPrice()));
                textViewOldPrice.setVisibility(View.VISIBLE);
                textViewOldPrice.setPaintFlags(textViewOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                textViewDiscount.setText("PRIX");
                textViewOldPrice.setVisibility(View.GONE);
            }
            // A new listener per bind keeps a recycled row's clicks tied to the product now shown.
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item.getCode());
            linearLayoutTop.setOnClickListener(itemClickListener);
            linearLayoutCall.setOnClickListener(itemClickListener);
            linearLayoutShare.setOnClickListener(itemClickListener);
            // Map availability depends on the supplier's coordinates, not the product's.
            if (supplier.getLatLng() != null) {
                linearLayoutMap.setOnClickListener(itemClickListener);
                linearLayoutMap.setVisibility(View.VISIBLE);
            }
            else linearLayoutMap.setVisibility(View.GONE);
        }

        /**
         * Resolves the code through the product store and sends calls to the supplier's phone.
         */
        private class ItemClickListener implements View.OnClickListener {

            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String feedCode) {
                this.context = context;
                this.itemCode = feedCode;
            }

            @Override
            public void onClick(View v) {
                // Fetched on every click. The call and share cases dereference it, and the call
                // case also dereferences its supplier.
                Product item = AppDelegate.getInstance().getProductEM().findItem(itemCode);
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        Intent detailIntent = new Intent(context, ActivityShowProduct.class);
                        detailIntent.putExtra("item_code", itemCode);
                        context.startActivity(detailIntent);
                        break;
                    case R.id.linearLayoutCall:
                        PhoneHelper.dialNumber(mContext, item.getSupplier().getPhone());
                        break;
                    case R.id.linearLayoutShare:
                        HelperFunctions.shareFeed(context, item.getName());
                        break;
                    case R.id.linearLayoutMap:
                        // Products open ActivityMapsProductLocationTrack, keyed by feed_code like
                        // the other map screens.
                        Intent mapIntent = new Intent(context, ActivityMapsProductLocationTrack.class);
                        mapIntent.putExtra("feed_code", itemCode);
                        context.startActivity(mapIntent);
                        break;
                }
            }
        }

    }

    /**
     * Row for gaz, shop and resto products in adapter_feed_product_item, with cart and wish-list
     * actions in place of call and map.
     */
    private class ViewHolderFeedProduct extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView imageViewFeedImage;
        TextView textViewDescription;
        TextView textViewCommercialOffer;
        LinearLayout linearLayoutCommercialOffer;
        LinearLayout linearLayoutTop;
        LinearLayout linearLayoutBottom;
        LinearLayout linearLayoutCart;
        LinearLayout linearLayoutShare;
        LinearLayout linearLayoutWishList;
        LinearLayout linearLayoutOldPrice;
        LinearLayout linearLayoutImportant;
        TextView textViewName;
        TextView textViewOldPrice;
        TextView textViewDiscount;
        TextView textViewPrice;
        TextView textViewProductCategory;
        TextView textViewSupplierName;

        public ViewHolderFeedProduct(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            imageViewFeedImage = (ImageView) view.findViewById(R.id.imageViewFeedImage);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            textViewCommercialOffer = (TextView) view.findViewById(R.id.textViewCommercialOffer);
            linearLayoutCommercialOffer = (LinearLayout) view.findViewById(R.id.linearLayoutCommercialOffer);
            linearLayoutTop = (LinearLayout) view.findViewById(R.id.linearLayoutTop);
            linearLayoutBottom = (LinearLayout) view.findViewById(R.id.linearLayoutBottom);
            linearLayoutCart = (LinearLayout) view.findViewById(R.id.linearLayoutCart);
            linearLayoutShare = (LinearLayout) view.findViewById(R.id.linearLayoutShare);
            linearLayoutWishList = (LinearLayout) view.findViewById(R.id.linearLayoutWishList);
            linearLayoutOldPrice = (LinearLayout) view.findViewById(R.id.linearLayoutOldPrice);
            linearLayoutImportant = (LinearLayout) view.findViewById(R.id.linearLayoutImportant);
            textViewName = (TextView) view.findViewById(R.id.textViewName);
            textViewOldPrice = (TextView) view.findViewById(R.id.textViewOldPrice);
            textViewDiscount = (TextView) view.findViewById(R.id.textViewDiscount);
            textViewPrice = (TextView) view.findViewById(R.id.textViewPrice);
            textViewProductCategory = (TextView) view.findViewById(R.id.textViewProductCategory);
            textViewSupplierName = (TextView) view.findViewById(R.id.textViewSupplierName);
        }

        /**
         * getProductCategory and getSupplier are dereferenced directly, so both must be non-null.
         * As in the other rows, every optional block is set visible or gone on each bind to undo a
         * recycled row's state.
         */
        void bind(Context mContext, Product item) {
            if (item.isUrgent()) linearLayoutImportant.setVisibility(View.VISIBLE);
            else linearLayoutImportant.setVisibility(View.GONE);
            textViewName.setText(item.getName());
            textViewDescription.setText(item.getDescription());
            if (item.getCommercialOffer() != null && !TextUtils.isEmpty(item.getCommercialOffer())) {
                textViewCommercialOffer.setText(item.getCommercialOffer());
                linearLayoutCommercialOffer.setVisibility(View.VISIBLE);
            }
            else linearLayoutCommercialOffer.setVisibility(View.GONE);
            textViewProductCategory.setText(item.getProductCategory().getName());
            textViewSupplierName.setText(item.getSupplier().getBusinessName());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            // On sale, the row shows the struck-through original price and the discount badge;
            // otherwise both the old-price container and the badge are hidden.
            if (item.isOnSale()) {
                textViewOldPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getPrice()));
                textViewDiscount.setText(String.format(mContext.getString(R.string.format_percent_negative), item.getDiscountPercent()));
                textViewOldPrice.setPaintFlags(textViewOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                linearLayoutOldPrice.setVisibility(View.VISIBLE);
                textViewDiscount.setVisibility(View.VISIBLE);
            } else {
                linearLayoutOldPrice.setVisibility(View.GONE);
                textViewDiscount.setVisibility(View.GONE);
            }
            // Whether or not the product is on sale, the visible price is the discounted price,
            // formatted here with format_double rather than format_amount.
            textViewPrice.setText(String.format(mContext.getString(R.string.format_double), item.getDiscountedPrice()));
            // Registered on the name area, cart, share and wish list; this row has no call or map
            // area.
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item.getCode());
            linearLayoutTop.setOnClickListener(itemClickListener);
            linearLayoutCart.setOnClickListener(itemClickListener);
            linearLayoutShare.setOnClickListener(itemClickListener);
            linearLayoutWishList.setOnClickListener(itemClickListener);
        }

        /**
         * Does no lookup up front: only the share case fetches the product, so detail, cart and
         * wish-list clicks work from the code alone.
         */
        private class ItemClickListener implements View.OnClickListener {

            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String feedCode) {
                this.context = context;
                this.itemCode = feedCode;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        Intent detailIntent = new Intent(context, ActivityShowProduct.class);
                        detailIntent.putExtra("item_code", itemCode);
                        context.startActivity(detailIntent);
                        break;
                    case R.id.linearLayoutShare:
                        // Share fetches the product by code and dereferences it, so the store must
                        // still hold this code.
                        HelperFunctions.shareFeed(context, AppDelegate.getInstance().getProductEM().findItem(itemCode).getName());
                        break;
                    case R.id.linearLayoutCart:
                        // Opens a quantity dialog for the code. The context is cast to
                        // AppCompatActivity to reach the support fragment manager, so any other
                        // kind of context throws ClassCastException.
                        DialogFragmentItemQty dialogFragmentItemQty = DialogFragmentItemQty.newInstance(itemCode);
                        dialogFragmentItemQty.show(((AppCompatActivity) context).getSupportFragmentManager(), DialogFragmentItemQty.TAG_NAME);
                        break;
                    case R.id.linearLayoutWishList:
                        // Wish-list handling, including what happens to a code added twice, is
                        // left to HelperFunctions.
                        HelperFunctions.addItemToWishList(context, itemCode);
                        break;
                }
            }
        }

    }

    /**
     * Row for Feed elements, inflated from adapter_feed; it is also the row created for any
     * unmatched element or product type.
     */
    private class ViewHolderFeed extends RecyclerView.ViewHolder {

        CardView cardViewItem;
        ImageView imageViewFeedImage;
        LinearLayout linearLayoutTop;
        LinearLayout linearLayoutPosterInfo;
        LinearLayout linearLayoutImportant;
        LinearLayout linearLayoutBottom;
        LinearLayout linearLayoutCall;
        LinearLayout linearLayoutShare;
        LinearLayout linearLayoutMap;
        LinearLayout linearLayoutCart;
        LinearLayout linearLayoutWishList;
        TextView textViewTitle;
        TextView textViewPosterName;
        TextView textViewLocationName;
        TextView textViewDescription;

        public ViewHolderFeed(View view) {
            super(view);
            cardViewItem = (CardView) view.findViewById(R.id.card_view);
            imageViewFeedImage = (ImageView) view.findViewById(R.id.imageViewFeedImage);
            linearLayoutTop = (LinearLayout) view.findViewById(R.id.linearLayoutTop);
            linearLayoutPosterInfo = (LinearLayout) view.findViewById(R.id.linearLayoutPosterInfo);
            linearLayoutImportant = (LinearLayout) view.findViewById(R.id.linearLayoutImportant);
            linearLayoutBottom = (LinearLayout) view.findViewById(R.id.linearLayoutBottom);
            linearLayoutCall = (LinearLayout) view.findViewById(R.id.linearLayoutCall);
            linearLayoutShare = (LinearLayout) view.findViewById(R.id.linearLayoutShare);
            linearLayoutMap = (LinearLayout) view.findViewById(R.id.linearLayoutMap);
            linearLayoutCart = (LinearLayout) view.findViewById(R.id.linearLayoutCart);
            linearLayoutWishList = (LinearLayout) view.findViewById(R.id.linearLayoutWishList);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewPosterName = (TextView) view.findViewById(R.id.textViewPosterName);
            textViewLocationName = (TextView) view.findViewById(R.id.textViewLocationName);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
        }

        /**
         * The poster name shows the feed's contact name, and the location must be non-null. The
         * map area is wired and shown only when the feed has coordinates, and hidden otherwise so
         * a recycled row does not keep it.
         */
        public void bind(Context mContext, Feed item) {
            if (item.isUrgent()) linearLayoutImportant.setVisibility(View.VISIBLE);
            else linearLayoutImportant.setVisibility(View.GONE);
            textViewTitle.setText(item.getTitle());
            textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            textViewPosterName.setText(item.getContactName());
            textViewLocationName.setText(item.getLocation().getName());
            // A fresh listener per bind ties clicks to the code of the feed now shown.
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item.getCode());
            linearLayoutTop.setOnClickListener(itemClickListener);
            linearLayoutCall.setOnClickListener(itemClickListener);
            linearLayoutShare.setOnClickListener(itemClickListener);
            if (item.getLatLng() != null) {
                linearLayoutMap.setOnClickListener(itemClickListener);
                linearLayoutMap.setVisibility(View.VISIBLE);
            }
            else linearLayoutMap.setVisibility(View.GONE);
        }

        private class ItemClickListener implements View.OnClickListener {

            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String feedCode) {
                this.context = context;
                this.itemCode = feedCode;
            }

            @Override
            public void onClick(View v) {
                // Resolved through the feed store on each click; the call and share cases rely on
                // it being found.
                Feed item = AppDelegate.getInstance().getFeedEM().findItem(itemCode);
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        // Feeds open ActivityShowFeed with the code under item_code.
                        Intent detailIntent = new Intent(context, ActivityShowFeed.class);
                        detailIntent.putExtra("item_code", itemCode);
                        context.startActivity(detailIntent);
                        break;
                    case R.id.linearLayoutCall:
                        PhoneHelper.dialNumber(mContext, item.getContactPhone());
                        break;
                    case R.id.linearLayoutShare:
                        HelperFunctions.shareFeed(context, item.getTitle());
                        break;
                    case R.id.linearLayoutMap:
                        // Feeds share ActivityMapsFeedLocationTrack with the ad listener's map
                        // case, again passing the code under feed_code.
                        Intent mapIntent = new Intent(context, ActivityMapsFeedLocationTrack.class);
                        mapIntent.putExtra("feed_code", itemCode);
                        context.startActivity(mapIntent);
                        break;
                }
            }
        }

    }

}
