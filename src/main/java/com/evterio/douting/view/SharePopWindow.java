/*
 * Builds the share sheet in code on every show(): a full-screen translucent LinearLayout with
 * bottom gravity stacks a RecyclerView of the PLATFORMS labels and then a cancel row, so the
 * dimmed space above them catches taps. Every row, platform or cancel, comes from the shared row()
 * helper, so they look alike. The caller's OnItemClickListener is reached only from the listener
 * bound to each platform row; the root and the cancel row just dismiss.
 */
package com.evterio.douting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.ScreenUtils;

/**
 * The share sheet at the bottom of the screen: one row per platform, in the order the callers map
 * them (0 Sina, 1 WeChat, 2 WeChat moments, 3 QQ), then 取消. A tap on a platform closes the
 * sheet and reports the row's position; 取消, back or a tap above the sheet only close it.
 */
public class SharePopWindow extends PopupWindow {

    /**
     * The index in this array is the position passed to the listener, so reordering or inserting
     * entries changes which platform a caller sees as tapped.
     */
    private static final String[] PLATFORMS = {"新浪微博", "微信好友", "微信朋友圈", "QQ好友"};

    public void show(Activity activity, View anchor, final OnItemClickListener listener) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x80000000);
        // Taps on the rows are consumed by their own listeners, so only a tap on the dim area
        // above the sheet lands here.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Created with an empty label; the real text is set per position in
                // onBindViewHolder.
                return new RecyclerView.ViewHolder(row(parent, "")) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(PLATFORMS[position]);
                // Set on every bind because holders are reused for other positions.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            // Reads the position at click time from the holder rather than the
                            // position captured at bind, then reports it after the sheet is
                            // already dismissed.
                            listener.onItemClick(holder.getAdapterPosition(), v, holder);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return PLATFORMS.length;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = row(root, "取消");
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus plus a non-null background lets the back key close the sheet.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private static TextView row(ViewGroup parent, String label) {
        TextView row = new TextView(parent.getContext());
        row.setText(label);
        row.setTextSize(16);
        row.setTextColor(Color.BLACK);
        row.setBackgroundColor(Color.WHITE);
        row.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dp2px(14);
        row.setPadding(pad, pad, pad, pad);
        // Full width so each row spans the sheet and the whole row is tappable.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
