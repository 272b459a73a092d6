/*
 * Shows a list of order guests in a RecyclerView, one row per OrderDetailModel.Guest, with name,
 * passport, phone and email in four text views. onCreateViewHolder inflates item_order_guest and
 * looks up its views once in GuestViewHolder. onBindViewHolder then fills them from the guest at
 * the row's position.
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

public class OrderContractAdapter extends RecyclerView.Adapter {
	private Context context;
	/**
	 * Only the reference passed to the constructor is stored, and it is read on every bind and
	 * count, so later edits to the list show only after a notify call on this adapter.
	 */
	private List<OrderDetailModel.Guest> guests;

	public OrderContractAdapter(Context context, List<OrderDetailModel.Guest> guests) {
		this.context = context;
		this.guests = guests;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_order_guest, parent, false);
		return new GuestViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder only ever returns a GuestViewHolder.
		GuestViewHolder guestViewHolder = (GuestViewHolder) holder;
		OrderDetailModel.Guest guest = guests.get(position);
		guestViewHolder.nameView.setText(guest.name);
		guestViewHolder.passportView.setText(guest.passport);
		guestViewHolder.phoneView.setText(guest.phone);
		guestViewHolder.emailView.setText(guest.email);
	}

	@Override
	public int getItemCount() {
		return guests.size();
	}

	class GuestViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView passportView;
		TextView phoneView;
		TextView emailView;

		public GuestViewHolder(View itemView) {
			super(itemView);

			nameView = itemView.findViewById(R.id.tv_name);
			passportView = itemView.findViewById(R.id.tv_passport);
			phoneView = itemView.findViewById(R.id.tv_phone);
			emailView = itemView.findViewById(R.id.tv_mail);
		}
	}
}
