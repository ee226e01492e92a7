/*
 * Binds a list of stored notifications to card rows, each with a title, message, formatted date
 * and delete link. Every row gets click listeners that carry the notification's code. Card taps
 * and delete taps go to the context passed to the constructor, cast to DeleteListener at click
 * time. The adapter keeps the list reference it was given, so the host changes what is shown by
 * changing that list and notifying the adapter.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.NotificationItem;

/**
 * Shows stored notifications, unread ones with a bold title. Opening and deleting are passed to
 * the hosting context through DeleteListener.
 */
public class AdapterNotification extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NotificationItem> itemList;
    /**
     * Must implement DeleteListener. It is cast only when a row is clicked, so a wrong context
     * fails at the first click, not at construction.
     */
    private Context mContext;

    public AdapterNotification(Context mContext, List<NotificationItem> itemList) {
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
                .inflate(R.layout.adapter_notification, parent, false);
        return new ViewHolderNotification(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists, so every holder here is a ViewHolderNotification.
        NotificationItem item = itemList.get(position);
        ((ViewHolderNotification) holder).bind(mContext, item);
    }

    private class ViewHolderNotification extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView textViewTitle, textViewMessage, textViewDate, textViewDelete;

        ViewHolderNotification(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
            textViewDate = (TextView) view.findViewById(R.id.textViewDate);
            textViewDelete = (TextView) view.findViewById(R.id.textViewDelete);
        }

        void bind(Context mContext, NotificationItem item) {
            textViewTitle.setText(item.getTitle());
            // The typeface is set both ways on each bind because holders are recycled. Setting
            // only BOLD would leave a read item bold if its holder last showed an unread one.
            textViewTitle.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            textViewMessage.setText(item.getMessage());
            textViewDate.setText(DateHelper.displayDateTime(item.getDate()));
            // New listeners are made on each bind, so a recycled row reports the code of the item
            // it now shows, not the one it was created for.
            textViewDelete.setOnClickListener(new ItemClickListener(mContext, item.getCode()));
            cardView.setOnClickListener(new ItemClickListener(mContext, item.getCode()));
        }

        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private String itemCode;

            ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // The delete link and the card share one listener class and are told apart by id;
                // clicks from any other id do nothing.
                switch (v.getId()) {
                    case R.id.textViewDelete:
                        ((DeleteListener) context).onItemDelete(itemCode);
                        break;
                    case R.id.card_view:
                        ((DeleteListener) context).onItemView(itemCode);
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the context given to the adapter. Both methods receive the notification's
     * code, and the adapter itself never removes an item from its list.
     */
    public interface DeleteListener {
        void onItemView(String itemCode);
        void onItemDelete(String itemCode);
    }

}
