/*
 * Lets a supplier user pick one subcategory from an expandable list. Top categories for the
 * supplier's type come from the product category manager, each is mapped to its subcategories, and
 * all are shown through an animated expandable list. Group taps animate a group open or closed,
 * and opening one group closes the others; a child tap checks that row and stores its category.
 * Send passes the stored category's code to the host activity, which must implement
 * onDialogFragmentInteractionListener, or shows a toast when nothing is picked; cancel just
 * closes. All list and button setup depends on the session user having a supplier.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterExpListviewProductCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.AnimatedExpandableListView;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

public class DialogFragmentProductCategorySelect extends DialogFragment implements View.OnClickListener {

    public static final String TAG_NAME = DialogFragmentProductCategorySelect.class.getSimpleName();
    onDialogFragmentInteractionListener mListener;

    /**
     * Top categories in display order; group positions reported by the list view index into this
     * list.
     */
    private List<ProductCategory> parentList;
    /**
     * Insertion order follows parentList and child positions index into each value list, so both
     * must match what the adapter was given.
     */
    private Map<ProductCategory, List<ProductCategory>> childrenMap;

    AnimatedExpandableListView.AnimatedExpandableListAdapter adapter;
    AnimatedExpandableListView expandableListView;

    /**
     * Null until a child row is tapped; send refuses to proceed while it is null.
     */
    private ProductCategory selectedProductCategory;

    Button buttonSend, buttonCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_product_category_select, container);

        getDialog().setTitle("CHOISIR");

        Supplier supplier = AppDelegate.getInstance().getSessionHelper().getUser().getSupplier();
        // Without a supplier nothing below runs: the inflated layout is returned with no adapter,
        // and the buttons get no click listener.
        if(supplier != null)
        {
            parentList = AppDelegate.getInstance().getProductCategoryEM().getProductTopCategoryListByType(supplier.getType());

            childrenMap = new LinkedHashMap<>();
            for(ProductCategory topCat : parentList)
            {
                // One query per top category, keyed by the category object itself, so later
                // lookups must use the same instances taken from parentList.
                childrenMap.put(topCat, AppDelegate.getInstance().getProductCategoryEM().getSubCategories(topCat.getCode()));
            }

            adapter = new AdapterExpListviewProductCategory(this.getActivity(), parentList, childrenMap);

            expandableListView = (AnimatedExpandableListView) view.findViewById(R.id.animated_expandable_list_view);

            expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            expandableListView.setSelector(R.drawable.background_selector);
            expandableListView.setAdapter(adapter);

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // We call collapseGroupWithAnimation(int) and
                    // expandGroupWithAnimation(int) to animate group
                    // expansion/collapse.
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        expandableListView.expandGroupWithAnimation(groupPosition);
                    }

                    // Returning true stops the default instant expand or collapse, leaving only
                    // the animated one started above.
                    return true;
                }

            });

            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapses every other open group without animation, so at most one group is
                    // open at a time; for example, opening group 2 while group 0 is open closes
                    // group 0.
                    int len = adapter.getGroupCount();
                    for (int i = 0; i < len; i++) {
                        if (i != groupPosition && expandableListView.isGroupExpanded(i)) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                }

            });

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    // Group and child positions are packed into one value and turned into the
                    // row's flat index, because setItemChecked in single-choice mode works on flat
                    // positions; the tapped row becomes the only checked row.
                    long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);

                    int i = parent.getFlatListPosition(packedPosition);

                    parent.setItemChecked(i, true);

                    expandableListView.setSelectedChild(groupPosition, childPosition, true);

                    // Looks the category up in the same lists given to the adapter, so the stored
                    // item is the one shown at that row.
                    ProductCategory topCatB = parentList.get(groupPosition);
                    List<ProductCategory> subCatListB = childrenMap.get(topCatB);
                    selectedProductCategory = subCatListB.get(childPosition);

                    return true;
                }
            });

            // Get the current display size
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Let's get the padding for the indicator, in this case 1dp
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

            // Now let's set the indicator bounds, which are going to be
            // (deviceWidth - padding, deviceWidth)
            // The ExpandableListView will position the indicator depending on the layout direction
            if (Build.VERSION.SDK_INT < 18)
            {
                expandableListView.setIndicatorBounds(
                        width - padding,
                        width);
            }
            else
            {
                expandableListView.setIndicatorBoundsRelative(
                        width - padding,
                        width);
            }

            buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
            buttonSend = (Button) view.findViewById(R.id.buttonSend);

            buttonCancel.setOnClickListener(this);
            buttonSend.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            mListener = (onDialogFragmentInteractionListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement DialogFragmentProductCategorySelect");
        }
    }

    @Override
    public void onClick(View v) {

        if(v.equals(buttonSend))
        {
            // Only the code is sent, and the dialog closes only after a send; with no pick it
            // stays open and shows the toast.
            if(selectedProductCategory != null)
            {
                mListener.onDialogFragmentProductCategorySelectButtonSendClick(selectedProductCategory.getCode());
                dismiss();
            }
            else
            {
                ToastHelper.showToast(getActivity(), "Choisir une catégorie" );
            }

        }
        else if(v.equals(buttonCancel))
        {
            dismiss();
        }
    }

    public interface onDialogFragmentInteractionListener {
        void onDialogFragmentProductCategorySelectButtonSendClick(String code);
    }
}
