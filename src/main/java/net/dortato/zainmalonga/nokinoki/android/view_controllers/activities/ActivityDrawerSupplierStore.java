/*
 * Shows one supplier's store: a side drawer with the supplier's details and an expandable tree of
 * product categories, next to a list of that supplier's products. onCreate looks up the supplier
 * from the code in the launching intent. It fills the banner and drawer, builds the category tree
 * and loads every product of the supplier into itemList. Choosing a subcategory and typing in the
 * search field both clear and refill that same itemList, notify the adapter, and switch between
 * the list and an empty message. The cart, wish list and contact buttons start other activities,
 * and the quantity dialog's send button adds an item to the cart.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterExpListviewProductCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProduct;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProductCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.AnimatedExpandableListView;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DeviceHelper;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

/**
 * Acts as listener for the quantity dialog, a SearchView, category selection and its own button
 * clicks; the SearchView callbacks return false and do no filtering, since search runs through the
 * EditText watcher instead.
 */
public class ActivityDrawerSupplierStore extends AppCompatActivity implements DialogFragmentItemQty.onDialogFragmentInteractionListener, SearchView.OnQueryTextListener, AdapterProductCategory.ActionListener, View.OnClickListener {
    /**
     * Key of the intent extra read in onCreate; onClick passes the same key and value on to the
     * map activity.
     */
    public static final String ARG_SUPPLIER_CODE = "supplier_code";

    public static final String TAG = ActivityDrawerSupplierStore.class.getName();

    /**
     * Read once in onCreate and used by every product query, so both search results and category
     * results stay limited to this supplier.
     */
    String supplierCode;

    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * The panel that openDrawer and closeDrawer target; its width is set in onCreate.
     */
    View drawerView;

    Supplier supplier;
    TextView textViewSupplierName, textViewSupplierDescription, textViewSupplierAddress, textViewSupplierPhone;
    FAImageView imageViewBanner;
    CircleImageView circleImageViewSupplierLogo;

    RelativeLayout banner;
    LinearLayout linearLayoutShoppingOptions;
    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;
    AnimatedExpandableListView expandableListview;
    AnimatedExpandableListView.AnimatedExpandableListAdapter adapterELV;
    private List<ProductCategory> parentListPCat;
    /**
     * Maps each top category to its subcategories; LinkedHashMap keeps them in insertion order,
     * which is the order of parentListPCat, and child clicks look up children through the group's
     * key.
     */
    private Map<ProductCategory, List<ProductCategory>> childrenMapPCat;

    TextView empty;
    RecyclerView recyclerView;
    /**
     * The same list instance given to AdapterProduct in onCreate; later updates clear and refill
     * it rather than assign a new list.
     */
    List<Product> itemList;
    RecyclerView.Adapter adapter;
    AlphaInAnimationAdapter animationAdapter;


