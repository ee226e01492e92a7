/*
 * A form screen that lets the user enter or edit the basic details of a product or a product
 * category and hands the checked values to its host activity. A factory method stores the item
 * type and an optional item code as arguments; onCreate reads them together with the session user,
 * and onCreateView binds the views, shows or hides rows for the item type and, when a code is
 * given, fills the form from the stored item. Clicks go through onClick: the deal-type rows change
 * shared state, and the next button runs submitForm. submitForm calls isDataValid, which parses
 * the amount fields into instance fields as a side effect, and then passes those fields to the
 * listener.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Discount;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

/**
 * Must be attached to an activity that implements FragmentPostAdBasicInfoListener, and must be
 * created through newInstance so that getArguments is not null in onCreate.
 */
public class FragmentPostItemAdminBasicInfo extends Fragment implements View.OnClickListener {

    TextView textViewProductCategory, textViewRemaining, textViewRemainingDescription, textViewItemType, iconTexViewForSale, iconTexViewForRent;
    EditText editTextName, editTextAmount, editTextAmountDelivery, editTextAmountExpress, editTextDescription,
            editTextCommercialOffer;
    TextInputLayout textInputLayoutName, textInputLayoutCat, textInputLayoutAmount, textInputLayoutAmountDelivery,
            textInputLayoutAmountExpress, textInputLayoutDescription, textInputLayoutDiscount,textInputLayoutCommercialOffer;
    LinearLayout linearLayoutCat, linearLayoutProductItem, linearLayoutDealType, linearLayoutForSale, linearLayoutForRent, linearLayoutItemType, linearLayoutDescription;
    MaterialSpinner spinnerDiscount;
    Button buttonNext;
    /**
     * Set in onAttach from the host activity; it receives both the validated form values and the
     * request to pick a category.
     */
    FragmentPostAdBasicInfoListener mListener;

    /**
     * itemType selects the behaviour in every switch ("product" or "product_category"). itemCode
     * is null when the one-argument factory was used, and that null is what keeps the form empty
     * instead of prefilled.
     */
    String itemType, itemCode;

    private String name, description, commercialOffer;
    /**
     * Written only by isDataValid while it parses the text fields. For a product category they are
     * never assigned, so the listener receives their default of 0.
     */
    private double price, deliveryFee, expressDeliveryFee;
    /**
     * Set by the discount spinner's selection listener. It stays null until the user picks an
     * entry, and a product fails validation while it is null.
     */
    private Discount discount;
    List<Discount> discountList;
    User user;
    Supplier supplier;
    /**
     * Starts as "for_sale" in onCreate and is switched between "for_sale" and "for_rent" only by
     * clicks on the two deal-type rows.
     */
    private String dealType;
    AppConfig appConfig;


    /**
     * Creates the screen for a new item: no "item_code" argument is stored, so itemCode reads back
     * as null.
     */
    public static FragmentPostItemAdminBasicInfo newInstance(String itemType) {
        FragmentPostItemAdminBasicInfo fragmentPostItemAdminBasicInfo = new FragmentPostItemAdminBasicInfo();
        Bundle bundle = new Bundle();
        bundle.putString("item_type", itemType);
        fragmentPostItemAdminBasicInfo.setArguments(bundle);
        return fragmentPostItemAdminBasicInfo;
    }

    /**
     * Creates the screen for editing an existing item; the code is later used to look the item up
     * and prefill the form.
     */
    public static FragmentPostItemAdminBasicInfo newInstance(String itemType, String itemCode) {
        FragmentPostItemAdminBasicInfo fragmentPostItemAdminBasicInfo = new FragmentPostItemAdminBasicInfo();
        Bundle bundle = new Bundle();
        bundle.putString("item_type", itemType);
        bundle.putString("item_code", itemCode);
        fragmentPostItemAdminBasicInfo.setArguments(bundle);
        return fragmentPostItemAdminBasicInfo;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get user
        user = AppDelegate.getInstance().getSessionHelper().getUser();
        supplier = user.getSupplier();
        dealType = "for_sale";
        appConfig = AppDelegate.getInstance().getAppConfig();
        // Both values come from the factory bundle. A missing "item_type" leaves itemType null,
        // and the string switches in onCreateView would then throw.
        itemType = getArguments().getString("item_type");
        itemCode = getArguments().getString("item_code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(net.dortato.zainmalonga.nokinoki.R.layout.fragment_post_item_admin_basic_info, container, false);

        //View holders
        linearLayoutCat = (LinearLayout) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.linearLayoutCat);
        linearLayoutProductItem = (LinearLayout) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.linearLayoutProductItem);
        linearLayoutDealType = (LinearLayout) rootView.findViewById(R.id.linearLayoutDealType);
        linearLayoutForSale = (LinearLayout) rootView.findViewById(R.id.linearLayoutForSale);
        linearLayoutForRent = (LinearLayout) rootView.findViewById(R.id.linearLayoutForRent);
        linearLayoutItemType = (LinearLayout) rootView.findViewById(R.id.linearLayoutItemType);

