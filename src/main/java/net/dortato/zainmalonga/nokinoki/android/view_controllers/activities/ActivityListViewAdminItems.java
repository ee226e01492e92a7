/*
 * Lists admin items of one type, either products or product categories, chosen by the item_type
 * intent extra, in a RecyclerView wrapped by a fade-in animation adapter. Products are loaded for
 * the logged-in user's code, and categories are loaded from all stored categories. On every resume
 * the active list is refilled in place, and the adapter is notified so edits made in
 * ActivityFormPostItemAdmin appear. Adding, modifying and selecting items all open that post form
 * with the item type, and modifying or selecting also passes an item code. An empty-state message
 * replaces the list when nothing is loaded.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProductAdmin;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProductCategoryAdmin;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

public class ActivityListViewAdminItems extends AppCompatActivity implements AdapterProductAdmin.ActionListener, AdapterProductCategoryAdmin.ActionListener {
    public static final String TAG = ActivityListViewAdminItems.class.getName();

    RecyclerView recyclerView;
    RelativeLayout banner;
    FAImageView imageViewBanner;
    LinearLayout linearLayoutSearchField;
    TextView iconTexViewResetSearchField;
    EditText editTextSearField;
    TextView empty;
    AlphaInAnimationAdapter animationAdapter;

    RecyclerView.Adapter adapter;

    User user;

    /**
     * Either "product" or "product_category". It selects the adapter, the data source and the
     * extras sent to the post form.
     */
    private String itemType;

    /**
     * Both lists are always created, and only the one matching itemType is ever filled, so a
     * combined size check reflects just the active list.
     */
    List<Product> productList;
    List<ProductCategory> productCategoryList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_items);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()){
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        }else {

            user = AppDelegate.getInstance().getSessionHelper().getUser();

            itemType = getIntent().getStringExtra("item_type");

            productList = new ArrayList<>();
            productCategoryList = new ArrayList<>();

            switch (itemType){
                case "product":

                    // Replaces the empty list with the list returned for this supplier, and this
                    // same object is then given to the adapter and later refilled by onResume.
                    productList = AppDelegate.getInstance().getProductEM().getProductItemsBySupplier(user.getCode());

                    adapter = new AdapterProductAdmin(this, productList);

                    break;
                case "product_category":

                    // Categories start empty here and are first loaded in onResume, which runs
                    // right after onCreate.
                    adapter = new AdapterProductCategoryAdmin(this, productCategoryList);

                    break;
            }

            empty = (TextView) findViewById(R.id.empty);
            empty.setText("La liste est vide! \nCliquez sur + pour ajouter une nouvelle entrée.");

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            // The real adapter is wrapped so that rows fade in. The wrapper is what the
            // RecyclerView gets, while notifications go to the inner adapter.
            animationAdapter = new AlphaInAnimationAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            recyclerView.setAdapter(animationAdapter);


            // Both lists being empty can only mean the active one is empty, since the other is
            // never filled. In that case the message is shown in place of the list.
            if (productCategoryList.size() == 0 && productList.size() == 0) {
                empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the list on return, so items added or edited in the post form appear.
        switch (itemType){
            case "product":
                // Clears and refills the existing list object instead of assigning a new one,
                // because that object is the one passed to the adapter.
                productList.clear();
                productList.addAll(AppDelegate.getInstance().getProductEM().getProductItemsBySupplier(user.getCode()));
                adapter.notifyDataSetChanged();
                break;
            case "product_category":
                productCategoryList.clear();
                productCategoryList.addAll(AppDelegate.getInstance().getProductCategoryEM().getAllItems());
                adapter.notifyDataSetChanged();
                break;
        }

        if (productCategoryList.size() == 0 && productList.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);

        for (int i=0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.menu_action_add)
                menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_android_add).colorRes(R.color.white).actionBarSize());
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the list. Add opens the post form with only item_type, which tells it to
        // create a new item. Both paths report the event as handled.
        if (id == android.R.id.home) {
            finish();
        }else if (id == R.id.menu_action_add){

            // An unrecognised itemType starts nothing, yet the add action is still consumed.
            switch (itemType){
                case "product":
                case "product_category":
                    Intent intent = new Intent(this, ActivityFormPostItemAdmin.class);
                    intent.putExtra("item_type", itemType);
                    startActivity(intent);
                    break;
            }

        }else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onItemModify(String itemCode) {
        Intent intent = new Intent(this, ActivityFormPostItemAdmin.class);
        intent.putExtra("item_type", itemType);
        intent.putExtra("item_code", itemCode);
        startActivity(intent);
    }

    @Override
    public void onProductCategoryItemSelect(String itemCode) {
        Intent intent = new Intent(this, ActivityFormPostItemAdmin.class);
        intent.putExtra("item_type", itemType);
        intent.putExtra("item_code", itemCode);
        startActivity(intent);
    }
}
