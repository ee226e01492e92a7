/*
 * Loads images into ImageViews through Glide from a URL, a drawable resource, a file path or a
 * content URI, and fills a looping frame-animation view. Every Glide load uses
 * DiskCacheStrategy.ALL, so both the source image and the resized results are cached on disk.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;

public class GlideHelper {

    public static void loadImageFromNetwork(Context mContext, String url, ImageView imageView)
    {
        // A null URL skips the request entirely, so the view keeps whatever image it already
        // shows.
        if (url != null )
        {
            // Any exception thrown while starting the request is swallowed, and the view is left
            // unchanged.
            try
            {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.hrm_img_000_place_holder)
                        .error(R.drawable.hrm_img_000_place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Same as the three-argument version, but the caller picks the drawables shown while the image
     * loads and when the load fails.
     */
    public static void loadImageFromNetwork(Context mContext, String url, int placeholder_resource_id, int error_resource_id, ImageView imageView)
    {
        if (url != null )
        {
            try
            {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(placeholder_resource_id)
                        .error(error_resource_id)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
            catch (Exception e)
            {
            }
        }
    }


    /**
     * Unlike the URL loaders, this loader and the two below have no null check or exception
     * handling, so an exception raised while setting up the request reaches the caller.
     */
    public static void loadImageFromResource(Context mContext, int resourceId, ImageView imageView)
    {
        Glide.with(mContext)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    public static void loadImageFromFile(Context mContext, String filePath, ImageView imageView)
    {
        Glide.with(mContext)
                .load(filePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    public static void loadImageFromURI(Context mContext, Uri fileURI, ImageView imageView)
    {
        Glide.with(mContext)
                .load(fileURI)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    public static void animateImagesFromProject(FAImageView animationImageView, int sec, int[] drawables_id_array)
    {
        animationImageView.setLoop(true);
        // The interval is in milliseconds, so a sec of 3 becomes 3000.
        animationImageView.setInterval(sec * 1000);

        for (int i = 0; i < drawables_id_array.length; i++) {
            animationImageView.addImageFrame(drawables_id_array[i]);
        }
    }


}
