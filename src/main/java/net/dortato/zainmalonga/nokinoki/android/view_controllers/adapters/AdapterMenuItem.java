/*
 * Lists the home-screen menu in a RecyclerView. Its entries come from
 * AppContent.getHomeMenuItemList(), read once when the adapter is built, rather than from the
 * caller. Each row inflated from adapter_menu_item shows an icon text, a title and a description.
 * The row's menuItem view gets a click listener that holds the entry's id.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.HomeMenuItem;

public class AdapterMenuItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<HomeMenuItem> itemList;

    public AdapterMenuItem(Context context) {
        this.mContext = context;
        // The adapter keeps the list returned here for its whole life, and getItemCount and
        // onBindViewHolder both read from it.
        itemList = AppContent.getHomeMenuItemList();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_menu_item, parent, false);
        // This is the only holder type created, which lets onBindViewHolder cast without checking
        // the view type.
        return new ViewHolderHomeMenuItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeMenuItem item = itemList.get(position);
        ((ViewHolderHomeMenuItem) holder).bind(mContext, item);
    }


    /////////////////////////////////////////////////////////
    // View Holder
    /////////////////////////////////////////////////////////
    private class ViewHolderHomeMenuItem extends RecyclerView.ViewHolder {
        /**
         * The clickable area of the row, found by id inside the inflated layout; it can differ
         * from the holder's root view.
         */
        private View menuItem;
        public TextView icon, title, description;

        ViewHolderHomeMenuItem(View view) {
            super(view);

            menuItem = view.findViewById(R.id.menuItem);

            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
        }

        /**
         * Each bind sets all three texts and a new listener, so a recycled holder keeps nothing
         * from the entry it showed before.
         */
        void bind(Context mContext, HomeMenuItem item) {
            icon.setText(item.getResId());
            title.setText(item.getTitle());
            description.setText(item.getDescription());

            // The listener captures only the entry's integer id, not the entry itself.
            menuItem.setOnClickListener(new ItemClickListener(mContext, item.getId()));
        }

        /*****
         * Click Listener Class
         *****/
        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private int itemId;

            ItemClickListener(Context context, int itemId) {
                this.context = context;
                this.itemId = itemId;
            }

            @Override
            public void onClick(View v) {
                switch (itemId) {
                    default:
                        return;
                }
            }
        }
    }
}
