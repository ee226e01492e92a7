/*
 * Shows the tracking screen for a single order or for a mobile-money top-up request. onCreate
 * reads the intent extras: a "top_up" order type fills the top-up panel straight from the extras,
 * and any other type looks the order up by code through AppDelegate's order manager, binds the
 * order views and calls refreshView. refreshView picks the visible sections from the order's type
 * and status flags. A broadcast receiver, registered only between onResume and onPause, reloads
 * the order and redraws it when the accept-delivery service reports success. ItemClickListener
 * sends clicks on the action panels to the map, the PDF receipts, the item list or the
 * accept-delivery call.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

/**
 * Order processing notification display
 */
public class ActivityNotificationOrderProcessing extends AppCompatActivity {

    public static final String TAG = ActivityNotificationOrderProcessing.class.getName();

    /**
     * Keys for the intent extras read in onCreate. ARG_ORDER_CODE is also reused as the extra key
     * when the order code is passed on to the map and item-list activities.
     */
    public static final String ARG_ORDER_TYPE   = "order_type";
    public static final String ARG_ORDER_CODE   = "order_code";
    public static final String ARG_AMOUNT       = "amount";
    public static final String ARG_PAYMENT_METHOD = "payment_method";
    public static final String ARG_MOMO_REF     = "momo_ref";

    /**
     * orderType chooses which of the two panels onCreate builds. orderCode is kept so the receiver
     * can reload the same order later.
     */
    String orderType, orderCode;
    /**
     * amount, paymentMethod and momoRef are filled only on the top-up path, from the intent extras
     * rather than from a stored order.
     */
    private double amount;
    private String paymentMethod, momoRef;
    /**
     * item is the order being shown. It is set in onCreate and replaced by the receiver after a
     * successful accept-delivery result, and refreshView reads every field from it.
     */
    Order item;
    Supplier supplier;

    /**
     * listener is rebuilt on each refreshView call around the current order code and shared by all
     * five clickable panels.
     */
    ItemClickListener listener;

    LinearLayout linearLayoutTopUpRequest, linearLayoutAirtelMoney, linearLayoutMTNMoney;
    LinearLayout linearLayoutOrder, linearLayoutOrderDetails;
    LinearLayout linearLayoutTopUp, linearLayoutCableBill, linearLayoutUtilityBill, linearLayoutShopping;
    LinearLayout linearLayoutActions, linearLayoutCancelled, linearLayoutEnquiry;
    LinearLayout linearLayoutProcessing, linearLayoutAcceptDelivery, linearLayoutMap, linearLayoutReceiptUtility, linearLayoutReceipt;

    TextView textViewDate, textViewRef, textViewTitle, textViewAmount, textViewDeliveryType, textViewUtility, textViewCancelReason;
    TextView textViewOrderStatus, textViewOrderREF;
    TextView textViewVendorName, textViewVendorAddress, textViewVendorPhone;
    ProgressBar progressBarDelivered, progressBarProcessed, progressBarOnDelivery, progressBarSeized, progressBarAcknowledged, progressBarReceived;
    TextView textViewPaymentMethod, textViewMoMoRef, textViewAmountTopUp, textViewMoMoRefTopUp;
    TextView textViewSubscriber, textViewCardNumber, textViewPlan;
    TextView textViewSubscriberName, textViewBillNumber, textViewBillNumberClient, textViewBillNumberMoMo, textViewBillAmount, textViewBillAgency, textViewBillAddress;

    /**
     * Listens for the accept-delivery broadcast action while the activity is resumed. On success
     * it re-reads the order so that flags changed by the service, such as received, show on
     * screen.
     */
    private BroadcastReceiver receiverAcceptOrderdelivery = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();

