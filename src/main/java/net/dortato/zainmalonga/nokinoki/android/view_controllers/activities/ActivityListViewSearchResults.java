/*
 * Shows the results of a keyword search passed in the intent. Matches from the product, feed and
 * company stores are merged into one list and shown through AdapterProduct, wrapped in a fade-in
 * animation adapter. An empty-state view takes the list's place when nothing matches. The banner
 * is hidden, but its image animation is still started in onResume and stopped in onPause. When the
 * item-quantity dialog reports a code and quantity, this activity adds that item to the cart.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProduct;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

/**
 * Acting as the listener for DialogFragmentItemQty lets that dialog hand its chosen code and
 * quantity back here, where they become a cart entry.
 */
public class ActivityListViewSearchResults extends AppCompatActivity implements
        DialogFragmentItemQty.onDialogFragmentInteractionListener {

    public final static String TAG = ActivityListViewSearchResults.class.getName();

    /**
     * Intent extra key for the search text; onCreate reads it once, and the search is not run
     * again while the activity lives.
     */
    public final static String ARG_KEYWORD = "keyword";
    RecyclerView recyclerView;
    TextView empty;
    /**
     * Holds Object because the three searches return results of different kinds in one list, all
     * rendered by AdapterProduct.
     */
    List<Object> itemList;
    RecyclerView.Adapter adapter;
    AlphaInAnimationAdapter animationAdapter;
    RelativeLayout banner;
    FAImageView imageViewBanner;

    private String keyword;

    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_view_items);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Enables the up arrow, whose click arrives as android.R.id.home in onOptionsItemSelected
        // and finishes the activity.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        keyword = getIntent().getStringExtra(ARG_KEYWORD);

        banner = (RelativeLayout) findViewById(R.id.banner);
        imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);
        GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResources);

        linearLayoutSearchField =(LinearLayout) findViewById(R.id.linearLayoutSearchField);
        editTextSearField =(EditText) findViewById(R.id.editTextSearField);
        iconTexViewResetSearchField =(TextView) findViewById(R.id.iconTexViewResetSearchField);

        editTextSearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        iconTexViewResetSearchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextSearField.setText("");
            }
        });

        empty = (TextView) findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The addAll order fixes the display order: products first, then feed entries, then
        // companies.
        itemList = new ArrayList<>();
        itemList.addAll(AppDelegate.getInstance().getProductEM().searchByKeyword(keyword));
        itemList.addAll(AppDelegate.getInstance().getFeedEM().searchByKeyword(keyword));
        itemList.addAll(AppDelegate.getInstance().getCompanyEM().searchByKeyword(keyword));

        adapter = new AdapterProduct(this, itemList);
        // The alpha adapter wraps the real adapter, so rows fade in as they are bound while the
        // data stays in AdapterProduct.
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(animationAdapter);

        // Exactly one of the list and the empty-state text is visible; with 0 matches only the
        // empty text shows.
        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The banner is hidden on this screen even though its image was set up and is animated by
        // the lifecycle methods.
        banner.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here and stopping in onPause keeps the banner animation running only while the
        // activity is in the foreground.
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
        boolean status;
        // Returning true marks the up arrow as handled; every other item goes to the default
        // handling.
        if(item.getItemId() == android.R.id.home){
            finish();
            status = true;
        }else{
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onDialogFragmentItemQtyButtonSendClick(String itemCode, int itemQty) {
        // Forwards the dialog's item code and quantity unchanged, with this activity as the
        // context.
        HelperFunctions.addItemToCart(this, itemCode, itemQty);
    }
}
