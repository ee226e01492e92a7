/*
 * Shows wish-list entries, held as CartItem objects, as cards in a RecyclerView using the cart
 * item layout. Each card has two click targets: the delete icon reports the item code to the host
 * context through DeleteListener, and the card itself opens the product screen for that code. The
 * constructor's context must therefore implement DeleteListener. The list is kept by reference, so
 * its size and contents decide what is shown.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowProduct;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.CartItem;

public class AdapterWishListItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CartItem> itemList;
    private Context mContext;

    public AdapterWishListItem(Context mContext, List<CartItem> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_cart_item, parent, false);
        viewHolder = new ViewHolderCartItem(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolderCartItem.
        CartItem item = itemList.get(position);
        ((ViewHolderCartItem) holder).bind(mContext, item);
    }

    /**
     * Looks up the card's views once; bind runs on every recycle and only assigns values.
     */
    private class ViewHolderCartItem extends RecyclerView.ViewHolder{
        CardView cardView;
        ImageView imageViewThumbnail;
        TextView textViewTitle, textViewUnitPrice, textViewUnitPriceOld, textViewQty, textViewSubTotal,
                iconTexViewDelete, textViewSupplierName, textViewSupplierAddress;

        ViewHolderCartItem(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            imageViewThumbnail = (ImageView) view.findViewById(R.id.imageViewThumbnail);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewUnitPrice = (TextView) view.findViewById(R.id.textViewUnitPrice);
            textViewUnitPriceOld = (TextView) view.findViewById(R.id.textViewUnitPriceOld);
            textViewQty = (TextView) view.findViewById(R.id.textViewQty);
            textViewSubTotal = (TextView) view.findViewById(R.id.textViewSubTotal);
            iconTexViewDelete = (TextView) view.findViewById(R.id.iconTexViewDelete);
            textViewSupplierName = (TextView) view.findViewById(R.id.textViewSupplierName);
            textViewSupplierAddress = (TextView) view.findViewById(R.id.textViewSupplierAddress);
        }

        void bind(Context mContext, CartItem item){
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewThumbnail);
            textViewTitle.setText(item.getName());
            // Here the main price is the discounted price, and the list price is shown struck
            // through only when the item is on sale.
            textViewUnitPrice.setText(String.format(mContext.getString(R.string.format_unit_price), item.getDiscountedPrice()));
            // Setting visibility in both branches keeps a recycled row from showing the previous
            // item's old price.
            if (item.isOnSale()){
                textViewUnitPriceOld.setText(String.format(mContext.getString(R.string.format_cart_old_price), item.getUnitPrice()));
                // The strike flag is added and never removed, but the view is hidden whenever the
                // item is not on sale.
                textViewUnitPriceOld.setPaintFlags(textViewUnitPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textViewUnitPriceOld.setVisibility(View.VISIBLE);
            }else {
                textViewUnitPriceOld.setVisibility(View.GONE);
            }
            textViewQty.setText(String.format(mContext.getString(R.string.format_quantity), item.getQuantity()));
            textViewSubTotal.setText(String.format(mContext.getString(R.string.format_double), item.getCartSubtotal()));
            textViewSupplierName.setText(item.getSupplierName());
            textViewSupplierAddress.setText(item.getSupplierAddress());
            // Each view gets its own listener carrying the same code, and onClick tells them apart
            // by the id of the clicked view.
            iconTexViewDelete.setOnClickListener(new ItemClickListener(mContext, item.getCode()));
            cardView.setOnClickListener(new ItemClickListener(mContext, item.getCode()));
        }

        private class ItemClickListener implements View.OnClickListener{
            private Context context;
            private String itemCode;

            ItemClickListener(Context context, String itemCode){
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The cast throws ClassCastException if the context does not implement
                    // DeleteListener; this adapter neither removes the entry nor notifies the view
                    // itself.
                    case R.id.iconTexViewDelete:
                        ((DeleteListener) context).onWishListItemDelete(itemCode);
                        break;
                    case R.id.card_view:
                        // Starts from the adapter's context and passes the code under "item_code"
                        // for the product screen to read.
                        Intent productIntent = new Intent(mContext, ActivityShowProduct.class);
                        productIntent.putExtra("item_code", itemCode);
                        mContext.startActivity(productIntent);
                        break;
                }
            }
        }
    }

    /**
     * Callback the host context implements to delete a wish-list entry by its code.
     */
    public interface DeleteListener {
        void onWishListItemDelete(String itemCode);
    }

}
