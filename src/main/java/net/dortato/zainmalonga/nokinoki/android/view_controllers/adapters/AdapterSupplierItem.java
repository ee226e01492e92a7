/*
 * Lists suppliers as cards in a RecyclerView and hands a tapped supplier's code to the hosting
 * context. The context given to the constructor is used for strings and image loading and is cast
 * to ActionListener on click, so it must implement that interface. Each row comes from one layout
 * in onCreateViewHolder and is filled by the holder's bind.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

public class AdapterSupplierItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Supplier> itemList;
    private Context mContext;

    public AdapterSupplierItem(Context mContext, List<Supplier> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_supplier_item, parent, false);

        return new ViewHolderSupplier(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolderSupplier.
        Supplier item = itemList.get(position);
        ((ViewHolderSupplier) holder).bind(mContext, item);
    }

    private class ViewHolderSupplier extends RecyclerView.ViewHolder{
        CardView cardView;
        ImageView imageViewThumbnail;
        TextView textViewSupplierName, textViewDescription, textViewSupplierAddress, textViewSupplierPhone;

        /**
         * Looks up the card's views once; bind reuses them each time the row is recycled.
         */
        ViewHolderSupplier(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            imageViewThumbnail = (ImageView) view.findViewById(R.id.imageViewThumbnail);
            textViewSupplierName = (TextView) view.findViewById(R.id.textViewSupplierName);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            textViewSupplierAddress = (TextView) view.findViewById(R.id.textViewSupplierAddress);
            textViewSupplierPhone = (TextView) view.findViewById(R.id.textViewSupplierPhone);
        }

        void bind(Context mContext, Supplier item){
            textViewSupplierName.setText(item.getBusinessName());
            textViewDescription.setText(item.getDescription());
            // The address spans two lines: the address line, then cluster and location name;
            // getLocation() must not return null here or bind throws.
            textViewSupplierAddress.setText(item.getAddressLine() + "\n" + item.getCluster() + ", " + item.getLocation().getName());
            // The phone number goes through the format_phone string, with a fixed "Tél: " prefix
            // in front.
            textViewSupplierPhone.setText("Tél: " + String.format(mContext.getString(R.string.format_phone), item.getPhone()));
            GlideHelper.loadImageFromNetwork(mContext, item.getThumbnailURL(), imageViewThumbnail);
            // A new listener on each bind ties the click to the supplier now shown in this reused
            // row.
            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());
            cardView.setOnClickListener(listener);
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
                    // ActionListener; what happens on selection is left entirely to that host.
                    case R.id.card_view:
                        ((ActionListener) context).onSupplierItemSelect(itemCode);
                        break;
                }
            }
        }
    }

    /**
     * Callback the host context implements to receive the code of a tapped supplier card.
     */
    public interface ActionListener {
        void onSupplierItemSelect(String itemCode);
    }

}
