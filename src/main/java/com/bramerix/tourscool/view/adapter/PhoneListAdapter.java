/*
 * Lists service phone entries with an icon, title, remark and number, and forwards row taps by
 * position to an OnItemClickListener. Rows are inflated from item_service_phone and their views
 * looked up once in PhoneViewHolder. Each bind fills them from the PhoneBean at that position.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ServicePhoneModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

public class PhoneListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<ServicePhoneModel.PhoneBean> phones;
	/**
	 * Public and also set through setOnItemClickListener. While it is null, taps are ignored.
	 */
	public OnItemClickListener listener;

	public PhoneListAdapter(Context context, List<ServicePhoneModel.PhoneBean> phones) {
		this.context = context;
		this.phones = phones;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_service_phone, parent, false);
		return new PhoneViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		PhoneViewHolder phoneViewHolder = (PhoneViewHolder) holder;
		phoneViewHolder.iconView.setImageURI(phones.get(position).image_url);
		phoneViewHolder.nameView.setText(phones.get(position).title);
		phoneViewHolder.contentView.setText(phones.get(position).remark);
		// When tel_code is null or empty, only the phone is shown. Otherwise the code and number
		// are joined by a dash, so tel_code "86" with phone "1234" shows "86-1234".
		String num = TextUtils.isEmpty(phones.get(position).tel_code) ?
				phones.get(position).phone : phones.get(position).tel_code + "-" + phones.get(position).phone;
		phoneViewHolder.numView.setText(num);

		// The captured position is the one from this bind. The listener field is read on each tap,
		// so a listener set after binding still takes effect.
		phoneViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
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

	class PhoneViewHolder extends RecyclerView.ViewHolder {
		FrescoImageView iconView;
		TextView nameView;
		TextView contentView;
		TextView numView;

		public PhoneViewHolder(View itemView) {
			super(itemView);

			iconView = itemView.findViewById(R.id.iv_phone_icon);
			nameView = itemView.findViewById(R.id.tv_phone_name);
			contentView = itemView.findViewById(R.id.tv_phone_content);
			numView = itemView.findViewById(R.id.tv_phone_num);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int pos);
	}
}
