/*
 * Lists paid cable bills in a RecyclerView and passes delete and repay taps to the hosting
 * context. onCreateViewHolder inflates a row and the view holder looks up its widgets once. bind
 * then refills those widgets from a PaidCableBill each time the row is reused. Each tap target
 * gets its own ItemClickListener that carries the bill's card number. The listener picks the
 * action from the tapped view's id and casts the adapter's context to DeleteListener, so that
 * context must implement the interface before the first tap.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidCableBill;

public class AdapterPaidCableBill extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks the hosting context must implement; both receive the tapped bill's card number as
     * itemCode, not its list position.
     */
    public interface DeleteListener{
        public void onCableItemDelete(String itemCode);
        public void onCableItemPay(String itemCode);
    }

    /**
     * Kept by reference and never copied here, so a caller that edits this list must notify the
     * adapter itself.
     */
    private List<PaidCableBill> itemList;
    /**
     * Passed into every bind call and from there into each click listener, which casts it to
     * DeleteListener.
     */
    private Context mContext;

    public AdapterPaidCableBill(Context context, List<PaidCableBill> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's XML params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_paid_cable_bill, parent, false);
        return new ViewHolderPaidCableBill(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PaidCableBill item = this.itemList.get(position);
        // The cast holds because onCreateViewHolder builds this holder type for every view type.
        ViewHolderPaidCableBill viewHolderPaidCableBill = (ViewHolderPaidCableBill) holder;
        viewHolderPaidCableBill.bind(this.mContext,item);

    }

    private class ViewHolderPaidCableBill extends RecyclerView.ViewHolder {

        TextView textViewTitle;
        TextView iconTexViewDelete;
        TextView textViewBillNumber;
        TextView textViewSubscriber;
        TextView textViewBillAddress;
        TextView textViewPlan;
        TextView textViewQty;
        TextView textViewDate;

        LinearLayout linearLayoutRepay;

        ViewHolderPaidCableBill(View view) {
            super(view);

            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            iconTexViewDelete = (TextView) view.findViewById(R.id.iconTexViewDelete);
            textViewBillNumber = (TextView) view.findViewById(R.id.textViewBillNumber);
            textViewSubscriber = (TextView) view.findViewById(R.id.textViewSubscriber);
            textViewBillAddress = (TextView) view.findViewById(R.id.textViewBillAddress);
            textViewPlan = (TextView) view.findViewById(R.id.textViewPlan);
            textViewQty = (TextView) view.findViewById(R.id.textViewQty);
            textViewDate = (TextView) view.findViewById(R.id.textViewDate);

            linearLayoutRepay = (LinearLayout) view.findViewById(R.id.linearLayoutRepay);

        }

        void bind(Context mContext, PaidCableBill item) {

            // The title comes from a static lookup on the bill's company value rather than from a
            // stored name.
            this.textViewTitle.setText(PaidCableBill.getCableCompanyName(item.getCableCompany()));
            this.textViewBillNumber.setText("Carte: " + item.getCardNumber());
            this.textViewSubscriber.setText("ABONNE: " + item.getSubscriberName());
            this.textViewBillAddress.setText("ADRESSE: " + item.getBillAddress());
            this.textViewPlan.setText(item.getCablePlan().getName());
            // The quantity goes through the format_number resource pattern, so that pattern must
            // accept the value getLastQty returns.
            this.textViewQty.setText(String.format(mContext.getString(R.string.format_number), item.getLastQty()));
            this.textViewDate.setText(DateHelper.displayDate(item.getLastDate()));

            // A new listener is built on each bind so that a recycled row never keeps the previous
            // bill's card number.
            this.iconTexViewDelete.setOnClickListener(new ItemClickListener(mContext, item.getCardNumber()));

            this.linearLayoutRepay.setOnClickListener(new ItemClickListener(mContext, item.getCardNumber()));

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
                // One listener class serves both views, and the view id chooses the call; for
                // example, a tap on linearLayoutRepay for card C calls onCableItemPay(C), while
                // any other id does nothing.
                switch (v.getId()) {

                    case R.id.iconTexViewDelete:
                        // If the context does not implement DeleteListener, this cast throws
                        // ClassCastException at tap time.
                        DeleteListener deleteListener = (DeleteListener)this.context;
                        deleteListener.onCableItemDelete(this.itemCode);
                        break;

                    case R.id.linearLayoutRepay:
                        deleteListener = (DeleteListener)this.context;
                        deleteListener.onCableItemPay(this.itemCode);
                        break;

                    default:
                        break;
                }
            }

        }

    }

}
