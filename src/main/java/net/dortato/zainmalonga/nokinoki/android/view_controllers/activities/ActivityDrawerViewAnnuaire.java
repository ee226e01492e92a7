/*
 * Shows a company directory with a navigation drawer of business categories. The drawer lists top
 * categories as expandable groups that hold their subcategories. Picking a subcategory refills the
 * shared company list with that category's companies and closes the drawer. The search field
 * refilters the same list on every edit and falls back to the top companies when it is empty. Both
 * paths change itemList in place, notify the adapter, and switch between the list and the empty
 * label. The drawer toggle and the banner animation follow the activity lifecycle.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterExpListviewBusinessCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProduct;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProductCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.AnimatedExpandableListView;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DeviceHelper;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

/**
 * Serves as its own listener for the quick-search click, the quantity dialog, product category
 * selection and SearchView queries. Of these callbacks, only the click and the dialog callbacks do
 * any work.
 */
public class ActivityDrawerViewAnnuaire extends AppCompatActivity
        implements DialogFragmentItemQty.onDialogFragmentInteractionListener, SearchView.OnQueryTextListener,
        AdapterProductCategory.ActionListener, View.OnClickListener {

    // Constants
    public static final String TAG = ActivityDrawerViewAnnuaire.class.getName();
    
    // UI Variable
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * The drawer panel itself. Open and close calls target this view, and its width is set in
     * onCreate and reused for the group indicator bounds.
     */
    View drawerView;
    RelativeLayout banner;
    FAImageView imageViewBanner;
    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;
    LinearLayout linearQuickSearch;

    AnimatedExpandableListView expandableListview;
    /**
     * Top-level categories in drawer order; a group position indexes this list.
     */
    private List<BusinessCategory> parentListCompany;
    /**
     * Subcategories for each top category. The LinkedHashMap keeps insertion order, which follows
     * parentListCompany, and the child click handler resolves a child position through this map.
     */
    private Map<BusinessCategory, List<BusinessCategory>> childrenMapCompany;
    AnimatedExpandableListView.AnimatedExpandableListAdapter adapterDrawer;
    RecyclerView recyclerView;
    /**
     * Companies currently shown. The same list object backs AdapterProduct, and both the drawer
     * and the search filter clear and refill it.
     */
    List<Company> itemList;
    RecyclerView.Adapter adapter;
    TextView empty;
    /**
     * Wraps adapter so rows fade in. The RecyclerView holds this wrapper, while data-change
     * notifications go to the inner adapter.
     */
    AlphaInAnimationAdapter animationAdapter;

    // Inflate View
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_view_annuaire);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawerView);

        // Makes the drawer the device width minus 75 so some content stays visible beside it. For
        // example, a width of 1080 gives 1005.
        drawerView.getLayoutParams().width = DeviceHelper.getDeviceWidth(this) - 75;

        // Links the toolbar icon to the drawer. Each time the drawer settles, the options menu is
        // refreshed.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Opens the drawer only on first launch. After recreation, such as a rotation, the drawer
        // is left as restored.
        if (savedInstanceState == null) {
            mDrawerLayout.openDrawer(drawerView);
        }

        // Banner View
        banner = (RelativeLayout) findViewById(R.id.banner);
        imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);
        // Cycles the banner images. onResume starts this animation and onPause stops it, so it
        // runs only while the screen is in front.
        GlideHelper.animateImagesFromProject(imageViewBanner, 4, AppContent.appRandomImageResources);

        // Search Layout
        linearLayoutSearchField = (LinearLayout) findViewById(R.id.linearLayoutSearchField);
        editTextSearField = (EditText) findViewById(R.id.editTextSearField);
        linearQuickSearch = (LinearLayout) findViewById(R.id.linearQuickSearch);
        // Handled by this activity's onClick, which focuses the search field and raises the
        // keyboard.
        linearQuickSearch.setOnClickListener(this);
        iconTexViewResetSearchField = (TextView) findViewById(R.id.iconTexViewResetSearchField);

        // TextWatcher
        editTextSearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear from the reset icon, so emptying the
                // field brings back the top companies.
                filterItems(s.toString());
            }
        });

        // Icon Reset Text Search Box
        iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextSearField.setText("");
            }
        });

        // Expandable List Items
        parentListCompany = AppDelegate.getInstance().getBusinessCategoryEM().getTopCategories();
        childrenMapCompany = new LinkedHashMap<>();

        // Loads the subcategories of every top category up front, with one lookup per group, so
        // expanding a group needs no further query.
        for (BusinessCategory topCat : parentListCompany) {
            childrenMapCompany.put(
                    topCat, AppDelegate.getInstance().getBusinessCategoryEM().getSubCategories(topCat.getCode()));
        }

        adapterDrawer = new AdapterExpListviewBusinessCategory(this, parentListCompany, childrenMapCompany);
        expandableListview = (AnimatedExpandableListView) findViewById(R.id.animated_expandable_list_view);
        // Single choice mode lets setItemChecked in the child handler keep only one subcategory
        // highlighted.
        expandableListview.setChoiceMode(AnimatedExpandableListView.CHOICE_MODE_SINGLE);
        expandableListview.setSelector(R.drawable.background_selector);
        expandableListview.setAdapter(adapterDrawer);

        // Expand / Collapse on Click
        expandableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Toggles with the animated calls. Returning true consumes the click, so the
                // list's default unanimated expand or collapse does not also run.
                if (expandableListview.isGroupExpanded(groupPosition)) {
                    expandableListview.collapseGroupWithAnimation(groupPosition);
                }
                else {
                    expandableListview.expandGroupWithAnimation(groupPosition);
                }

                return true;
            }
        });

        // Collapse listview on Group Expand
        expandableListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other expanded group so at most one is open at a time.
                int count = adapterDrawer.getGroupCount();

                for (int i = 0; i < count; i++) {
                    if (i != groupPosition && expandableListview.isGroupExpanded(i)) {
                        expandableListview.collapseGroup(i);
                    }
                }
            }
        });

        // sub item selection
        expandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Get the position of the selected item and set it as selected
                int index = parent.getFlatListPosition(
                        ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));

                // setItemChecked takes a flat list position, so the group/child pair is packed and
                // converted first. For example, group 1, child 2 with only group 1 expanded: group
                // 0 sits at 0, group 1 at 1 and its children at 2, 3 and 4, giving 4.
                parent.setItemChecked(index, true);
                expandableListview.setSelectedChild(groupPosition, childPosition, true);

                // Display the companies of the selected sub category
                BusinessCategory topCat = parentListCompany.get(groupPosition);
                // The group and child positions index parentListCompany and its entry in
                // childrenMapCompany, in the same order the drawer adapter was given.
                List<BusinessCategory> subCatList = childrenMapCompany.get(topCat);
                BusinessCategory selectedSubCat = subCatList.get(childPosition);

                // itemList, adapter, empty and recyclerView are assigned further down in onCreate,
                // which finishes before any click can arrive.
                itemList.clear();
                itemList.addAll(AppDelegate.getInstance().getCompanyEM().getCompaniesByCategories(selectedSubCat.getCode()));
                adapter.notifyDataSetChanged();
                empty.setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);
                recyclerView.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.GONE);

                // Close Drawer after Selection
                mDrawerLayout.closeDrawer(drawerView);

                return true;
            }
        });

        // Indicator Size on the Right
        int width = drawerView.getLayoutParams().width;
        // This is 1dp in pixels, e.g. 3 on a density-3.0 screen. With a 1080px-wide drawer the
        // indicator then spans 1077 to 1080, a thin strip at the right edge.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // Puts the group indicator in a 1dp strip at the drawer's right edge.
        // setIndicatorBoundsRelative exists from API 18 and follows layout direction, so older
        // versions get absolute bounds.
        if (Build.VERSION.SDK_INT < 18) {
            expandableListview.setIndicatorBounds(width - px, width);
        }
        else {
            expandableListview.setIndicatorBoundsRelative(width - px, width);
        }

        // Init Display List
        empty = (TextView) findViewById(R.id.empty);
        empty.setText("La liste est vide!");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // This list object is the one later refilled in place.
        itemList = AppDelegate.getInstance().getCompanyEM().getTopCompanies();
        adapter = new AdapterProduct(this, itemList);
        animationAdapter = new AlphaInAnimationAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(animationAdapter);

        // Empty List
        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    } // End onCreate

    @Override
    protected void onResume() {
        super.onResume();
        // Start Banner Animation
        imageViewBanner.startAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop Banner Animation
        imageViewBanner.stopAnimation();
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    // Menu Event Handling
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle your other action bar items...
        boolean superReturn = true;

        // The home item closes the activity and reports the event as handled; other items go to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else {
            superReturn = super.onOptionsItemSelected(item);
        }

        return superReturn;
    }

    // SearchView Query Text Listener
    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves query handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    // onClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearQuickSearch:
                // Focuses the search field and closes the drawer that would cover it, then toggles
                // the soft keyboard with SHOW_FORCED. Because this is a toggle, a keyboard that is
                // already showing gets hidden instead.
                editTextSearField.requestFocus();
                mDrawerLayout.closeDrawer(drawerView);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(editTextSearField.
                        getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                break;
        }
    }

    // Dialog Fragment
    @Override
    public void onDialogFragmentItemQtyButtonSendClick(String itemCode, int qty) {
        // Add Item to Cart
        HelperFunctions.addItemToCart(this, itemCode, qty);
    }

    // RecyclerView Product Category Listener
    @Override
    public void onProductCategoryItemSelect(String categoryItemCode) {

    }

    // Region Filter List in Search Field
    private void filterItems(String newText) {
        // This filters the full directory. A company matches when the text is a case-insensitive
        // substring of its name or category name, e.g. "rest" matches "Restaurant".
        List<Company> temp = new ArrayList<>();

        // A blank field shows the top companies rather than every company. Any non-empty text,
        // even one space, scans the whole directory on each keystroke.
        if (!TextUtils.isEmpty(newText)) {
            for (Company i : AppDelegate.getInstance().getCompanyEM().getAllItems()) {
                if ((i.getName().toLowerCase().contains(newText.toLowerCase())) ||
                        i.getCategoryName().toLowerCase().contains(newText.toLowerCase())) {
                    temp.add(i);
                }
            }
        }
        else {
            temp = AppDelegate.getInstance().getCompanyEM().getTopCompanies();
        }

        // The results go into the existing list object that was handed to AdapterProduct. Then the
        // whole data set is notified and the empty label is toggled as in the drawer handler.
        itemList.clear();
        itemList.addAll(temp);
        adapter.notifyDataSetChanged();
        empty.setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.GONE);
    }

}
