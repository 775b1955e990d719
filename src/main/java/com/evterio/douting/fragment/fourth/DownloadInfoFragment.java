/*
 * Shows one tab of the download screen: tab 0 lists downloads in progress and tab 1 lists finished
 * ones, both taken from the DownloadUtils singleton. The tab index comes from the newInstance
 * arguments. It decides which list initView loads, and which list onSupportVisible reloads before
 * it refreshes or creates the adapter. In tab 0 the fragment registers as the download event
 * listener, so progress, finish, cancel and error callbacks update the first row and the
 * empty-state view; it unregisters in onDestroyView. Item clicks play finished items, and the
 * adapter's more button deletes or cancels an entry.
 */
package com.evterio.douting.fragment.fourth;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.MyDownloadAdapter;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.model.Music;
import com.evterio.douting.service.OnDownloadEventListener;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnMoreClickListener;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.FileUtils;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.RecycleViewDivider;

import java.io.File;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class DownloadInfoFragment extends SupportFragment implements OnItemClickListener, OnDownloadEventListener, OnMoreClickListener {
    /**
     * 0 下载中  查询
     * 1 已下载  查询
     */
    private String TAG = DownloadInfoFragment.class.getSimpleName();
    private final static String POSITION = "POSITION";
    /**
     * Tab index from the arguments: 0 for downloading, 1 for downloaded. Most behaviour in this
     * class branches on it.
     */
    private int position = 0;
    private RecyclerView mRecyclerView;
    private MyDownloadAdapter mAdapter;
    /**
     * mAnchorlist is the list the adapter is built from; it is reloaded from DownloadUtils each
     * time the tab becomes visible.
     */
    private ArrayList<Music> mAnchorlist, mResultlist;
    private ImageView back, nodata;

    public static DownloadInfoFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        DownloadInfoFragment fragment = new DownloadInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt(POSITION);
        View view = inflater.inflate(R.layout.fragment_download_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        nodata = view.findViewById(R.id.nodata);

        mRecyclerView = view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // Adds a divider 5 units thick, converted with px2dp and drawn in the user background
        // color.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, ScreenUtils.px2dp(5.0F), getResources().getColor(R.color.user_bg)));

        if (position == 0) {
            mAnchorlist = DownloadUtils.getInstance(getContext()).getDownloadList();
            DownloadUtils.getInstance(getContext()).setOnDownloadEventListener(this);
        } else {
            mAnchorlist = DownloadUtils.getInstance(getContext()).getResultList();
        }

        if (mAnchorlist.size() > 0) {
            nodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Without a context no adapter is built here; onSupportVisible creates one later
            // because mAdapter is still null.
            if (getContext() == null) return;
            mAdapter = new MyDownloadAdapter(getContext(), mAnchorlist, position);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this); // 播放监听
            mAdapter.setOnMoreClickListener(this); // 删除监听
        } else {
            nodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads the list on every return to this tab, so the rows follow DownloadUtils's current
        // state.
        if (position == 0) {
            mAnchorlist = DownloadUtils.getInstance(getContext()).getDownloadList();
        } else {
            mAnchorlist = DownloadUtils.getInstance(getContext()).getResultList();
        }
        Log.e(TAG, "onSupportVisible position " + position + " / " + mAnchorlist.size());
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        else {
            if (getContext() == null) return;
            mAdapter = new MyDownloadAdapter(getContext(), mAnchorlist, position);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
            mAdapter.setOnMoreClickListener(this); // 删除监听
        }
        if (mAnchorlist.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder viewHolder) {
        // Only finished downloads play; clicks on the downloading tab do nothing.
        if (this.position == 1) { // 如果是下载成功的节目，点击为播放，点击其他没有作用
            Music music = mAnchorlist.get(position);
            String url = music.getPath();
            String newUrl = "";
            try {
                // Takes the file name from the stored path, so a path ending in /media/a.mp3 gives
                // a.mp3, which is then looked up in the music directory. Parse errors are
                // swallowed.
                newUrl = Uri.parse(url).getLastPathSegment();
            } catch (Exception e) {
            }
            // If the file is in the music directory, the music's path is rewritten to that local
            // file before playing; otherwise the event is posted with the path unchanged.
            boolean isFileExit = new File(FileUtils.getMusicDir() + newUrl).exists();
            if (isFileExit) {
                music.setPath(FileUtils.getMusicDir() + newUrl);
                EventBus.getDefault().post(new PlayMusicEvent(music, "com.evterio.douting.ACTION_MEDIA_PLAY"));
            } else {
                EventBus.getDefault().post(new PlayMusicEvent(music, "com.evterio.douting.ACTION_MEDIA_PLAY"));
            }
            ((MainActivity) getActivity()).dragLayout.performClick();
        }
    }

    @Override
    public void onMoreClick(final int position, final View view, RecyclerView.ViewHolder viewHolder) {
        // Disables the clicked view for one second through a Handler on the current thread's
        // looper, so a quick double tap cannot act twice.
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
        Log.d(TAG, "删除数据" + position);
        // The parameter position is the row and this.position is the tab. Row 0 on the downloading
        // tab is cancelled through DownloadUtils instead of being removed here.
        if (position == 0 && this.position == 0) {
            DownloadUtils.getInstance(getContext()).cancel();
        } else {
            Music playingMusic = AppCache.getPlayService().getPlayingMusic();
            Music data = mAnchorlist.get(position);
            //如果删除的数据就是当前正在播放的音频
            if (playingMusic != null && data.getId().equals(playingMusic.getId())) {
                ToastUtils.show("当前节目正在播放，无法删除");
            } else {
                ToastUtils.show("删除任务" + mAnchorlist.get(position).getTitle());
                // Removes the row from the list first, then notifies the parent and the adapter of
                // that exact row, so the adapter's view matches the data.
                mAnchorlist.remove(position);
                ((DownloadFragment) getParentFragment()).updateData(); // 更新ui
                mAdapter.notifyItemRemoved(position);
            }
        }
        if (mAnchorlist.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only tab 0 registered as the listener, so only tab 0 clears it.
        if (position == 0)
            DownloadUtils.getInstance(getContext()).setOnDownloadEventListener(null);
    }

    @Override
    public void onDownloadError(int msg, String error) {
        if (mAnchorlist.size() > 0) {
            String title = mAnchorlist.get(0).getTitle();
            Log.e(TAG, title + "下载错误" + error);
        }
    }

    @Override
    public void onProgress(int messageId, int progress, long totalBytes, long currentBytes) {
        if (mAnchorlist.size() > 0) {
            // Progress is always written to row 0, so the active download is expected to be the
            // first entry. Payload 1 asks the adapter for a partial rebind of that row.
            mAnchorlist.get(0).setProgress(progress);
            mAdapter.notifyItemChanged(0, 1); // 刷新的时候显示的是第一个的数据
        }
    }

    @Override
    public void onFinish(int msg, String path) {
        // mAdapter is dereferenced without a null check, so the adapter must already exist when
        // the listener fires.
        mAdapter.notifyDataSetChanged();
        ((DownloadFragment) getParentFragment()).updateData(); // 更新ui
        if (mAnchorlist.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(int msg) {
        mAdapter.notifyDataSetChanged();
        if (mAnchorlist.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

}
