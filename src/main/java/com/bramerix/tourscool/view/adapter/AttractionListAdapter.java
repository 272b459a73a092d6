/*
 * Lists a trip's attractions; each row shows a title, content that HtmlImageLoader writes into a
 * TextView, and a horizontal strip of pictures. The strip is a nested RecyclerView that gets a new
 * AttractionPicAdapter on every bind. The strip itself is handed to that adapter, which binds its
 * image viewer to it.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TravelBean;

import java.util.List;

import unnamed.HtmlImageLoader;

public class AttractionListAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<TravelBean.AttractionBean> attractions;

	public AttractionListAdapter(Context context, List<TravelBean.AttractionBean> attractions) {
		this.context = context;
		this.attractions = attractions;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_attraction_list, parent, false);
		return new AttractionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		AttractionViewHolder viewHolder = (AttractionViewHolder) holder;
		TravelBean.AttractionBean bean = attractions.get(position);
		viewHolder.titleView.setText(bean.name);
		// The loader gets the context, the target view and the raw content and fills contentView
		// itself, so no setText is done here.
		HtmlImageLoader.loadImageIntoText(context, viewHolder.contentView, bean.content);

		// With null or empty images the adapter of a recycled holder is cleared,
		// so pictures of another attraction do not show.
		if (bean.images != null && bean.images.size() > 0) {
			// A new horizontal layout manager and adapter are made on each bind, so a recycled row
			// never keeps the previous attraction's layout state or pictures.
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			viewHolder.picListView.setLayoutManager(layoutManager);
			// The strip is passed in so the picture adapter can bind its full-screen viewer to
			// this same RecyclerView.
			AttractionPicAdapter adapter = new AttractionPicAdapter(context, bean.images, viewHolder.picListView);
			viewHolder.picListView.setAdapter(adapter);
		} else {
			viewHolder.picListView.setAdapter(null);
		}
	}

	@Override
	public int getItemCount() {
		return attractions.size();
	}

	class AttractionViewHolder extends RecyclerView.ViewHolder {

		TextView titleView;
		TextView contentView;
		RecyclerView picListView;

		public AttractionViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_title);
			contentView = itemView.findViewById(R.id.tv_content);
			picListView = itemView.findViewById(R.id.rv_image);
		}
	}

}
