/*
 * Renders each supplier order as a card in a RecyclerView and turns taps on the card into
 * navigation or status actions. onCreateViewHolder inflates one layout per row, ViewHolderOrder
 * looks up its child views once, and bind fills them from an Order on every rebind. bind picks
 * which sections show from three inputs in turn: the order type, the delivery type, and then the
 * status flags. Taps go to a per-row ItemClickListener holding the order code. Depending on the
 * view, it starts an activity, shows a dialog fragment, or calls back into the adapter's context.
 * That context must be an AppCompatActivity that implements ActionListener, or those taps throw
 * ClassCastException.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewProductOrderItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsViewDeliveryAddress;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentAssignOrderToDelivery;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentCancelOrder;
import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;

/**
 * Has only one view type, so every row uses the same inflated layout and holder class.
 */
public class AdapterOrderSupplier extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String ARG_AGENT_PHONE   = "agent_phone";
    public static final String ARG_CANCEL_REASON = "cancel_reason";
    /**
     * Intent extra key under which the order code is passed to the map and product-items
     * activities.
     */
    public static final String ARG_ORDER_CODE    = "order_code";

    /**
     * The caller's list is stored by reference, not copied, and is read directly on each count and
     * bind.
     */
    private List<Order> itemList;
    /**
     * Handed to every bind for format strings and as the click target, so it must be the hosting
     * activity and not an application context.
     */
    private Context     mContext;

    /**
     * A null list is not checked here, so it fails later in getItemCount.
     */
    public AdapterOrderSupplier(Context context, List<Order> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // Row count equals list size; an empty list shows no rows.
        return itemList.size();
    }

    /**
     * viewType is ignored because only one row layout exists; attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_order_supplier, parent, false);

        // The holder keeps the child views found once, so later binds don't search the view tree
        // again.
        return new ViewHolderOrder(itemView);
    }

    /**
     * The cast to ViewHolderOrder holds because onCreateViewHolder never creates any other holder
     * type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // set the data in items
        Order item = itemList.get(position);
        ((ViewHolderOrder)holder).bind(mContext, item);
    }

// ==================================================================================================================
    //  SUPPLIER ITEM CLICK LISTENER
    // ==================================================================================================================
    public interface ActionListener {
        /**
         * Fired when the Accept view is tapped, with the order's code.
         */
        void onSeizeItem(String itemCode);
        /**
         * Fired when the ConfirmProcessing view is tapped, with the order's code.
         */
        void onProcessItem(String itemCode);
        /**
         * Fired when the ConfirmDelivery view is tapped, with the order's code.
         */
        void onDeliverItem(String itemCode);
    }

    /**
     * Holders are recycled across orders, so bind must set the visibility of every view it toggles
     * on each call, or a previous order's state would show through.
     */
    private class ViewHolderOrder extends RecyclerView.ViewHolder {

        // DECLARE COMPONENTS
        LinearLayout linearLayoutProcessing;
        LinearLayout linearLayoutConfirmProcessing;
        LinearLayout linearLayoutAssignToDelivery;
        LinearLayout linearLayoutConfirmDelivery;
        LinearLayout linearLayoutMap;
        LinearLayout linearLayoutAcknowledge;
        LinearLayout linearLayoutCancel;
        /**
         * bind sets click listeners on Cancel and Accept but never changes their visibility, so
         * the layout's own value applies in every status.
         */
        LinearLayout linearLayoutAccept;

        /**
         * Payment badges; bind shows at most one of them, chosen by payment method.
         */
        TextView textViewPaymentNokiNoki;
        TextView textViewPaymentCash;
        TextView textViewDate;
        TextView textViewRef;
        TextView textViewTitle;
        TextView textViewAmount;
        TextView textViewAmountOrder;
        TextView textViewAmountShipping;
        TextView textViewAmountService;
        TextView textViewAmountTax;
        TextView textViewDeliveryType;
        /**
         * Status indicators; each status branch in bind leaves exactly one of these six visible.
         */
        ProgressBar progressBarDelivered;
        ProgressBar progressBarProcessed;
        ProgressBar progressBarOnDelivery;
        ProgressBar progressBarSeized;
        ProgressBar progressBarAcknowledged;
        ProgressBar progressBarReceived;

        /**
         * Contact and address block, hidden only for a newly received order.
         */
        LinearLayout linearLayoutOrderDetails;
        TextView textViewContactName;
        TextView textViewContactAddress;
        TextView textViewContactPhone;

        /**
         * Type-specific sections; the type switch in bind leaves exactly one of the four visible.
         */
        LinearLayout linearLayoutTopUp;
        TextView textViewPaymentMethod;
        TextView textViewMoMoRef;
        LinearLayout linearLayoutCableBill;
        TextView textViewSubscriber;
        TextView textViewCardNumber;
        TextView textViewPlan;
        LinearLayout linearLayoutUtilityBill;
        TextView textViewSubscriberName;
        TextView textViewBillNumber;
        TextView textViewBillNumberClient;
        TextView textViewBillNumberMoMo;
        TextView textViewBillAmount;
        TextView textViewBillAgency;
        TextView textViewBillAddress;
        LinearLayout linearLayoutShopping;

// ==================================================================================================================
        ViewHolderOrder(View view) {
            // Each lookup is cast to the widget class that bind expects to call on it.
            super(view);
            // init the item view's
            linearLayoutProcessing           = (LinearLayout) view.findViewById(R.id.linearLayoutProcessing);
            linearLayoutConfirmProcessing    = (LinearLayout) view.findViewById(R.id.linearLayoutConfirmProcessing);
            linearLayoutAssignToDelivery     = (LinearLayout) view.findViewById(R.id.linearLayoutAssignToDelivery);
            linearLayoutConfirmDelivery      = (LinearLayout) view.findViewById(R.id.linearLayoutConfirmDelivery);
            linearLayoutMap                  = (LinearLayout) view.findViewById(R.id.linearLayoutMap);
            linearLayoutAcknowledge          = (LinearLayout) view.findViewById(R.id.linearLayoutAcknowledge);
            linearLayoutCancel               = (LinearLayout) view.findViewById(R.id.linearLayoutCancel);
            linearLayoutAccept               = (LinearLayout) view.findViewById(R.id.linearLayoutAccept);

            textViewPaymentNokiNoki          = (TextView) view.findViewById(R.id.textViewPaymentNokiNoki);
            textViewPaymentCash              = (TextView) view.findViewById(R.id.textViewPaymentCash);
            textViewDate                     = (TextView) view.findViewById(R.id.textViewDate);
            textViewRef                      = (TextView) view.findViewById(R.id.textViewRef);
            textViewTitle                    = (TextView) view.findViewById(R.id.textViewTitle);
            textViewAmount                   = (TextView) view.findViewById(R.id.textViewAmount);
            textViewAmountOrder              = (TextView) view.findViewById(R.id.textViewAmountOrder);
            textViewAmountShipping           = (TextView) view.findViewById(R.id.textViewAmountShipping);
            textViewAmountService            = (TextView) view.findViewById(R.id.textViewAmountService);
            textViewAmountTax                = (TextView) view.findViewById(R.id.textViewAmountTax);
            textViewDeliveryType             = (TextView) view.findViewById(R.id.textViewDeliveryType);
            progressBarDelivered             = (ProgressBar) view.findViewById(R.id.progressBarDelivered);
            progressBarProcessed             = (ProgressBar) view.findViewById(R.id.progressBarProcessed);
            progressBarOnDelivery            = (ProgressBar) view.findViewById(R.id.progressBarOnDelivery);
            progressBarSeized                = (ProgressBar) view.findViewById(R.id.progressBarSeized);
            progressBarAcknowledged          = (ProgressBar) view.findViewById(R.id.progressBarAcknowledged);
            progressBarReceived              = (ProgressBar) view.findViewById(R.id.progressBarReceived);

            linearLayoutOrderDetails         = (LinearLayout) view.findViewById(R.id.linearLayoutOrderDetails);
            textViewContactName              = (TextView) view.findViewById(R.id.textViewContactName);
            textViewContactAddress           = (TextView) view.findViewById(R.id.textViewContactAddress);
            textViewContactPhone             = (TextView) view.findViewById(R.id.textViewContactPhone);

            linearLayoutTopUp                = (LinearLayout) view.findViewById(R.id.linearLayoutTopUp);
            textViewPaymentMethod            = (TextView) view.findViewById(R.id.textViewPaymentMethod);
            textViewMoMoRef                  = (TextView) view.findViewById(R.id.textViewMoMoRef);

            linearLayoutCableBill            = (LinearLayout) view.findViewById(R.id.linearLayoutCableBill);
            textViewSubscriber               = (TextView) view.findViewById(R.id.textViewSubscriber);
            textViewCardNumber               = (TextView) view.findViewById(R.id.textViewCardNumber);
            textViewPlan                     = (TextView) view.findViewById(R.id.textViewPlan);

            linearLayoutUtilityBill          = (LinearLayout) view.findViewById(R.id.linearLayoutUtilityBill);
            textViewSubscriberName           = (TextView) view.findViewById(R.id.textViewSubscriberName);
            textViewBillNumber               = (TextView) view.findViewById(R.id.textViewBillNumber);
            textViewBillNumberClient         = (TextView) view.findViewById(R.id.textViewBillNumberClient);
            textViewBillNumberMoMo           = (TextView) view.findViewById(R.id.textViewBillNumberMoMo);
            textViewBillAmount               = (TextView) view.findViewById(R.id.textViewBillAmount);
            textViewBillAgency               = (TextView) view.findViewById(R.id.textViewBillAgency);
            textViewBillAddress              = (TextView) view.findViewById(R.id.textViewBillAddress);

            linearLayoutShopping             = (LinearLayout) view.findViewById(R.id.linearLayoutShopping);
        }

// ==================================================================================================================
        void bind(Context mContext, final Order item) {
            // display data in items
            textViewDate.setText(DateHelper.displayDateTime(item.getDate()));
            textViewRef.setText(item.getCode());
            textViewTitle.setText(item.getTitle());
            // The total uses the format_double pattern while the breakdown lines below use
            // format_amount, so the two can render differently.
            textViewAmount.setText(String.format(mContext.getString(R.string.format_double), item.getTotalAmount()));
            textViewAmountOrder.setText(String.format(mContext.getString(R.string.format_amount), item.getOrderAmount()));
            textViewAmountShipping.setText(String.format(mContext.getString(R.string.format_amount), item.getShippingFee()));
            textViewAmountService.setText(String.format(mContext.getString(R.string.format_amount), item.getProcessingFee()));
            textViewAmountTax.setText(String.format(mContext.getString(R.string.format_amount), item.getTaxAmount()));
            // The raw delivery type code is turned into a display name by Order before it is
            // formatted.
            textViewDeliveryType.setText(String.format(mContext.getString(R.string.format_delivery_type),
                    Order.getDeliveryTypeName(item.getDeliveryType())));

            // A new listener captures this order's code, and setting it replaces the listener left
            // from the holder's previous order, so taps on a recycled row act on the current
            // order.
            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());
            // toUpperCase is called directly on the contact name, so a null name throws here.
            textViewContactName.setText("CONTACT: " + item.getDeliveryContactName().toUpperCase());
            textViewContactPhone.setText("TEL: " + item.getDeliveryContactPhone());
            // The address line joins the street address, cluster and location name through one
            // format pattern.
            textViewContactAddress.setText(String.format(mContext.getString(R.string.format_address),
                    item.getDeliveryAddress(),
                    item.getDeliveryCluster(),
                    item.getDeliveryLocation().getName()));

            // The switch is case-sensitive: "cash" shows only the cash badge, "own" shows only the
            // NokiNoki badge, and "airtel" or "mtn" hide both.
            switch (item.getPaymentMethod()) {
                case "cash":
                    textViewPaymentNokiNoki.setVisibility(View.GONE);
                    textViewPaymentCash.setVisibility(View.VISIBLE);
                    break;
                case "own":
                    textViewPaymentNokiNoki.setVisibility(View.VISIBLE);
                    textViewPaymentCash.setVisibility(View.GONE);
                    break;
                case "airtel":
                    textViewPaymentNokiNoki.setVisibility(View.GONE);
                    textViewPaymentCash.setVisibility(View.GONE);
                    break;
                case "mtn":
                    textViewPaymentNokiNoki.setVisibility(View.GONE);
                    textViewPaymentCash.setVisibility(View.GONE);
                    break;
            }

            // The action views get the listener on every bind; the status block below decides
            // which of them are visible.
            linearLayoutMap.setOnClickListener(listener);
            linearLayoutAccept.setOnClickListener(listener);
            linearLayoutCancel.setOnClickListener(listener);
            linearLayoutConfirmProcessing.setOnClickListener(listener);
            linearLayoutAssignToDelivery.setOnClickListener(listener);
            linearLayoutConfirmDelivery.setOnClickListener(listener);

            // Delivery type is reset to visible before the type switch because the utility-bill
            // case hides it, and a recycled row must not keep that state.
            linearLayoutProcessing.setVisibility(View.VISIBLE);
            textViewDeliveryType.setVisibility(View.VISIBLE);

            // Type selects the detail section; for example "easy_tv" takes the shared cable case,
            // fills subscriber, card and plan, and shows only linearLayoutCableBill.
            switch (item.getType()) {
                case "top_up":
                    textViewPaymentMethod.setText("PAIEMENT: " + Order.getPaymentMethodName(item.getPaymentMethod()));
                    textViewMoMoRef.setText("REFERENCE: " + item.getMomoRef());

                    linearLayoutTopUp.setVisibility(View.VISIBLE);
                    linearLayoutCableBill.setVisibility(View.GONE);
                    linearLayoutUtilityBill.setVisibility(View.GONE);
                    linearLayoutShopping.setVisibility(View.GONE);
                    break;
                case "canal":
                case "easy_tv":
                    textViewSubscriber.setText("ABONNE: " + item.getSubscriberName().toUpperCase());
                    textViewCardNumber.setText("No. CARTE: " + item.getCardNumber());
                    // The item quantity is shown as a month count; a quantity of 3 ends the line
                    // with "(3 Mois)".
                    textViewPlan.setText("FORMULE: " + item.getCablePlan().getName() + " (" +item.getItemQuantity() + " Mois)");

                    linearLayoutTopUp.setVisibility(View.GONE);
                    linearLayoutCableBill.setVisibility(View.VISIBLE);
                    linearLayoutUtilityBill.setVisibility(View.GONE);
                    linearLayoutShopping.setVisibility(View.GONE);
                    break;
                // Both utility types share one section; only the agency line differs between them.
                case "sne":
                case "snde":
                    textViewSubscriberName.setText("ABONNE: " + item.getSubscriberName().toUpperCase());
                    textViewBillNumber.setText("No. BRANCHEMENT: " + item.getBillNumber());
                    textViewBillNumberClient.setText("No. CLIENT: " + item.getBillNumberClient());
                    textViewBillNumberMoMo.setText("REF. PAIEMENT MOBILE: " + item.getBillNumberMoMo());
                    textViewBillAmount.setText("MONTANT: " + String.format(mContext.getString(R.string.format_amount), item.getBillAmount()));
                    textViewBillAddress.setText("ADRESSE: " + item.getBillAddress());
                    // The switch has already matched the type exactly, so in practice only the
                    // lowercase "snde" reaches the agency line.
                    if ("snde".equalsIgnoreCase(item.getType())) {
                        textViewBillAgency.setText("AGENCE SNDE: " + item.getBillAgency());
                        textViewBillAgency.setVisibility(View.VISIBLE);
                    } else {
                        textViewBillAgency.setVisibility(View.GONE);
                    }

                    linearLayoutTopUp.setVisibility(View.GONE);
                    linearLayoutCableBill.setVisibility(View.GONE);
                    linearLayoutUtilityBill.setVisibility(View.VISIBLE);
                    linearLayoutShopping.setVisibility(View.GONE);
                    // Utility bills hide the delivery type label; every other type keeps the
                    // visible state set above the switch.
                    textViewDeliveryType.setVisibility(View.GONE);
                    break;
                // Shopping and any unrecognised type land here, and only here does the shopping
                // block get the listener that opens the product-items list.
                case "shopping":
                default:
                    linearLayoutTopUp.setVisibility(View.GONE);
                    linearLayoutCableBill.setVisibility(View.GONE);
                    linearLayoutUtilityBill.setVisibility(View.GONE);
                    linearLayoutShopping.setOnClickListener(listener);
                    linearLayoutShopping.setVisibility(View.VISIBLE);
                    break;
            }

            // Map button follows delivery type: "express" or "normal" shows it, and "none" or any
            // other value hides it. This runs before the status block so the delivered branch can
            // still hide it.
            switch (item.getDeliveryType()) {
                case "express":
                case "normal":
                    linearLayoutMap.setVisibility(View.VISIBLE);
                    break;
                case "none":
                default:
                    linearLayoutMap.setVisibility(View.GONE);
                    break;
            }

            // Status is tested in a fixed precedence, and the first true flag wins. For example,
            // an order that is both delivered and processed takes the delivered branch.
            if (item.isDelivered()) {
                linearLayoutOrderDetails.setVisibility(View.VISIBLE);
                linearLayoutAcknowledge.setVisibility(View.GONE);
                linearLayoutConfirmProcessing.setVisibility(View.GONE);
                linearLayoutAssignToDelivery.setVisibility(View.GONE);
                linearLayoutConfirmDelivery.setVisibility(View.GONE);
                // Delivered orders hide the map even when the delivery type would show it.
                linearLayoutMap.setVisibility(View.GONE);

                progressBarDelivered.setVisibility(View.VISIBLE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.GONE);
                progressBarSeized.setVisibility(View.GONE);
                progressBarAcknowledged.setVisibility(View.GONE);
                progressBarReceived.setVisibility(View.GONE);
            } else if (item.isProcessed()) {
                // This branch never sets the map's visibility, so the delivery-type switch above
                // decides it.
                linearLayoutOrderDetails.setVisibility(View.VISIBLE);
                linearLayoutAcknowledge.setVisibility(View.GONE);
                linearLayoutConfirmProcessing.setVisibility(View.GONE);

                progressBarDelivered.setVisibility(View.GONE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.VISIBLE);
                progressBarSeized.setVisibility(View.GONE);
                progressBarAcknowledged.setVisibility(View.GONE);
                progressBarReceived.setVisibility(View.GONE);

                // A non-null agent code means the order is already assigned. It then offers
                // ConfirmDelivery and shows the on-delivery bar in place of the processed bar.
                if (item.getDeliveryAgentCode() != null) {
                    linearLayoutAssignToDelivery.setVisibility(View.GONE);
                    linearLayoutConfirmDelivery.setVisibility(View.VISIBLE);
                    progressBarOnDelivery.setVisibility(View.VISIBLE);
                    progressBarProcessed.setVisibility(View.GONE);
                } else {
                    // Without an agent, assignment is offered only when the order has a delivery
                    // type other than "none", compared case-insensitively.
                    if ("none".equalsIgnoreCase(item.getDeliveryType())) {
                        linearLayoutAssignToDelivery.setVisibility(View.GONE);
                    } else {
                        linearLayoutAssignToDelivery.setVisibility(View.VISIBLE);
                    }
                    linearLayoutConfirmDelivery.setVisibility(View.GONE);
                    progressBarOnDelivery.setVisibility(View.GONE);
                    progressBarProcessed.setVisibility(View.VISIBLE);
                }
            } else if (item.isSeized()) {
                // Seized orders offer ConfirmProcessing as their next step and show the seized
                // bar.
                linearLayoutOrderDetails.setVisibility(View.VISIBLE);
                linearLayoutAcknowledge.setVisibility(View.GONE);
                linearLayoutConfirmProcessing.setVisibility(View.VISIBLE);
                linearLayoutAssignToDelivery.setVisibility(View.GONE);
                linearLayoutConfirmDelivery.setVisibility(View.GONE);

                progressBarDelivered.setVisibility(View.GONE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.GONE);
                progressBarSeized.setVisibility(View.VISIBLE);
                progressBarAcknowledged.setVisibility(View.GONE);
                progressBarReceived.setVisibility(View.GONE);
            } else if (item.isAcknowledged()) {
                // Acknowledged orders show the acknowledge section with no further action buttons.
                linearLayoutOrderDetails.setVisibility(View.VISIBLE);
                linearLayoutAcknowledge.setVisibility(View.VISIBLE);
                linearLayoutConfirmProcessing.setVisibility(View.GONE);
                linearLayoutAssignToDelivery.setVisibility(View.GONE);
                linearLayoutConfirmDelivery.setVisibility(View.GONE);

                progressBarDelivered.setVisibility(View.GONE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.GONE);
                progressBarSeized.setVisibility(View.GONE);
                progressBarAcknowledged.setVisibility(View.VISIBLE);
                progressBarReceived.setVisibility(View.GONE);
            } else {
                // Order order_received
                linearLayoutOrderDetails.setVisibility(View.GONE);
                linearLayoutAcknowledge.setVisibility(View.GONE);
                linearLayoutConfirmProcessing.setVisibility(View.GONE);
                linearLayoutAssignToDelivery.setVisibility(View.GONE);
                linearLayoutConfirmDelivery.setVisibility(View.GONE);

                progressBarDelivered.setVisibility(View.GONE);
                progressBarOnDelivery.setVisibility(View.GONE);
                progressBarProcessed.setVisibility(View.GONE);
                progressBarSeized.setVisibility(View.GONE);
                progressBarAcknowledged.setVisibility(View.GONE);
                progressBarReceived.setVisibility(View.VISIBLE);
            }
        }

        // ON ITEM CLICK: PROCESS CLICK EVENTS
        private class ItemClickListener implements View.OnClickListener {

            /**
             * Order code passed to every target: intents, dialogs and ActionListener callbacks.
             */
            private String itemCode;
            /**
             * Context used to start activities and cast to AppCompatActivity or ActionListener,
             * depending on which view was tapped.
             */
            private Context context;

            ItemClickListener(Context context, String itemCode) {
                this.context  = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // Dispatch is by the id of the tapped view, so one listener instance serves every
                // clickable view in the row.
                switch (v.getId()) {
                    case R.id.linearLayoutMap:
                        // Opens the delivery-address map screen for this order code.
                        Intent trackIntent = new Intent(context, ActivityMapsViewDeliveryAddress.class);
                        trackIntent.putExtra(ARG_ORDER_CODE, itemCode);
                        context.startActivity(trackIntent);
                        break;
                    case R.id.linearLayoutShopping:
                        // Opens the product-items list for this order code.
                        Intent itemsIntent = new Intent(context, ActivityListViewProductOrderItems.class);
                        itemsIntent.putExtra(ARG_ORDER_CODE, itemCode);
                        context.startActivity(itemsIntent);
                        break;
                    case R.id.linearLayoutReceiptUtility:
                        // The code is substituted into the configured URL pattern, and ACTION_VIEW
                        // lets the system pick a handler; with no handler installed, startActivity
                        // throws ActivityNotFoundException.
                        Uri uriUtility = Uri.parse(String.format(ApiConfig.GET_UTILITY_BILL_PDF_RECEIPT_URL, itemCode));
                        Intent intentUtility = new Intent(Intent.ACTION_VIEW, uriUtility);
                        context.startActivity(intentUtility);
                        break;
                    case R.id.linearLayoutCancel:
                        // The dialog is shown through the support fragment manager, which needs
                        // the context to be an AppCompatActivity.
                        DialogFragmentCancelOrder fragmentCancelOrder = DialogFragmentCancelOrder.newInstance(itemCode);
                        fragmentCancelOrder.show(((AppCompatActivity)context).getSupportFragmentManager(), DialogFragmentCancelOrder.TAG_NAME);
                        break;
                    // Accepting an order is handed to the host through onSeizeItem; a host that
                    // does not implement ActionListener throws ClassCastException here.
                    case R.id.linearLayoutAccept:
                        ((ActionListener) context).onSeizeItem(itemCode);
                        break;
                    // Confirming processing is handed to the host through onProcessItem.
                    case R.id.linearLayoutConfirmProcessing:
                        ((ActionListener) context).onProcessItem(itemCode);
                        break;
                    case R.id.linearLayoutAssignToDelivery:
                        // Assigning to a delivery agent happens in a dialog created for this order
                        // code.
                        DialogFragmentAssignOrderToDelivery fragmentAssignOrderToDelivery =
                                DialogFragmentAssignOrderToDelivery.newInstance(itemCode);
                        fragmentAssignOrderToDelivery.show(((AppCompatActivity)context).getSupportFragmentManager(), DialogFragmentAssignOrderToDelivery.TAG_NAME);
                        break;
                    // Confirming delivery is handed to the host through onDeliverItem.
                    case R.id.linearLayoutConfirmDelivery:
                        ((ActionListener) context).onDeliverItem(itemCode);
                        break;
                    default:
                        // Any other id opens the order receipt URL, built from the order code, in
                        // an external viewer.
                        Uri uri = Uri.parse(String.format(ApiConfig.GET_ORDER_PDF_RECEIPT_URL, itemCode));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                        break;
                }
            }
        }
    }
}
