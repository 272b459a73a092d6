/*
 * Lists transfer options as single-choice rows, each with a check icon and an info line. The
 * constructor marks the starting choice in the shared TransferInfo objects, and onBindViewHolder
 * draws each icon from those isSelected flags. A row click moves the choice by updating both the
 * flags and the visible icons. getSelectedPosition reports the current choice, with -1 meaning
 * none.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CalculatePriceModel;

import java.util.List;

/**
 * 接送方式
 */
public class TransferListAdapter extends RecyclerView.Adapter{

    private Context context;
    private RecyclerView recyclerView;
    private List<CalculatePriceModel.TransferInfo> transfers;
    /**
     * -1 means no selection; otherwise the value indexes transfers and matches the one entry whose
     * isSelected is true.
     */
    private int selectedPosition = -1;

    public TransferListAdapter(Context context, RecyclerView recyclerView, List<CalculatePriceModel.TransferInfo> transfers, int selectedPosition) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.transfers = transfers;
        this.selectedPosition = selectedPosition;
        // Clearing every flag first leaves selectedPosition as the only selected entry, even if
        // the caller's objects carried flags from earlier use; this writes into the caller's list
        // items. A selectedPosition other than -1 must lie within the list, or get throws.
        for (int i=0;i<transfers.size();i++){
            transfers.get(i).isSelected = false;
        }
        if(this.selectedPosition != -1){
            transfers.get(this.selectedPosition).isSelected = true;
        }
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_option, parent, false);
        return new TransferHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final TransferHolder transferHolder = (TransferHolder) holder;

        CalculatePriceModel.TransferInfo transfer = transfers.get(position);
        // The fields are concatenated directly: the time, three spaces, then region, address and
        // full_address with no separator.
        String info = transfer.time+"   "+transfer.region+transfer.address+transfer.full_address;

        transferHolder.infoText.setText(info);

        //是否选择
        if(transfer.isSelected){
            transferHolder.checkIcon.setBackgroundResource(R.mipmap.icon_checked_blue);
        }
        else{
            transferHolder.checkIcon.setBackgroundResource(R.mipmap.icon_uncheck_grey);;
        }

        transferHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the row that is already selected does nothing.
                if(selectedPosition == position){
                    return;
                }
                if(selectedPosition==-1){
                    selectedPosition = position;
                    transfers.get(selectedPosition).isSelected = true;
                    transferHolder.checkIcon.setBackgroundResource(R.mipmap.icon_checked_blue);
                }
                else{
                    // If the previous row's holder is laid out, its icon is reset in place. If
                    // not, notifyItemChanged makes it rebind later from its flag, which is cleared
                    // just below. The flag and icon then move to the clicked row.
                    TransferHolder lastSelectedHolder = (TransferHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                    if(lastSelectedHolder!=null){
                        lastSelectedHolder.checkIcon.setBackgroundResource(R.mipmap.icon_uncheck_grey);
                    }
                    else {
                        //equal to above
                        notifyItemChanged(selectedPosition);
                    }
                    transfers.get(selectedPosition).isSelected = false;

                    selectedPosition = position;
                    transfers.get(selectedPosition).isSelected = true;
                    transferHolder.checkIcon.setBackgroundResource(R.mipmap.icon_checked_blue);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return transfers.size();
    }

    class TransferHolder extends RecyclerView.ViewHolder {

        ImageView checkIcon;
        TextView infoText;

        private TransferHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_option);
            infoText = itemView.findViewById(R.id.tv_option);
        }
    }



}
