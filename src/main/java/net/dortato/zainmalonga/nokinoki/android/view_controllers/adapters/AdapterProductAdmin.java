/*
 * Lists products for administration in a RecyclerView and reports card taps to the hosting
 * context. onCreateViewHolder inflates a row and the holder finds its card, thumbnail and text
 * views once. bind then fills them from a Product and loads the thumbnail over the network. Each
 * bind gives the card a listener holding the product code. On a tap, the listener casts the
 * adapter's context to ActionListener and calls onItemModify, so that context must implement it.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;

public class AdapterProductAdmin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be implemented by the context given to the adapter; itemCode is the product's code, not
     * its list position.
     */
    public interface ActionListener{
        public void onItemModify(String itemCode);
    }

    /**
     * Kept by reference; after changing it, callers must notify the adapter so that rows are
     * rebound.
     */
    private List<Product> itemList;
    /**
     * Used for image loading and for the ActionListener cast in each click listener.
     */
    private Context mContext;

    public AdapterProductAdmin(Context context, List<Product> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_admin, parent, false);
        return new ViewHolderProduct(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Product item = this.itemList.get(position);
        // The cast is sound because onCreateViewHolder makes this holder type for every view type.
        ViewHolderProduct viewHolderProduct = (ViewHolderProduct) holder;
        viewHolderProduct.bind(this.mContext,item);

    }

    private class ViewHolderProduct extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView imageViewThumbnail;
        TextView textViewTitle;
        TextView textViewDescription;
        TextView textViewProductCategory;

        ViewHolderProduct(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.card_view);
            imageViewThumbnail = (ImageView) view.findViewById(R.id.imageViewThumbnail);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            textViewProductCategory = (TextView) view.findViewById(R.id.textViewProductCategory);

        }

        void bind(Context mContext, Product item) {

            this.textViewTitle.setText(item.getName());
            this.textViewDescription.setText(item.getDescription());
            // getProductCategory must not return null here, or bind throws NullPointerException
            // before the listener is set.
            this.textViewProductCategory.setText("Cat: " + item.getProductCategory().getName());
            GlideHelper.loadImageFromNetwork(mContext, item.getThumbnailURL(), this.imageViewThumbnail);

            // A listener is made per bind so a recycled card reports the product it currently
            // shows; only the card gets one.
            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());
            cardView.setOnClickListener(listener);

        }


        private class ItemClickListener implements View.OnClickListener {

            private String itemCode;
            private Context context;

            ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // The id check matches the card, the only view given this listener; any other id
                // would do nothing.
                switch (v.getId()) {

                    case R.id.card_view:
                        // This throws ClassCastException if the context does not implement
                        // ActionListener.
                        ActionListener actionListener = (ActionListener) context;
                        actionListener.onItemModify(this.itemCode);
                        break;

                    default:
                        break;
                }
            }

        }

    }

}
