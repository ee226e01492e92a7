/*
 * Lists the top product categories or the suppliers of one supplier type in a two-column grid, and
 * a toolbar action switches between the two. The type comes from the intent extra named by
 * ARG_SUPPLIER_TYPE. It chooses the banner image set and is passed to the stores held by
 * AppDelegate in every query. refreshView rebuilds the adapter for the current mode, and
 * filterItems narrows that mode's list as the search text changes. Selecting a tile opens a
 * supplier store or a product store with the chosen code. displayBySupplier is the shared flag
 * that each of these steps reads to pick the mode.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProductCategory;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterSupplierItem;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

public class ActivityListViewCategoryOrSupplierSelect extends AppCompatActivity
        implements AdapterSupplierItem.ActionListener,
        AdapterProductCategory.ActionListener {

    public static final String TAG = ActivityListViewCategoryOrSupplierSelect.class.getName();

    /**
     * Intent extra key for the supplier type; "shop", "resto", "gaz", "auto" and "immo" each
     * select a banner image set.
     */
    public static  final String ARG_SUPPLIER_TYPE="supplier_type";

    /**
     * Read once in onCreate and passed unchanged to every supplier and category query.
     */
    private String supplierType;
    /**
     * True shows suppliers and false shows top categories; each toggle of the menu action flips
     * it.
     */
    private boolean displayBySupplier;

    RelativeLayout banner;
    FAImageView imageViewBanner;

    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;


    TextView empty;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    AlphaInAnimationAdapter animationAdapter;

    /**
     * Replaced by refreshView with a fresh store result, then refilled in place by filterItems so
     * the adapter built over it sees the changes.
     */
    List<Supplier> supplierList;
    private List<ProductCategory>productCategoryList;
    /**
     * Kept from onCreateOptionsMenu so the toggle handler can change the action's icon; the
     * handler relies on the menu having been created first.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_items);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The switch below needs this extra: a missing extra gives null, and a switch on a null
        // String throws NullPointerException.
        supplierType=getIntent().getStringExtra(ARG_SUPPLIER_TYPE);

        // The screen starts in category mode.
        displayBySupplier=false;

        banner = (RelativeLayout)findViewById(R.id.banner);

        // Both lists start empty; refreshView replaces the list of the current mode with store
        // results.
        supplierList = new ArrayList<>();
        productCategoryList=new ArrayList<>();

        imageViewBanner = (FAImageView)findViewById(R.id.imageViewBanner);

        linearLayoutSearchField = (LinearLayout)findViewById(R.id.linearLayoutSearchField);
        editTextSearField = (EditText)findViewById(R.id.editTextSearField);
        iconTexViewResetSearchField = (TextView)findViewById(R.id.iconTexViewResetSearchField);

        editTextSearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the reset button's setText(""), and filters the
                // list of whichever mode is current.
                filterItems(s.toString());
            }
        });
        iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which restores the full, unfiltered list.
                editTextSearField.setText("");
            }
        });

        banner.setVisibility(View.VISIBLE);

        empty = (TextView) findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);

        // A type other than these five matches no case and leaves the banner without an image set.
        switch (supplierType) {
            case "shop":{
                GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResourcesShopping);
                break;
            }

            case "resto":{
                GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResourcesResto);
                break;
            }

            case "gaz":{
                GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResourcesGas);
                break;
            }

            case "auto":{
                GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResourcesAuto);
                break;
            }

            case "immo":{
                GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResourcesImmo);
                break;
            }
        }

        // Builds the first adapter only after the views, the lists and the mode flag are set up.
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageViewBanner.startAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageViewBanner.stopAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_browse_by, menu);

        // The icon reflects the mode: the outline icon while suppliers are shown, the filled icon
        // while categories are shown.
        for (int i = 0; i < menu.size(); i++) {
            if(menu.getItem(i).getItemId()==R.id.menu_action_browse_by) {
                if(displayBySupplier) {
                    menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_ios_browsers_outline).colorRes(R.color.white).actionBarSize());
                }

                else {
                    menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_ios_browsers).colorRes(R.color.white).actionBarSize());
                }

            }
        }

        // Saved so that onOptionsItemSelected can update the same menu item later.
        this.menu=menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        else if(id==R.id.menu_action_browse_by) {
            // Flips the mode, updates the icon to match, and then lets refreshView load the
            // unfiltered list for the new mode.
            displayBySupplier=!displayBySupplier;

            for (int i = 0; i < this.menu.size(); i++) {
                if(this.menu.getItem(i).getItemId()==R.id.menu_action_browse_by) {
                    if(displayBySupplier) {
                        menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_ios_browsers_outline).colorRes(R.color.white).actionBarSize());
                    }

                    else {
                        menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_ios_browsers).colorRes(R.color.white).actionBarSize());
                    }
                }
            }
            refreshView();
        }

        else {
            // Any other menu item is left to the superclass, and its result is returned.
            result=super.onOptionsItemSelected(item);
        }

        return result;
    }

    // ------------------ interface implementations -----------
    // start #AdapterSupplierItem.ActionListener
    @Override
    public void onSupplierItemSelect(String itemCode) {
        Intent supplierStoreIntent=new Intent(this, ActivityDrawerSupplierStore.class);
        // The supplier store screen receives the selected code under the "supplier_code" key.
        supplierStoreIntent.putExtra("supplier_code", itemCode);
        startActivity(supplierStoreIntent);

    }
    // end #AdapterSupplierItem.ActionListener

    // start #AdapterProductCategory.ActionListener
    @Override
    public void onProductCategoryItemSelect(String categoryItemCode) {
        Intent productStoreIntent=new Intent(this, ActivityDrawerProductStore.class);
        // The product store screen receives the selected category code under the "group_code" key.
        productStoreIntent.putExtra("group_code", categoryItemCode);
        startActivity(productStoreIntent);
    }
    // end #AdapterProductCategory.ActionListener

    private void refreshView() {
        // Each call builds a new adapter, a new fade-in wrapper and a new two-column grid manager,
        // and replaces the mode's list with a fresh store query.
        if(displayBySupplier) {
            supplierList= AppDelegate.getInstance().getSupplierEM().getSuppliersByType(supplierType);

            adapter=new AdapterSupplierItem(this, supplierList);

            animationAdapter=new AlphaInAnimationAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(animationAdapter);
        }

        else {
            productCategoryList =AppDelegate.getInstance().getProductCategoryEM().getProductTopCategoryListByType(supplierType);

            adapter=new AdapterProductCategory(this, productCategoryList);

            animationAdapter=new AlphaInAnimationAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(animationAdapter);
        }

        // The empty message appears when the list of the current view is empty.
        if((displayBySupplier ? supplierList : productCategoryList).size()==0) {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //------------------------------------------
    //--------- Search ------------------------
    //------------------------------------------
    private void filterItems(final String query) {
        // Matching is a case-insensitive substring test against a fresh full list from the store.
        // For example, the query "Pha" becomes "pha" and matches both "Pharmacie" and "Alphabet".
        List<Supplier> matchingSuppliers =new ArrayList();
        List<ProductCategory>matchingCategories=new ArrayList<>();

        if(displayBySupplier) {
            if(!TextUtils.isEmpty(query)) {
                // filter from the full list so that shortening the query widens the results again
                for (Supplier s : AppDelegate.getInstance().getSupplierEM().getSuppliersByType(supplierType)) {
                    if (s.getBusinessName().toLowerCase().contains(query.toLowerCase())) {
                        matchingSuppliers.add(s);
                    }
                }
            }

            else {
                // An empty query keeps every item of the type.
                matchingSuppliers=AppDelegate.getInstance().getSupplierEM().getSuppliersByType(supplierType);
            }

            // The list is refilled in place because the adapter built by refreshView holds this
            // same list instance.
            supplierList.clear();
            supplierList.addAll(matchingSuppliers);
        }

        else {
            if(!TextUtils.isEmpty(query)) {
                for (ProductCategory i : AppDelegate.getInstance().getProductCategoryEM().getProductTopCategoryListByType(supplierType)) {
                    // Categories are matched on their name, with the same lower-case substring
                    // test used for suppliers.
                    if (i.getName().toLowerCase().contains(query.toLowerCase())) {
                        matchingCategories.add(i);
                    }
                }
            }

            else {
                matchingCategories=AppDelegate.getInstance().getProductCategoryEM().getProductTopCategoryListByType(supplierType);
            }

            productCategoryList.clear();
            productCategoryList.addAll(matchingCategories);


        }



        // Only the adapter of the current view is notified.
        adapter.notifyDataSetChanged();
        // For example, 0 matches shows the empty message and hides the grid, and any number above
        // 0 does the reverse.
        empty.setVisibility((displayBySupplier ? supplierList : productCategoryList).size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility((displayBySupplier ? supplierList : productCategoryList).size() > 0 ? View.VISIBLE : View.GONE);
    }
}
