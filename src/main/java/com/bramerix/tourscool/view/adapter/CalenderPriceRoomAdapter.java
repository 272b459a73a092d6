/*
 * Edits the rooms of a booking as list rows; each row holds adult and child counts, an optional
 * child-age note and the optional isShowSinglePu row. Each change is applied to the RoomAddBean
 * first, then the hosting CalenderPriceRoomActivity is asked to recalculate the price. Success
 * redraws all rows, while failure undoes the change on the bean. The context must be that
 * activity, since the handlers cast it, and bind derives every button's enabled state from the
 * counts, so limits and buttons stay in step only through rebinding.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.CalenderPriceRoomActivity;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.RoomAddBean;

import java.util.List;

public class CalenderPriceRoomAdapter extends BaseAdapter<CalenderPriceRoomAdapter.RoomViewHolder, RoomAddBean> {

	public CalenderPriceRoomAdapter(Context context) {
		super(context);
	}

	@Override
	public CalenderPriceRoomAdapter.RoomViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return new RoomViewHolder(parent, R.layout.item_room);
	}

	@Override
	public void bindItemViewHolder(CalenderPriceRoomAdapter.RoomViewHolder holder, int position) {
		final RoomAddBean bean = data.get(position);

		holder.roomTitleLayout.setVisibility(bean.isShowRoom ? View.VISIBLE : View.GONE);

		holder.childLayout.setVisibility(bean.isShowKidRoom ? View.VISIBLE : View.GONE);

		// Delete is offered only while more than one room exists, the same test the click handler
		// repeats.
		holder.deleteView.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);

		// Rooms are numbered from one by position: position 0 shows the room string followed by 1.
		// Numbers change only when the rows are bound again.
		holder.roomNameView.setText(context.getString(R.string.room) + (position + 1));

		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final List<RoomAddBean> list = data;
				// Removes the row and lowers the activity's room count by one, then recalculates
				// the price; the redraw after success renumbers the rooms left.
				if (data.size() > 1) {
					removeData(position);
					int count = ((CalenderPriceRoomActivity) context).getRoomCount() - 1;
					((CalenderPriceRoomActivity) context).setRoomCount(count);
				}
				((CalenderPriceRoomActivity) context).calculatePrice(new CalenderPriceRoomActivity.PriceCallback() {
					@Override
					public void onSuccess() {
						notifyDataSetChanged();
					}

					@Override
					public void onFailure() {
						data = list;
					}
				});
			}
		});

		holder.adultNumView.setText(String.valueOf(bean.adultNum));
		holder.childNumView.setText(String.valueOf(bean.childNum));

		// A positive maxKidAge fills the calendar_child_year_old format; zero or less hides the
		// note.
		if (bean.maxKidAge > 0) {
			holder.childAgeView.setVisibility(View.VISIBLE);
			String text = String.format(context.getString(R.string.calendar_child_year_old), bean.maxKidAge);
			holder.childAgeView.setText(text);
		} else {
			holder.childAgeView.setVisibility(View.GONE);
		}

		// -1 means no guest limit
		if (bean.maxGuestNum == -1) {
			// The replacement is written into the bean itself, so it stays after this bind.
			bean.maxGuestNum = 999999;
		}
		// Both plus buttons are disabled once adults plus children reach the limit; with a limit
		// of 4, 2 adults and 2 children disable both. The plus handlers do no limit check, so this
		// disabled state is what holds the total.
		if ((bean.adultNum + bean.childNum) >= bean.maxGuestNum) {
			holder.adultPlusIcon.setEnabled(false);
			holder.adultPlusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_plus_disable));
			holder.childPlusIcon.setEnabled(false);
			holder.childPlusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_plus_disable));
		} else {
			holder.adultPlusIcon.setEnabled(true);
			holder.adultPlusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_plus_enable));
			holder.childPlusIcon.setEnabled(true);
			holder.childPlusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_plus_enable));
		}

		// At least one adult is kept: minus is disabled at one, and onAdultMinusClick also returns
		// early below two.
		if (bean.adultNum <= 1) {
			holder.adultMinusIcon.setEnabled(false);
			holder.adultMinusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_minus_disable));
		} else {
			holder.adultMinusIcon.setEnabled(true);
			holder.adultMinusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_minus_enable));
		}

		// Child minus is disabled at zero, matching the guard in onChildMinusClick.
		if (bean.childNum == 0) {
			holder.childMinusIcon.setEnabled(false);
			holder.childMinusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_minus_disable));
		} else {
			holder.childMinusIcon.setEnabled(true);
			holder.childMinusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_minus_enable));
		}

		// The row shows only when isShowSinglePu and isShowRoom are both set and the room holds at
		// most one guest: 1 adult and 0 children shows it, while 2 adults hide it.
		if (bean.isShowSinglePu) {
			if (bean.isShowRoom) {
				if ((bean.adultNum + bean.childNum) > 1) {
					holder.singleLayout.setVisibility(View.GONE);
				} else {
					holder.singleLayout.setVisibility(View.VISIBLE);
				}
			} else {
				holder.singleLayout.setVisibility(View.GONE);
			}
		} else {
			holder.singleLayout.setVisibility(View.GONE);
		}

		// Handlers are set on every bind with this row's bean, so a recycled holder acts on the
		// bean it now shows.
		holder.adultMinusIcon.setOnClickListener(v -> onAdultMinusClick(bean, v));
		holder.adultPlusIcon.setOnClickListener(v -> onAdultPlusClick(bean, v));
		holder.childMinusIcon.setOnClickListener(v -> onChildMinusClick(bean, v));
		holder.childPlusIcon.setOnClickListener(v -> onChildPlusClick(bean, v));

		if (bean.isAcceptSinglePu) {
			holder.acceptSingleIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_checked_blue));
		} else {
			holder.acceptSingleIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_uncheck_blue));
		}
		holder.singleLayout.setOnClickListener(v -> onSingleClick(bean, v));
	}

	/**
	 * Lowers the count by one, then recalculates. On failure the count goes back up and nothing is
	 * redrawn, since the views were never changed; only success rebinds them with the new number.
	 */
	private void onAdultMinusClick(RoomAddBean bean, View view) {
		if (bean.adultNum <= 1) {
			return;
		}
		bean.adultNum--;
		((CalenderPriceRoomActivity) context).calculatePrice(new CalenderPriceRoomActivity.PriceCallback() {
			@Override
			public void onSuccess() {
				notifyDataSetChanged();
			}

			@Override
			public void onFailure() {
				bean.adultNum++;
			}
		});
	}

	/**
	 * Raises the count without a limit check, undoing the change on failure.
	 */
	private void onAdultPlusClick(RoomAddBean bean, View view) {
		bean.adultNum++;
		((CalenderPriceRoomActivity) context).calculatePrice(new CalenderPriceRoomActivity.PriceCallback() {
			@Override
			public void onSuccess() {
				notifyDataSetChanged();
			}

			@Override
			public void onFailure() {
				bean.adultNum--;
			}
		});
	}

	/**
	 * The child count can reach zero but not go below it.
	 */
	private void onChildMinusClick(RoomAddBean bean, View view) {
		if (bean.childNum <= 0) {
			return;
		}
		bean.childNum--;
		((CalenderPriceRoomActivity) context).calculatePrice(new CalenderPriceRoomActivity.PriceCallback() {
			@Override
			public void onSuccess() {
				notifyDataSetChanged();
			}

			@Override
			public void onFailure() {
				bean.childNum++;
			}
		});
	}

	private void onChildPlusClick(RoomAddBean bean, View view) {
		bean.childNum++;
		((CalenderPriceRoomActivity) context).calculatePrice(new CalenderPriceRoomActivity.PriceCallback() {
			@Override
			public void onSuccess() {
				notifyDataSetChanged();
			}

			@Override
			public void onFailure() {
				bean.childNum--;
			}
		});
	}

	/**
	 * Flips the bean's choice before pricing; a failure flips it back, restoring the value from
	 * before the tap.
	 */
	private void onSingleClick(RoomAddBean bean, View view) {
		bean.isAcceptSinglePu = !bean.isAcceptSinglePu;
		((CalenderPriceRoomActivity) context).calculatePrice(new CalenderPriceRoomActivity.PriceCallback() {
			@Override
			public void onSuccess() {
				notifyDataSetChanged();
			}

			@Override
			public void onFailure() {
				bean.isAcceptSinglePu = !bean.isAcceptSinglePu;
			}
		});
	}

	/**
	 * Finds each control once per inflated item_room row.
	 */
	class RoomViewHolder extends BaseAdapter.ViewHolder {

		RelativeLayout roomTitleLayout;
		RelativeLayout adultLayout;
		RelativeLayout childLayout;
		LinearLayout singleLayout;
		TextView deleteView;
		TextView roomNameView;
		TextView childAgeView;
		TextView adultNumView;
		TextView childNumView;
		ImageView adultMinusIcon;
		ImageView adultPlusIcon;
		ImageView childMinusIcon;
		ImageView childPlusIcon;
		ImageView acceptSingleIcon;

		private RoomViewHolder(ViewGroup parent, int layoutId) {
			super(parent, layoutId);
			roomTitleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_room_title);
			adultLayout = (RelativeLayout) itemView.findViewById(R.id.rl_adult);
			childLayout = (RelativeLayout) itemView.findViewById(R.id.rl_child);
			singleLayout = (LinearLayout) itemView.findViewById(R.id.ll_single);
			deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
			roomNameView = (TextView) itemView.findViewById(R.id.tv_room_name);
			childAgeView = (TextView) itemView.findViewById(R.id.tv_child_age);
			adultNumView = (TextView) itemView.findViewById(R.id.tv_adult_num);
			childNumView = (TextView) itemView.findViewById(R.id.tv_child_num);
			adultMinusIcon = (ImageView) itemView.findViewById(R.id.iv_adult_minus);
			adultPlusIcon = (ImageView) itemView.findViewById(R.id.iv_adult_plus);
			childMinusIcon = (ImageView) itemView.findViewById(R.id.iv_child_minus);
			childPlusIcon = (ImageView) itemView.findViewById(R.id.iv_child_plus);
			acceptSingleIcon = (ImageView) itemView.findViewById(R.id.iv_accept_single);
		}
	}
}
