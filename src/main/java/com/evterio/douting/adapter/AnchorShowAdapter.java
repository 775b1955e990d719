/*
 * Feeds a RecyclerView of ContentDetail items through the pull-to-refresh library's
 * BaseRecyclerAdapter. onCreateViewHolder inflates each row and wires a tap that reports the
 * holder's current position to the listener given to setOnItemClickListener. onBindViewHolder
 * fills each row with its title, time, a paid marker and a thumbnail sized from the screen width.
 * The list is held by reference, so the caller's later edits appear once the adapter is notified.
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
import com.evterio.douting.utils.ScreenUtils;

import java.util.ArrayList;

public class AnchorShowAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private ArrayList<ContentDetail> mMessageList;
    private Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Stays null until setOnItemClickListener is called, and taps before then do nothing.
     */
    private OnItemClickListener mClickListener;

    public AnchorShowAdapter(Context context, ArrayList<ContentDetail> message) {
        this.mContext = context;
        // Keeps the caller's list itself, not a copy, and getAdapterItemCount and onBindViewHolder
        // read it on every call.
        this.mMessageList = message;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name;
        TextView time;
        ImageView chargeTip;

        // Used for views created by the base adapter; child views are not looked up
        public ViewHolder(View view, boolean isItem) {
            super(view);
        }

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.thumbnail);
            name = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            chargeTip = (ImageView) view.findViewById(R.id.chargeTip);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // With attachToRoot false, the parent only supplies layout params and RecyclerView
        // attaches the row itself.
        final View view = mInflater.inflate(R.layout.item_anchor_show, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The position is read when the row is tapped, not when the holder is created,
                    // so a recycled holder reports the item it now shows. It can be
                    // RecyclerView.NO_POSITION while a layout is pending.
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            ContentDetail contentDetail = mMessageList.get(position);
            mHolder.name.setText(contentDetail.getTitle());
            mHolder.time.setText(contentDetail.getTime());
            // Comparing on the literal keeps a null charge flag from throwing, and any value but
            // "yes" hides the marker. Both branches set visibility because holders are recycled.
            if ("yes".equals(contentDetail.getIsCharge())) {
                mHolder.chargeTip.setVisibility(View.VISIBLE);
            } else {
                mHolder.chargeTip.setVisibility(View.GONE);
            }

            // The width is a third of the screen minus 20 px, and the height is two thirds of that
            // with the division done first. On a 1080 px screen: 1080/3-20 = 340 wide, and 340/3*2
            // = 113*2 = 226 high.
            int width = ScreenUtils.getScreenWidth()/3 - 20;
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(width, width/3*2);
            mHolder.imageView.setLayoutParams(mParams);
            RequestOptions options = new RequestOptions();
            // The placeholder shows while loading or when the load fails, and the disk cache keeps
            // only the final decoded resource, not the source data.
            options.placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext).load(contentDetail.getThumbnail()).apply(options).into(mHolder.imageView);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }

    /**
     * 设置Item点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }
}
