/*
 * Lists Music tracks in a player panel through the refresh library's BaseRecyclerAdapter, showing
 * each title in purple with a sound icon when its playing flag is set. Row clicks are resolved to
 * the adapter position at click time and forwarded to the OnItemClickListener. getViewHolder wraps
 * views that the library supplies in a holder that looks up no child views.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.evterio.douting.R;
import com.evterio.douting.model.Music;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.ScreenUtils;

import java.util.List;

public class PlayerAudioShowAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Music> mMessageList;
    private OnItemClickListener mClickListener;
    private View.OnClickListener mListener;

    protected LayoutInflater mInflater;

    /**
     * Keeps the caller's list, so the count and rows follow it after notification.
     */
    public PlayerAudioShowAdapter(Context mContext, List<Music> musics) {
        this.mContext = mContext;
        this.mMessageList = musics;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = mInflater.inflate(R.layout.item_player_audio_show, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not when the holder is made.
                // NO_POSITION, for example while the row is being removed, drops the click, and
                // clicks are ignored until a listener is set.
                if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), view, viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Music music = mMessageList.get(position);
            // The highlight comes only from each Music's own flag; the adapter does not ask the
            // player, so the caller must update the flags and notify.
            if (music.isPlaying()) {
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.purple));
                viewHolder.icon_sound.setVisibility(View.VISIBLE);
            } else {
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.icon_sound.setVisibility(View.GONE);
            }
            viewHolder.name.setText(music.getTitle());

            // Titles are limited to two lines.
            viewHolder.name.setMaxLines(2);

            int w = ScreenUtils.getScreenWidth() / 7;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon_sound;

        /**
         * Leaves name and icon_sound null; only the single-argument constructor looks up the row's
         * views.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.title);
            icon_sound = (ImageView) itemView.findViewById(R.id.icon_sound);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listener that receives row clicks; while it is null, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
}