            if (b != null) {
                // getInt returns 0 when "result_code" is absent, so a bundle without a code is
                // treated as success only if the success constant is 0.
                int resultCode = b.getInt("result_code");
                String resultMessage = b.getString("result_message");
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // textViewDate is bound only on the order path of onCreate. On the top-up path
                    // it stays null, so this check keeps refreshView from running against unbound
                    // order views.
                    if (textViewDate != null) {
                        item = AppDelegate.getInstance().getOrderEM().findItem(orderCode);

                        // findItem can return null when the order is no longer known, and
                        // refreshView needs a non-null item.
                        if (item != null)
                            ActivityNotificationOrderProcessing.this.refreshView();
                    }

                } else {
                    // Failures show the server message as a toast. A failure without a message is
                    // ignored silently.
                    if (resultMessage != null)
                        ToastHelper.showToast(ActivityNotificationOrderProcessing.this, resultMessage);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_order_processing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is a literal French string, not a resource, so it is not localised.
        toolbar.setTitle("Suivi Commande");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        orderType = getIntent().getStringExtra(ARG_ORDER_TYPE);
        orderCode = getIntent().getStringExtra(ARG_ORDER_CODE);

        // Without a code, item stays null, and unless the type is "top_up" neither panel is set
        // up.
        if (orderCode != null)
            item = AppDelegate.getInstance().getOrderEM().findItem(orderCode);

        // These four views are bound before the branch because both the top-up path and the order
        // path use them.
        linearLayoutTopUpRequest = (LinearLayout) findViewById(R.id.linearLayoutTopUpRequest);
        linearLayoutOrder        = (LinearLayout) findViewById(R.id.linearLayoutOrder);
        textViewOrderStatus      = (TextView) findViewById(R.id.textViewOrderStatus);
        textViewOrderREF         = (TextView) findViewById(R.id.textViewOrderREF);

        // A "top_up" type wins even when an order with the given code exists, because this check
        // comes first. equalsIgnoreCase already returns false for null, so the null test only
        // makes that explicit.
        if (orderType != null && "top_up".equalsIgnoreCase(orderType)) {
            // A missing amount extra defaults to 0 and is shown as such.
            amount                  = getIntent().getDoubleExtra(ARG_AMOUNT, 0);
            paymentMethod           = getIntent().getStringExtra(ARG_PAYMENT_METHOD);
            momoRef                 = getIntent().getStringExtra(ARG_MOMO_REF);

            textViewAmountTopUp     = (TextView) findViewById(R.id.textViewAmountTopUp);
            textViewAmountTopUp.setText(String.format(getString(R.string.format_double), amount));

            textViewMoMoRefTopUp    = (TextView) findViewById(R.id.textViewMoMoRefTopUp);
            textViewMoMoRefTopUp.setText(String.format(getString(R.string.format_ref), momoRef));

            linearLayoutAirtelMoney = (LinearLayout) findViewById(R.id.linearLayoutAirtelMoney);
            linearLayoutMTNMoney    = (LinearLayout) findViewById(R.id.linearLayoutMTNMoney);

            // equalsIgnoreCase with the literal on the left handles a null paymentMethod. Any
            // value other than airtel or mtn leaves both provider panels as the layout defines
            // them.
            if ("airtel".equalsIgnoreCase(paymentMethod))
                linearLayoutAirtelMoney.setVisibility(View.VISIBLE);
            else if ("mtn".equalsIgnoreCase(paymentMethod))
                linearLayoutMTNMoney.setVisibility(View.VISIBLE);

            linearLayoutTopUpRequest.setVisibility(View.VISIBLE);
            linearLayoutOrder.setVisibility(View.GONE);
        }
        else if (item != null) {
            linearLayoutTopUpRequest.setVisibility(View.GONE);
            linearLayoutOrder.setVisibility(View.VISIBLE);

            // All order views must be bound before refreshView runs, since it writes to every one
            // of them without null checks.
            linearLayoutActions             = (LinearLayout) findViewById(R.id.linearLayoutActions);
            linearLayoutProcessing          = (LinearLayout) findViewById(R.id.linearLayoutProcessing);
            linearLayoutCancelled           = (LinearLayout) findViewById(R.id.linearLayoutCancelled);
            linearLayoutEnquiry             = (LinearLayout) findViewById(R.id.linearLayoutEnquiry);
            linearLayoutAcceptDelivery      = (LinearLayout) findViewById(R.id.linearLayoutAcceptDelivery);
            linearLayoutMap                 = (LinearLayout) findViewById(R.id.linearLayoutMap);
            linearLayoutReceiptUtility      = (LinearLayout) findViewById(R.id.linearLayoutReceiptUtility);
            linearLayoutReceipt             = (LinearLayout) findViewById(R.id.linearLayoutReceipt);

            textViewDate                    = (TextView) findViewById(R.id.textViewDate);
            textViewRef                     = (TextView) findViewById(R.id.textViewRef);
            textViewTitle                   = (TextView) findViewById(R.id.textViewTitle);
            textViewAmount                  = (TextView) findViewById(R.id.textViewAmount);
            textViewDeliveryType            = (TextView) findViewById(R.id.textViewDeliveryType);
            textViewUtility                 = (TextView) findViewById(R.id.textViewUtility);
            textViewCancelReason            = (TextView) findViewById(R.id.textViewCancelReason);

            textViewVendorName              = (TextView) findViewById(R.id.textViewVendorName);
            textViewVendorAddress           = (TextView) findViewById(R.id.textViewVendorAddress);
            textViewVendorPhone             = (TextView) findViewById(R.id.textViewVendorPhone);

            progressBarDelivered            = (ProgressBar) findViewById(R.id.progressBarDelivered);
            progressBarProcessed            = (ProgressBar) findViewById(R.id.progressBarProcessed);
            progressBarOnDelivery           = (ProgressBar) findViewById(R.id.progressBarOnDelivery);
            progressBarSeized               = (ProgressBar) findViewById(R.id.progressBarSeized);
            progressBarAcknowledged         = (ProgressBar) findViewById(R.id.progressBarAcknowledged);
            progressBarReceived             = (ProgressBar) findViewById(R.id.progressBarReceived);

            linearLayoutOrderDetails        = (LinearLayout) findViewById(R.id.linearLayoutOrderDetails);

            linearLayoutTopUp               = (LinearLayout) findViewById(R.id.linearLayoutTopUp);
            textViewPaymentMethod           = (TextView) findViewById(R.id.textViewPaymentMethod);
            textViewMoMoRef                 = (TextView) findViewById(R.id.textViewMoMoRef);

            linearLayoutCableBill           = (LinearLayout) findViewById(R.id.linearLayoutCableBill);
            textViewSubscriber              = (TextView) findViewById(R.id.textViewSubscriber);
            textViewCardNumber              = (TextView) findViewById(R.id.textViewCardNumber);
            textViewPlan                    = (TextView) findViewById(R.id.textViewPlan);

            linearLayoutUtilityBill         = (LinearLayout) findViewById(R.id.linearLayoutUtilityBill);
            textViewSubscriberName          = (TextView) findViewById(R.id.textViewSubscriberName);
            textViewBillNumber              = (TextView) findViewById(R.id.textViewBillNumber);
            textViewBillNumberClient        = (TextView) findViewById(R.id.textViewBillNumberClient);
            textViewBillNumberMoMo          = (TextView) findViewById(R.id.textViewBillNumberMoMo);
            textViewBillAmount              = (TextView) findViewById(R.id.textViewBillAmount);
            textViewBillAgency              = (TextView) findViewById(R.id.textViewBillAgency);
            textViewBillAddress             = (TextView) findViewById(R.id.textViewBillAddress);

            linearLayoutShopping            = (LinearLayout) findViewById(R.id.linearLayoutShopping);

            // This first draw must come after all findViewById calls. Later redraws come only from
            // the receiver.
            refreshView();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause keeps the two calls paired.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        if (receiverAcceptOrderdelivery != null)
            registerReceiver(receiverAcceptOrderdelivery, new IntentFilter(AppNetworkService.BROADCAST_INTENT_ACCEPT_ORDER_DELIVERY));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (receiverAcceptOrderdelivery != null)
            unregisterReceiver(receiverAcceptOrderdelivery);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ret starts true so the handled home case reports consumption. Every other item is passed
        // to the superclass.
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this activity instead of navigating to a declared
                // parent.
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }


    /**
     * Redraws the order panel from item. It requires a non-null item and the views bound on the
     * order path of onCreate. First it fills the common fields and the supplier block. Then it
     * chooses the type-specific detail section, and then it chooses the status message, the
     * progress bar and the action panels from the status flags.
     */
    private void refreshView ( ) {
        supplier = item.getSupplier();
        // A fresh listener is attached on every refresh, and setOnClickListener replaces the
        // previous one on each panel.
        listener = new ItemClickListener(item.getCode());

        textViewOrderREF.setText("REF: " + item.getCode());
        textViewOrderREF.setVisibility(View.VISIBLE);

        textViewDate.setText(DateHelper.displayDateTime(item.getDate()));
        textViewRef.setText(item.getCode());
        textViewTitle.setText(item.getTitle());
        textViewAmount.setText(String.format(getString(R.string.format_double), item.getTotalAmount()));
        textViewDeliveryType.setText(String.format(getString(R.string.format_delivery_type), Order.getDeliveryTypeName(item.getDeliveryType())));

        if (supplier != null) {
            textViewVendorName.setText(supplier.getBusinessName());
            // The address combines three supplier fields, so getLocation() must be non-null
            // whenever a supplier is present.
            textViewVendorAddress.setText(supplier.getAddressLine() + ", " + supplier.getCluster() + ", " + supplier.getLocation().getName());
            textViewVendorPhone.setText(String.format(getString(R.string.format_phone), supplier.getPhone()));

            // The enquiry panel is shown only when the order has a supplier whose details were
            // just filled in.
            linearLayoutEnquiry.setVisibility(View.VISIBLE);
        }
        else
            linearLayoutEnquiry.setVisibility(View.GONE);

        // The five panels share one listener, which tells them apart by view id. The receipt panel
        // has no case of its own and is handled by the default branch.
        linearLayoutReceipt.setOnClickListener(listener);
        linearLayoutReceiptUtility.setOnClickListener(listener);
        linearLayoutMap.setOnClickListener(listener);
        linearLayoutAcceptDelivery.setOnClickListener(listener);
        linearLayoutShopping.setOnClickListener(listener);

        // A switch on a String calls hashCode on it, so getType() must not return null. Each case
        // sets all four detail sections and the delivery-type line, so a redraw never leaves a
        // stale section visible.
        switch (item.getType()) {
            case "top_up":
                textViewPaymentMethod.setText("PAIEMENT: " + Order.getPaymentMethodName(item.getPaymentMethod()));
                textViewMoMoRef.setText("REFERENCE: " + item.getMomoRef());

                linearLayoutTopUp.setVisibility(View.VISIBLE);
                linearLayoutCableBill.setVisibility(View.GONE);
                linearLayoutUtilityBill.setVisibility(View.GONE);
                linearLayoutShopping.setVisibility(View.GONE);
                textViewDeliveryType.setVisibility(View.GONE);
                break;
            case "canal":
            case "easy_tv":
                // Cable orders need a non-null subscriber name and cable plan. The plan line shows
                // the item quantity as a number of months, for example "FORMULE: <plan name> (3
                // Mois)" for a quantity of 3.
                textViewSubscriber.setText("ABONNE: " + item.getSubscriberName().toUpperCase());
                textViewCardNumber.setText("No. CARTE: " + item.getCardNumber());
                textViewPlan.setText("FORMULE: " + item.getCablePlan().getName() + " (" +
                        item.getItemQuantity() + " Mois)");

                linearLayoutTopUp.setVisibility(View.GONE);
                linearLayoutCableBill.setVisibility(View.VISIBLE);
                linearLayoutUtilityBill.setVisibility(View.GONE);
                linearLayoutShopping.setVisibility(View.GONE);
                textViewDeliveryType.setVisibility(View.GONE);
                break;
            case "sne":
            case "snde":
                textViewSubscriberName.setText("ABONNE: " + item.getSubscriberName().toUpperCase());
                textViewBillNumber.setText("No. BRANCHEMENT: " + item.getBillNumber());
                textViewBillNumberClient.setText("No. CLIENT: " + item.getBillNumberClient());
                textViewBillNumberMoMo.setText("REF. PAIEMENT MOBILE: " + item.getBillNumberMoMo());
                // The sne and snde utility types share one section. Only snde adds the agency
                // line, which is hidden for sne.
                textViewBillAmount.setText("MONTANT: " + String.format(getString(R.string.format_amount), item.getBillAmount()));
                textViewBillAddress.setText("ADRESSE: " + item.getBillAddress());

                if ("snde".equalsIgnoreCase(item.getType())) {
                    textViewBillAgency.setText("AGENCE SNDE: " + item.getBillAgency());
                    textViewBillAgency.setVisibility(View.VISIBLE);
                }
                else
                    textViewBillAgency.setVisibility(View.GONE);

                linearLayoutTopUp.setVisibility(View.GONE);
                linearLayoutCableBill.setVisibility(View.GONE);
                linearLayoutUtilityBill.setVisibility(View.VISIBLE);
                linearLayoutShopping.setVisibility(View.GONE);
                textViewDeliveryType.setVisibility(View.GONE);
                break;
            // "shopping" and any unrecognised type share this branch. It is the only one that
            // shows the shopping panel and the delivery-type line.
            case "shopping":
            default:
                linearLayoutTopUp.setVisibility(View.GONE);
                linearLayoutCableBill.setVisibility(View.GONE);
                linearLayoutUtilityBill.setVisibility(View.GONE);
                linearLayoutShopping.setVisibility(View.VISIBLE);
                textViewDeliveryType.setVisibility(View.VISIBLE);
                break;
        }


        // The cancelled check comes before the status checks. A cancelled order hides every action
        // and progress section, whatever its other flags say.
        if (item.isCancelled()) {
            linearLayoutCancelled.setVisibility(View.VISIBLE);
            linearLayoutActions.setVisibility(View.GONE);
            linearLayoutProcessing.setVisibility(View.GONE);
            linearLayoutAcceptDelivery.setVisibility(View.GONE);
            linearLayoutMap.setVisibility(View.GONE);
            linearLayoutReceiptUtility.setVisibility(View.GONE);
            linearLayoutReceipt.setVisibility(View.GONE);

            // When the cancel reason is empty, the reason view keeps whatever text it already had.
            if (! TextUtils.isEmpty(item.getCancelReason()))
                textViewCancelReason.setText(item.getCancelReason());

            textViewOrderStatus.setText("Votre Commande a été Annulée");
        }
        else {
            // This baseline hides the map, accept and receipt panels. Each status branch below
            // then shows only the ones that fit. The status flags are tested in the order
            // delivered, processed, seized, acknowledged, so an order with several flags set is
            // shown by the first one that matches.
            linearLayoutCancelled.setVisibility(View.GONE);
            linearLayoutActions.setVisibility(View.VISIBLE);
            linearLayoutProcessing.setVisibility(View.VISIBLE);
            linearLayoutAcceptDelivery.setVisibility(View.GONE);
            linearLayoutMap.setVisibility(View.GONE);
            linearLayoutReceiptUtility.setVisibility(View.GONE);
            linearLayoutReceipt.setVisibility(View.GONE);

            // A delivered order starts with only the delivered bar and no action panels. The
            // received and receipt flags then adjust them below.
            if (item.isDelivered()) {
                if (item.isReceived())
                    textViewOrderStatus.setText("MERCI D'AVOIR UTILISE NOS SERVICES\n\n VOUS POUVEZ A PRESENT TELECHARGER VOTRE RECU EN CLIQUANT SUR LE BOUTTON CI-DESSOUS.");
                else
                    textViewOrderStatus.setText("Votre commande a été livrée. \n\n VOUS DEVEZ A PRESENT ACCUSER RECEPTION POUR ACCEDER A VOTRE RECU.");

                linearLayoutMap.setVisibility(View.GONE);
                linearLayoutAcceptDelivery.setVisibility(View.GONE);
                linearLayoutReceiptUtility.setVisibility(View.GONE);
                linearLayoutReceipt.setVisibility(View.GONE);

                progressBarDelivered.setVisibility(View.VISIBLE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.GONE);
                progressBarSeized.setVisibility(View.GONE);
                progressBarAcknowledged.setVisibility(View.GONE);
                progressBarReceived.setVisibility(View.GONE);

                // Once delivery is accepted, the order receipt panel is shown. Utility orders also
                // depend on isReceipt. For example, "snde" with isReceipt true shows both receipt
                // panels, the delivered bar and the snde utility message. "sne" with isReceipt
                // false keeps only the order receipt and shows the on-delivery bar instead.
                if (item.isReceived()) {
                    linearLayoutAcceptDelivery.setVisibility(View.GONE);
                    linearLayoutReceipt.setVisibility(View.VISIBLE);

                    if ("sne".equals(item.getType()) || "snde".equals(item.getType())) {
                        linearLayoutReceipt.setVisibility(View.VISIBLE);

                        if (item.isReceipt()) {
                            linearLayoutReceiptUtility.setVisibility(View.VISIBLE);

                            progressBarDelivered.setVisibility(View.VISIBLE);
                            progressBarOnDelivery.setVisibility(View.GONE);

                            if ("snde".equals(item.getType()))
                                textViewUtility.setText(getString(R.string.message_view_item_receipt_utility_snde));
                        }
                        else {
                            linearLayoutReceiptUtility.setVisibility(View.GONE);

                            progressBarDelivered.setVisibility(View.GONE);
                            progressBarOnDelivery.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    // Delivered but not yet accepted: only the accept-delivery panel is offered,
                    // together with the on-delivery bar.
                    linearLayoutAcceptDelivery.setVisibility(View.VISIBLE);
                    linearLayoutReceipt.setVisibility(View.GONE);
                    linearLayoutReceiptUtility.setVisibility(View.GONE);

                    progressBarDelivered.setVisibility(View.GONE);
                    progressBarOnDelivery.setVisibility(View.VISIBLE);
                }
            }
            else if (item.isProcessed()) {
                progressBarDelivered.setVisibility(View.GONE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.VISIBLE);
                progressBarSeized.setVisibility(View.GONE);
                progressBarAcknowledged.setVisibility(View.GONE);
                progressBarReceived.setVisibility(View.GONE);

                // For a String switch, getDeliveryType() must not be null. For "none", the
                // on-delivery bar replaces the processed bar. Types other than "none", "normal"
                // and "express" leave the processed bar set just above. For "normal" and "express"
                // orders that are not shopping, the status text keeps its earlier value.
                switch (item.getDeliveryType()) {
                    case "none":
                        textViewOrderStatus.setText("Le traitement de votre commande est à présent terminé.");

                        if ("shopping".equalsIgnoreCase(item.getType()))
                            textViewOrderStatus.setText("Le traitement de votre commande est à présent terminé, vous pouvez maintenant vous présenter pour le retrait.");

                        progressBarOnDelivery.setVisibility(View.VISIBLE);
                        progressBarProcessed.setVisibility(View.GONE);
                        break;

                    case "normal":
                    case "express":
                        if ("shopping".equalsIgnoreCase(item.getType()))
                            textViewOrderStatus.setText("Le traitement de votre commande est terminé. Nous devons à présent la confiée au"
                                    + " service livraison en vu de son expédition au " + item.getDeliveryAddress() + ", " + item.getDeliveryCluster());

                        progressBarOnDelivery.setVisibility(View.GONE);
                        progressBarProcessed.setVisibility(View.VISIBLE);
                        break;
                }

                // An assigned delivery agent overrides the choice made by the delivery-type switch
                // above: the map button and the on-delivery bar are shown.
                if (item.getDeliveryAgentPhone() != null) {
                    linearLayoutAcceptDelivery.setVisibility(View.GONE);
                    linearLayoutMap.setVisibility(View.VISIBLE);
                    linearLayoutReceiptUtility.setVisibility(View.GONE);
                    linearLayoutReceipt.setVisibility(View.GONE);

                    progressBarOnDelivery.setVisibility(View.VISIBLE);
                    progressBarProcessed.setVisibility(View.GONE);

                    if ("shopping".equalsIgnoreCase(item.getType()))
                        textViewOrderStatus.setText("Votre commande est à présent en cours de livraison, vous pouvez suivre la position de l'agent livreur en cliquant le le boutton LOCALISER sur votre commande.");
                }
                else {
                    // Without an agent phone, the processed bar is forced back, even where the
                    // "none" case had switched to the on-delivery bar.
                    progressBarOnDelivery.setVisibility(View.GONE);
                    progressBarProcessed.setVisibility(View.VISIBLE);
                }
            }
            else if (item.isSeized()) {
                // Seized: only the seized bar and a fixed message are shown.
                textViewOrderStatus.setText("Votre commande a été prise en charge par le service approprié. Vous serez notifié à la fin du traitement");

                progressBarDelivered.setVisibility(View.GONE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.GONE);
                progressBarSeized.setVisibility(View.VISIBLE);
                progressBarAcknowledged.setVisibility(View.GONE);
                progressBarReceived.setVisibility(View.GONE);
            }
            else if (item.isAcknowledged()) {
                // Acknowledged changes only the progress bar. The status text is left as it was.
                progressBarDelivered.setVisibility(View.GONE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.GONE);
                progressBarSeized.setVisibility(View.GONE);
                progressBarAcknowledged.setVisibility(View.VISIBLE);
                progressBarReceived.setVisibility(View.GONE);
            }
            else {
                // When no status flag is set, the order counts as just received and only the
                // first-stage bar shows.
                linearLayoutMap.setVisibility(View.GONE);
                linearLayoutReceiptUtility.setVisibility(View.GONE);
                linearLayoutReceipt.setVisibility(View.GONE);

                progressBarDelivered.setVisibility(View.GONE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.GONE);
                progressBarSeized.setVisibility(View.GONE);
                progressBarAcknowledged.setVisibility(View.GONE);
                progressBarReceived.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Click handler for one order. It keeps the code it was built with, so a click always acts on
     * the order that was shown at the time of the last refresh.
     */
    private class ItemClickListener implements View.OnClickListener {

        private String itemCode;

        ItemClickListener(String itemCode) {
            this.itemCode = itemCode;
        }

        @Override
        public void onClick(View v) {
            // The cases are chosen by the id of the clicked panel.
            switch (v.getId()) {
                case R.id.linearLayoutMap:
                    // Opens delivery tracking for this order, passing the code under
                    // ARG_ORDER_CODE.
                    Intent intent = new Intent(ActivityNotificationOrderProcessing.this, ActivityMapsDeliveryTrack.class);
                    intent.putExtra(ARG_ORDER_CODE, itemCode);

                    startActivity(intent);
                    break;

                case R.id.linearLayoutReceiptUtility:
                    // The utility receipt URL is built by formatting the API pattern with the
                    // order code. It is opened with ACTION_VIEW, so another app such as a browser
                    // loads the PDF.
                    String receiptUtility = String.format(ApiConfig.GET_UTILITY_BILL_PDF_RECEIPT_URL, itemCode);

                    Uri uriUtility = Uri.parse(receiptUtility);
                    Intent intentUtility = new Intent(Intent.ACTION_VIEW, uriUtility);
                    startActivity(intentUtility);
                    break;

                case R.id.linearLayoutShopping:
                    // Opens the list of products in this shopping order, passing the same code
                    // extra.
                    Intent itemsIntent = new Intent(ActivityNotificationOrderProcessing.this, ActivityListViewProductOrderItems.class);
                    itemsIntent.putExtra(ARG_ORDER_CODE, itemCode);

                    startActivity(itemsIntent);
                    break;

                case R.id.linearLayoutAcceptDelivery:
                    // Starts the accept-delivery request and shows a processing toast at once. The
                    // redraw happens later, when the receiver gets a success result on the
                    // accept-delivery broadcast action.
                    ServiceCaller.callServiceAcceptOrderDelivery(ActivityNotificationOrderProcessing.this, itemCode);
                    ToastHelper.showToast(ActivityNotificationOrderProcessing.this, getString(R.string.toast_processing));
                    break;

                default:
                    // Only the receipt panel reaches this branch among the panels given the
                    // listener. It opens the order PDF receipt URL formatted with the order code.
                    String receipt = String.format(ApiConfig.GET_ORDER_PDF_RECEIPT_URL, itemCode);

                    Uri uri = Uri.parse(receipt);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myIntent);
                    break;
            }
        }
    }
}
