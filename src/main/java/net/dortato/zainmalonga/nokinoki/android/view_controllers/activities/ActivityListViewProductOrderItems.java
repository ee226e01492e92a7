/*
 * Shows the product lines of a single order. The order is named by the "order_code" extra, which
 * is also used as the toolbar title. The lines are loaded once in onCreate from the order-product
 * store for that code and are not reloaded later. The banner animation runs only between onResume
 * and onPause.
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

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterProductOrder;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.AppContent;

public class ActivityListViewProductOrderItems extends AppCompatActivity {


    public static final String TAG = ActivityListViewProductOrderItems.class.getName();
    /**
     * Intent extra key that callers set to the order code. It is read once in onCreate.
     */
    public static final String ARG_ORDER_CODE = "order_code";

    RelativeLayout banner;
    FAImageView imageViewBanner;
    LinearLayout linearLayoutSearchField;
    EditText editTextSearField;
    TextView iconTexViewResetSearchField;
    TextView empty;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    AlphaInAnimationAdapter animationAdapter;
    List<OrderProductItem> itemList;
    private String orderCode;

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

        // This one value sets both the toolbar title and which product lines are loaded.
        orderCode = getIntent().getStringExtra(ARG_ORDER_CODE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(orderCode);
        }

        banner = (RelativeLayout) findViewById(R.id.banner);
        imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);
        // Starts cycling the project's random banner images. onResume and onPause then start and
        // stop the animation.
        GlideHelper.animateImagesFromProject(imageViewBanner, 5, AppContent.appRandomImageResources);

        linearLayoutSearchField = (LinearLayout) findViewById(R.id.linearLayoutSearchField);

        editTextSearField = (EditText) findViewById(R.id.editTextSearField);
        iconTexViewResetSearchField = (TextView) findViewById(R.id.iconTexViewResetSearchField);

        editTextSearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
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
        // Loads only the lines belonging to this order code. Nothing on this screen reloads them,
        // so changes made elsewhere appear only when the screen is opened again.
        itemList = AppDelegate.getInstance().getOrderProductItemEM().getOrderProductItems(orderCode);

        adapter = new AdapterProductOrder(this, itemList);
        animationAdapter = new AlphaInAnimationAdapter(adapter);

        // A LinearLayoutManager built with just a context lays rows out vertically, as the other
        // list screens do.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(animationAdapter);

        // Shows the empty-state text instead of the list when the order has no product lines.
        if (itemList.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopAnimation in onPause, so the banner cycles only while the screen is in
        // the foreground.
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

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
