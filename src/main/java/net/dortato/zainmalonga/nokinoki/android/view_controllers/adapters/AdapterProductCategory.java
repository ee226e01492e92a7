/*
 * Shows product categories in a RecyclerView and reports which category card was tapped to the
 * hosting context. The adapter inflates each row, and the holder finds the card, thumbnail, title
 * and description once. bind fills those views from a ProductCategory and loads the thumbnail from
 * the network through GlideHelper. It also sets a listener carrying the category code. On a tap,
 * the listener casts the adapter's context to ActionListener and calls
 * onProductCategoryItemSelect, so that context must implement it.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;

public class AdapterProductCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The hosting context must implement this; itemCode is the category's code, not its position
     * in the list.
     */
    public interface ActionListener{
        public void onProductCategoryItemSelect(String itemCode);
    }

    /**
     * Kept by reference, so changes to this list need a notify call on the adapter.
     */
    private List<ProductCategory> itemList;
    /**
     * Given to GlideHelper for loading and cast to ActionListener when a card is tapped.
     */
    private Context mContext;

    public AdapterProductCategory(Context context, List<ProductCategory> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_category, parent, false);
        return new ViewHolderProductCategory(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ProductCategory item = this.itemList.get(position);
        // The cast holds because onCreateViewHolder returns this holder for every view type.
        ViewHolderProductCategory viewHolderProductCategory = (ViewHolderProductCategory) holder;
        viewHolderProductCategory.bind(this.mContext,item);

    }

    private class ViewHolderProductCategory extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView imageViewThumbnail;
        TextView textViewTitle;
        TextView textViewDescription;

        ViewHolderProductCategory(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.card_view);
            imageViewThumbnail = (ImageView) view.findViewById(R.id.imageViewThumbnail);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);

        }

        void bind(Context mContext, ProductCategory item) {

            this.textViewTitle.setText(item.getName());
            this.textViewDescription.setText(item.getDescription());
            GlideHelper.loadImageFromNetwork(mContext, item.getThumbnailURL(), this.imageViewThumbnail);

            // A new listener on each bind keeps a recycled card from reporting the category it
            // showed before.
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
                // The id check matches the card view, the only view given this listener; any other
                // id does nothing.
                switch (v.getId()) {

                    case R.id.card_view:
                        // This throws ClassCastException if the adapter's context does not
                        // implement ActionListener.
                        ActionListener actionListener = (ActionListener) context;
                        actionListener.onProductCategoryItemSelect(this.itemCode);
                        break;

                    default:
                        break;
                }
            }

        }

    }

}
