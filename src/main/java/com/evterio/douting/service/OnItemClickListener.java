package com.evterio.douting.service;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A tap on a list row (or on a popup entry such as the share platforms).
 */
public interface OnItemClickListener {
    /**
     * @param position the adapter position of the row
     * @param view     the view that was tapped
     * @param holder   the holder of the row
     */
    void onItemClick(int position, View view, RecyclerView.ViewHolder holder);
}
