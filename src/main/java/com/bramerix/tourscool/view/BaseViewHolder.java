/*
 * A plain RecyclerView.ViewHolder subclass that adds nothing and gives the app's holders a shared
 * base type.
 */
package com.bramerix.tourscool.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

}
