/*
 * Binds traveler records from the adapter's inherited data list into rows of a traveler picker,
 * and sends row actions back to the hosting TravlerSelectActivity. createItemViewHolder and
 * bindItemViewHolder hand off to newViewHolder and fillView, which sets the text, check icon and
 * colours from each TravlerModel. A tap on a complete row asks the activity to toggle its
 * selection, and the edit icon opens the edit route with the model. A long press asks for
 * confirmation through one shared dialog, then deletes the traveler on the server and removes the
 * row in the activity.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.TravlerSelectActivity;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.TravlerModel;

import unnamed.ApiCallback;
import unnamed.CommonDialog;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.ToastUtil;

public class TravlerListAdapter extends BaseAdapter {

    /**
     * One dialog instance serves every row; each long press rewrites its title and both button
     * handlers before it is used.
     */
    private CommonDialog dialog = new CommonDialog();

    public TravlerListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        fillView((TraverListViewHolder) holder, position);
    }

    /**
     * Every view type gets the same item_travler_list layout, since viewType is ignored.
     */
    public TraverListViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new TraverListViewHolder(parent, R.layout.item_travler_list);
    }

    public void fillView(TraverListViewHolder holder, final int position) {
        // The inherited data list holds TravlerModel items and position indexes it directly, so
        // data must be filled before rows are bound.
        final TravlerModel model = (TravlerModel) data.get(position);
        // Shows first name, a space, then last name; by Java string concatenation a null part
        // prints as the word null.
        holder.nameView.setText(model.firstname + " " + model.lastname);
        String manName = context.getString(R.string.man);
        String womanName = context.getString(R.string.woman);
        // Any gender value other than "m", or none, is shown as the woman label.
        holder.genderView.setText("m".equals(model.gender) ? manName : womanName);
        holder.passportView.setText(model.passport);
        holder.phoneView.setText(model.phone);
        // Only complete records can be selected. They get a blue checked or unchecked icon, dark
        // name text and the contract block, while incomplete ones get a grey unchecked icon, grey
        // name and the tip view instead.
        if (model.isComplete()) {
            if (model.isSelected) {
                holder.checkView.setBackgroundResource(R.mipmap.icon_checked_blue);
            } else {
                holder.checkView.setBackgroundResource(R.mipmap.icon_uncheck_blue);
            }
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_191919));
            holder.contractView.setVisibility(View.VISIBLE);
            holder.tipView.setVisibility(View.GONE);
        } else {
            holder.checkView.setBackgroundResource(R.mipmap.icon_uncheck_grey);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_989898));
            holder.contractView.setVisibility(View.GONE);
            holder.tipView.setVisibility(View.VISIBLE);
        }
        // The context is cast to TravlerSelectActivity here and in the listeners, so the adapter
        // must be built with that activity or a ClassCastException follows; when its adultNum is
        // zero the check icon is hidden.
        if (((TravlerSelectActivity)context).adultNum == 0) {
            holder.checkView.setVisibility(View.GONE);
        }

        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/user/travleredit")
                        .withSerializable("travlerModel", model)
                        .navigation();
            }
        });

        // Taps on incomplete records are ignored; for complete ones the activity receives the row
        // position as a string and the negated current selection flag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.isComplete()) {
                    ((TravlerSelectActivity)context).updateSelection(String.valueOf(position), !model.isSelected);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is shown before its title and buttons are set; the title formats the
                // first and last name into the delete prompt string.
                dialog.showDialog(context);
                dialog.setTitle(String.format(context.getString(R.string.dialog_del_traveller_title), model.firstname, model.lastname))
                        .setConfirmButton(context.getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The contract id and position are the values captured when this
                                // row was last bound.
                                sendSelectState(model.customer_contract_id, position);
                                dialog.dismiss();
                            }
                        }).setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so no plain click fires afterwards.
                return true;
            }
        });
    }

    /**
     * Deletes the traveler by its contract id on the server. The row at position is removed
     * through the activity only on success; a failure just toasts the error message and leaves the
     * list as it was.
     */
    private void sendSelectState(String customer_contract_id, final int position) {
        TourApi.deleteTraveler(customer_contract_id, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                ((TravlerSelectActivity)context).removeTraveler(position);
            }
            @Override
            public void onFailure(HttpException e) {
                ToastUtil.show(e.getMessage());
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated item, so fillView can set them without
     * repeated lookups.
     */
    public class TraverListViewHolder extends ViewHolder {


        ImageView checkView;
        ImageView editView;
        TextView nameView;
        TextView genderView;
        RelativeLayout contractView;
        TextView passportView;
        TextView phoneView;
        TextView tipView;

        public TraverListViewHolder(ViewGroup viewGroup, int layoutId) {
            super(viewGroup, layoutId);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            editView = (ImageView) itemView.findViewById(R.id.iv_edit);
            nameView = (TextView) itemView.findViewById(R.id.tv_english_name);
            genderView = (TextView) itemView.findViewById(R.id.tv_gender);
            contractView = (RelativeLayout) itemView.findViewById(R.id.rl_contract_view);
            passportView = (TextView) itemView.findViewById(R.id.tv_passport_num);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone_num);
            tipView = (TextView) itemView.findViewById(R.id.tv_tip);
        }

    }

}
