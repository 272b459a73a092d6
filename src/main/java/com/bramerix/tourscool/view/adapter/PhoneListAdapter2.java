/*
 * Shows service phone entries as compact title and number rows from item_service_phone2, and
 * forwards row taps by position to an OnPhoneItemClickListener.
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
import com.bramerix.tourscool.model.ServicePhoneModel;

import java.util.List;

public class PhoneListAdapter2 extends RecyclerView.Adapter {
	private Context context;
	private List<ServicePhoneModel.PhoneBean> phones;
	/**
	 * Public, so it can be set directly or through setOnItemClickListener.
	 */
	public OnPhoneItemClickListener listener;

	public PhoneListAdapter2(Context context, List<ServicePhoneModel.PhoneBean> phones) {
		this.context = context;
		this.phones = phones;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_service_phone2, parent, false);
		return new PhoneViewHolder2(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		PhoneViewHolder2 phoneViewHolder2 = (PhoneViewHolder2) holder;
		// A ": " suffix is appended so the title reads as a label in front of the number.
		String title = phones.get(position).title + ": ";
		// Always joins tel_code and phone with a dash, with no empty check: an empty tel_code
		// gives "-1234" and a null one gives "null-1234".
		String num = phones.get(position).tel_code + "-" + phones.get(position).phone;
		phoneViewHolder2.titleView.setText(title);
		phoneViewHolder2.numView.setText(num);
		// Taps do nothing while listener is null. The position passed on is the one captured at
		// this bind.
		phoneViewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return phones.size();
	}

	class PhoneViewHolder2 extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView numView;

		public PhoneViewHolder2(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.tv_phone_title);
			numView = itemView.findViewById(R.id.tv_phone_num);
		}
	}

	public void setOnItemClickListener(OnPhoneItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnPhoneItemClickListener {
		void onItemClick(int pos);
	}
}
