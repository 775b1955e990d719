/*
 * Binds a list of Anchor entries to item_anchorcircle tiles, each showing a thumbnail with rounded
 * corners, a channel and a name. The constructor keeps the caller's list by reference, and both
 * getAdapterItemCount and onBindViewHolder read it directly. The thumbnail size is worked out from
 * the screen width on every bind so that three tiles fit across a row. A tile tap is passed to the
 * OnItemClickListener with the holder's current adapter position; with no listener set, taps are
 * ignored.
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
import com.evterio.douting.model.Anchor;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.XCRoundRectImageView;

import java.util.ArrayList;

/**
 * 栏目
 */
public class AnchorGridAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list, not a copy, so the caller edits it and then notifies the adapter.
     */
    private ArrayList<Anchor> mMessageList;
    protected LayoutInflater mInflater;
    private OnItemClickListener mClickListener;

    public AnchorGridAdapter(Context context, ArrayList<Anchor> messageBeans) {
        this.mContext = context;
        this.mMessageList = messageBeans;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // The two-argument holder looks up no child views, so its name, channel and thumbnail
        // fields stay null.
        return new ViewHolder(view, false);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = mInflater.inflate(R.layout.item_anchorcircle, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is leaving or waiting on a layout pass, so the tap
                // is dropped.
                if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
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
            // Three equal squares fill the screen width left after 40 dp. If dp2px(40) returns 120
            // on a 1080-pixel screen, each side is (1080 − 120) / 3 = 320 pixels.
            int gridWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(40)) / 3;
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(gridWidth, gridWidth);
            // The 5 dp on each side and 10 dp on top are converted through dp2px, so spacing
            // scales with screen density.
            imgParams.leftMargin = ScreenUtils.dp2px(5);
            imgParams.rightMargin = ScreenUtils.dp2px(5);
            imgParams.topMargin = ScreenUtils.dp2px(10);
            anchorHolder.thumbnail.setLayoutParams(imgParams);

            RequestOptions options = new RequestOptions();
            // Shows default_img while loading or for a missing URL, and caches the decoded result
            // on disk.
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
        // The id is just the position, so it changes when items move.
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
         * Finds the tile's widgets once per holder and sets the rounded-corner style here, since
         * every tile uses the same radius.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            channel = (TextView) itemView.findViewById(R.id.channel);
            thumbnail = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            // Rounded-corner mode with radius 14, set before any image is loaded into the view.
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(14);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

}
