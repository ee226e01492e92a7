/*
 * Shows the shopping cart as a RecyclerView list, one card per CartItem in the list passed to the
 * constructor. onCreateViewHolder inflates adapter_cart_item and wraps it in ViewHolderCartItem,
 * and onBindViewHolder fills that holder from the item at the same position. Tapping a card opens
 * ActivityShowProduct with the item's code under the "item_code" extra. Tapping the delete icon
 * passes that code to the adapter's context through DeleteListener. The adapter keeps the caller's
 * list reference, so changes to that list only reach the screen once the caller notifies the
 * adapter.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowProduct;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.CartItem;

public class AdapterCartItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resource strings, image loading and starting the product screen. It must also
     * implement DeleteListener, because delete clicks cast it to that type.
     */
    private Context mContext;
    private List<CartItem> itemList;

    public AdapterCartItem(Context context, List<CartItem> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list on every call, so it matches whatever the caller
        // currently holds.
        return itemList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params apply.
        final View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_cart_item, parent, false);
        return new ViewHolderCartItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a ViewHolderCartItem for every view
        // type.
        CartItem item = itemList.get(position);
        ((ViewHolderCartItem) holder).bind(mContext, item);
    }

    /////////////////////////////////////////////////////////
    // Delete Listener
    /////////////////////////////////////////////////////////
    public interface DeleteListener {
        /**
         * Receives the code of the item whose delete icon was tapped. The adapter neither removes
         * the item nor refreshes itself, so the implementer has to do both.
         */
        void onCartItemDelete(String itemCode);
    }


    /////////////////////////////////////////////////////////
    // View Holder
    /////////////////////////////////////////////////////////
    private class ViewHolderCartItem extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused each time RecyclerView rebinds the holder
         * to another position.
         */
        CardView cardView;
        ImageView imageViewThumbnail;
        TextView textViewTitle, textViewQty, textViewSubTotal;
        TextView textViewUnitPrice, textViewUnitPriceOld;
        TextView iconTexViewDelete;
        TextView textViewSupplierName, textViewSupplierAddress, textViewCommercialOffer;
        LinearLayout linearLayoutCommercialOffer;


        ViewHolderCartItem(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            imageViewThumbnail = view.findViewById(R.id.imageViewThumbnail);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewUnitPrice = view.findViewById(R.id.textViewUnitPrice);
            textViewUnitPriceOld = view.findViewById(R.id.textViewUnitPriceOld);
            textViewQty = view.findViewById(R.id.textViewQty);
            textViewSubTotal = view.findViewById(R.id.textViewSubTotal);
            iconTexViewDelete = view.findViewById(R.id.iconTexViewDelete);
            textViewSupplierName = view.findViewById(R.id.textViewSupplierName);
            textViewSupplierAddress = view.findViewById(R.id.textViewSupplierAddress);
            textViewCommercialOffer = view.findViewById(R.id.textViewCommercialOffer);
            linearLayoutCommercialOffer = view.findViewById(R.id.linearLayoutCommercialOffer);
        }

        /**
         * Every view is set on each call, including visibility in both branches, because a
         * recycled holder still shows the previous item's values.
         */
        void bind(Context mContext, CartItem item) {
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewThumbnail);

            textViewTitle.setText(item.getName());
            // The main price shown is the discounted price, not the unit price.
            textViewUnitPrice.setText(String.format(mContext.getString(R.string.format_unit_price), item.getDiscountedPrice()));

            // When the item is on sale, the full unit price appears struck through beside the
            // discounted one. Otherwise the old-price view is hidden, and its strike-through flag
            // can stay set because the view is not visible.
            if (item.isOnSale()) {
                textViewUnitPriceOld.setText(String.format(mContext.getString(R.string.format_cart_old_price), item.getUnitPrice()));
                // The flag is OR-ed into the existing paint flags, so other text styling on the
                // view is kept.
                textViewUnitPriceOld.setPaintFlags(textViewUnitPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                textViewUnitPriceOld.setVisibility(View.VISIBLE);
            } else
                textViewUnitPriceOld.setVisibility(View.GONE);

            textViewQty.setText(String.format(mContext.getString(R.string.format_quantity), item.getQuantity()));

            // The subtotal comes from the item's own getCartSubtotal, not from price times
            // quantity computed here.
            textViewSubTotal.setText(String.format(mContext.getString(R.string.format_double), item.getCartSubtotal()));

            // A fresh listener is made on each bind, so the code it captures belongs to the item
            // now shown and not to an earlier one.
            iconTexViewDelete.setOnClickListener(new ItemClickListener(mContext, item.getCode()));

            textViewSupplierName.setText(item.getSupplierName());
            textViewSupplierAddress.setText(item.getSupplierAddress());

            cardView.setOnClickListener(new ItemClickListener(mContext, item.getCode()));

            // TextUtils.isEmpty also returns true for null, so a missing offer and an empty offer
            // both hide the whole offer block.
            if (item.getCommercialOffer() == null || TextUtils.isEmpty(item.getCommercialOffer()))
                linearLayoutCommercialOffer.setVisibility(View.GONE);
            else {
                textViewCommercialOffer.setText(item.getCommercialOffer());
                linearLayoutCommercialOffer.setVisibility(View.VISIBLE);
            }
        }

        /*****
         * Click Listener Class
         *****/
        private class ItemClickListener implements View.OnClickListener {
            /**
             * The context passed in by bind, which is the adapter's mContext; it is used for the
             * delete callback.
             */
            private Context context;
            private String itemCode;

            ItemClickListener(Context context, final String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // One listener class serves both the card and the delete icon, and the clicked
                // view's id picks the action. Clicks from any other id do nothing.
                switch (v.getId()) {
                    case R.id.card_view:
                        // Opens the product screen, passing the item code under the "item_code"
                        // key.
                        Intent productIntent = new Intent(mContext, ActivityShowProduct.class);
                        productIntent.putExtra("item_code", itemCode);
                        mContext.startActivity(productIntent);
                        break;
                    // Throws ClassCastException if the context does not implement DeleteListener.
                    case R.id.iconTexViewDelete:
                        ((DeleteListener) context).onCartItemDelete(itemCode);
                        break;
                }

            }
        }
    }
}