        textViewItemType = (TextView) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.textViewItemType);
        textViewRemaining = (TextView) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.textViewRemaining);
        // Before any typing the counter shows the full title length limit taken from the integer
        // resource.
        textViewRemaining.setText(String.format(getString(R.string.format_remaining_chars), getResources().getInteger(R.integer.ad_title_length)));
        buttonNext = (Button) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.buttonNext);
        buttonNext.setOnClickListener(this);
        linearLayoutForSale.setOnClickListener(this);
        linearLayoutForRent.setOnClickListener(this);
        iconTexViewForSale = (TextView) rootView.findViewById(R.id.iconTexViewForSale);
        iconTexViewForRent = (TextView) rootView.findViewById(R.id.iconTexViewForRent);

        textInputLayoutName = (TextInputLayout) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.textInputLayoutName);
        textInputLayoutCat = (TextInputLayout) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.textInputLayoutCat);
        textInputLayoutAmount = (TextInputLayout) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.textInputLayoutAmount);
        textInputLayoutDiscount = (TextInputLayout) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.textInputLayoutDiscount);

        editTextName = (EditText) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.editTextName);
        editTextAmount = (EditText) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.editTextAmount);
        textViewProductCategory = (TextView) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.textViewProductCategory);
        spinnerDiscount = (MaterialSpinner) rootView.findViewById(net.dortato.zainmalonga.nokinoki.R.id.spinnerDiscount);

        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is the resource limit minus the current text length; with a
                // limit of 50 and 12 typed characters it shows 38. Nothing here clamps the result,
                // so longer text shows a negative number.
                textViewRemaining.setText(String.format(getString(R.string.format_remaining_chars), (getResources().getInteger(R.integer.ad_title_length) - s.toString().length())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        linearLayoutDescription = (LinearLayout) rootView.findViewById(R.id.linearLayoutDescription);
        textInputLayoutDescription = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutDescription);
        editTextDescription = (EditText) rootView.findViewById(R.id.editTextDescription);
        textViewRemainingDescription = (TextView) rootView.findViewById(R.id.textViewRemainingDescription);
        textViewRemainingDescription.setText(String.format(getString(R.string.format_remaining_chars), getResources().getInteger(R.integer.category_item_description_length)));

        textInputLayoutAmountDelivery = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutAmountDelivery);
        editTextAmountDelivery = (EditText) rootView.findViewById(R.id.editTextAmountDelivery);
        // Starts at "0", but isDataValid rejects a fee of zero or less for products, so the user
        // has to enter a positive fee before a product can be submitted.
        editTextAmountDelivery.setText("0");

        textInputLayoutAmountExpress = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutAmountExpress);
        editTextAmountExpress = (EditText) rootView.findViewById(R.id.editTextAmountExpress);
        // Same default as the delivery fee, and it is rejected for products by the same rule.
        editTextAmountExpress.setText("0");

        textInputLayoutCommercialOffer = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutCommercialOffer);
        editTextCommercialOffer = (EditText) rootView.findViewById(R.id.editTextCommercialOffer);

        editTextDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counting as the title, using the description length limit.
                textViewRemainingDescription.setText(String.format(getString(R.string.format_remaining_chars), (getResources().getInteger(R.integer.category_item_description_length) - s.toString().length())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Decides per item type which rows are visible and whether the discount list is loaded;
        // any other type leaves the layout defaults in place.
        switch (itemType) {
            case "product":
                // Loaded only for products; discountList stays null for categories, which never
                // use the spinner.
                discountList = AppDelegate.getInstance().getDiscountEM().getAllItems();

                //init discount spinner
                ArrayAdapter<Discount> adapterDiscount = new ArrayAdapter<Discount>(getActivity(), android.R.layout.simple_spinner_item, discountList);
                adapterDiscount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerDiscount = (MaterialSpinner) rootView.findViewById(R.id.spinnerDiscount);
                spinnerDiscount.setAdapter(adapterDiscount);
                spinnerDiscount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, final View v, int i, long lng) {
                        // A position of -1 clears the selection; any other position indexes
                        // straight into discountList, so the adapter must keep the same order as
                        // that list.
                        if (i > -1) {
                            discount = discountList.get(i);
                        } else {
                            discount = null;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // Only products get a clickable category row, so onClick can receive the category
                // case only for products.
                linearLayoutCat.setVisibility(View.VISIBLE);
                linearLayoutCat.setOnClickListener(this);
                linearLayoutProductItem.setVisibility(View.VISIBLE);

                // The sale/rent choice is shown only when the user has a supplier whose type is
                // "auto" or "immo", compared ignoring case; dealType keeps its default otherwise.
                if (
                        supplier != null &&
                                ("auto".equalsIgnoreCase(supplier.getType()) ||
                                        "immo".equalsIgnoreCase(supplier.getType()))
                        ) {
                    linearLayoutDealType.setVisibility(View.VISIBLE);
                }
                break;
            case "product_category":
                // Categories have no description row; submitForm uses the name as the description
                // instead, so the description check in isDataValid still passes.
                linearLayoutDescription.setVisibility(View.GONE);
                break;
        }


        //if the item code is set, prefill the form from the existing item
        if (itemCode != null) {
            // Edit mode: the code is shown as a label, and each field is filled from the item
            // found by that code.
            textViewItemType.setText("CODE: " + itemCode);

            switch (itemType) {
                case "product":
                    Product product = AppDelegate.getInstance().getProductEM().findItem(itemCode);
                    editTextName.setText(product.getName());
                    // String concatenation prints the double as Java formats it, so a price of
                    // 1500 appears as "1500.0" and parses back to the same value.
                    editTextAmount.setText("" + product.getPrice());

                    editTextAmountDelivery.setText("" + product.getItemDeliveryFee());
                    editTextAmountExpress.setText("" + product.getItemExpressDeliveryFee());

                    // Shows the "group > category" path for the product's category code.
                    updateView(product.getCategoryCode());

                    //select the product's discount in the spinner
                    spinnerDiscount.setSelection(HelperFunctions.getItemPositionInList(product.getDiscount(), discountList));

                    editTextDescription.setText(product.getDescription());
                    editTextCommercialOffer.setText(product.getCommercialOffer());

                    break;
                case "product_category":
                    ProductCategory category = AppDelegate.getInstance().getProductCategoryEM().findItem(itemCode);
                    editTextName.setText(category.getName());
                    editTextDescription.setText(category.getDescription());
                    break;
            }
        }

        return rootView;
    }

    /**
     * Implemented by the host activity: the first callback receives the validated values, and the
     * second asks the host to open category selection.
     */
    public interface FragmentPostAdBasicInfoListener {

        void onFragmentPostItemAdminBasicInfoButtonNextClick(String name, String description, String commercial_offer, double price, double deliveryFee, double expressDeliveryFee, String dealType, Discount discount);

        void onFragmentPostItemAdminBasicInfoButtonCategorySlectClick();
    }

    /**
     * Fails early with a clear message if the host activity does not implement the listener,
     * instead of failing later on the first callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentPostAdBasicInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentPostAdAdInfoListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id because the same listener is registered on the next button, both
        // deal-type rows and the category row.
        switch (v.getId()) {
            case net.dortato.zainmalonga.nokinoki.R.id.buttonNext:
                submitForm();
                break;
            case net.dortato.zainmalonga.nokinoki.R.id.linearLayoutForSale:
                // The two checkbox icons are always set as a pair, so the shown state matches the
                // single dealType value.
                dealType = "for_sale";

                iconTexViewForSale.setText(getString(R.string.ion_icon_checkbox_checked));
                iconTexViewForRent.setText(getString(R.string.ion_icon_checkbox_unchecked));
                break;
            case net.dortato.zainmalonga.nokinoki.R.id.linearLayoutForRent:
                dealType = "for_rent";

                iconTexViewForSale.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewForRent.setText(getString(R.string.ion_icon_checkbox_checked));
                break;
            case net.dortato.zainmalonga.nokinoki.R.id.linearLayoutCat:
                mListener.onFragmentPostItemAdminBasicInfoButtonCategorySlectClick();
                break;
        }
    }


    /**
     * Order matters: isDataValid both checks the input and writes price, deliveryFee and
     * expressDeliveryFee, so it must run before the listener call that reads those fields.
     */
    public void submitForm() {
        name = editTextName.getText().toString().trim();

        //for Product
        if ("product".equalsIgnoreCase(itemType)) {
            description = editTextDescription.getText().toString().trim();
        } else {
            // Categories have no description field of their own, so the trimmed name stands in for
            // it.
            description = editTextName.getText().toString().trim();
        }


        commercialOffer = editTextCommercialOffer.getText().toString().trim();
        String strPrice = editTextAmount.getText().toString().trim();
        String strDeliveryFee = editTextAmountDelivery.getText().toString().trim();
        String strExpressDeliveryFee = editTextAmountExpress.getText().toString().trim();

        // On failure nothing is sent; the errors set during validation stay visible on their input
        // layouts.
        if (!isDataValid(name, description, strPrice, strDeliveryFee, strExpressDeliveryFee)) {
            return;
        }

        mListener.onFragmentPostItemAdminBasicInfoButtonNextClick(name, description, commercialOffer, price, deliveryFee, expressDeliveryFee, dealType, discount);
    }

    /**
     * Runs every check without stopping at the first failure, so all invalid fields show their
     * errors at once, and each valid field has its previous error cleared.
     */
    public boolean isDataValid(String name, String description, String strPrice, String strDeliveryFee, String strExpressDeliveryFee) {
        boolean validationResult = true;

        // Trimmed name needs at least 2 characters; "A" or an empty field fails.
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            validationResult = false;
            textInputLayoutName.setError(getString(R.string.validation_error_invalid_name));
        } else {
            textInputLayoutName.setErrorEnabled(false);
        }


        if (TextUtils.isEmpty(description)) {
            validationResult = false;
            textInputLayoutDescription.setError(getString(R.string.validation_error_invalid));
        } else {
            textInputLayoutDescription.setErrorEnabled(false);
        }

        switch (itemType) {
            case "product":
                try {
                    // Double.valueOf throws on text such as "" or "abc"; the catch resets the
                    // field to 0 and marks it invalid. A parsed value of zero or less also fails,
                    // so "0" and "-5" are both rejected.
                    price = Double.valueOf(strPrice);
                    if (price <= 0) {
                        validationResult = false;
                        textInputLayoutAmount.setError(getString(R.string.validation_error_invalid_amount));
                    } else {
                        textInputLayoutAmount.setErrorEnabled(false);
                    }
                } catch (Exception e) {
                    price = 0;
                    validationResult = false;
                    textInputLayoutAmount.setError(getString(R.string.validation_error_invalid_amount));
                }

                try {
                    // Same parse-and-check rule as the price, applied to the delivery fee.
                    deliveryFee = Double.valueOf(strDeliveryFee);
                    if (deliveryFee <= 0) {
                        validationResult = false;
                        textInputLayoutAmountDelivery.setError(getString(R.string.validation_error_invalid_amount));
                    } else {
                        textInputLayoutAmountDelivery.setErrorEnabled(false);
                    }
                } catch (Exception e) {
                    deliveryFee = 0;
                    validationResult = false;
                    textInputLayoutAmountDelivery.setError(getString(R.string.validation_error_invalid_amount));
                }

                try {
                    // Same rule again for the express delivery fee.
                    expressDeliveryFee = Double.valueOf(strExpressDeliveryFee);
                    if (expressDeliveryFee <= 0) {
                        validationResult = false;
                        textInputLayoutAmountExpress.setError(getString(R.string.validation_error_invalid_amount));
                    } else {
                        textInputLayoutAmountExpress.setErrorEnabled(false);
                    }
                } catch (Exception e) {
                    expressDeliveryFee = 0;
                    validationResult = false;
                    textInputLayoutAmountExpress.setError(getString(R.string.validation_error_invalid_amount));
                }

                // A product must have a discount chosen in the spinner; a null discount marks the
                // whole form invalid.
                if (discount == null) {
                    validationResult = false;
                    textInputLayoutDiscount.setError(getString(R.string.validation_error_invalid));
                } else {
                    textInputLayoutDiscount.setErrorEnabled(false);
                }
                break;
            // A category is checked only for name and description, so its amount fields and
            // discount are ignored here.
            case "product_category":
                break;
        }

        return validationResult;
    }

    /**
     * Looks the category up by code and shows it as "group name > category name"; onCreateView
     * also calls it while prefilling a product.
     */
    public void updateView(String catCode) {
        //show the category path
        ProductCategory productCategory = AppDelegate.getInstance().getProductCategoryEM().findItem(catCode);
        textViewProductCategory.setText(productCategory.getGroup().getName() + " > " + productCategory.getName());
    }

}
