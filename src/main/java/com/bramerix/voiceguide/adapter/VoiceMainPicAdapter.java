/*
 * Fills one home-page section grid with picture tiles and opens the scenic-area list for a tapped
 * destination. The style chosen by the section decides both the tile layout and how many items
 * show: style 0 caps at six, and style 1 caps at four unless showAll is true. A tap reads the
 * destination type and sends the id under the matching key (country, region, zone or city), with
 * the name as the title.
 */
package com.bramerix.voiceguide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.widget.FrescoImageView;
import com.bramerix.voiceguide.model.VoiceMainModel;

import java.util.List;

import unnamed.Router;

public class VoiceMainPicAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VoiceMainModel.VoiceMainBean> beans;
    private int style; // 0：头部图片样式（最多6项），1：普通图片样式（默认最多4项）

    /**
     * When true, style 1 shows every item instead of the first four. It has no effect on style 0.
     */
    private boolean showAll = false; //显示全部


    public VoiceMainPicAdapter(Context context, List<VoiceMainModel.VoiceMainBean> beans, int style) {
        this.context = context;
        this.beans = beans;
        this.style = style;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        // Any style other than 0 uses the normal picture layout.
        if (style == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.item_voice_main_head_pic, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_voice_main_pic, parent, false);
        }
        PicViewHolder holder = new PicViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PicViewHolder viewHolder = (PicViewHolder) holder;

        final VoiceMainModel.VoiceMainBean bean = beans.get(position);

        viewHolder.nameText.setText(bean.name);
        viewHolder.cover.setImageURI(bean.image);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four types open the same route and differ only in the key the id is sent
                // under. A type outside "1" to "4" does nothing on tap.
                if (bean.dest_type.equals("1")) { //国家

                    Router.getInstance().build("/guidetour/scenicarealist").withString("country_id", bean.id).withString("title", bean.name).navigation();

                } else if (bean.dest_type.equals("2")) { //地区

                    Router.getInstance().build("/guidetour/scenicarealist").withString("region_id", bean.id).withString("title", bean.name).navigation();

                } else if (bean.dest_type.equals("3")) { //区域

                    Router.getInstance().build("/guidetour/scenicarealist").withString("zone_id", bean.id).withString("title", bean.name).navigation();

                } else if (bean.dest_type.equals("4")) { //城市

                    Router.getInstance().build("/guidetour/scenicarealist").withString("city_id", bean.id).withString("title", bean.name).navigation();

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // With 9 beans, style 0 shows 6, style 1 shows 4, and style 1 with showAll shows all 9. A
        // null list gives 0 in either style.
        if (style == 0) {
            if (beans != null) {
                if (beans.size() > 6) {
                    return 6;
                } else {
                    return beans.size();
                }

            } else {
                return 0;
            }
        } else {
            if (beans != null) {
                if (showAll) {
                    return beans.size();
                } else {
                    if (beans.size() > 4) {
                        return 4;
                    } else {
                        return beans.size();
                    }
                }
            } else {
                return 0;
            }
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView cover;
        TextView nameText;

        public PicViewHolder(View itemView) {
            super(itemView);
            cover = (FrescoImageView) itemView.findViewById(R.id.fv_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
