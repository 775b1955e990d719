/*
 * Shows a two-column grid of anchors, each cell a rounded square thumbnail sized to half the
 * screen width together with the anchor's name. A tap on the thumbnail posts a StartBrotherEvent
 * on the default EventBus that opens the anchor's audio list when the type set by setType is
 * "audio" and the show list otherwise. A tap elsewhere on the cell goes to the OnItemClickListener
 * instead. The anchor list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.first.AnchorShowListFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.XCRoundRectImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DouXiuGridAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    protected LayoutInflater mInflater;
    /**
     * Must be set through setType before any thumbnail tap, because the click handler calls equals
     * on it.
     */
    private String type;
    private OnItemClickListener mClickListener;
    private ArrayList<Anchor> mMessageList;
    private Context mContext;

    public DouXiuGridAdapter(Context context, ArrayList<Anchor> anchors) {
        mContext = context;
        mMessageList = anchors;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Wraps a view given by the base adapter with the constructor that finds no child views.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = mInflater.inflate(R.layout.item_douxiu_detail, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Registered once per holder and reads getAdapterPosition at tap time, so it follows the
        // row after moves and ignores taps while the holder has no position.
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

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final Anchor mInfo = mMessageList.get(position);
            String logo = mInfo.getAnchorThumbnail();
            // Each cell is a square of half the screen width; on a 1080-pixel-wide screen the
            // thumbnail is 540 by 540 pixels, plus the margins below.
            int width = ScreenUtils.getScreenWidth() / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            // Even and odd positions get the same margins, 5dp left and right and 10dp top.
            if (position % 2 == 0) {
                layoutParams.leftMargin = ScreenUtils.dp2px(5.0F);
                layoutParams.topMargin = ScreenUtils.dp2px(10.0F);
                layoutParams.rightMargin = ScreenUtils.dp2px(5.0F);
            } else {
                layoutParams.leftMargin = ScreenUtils.dp2px(5.0F);
                layoutParams.rightMargin = ScreenUtils.dp2px(5.0F);
                layoutParams.topMargin = ScreenUtils.dp2px(10.0F);
            }

            viewHolder.thumbnail.setLayoutParams(layoutParams);
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext)
                    .load(logo)
                    .apply(options)
                    .into(viewHolder.thumbnail);
            viewHolder.channel.setText(mInfo.getAnchorName());
            // This listener sits on the thumbnail itself, so taps there open the anchor list
            // instead of reaching the item listener on itemView.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("audio")) {
                        EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance(mInfo.getAnchorId())));

                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(mInfo.getAnchorId())));
                    }
                }
            });

        }
    }

    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }

    /**
     * Ids equal positions, so they shift when anchors are inserted or removed before an item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView channel;
        XCRoundRectImageView thumbnail;//头像

        /**
         * Switches the thumbnail to rounded corners with radius 14 once per holder, since every
         * cell uses the same shape.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            channel = (TextView) itemView.findViewById(R.id.channel);
            thumbnail = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(14);
        }

        /**
         * Finds no child views; only getViewHolder builds holders this way.
         */
        public ViewHolder(View itemView, boolean b) {
            super(itemView);
        }
    }

}
