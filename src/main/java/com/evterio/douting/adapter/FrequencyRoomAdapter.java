/*
 * Feeds a RecyclerView from a list of NoteDetail records that mixes header rows, note rows and
 * divider rows, choosing the row kind from each record's type string. Header rows show a cover,
 * title, participant count and a play button whose state lives in the button's tag as "play" or
 * "pause". Tapping the button swaps the icon at once, then downloads the parent thumbnail before
 * posting a PlayMusicEvent on EventBus. Partial updates that carry a payload refresh only the
 * header icon, checked against the play service held in AppCache, or only the participant count,
 * instead of rebinding the whole row. Note rows pass taps to an optional OnItemClickListener.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.model.Music;
import com.evterio.douting.model.NoteDetail;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.ToastUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FrequencyRoomAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {


    protected LayoutInflater mInflater;
    private Context mContext;
    /**
     * The caller's list object is kept, not copied, so changes to it appear only after the caller
     * notifies the adapter.
     */
    private ArrayList<NoteDetail> mMessageList;
    private OnItemClickListener mClickListener;

    //    item显示类型
    public static final int TYPE_CONTENT = 0xff02;  //内容
    /**
     * View-type codes returned by getAdapterItemViewType and switched on in onCreateViewHolder;
     * they only need to differ from one another.
     */
    public static final int TYPE_HEADER = 0xff03;        //直播信息
    public static final int TYPE_DIVIDER = 0xff04;     //分割栏

    public FrequencyRoomAdapter(Context context, ArrayList<NoteDetail> list) {
        mContext = context;
        mMessageList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Built with the two-argument HeadHolder constructor, which looks up no child views and sets
     * no tag, so every view field of this holder stays null.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new HeadHolder(view, false);
    }

    /**
     * TYPE_HEADER and any unrecognised code fall to the default branch. That branch uses the
     * one-argument HeadHolder, which also presets the play tag to "pause".
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_DIVIDER://分割线
                holder = new DividerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false));
                break;
            case TYPE_CONTENT://内容
                holder = new NoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frequency_note, parent, false));
                break;
            default:
                holder = new HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frequency_head, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind, delegated to the three-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Position 0 is taken to be the header row, so the holder cast assumes item 0 maps to
            // a HeadHolder. For example, payload 2, a track path equal to this record's parent URL
            // and a playing service give the animated icon with tag "play". Payload 2 with a
            // paused service gives the static icon with tag "pause".
            if (position == 0) {
                HeadHolder viewHolder = (HeadHolder) holder;
                int status = 0;
                // With no play service, or any status other than 2, the icon keeps whatever state
                // the last tap left.
                if (AppCache.getPlayService() != null) {
                    Music music = AppCache.getPlayService().getPlayingMusic();
                    NoteDetail detail = mMessageList.get(position);
                    // The cast unboxes an Integer; a payload of another type throws
                    // ClassCastException.
                    status = (int) payloads.get(0);
                    if (status == 2 && music != null && detail.getParentUrl().equals(music.getPath())) {
                        if (AppCache.getPlayService().isPlaying()) {
                            viewHolder.playView.setImageResource(R.drawable.animatior_play_status);
                            // The cast relies on animatior_play_status being an animation-list
                            // drawable; start() begins its frame animation.
                            AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playView.getDrawable();
                            animationDrawable.start();
                            // The tag is kept in step with the icon because the click handler in
                            // bindHeadHolder reads it to choose which way to toggle.
                            viewHolder.playView.setTag("play");
                        } else {
                            viewHolder.playView.setImageResource(R.drawable.icon_play_status);
                            viewHolder.playView.setTag("pause");
                        }
                    }
                }

            } else if (position == -1) {
                HeadHolder viewHolder = (HeadHolder) holder;
                // In this branch the first payload is read as the participant count, and only
                // hotNum is rewritten.
                int focusCount = (int) payloads.get(0);
                Log.e("sdsd","查询统计数"+focusCount);
                viewHolder.hotNum.setText("参与人数:"+focusCount);

            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        if (holder instanceof NoteHolder) {
            final NoteHolder viewHolder = (NoteHolder) holder;
            bindNoteHolder(viewHolder, position);
            // A fresh listener is set on every bind, replacing the one left from the holder's
            // previous item.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after items move. NO_POSITION means the row is being removed or is
                    // not laid out, so the tap is dropped.
                    if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mClickListener.onItemClick(viewHolder.getAdapterPosition(), view, viewHolder);
                    }
                }
            });
        } else if (holder instanceof DividerHolder) {
            DividerHolder viewHolder = (DividerHolder) holder;
            bindDivideHolder(viewHolder, position);
        } else {
            HeadHolder viewHolder = (HeadHolder) holder;
            bindHeadHolder(viewHolder, position);
        }
    }

    /**
     * Type "HOME_TYPE_HEADER" gives a note row (TYPE_CONTENT) and "HOME_TYPE_DIVIDER" gives a
     * divider. Any other type gives a header row. A null type throws NullPointerException.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        String type = mMessageList.get(position).getType();
        if (type.equals("HOME_TYPE_HEADER")) {
            return TYPE_CONTENT;
        } else if (type.equals("HOME_TYPE_DIVIDER")) {
            return TYPE_DIVIDER;
        } else {
            return TYPE_HEADER;
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows are inserted or removed ahead of
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }

    private void bindHeadHolder(final HeadHolder viewHolder, int position) {
        // detail is final so the click listener below keeps the record this holder was bound to.
        final NoteDetail detail = mMessageList.get(position);
        viewHolder.title.setText(detail.getTitle());
        viewHolder.hotNum.setText("参与人数:"+detail.getFocusNum());
        viewHolder.detail.setText(detail.getNoteDetail());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(detail.getThumbnail()).apply(options).into(viewHolder.imageView);
        viewHolder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag, preset in the HeadHolder constructor, decides the direction. "pause"
                // switches to the animated icon and "play"; any other tag goes back to the static
                // icon and "pause". The icon flips before playback is confirmed, and only a
                // download error in playMusic flips it back.
                if (view.getTag().equals("pause")) {
                    viewHolder.playView.setImageResource(R.drawable.animatior_play_status);
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playView.getDrawable();
                    animationDrawable.start();
                    view.setTag("play");
                } else {
                    viewHolder.playView.setImageResource(R.drawable.icon_play_status);
                    view.setTag("pause");
                }
                // Runs in both directions, so every tap starts a download and, on success, posts a
                // play request.
                playMusic(detail, viewHolder.playView);
            }
        });
    }


    private void bindDivideHolder(DividerHolder viewHolder, int position) {
        // The divider's extra label is always hidden; position plays no part.
        viewHolder.extraData.setVisibility(View.GONE);
    }

    private void bindNoteHolder(NoteHolder viewHolder, int position) {
        final NoteDetail detail = mMessageList.get(position);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(detail.getThumbnail()).apply(options).into(viewHolder.imageView);
        viewHolder.anchors.setText(detail.getAnchor());
        viewHolder.name.setText(detail.getTitle());


        viewHolder.status.setText(detail.getStatus());
        viewHolder.focusNum.setText(""+detail.getFocusNum());
        // Only the exact status "已结束" gets the disabled button background. Both branches set a
        // background so a recycled row does not keep the previous item's one.
        if(detail.getStatus().equals("已结束")){
            viewHolder.takePartIn.setBackgroundResource(R.drawable.bg_login_button_disable);
        } else {
            viewHolder.takePartIn.setBackgroundResource(R.drawable.bg_login_button);
        }


        String dateTime = detail.getTime();
        String startDay = dateTime.substring(5,10);
        String startTime = dateTime.substring(11,16);
        // Start and end times are shown on two lines of the same view.
        viewHolder.time.setText(detail.getStarttime()+"\n"+detail.getEndtime());
        viewHolder.detail.setText(detail.getNote());

        // Fixed labels for the known note types; anything else shows "主题". A null note type throws
        // NullPointerException at the first equals.
        if(detail.getNoteType().equals("topic")){
            viewHolder.type.setText("话题帖");
        }else if(detail.getNoteType().equals("anchorPost")){
            viewHolder.type.setText("主播帖");
        }else if(detail.getNoteType().equals("activity")){
            viewHolder.type.setText("对抗帖");
        }else{
            viewHolder.type.setText("主题");
        }
    }

    /**
     * Optional; while it is null, note-row taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Downloads the parent thumbnail first, then asks for playback with the downloaded file as the
     * cover. If the download errors or is cancelled, no event is posted and nothing plays; an
     * error tells the user and puts playView back to "pause".
     */
    private void playMusic(final NoteDetail detail, final ImageView playView) {
        final String noteTitle = detail.getParentTitle();
        DownloadUtils.download(detail.getParentThumbnail(), new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                // Runs only after the thumbnail has been saved, so playback waits on the image
                // download.
                Music music = new Music();
                music.setTitle(noteTitle);
                music.setAlbum(noteTitle);
                music.setDuration(0);
                // The cover is the local file the download just wrote.
                music.setCoverPath(filePath);
                // This path is what the payload bind compares with the playing track to decide
                // whether this header is the one playing.
                music.setPath(detail.getParentUrl());
                music.setNewsType("live");
                // Goes through the default EventBus, so the adapter holds no reference to the
                // player.
                EventBus.getDefault().post(new PlayMusicEvent(music, "com.evterio.douting.ACTION_MEDIA_PLAY"));
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                ToastUtils.ShowCenterToast(mContext, "播放失败，请重试");
                playView.setImageResource(R.drawable.icon_play_status);
                playView.setTag("pause");
            }

            @Override
            public void onCancel(int what) {

            }
        });
    }


    /**
     * The one-argument constructor looks up every child view and presets the play tag. The
     * two-argument form ignores isItem and only wraps the view.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView playView;
        TextView title;
        TextView detail;
        TextView hotNum;

        public HeadHolder(View view, boolean isItem) {
            super(view);
        }

        public HeadHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.thumbnail);
            playView = (ImageView) view.findViewById(R.id.play_icon);
            title = (TextView) view.findViewById(R.id.title);
            detail = (TextView) view.findViewById(R.id.detail);
            hotNum = (TextView) view.findViewById(R.id.hot_num);

//            随着item建立，设置默认播放按钮为“播放”
            playView.setTag("pause");
        }
    }


    /**
     * Caches the note row's child views once per holder, so binding does no view lookups.
     */
    public class NoteHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name;
        TextView time;
        TextView anchors;
        TextView status;
        TextView detail;
        TextView type;
        TextView focusNum;
        TextView takePartIn;

        public NoteHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.thumbnail);
            name=(TextView)view.findViewById(R.id.title);
            time=(TextView)view.findViewById(R.id.time);
            anchors = (TextView)view.findViewById(R.id.anchors);
            status = (TextView)view.findViewById(R.id.status);
            detail = (TextView)view.findViewById(R.id.note_detail);
            type = (TextView)view.findViewById(R.id.note_type);
            focusNum = (TextView)view.findViewById(R.id.focus_num);
            takePartIn = (TextView)view.findViewById(R.id.take_part_in);

        }


    }

    /**
     * Holds the divider row's only bound view, the extra label.
     */
    public class DividerHolder extends RecyclerView.ViewHolder {
        TextView extraData;

        public DividerHolder(View view) {
            super(view);
            extraData = (TextView) view.findViewById(R.id.extra);
        }
    }
}
