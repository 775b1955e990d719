package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
import com.evterio.douting.model.Anchor;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The horizontal strip of a column's anchors (picture and name). The list is the one
 * JsonUtils.getDouXiuAnchorList gives: entry 0 is the column itself and is not shown, the anchors
 * follow. A tap opens the anchor's detail screen through EventBus.
 */
public class AnchorShowHeadAdapter extends RecyclerView.Adapter<AnchorShowHeadAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Anchor> mAnchorList;
    protected LayoutInflater mInflater;

    /**
     * The list is kept by reference, so notifyDataSetChanged shows later changes to it.
     */
    public AnchorShowHeadAdapter(Context context, ArrayList<Anchor> anchorList) {
        this.mContext = context;
        this.mAnchorList = anchorList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_anchor_show_head, parent, false));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorDetailFragment.newInstance(mAnchorList.get(position + 1))));
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Anchor anchor = mAnchorList.get(position + 1);
        holder.name.setText(anchor.getAnchorName());
        Glide.with(mContext).load(anchor.getAnchorThumbnail())
                .apply(new RequestOptions().placeholder(R.drawable.icon_default_user).dontAnimate())
                .into(holder.thumbnail);
    }

    /**
     * All entries but the column's own.
     */
    @Override
    public int getItemCount() {
        return Math.max(mAnchorList.size() - 1, 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
