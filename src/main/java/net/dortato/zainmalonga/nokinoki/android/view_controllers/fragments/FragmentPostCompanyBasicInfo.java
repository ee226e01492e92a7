/*
 * Collects the first step of a company listing: name, slogan, phone, description, a display format
 * chosen from a spinner, and a priority count, while showing a live price. onCreate reads the
 * category code from the arguments and loads the display formats and the matching business
 * category. onCreateView then binds the views, the character countdowns and the spinner listener.
 * Spinner choices and the priority minus/plus controls update format and priority and then call
 * recalculatePrice. The Next button runs submitForm, which trims the inputs into fields, checks
 * them with isDataValid, and only on success hands them to the host activity through
 * FragmentPostAdBasicInfoListener.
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
import android.widget.TextView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DataValidationHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.DisplayFormat;

/**
 * Use the {@link FragmentPostCompanyBasicInfo#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentPostCompanyBasicInfo extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity; it receives the checked values when Next succeeds.
     */
    FragmentPostAdBasicInfoListener mListener;

    TextInputLayout textInputLayoutName;
    TextInputLayout textInputLayoutSlogan;
    TextInputLayout textInputLayoutPhone;
    TextInputLayout textInputLayoutDescription;
    EditText editTextName;
    EditText editTextSlogan;
    EditText editTextPhone;
    EditText editTextDescription;

    TextView textViewAmount;
    TextView textViewBusinessCategory;
    TextView textViewRemainingName;
    TextView textViewRemainingSlogan;
    TextView textViewRemainingDescription;

    TextView iconTexViewRemovePriority;
    TextView textViewQtyPriority;
    TextView iconTexViewAddPriority;

    TextInputLayout textInputLayoutDisplayFormat;
    MaterialSpinner spinnerDisplayFormat;
    TextView textViewExplainDisplayFormat;

    Button buttonNext;

    /**
     * Taken from the "category_code" argument in onCreate and used only to look up
     * businessCategory.
     */
    private String categoryCode;
    /**
     * Number of priority units, starting at 0; the minus control never takes it below 0, and each
     * unit adds the category's priority price to the amount.
     */
    int priority;
    BusinessCategory businessCategory;
    /**
     * Display format picked in the spinner; it stays null until an item is chosen, and isDataValid
     * fails while it is null.
     */
    DisplayFormat format;
    /**
     * Trimmed inputs written by submitForm just before isDataValid reads them, so isDataValid
     * depends on submitForm having run first.
     */
    String name, slogan, phone, description;
    /**
     * Loaded in onCreate; both the spinner adapter and the selection listener use this same list,
     * so a spinner position maps directly to an element.
     */
    List<DisplayFormat> displayFormats;
    /**
     * Use this factory method to create a new instance of
     * this fragment for the given business category.
     *
     * @return A new instance of fragment FragmentPostCompanyBasicInfo.
     */
    public static FragmentPostCompanyBasicInfo newInstance(String categoryCode) {
        FragmentPostCompanyBasicInfo fragment = new FragmentPostCompanyBasicInfo();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads back with getArguments().getString.
        args.putString("category_code", categoryCode);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentPostCompanyBasicInfo() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns the Bundle set by newInstance; a fragment made through the bare
        // constructor has no arguments here.
        categoryCode = getArguments().getString("category_code");

        displayFormats = AppDelegate.getInstance().getDisplayFormatEM().getAllItems();
        // Looked up once here. onCreateView and recalculatePrice both use it without a null check.
        businessCategory = AppDelegate.getInstance().getBusinessCategoryEM().findItem(categoryCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_post_company_basic_info, container, false);
        textInputLayoutName = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutName);
        textInputLayoutSlogan = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutSlogan);
        textInputLayoutPhone = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutPhone);
        textInputLayoutDisplayFormat = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutDisplayFormat);
        textInputLayoutDescription = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutDescription);
        editTextName = (EditText) rootView.findViewById(R.id.editTextName);
        editTextSlogan = (EditText) rootView.findViewById(R.id.editTextSlogan);
        editTextPhone = (EditText) rootView.findViewById(R.id.editTextPhone);
        editTextDescription = (EditText) rootView.findViewById(R.id.editTextDescription);

        textViewAmount = (TextView) rootView.findViewById(R.id.textViewAmount);
        textViewBusinessCategory = (TextView) rootView.findViewById(R.id.textViewBusinessCategory);
        textViewRemainingName = (TextView) rootView.findViewById(R.id.textViewRemainingName);
        textViewRemainingSlogan = (TextView) rootView.findViewById(R.id.textViewRemainingSlogan);
        textViewRemainingDescription = (TextView) rootView.findViewById(R.id.textViewRemainingDescription);

        iconTexViewRemovePriority = (TextView) rootView.findViewById(R.id.iconTexViewRemovePriority);
        textViewQtyPriority = (TextView) rootView.findViewById(R.id.textViewQtyPriority);
        iconTexViewAddPriority = (TextView) rootView.findViewById(R.id.iconTexViewAddPriority);
        textViewExplainDisplayFormat = (TextView) rootView.findViewById(R.id.textViewExplainDisplayFormat);
        spinnerDisplayFormat = (MaterialSpinner) rootView.findViewById(R.id.spinnerDisplayFormat);
        buttonNext = (Button) rootView.findViewById(R.id.buttonNext);

        iconTexViewRemovePriority.setOnClickListener(this);
        iconTexViewAddPriority.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        textViewBusinessCategory.setText("ANNUAIRE > " + businessCategory.getName());

        // Before any typing, each counter shows the full allowed length for its field, read from
        // the integer resources.
        textViewRemainingName.setText(String.format(getString(R.string.format_remaining_chars), getResources().getInteger(R.integer.name_length)));
        textViewRemainingSlogan.setText(String.format(getString(R.string.format_remaining_chars), getResources().getInteger(R.integer.slogan_length)));
        textViewRemainingDescription.setText(String.format(getString(R.string.format_remaining_chars), getResources().getInteger(R.integer.ad_description_length)));

        editTextName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Remaining equals the configured length minus the current text length. For
                // example, a limit of 40 with 12 characters typed shows 28. The subtraction is not
                // clamped at zero.
                textViewRemainingName.setText(String.format(getString(R.string.format_remaining_chars), (getResources().getInteger(R.integer.name_length) - (charSequence.toString()).length())));
            }

            public void afterTextChanged(Editable editable) {

            }
        });

        editTextSlogan.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                textViewRemainingSlogan.setText(String.format(getString(R.string.format_remaining_chars), (getResources().getInteger(R.integer.slogan_length) - (charSequence.toString()).length())));
            }

            public void afterTextChanged(Editable editable) {

            }
        });

        editTextDescription.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                textViewRemainingDescription.setText(String.format(getString(R.string.format_remaining_chars), (getResources().getInteger(R.integer.ad_description_length) - (charSequence.toString()).length())));
            }

            public void afterTextChanged(Editable editable) {

            }
        });

        // ArrayAdapter shows each DisplayFormat through its toString in both the closed spinner
        // and the drop-down.
        ArrayAdapter<DisplayFormat> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                displayFormats);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerDisplayFormat = (MaterialSpinner) rootView.findViewById(R.id.spinnerDisplayFormat);
        spinnerDisplayFormat.setAdapter(adapter);

        spinnerDisplayFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // A negative position counts as no choice. Clearing format makes validation fail
                // and makes recalculatePrice show "0".
                if (pos > -1) {
                    format = displayFormats.get(pos);
                    // Only the "free", "premium" and "vip" types set an explanation; any other
                    // type leaves the previous text in place.
                    switch (format.getType()) {
                        case "free":
                            textViewExplainDisplayFormat.setText("Formattage Texte uniquement");
                            break;
                        case "premium":
                            textViewExplainDisplayFormat.setText("Formattage Texte + Avatar + Bouttons d'appel, de partage et de géolocalisation de votre entreprise.");
                            break;
                        case "vip":
                            textViewExplainDisplayFormat.setText("Formattage en fil d'actualité + Large image  + Bouttons d'appel, de partage et de géolocalisation + Diffusion a l'àcran d'accueuil de l'application.");
                            break;
                    }
                } else {
                    format = null;
                    textViewExplainDisplayFormat.setText("Choisir une option");
                }

                // Runs on both branches, so the amount always follows the current selection.
                recalculatePrice();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at once with a descriptive ClassCastException if the host activity does not
            // implement the listener interface.
            mListener = (FragmentPostAdBasicInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentPostAdBasicInfoListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iconTexViewRemovePriority:
                try {
                    // At zero the click does nothing, so the count and the amount stay unchanged.
                    if(priority > 0) {
                        priority--;
                        textViewQtyPriority.setText(String.valueOf(priority));
                        recalculatePrice();
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.iconTexViewAddPriority:
                try {
                    // Each press adds one unit and then refreshes both the count label and the
                    // amount.
                    priority++;
                    textViewQtyPriority.setText(String.valueOf(priority));
                    recalculatePrice();
                } catch (Exception e) {

                }
                break;
            case R.id.buttonNext:
                submitForm();
                break;
        }

    }

    /**
     * Contract the host activity implements to receive this step's values once they pass
     * validation; qtyPriority is the priority count and format is the chosen display format.
     */
    public interface FragmentPostAdBasicInfoListener {
        void onFragmentPostAdBasicInfoListenerButtonNextClick(String name, String slogan,String phone, String description, int qtyPriority,
                                                              DisplayFormat format);
    }

    public void submitForm() {
        // Trimming first means input made only of spaces counts as empty in isDataValid.
        name = editTextName.getText().toString().trim();
        slogan = editTextSlogan.getText().toString().trim();
        phone= editTextPhone.getText().toString().trim();
        description = editTextDescription.getText().toString().trim();

        // Nothing is sent while any check fails; the errors set on the layouts show the user which
        // fields to fix.
        if (isDataValid()) {
            mListener.onFragmentPostAdBasicInfoListenerButtonNextClick(name, slogan, phone, description, priority, format);
        }
    }

    public boolean isDataValid() {
        // Every check runs even after one fails, so all invalid fields show their errors at once
        // rather than one per attempt.
        boolean validationResult = true;

        if (TextUtils.isEmpty(name)) {
            validationResult = false;
            textInputLayoutName.setError(getString(R.string.validation_error_invalid));
        } else {
            // Clears any error left from an earlier failed attempt; the same pattern repeats for
            // each field below.
            textInputLayoutName.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(slogan)) {
            validationResult = false;
            textInputLayoutSlogan.setError(getString(R.string.validation_error_invalid));
        } else {
            textInputLayoutSlogan.setErrorEnabled(false);
        }

        // Phone must be non-empty and must also pass the helper's mobile number check.
        if (TextUtils.isEmpty(phone) || !DataValidationHelper.isValidMobilePhoneNumber(phone)) {
            validationResult = false;
            textInputLayoutPhone.setError(getString(R.string.validation_error_invalid));
        } else {
            textInputLayoutPhone.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(description)) {
            validationResult = false;
            textInputLayoutDescription.setError(getString(R.string.validation_error_invalid));
        } else {
            textInputLayoutDescription.setErrorEnabled(false);
        }

        if (format == null) {
            validationResult = false;
            textInputLayoutDisplayFormat.setError(getString(R.string.validation_error_invalid));
        } else {
            textInputLayoutDisplayFormat.setErrorEnabled(false);
        }

        return validationResult;
    }

    private void recalculatePrice() {
        if(format != null) {
            double amount = 0;

            // Amount is the format price plus the category's per-unit priority price times
            // priority. For example, price 5000, priority price 1000 and priority 3 give 5000 +
            // 3000 = 8000.
            amount += format.getPrice() + (businessCategory.getPriorityPrice() * priority);

            // The text layout comes from the format_double string resource.
            textViewAmount.setText(String.format(getString(R.string.format_double), amount));
        } else {
            // With no format chosen, the amount is shown as "0" regardless of priority.
            textViewAmount.setText("0");
        }
    }
}
