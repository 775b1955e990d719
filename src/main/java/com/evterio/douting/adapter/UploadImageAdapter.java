/*
 * Shows picked local images as a grid of thumbnails followed by one add cell, up to nine images.
 * getItemCount always reports one row more than the shown images, capped at ten, and
 * onBindViewHolder treats the last row as the add button only while its position is below nine.
 * Taps on a thumbnail go to the item listener, taps on the add cell go to addMoreListener, and
 * tapping delete removes the entry from the list given to setData and rebinds everything.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.ScreenUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Caps the grid at nine image rows plus one trailing row. With nine or more images the
     * trailing row, position 9, is hidden because it is not below this cap.
     */
    private static final int MAX_IMAGE_SIZE = 9;

    protected LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private addMoreListener mMoreListener;

    /**
     * Held by reference from setData, so delete taps remove entries from the caller's own list.
     */
    private List<LocalMedia> mMessageList;

    public interface addMoreListener {
        void onAddButtonClick();
    }

    public UploadImageAdapter(Context context, addMoreListener listener) {
        mContext = context;
        mMoreListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<LocalMedia> list) {
        // No notify call is made here; the caller has to refresh the adapter after setting data.
        mMessageList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_upload, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Listeners are attached once per holder and read the adapter position at click time, so
        // they stay correct after rebinds.
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mMessageList.remove(position);
                // A full rebind moves the add cell back to the new last row.
                notifyDataSetChanged();
            }
        });
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreListener != null) {
                    mMoreListener.onAddButtonClick();
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Every row except the last shows an image; for example, three images give four rows
            // with positions 0 to 2 as images and 3 as the add cell.
            if (position < getItemCount() - 1) {
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                viewHolder.delete.setVisibility(View.VISIBLE);
                viewHolder.more.setVisibility(View.GONE);
                String commentPic = mMessageList.get(position).getPath();
                // On a 1080-pixel-wide screen this gives a width of 350 and a height of 350 * 2 /
                // 3 = 233 after integer division.
                int width = ScreenUtils.getScreenWidth() / 3 - 10;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width * 2 / 3);
                viewHolder.thumbnail.setLayoutParams(layoutParams);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.default_img)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(mContext).load("file://" + commentPic).apply(requestOptions).into(viewHolder.thumbnail);
            } else {
                if (position < getItemCount() && position < MAX_IMAGE_SIZE) {
                    viewHolder.thumbnail.setVisibility(View.GONE);
                    viewHolder.delete.setVisibility(View.GONE);
                    viewHolder.more.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.more.setVisibility(View.GONE);
                    viewHolder.thumbnail.setVisibility(View.GONE);
                    viewHolder.delete.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mMessageList == null) {
            // With no data only the add cell shows, at position 0.
            return 1;
        }
        if (mMessageList.size() > MAX_IMAGE_SIZE) {
            // With 12 images this returns 10, so positions 0 to 8 show the first nine images,
            // position 9 is hidden, and the rest are not shown.
            return MAX_IMAGE_SIZE + 1;
        }
        return mMessageList.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, delete, more;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            more = view.findViewById(R.id.addmore);
            delete = view.findViewById(R.id.delete);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
