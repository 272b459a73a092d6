/*
 * Binds order summaries into the rows of an order list, built on BaseAdapter, which supplies data
 * and context. Each row shows the order and product numbers, a cover, the name, the departure date
 * and a price in the currency set in CurrencyPrefs. It also shows a status button whose text,
 * colours and tap action come from status.code and product_comment_status. Tapping the button
 * opens the pay or comment-submit screen through Router; tapping anywhere else on the row opens
 * the order detail screen.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.OrderListModel;
import com.bramerix.tourscool.model.OrderModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.Router;
import unnamed.CurrencyPrefs;

public class OrderListAdapter extends BaseAdapter<OrderListAdapter.OrderViewHolder, OrderListModel> {

	public OrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public OrderViewHolder createItemViewHolder(ViewGroup parent, int type) {
		return new OrderViewHolder(parent, R.layout.item_order_list);
	}

	@Override
	public void bindItemViewHolder(OrderViewHolder holder, int position) {
		final OrderListModel item = data.get(position);
		holder.orderIdView.setText(context.getString(R.string.order_item_order_num) + item.order_id);
		holder.productNumView.setText(context.getString(R.string.order_item_pd_num) + item.product_id);
		holder.coverView.setImageURI(item.image);
		holder.productNameView.setText(item.product_name);
		holder.dateView.setText(context.getString(R.string.order_item_start_date) + item.product_departure_date);
		if (CurrencyPrefs.getCurrency().equals("CNY")) {
			holder.totalPriceView.setText("\uffe5" + item.cny_price);
		} else {
			holder.totalPriceView.setText("$" + item.usd_price);
		}
		// Rows are recycled, so the comment tip and the status visibility are reset on every bind
		// rather than carried over from the previous order.
		holder.commentTipView.setVisibility(View.GONE);
		if (item.status != null) {
			holder.statusView.setVisibility(View.VISIBLE);
			// Code "0" gives a style-1 pay button, "1" and "3" give plain style-3 labels, and "2"
			// depends on the comment status. Any other code, or a null status, hides the button.
			if (item.status.code.equals("0")) {
				setStatusButton(holder.statusView, 1, context.getString(R.string.order_item_go_pay));
			} else if (item.status.code.equals("1")) {
				setStatusButton(holder.statusView, 3, context.getString(R.string.order_item_un_travel));
			} else if (item.status.code.equals("2")) {
				if (item.product_comment_status.equals("0")) {			//待点评
					setStatusButton(holder.statusView, 2, context.getString(R.string.order_item_go_comment));
					holder.commentTipView.setVisibility(View.VISIBLE);
				} else {
					if (item.product_comment_status.equals("900003")) {	//追加点评
						setStatusButton(holder.statusView, 2, context.getString(R.string.order_item_add_comment));
					} else if (item.product_comment_status.equals("900004")) {	//交易完成
						setStatusButton(holder.statusView, 3, context.getString(R.string.order_item_finished));
					}
					holder.commentTipView.setVisibility(View.GONE);
				}
			} else if (item.status.code.equals("3")){
				setStatusButton(holder.statusView, 3, context.getString(R.string.order_item_canceled));
			} else {
				holder.statusView.setVisibility(View.GONE);
			}
		} else {
			holder.statusView.setVisibility(View.GONE);
		}
		// The listener reads item.status again at tap time. Only codes "0" and "2" lead anywhere,
		// so taps on the "1" and "3" labels do nothing.
		holder.statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.status != null) {
					if (item.status.code.equals("0")) {
						// The pay screen gets a new OrderModel with only cny_price, price (taken
						// from usd_price), product_name and order_id filled in.
						OrderModel order = new OrderModel();
						order.cny_price = item.cny_price;
						order.price = item.usd_price;
						order.product_name = item.product_name;
						order.order_id = item.order_id;
						Router.getInstance().build("/product/orderpay").withSerializable("order", order).navigation();
					} else if (item.status.code.equals("2")) {
						// Only "0" (a first comment) and "900003" (an appended comment) open the
						// comment screen; "900004" and any other status do nothing on tap.
						if (item.product_comment_status.equals("0")) {
							// A product_entity_type of "0" sends type "2" to the comment screen,
							// and any other value sends "1". isAppend is false for a first
							// comment.
							if (item.product_entity_type.equals("0")) {
								Router.getInstance().build("/product/commentsubmit").withString("image", item.image)
										.withString("productId", item.product_id)
										.withString("orderId", item.order_id)
										.withString("orderProductId", item.order_product_id)
										.withString("type", "2")
										.withBoolean("isAppend", false)
										.navigation();
							} else {
								Router.getInstance().build("/product/commentsubmit").withString("image", item.image)
										.withString("productId", item.product_id)
										.withString("orderId", item.order_id)
										.withString("orderProductId", item.order_product_id)
										.withString("type", "1")
										.withBoolean("isAppend", false)
										.navigation();
							}
						} else if (item.product_comment_status.equals("900003")) {
							// An appended comment also passes the existing comment_id, score and
							// show_score, with isAppend set to true.
							if (item.product_entity_type.equals("0")) {
								Router.getInstance().build("/product/commentsubmit").withString("image", item.image)
										.withString("productId", item.product_id)
										.withString("orderId", item.order_id)
										.withString("orderProductId", item.order_product_id)
										.withString("type", "2")
										.withBoolean("isAppend", true)
										.withString("commentId", item.comment_id)
										.withString("score", item.score)
										.withString("showScore", item.show_score)
										.navigation();
							} else {
								Router.getInstance().build("/product/commentsubmit").withString("image", item.image)
										.withString("productId", item.product_id)
										.withString("orderId", item.order_id)
										.withString("orderProductId", item.order_product_id)
										.withString("type", "1")
										.withBoolean("isAppend", true)
										.withString("commentId", item.comment_id)
										.withString("score", item.score)
										.withString("showScore", item.show_score)
										.navigation();
							}
						}
					}
				}
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.getInstance().build("/order/detial").withSerializable("orderId", item.order_id).navigation();
			}
		});
	}

	/**
	 * Type 1 gives white text on the ff5454 rounded background, type 2 white text on the 399ef6
	 * rounded background, and type 3 grey 989898 text on a plain white background. Any other type
	 * only changes the text and keeps the earlier colours.
	 */
	private void setStatusButton(TextView view, int type, String s) {
		if (type == 1) {
			view.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
			view.setBackgroundResource(R.drawable.rect_radius_17_ff5454);
		} else if (type == 2) {
			view.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
			view.setBackgroundResource(R.drawable.rect_radius_17_399ef6);
		} else if (type == 3) {
			view.setTextColor(context.getResources().getColor(R.color.color_989898));
			view.setBackgroundResource(R.color.color_FFFFFF);
		}
		view.setText(s);
	}

	class OrderViewHolder extends ViewHolder {
		/**
		 * Field initializers run after the super constructor returns, so itemView is already set
		 * when these lookups run.
		 */
		TextView orderIdView = itemView.findViewById(R.id.tv_order_id);
		TextView productNumView = itemView.findViewById(R.id.tv_product_num);
		FrescoImageView coverView = itemView.findViewById(R.id.fv_cover);
		TextView productNameView = itemView.findViewById(R.id.tv_product_name);
		TextView dateView = itemView.findViewById(R.id.tv_date);
		TextView totalPriceView = itemView.findViewById(R.id.tv_total_price);
		TextView statusView = itemView.findViewById(R.id.tv_order_status);
		TextView commentTipView = itemView.findViewById(R.id.tv_comment_tip);

		public OrderViewHolder(ViewGroup parent, int layoutRes) {
			super(parent, layoutRes);
		}
	}
}
