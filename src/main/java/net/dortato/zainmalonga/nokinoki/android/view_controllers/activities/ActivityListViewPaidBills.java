/*
 * Shows the paid bills of one bill type, chosen by the "bill_type" intent extra. From this screen
 * the user can delete a bill, pay an existing bill again, or start a new payment from the add
 * menu. The type decides which of two lists is filled, utility bills or cable bills, and which
 * adapter shows it, while the other list stays empty. onResume reloads the chosen list from its
 * store each time the screen returns, so payments made in the form opened from here show up. The
 * delete callbacks refill the list at once.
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
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterPaidCableBill;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters.AdapterPaidUtilityBill;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidCableBill;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidUtilityBill;

/**
 * One pair of callbacks, onBillItemDelete and onBillItemPay, works on the utility list and store.
 * The other pair, onCableItemDelete and onCableItemPay, works on the cable list and store.
 */
public class ActivityListViewPaidBills extends AppCompatActivity
        implements AdapterPaidUtilityBill.DeleteListener, AdapterPaidCableBill.DeleteListener {

    public static final String TAG = ActivityListViewPaidBills.class.getName();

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
     * Only one of these two lists is filled for the selected type. The other stays the empty list
     * created in onCreate.
     */
    List<PaidCableBill> itemListCableBills;
    List<PaidUtilityBill> itemListUtilityBills;
    /**
     * Read once from the intent. It selects the branch in onCreate, onResume and the delete
     * callbacks, and it is forwarded to the payment form.
     */
    private String billType;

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

        banner = (RelativeLayout) findViewById(R.id.banner);
        imageViewBanner = (FAImageView) findViewById(R.id.imageViewBanner);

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

        // Both lists start empty so that the size checks below also work for the type that is not
        // selected.
        itemListCableBills = new ArrayList<PaidCableBill>();
        itemListUtilityBills = new ArrayList<PaidUtilityBill>();
        billType = this.getIntent().getStringExtra("bill_type");

        // Each case assigns one list to what its store returns and builds the matching adapter
        // over it. onResume and the delete callbacks later clear and refill that same list object.
        switch (billType) {
            case "sne":
                itemListUtilityBills = AppDelegate.getInstance().getPaidUtilityBillEM().getAllSNEItems();
                adapter = new AdapterPaidUtilityBill(this, itemListUtilityBills);
                break;
            case "snde":
                itemListUtilityBills = AppDelegate.getInstance().getPaidUtilityBillEM().getAllSNDEItems();
                adapter = new AdapterPaidUtilityBill(this, itemListUtilityBills);
                break;
            case "canal":
                itemListCableBills = AppDelegate.getInstance().getPaidCableBillEM().getAllCanalItems();
                adapter = new AdapterPaidCableBill(this, itemListCableBills);
                break;
            case "easy_tv":
                itemListCableBills = AppDelegate.getInstance().getPaidCableBillEM().getAllStarTimesItems();
                adapter = new AdapterPaidCableBill(this, itemListCableBills);
                break;
        }

        empty = (TextView) findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        animationAdapter = new AlphaInAnimationAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(animationAdapter);
        // True only when both lists are empty. Because the list for the unselected type is always
        // empty, this comes down to checking the selected type's list.
        if ((itemListCableBills.size() == 0) && (itemListUtilityBills.size() == 0)) {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The empty-state hint names the service for the selected type and points the user to the
        // add button.
        switch (billType) {
            case "sne":
                empty.setText("Cliquez sur + pour payer votre premi\u00e8re facture  SNE");
                break;
            case "snde":
                empty.setText("Cliquez sur + pour payer votre premi\u00e8re facture  SNDE");
                break;
            case "canal":
                empty.setText("Cliquez sur + pour faire votre premier r\u00e9abonnement CANAL+");
                break;
            case "easy_tv":
                empty.setText("Cliquez sur + pour faire votre premier r\u00e9abonnement EASY TV");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the one right after onCreate. This is how bills paid in
        // the form opened from this screen appear when the user comes back.
        switch (billType) {
            case "sne":
                itemListUtilityBills.clear();
                itemListUtilityBills.addAll(AppDelegate.getInstance().getPaidUtilityBillEM().getAllSNEItems());
                adapter.notifyDataSetChanged();
                break;
            case "snde":
                itemListUtilityBills.clear();
                itemListUtilityBills.addAll(AppDelegate.getInstance().getPaidUtilityBillEM().getAllSNDEItems());
                adapter.notifyDataSetChanged();
                break;
            case "canal":
                itemListCableBills.clear();
                itemListCableBills.addAll(AppDelegate.getInstance().getPaidCableBillEM().getAllCanalItems());
                adapter.notifyDataSetChanged();
                break;
            case "easy_tv":
                itemListCableBills.clear();
                itemListCableBills.addAll(AppDelegate.getInstance().getPaidCableBillEM().getAllStarTimesItems());
                adapter.notifyDataSetChanged();
                break;
        }

        // Same empty-state choice as in onCreate, made again after the reload.
        if ((itemListCableBills.size() == 0) && (itemListUtilityBills.size() == 0)) {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the add menu and replaces the add item's icon with a white icon-font drawable
        // sized for the action bar.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getItemId() == R.id.menu_action_add) {
                menuItem.setIcon(new IconDrawable(this, IoniconsIcons.ion_android_add)
                        .colorRes(R.color.white)
                        .actionBarSize());
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes the screen. Add opens the payment form with billType as an extra. Any other
        // item goes to the default handling.
        boolean flag = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            flag = true;
        } else if (id == R.id.menu_action_add) {
            Intent addBillIntent = new Intent(ActivityListViewPaidBills.this, ActivityFormPayBill.class);
            addBillIntent.putExtra("bill_type", billType);
            startActivity(addBillIntent);
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }


    @Override
    public void onBillItemDelete(String itemCode) {
        AppDelegate.getInstance().getPaidUtilityBillEM().deleteItem(
                AppDelegate.getInstance().getPaidUtilityBillEM().findItem(itemCode));

        // Cleared before the switch, so the list ends up holding exactly what the store now
        // returns for this type.
        itemListUtilityBills.clear();
        switch (billType) {
            case "sne":
                itemListUtilityBills.addAll(AppDelegate.getInstance().getPaidUtilityBillEM().getAllSNEItems());
                break;
            case "snde":
                itemListUtilityBills.addAll(AppDelegate.getInstance().getPaidUtilityBillEM().getAllSNDEItems());
                break;
        }

        adapter.notifyDataSetChanged();
        if (itemListUtilityBills.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBillItemPay(String itemCode) {
        Intent addBillIntent = new Intent(ActivityListViewPaidBills.this, ActivityFormPayBill.class);
        addBillIntent.putExtra("bill_type", billType);
        addBillIntent.putExtra("bill_code", itemCode);
        startActivity(addBillIntent);
    }

    @Override
    public void onCableItemDelete(String itemCode) {
        AppDelegate.getInstance().getPaidCableBillEM().deleteItem(
                AppDelegate.getInstance().getPaidCableBillEM().findItem(itemCode));
        itemListCableBills.clear();
        switch (billType) {
            case "canal":
                itemListCableBills.addAll(AppDelegate.getInstance().getPaidCableBillEM().getAllCanalItems());
                break;
            case "easy_tv":
                itemListCableBills.addAll(AppDelegate.getInstance().getPaidCableBillEM().getAllStarTimesItems());
                break;
        }

        adapter.notifyDataSetChanged();
        if (itemListCableBills.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCableItemPay(String itemCode) {
        Intent addBillIntent = new Intent(ActivityListViewPaidBills.this, ActivityFormPayBill.class);
        addBillIntent.putExtra("bill_type", billType);
        addBillIntent.putExtra("bill_code", itemCode);
        startActivity(addBillIntent);
    }
}
