/*
 * Binds a list of ContentDetail audio entries to rows of item_anchor_show. Each row shows a round
 * thumbnail, a title, a time, a charge marker and a play/pause icon. The constructor keeps the
 * caller's list by reference and reads it on every count and bind, so the caller edits that list
 * and then notifies the adapter. A tap on a whole row goes to the OnItemClickListener with the
 * holder's current adapter position. A tap on the play/pause icon goes to the plain
 * View.OnClickListener, with the bound position stored as that view's tag.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 栏目详情
 */
public class AnchorAudioShowAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Assigned straight from the constructor argument, so its size and contents are whatever the
     * caller last put in that list.
     */
    private ArrayList<ContentDetail> mMessageList;
    protected LayoutInflater mInflater;
    /**
     * May stay null; row taps are then ignored.
     */
    private OnItemClickListener mClickListener;
    /**
     * Receives taps on the status icon; it reads the row position from the tapped view's tag.
     */
    private View.OnClickListener mListener;

    public AnchorAudioShowAdapter(Context context, ArrayList<ContentDetail> messageBeans) {
        this.mContext = context;
        this.mMessageList = messageBeans;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Uses the two-argument constructor, which looks up no child views, so every widget field of
     * this holder stays null.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Passing parent with attachToRoot false keeps the row's XML layout params without adding
        // the row to the parent twice.
        View view = mInflater.inflate(R.layout.item_anchor_show, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION while a holder is being removed or before
                // a pending data change is laid out, and such taps are dropped.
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
            ContentDetail info = mMessageList.get(position);
            // Forced visible on every bind, so a recycled holder always shows the icon.
            anchorHolder.status.setVisibility(View.VISIBLE);
            // Both branches set both text colours and the icon because holders are recycled.
            // Dropping one would carry the previous row's playing or idle style over.
            if (info.isPlaying()) {
                anchorHolder.name.setTextColor(mContext.getResources().getColor(R.color.purple));
                anchorHolder.time.setTextColor(mContext.getResources().getColor(R.color.purple));
                anchorHolder.status.setImageResource(R.drawable.icon_audio_pause);
            } else {
                anchorHolder.name.setTextColor(mContext.getResources().getColor(R.color.user_title_dark));
                anchorHolder.time.setTextColor(mContext.getResources().getColor(R.color.user_title_light));
                anchorHolder.status.setImageResource(R.drawable.icon_audio_play);
            }
            anchorHolder.name.setText(info.getTitle());
            anchorHolder.name.setMaxLines(2);
            anchorHolder.time.setText(info.getTime());
            // Only the exact lowercase string "yes" shows the marker. Null, "Yes" or any other
            // value hides it, because the literal is the receiver of equals.
            if ("yes".equals(info.getIsCharge())) {
                anchorHolder.chargeTip.setVisibility(View.VISIBLE);
            } else {
                anchorHolder.chargeTip.setVisibility(View.GONE);
            }
            // Side of the square image in pixels, using integer division: on a 1080-pixel-wide
            // screen, 1080 / 7 = 154, and 154 − 20 = 134.
            int width = (ScreenUtils.getScreenWidth() / 7) - 20;
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, width);
            imgParams.topMargin = 20;
            imgParams.bottomMargin = 20;
            anchorHolder.imageView.setLayoutParams(imgParams);
            // The same params object is reused, so the status icon gets exactly the thumbnail's
            // size and 20-pixel top and bottom margins.
            anchorHolder.status.setLayoutParams(imgParams);
            RequestOptions options = new RequestOptions();
            // Same loading options as the other avatars: a placeholder while loading, a circular
            // crop, and disk caching of the transformed result.
            options.placeholder(R.drawable.default_img_circle)
                    .transform(new GlideCircleTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext).load(info.getThumbnail()).apply(options).into(anchorHolder.imageView);
            anchorHolder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag carries the position captured at bind time, not one re-read at click
                    // time, and the listener recovers the row from it.
                    view.setTag(position);
                    mListener.onClick(view);
                }
            });
        }

    }

    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids move with the rows whenever items are inserted or
        // removed.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imageView;
        ImageView status;
        TextView time;
        ImageView chargeTip;


        /**
         * Sets no widget fields; used only by getViewHolder.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
        }

        /**
         * Looks up every widget once per holder, so onBindViewHolder only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.thumbnail);
            status = (ImageView) itemView.findViewById(R.id.status);
            name = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            chargeTip = (ImageView) itemView.findViewById(R.id.chargeTip);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

}
