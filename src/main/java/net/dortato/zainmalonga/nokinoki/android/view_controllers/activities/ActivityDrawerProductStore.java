/*
 * Shows the products of one product group, picked by a code passed in the launching intent. A side
 * drawer lists that group's subcategories, and a search field sits above the product list.
 * onCreate looks up the group, chooses a banner image set from the group's type, and fills both
 * lists from the AppDelegate entity managers. Search edits and drawer picks both clear and refill
 * the one shared itemList, notify its adapter, and then swap the empty-state text against the
 * list. Quantity-dialog callbacks pass the chosen item and amount to the cart helper.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProduct;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProductCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DeviceHelper;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

public class ActivityDrawerProductStore extends AppCompatActivity implements DialogFragmentItemQty.onDialogFragmentInteractionListener,
        SearchView.OnQueryTextListener, AdapterProductCategory.ActionListener, View.OnClickListener {

    public static final String TAG = ActivityDrawerProductStore.class.getName();

    /**
     * Intent extra key; its string value is looked up in the product category manager to find the
     * group this screen shows.
     */
    public static final String ARG_GROUP_CODE = "group_code";

    TextView textViewSupplierName;
    TextView textViewSupplierAddress;
    TextView textViewSupplierPhone;
    TextView textViewSupplierDescription;

    RecyclerView recyclerView;
    /**
     * Backing list given to AdapterProduct; filterItems and onProductCategoryItemSelect clear and
     * refill this same object rather than assigning a new one, and then notify the adapter.
     */
    List<Product> itemList;
    RecyclerView.Adapter adapter;
    /**
     * Wraps adapter for the fade-in effect; change notifications are sent to the inner adapter,
     * not to this wrapper.
     */
    AlphaInAnimationAdapter animationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_product_store);
        
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title keeps the toolbar free of text while it still serves as the action bar
        // that the drawer toggle attaches to.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawerView);
        // Makes the drawer 75 units narrower than the device width as DeviceHelper reports it, so
        // a strip of the content stays visible beside the open drawer.
        drawerView.getLayoutParams().width = DeviceHelper.getDeviceWidth(this) - 75 ;

        // Each open or close rebuilds the options menu so it can reflect the drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // Without this registration the toggle icon would not follow the drawer as it slides.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // The drawer opens by itself only on a fresh start; when the activity is recreated with
        // saved state, the drawer is left alone.
        if(savedInstanceState == null){
            mDrawerLayout.openDrawer(drawerView);
        }

        this.groupCode =  getIntent().getStringExtra(ARG_GROUP_CODE);
        // The group found here supplies both the banner type and the code used for the subcategory
        // and product queries below, so the intent must carry a code the manager knows.
        this.productGroup = AppDelegate.getInstance().getProductCategoryEM().findItem(groupCode);



        banner = (RelativeLayout)findViewById(R.id.banner);

        linearLayoutShoppingOptions = (LinearLayout)findViewById(R.id.linearLayoutShoppingOptions);
        llCart = (LinearLayout)findViewById(R.id.llCart);
        llWishList = (LinearLayout)findViewById(R.id.llWishList);
        llContact = (LinearLayout)findViewById(R.id.llContact);
        // Only the cart and wish-list rows get this listener, and these are the only two ids
        // onClick handles.
        llCart.setOnClickListener(this);
        llWishList.setOnClickListener(this);

        imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);
        // A type outside the five cases leaves the banner without an image set. A null type would
        // throw NullPointerException, as any switch on a String does.
        switch (productGroup.getType()){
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


        linearLayoutSearchField = (LinearLayout)findViewById(R.id.linearLayoutSearchField);
        editTextSearField = (EditText)findViewById(R.id.editTextSearField);
        iconTexViewResetSearchField = (TextView)findViewById(R.id.iconTexViewResetSearchField);

        this.editTextSearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit runs filterItems, including deleting the last character, which brings
                // back the full group.
                filterItems(editable.toString());
            }
        });
        this.iconTexViewResetSearchField.setOnClickListener(new   View.OnClickListener(){
            @Override
            public void onClick (View view){
                // Setting empty text fires afterTextChanged, so the reset icon also restores the
                // unfiltered list.
                editTextSearField.setText("");
            }
        });

        // recyclerViewDrawer
        recyclerViewDrawer = (RecyclerView)findViewById(R.id.recyclerViewDrawer);
         // The drawer lists only the subcategories of the current group, laid out in a two-column
         // grid.
         this.productCategoryList = AppDelegate.getInstance().getProductCategoryEM().getSubCategories(productGroup.getCode());
         adapterDrawer = new AdapterProductCategory(this, productCategoryList);
        animationAdapterDrawer = new AlphaInAnimationAdapter(adapterDrawer);

        recyclerViewDrawer.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewDrawer.setAdapter(animationAdapterDrawer);

        // recyclerView
        this.empty = (TextView)findViewById(R.id.empty);
        empty.setText("La liste est vide!");
        this.recyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        // At first the list holds every product in the group, not just one subcategory.
        this.itemList = AppDelegate.getInstance().getProductEM().getProductItemsByGroup(productGroup.getCode());
        this.adapter = new AdapterProduct<>(this, itemList);
        this.animationAdapter = new AlphaInAnimationAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(animationAdapter);

        // Exactly one of the empty message and the list is visible at a time; the same check is
        // repeated after each refill.
        if(itemList.size()>0){
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


    }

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
        // Runs after state restore, so the toggle icon matches whether the drawer ended up open or
        // closed.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must be told about configuration changes to keep its icon and sizing in step.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The home button closes this screen and returns to the caller.
            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }



    /**
     * Both query callbacks return false, leaving any SearchView to its default handling; filtering
     * here runs through the EditText watcher instead.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;

    View drawerView;

    TextView empty;

    CircleImageView circleImageViewSupplierLogo;
    RelativeLayout banner;
    FAImageView imageViewBanner;

    LinearLayout linearLayoutShoppingOptions;
    LinearLayout llCart;
    LinearLayout llWishList;
    LinearLayout llContact;

    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;

    List<ProductCategory> productCategoryList;
    RecyclerView recyclerViewDrawer;
    RecyclerView.Adapter adapterDrawer;
    AlphaInAnimationAdapter animationAdapterDrawer;

    ProductCategory productGroup;
    String groupCode;


    @Override
    public void onClick(View v) {
        // Each row opens its own list screen; this activity stays on the back stack beneath it.
        switch (v.getId()){
            case R.id.llCart:
                // ouvre la liste du panier
                Intent cartIntent = new Intent(this, ActivityListViewCartItems.class);
                startActivity(cartIntent);
                break;
            case R.id.llWishList:
                // ouvre la liste des favoris
                Intent favIntent = new Intent(this, ActivityListViewWishListItems.class);
                startActivity(favIntent);
                break;
        }
    }

    @Override
    public void onDialogFragmentItemQtyButtonSendClick(String itemCode, int qty) {
        // The dialog reports the item code and the chosen quantity, and both are passed unchanged
        // to the shared cart helper.
        HelperFunctions.addItemToCart(this, itemCode, qty);
    }

    @Override
    public void onProductCategoryItemSelect(String categoryItemCode) {
        // Picking a subcategory replaces the shown list with that category's products. The search
        // text is left as it is, and the next edit filters the whole group again.
        this.itemList.clear();
            this.itemList.addAll(AppDelegate.getInstance().getProductEM().getProductItemsByCategory(categoryItemCode, null));
            // The inner adapter is notified after the refill, so it redraws from the new contents.
            this.adapter.notifyDataSetChanged();

        // If the picked subcategory has no products, the empty message replaces the list.
        if(this.itemList.size()>0){
            this.empty.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }else{
            this.empty.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        // Closing the drawer after a pick brings the refreshed list into view.
        mDrawerLayout.closeDrawer(drawerView);
    }


    // Narrows the shown list by name; an empty query reloads the whole group.
    private void filterItems(String searchString){
        List<Product> temp = new ArrayList<>();
        // TextUtils.isEmpty treats both null and "" as empty, and either one skips the name
        // filter.
        if (!TextUtils.isEmpty(searchString)) {
            // The loop reads the full group, not the list on screen, so deleting characters
            // widens the results again.
            for (Product product : AppDelegate.getInstance().getProductEM().getProductItemsByGroup(this.productGroup.getCode())) {
                // The match is a case-insensitive substring test. For example, a query of "RIZ"
                // lowers to "riz" and matches a product named "Riz blanc", whose lowered name "riz
                // blanc" contains it.
                if (product.getName().toLowerCase().contains(searchString.toLowerCase())) {
                    temp.add(product);
                }
            }
        }else {
            // With no query, the full group list is fetched again and becomes the source for the
            // refill.
            temp = AppDelegate.getInstance().getProductEM().getProductItemsByGroup(this.productGroup.getCode());
        }

        // Clearing before addAll keeps earlier results from piling up, and the notification comes
        // last so the adapter sees the finished list.
        this.itemList.clear();
        this.itemList.addAll(temp);
        this.adapter.notifyDataSetChanged();
        if(this.itemList.size()>0){
            this.empty.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }else{
            this.empty.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }

    }
}
