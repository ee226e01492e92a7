/*
 * Shows one step of posting an ad, with Back and Next buttons. It is built through newInstance
 * factories that store the item type and an optional item code in the fragment arguments, which
 * onCreate reads back. Back notifies the host activity, which must implement the listener checked
 * in onAttach. Next runs submitForm, which passes a description string to the host only if it is
 * non-empty.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;

public class FragmentPostAdSpecificInfo extends Fragment implements View.OnClickListener{

    FragmentPostAdSpecificInfoListener mListener;
    TextView textViewRemaining;
    Button buttonNext, buttonBack;
    private String itemType;
    private String itemCode;

    /**
     * Stores only "item_type", so onCreate reads itemCode as null, since Bundle.getString returns
     * null for a missing key.
     */
    public static FragmentPostAdSpecificInfo newInstance(String itemType) {
        FragmentPostAdSpecificInfo f = new FragmentPostAdSpecificInfo();
        Bundle b = new Bundle();

        b.putString("item_type", itemType);

        f.setArguments(b);

        return f;
    }

    /**
     * Adds "item_code" alongside the type; the keys must match the ones read in onCreate.
     */
    public static FragmentPostAdSpecificInfo newInstance(String itemType, String itemCode) {
        FragmentPostAdSpecificInfo f = new FragmentPostAdSpecificInfo();
        Bundle b = new Bundle();

        b.putString("item_type", itemType);
        b.putString("item_code", itemCode);

        f.setArguments(b);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments set by a newInstance factory. If the fragment is built with the plain
        // constructor, getArguments() returns null and this line throws a NullPointerException.
        itemType = getArguments().getString("item_type");
        itemCode = getArguments().getString("item_code");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_post_ad_specific_info, container, false);

        buttonBack = (Button) rootView.findViewById(R.id.buttonBack);
        buttonNext = (Button) rootView.findViewById(R.id.buttonNext);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        buttonBack.setOnClickListener(this);
        buttonNext.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentPostAdSpecificInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentPostAdSpecificInfoListener");
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.buttonBack:
                // Back does nothing while no listener is attached.
                if(mListener != null){
                    mListener.onFragmentPostAdSpecificInfoListenerButtonBackClick();
                }
                break;

            case R.id.buttonNext:

                    submitForm();
                break;
        }

    }


    public void submitForm(){

        String description = "Desshshsshs";

        if(isDataValid(description)){
            mListener.onFragmentPostAdSpecificInfoListenerButtonNextClick(description);
        }
    }

    /**
     * Returns false only when the description is null or empty, following TextUtils.isEmpty. It
     * sets no error message on the view.
     */
    public boolean isDataValid(String description){

        boolean validationResult = true;

        if(TextUtils.isEmpty(description)){
            validationResult = false;
        }

        return validationResult;
    }




    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface FragmentPostAdSpecificInfoListener {

        public void onFragmentPostAdSpecificInfoListenerButtonBackClick();

        public void onFragmentPostAdSpecificInfoListenerButtonNextClick(String description);
    }
}