    /**
     * Which of these get click listeners depends on the supplier type, set at the end of onCreate.
     */
    LinearLayout llCart, llWishList, llContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_supplier_store);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawerView);
        // the drawer leaves a small strip of the content visible
        drawerView.getLayoutParams().width = DeviceHelper.getDeviceWidth(this) - 75;

        // Ties the toolbar's navigation icon to the drawer; each open or close invalidates the
        // options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // Registered as drawer listener so the toggle's icon follows the drawer as it slides.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        if (savedInstanceState == null) { // open the drawer on first launch
            mDrawerLayout.openDrawer(drawerView);
        }

        // Populating the UI
        // FROM INTENT EXTRAS
        this.supplierCode = getIntent().getStringExtra(ARG_SUPPLIER_CODE);
        // Every line below dereferences supplier without a check, so the extra must name a
        // supplier that findItem can find.
        this.supplier = AppDelegate.getInstance().getSupplierEM().findItem(supplierCode);

        banner = (RelativeLayout) findViewById(R.id.banner);
        linearLayoutShoppingOptions = (LinearLayout) findViewById(R.id.linearLayoutShoppingOptions);
        llCart = (LinearLayout) findViewById(R.id.llCart);
        llWishList = (LinearLayout) findViewById(R.id.llWishList);
        llContact = (LinearLayout) findViewById(R.id.llContact);

        imageViewBanner = (FAImageView)findViewById(R.id.imageViewBanner);
        // Picks the banner's rotating image set by supplier type; a type outside these five cases
        // leaves the banner without images.
        switch (supplier.getType()) {
            case "shop":
                GlideHelper.animateImagesFromProject(imageViewBanner, 4, AppContent.appRandomImageResourcesShopping);
                break;
            case "resto":
                GlideHelper.animateImagesFromProject(imageViewBanner, 4, AppContent.appRandomImageResourcesResto);
                break;
            case "gaz":
                GlideHelper.animateImagesFromProject(imageViewBanner, 4, AppContent.appRandomImageResourcesGas);
                break;
            case "auto":
                GlideHelper.animateImagesFromProject(imageViewBanner, 4, AppContent.appRandomImageResourcesAuto);
                break;
            case "immo":
                GlideHelper.animateImagesFromProject(imageViewBanner, 4, AppContent.appRandomImageResourcesImmo);
                break;
        }

        circleImageViewSupplierLogo = (CircleImageView)findViewById(R.id.circleImageViewSupplierLogo);
        textViewSupplierName = (TextView)findViewById(R.id.textViewSupplierName);
        textViewSupplierDescription = (TextView)findViewById(R.id.textViewSupplierDescription);
        textViewSupplierAddress = (TextView)findViewById(R.id.textViewSupplierAddress);
        textViewSupplierPhone = (TextView)findViewById(R.id.textViewSupplierPhone);

        GlideHelper.loadImageFromNetwork(this, supplier.getCoverPhotoURL(), circleImageViewSupplierLogo);
        textViewSupplierName.setText(supplier.getBusinessName());
        textViewSupplierDescription.setText(supplier.getDescription());
        // Address reads as address line, cluster and location name, joined by commas.
        textViewSupplierAddress.setText(supplier.getAddressLine() + ", " + supplier.getCluster() + ", " + supplier.getLocation().getName());
        // Phone number is formatted through the format_phone string resource and prefixed with
        // "Tél: ".
        textViewSupplierPhone.setText("Tél: " + String.format(getString(R.string.format_phone), supplier.getPhone()));


        linearLayoutSearchField = (LinearLayout)findViewById(R.id.linearLayoutSearchField);
        editTextSearField = (EditText)findViewById(R.id.editTextSearField);
        iconTexViewResetSearchField = (TextView)findViewById(R.id.iconTexViewResetSearchField);

        // Each edit reruns filterItems on the whole text, so every keystroke rebuilds the product
        // list from the supplier's full catalogue.
        editTextSearField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                filterItems(s.toString());
            }
        });
        // Setting the text to empty fires afterTextChanged, so filterItems runs with an empty
        // query and the full product list comes back.
        iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
            @Override  public void onClick(View v) { editTextSearField.setText(""); }
        });

        expandableListview = (AnimatedExpandableListView)findViewById(R.id.animated_expandable_list_view);

        // Loads the supplier's top categories, then one getSubCategories query per top category to
        // fill the map.
        parentListPCat = AppDelegate.getInstance().getProductCategoryEM().getSupplierTopCategoryList(supplier.getCode());
        childrenMapPCat = new LinkedHashMap<>();
        for(ProductCategory topCat : parentListPCat) {
            childrenMapPCat.put(topCat, AppDelegate.getInstance().getProductCategoryEM().getSubCategories(topCat.getCode()));
        }
        adapterELV = new AdapterExpListviewProductCategory(this, parentListPCat, childrenMapPCat);
        expandableListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        expandableListview.setSelector(R.drawable.background_selector);
        expandableListview.setAdapter(adapterELV);
        // Returning true consumes the click, so the list's own expand and collapse does not also
        // run; the animated versions replace it.
        expandableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (expandableListview.isGroupExpanded(groupPosition)) {
                    expandableListview.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableListview.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        // keep only one group expanded at a time
        expandableListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override public void onGroupExpand(int groupPosition) {
                // Collapses without animation every other open group; for example, with groups 0
                // to 3 and group 1 open, expanding group 2 collapses group 1.
                int groupCount = adapterELV.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        if (expandableListview.isGroupExpanded(i)) {
                            expandableListview.collapseGroup(i);
                        }
                    }
                }
            }
        });
        expandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Converts the group and child position to a flat row index for single-choice
                // checking. For example, with only group 1 expanded, group 1 child 0 is flat row
                // 2: group 0 at 0, group 1 at 1, then its first child.
                int index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                parent.setItemChecked(index, true);
                expandableListview.setSelectedChild(groupPosition, childPosition, true);
                // Resolves the child through the same parentListPCat and map the adapter was built
                // from, so positions match the rows shown.
                ProductCategory topCat = parentListPCat.get(groupPosition);
                List<ProductCategory> subCatList = childrenMapPCat.get(topCat);
                ProductCategory selectedSubCat = subCatList.get(childPosition);

                // Refills the list, switches the list or empty message, and closes the drawer.
                // itemList and adapter are only assigned later in onCreate, which is fine because
                // this runs only on a user click.
                onProductCategoryItemSelect(selectedSubCat.getCode());
                return true;
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Places the group indicator in the rightmost 125dp of the screen; for example, a 1080px
        // wide screen at density 3 gives padding 375 and bounds 705 to 1080.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());
        // setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
        // version.
        if (Build.VERSION.SDK_INT < 18) {
            expandableListview.setIndicatorBounds(width - padding, width);
        } else {
            expandableListview.setIndicatorBoundsRelative(width - padding, width);
        }

        empty = (TextView)findViewById(R.id.empty);
        empty.setText("La liste est vide!");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The first list shows all of the supplier's products, not any one category.
        itemList = AppDelegate.getInstance().getProductEM().getProductItemsBySupplier(supplierCode);
        adapter = new AdapterProduct<>(this, itemList);
        // The product adapter is wrapped so rows fade in; updates later notify the inner adapter.
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(animationAdapter);
        // Shows the list when it has products and the empty message otherwise;
        // onProductCategoryItemSelect and filterItems repeat this check after each refill.
        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // Shop, resto and gaz show the shopping options and wire cart, wish list and contact; auto
        // and immo hide the options and wire only contact; any other type wires no button.
        switch (supplier.getType()) {
            case "shop":
                linearLayoutShoppingOptions.setVisibility(View.VISIBLE);
                llCart.setOnClickListener(this);
                llWishList.setOnClickListener(this);
                llContact.setOnClickListener(this);

                break;
            case "resto":
                linearLayoutShoppingOptions.setVisibility(View.VISIBLE);
                llCart.setOnClickListener(this);
                llWishList.setOnClickListener(this);
                llContact.setOnClickListener(this);
                break;
            case "gaz":
                linearLayoutShoppingOptions.setVisibility(View.VISIBLE);
                llCart.setOnClickListener(this);
                llWishList.setOnClickListener(this);
                llContact.setOnClickListener(this);
                break;
            case "auto":
                linearLayoutShoppingOptions.setVisibility(View.GONE);
                llContact.setOnClickListener(this);
                break;
            case "immo":
                linearLayoutShoppingOptions.setVisibility(View.GONE);
                llContact.setOnClickListener(this);
                break;
        }
    } //onCreate();
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


    @Override
    public void onClick(View view) {
        // Contact forwards the supplier code under the same key so the map activity shows this
        // supplier; cart and wish list take no extras.
        switch (view.getId()) {
            case R.id.llContact:
                Intent mapIntent = new Intent(this, ActivityMapsSupplierLocationTrack.class);
                mapIntent.putExtra(ARG_SUPPLIER_CODE, supplierCode);
                startActivity(mapIntent);
                break;
            case R.id.llCart:
                Intent cartIntent = new Intent(this, ActivityListViewCartItems.class);
                startActivity(cartIntent);
                break;
            case R.id.llWishList:
                Intent favIntent = new Intent(this, ActivityListViewWishListItems.class);
                startActivity(favIntent);
                break;
        }
    }//end onClick()

    @Override
    public void onDialogFragmentItemQtyButtonSendClick(String itemCode, int qty) {
        HelperFunctions.addItemToCart(this, itemCode, qty);
    }

    @Override
    public void onProductCategoryItemSelect(String categoryItemCode) {

        itemList.clear();
        itemList.addAll(AppDelegate.getInstance().getProductEM().getProductItemsBySupplierAndCategory(supplierCode, categoryItemCode));
        adapter.notifyDataSetChanged();

        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        mDrawerLayout.closeDrawer(drawerView);
    }

    // filters the supplier's products by name; an empty query shows them all again
    private void filterItems(String query) {
        List<Product> temp = new ArrayList<>();

        if (!TextUtils.isEmpty(query)) {
            for (Product product : AppDelegate.getInstance().getProductEM().getProductItemsBySupplier(supplierCode)) {
                // Case-insensitive substring match on the product name: both sides are lowercased,
                // so the query "riz" matches a product named "Riz Blanc".
                if (product.getName().toLowerCase().contains(query.toLowerCase())) {
                    temp.add(product);
                }
            }
        } else {
            // An empty query restores the supplier's full list, which also drops any category
            // chosen in the drawer.
            temp = AppDelegate.getInstance().getProductEM().getProductItemsBySupplier(supplierCode);
        }

        // Refills the shared list in place before notifying, so the adapter sees the new contents.
        itemList.clear();
        itemList.addAll(temp);
        adapter.notifyDataSetChanged();

        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}//end class
