/*
 * Lists account transactions in a RecyclerView, choosing a credit or a debit row layout for each
 * item. getItemViewType maps each transaction's type string to a view-type constant, and
 * RecyclerView passes that constant back to onCreateViewHolder to pick the layout. Both layouts
 * are bound by the same holder, so each must contain the five text view ids it looks up.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Transaction;

public class AdapterTransaction extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Transaction> itemList;
    private Context mContext;
    /**
     * These values are only compared inside this adapter; RecyclerView reuses a row only for items
     * of the same value.
     */
    private static final int VIEW_TYPE_TRANSACTION_CREDIT = 1;
    private static final int VIEW_TYPE_TRANSACTION_DEBIT = 2;

    public AdapterTransaction(Context mContext, List<Transaction> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int  viewType;
        // A switch on a String compares with equals, and a null type throws NullPointerException.
        Transaction item = itemList.get(position);
        switch (item.getType()){
            case "credit":
                viewType = VIEW_TYPE_TRANSACTION_CREDIT;
                break;
            case "debit":
                viewType = VIEW_TYPE_TRANSACTION_DEBIT;
                break;
            // Matching is case-sensitive, so any other string, for example "Credit", falls here
            // and gets the debit layout.
            default:
                viewType = VIEW_TYPE_TRANSACTION_DEBIT;
                break;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        switch (viewType) {
            case AdapterTransaction.VIEW_TYPE_TRANSACTION_CREDIT:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_transaction_credit, parent, false);
                break;
            case AdapterTransaction.VIEW_TYPE_TRANSACTION_DEBIT:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_transaction_debit, parent, false);
                break;
            // getItemViewType returns only 1 or 2, so this branch is a fallback that also uses the
            // debit layout.
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_transaction_debit, parent, false);
                break;
        }
        viewHolder = new ViewHolderTransaction(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for both view types, since every branch of onCreateViewHolder builds
        // ViewHolderTransaction.
        Transaction item = itemList.get(position);
        ((ViewHolderTransaction) holder).bind(mContext, item);
    }

    private class ViewHolderTransaction extends RecyclerView.ViewHolder{
        TextView textViewTitle, textViewDate, textViewRef, textViewForCode, textViewAmount;

        ViewHolderTransaction(View view) {
            super(view);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewDate = (TextView) view.findViewById(R.id.textViewDate);
            textViewRef = (TextView) view.findViewById(R.id.textViewRef);
            textViewForCode = (TextView) view.findViewById(R.id.textViewForCode);
            textViewAmount = (TextView) view.findViewById(R.id.textViewAmount);
        }

        void bind(Context mContext, Transaction item){
            textViewTitle.setText(item.getTitle());
            // The date text comes from DateHelper.displayDateTime.
            textViewDate.setText(DateHelper.displayDateTime(item.getDate()));
            textViewRef.setText(item.getCode());
            textViewAmount.setText(String.format(mContext.getString(R.string.format_double), item.getTotalAmount()));
            // The order code wins when both codes are set, the transfer code shows only when there
            // is no order code, and with neither the reference line is hidden so a recycled row
            // drops its old one.
            if (item.getOrderCode() != null){
                textViewForCode.setText(String.format(mContext.getString(R.string.format_ref), item.getOrderCode()));
                textViewForCode.setVisibility(View.VISIBLE);
            }else if (item.getTransferCode() != null){
                textViewForCode.setText(String.format(mContext.getString(R.string.format_ref), item.getTransferCode()));
                textViewForCode.setVisibility(View.VISIBLE);
            }else{
                textViewForCode.setVisibility(View.GONE);
            }
        }

        private class ItemClickListener implements View.OnClickListener{
            private Context context;
            private String itemCode;

            public ItemClickListener(Context context, String itemCode){
                this.context = context;
                this.itemCode = itemCode;
            }

            @Override
            public void onClick(View v) {
                ToastHelper.showToast(context, "" + itemCode);
            }
        }
    }
}
