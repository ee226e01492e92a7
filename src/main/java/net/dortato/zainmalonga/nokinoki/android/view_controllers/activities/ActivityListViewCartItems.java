/*
 * Shows the shopping cart's items in a vertical list read from the cart store held by AppDelegate,
 * and shows an empty message instead when nothing is left. onCreate loads the items once into
 * itemList, wraps the cart adapter in a fade-in adapter, and wires the clear and checkout buttons.
 * The adapter reports deletions back through onCartItemDelete. itemList is the same list object
 * the adapter was given, so every change clears and refills it in place and then notifies the
 * adapter. Both clearing and deleting also update the per-supplier counts kept in the
 * supplier-in-cart store.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterCartItem;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.CartItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.SupplierInCart;

public class ActivityListViewCartItems extends AppCompatActivity
        implements AdapterCartItem.DeleteListener {
    public static final String TAG=ActivityListViewCartItems.class.getName();

    RelativeLayout banner;
    FAImageView imageViewBanner;
    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;
    TextView empty;
    RecyclerView recyclerView;
    /**
     * Holds the inner cart adapter rather than the animation wrapper; change notifications are
     * sent to this one.
     */
    RecyclerView.Adapter adapter;
    LinearLayout bottomButtons;
    Button buttonClear;
    Button buttonCheckOut;

    AlphaInAnimationAdapter animationAdapter;

    /**
     * The list instance shared with the adapter; it must be changed in place, not reassigned, or
     * the adapter would keep showing the old list.
     */
    List<CartItem> itemList;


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

        banner = (RelativeLayout)findViewById(R.id.banner);

        imageViewBanner = (FAImageView)findViewById(R.id.imageViewBanner);
        // Banner images come from the app-wide random image set; the animation is started and
        // stopped in onResume and onPause.
        GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResources);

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

            }
        });
        iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextSearField.setText("");
            }
        });

        empty = (TextView) findViewById(R.id.empty);
        empty.setText("La liste est vide!");

        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);

        bottomButtons = (LinearLayout)findViewById(R.id.bottomButtons);
        buttonClear = (Button)findViewById(R.id.buttonClear);
        buttonCheckOut = (Button)findViewById(R.id.buttonCheckOut);

        // Items are read here once; afterwards the list is only reloaded after a single delete.
        itemList= AppDelegate.getInstance().getShoppingCartEM().getAllItems();

        adapter=new AdapterCartItem(this, itemList);

        // The RecyclerView receives the fade-in wrapper, while notifications go to the inner
        // adapter it wraps.
        animationAdapter=new AlphaInAnimationAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(animationAdapter);

        // A cart with 3 items hides the empty message and shows the list, and a cart with 0 items
        // does the opposite; the same check runs after every change.
        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }

        // The clear and checkout buttons stay visible even for an empty cart; the checkout handler
        // checks for that case itself.
        buttonClear.setVisibility(View.VISIBLE);
        buttonCheckOut.setVisibility(View.VISIBLE);
        bottomButtons.setVisibility(View.VISIBLE);

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both stores are emptied together so that no supplier count is left over without
                // its cart items.
                AppDelegate.getInstance().getShoppingCartEM().deleteAllItems();
                AppDelegate.getInstance().getSupplierInCartEM().deleteAllItems();

                // Clearing in place keeps the adapter pointing at the same list, which is now
                // empty.
                itemList.clear();

                adapter.notifyDataSetChanged();

                if (itemList.size() > 0) {
                    empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                else {
                    empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }
            }
        });

        buttonCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty cart moves on to the checkout form; finish() removes this
                // screen, so Back from checkout does not return here.
                if(itemList.size()>0) {
                    Intent checkOutIntent = new Intent(ActivityListViewCartItems.this, ActivityFormCheckOut.class);
                    startActivity(checkOutIntent);
                    finish();
                }
                else {
                    ToastHelper.showToast(ActivityListViewCartItems.this, getString(R.string.toast_cart_is_empty));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner animates only while the screen is in the foreground, paired with the stop in
        // onPause.
        imageViewBanner.startAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageViewBanner.stopAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow just closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------- Interface implementations -----------------
    // start #AdapterCartItem.DeleteListener
    @Override
    public void onCartItemDelete(String itemCode) {
        // Called by the adapter with the code of the removed item, which is looked up in the cart
        // store and deleted. Its supplier's count then drops by one: a supplier at quantity 2 goes
        // to 1 and is updated, while one at 1 goes to 0 and its entry is deleted.
        CartItem cartItem=AppDelegate.getInstance().getShoppingCartEM().findItem(itemCode);

        AppDelegate.getInstance().getShoppingCartEM().deleteItem(cartItem);

        SupplierInCart supIn=AppDelegate.getInstance().getSupplierInCartEM().findItem(cartItem.getSupplierCode());
        supIn.setQuantity(supIn.getQuantity()-1);

        if(supIn.getQuantity()>=1) {
            AppDelegate.getInstance().getSupplierInCartEM().updateItem(supIn);
        }

        else {
            AppDelegate.getInstance().getSupplierInCartEM().deleteItem(supIn);
        }

        // Reloading the whole list from the store, rather than removing a single element, keeps
        // the list in step with what the store now holds.
        itemList.clear();
        itemList.addAll(AppDelegate.getInstance().getShoppingCartEM().getAllItems());

        adapter.notifyDataSetChanged();

        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }
    }
    // end #AdapterCartItem.DeleteListener
}
