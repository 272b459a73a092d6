/*
 * Lists an order's chosen product options as name and value rows, one per
 * OrderDetailModel.Attribute. Views are looked up once per inflated item_order_option row in
 * AttributeViewHolder and refilled on each bind from the attribute at that position.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.OrderDetailModel;

import java.util.List;

public class OrderOptionAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<OrderDetailModel.Attribute> attributes;

	public OrderOptionAdapter(Context context, List<OrderDetailModel.Attribute> attributes) {
		this.context = context;
		this.attributes = attributes;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_order_option, parent, false);
		return new AttributeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		AttributeViewHolder attributeViewHolder = (AttributeViewHolder) holder;
		OrderDetailModel.Attribute attribute = attributes.get(position);
		// product_option goes to travelNameView (tv_travel_name), and product_option_value goes to
		// optionValueView, which is bound to tv_option_name.
		attributeViewHolder.travelNameView.setText(attribute.product_option);
		attributeViewHolder.optionValueView.setText(attribute.product_option_value);
	}

	@Override
	public int getItemCount() {
		// Reads the list given to the constructor each time, so items added to it later appear
		// only after a notify call.
		return attributes.size();
	}

	class AttributeViewHolder extends RecyclerView.ViewHolder {
		TextView travelNameView;
		TextView optionValueView;

		public AttributeViewHolder(View itemView) {
			super(itemView);

			travelNameView = itemView.findViewById(R.id.tv_travel_name);
			optionValueView = itemView.findViewById(R.id.tv_option_name);
		}
	}
}
