/*
 * Lists the travellers on an order, numbering them from 1. Each row has an edit icon that opens
 * the traveller editor with that traveller and a request code.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.OrderConfirmActivity;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.TravlerModel;

import unnamed.Router;

public class OrderTravlerAdapter extends BaseAdapter<OrderTravlerAdapter.TraverViewHolder, TravlerModel> {

	public OrderTravlerAdapter(Context context) {
		super(context);
	}

	@Override
	public TraverViewHolder createItemViewHolder(ViewGroup parent, int type) {
		return new TraverViewHolder(parent, R.layout.item_order_traveler);
	}

	@Override
	public void bindItemViewHolder(TraverViewHolder holder, int position) {
		final TravlerModel traveler = data.get(position);
		// The number is position + 1, so the first row shows the label followed by 1.
		holder.numView.setText(context.getString(R.string.order_traveller) + (position + 1));
		// firstname and lastname are joined with no separator between them.
		holder.nameView.setText(traveler.firstname + traveler.lastname);
		// The click casts context to OrderConfirmActivity and passes request code 1001, so the
		// adapter must be built with that activity as its context or the tap throws
		// ClassCastException.
		holder.editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//出行人信息编辑
				Router.getInstance().build("/user/travleredit").withSerializable("travlerModel", traveler)
						.navigation((OrderConfirmActivity) context, 1001);
			}
		});
	}

	public class TraverViewHolder extends ViewHolder {
		TextView numView = itemView.findViewById(R.id.tv_num);
		TextView nameView = itemView.findViewById(R.id.tv_name);
		ImageView editView = itemView.findViewById(R.id.iv_edit);

		TraverViewHolder(ViewGroup parent, int layoutRes) {
			super(parent, layoutRes);
		}
	}
}
