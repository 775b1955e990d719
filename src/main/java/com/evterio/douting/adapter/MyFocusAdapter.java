/*
 * Binds each AnchorCircle in the list to one inflated row by its index. A holder's click handler
 * is attached once, when the holder is made, and looks up the row's position only at tap time. The
 * adapter reads the list it was given and keeps no other state.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.service.OnItemClickListener;

import java.util.ArrayList;

/**
 * A plain list of AnchorCircle rows: the followed columns of MyFocusFragment and the results of
 * SearchDetailFragment. A row shows the picture, the name and, when there are any, the marks (a
 * search result's classify or remark). A tap goes to the item listener with the row's position.
 */
public class MyFocusAdapter extends RecyclerView.Adapter<MyFocusAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stored by reference, not copied, so changes made to this list appear after a notify call;
     * rows map one-to-one to its indices.
     */
    private ArrayList<AnchorCircle> mList;
    private OnItemClickListener mClickListener;
    protected LayoutInflater mInflater;

    public MyFocusAdapter(Context context, ArrayList<AnchorCircle> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_my_focus, parent, false));
        // Set once per holder instead of on each bind; reading getAdapterPosition at tap time
        // keeps the position right after rows shift, and NO_POSITION (a row being removed or not
        // yet laid out) is skipped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AnchorCircle info = mList.get(position);
        holder.name.setText(info.getName());
        holder.marks.setText(info.getMarks());
        // TextUtils.isEmpty is true for both null and "", so rows without marks collapse that line
        // instead of leaving a blank gap.
        holder.marks.setVisibility(TextUtils.isEmpty(info.getMarks()) ? View.GONE : View.VISIBLE);
        // The placeholder shows until the picture loads; dontAnimate avoids a fade when a recycled
        // row gets a new picture.
        Glide.with(mContext).load(info.getThumbnail())
                .apply(new RequestOptions().placeholder(R.drawable.default_img).dontAnimate())
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Until a listener is set, or after null is passed, taps are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView marks;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            name = (TextView) itemView.findViewById(R.id.name);
            marks = (TextView) itemView.findViewById(R.id.marks);
        }
    }
}
