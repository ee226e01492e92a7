/*
 * Shows a list of orders in a RecyclerView. Each row is inflated from one layout, and a
 * ViewHolderOrder keeps references to its child views. bind fills in the row's text and sets which
 * blocks are visible, based on the order's type, payment method and status flags. A fresh
 * ItemClickListener made during each bind sends taps to a tracking screen, an items screen, a PDF
 * receipt in a viewer, or the host context's ActionListener. The adapter's Context and list are
 * shared by every holder. The Context must implement ActionListener for the accept-delivery tap to
 * work.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewProductOrderItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsDeliveryTrack;
import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

public class AdapterOrder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Key under which onClick puts the order code on both the tracking intent and the items
     * intent.
     */
    public static final String ARG_ORDER_CODE = "order_code";
    public static final String ARG_CANCEL_REASON = "cancel_reason";
    /**
     * Used by bind to read format strings, and passed to each ItemClickListener to start
     * activities. It is also cast to ActionListener when accept-delivery is tapped, so the host
     * context must implement that interface.
     */
    private Context mContext;
    /**
     * The list is held by reference, not copied. getItemCount and onBindViewHolder read it live,
     * so changes to it need the matching RecyclerView notify calls. It must be non-null, because
     * getItemCount calls size() on it.
     */
    private List<Order> itemList;

    public AdapterOrder(Context context, List<Order> itemList) {
        mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // the parent still lets the layout's root params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order, parent, false);
        // Only one row type exists, so viewType is ignored and every holder is a ViewHolderOrder.
        return new ViewHolderOrder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The position indexes the list directly. The cast on the next line holds because
        // onCreateViewHolder only ever creates ViewHolderOrder.
        final Order item = itemList.get(position);
        ((ViewHolderOrder) viewHolder).bind(mContext, item);
    }

    /**
     * Caches every child view once per inflated row so bind can run on recycled rows without
     * repeated lookups. Because rows are reused, bind must set the visibility of each block it may
     * have changed for an earlier order.
     */
    private class ViewHolderOrder extends RecyclerView.ViewHolder {
        LinearLayout linearLayoutActions;
        LinearLayout linearLayoutProcessing;
        LinearLayout linearLayoutCancelled;
        LinearLayout linearLayoutEnquiry;
        LinearLayout linearLayoutAcceptDelivery;
        LinearLayout linearLayoutMap;
        LinearLayout linearLayoutReceiptUtility;
        LinearLayout linearLayoutReceipt;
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
        TextView textViewUtility;
        /**
         * The utility text as the layout first defines it, captured before any bind. The "sne"
         * receipt branch uses it to restore the text after the row showed the "snde" message for
         * another order.
         */
        CharSequence textUtilityDefault;
        TextView textViewCancelReason;
        TextView textViewVendorName;
        TextView textViewVendorAddress;
        TextView textViewVendorPhone;
        ProgressBar progressBarDelivered;
        ProgressBar progressBarProcessed;
        ProgressBar progressBarOnDelivery;
        ProgressBar progressBarSeized;
        ProgressBar progressBarAcknowledged;
        ProgressBar progressBarReceived;
        LinearLayout linearLayoutOrderDetails;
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

        ViewHolderOrder(View view) {
            super(view);
            linearLayoutActions = view.findViewById(R.id.linearLayoutActions);
            linearLayoutProcessing = view.findViewById(R.id.linearLayoutProcessing);
            linearLayoutCancelled = view.findViewById(R.id.linearLayoutCancelled);
            linearLayoutEnquiry = view.findViewById(R.id.linearLayoutEnquiry);
            linearLayoutAcceptDelivery = view.findViewById(R.id.linearLayoutAcceptDelivery);
            linearLayoutMap = view.findViewById(R.id.linearLayoutMap);
            linearLayoutReceiptUtility = view.findViewById(R.id.linearLayoutReceiptUtility);
            linearLayoutReceipt = view.findViewById(R.id.linearLayoutReceipt);
            textViewPaymentNokiNoki = view.findViewById(R.id.textViewPaymentNokiNoki);
            textViewPaymentCash = view.findViewById(R.id.textViewPaymentCash);
            textViewDate = view.findViewById(R.id.textViewDate);
            textViewRef = view.findViewById(R.id.textViewRef);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewAmount = view.findViewById(R.id.textViewAmount);
            textViewAmountOrder = view.findViewById(R.id.textViewAmountOrder);
            textViewAmountShipping = view.findViewById(R.id.textViewAmountShipping);
            textViewAmountService = view.findViewById(R.id.textViewAmountService);
            textViewAmountTax = view.findViewById(R.id.textViewAmountTax);
            textViewDeliveryType = view.findViewById(R.id.textViewDeliveryType);
            textViewUtility = view.findViewById(R.id.textViewUtility);
            // Must run after textViewUtility is looked up and before any bind overwrites the text.
            // Otherwise the saved default would be wrong or null.
            textUtilityDefault = textViewUtility.getText();
            textViewCancelReason = view.findViewById(R.id.textViewCancelReason);
            textViewVendorName = view.findViewById(R.id.textViewVendorName);
            textViewVendorAddress = view.findViewById(R.id.textViewVendorAddress);
            textViewVendorPhone = view.findViewById(R.id.textViewVendorPhone);
            progressBarDelivered = view.findViewById(R.id.progressBarDelivered);
            progressBarProcessed = view.findViewById(R.id.progressBarProcessed);
            progressBarOnDelivery = view.findViewById(R.id.progressBarOnDelivery);
            progressBarSeized = view.findViewById(R.id.progressBarSeized);
            progressBarAcknowledged = view.findViewById(R.id.progressBarAcknowledged);
            progressBarReceived = view.findViewById(R.id.progressBarReceived);
            linearLayoutOrderDetails = view.findViewById(R.id.linearLayoutOrderDetails);
            linearLayoutTopUp = view.findViewById(R.id.linearLayoutTopUp);
            textViewPaymentMethod = view.findViewById(R.id.textViewPaymentMethod);
            textViewMoMoRef = view.findViewById(R.id.textViewMoMoRef);
            linearLayoutCableBill = view.findViewById(R.id.linearLayoutCableBill);
            textViewSubscriber = view.findViewById(R.id.textViewSubscriber);
            textViewCardNumber = view.findViewById(R.id.textViewCardNumber);
            textViewPlan = view.findViewById(R.id.textViewPlan);
            linearLayoutUtilityBill = view.findViewById(R.id.linearLayoutUtilityBill);
            textViewSubscriberName = view.findViewById(R.id.textViewSubscriberName);
            textViewBillNumber = view.findViewById(R.id.textViewBillNumber);
            textViewBillNumberClient = view.findViewById(R.id.textViewBillNumberClient);
            textViewBillNumberMoMo = view.findViewById(R.id.textViewBillNumberMoMo);
            textViewBillAmount = view.findViewById(R.id.textViewBillAmount);
            textViewBillAgency = view.findViewById(R.id.textViewBillAgency);
            textViewBillAddress = view.findViewById(R.id.textViewBillAddress);
            linearLayoutShopping = view.findViewById(R.id.linearLayoutShopping);
        }

        /**
         * Fills the row in three passes: common fields and payment labels, then type-specific
         * blocks, then status-driven action blocks and progress bars. Status is checked in this
         * order: cancelled, delivered, processed, seized, acknowledged. The first true flag
         * decides the row, and an order with none of them shows the Received bar.
         */
        void bind(Context mContext, Order item) {
            Supplier supplier = item.getSupplier();
            textViewDate.setText(DateHelper.displayDateTime(item.getDate()));
            textViewRef.setText(item.getCode());
            textViewTitle.setText(item.getTitle());
            // The total uses format_double, while the breakdown amounts below use format_amount.
            // They are different resource formats.
            textViewAmount.setText(String.format(mContext.getString(R.string.format_double), item.getTotalAmount()));
            textViewAmountOrder.setText(String.format(mContext.getString(R.string.format_amount), item.getOrderAmount()));
            textViewAmountShipping.setText(String.format(mContext.getString(R.string.format_amount), item.getShippingFee()));
            textViewAmountService.setText(String.format(mContext.getString(R.string.format_amount), item.getProcessingFee()));
            textViewAmountTax.setText(String.format(mContext.getString(R.string.format_amount), item.getTaxAmount()));
            textViewDeliveryType.setText(String.format(mContext.getString(R.string.format_delivery_type), Order.getDeliveryTypeName(item.getDeliveryType())));
            // Switching on a String throws on null, so the payment method must be non-null. "own"
            // shows the NokiNoki label, "cash" shows the cash label, and "airtel" and "mtn" hide
            // both. Any other value leaves both labels as the previous bind set them.
            switch (item.getPaymentMethod()) {
                case "own":
                    textViewPaymentNokiNoki.setVisibility(View.VISIBLE);
                    textViewPaymentCash.setVisibility(View.GONE);
                    break;
                case "cash":
                    textViewPaymentNokiNoki.setVisibility(View.GONE);
                    textViewPaymentCash.setVisibility(View.VISIBLE);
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
            // With a supplier, the enquiry block is shown and filled. For example, address line
            // "12 Rue A", cluster "Nord" and location "Centre" give "12 Rue A, Nord, Centre". The
            // supplier's location must be non-null. Without a supplier, only the enquiry block is
            // hidden.
            if (supplier != null) {
                textViewVendorName.setText(supplier.getBusinessName());
                textViewVendorAddress.setText(supplier.getAddressLine() + ", " + supplier.getCluster() + ", " + supplier.getLocation().getName());
                textViewVendorPhone.setText(String.format(mContext.getString(R.string.format_phone), supplier.getPhone()));
                linearLayoutEnquiry.setVisibility(View.VISIBLE);
            } else {
                linearLayoutEnquiry.setVisibility(View.GONE);
            }
            // One listener per bind, shared by the five tappable blocks; onClick tells them apart
            // by view id. Setting it again on each bind replaces the listener from the order this
            // recycled row showed before, so taps carry the current order code.
            ItemClickListener listener = new ItemClickListener(mContext, item.getCode());
            linearLayoutReceipt.setOnClickListener(listener);
            linearLayoutReceiptUtility.setOnClickListener(listener);
            linearLayoutMap.setOnClickListener(listener);
            linearLayoutAcceptDelivery.setOnClickListener(listener);
            linearLayoutShopping.setOnClickListener(listener);
            // Each case shows exactly one of the four detail blocks and sets the delivery-type
            // line. The type must be non-null, or the switch throws. For "top_up", the payment
            // method name comes from Order, and the mobile-money reference is shown as given.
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
                // Both cable types share one block. The subscriber name is upper-cased, so it must
                // be non-null. The plan line joins the plan name with the item quantity, so a
                // quantity of 3 reads "(3 Mois)".
                case "canal":
                case "easy_tv":
                    textViewSubscriber.setText("ABONNE: " + item.getSubscriberName().toUpperCase());
                    textViewCardNumber.setText("No. CARTE: " + item.getCardNumber());
                    textViewPlan.setText("FORMULE: " + item.getCablePlan().getName() + " (" + item.getItemQuantity() + " Mois)");
                    linearLayoutTopUp.setVisibility(View.GONE);
                    linearLayoutCableBill.setVisibility(View.VISIBLE);
                    linearLayoutUtilityBill.setVisibility(View.GONE);
                    linearLayoutShopping.setVisibility(View.GONE);
                    textViewDeliveryType.setVisibility(View.GONE);
                    break;
                // Both utility types share one block. The agency line appears only for "snde" and
                // is hidden for "sne", so a recycled row never shows an agency for "sne". Case
                // labels match exactly, so inside this branch the type is exactly one of the two.
                case "snde":
                case "sne":
                    textViewSubscriberName.setText("ABONNE: " + item.getSubscriberName().toUpperCase());
                    textViewBillNumber.setText("No. BRANCHEMENT: " + item.getBillNumber());
                    textViewBillNumberClient.setText("No. CLIENT: " + item.getBillNumberClient());
                    textViewBillNumberMoMo.setText("REF. PAIEMENT MOBILE: " + item.getBillNumberMoMo());
                    textViewBillAmount.setText("MONTANT: " + String.format(mContext.getString(R.string.format_amount), item.getBillAmount()));
                    textViewBillAddress.setText("ADRESSE: " + item.getBillAddress());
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
                    textViewDeliveryType.setVisibility(View.GONE);
                    break;
                // Shopping and every unlisted type land here. This is the only branch that shows
                // the delivery-type line and the shopping block, which opens the order's items.
                case "shopping": // default
                default:
                    linearLayoutTopUp.setVisibility(View.GONE);
                    linearLayoutCableBill.setVisibility(View.GONE);
                    linearLayoutUtilityBill.setVisibility(View.GONE);
                    linearLayoutShopping.setVisibility(View.VISIBLE);
                    textViewDeliveryType.setVisibility(View.VISIBLE);
                    break;
            }
            // A cancelled order hides all action rows and shows the cancel block. The progress
            // bars are not touched in this branch.
            if (item.isCancelled()) {
                /*
                 * cancelled order
                 * */
                linearLayoutCancelled.setVisibility(View.VISIBLE);
                linearLayoutActions.setVisibility(View.GONE);
                linearLayoutProcessing.setVisibility(View.GONE);
                linearLayoutAcceptDelivery.setVisibility(View.GONE);
                linearLayoutMap.setVisibility(View.GONE);
                linearLayoutReceiptUtility.setVisibility(View.GONE);
                linearLayoutReceipt.setVisibility(View.GONE);
                // An empty cancel reason clears the reason text.
                if (!TextUtils.isEmpty(item.getCancelReason())) {
                    textViewCancelReason.setText(item.getCancelReason());
                } else {
                    // Clearing the text stops a recycled row from showing an earlier order's
                    // cancel reason.
                    textViewCancelReason.setText("");
                }
            } else {
                /*
                 * uncancelled order
                 * */
                linearLayoutCancelled.setVisibility(View.GONE);
                // All four action rows are first hidden, and the nested branches then reveal only
                // the ones that apply.
                linearLayoutActions.setVisibility(View.VISIBLE);
                linearLayoutProcessing.setVisibility(View.VISIBLE);
                linearLayoutAcceptDelivery.setVisibility(View.GONE);
                linearLayoutMap.setVisibility(View.GONE);
                linearLayoutReceiptUtility.setVisibility(View.GONE);
                linearLayoutReceipt.setVisibility(View.GONE);
                // Delivered orders show the Delivered bar. If the customer has received it, the
                // receipt row appears. Otherwise the accept-delivery row and the OnDelivery bar
                // appear instead.
                if (item.isDelivered()) {
                    /*
                     * order delivered
                     * */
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
                    if (item.isReceived()) {
                        linearLayoutAcceptDelivery.setVisibility(View.GONE);
                        linearLayoutReceipt.setVisibility(View.VISIBLE);
                        // For utility bills, the receipt flag decides the final bar. For example,
                        // "sne" received with isReceipt false shows the receipt row and the
                        // OnDelivery bar, and hides the utility receipt link. With isReceipt true,
                        // the link and the Delivered bar show.
                        if ("sne".equals(item.getType()) || "snde".equals(item.getType())) {
                            linearLayoutReceipt.setVisibility(View.VISIBLE);
                            if (item.isReceipt()) {
                                linearLayoutReceiptUtility.setVisibility(View.VISIBLE);
                                progressBarDelivered.setVisibility(View.VISIBLE);
                                progressBarOnDelivery.setVisibility(View.GONE);
                                if ("snde".equals(item.getType())) {
                                    // "snde" shows its own message. "sne" restores the default
                                    // saved in the constructor, because this row may have shown
                                    // the "snde" text earlier.
                                    textViewUtility.setText(mContext.getString(R.string.message_view_item_receipt_utility_snde));
                                } else {
                                    textViewUtility.setText(textUtilityDefault);
                                }
                            } else {
                                linearLayoutReceiptUtility.setVisibility(View.GONE);
                                progressBarDelivered.setVisibility(View.GONE);
                                progressBarOnDelivery.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Delivered but not yet received: tapping this row calls the host's
                        // onAcceptOderDelivery with the order code.
                        linearLayoutAcceptDelivery.setVisibility(View.VISIBLE);
                        linearLayoutReceipt.setVisibility(View.GONE);
                        linearLayoutReceiptUtility.setVisibility(View.GONE);
                        progressBarDelivered.setVisibility(View.GONE);
                        progressBarOnDelivery.setVisibility(View.VISIBLE);
                    }
                } else {
                    /*
                     * order not delivered
                     * */
                    if (item.isProcessed()) {
                        /*
                         * order processed
                         * */
                        progressBarDelivered.setVisibility(View.GONE);
                        progressBarOnDelivery.setVisibility(View.GONE);
                        progressBarProcessed.setVisibility(View.VISIBLE);
                        progressBarSeized.setVisibility(View.GONE);
                        progressBarAcknowledged.setVisibility(View.GONE);
                        progressBarReceived.setVisibility(View.GONE);
                        // "none" swaps Processed for OnDelivery, and "express" and "normal" keep
                        // Processed. Other values keep the bars set just above. A null delivery
                        // type makes the switch throw.
                        switch (item.getDeliveryType()) {
                            case "none":
                                progressBarOnDelivery.setVisibility(View.VISIBLE);
                                progressBarProcessed.setVisibility(View.GONE);
                                break;
                            case "express":
                            case "normal":
                                progressBarOnDelivery.setVisibility(View.GONE);
                                progressBarProcessed.setVisibility(View.VISIBLE);
                                break;
                        }
                        // A non-null delivery agent code shows the map row, which opens tracking,
                        // along with the OnDelivery bar. With no agent, the Processed bar is shown
                        // and OnDelivery is hidden.
                        if (item.getDeliveryAgentCode() != null) {
                            linearLayoutAcceptDelivery.setVisibility(View.GONE);
                            linearLayoutMap.setVisibility(View.VISIBLE);
                            linearLayoutReceiptUtility.setVisibility(View.GONE);
                            linearLayoutReceipt.setVisibility(View.GONE);
                            progressBarOnDelivery.setVisibility(View.VISIBLE);
                            progressBarProcessed.setVisibility(View.GONE);
                        } else {
                            progressBarOnDelivery.setVisibility(View.GONE);
                            progressBarProcessed.setVisibility(View.VISIBLE);
                        }
                    } else {
                        /*
                         * order not processed
                         * */
                        if (item.isSeized()) {
                            progressBarDelivered.setVisibility(View.GONE);
                            progressBarOnDelivery.setVisibility(View.GONE);
                            progressBarProcessed.setVisibility(View.GONE);
                            progressBarSeized.setVisibility(View.VISIBLE);
                            progressBarAcknowledged.setVisibility(View.GONE);
                            progressBarReceived.setVisibility(View.GONE);
                        } else {
                            if (item.isAcknowledged()) {
                                progressBarDelivered.setVisibility(View.GONE);
                                progressBarOnDelivery.setVisibility(View.GONE);
                                progressBarProcessed.setVisibility(View.GONE);
                                progressBarSeized.setVisibility(View.GONE);
                                progressBarAcknowledged.setVisibility(View.VISIBLE);
                                progressBarReceived.setVisibility(View.GONE);
                            } else {
                                // No status flag is set, so the row shows only the Received bar,
                                // the first stage.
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
                }
            }
        }

        /**
         * Holds the context and order code captured when the row was bound, so a tap acts on the
         * order shown at that time.
         */
        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private String itemCode;

            ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // Switches on the tapped view's id. Only the five blocks given this listener in
                // bind can reach here.
                switch (v.getId()) {
                    case R.id.linearLayoutMap:
                        Intent trackIntent = new Intent(context, ActivityMapsDeliveryTrack.class);
                        trackIntent.putExtra(ARG_ORDER_CODE, itemCode);
                        context.startActivity(trackIntent);
                        break;
                    case R.id.linearLayoutShopping:
                        Intent itemsIntent = new Intent(context, ActivityListViewProductOrderItems.class);
                        itemsIntent.putExtra(ARG_ORDER_CODE, itemCode);
                        context.startActivity(itemsIntent);
                        break;
                    case R.id.linearLayoutReceiptUtility:
                        // The order code is inserted into the utility-receipt URL template.
                        // ACTION_VIEW hands the URI to whatever app on the device handles it,
                        // typically a browser or PDF viewer.
                        Uri uriUtility = Uri.parse(String.format(ApiConfig.GET_UTILITY_BILL_PDF_RECEIPT_URL, itemCode));
                        Intent intentUtility = new Intent(Intent.ACTION_VIEW, uriUtility);
                        context.startActivity(intentUtility);
                        break;
                    case R.id.linearLayoutAcceptDelivery:
                        ((ActionListener) context).onAcceptOderDelivery(itemCode);
                        break;
                    // Only linearLayoutReceipt reaches this branch. It opens the order's general
                    // PDF receipt, built the same way as the utility one.
                    default:
                        Uri uri = Uri.parse(String.format(ApiConfig.GET_ORDER_PDF_RECEIPT_URL, itemCode));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the context given to the adapter. It receives the code of the order whose
     * accept-delivery row was tapped.
     */
    public interface ActionListener {
        void onAcceptOderDelivery(String orderCode);
    }
}
