/*
 * Shows a mixed list of products, ads, companies and feeds as cards in a RecyclerView, using one
 * of five layouts per row. getItemViewType maps each entry to a view-type constant by its runtime
 * class and, for Product, by its type string. onCreateViewHolder inflates the layout and holder
 * for that constant, and onBindViewHolder repeats the same class and type tests to cast the holder
 * and call its bind. Each bind fills the views and attaches a click listener that keeps only the
 * context and the item's code; on a tap it looks the item up again through AppDelegate, then
 * dials, shares, opens a map or quantity dialog, or calls back onShowItem. The Context given to
 * the constructor is cast to ItemListener by every card, and to AppCompatActivity by product
 * cards.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.PhoneHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Ad;
import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

public class AdapterProductSimilar<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, kept by reference without copying; getItemCount, getItemViewType and
     * onBindViewHolder all index into it, so it must not be null.
     */
    private List<T> itemList;
    /**
     * Passed to every bind call; the click listeners cast it to ItemListener and, for the cart
     * action, to AppCompatActivity, so an activity implementing ItemListener is expected here.
     */
    private Context mContext;

    /**
     * View-type constants returned by getItemViewType and switched on in onCreateViewHolder; AUTO
     * and IMMO are different numbers but inflate the same layout and holder.
     */
    private static final int VIEW_TYPE_FEED = 0;
    private static final int VIEW_TYPE_PRODUCT = 1;
    private static final int VIEW_TYPE_FEED_AUTO = 2;
    private static final int VIEW_TYPE_FEED_IMMO = 3;
    private static final int VIEW_TYPE_FEED_AD = 4;
    private static final int VIEW_TYPE_FEED_COMPANY = 5;

    /**
     * Stores both arguments as given and checks neither, so a null list fails later, in
     * getItemCount.
     */
    public AdapterProductSimilar(Context context, List<T> items) {
        mContext = context;
        itemList = items;
    }

    /**
     * Counts directly from the held list, so an empty list shows no rows and a null one throws
     * here.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Tests the entry's runtime class in the order Product, Ad, Company; a Company yields 5, an Ad
     * 4, and a Feed falls through to 0. Switching on a String throws NullPointerException if
     * getType() returns null.
     */
    @Override
    public int getItemViewType(int position) {
        T object = itemList.get(position);
        // The default is VIEW_TYPE_FEED. It is used for any object that is not a Product, Ad or
        // Company, and also for a Product whose type matches none of the cases below.
        int viewType = VIEW_TYPE_FEED;

        // This chain must stay in step with the one in onBindViewHolder, because that method casts
        // the holder to the class this value selects; if they disagree the cast throws
        // ClassCastException.
        if (object instanceof Product) {
            Product item = (Product) object;
            // For example, a "resto" product gets 1, so onCreateViewHolder inflates
            // adapter_feed_product_item_similar and onBindViewHolder casts to
            // ViewHolderFeedProduct.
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
            }
        } else if (object instanceof Ad) {
            viewType = VIEW_TYPE_FEED_AD;
        } else if (object instanceof Company) {
            viewType = VIEW_TYPE_FEED_COMPANY;
        }

        return viewType;
    }

    /**
     * Builds the holder for a view type from getItemViewType. Every branch inflates with
     * attachToRoot false, because RecyclerView attaches the row itself. The default branch covers
     * VIEW_TYPE_FEED and any other value.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_PRODUCT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_feed_product_item_similar, viewGroup, false);
                viewHolder = new AdapterProductSimilar.ViewHolderFeedProduct(view);
                break;
            // "auto" and "immo" products share adapter_feed_auto_immo_similar and
            // ViewHolderFeedAutoImmo, so only the view-type number differs between them.
            case VIEW_TYPE_FEED_AUTO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_feed_auto_immo_similar, viewGroup, false);
                viewHolder = new AdapterProductSimilar.ViewHolderFeedAutoImmo(view);
                break;
            case VIEW_TYPE_FEED_IMMO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_feed_auto_immo_similar, viewGroup, false);
                viewHolder = new AdapterProductSimilar.ViewHolderFeedAutoImmo(view);
                break;
            case VIEW_TYPE_FEED_AD:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_feed_ad_similar, viewGroup, false);
                viewHolder = new AdapterProductSimilar.ViewHolderFeedAd(view);
                break;
            case VIEW_TYPE_FEED_COMPANY:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_feed_company_similar, viewGroup, false);
                viewHolder = new AdapterProductSimilar.ViewHolderFeedCompany(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_feed_similar, viewGroup, false);
                viewHolder = new AdapterProductSimilar.ViewHolderFeed(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Repeats the tests of getItemViewType to pick the holder cast and bind. Only Products of type
     * gaz, shop, resto, auto or immo, and Ad, Company and Feed objects, reach a bind call here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        T object = itemList.get(position);

        if (object instanceof Product) {
            Product item = (Product) object;
            switch (item.getType()) {
                case "gaz":
                case "shop":
                case "resto":
                    ((ViewHolderFeedProduct) viewHolder).bind(mContext, item);
                    break;
                case "auto":
                    ((ViewHolderFeedAutoImmo) viewHolder).bind(mContext, item);
                    break;
                case "immo":
                    ((ViewHolderFeedAutoImmo) viewHolder).bind(mContext, item);
                    break;
            }
        } else if (object instanceof Ad) {
            ((ViewHolderFeedAd) viewHolder).bind(mContext, (Ad) object);
        } else if (object instanceof Company) {
            ((ViewHolderFeedCompany) viewHolder).bind(mContext, (Company) object);
        } else if (object instanceof Feed) {
            ((ViewHolderFeed) viewHolder).bind(mContext, (Feed) object);
        }
    }

    /**
     * Card for "gaz", "shop" and "resto" products. It shows name, description, category, supplier
     * name, cover image and price, plus the old price and discount when the product is on sale.
     */
    private class ViewHolderFeedProduct extends RecyclerView.ViewHolder {
        CardView cardViewItem;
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
            cardViewItem = (CardView) view.findViewById(R.id.card_view);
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
         * Every call rewrites each text and sets both sale views in either branch. This matters
         * because RecyclerView reuses the holder for other products. getProductCategory() and
         * getSupplier() must not return null, or the chained getters throw.
         */
        void bind(final Context mContext, Product item) {
            textViewName.setText(item.getName());
            textViewDescription.setText(item.getDescription());
            textViewProductCategory.setText(item.getProductCategory().getName());
            textViewSupplierName.setText(item.getSupplier().getBusinessName());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);

            // On sale, the struck-through old price shows getPrice() next to the discount badge.
            // Off sale, the old-price row and badge are hidden. In both cases the main price line
            // shows getDiscountedPrice().
            if (item.isOnSale()) {
                textViewOldPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getPrice()));
                textViewDiscount.setText(String.format(mContext.getString(R.string.format_percent_negative), item.getDiscountPercent()));
                // The strike-through flag is ORed in and never removed, so it stays on the
                // recycled TextView; that view is only shown while the old-price row is visible.
                textViewOldPrice.setPaintFlags(textViewOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                linearLayoutOldPrice.setVisibility(View.VISIBLE);
                textViewDiscount.setVisibility(View.VISIBLE);
            } else {
                linearLayoutOldPrice.setVisibility(View.GONE);
                textViewDiscount.setVisibility(View.GONE);
            }
            // Uses format_double while the old price uses format_amount, so the two prices are
            // formatted by different string resources.
            textViewPrice.setText(String.format(mContext.getString(R.string.format_double), item.getDiscountedPrice()));

            // One listener per bind, holding only the product code. It tells the clicked view
            // apart by its id, so one instance serves every region it is attached to.
            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());

            // R.id.card_view has no case in onClick, so only the top, cart, share and wish-list
            // regions lead to an action.
            cardViewItem.setOnClickListener(listener);
            linearLayoutTop.setOnClickListener(listener);
            linearLayoutCart.setOnClickListener(listener);
            linearLayoutShare.setOnClickListener(listener);
            linearLayoutWishList.setOnClickListener(listener);
        }

        /**
         * Click handler for product cards that switches on the clicked view's id. It keeps the
         * context and code rather than the Product, and only the share branch reads the product
         * back.
         */
        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The context must implement ItemListener; otherwise this cast throws
                    // ClassCastException when the top region is tapped.
                    case R.id.linearLayoutTop:
                        ((ItemListener) context).onShowItem(itemCode);
                        break;

                    case R.id.linearLayoutShare:
                        // Fetches the product again by code from AppDelegate's product EM to get
                        // the name for the share text; if findItem returned null, getName() would
                        // throw.
                        HelperFunctions.shareFeed(context, AppDelegate.getInstance().getProductEM().findItem(itemCode).getName());
                        break;
                    case R.id.linearLayoutCart:
                        // Shows the quantity dialog for this code on the activity's support
                        // fragment manager under DialogFragmentItemQty.TAG_NAME. This needs the
                        // context to be an AppCompatActivity.
                        DialogFragmentItemQty dialogFragmentItemQty = DialogFragmentItemQty.newInstance(itemCode);
                        dialogFragmentItemQty.show(((AppCompatActivity) context).getSupportFragmentManager(), DialogFragmentItemQty.TAG_NAME);
                        break;
                    case R.id.linearLayoutWishList:
                        // Only the code is passed; HelperFunctions decides how it is stored.
                        HelperFunctions.addItemToWishList(context, itemCode);
                        break;
                }
            }
        }
    }

    /**
     * Card for "auto" and "immo" products. It adds supplier name and location, deal type, and
     * call, share and map actions to the name, description, image and price.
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
         * The supplier and its location must be non-null, since their getters are chained here.
         * The price line always shows getDiscountedPrice(). When not on sale, the discount badge
         * shows the text "PRIX" instead of a percentage and the old price is hidden.
         */
        public void bind(final Context mContext, Product item) {
            Supplier supplier = item.getSupplier();

            textViewTitle.setText(item.getName());
            textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            textViewPosterName.setText(supplier.getBusinessName());
            textViewLocationName.setText(supplier.getLocation().getName());
            // Product.getDealTypeText is a static method that turns the product's deal type into
            // the text shown.
            textViewDealType.setText(Product.getDealTypeText(item.getDealType()));
            textViewPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getDiscountedPrice()));

            if (item.isOnSale()) {
                textViewDiscount.setText(String.format(mContext.getString(R.string.format_percent_negative), item.getDiscountPercent()));
                textViewOldPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getPrice()));
                textViewOldPrice.setVisibility(View.VISIBLE);
                // Same one-way strike-through as the product card: the flag is added on sale and
                // never cleared, and the view is GONE otherwise.
                textViewOldPrice.setPaintFlags(textViewOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textViewDiscount.setText("PRIX");
                textViewOldPrice.setVisibility(View.GONE);
            }
            // The listener goes on card, top, call and share, and on map only when the supplier
            // has coordinates; the cart and wish-list layouts found in the constructor get no
            // listener from this bind.
            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());
            cardViewItem.setOnClickListener(listener);
            linearLayoutTop.setOnClickListener(listener);
            linearLayoutCall.setOnClickListener(listener);
            linearLayoutShare.setOnClickListener(listener);
            // The map button is hidden when the supplier's getLatLng() is null. A listener set by
            // an earlier bind of a recycled holder stays attached, but the view is GONE.
            if (supplier.getLatLng() != null) {
                linearLayoutMap.setOnClickListener(listener);
                linearLayoutMap.setVisibility(View.VISIBLE);
            } else {
                linearLayoutMap.setVisibility(View.GONE);
            }
        }

        /**
         * Handler for auto and immo cards. Each click looks the product up again through
         * AppDelegate's product EM, then switches on the view id. The top and map branches use
         * only the code; call and share read the fetched product.
         */
        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // Runs before the switch, so every click does the lookup, including top and map.
                Product item = AppDelegate.getInstance().getProductEM().findItem(itemCode);
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        ((ItemListener) context).onShowItem(itemCode);
                        break;
                    case R.id.linearLayoutCall:
                        // mContext here is the adapter's field, since bind's parameter is not in
                        // scope in this class. It is the same object bind received, because
                        // onBindViewHolder passes that field. The number comes from the product's
                        // supplier.
                        PhoneHelper.dialNumber(mContext, item.getSupplier().getPhone());
                        break;
                    case R.id.linearLayoutShare:
                        HelperFunctions.shareFeed(context, item.getName());
                        break;
                    case R.id.linearLayoutMap:
                        Intent mapIntent = new Intent(context, ActivityMapsProductLocationTrack.class);
                        // The map screen gets the product code under the extra key "feed_code",
                        // the same key the company, ad and feed cards use for their map screens.
                        mapIntent.putExtra("feed_code", itemCode);
                        context.startActivity(mapIntent);
                        break;
                }
            }
        }
    }

    /**
     * Card for a Company: name, description, cover image, slogan in the poster-name slot, location
     * name and business category, with call, share and map actions.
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
         * getBusinessCategory() and getLocation() must not be null. The bottom action bar is set
         * visible on every bind, and nothing in this adapter hides it.
         */
        public void bind(final Context mContext, Company item) {
            BusinessCategory businessCategory = item.getBusinessCategory();
            textViewTitle.setText(item.getName());
            textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            textViewPosterName.setText(item.getSlogan());
            textViewLocationName.setText(item.getLocation().getName());
            // The category name is shown after the literal prefix "Secteur: ".
            textViewBusinessCategory.setText("Secteur: " + businessCategory.getName());

            // Card, top, call and share always get the listener; map gets it only when the company
            // has coordinates, and is hidden otherwise.
            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());
            cardViewItem.setOnClickListener(listener);
            linearLayoutTop.setOnClickListener(listener);
            linearLayoutCall.setOnClickListener(listener);
            linearLayoutShare.setOnClickListener(listener);
            if (item.getLatLng() != null) {
                linearLayoutMap.setOnClickListener(listener);
                linearLayoutMap.setVisibility(View.VISIBLE);
            } else {
                linearLayoutMap.setVisibility(View.GONE);
            }
            linearLayoutBottom.setVisibility(View.VISIBLE);
        }

        /**
         * Handler for company cards. It resolves the code through AppDelegate's company EM on each
         * click and opens ActivityMapsCompanyLocation, not the product tracking map.
         */
        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                Company item = AppDelegate.getInstance().getCompanyEM().findItem(itemCode);
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        ((ItemListener) context).onShowItem(itemCode);
                        break;
                    case R.id.linearLayoutCall:
                        // Dials the company's own phone; as in the auto and immo handler, mContext
                        // is the adapter's field.
                        PhoneHelper.dialNumber(mContext, item.getPhone());
                        break;
                    case R.id.linearLayoutShare:
                        HelperFunctions.shareFeed(context, item.getName());
                        break;
                    case R.id.linearLayoutMap:
                        Intent mapIntent = new Intent(context, ActivityMapsCompanyLocation.class);
                        mapIntent.putExtra("feed_code", itemCode);
                        context.startActivity(mapIntent);
                        break;
                }
            }
        }
    }

    /**
     * Card for an Ad: title, description, cover image, poster name and location, with top, call
     * and share actions.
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

        /**
         * Unlike the other cards, this bind attaches no listener to the card itself or to the map
         * layout and never changes the map layout's visibility. getLocation() must not be null.
         */
        public void bind(final Context mContext, Ad item) {
            textViewTitle.setText(item.getTitle());
            textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            textViewPosterName.setText(item.getPosterName());
            textViewLocationName.setText(item.getLocation().getName());

            // Only top, call and share get this listener.
            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());
            linearLayoutTop.setOnClickListener(listener);
            linearLayoutCall.setOnClickListener(listener);
            linearLayoutShare.setOnClickListener(listener);

        }

        /**
         * Handler for ad cards. It reads the Ad back through AppDelegate's ad EM on each click,
         * dials the poster's phone and shares the ad's title.
         */
        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                Ad item = AppDelegate.getInstance().getAdEM().findItem(itemCode);
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        ((ItemListener) context).onShowItem(itemCode);
                        break;
                    case R.id.linearLayoutCall:
                        // The number comes from getPosterPhone(); mContext is the adapter's field,
                        // as in the other handlers.
                        PhoneHelper.dialNumber(mContext, item.getPosterPhone());
                        break;
                    case R.id.linearLayoutShare:
                        HelperFunctions.shareFeed(context, item.getTitle());
                        break;
                    // Ad and Feed cards both open ActivityMapsFeedLocationTrack, passing the code
                    // as "feed_code".
                    case R.id.linearLayoutMap:
                        Intent mapIntent = new Intent(context, ActivityMapsFeedLocationTrack.class);
                        mapIntent.putExtra("feed_code", itemCode);
                        context.startActivity(mapIntent);
                        break;
                }
            }
        }
    }

    /**
     * Default card, built for VIEW_TYPE_FEED and any unmatched view type and bound only for Feed
     * objects: title, description, image, contact name and location, with call, share and map
     * actions.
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
         * Mirrors the company bind: card, top, call and share always get the listener, and the map
         * action appears only when getLatLng() is non-null. getLocation() must not be null.
         */
        public void bind(final Context mContext, Feed item) {
            textViewTitle.setText(item.getTitle());
            textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewFeedImage);
            textViewPosterName.setText(item.getContactName());
            // The feed's contact name fills the poster-name slot that other cards use for
            // supplier, slogan or poster.
            textViewLocationName.setText(item.getLocation().getName());

            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());
            cardViewItem.setOnClickListener(listener);
            linearLayoutTop.setOnClickListener(listener);
            linearLayoutCall.setOnClickListener(listener);
            linearLayoutShare.setOnClickListener(listener);
            if (item.getLatLng() != null) {
                linearLayoutMap.setOnClickListener(listener);
                linearLayoutMap.setVisibility(View.VISIBLE);
            } else {
                linearLayoutMap.setVisibility(View.GONE);
            }
        }

        /**
         * Handler for feed cards. It resolves the code through AppDelegate's feed EM, dials
         * getContactPhone(), shares the title, or opens the feed tracking map.
         */
        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // Looked up before the switch, so top and map taps also do the lookup, though they
                // use only the code.
                Feed item = AppDelegate.getInstance().getFeedEM().findItem(itemCode);
                switch (v.getId()) {
                    case R.id.linearLayoutTop:
                        ((ItemListener) context).onShowItem(itemCode);
                        break;
                    case R.id.linearLayoutCall:
                        PhoneHelper.dialNumber(mContext, item.getContactPhone());
                        break;
                    case R.id.linearLayoutShare:
                        HelperFunctions.shareFeed(context, item.getTitle());
                        break;
                    case R.id.linearLayoutMap:
                        Intent mapIntent = new Intent(context, ActivityMapsFeedLocationTrack.class);
                        mapIntent.putExtra("feed_code", itemCode);
                        context.startActivity(mapIntent);
                        break;
                }
            }
        }
    }

    /**
     * Callback that opens an item's detail view from a card's top region. The adapter reaches it
     * by casting the Context it was given, so the host activity implements it instead of
     * registering a listener.
     */
    public interface ItemListener {
        /**
         * Receives the code of a product, company, ad or feed, with no type attached, so an
         * implementation must tell them apart itself if it needs to.
         */
        void onShowItem(String itemCode);
    }
}
