/*
 * Lists paid utility bills in a RecyclerView and passes delete and repay taps back to the hosting
 * context. The adapter inflates a row, the view holder finds its widgets once, and bind refills
 * them from a PaidUtilityBill each time the row is reused. The bill shows three references: the
 * connection number, the client number and the mobile payment reference. Only the connection
 * number (getBillNumber) is passed to the callbacks. The listener chooses delete or pay by the
 * tapped view's id and casts the adapter's context to DeleteListener, so that context must
 * implement it.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidUtilityBill;

public class AdapterPaidUtilityBill extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks the hosting context must implement; itemCode is the bill's connection number, not
     * its list position or client number.
     */
    public interface DeleteListener{
        public void onBillItemDelete(String itemCode);
        public void onBillItemPay(String itemCode);
    }

    /**
     * Kept by reference and not copied, so changes to this list must be followed by a notify call
     * on the adapter.
     */
    private List<PaidUtilityBill> itemList;
    /**
     * Forwarded through bind into each click listener, where it is cast to DeleteListener.
     */
    private Context mContext;

    public AdapterPaidUtilityBill(Context context, List<PaidUtilityBill> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so that the XML layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_paid_utility_bill, parent, false);
        return new ViewHolderPaidUtilityBill(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PaidUtilityBill item = this.itemList.get(position);
        // The cast holds because onCreateViewHolder creates this holder type for every view type.
        ViewHolderPaidUtilityBill viewHolderPaidUtilityBill = (ViewHolderPaidUtilityBill) holder;
        viewHolderPaidUtilityBill.bind(this.mContext,item);

    }

    private class ViewHolderPaidUtilityBill extends RecyclerView.ViewHolder {

        TextView textViewTitle;
        TextView textViewSubscriber;
        TextView textViewBillAddress;
        TextView textViewBillNumber;
        TextView textViewBillNumberClient;
        TextView textViewBillNumberMoMo;
        TextView textViewAmount;
        TextView textViewDate;
        TextView iconTexViewDelete;

        LinearLayout linearLayoutRepay;

        ViewHolderPaidUtilityBill(View view) {
            super(view);

            this.textViewTitle  = (TextView) view.findViewById(R.id.textViewTitle);
            this.textViewSubscriber  = (TextView) view.findViewById(R.id.textViewSubscriber);
            this.textViewBillAddress  = (TextView) view.findViewById(R.id.textViewBillAddress);
            this.textViewBillNumber  = (TextView) view.findViewById(R.id.textViewBillNumber);
            this.textViewBillNumberClient = (TextView) view.findViewById(R.id.textViewBillNumberClient);
            this.textViewBillNumberMoMo = (TextView) view.findViewById(R.id.textViewBillNumberMoMo);
            this.textViewAmount = (TextView) view.findViewById(R.id.textViewAmount);
            this.textViewDate = (TextView) view.findViewById(R.id.textViewDate);

            this.iconTexViewDelete  = (TextView) view.findViewById(R.id.iconTexViewDelete);
            this.linearLayoutRepay = (LinearLayout) view.findViewById(R.id.linearLayoutRepay);

        }

        void bind(Context mContext, PaidUtilityBill item) {

            // The title is looked up statically from the company value rather than read as a
            // stored name.
            this.textViewTitle.setText(PaidUtilityBill.getBillCompanyName(item.getBillCompany()));
            this.textViewSubscriber.setText("ABONNE: " + item.getSubscriberName());
            this.textViewBillAddress.setText("ADRESSE: " + item.getBillAddress());
            this.textViewBillNumber.setText("No. BRANCHEMENT: " + item.getBillNumber());
            this.textViewBillNumberClient.setText("No. CLIENT: " + item.getBillNumberClient());
            this.textViewBillNumberMoMo.setText("REF. PAIEMENT MOBILE: " + item.getBillNumberMoMo());
            // The amount is formatted with the format_amount resource pattern, which must accept
            // the type getLastAmount returns.
            this.textViewAmount.setText(String.format(mContext.getString(R.string.format_amount), item.getLastAmount()));
            this.textViewDate.setText(DateHelper.displayDate(item.getLastDate()));

            // A new listener per bind keeps a recycled row from reporting the previous bill's
            // number; both views get equal listeners, and the view id tells them apart.
            this.iconTexViewDelete.setOnClickListener(new ItemClickListener(mContext, item.getBillNumber()));
            this.linearLayoutRepay.setOnClickListener(new ItemClickListener(mContext, item.getBillNumber()));

        }


        private class ItemClickListener implements View.OnClickListener {

            private String itemCode;
            private Context context;

            ItemClickListener(Context context, String itemCode) {
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                // The action is chosen by the id of the clicked view; for example, a tap on
                // iconTexViewDelete for bill B calls onBillItemDelete(B), and other ids are
                // ignored.
                switch (v.getId()) {

                    case R.id.iconTexViewDelete:
                        // This throws ClassCastException if the context passed to the adapter does
                        // not implement DeleteListener.
                        DeleteListener deleteListener = (DeleteListener)this.context;
                        deleteListener.onBillItemDelete(this.itemCode);
                        break;

                    case R.id.linearLayoutRepay:
                        deleteListener = (DeleteListener)this.context;
                        deleteListener.onBillItemPay(this.itemCode);
                        break;

                    default:
                        break;
                }
            }

        }

    }

}
