/*
 * Each row holds one ImageView, and bind loads the photo's image into it from the network through
 * GlideHelper. The adapter inflates the row and the holder looks up the ImageView once. Each bind
 * attaches a listener that carries the photo's code. On a tap, that listener starts
 * ActivitySimpleWebView from the adapter's context with the code as an extra.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleWebView;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

/**
 * Photo adapter. Shows each photo and opens it in a web view when tapped.
 */
public class AdapterPhotoItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so callers that change it must notify the adapter.
     */
    private List<Photo> itemList;
    private Context mContext;

    public AdapterPhotoItem(Context context, List<Photo> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_image_item, parent, false);
        return new ViewHolderPhoto(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Photo item = this.itemList.get(position);
        ViewHolderPhoto viewHolderPhoto = (ViewHolderPhoto) holder;
        viewHolderPhoto.bind(this.mContext,item);

    }

    private class ViewHolderPhoto extends RecyclerView.ViewHolder {

        private ImageView imageView;

        ViewHolderPhoto(View view) {
            super(view);

            this.imageView = (ImageView) view.findViewById(R.id.imageView);

        }

        void bind(Context mContext, Photo item) {

            // The image is fetched with the adapter's context, and getURL is called with null.
            GlideHelper.loadImageFromNetwork(mContext, item.getURL(null), this.imageView);

            // A new listener on each bind means a recycled row opens the photo it currently shows.
            this.imageView.setOnClickListener(new ItemClickListener(mContext, item.getCode()));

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

                Intent webViewIntent = new Intent(this.context,ActivitySimpleWebView.class);
                // The photo is identified to the web view by its code under "photo_code", not by
                // the URL loaded above; "request_type" carries the fixed value "stream_photo".
                webViewIntent.putExtra("request_type", "stream_photo");
                webViewIntent.putExtra("photo_code", this.itemCode);
                context.startActivity(webViewIntent);

            }

        }

    }

}
