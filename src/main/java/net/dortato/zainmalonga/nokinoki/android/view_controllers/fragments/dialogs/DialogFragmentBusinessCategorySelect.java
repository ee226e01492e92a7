/*
 * Dialog that shows a two-level category tree in an animated expandable list, lets the user pick
 * one subcategory, and returns that category's code to the host activity. The feed_type argument
 * set by newInstance chooses the tree: ad categories or business categories. Each tree is loaded
 * from its AppDelegate manager as a list of top categories plus a map from each top category to
 * its subcategories. Group clicks toggle expansion with animation, the expand listener collapses
 * the other groups, and child clicks record the chosen subcategory. Send then hands that
 * category's code to the listener and dismisses. The two trees live in parallel fields, and every
 * branch switches on the same two feed-type strings.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterExpListviewAdCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterExpListviewBusinessCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.AnimatedExpandableListView;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AdCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;

public class DialogFragmentBusinessCategorySelect extends DialogFragment
        implements View.OnClickListener {

    /**
     * Simple class name, usable as the tag when showing the dialog.
     */
    public static final String TAG_NAME = DialogFragmentBusinessCategorySelect.class.getSimpleName();

    Button buttonCancel;
    Button buttonSend;
    /**
     * Read from the arguments in onCreateView; it picks the branch there, in the child-click
     * handler and in onClick.
     */
    private String feedType;
    /**
     * Only this field or selectedAdCategory is used per dialog, depending on feedType. Each stays
     * null until a child row is clicked.
     */
    private BusinessCategory selectedBusinessCategory;
    private AdCategory selectedAdCategory;
    /**
     * Top categories in display order; group positions index into this list.
     */
    private List<BusinessCategory> parentListCompany;
    /**
     * Filled as a LinkedHashMap keyed by top category, so iteration follows the order of the
     * parent list.
     */
    private Map<BusinessCategory, List<BusinessCategory>> childrenMapCompany;
    private List<AdCategory> parentListAds;
    private Map<AdCategory, List<AdCategory>> childrenMapAds;

    AnimatedExpandableListView expandableListView;
    /**
     * Typed as the base adapter so that either tree's adapter can be assigned to it.
     */
    AnimatedExpandableListView.AnimatedExpandableListAdapter adapterCategory;

    onDialogFragmentInteractionListener mListener;

    public interface onDialogFragmentInteractionListener {
        void onDialogFragmentCategorySelectButtonSendClick(String category);
    }

    public DialogFragmentBusinessCategorySelect() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Stores the type under "feed_type"; onCreateView acts on "feed_type_ad" or
     * "feed_type_company".
     */
    public static DialogFragmentBusinessCategorySelect newInstance(String itemType) {
        DialogFragmentBusinessCategorySelect fragment = new DialogFragmentBusinessCategorySelect();
        Bundle args = new Bundle();
        args.putString("feed_type", itemType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_business_category_select, container);
        getDialog().setTitle("CHOISIR");
        feedType = getArguments().getString("feed_type");
        // When the argument is null, neither the list nor the buttons are set up, and the inflated
        // layout is returned without listeners.
        if (feedType != null) {
            switch (feedType) {
                case "feed_type_ad":
                    // Subcategories are fetched for each top category by its code, and the map is
                    // filled in the same order as the list.
                    parentListAds = AppDelegate.getInstance().getAdCategoryEM().getTopCategories();
                    childrenMapAds = new LinkedHashMap<>();
                    for (AdCategory topCat : parentListAds) {
                        childrenMapAds.put(topCat,
                                AppDelegate.getInstance().getAdCategoryEM().getSubCategories(topCat.getCode()));
                    }
                    adapterCategory = new AdapterExpListviewAdCategory(getActivity(),
                            parentListAds, childrenMapAds);
                    break;
                case "feed_type_company":
                    parentListCompany = AppDelegate.getInstance().getBusinessCategoryEM().getTopCategories();
                    childrenMapCompany = new LinkedHashMap<>();
                    for (BusinessCategory topCat : parentListCompany) {
                        childrenMapCompany.put(topCat,
                                AppDelegate.getInstance().getBusinessCategoryEM().getSubCategories(topCat.getCode()));
                    }
                    adapterCategory = new AdapterExpListviewBusinessCategory(getActivity(),
                            parentListCompany, childrenMapCompany);
                    break;
                // Any other feed type leaves adapterCategory and both trees unset, while the setup
                // below still runs.
                default:
                    break;
            }
            expandableListView = (AnimatedExpandableListView) view.findViewById(R.id.animated_expandable_list_view);
            // Single choice mode lets setItemChecked in the child handler keep one row highlighted
            // through the background_selector drawable.
            expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            expandableListView.setSelector(R.drawable.background_selector);
            expandableListView.setAdapter(adapterCategory);
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        expandableListView.expandGroupWithAnimation(groupPosition);
                    }
                    // Returning true consumes the click, so the list's default toggle does not run
                    // as well as the animated one.
                    return true;
                }

            });

            // Keep only one group expanded at a time
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Walks every group and collapses each expanded one except the group just
                    // opened. Example: if group 2 is open and the user opens group 0, group 2 is
                    // collapsed and only group 0 stays open.
                    int count = adapterCategory.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (i != groupPosition && expandableListView.isGroupExpanded(i)) {
                            // This collapse uses the plain, non-animated call.
                            expandableListView.collapseGroup(i);
                        }
                    }

                }
            });

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    // The group and child pair is packed into one position and converted to an
                    // index in the flattened list, because setItemChecked works on flat positions.
                    // Example: with group 0 open, its row is at 0 and its children start at 1, so
                    // child 1 of group 0 is flat index 2.
                    int index = parent.getFlatListPosition
                            (ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                    parent.setItemChecked(index, true);
                    expandableListView.setSelectedChild(groupPosition, childPosition, true);
                    switch (feedType) {
                        case "feed_type_ad":
                            // The selection is looked up through the same list and map that fed
                            // the adapter, so the positions match the rows on screen.
                            AdCategory topCat = parentListAds.get(groupPosition);
                            List<AdCategory> subCatList = childrenMapAds.get(topCat);
                            selectedAdCategory = subCatList.get(childPosition);
                            break;
                        case "feed_type_company":
                            BusinessCategory topCatB = parentListCompany.get(groupPosition);
                            List<BusinessCategory> subCatListB = childrenMapCompany.get(topCatB);
                            selectedBusinessCategory = subCatListB.get(childPosition);
                            break;
                        default:
                            break;
                    }
                    return true;
                }

            });

            // Place the group indicator at the right edge of the screen
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // size.x is the display width in pixels, and px is one density-independent pixel in
            // pixels, so the indicator spans the last 1dp of the width. Example: 1080 px wide at
            // density 3.0 gives px 3 and bounds 1077 to 1080.
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int px = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.0f,
                    getResources().getDisplayMetrics());
            // Below API 18 only setIndicatorBounds exists; from API 18 the relative variant is
            // used, which follows layout direction.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                expandableListView.setIndicatorBounds(width - px, width);
            }else {
                expandableListView.setIndicatorBoundsRelative(width - px, width);
            }
            // The buttons are bound only inside this branch, so onClick can match them only when
            // feedType was non-null.
            buttonCancel = (Button)view.findViewById(R.id.buttonCancel);
            buttonSend = (Button)view.findViewById(R.id.buttonSend);
            buttonCancel.setOnClickListener(this);
            buttonSend.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the activity lacks the callback.
            mListener = (onDialogFragmentInteractionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialogFragmentBusinessCategorySelect");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonSend)) {
            // Send with no child chosen shows a toast and keeps the dialog open instead of calling
            // the listener.
            switch (feedType) {
                case "feed_type_ad":
                    if (selectedAdCategory != null) {
                        mListener.onDialogFragmentCategorySelectButtonSendClick(
                                selectedAdCategory.getCode());
                        dismiss();
                    } else {
                        ToastHelper.showToast(getActivity(), "Choisir une cat\u00e9gorie");
                    }
                    break;
                case "feed_type_company":
                    if (selectedBusinessCategory != null) {
                        mListener.onDialogFragmentCategorySelectButtonSendClick(
                                selectedBusinessCategory.getCode());
                        dismiss();
                    } else {
                        ToastHelper.showToast(getActivity(), "Choisir une cat\u00e9gorie");
                    }
                    break;
                default:
                    break;
            }
        } else if (v.equals(buttonCancel)) {
            dismiss();
        }
    }

}
