/*
 * A RecyclerView holder that keeps its item view for getView(); the adapters here use the
 * library's BaseViewHolder instead.
 */
package com.valdelix.gpspro.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View mView;
    public BaseViewHolder(View itemView) {
        super(itemView);
        mView = itemView;

    }

    public View getView(){
        return mView;
    }

}
