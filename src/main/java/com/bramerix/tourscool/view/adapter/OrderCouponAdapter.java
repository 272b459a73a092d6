/*
 * Lists a user's coupons with a check icon and keeps at most one picked at a time, reporting each
 * pick or unpick to a CouponSelectListener. The choice lives in two places: the is_select flag on
 * each UserCouponModel and the selectedPosition field. Binding a flagged coupon records its
 * position, and the click handler moves the flag and the icon from the old row to the new one.
 * clearSelection resets both and redraws every row.
 */
package com.bramerix.tourscool.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.UserCouponModel;

import java.util.List;

public class OrderCouponAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<UserCouponModel> coupons;
	/**
	 * Used on click to reach the view holder of the previously selected row, so its icon can be
	 * reset in place when that row is on screen.
	 */
	private RecyclerView recyclerView;
	/**
	 * -1 means nothing is selected; otherwise it is the adapter position of the coupon whose
	 * is_select is true.
	 */
	private int selectedPosition = -1;

	private CouponSelectListener listener;

	public interface CouponSelectListener {
		void onCouponSelected(int position, boolean isSelect);
	}

	public OrderCouponAdapter(Context context, RecyclerView recyclerView, List<UserCouponModel> coupons) {
		this.context = context;
		this.recyclerView = recyclerView;
		this.coupons = coupons;
	}

	public void clearSelection() {
		selectedPosition = -1;
		for (UserCouponModel coupon : coupons) {
			coupon.is_select = false;
		}
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_order_coupon, parent, false);
		return new CouponViewHolder(view);
	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		final CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
		final UserCouponModel coupon = coupons.get(position);

		// Requires a non-null type and a non-empty minus_label, because the spans end at length -
		// 1 or at 1 and an empty label makes setSpan throw.
		Spannable spannable = new SpannableString(coupon.minus_label);
		// Sizes are in dip. For "percent", every character but the last is 20 and the last is 14.
		// Otherwise the first character is 14 and the rest are 20, so a 4-character label gets
		// [0,1) at 14 and [1,4) at 20.
		if (coupon.type.equals("percent")) {
			spannable.setSpan(
					new AbsoluteSizeSpan(20, true),
					0,
					spannable.length() - 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE
			);
			spannable.setSpan(
					new AbsoluteSizeSpan(14, true),
					spannable.length() - 1,
					spannable.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE
			);
		} else {
			spannable.setSpan(
					new AbsoluteSizeSpan(14, true),
					0, 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE
			);
			spannable.setSpan(
					new AbsoluteSizeSpan(20, true),
					1,
					spannable.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE
			);
		}
		couponViewHolder.valueView.setText(spannable);
		couponViewHolder.titleView.setText(coupon.full_label);
		couponViewHolder.ruleView.setText(coupon.title);
		couponViewHolder.dateView.setText(coupon.date_label);

		// Binding a flagged coupon re-records its position, so selectedPosition follows whichever
		// row carries the flag.
		if (coupon.is_select) {
			couponViewHolder.selectView.setImageDrawable(context.getDrawable(R.mipmap.icon_checked_blue));
			selectedPosition = position;
		} else {
			couponViewHolder.selectView.setImageDrawable(context.getDrawable(R.mipmap.icon_uncheck_grey));
		}
		couponViewHolder.selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row that is already selected only reports false to the listener.
				// Flags, icon and selectedPosition stay as they are. position here is the index
				// captured at bind time.
				if (selectedPosition == position) {
					if (listener != null) {
						listener.onCouponSelected(position, false);
					}
				} else if (selectedPosition == -1) {
					selectedPosition = position;
					coupons.get(selectedPosition).is_select = true;
					couponViewHolder.selectView.setImageDrawable(context.getDrawable(R.mipmap.icon_checked_blue));
					if (listener != null) {
						listener.onCouponSelected(position, true);
					}
				} else {
					// Uncheck the previously selected item, or let it rebind if it is off screen
					CouponViewHolder selectHolder = (CouponViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
					if (selectHolder != null) {
						selectHolder.selectView.setImageDrawable(context.getDrawable(R.mipmap.icon_uncheck_grey));
					} else {
						notifyItemChanged(selectedPosition);
					}
					// Two rows that share a coupon_id count as the same coupon, so in that case
					// the listener gets false instead of true.
					if (!coupons.get(selectedPosition).coupon_id.equals(coupons.get(position).coupon_id)) {
						if (listener != null) {
							listener.onCouponSelected(position, true);
						}
					} else {
						if (listener != null) {
							listener.onCouponSelected(position, false);
						}
					}
					coupons.get(selectedPosition).is_select = false;
					selectedPosition = position;
					coupons.get(selectedPosition).is_select = true;
					couponViewHolder.selectView.setImageDrawable(context.getDrawable(R.mipmap.icon_checked_blue));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return coupons.size();
	}

	/**
	 * Optional. Every callback checks for null, so with no listener a tap still moves flags and
	 * icons but reports nothing.
	 */
	public void setOnCouponSelectListener(CouponSelectListener listener) {
		this.listener = listener;
	}

	class CouponViewHolder extends RecyclerView.ViewHolder {
		TextView valueView;
		TextView titleView;
		TextView ruleView;
		TextView dateView;
		ImageView selectView;

		private CouponViewHolder(View itemView) {
			super(itemView);
			valueView = itemView.findViewById(R.id.tv_coupon_value);
			titleView = itemView.findViewById(R.id.tv_coupon_title);
			ruleView = itemView.findViewById(R.id.tv_coupon_rule);
			dateView = itemView.findViewById(R.id.tv_coupon_date);
			selectView = itemView.findViewById(R.id.iv_select);
		}
	}
}
