/*
 * Shows ten photo slots plus Finish and Back buttons, and forwards every tap to the host activity,
 * which must implement FragmentPostAdPhotosListener. newInstance stores an item type in the
 * arguments, onCreate reads it back, and onCreateView uses it to choose which of three photo rows
 * are visible before it binds the image views and buttons. The activity later sends chosen
 * pictures back through displayPicture, using the same slot index as the tap callback. onAttach
 * sets mListener before the views exist, and every click handler calls mListener directly.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;

public class FragmentPostPhotos extends Fragment {

    /**
     * Read from the "item_type" argument in onCreate. It stays null when the fragment has no
     * arguments, and then onCreateView shows all three rows.
     */
    private String itemType;

    /**
     * Bound in onCreateView. After that only their visibility changes, chosen from itemType.
     */
    LinearLayout linearLayoutNinePhotos, linearLayoutSixPhotos, linearLayoutThreePhotos;

    /**
     * Slots 0 to 9. Index N here is the N used by displayPicture and by
     * onFragmentPostAdPhotosImageNClick.
     */
    ImageView image0, image1, image2, image3, image4, image5, image6, image7, image8, image9;

    Button buttonFinish, buttonBack;

    /**
     * The host activity, cast in onAttach. Nothing in this code clears it.
     */
    FragmentPostAdPhotosListener mListener;

    /**
     * Passes the type through the arguments Bundle rather than a constructor, so the value
     * survives when the framework recreates the fragment. onCreate reads it back under the same
     * "item_type" key.
     */
    public static FragmentPostPhotos newInstance(String type) {
        FragmentPostPhotos f = new FragmentPostPhotos();
        Bundle b = new Bundle();
        b.putString("item_type", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is built with its no-argument
        // constructor instead of newInstance, itemType stays null.
        if (getArguments() != null) {
            itemType = getArguments().getString("item_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_post_ad_photos, container, false);

        linearLayoutNinePhotos = (LinearLayout) rootView.findViewById(R.id.linearLayoutNinePhotos);
        linearLayoutSixPhotos = (LinearLayout) rootView.findViewById(R.id.linearLayoutSixPhotos);
        linearLayoutThreePhotos = (LinearLayout) rootView.findViewById(R.id.linearLayoutThreePhotos);

        // "feed_type_ad" and "product" show the first two rows and hide the third. Any other
        // non-null value, including the two named cases below, only hides the first row and leaves
        // the other two as the layout inflated them. A null type shows all three rows.
        if (itemType != null) {
            switch (itemType) {
                case "feed_type_ad":
                    linearLayoutNinePhotos.setVisibility(View.VISIBLE);
                    linearLayoutSixPhotos.setVisibility(View.VISIBLE);
                    linearLayoutThreePhotos.setVisibility(View.GONE);
                    break;
                case "product":
                    linearLayoutNinePhotos.setVisibility(View.VISIBLE);
                    linearLayoutSixPhotos.setVisibility(View.VISIBLE);
                    linearLayoutThreePhotos.setVisibility(View.GONE);
                    break;
                case "feed_type_company":
                case "product_category":
                default: linearLayoutNinePhotos.setVisibility(View.GONE); break;
            }
        } else {
            linearLayoutNinePhotos.setVisibility(View.VISIBLE);
            linearLayoutSixPhotos.setVisibility(View.VISIBLE);
            linearLayoutThreePhotos.setVisibility(View.VISIBLE);
        }

        image0 = (ImageView) rootView.findViewById(R.id.image0);
        image1 = (ImageView) rootView.findViewById(R.id.image1);
        image2 = (ImageView) rootView.findViewById(R.id.image2);
        image3 = (ImageView) rootView.findViewById(R.id.image3);
        image4 = (ImageView) rootView.findViewById(R.id.image4);
        image5 = (ImageView) rootView.findViewById(R.id.image5);
        image6 = (ImageView) rootView.findViewById(R.id.image6);
        image7 = (ImageView) rootView.findViewById(R.id.image7);
        image8 = (ImageView) rootView.findViewById(R.id.image8);
        image9 = (ImageView) rootView.findViewById(R.id.image9);

        // Each of the ten handlers calls its own listener method with no argument, so the activity
        // learns the slot from which method is called.
        image0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage0Click();
            }
        });

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage1Click();
            }
        });

        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage2Click();
            }
        });

        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage3Click();
            }
        });

        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage4Click();
            }
        });

        image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage5Click();
            }
        });

        image6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage6Click();
            }
        });

        image7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage7Click();
            }
        });

        image8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage8Click();
            }
        });

        image9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosImage9Click();
            }
        });

        buttonFinish = (Button) rootView.findViewById(R.id.buttonFinish);
        buttonBack = (Button) rootView.findViewById(R.id.buttonBack);

        // Finish and Back carry no data. The activity decides what to collect and where to go
        // next.
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosButtonFinishClick();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentPostAdPhotosButtonBackClick();
            }
        });

        return rootView;
    }

    /**
     * Throws a ClassCastException when the host does not implement the listener, so a host that
     * does not implement it fails at attach time rather than on the first tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentPostAdPhotosListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentPostAdPhotosListener");
        }
    }

    /**
     * slot is 0 to 9, the same index as the matching
     * onFragmentPostAdPhotosImageNClick. Any other slot, or a null filePath, does nothing. Call it
     * only after onCreateView, because the image fields are bound there.
     */
    public void displayPicture(int slot, String filePath) {
        // Each case loads the file into its own view with the current activity as context, so the
        // call also needs the fragment to be attached. Example: slot 3 with a non-null path loads
        // into image3.
        switch (slot) {
            case 0: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image0); break;
            case 1: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image1); break;
            case 2: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image2); break;
            case 3: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image3); break;
            case 4: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image4); break;
            case 5: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image5); break;
            case 6: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image6); break;
            case 7: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image7); break;
            case 8: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image8); break;
            case 9: if (filePath != null) GlideHelper.loadImageFromFile(getActivity(), filePath, image9); break;
        }
    }

    /**
     * The fragment keeps no photo state of its own. The activity owns the chosen files and sends
     * them back through displayPicture.
     */
    public interface FragmentPostAdPhotosListener {
        void onFragmentPostAdPhotosImage0Click();

        void onFragmentPostAdPhotosImage1Click();

        void onFragmentPostAdPhotosImage2Click();

        void onFragmentPostAdPhotosImage3Click();

        void onFragmentPostAdPhotosImage4Click();

        void onFragmentPostAdPhotosImage5Click();

        void onFragmentPostAdPhotosImage6Click();

        void onFragmentPostAdPhotosImage7Click();

        void onFragmentPostAdPhotosImage8Click();

        void onFragmentPostAdPhotosImage9Click();

        void onFragmentPostAdPhotosButtonFinishClick();

        void onFragmentPostAdPhotosButtonBackClick();
    }
}
