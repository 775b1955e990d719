/*
 * Binds a list of Anchor entries to the same item_anchorcircle tile layout, with smaller
 * thumbnails and a larger corner radius. The constructor keeps the caller's list by reference and
 * reads it on each count, bind and tap. This adapter has no click-listener setter. A tile tap
 * itself posts a StartBrotherEvent on the default EventBus, carrying an AnchorDetailFragment built
 * for the tapped Anchor. Whatever subscribes to that event decides how the fragment is shown.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.XCRoundRectImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AnchorGridSmallAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Anchor> mMessageList;
    protected LayoutInflater mInflater;
    public AnchorGridSmallAdapter(Context context, ArrayList<Anchor> messageBeans) {
        this.mContext = context;
        this.mMessageList = messageBeans;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // The two-argument holder looks up no child views, so its widget fields stay null.
        return new ViewHolder(view, false);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = mInflater.inflate(R.layout.item_anchorcircle, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind time, so a recycled holder opens
                // the entry it now shows.
                int position = viewHolder.getAdapterPosition();
                // NO_POSITION means the holder is leaving or the data changed without a layout
                // yet. Indexing the list with it would throw, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The Anchor is taken from the shared list at tap time, so edits the caller made
                // to that list since binding are what get opened.
                EventBus.getDefault().post(new StartBrotherEvent(AnchorDetailFragment.newInstance(mMessageList.get(position))));
            }
        });
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        if (holder instanceof ViewHolder) {
            ViewHolder anchorHolder = (ViewHolder) holder;
            Anchor info = mMessageList.get(position);
            String url = info.getAnchorThumbnail();
            // The width is divided as a double and then truncated: on a 1080-pixel screen, 1080 /
            // 4.5 = 240 pixels per square side.
            int gridWidth = (int)(ScreenUtils.getScreenWidth() / 4.5);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(gridWidth, gridWidth);
            imgParams.leftMargin = ScreenUtils.dp2px(5);
            imgParams.rightMargin = ScreenUtils.dp2px(5);
            // Unlike the side margins, the bottom margin is a raw 10 pixels and is not passed
            // through dp2px.
            imgParams.bottomMargin = 10;
            anchorHolder.thumbnail.setLayoutParams(imgParams);

            RequestOptions options = new RequestOptions();
            // A placeholder shows while loading or for a missing URL, and the decoded image is
            // cached on disk.
            options.placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext).load(url).apply(options).into(anchorHolder.thumbnail);
            anchorHolder.channel.setText(info.getAnchorChannel());
            anchorHolder.name.setText(info.getAnchorName());
        }

    }

    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an Anchor when items move.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView channel;
        XCRoundRectImageView thumbnail;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
        }

        /**
         * Looks up the widgets once per holder and applies the rounded style shared by every tile.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            channel = (TextView) itemView.findViewById(R.id.channel);
            thumbnail = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            // A corner radius of 20, larger than the 14 used in AnchorGridAdapter for the same
            // layout.
            thumbnail.setRoundRadius(20);
        }
    }
}
