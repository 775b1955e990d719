package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.model.Music;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnMoreClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a DownloadInfoFragment tab. Tab 0 (downloading): row 0 is the running download and
 * shows its progress with a "取消" key, the others wait ("等待下载") with a "删除" key. Tab 1
 * (downloaded): the finished items with a "删除" key. A tap on a row goes to the item listener, a
 * tap on the key to the more listener. notifyItemChanged(position, payload) with any payload only
 * redraws the progress of that row.
 */
public class MyDownloadAdapter extends RecyclerView.Adapter<MyDownloadAdapter.ViewHolder> {

    private ArrayList<Music> mMusicList;
    private int mTab;
    private OnItemClickListener mClickListener;
    private OnMoreClickListener mMoreListener;
    protected LayoutInflater mInflater;

    /**
     * @param tab 0 for the running and waiting downloads, 1 for the finished ones. The list is
     *            kept by reference.
     */
    public MyDownloadAdapter(Context context, ArrayList<Music> musicList, int tab) {
        this.mMusicList = musicList;
        this.mTab = tab;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_my_download, parent, false));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
            }
        });
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mMoreListener.onMoreClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Music music = mMusicList.get(position);
        holder.title.setText(music.getTitle());
        boolean running = mTab == 0 && position == 0;
        holder.more.setText(running ? "取消" : "删除");
        holder.progress.setVisibility(running ? View.VISIBLE : View.GONE);
        if (running) {
            showProgress(holder, music);
        } else {
            holder.state.setText(mTab == 0 ? "等待下载" : "已下载");
        }
    }

    /**
     * A payload (DownloadInfoFragment sends 1 on each progress event) redraws the progress only.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            showProgress(holder, mMusicList.get(position));
        }
    }

    private void showProgress(ViewHolder holder, Music music) {
        holder.progress.setProgress(music.getProgress());
        holder.state.setText("下载中 " + music.getProgress() + "%");
    }

    @Override
    public int getItemCount() {
        return mMusicList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.mMoreListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView state;
        TextView more;
        ProgressBar progress;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            state = (TextView) itemView.findViewById(R.id.state);
            more = (TextView) itemView.findViewById(R.id.more);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }
}
