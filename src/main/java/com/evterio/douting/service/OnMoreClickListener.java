package com.evterio.douting.service;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A tap on the secondary button of a list row ("more", delete or cancel).
 */
public interface OnMoreClickListener {
    void onMoreClick(int position, View view, RecyclerView.ViewHolder holder);
}
