/*
 * Shows the product lines of an order in a RecyclerView, one card per OrderProductItem. The list
 * and context given to the constructor are kept by reference, so the row count and bound data
 * follow whatever the list holds when RecyclerView asks. onCreateViewHolder inflates the same
 * layout for every row, onBindViewHolder fills it through the holder's bind, and a click on the
 * card opens the product screen with that line's product code.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;

public class AdapterProductOrder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrderProductItem> itemList;
    private Context mContext;

    public AdapterProductOrder(Context mContext, List<OrderProductItem> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so changes to that list reach the screen
        // only after a notify call on this adapter.
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_order, parent, false);
        viewHolder = new ViewHolderOrderProductItem(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderOrderProductItem.
        OrderProductItem item = itemList.get(position);
        ((ViewHolderOrderProductItem) holder).bind(mContext, item);
    }

    /**
     * Looks up the row's views once per inflated layout, so bind, which runs again each time the
     * row is recycled, only assigns values.
     */
    private class ViewHolderOrderProductItem extends RecyclerView.ViewHolder{
        CardView cardView;
        ImageView imageViewThumbnail;
        TextView textViewTitle, textViewUnitPrice, textViewUnitPriceOld, textViewQty, textViewSubTotal, textViewSupplierName,
                textViewSupplierAddress, textViewCommercialOffer;
        LinearLayout linearLayoutCommercialOffer;

        ViewHolderOrderProductItem(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            imageViewThumbnail = (ImageView) view.findViewById(R.id.imageViewThumbnail);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewUnitPrice = (TextView) view.findViewById(R.id.textViewUnitPrice);
            textViewUnitPriceOld = (TextView) view.findViewById(R.id.textViewUnitPriceOld);
            textViewQty = (TextView) view.findViewById(R.id.textViewQty);
            textViewSubTotal = (TextView) view.findViewById(R.id.textViewSubTotal);
            textViewSupplierName = (TextView) view.findViewById(R.id.textViewSupplierName);
            textViewSupplierAddress = (TextView) view.findViewById(R.id.textViewSupplierAddress);
            textViewCommercialOffer = (TextView) view.findViewById(R.id.textViewCommercialOffer);
            linearLayoutCommercialOffer = (LinearLayout) view.findViewById(R.id.linearLayoutCommercialOffer);
        }

        void bind(Context mContext, OrderProductItem item){
            GlideHelper.loadImageFromNetwork(mContext, item.getCoverPhotoURL(), imageViewThumbnail);
            textViewTitle.setText(item.getName());
            // The main price shown is the paid price; the list price appears only as the
            // struck-through old price when the line is on sale.
            textViewUnitPrice.setText(String.format(mContext.getString(R.string.format_unit_price), item.getPaidPrice()));
            // Both branches set visibility because a recycled row may still show the old price of
            // the item it held before.
            if (item.isOnSale()){
                textViewUnitPriceOld.setText(String.format(mContext.getString(R.string.format_cart_old_price), item.getUnitPrice()));
                // The strike flag is OR'd in and never cleared, but it only shows while the view
                // is visible, and the else branch hides it for lines not on sale.
                textViewUnitPriceOld.setPaintFlags(textViewUnitPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textViewUnitPriceOld.setVisibility(View.VISIBLE);
            }else {
                textViewUnitPriceOld.setVisibility(View.GONE);
            }
            textViewQty.setText(String.format(mContext.getString(R.string.format_quantity), item.getQuantity()));
            textViewSubTotal.setText(String.format(mContext.getString(R.string.format_double), item.getCartSubtotal()));
            textViewSupplierName.setText(item.getSupplierName());
            textViewSupplierAddress.setText(item.getSupplierAddress());
            // A new listener is made on each bind, so a click always carries the product code of
            // the line now in this row.
            cardView.setOnClickListener(new ItemClickListener(mContext, item.getProductCode()));
            // The offer block shows only for non-null, non-empty offer text; otherwise the whole
            // layout is hidden, which also clears an offer left over on a recycled row.
            if (item.getCommercialOffer() != null && !TextUtils.isEmpty(item.getCommercialOffer())){
                textViewCommercialOffer.setText(item.getCommercialOffer());
                linearLayoutCommercialOffer.setVisibility(View.VISIBLE);
            }else {
                linearLayoutCommercialOffer.setVisibility(View.GONE);
            }
        }

        /**
         * Carries the product code captured at bind time; onClick starts the activity from the
         * adapter's mContext.
         */
        private class ItemClickListener implements View.OnClickListener{
            private Context context;
            private String itemCode;

            ItemClickListener(Context context, String itemCode){
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // Only the card's id is matched, and this listener is set only on the card, so
                // each click here opens the product screen.
                switch (v.getId()) {
                    case R.id.card_view:
                        Intent productIntent = new Intent(mContext, ActivityShowProduct.class);
                        // The product screen receives the code under the "item_code" key.
                        productIntent.putExtra("item_code", itemCode);
                        mContext.startActivity(productIntent);
                        break;
                }
            }
        }
    }
}
