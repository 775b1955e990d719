/*
 * Binds an article detail list in which the row whose CommentDetail type is "HOME_TYPE_HEADER"
 * shows the article, "HOME_TYPE_DIVIDER" rows show a divider, and every other row shows a comment.
 * The article row shows the title, audio controls, view and like counts, and the body rendered in
 * a WebView. getItemViewType maps each entry's type string to a view-type constant, and
 * onCreateViewHolder inflates the matching layout. The full bind then dispatches on the holder's
 * class. Partial refreshes arrive as an integer payload: 4 redraws the play state from the shared
 * play service, and 3 recounts likes from the shared ContentDetail and writes the result back into
 * it. Download and play taps go to the listener given to setOnClickListener, while like taps go
 * through this adapter's onClick to the MyClickListener passed to the constructor.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.event.JavaScriptObject;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.model.Music;
import com.evterio.douting.utils.DateUtil;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.ImageUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.timeselector.Utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder treats every id other than
     * header and divider, TYPE_TYPE1 included, as a comment row.
     */
    public static final int TYPE_HEADER = 0xff02;
    public static final int TYPE_TYPE1 = 0xff03;
    public static final int TYPE_DIVIDER = 0xff04;

    private Context mContext;

    private NewsDetailFragment mFragment;

    /**
     * Backing list for every row, header and divider entries included, so an adapter position
     * indexes it directly and getItemCount is its size.
     */
    private ArrayList<CommentDetail> mMessageList;

    protected LayoutInflater mInflater;

    /**
     * Article shown by the header row; the like handling writes the adjusted count back into it,
     * so later binds start from the displayed value.
     */
    private ContentDetail content;

    /**
     * Receives taps on the header's download and play icons; it has to be set through
     * setOnClickListener before those icons are tapped, because the handlers call it without a
     * check.
     */
    private View.OnClickListener mClickListener;

    //点赞的状态：是否选中
    private boolean isCheck = false;

    //接口
    private MyClickListener mListener;

    /**
     * Callback from the owning screen; the adapter registers itself as the like button's listener
     * and hands the tapped view on through this interface.
     */
    public interface MyClickListener {
        void clickListener(View v);
    }

    /**
     * Keeps the references it is given, so changes the caller later makes to the list or the
     * ContentDetail show up at the next bind.
     */
    public NewsDetailAdapter(NewsDetailFragment fragment, Context mContext, ContentDetail content,
                             ArrayList<CommentDetail> messageList, MyClickListener listener) {
        this.mFragment = fragment;
        this.mContext = mContext;
        this.mMessageList = messageList;
        this.content = content;
        this.mListener = listener;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_HEADER:
                View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detail_head, parent, false);
                viewHolder = new HeadHolder(headView);
                break;

            case TYPE_DIVIDER:
                View dividerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false);
                viewHolder = new DividerHolder(dividerView);
                break;

            default:
                View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_detail, parent, false);
                viewHolder = new CommentHolder(commentView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (position == 0) {
                HeadHolder headHolder = (HeadHolder) holder;
                // The payload must be an Integer; any other object makes this cast throw
                // ClassCastException.
                int type = (int) payloads.get(0);
                if (type == 4) {
                    //歌曲播放状态的刷新
                    if (content.getMusicsList() != null && content.getMusicsList().size() > 0) {
                        Music music = content.getMusicsList().get(0);
                        // Only the first track of the article is compared by path with the
                        // service's current track; if another track is playing, the icon is left
                        // unchanged.
                        Music playingMusic = AppCache.getPlayService().getPlayingMusic();
                        headHolder.musicTime.setText(DateUtil.formatDuration(music.getDuration()));
                        if (playingMusic != null && playingMusic.getPath().equals(music.getPath())) {
                            if (AppCache.getPlayService().isPlaying()) {
                                headHolder.playIcon.setImageResource(R.drawable.animatior_play_status);
                                AnimationDrawable drawable = (AnimationDrawable) headHolder.playIcon.getDrawable();
                                drawable.start();
                                // The tag mirrors the shown icon: "play" while the animation runs,
                                // "pause" otherwise.
                                headHolder.playIcon.setTag("play");
                            } else {
                                headHolder.playIcon.setImageResource(R.drawable.icon_play_status);
                                headHolder.playIcon.setTag("pause");
                            }
                        }
                    }
                } else if (type == 3) {
                    //点赞状态的刷新
                    if (content.isCheckLike()) {
                        // isCheckLike is expected to already hold the new state, so the stored
                        // count moves by one. For example, "7" while checked becomes 8 and is
                        // shown as " 8 ". A non-numeric count makes parseInt throw
                        // NumberFormatException.
                        int likeNumInt = Integer.parseInt(content.getLikeNum());
                        int likeNum = likeNumInt + 1;
                        content.setLikeNum(likeNum + "");
                        headHolder.likeNum.setText(" " + likeNum + " ");
                        headHolder.giveLike.setImageResource(R.drawable.icon_big_give_like);
                    } else {
                        int likeNumInt = Integer.parseInt(content.getLikeNum());
                        // Unliking never goes below zero: 5 becomes 4, while 1, 0 or any negative
                        // value become 0.
                        if (likeNumInt > 1) {
                            likeNumInt -= 1;
                        } else {
                            likeNumInt = 0;
                        }
                        content.setLikeNum(likeNumInt + "");
                        headHolder.likeNum.setText(" " + likeNumInt + " ");
                        headHolder.giveLike.setImageResource(R.drawable.icon_big_ungive_like);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            bindHeadHolder((HeadHolder) holder, position);
        } else if (holder instanceof DividerHolder) {
            bindDivideHolder((DividerHolder) holder, position);
        } else {
            bindCommentHolder((CommentHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is compared with equals, so an entry with a null type throws
        // NullPointerException here.
        String type = mMessageList.get(position).getType();
        if (type.equals("HOME_TYPE_HEADER")) {
            return TYPE_HEADER;
        } else if (type.equals("HOME_TYPE_DIVIDER")) {
            return TYPE_DIVIDER;
        }
        return TYPE_TYPE1;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    /**
     * Returns true for every URL from shouldOverrideUrlLoading, so links tapped in the article
     * page are consumed and the WebView keeps showing the loaded article.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }

    /**
     * Views of one comment row; the add icon is hidden once at creation and never shown by this
     * adapter.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {
        ImageView add, imageView, img, comment_img;
        TextView name, time, comment, userName;
        private TextView biaoqianlinname;
        private LinearLayout biaoqianlin;
        private LinearLayout commentLayout2;

        public CommentHolder(View itemView) {
            super(itemView);
            add = (ImageView) itemView.findViewById(R.id.add);
            add.setVisibility(View.GONE);
            imageView = (ImageView) itemView.findViewById(R.id.thumbnail);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            comment = (TextView) itemView.findViewById(R.id.comment);
            userName = (TextView) itemView.findViewById(R.id.userName);
            comment_img = (ImageView) itemView.findViewById(R.id.comment_img);
            biaoqianlinname = (TextView) itemView.findViewById(R.id.biaoqianname);
            biaoqianlin = (LinearLayout) itemView.findViewById(R.id.biaoqianlin);
            commentLayout2 = (LinearLayout) itemView.findViewById(R.id.commentLayout2);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    public class DividerHolder extends RecyclerView.ViewHolder {
        TextView extraData;

        public DividerHolder(View itemView) {
            super(itemView);
            extraData = (TextView) itemView.findViewById(R.id.extra);
        }
    }

    /**
     * Divider rows always hide their extra text; the position is not used.
     */
    private void bindDivideHolder(DividerHolder holder, int position) {
        holder.extraData.setVisibility(View.GONE);
    }

    public class HeadHolder extends RecyclerView.ViewHolder {
        TextView musicName, musicTime, lookNum, likeNum, commentNum;
        ImageView giveLike, download, playIcon;
        RelativeLayout audioLayout;
        WebView webView;

        public HeadHolder(View itemView) {
            super(itemView);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            download = (ImageView) itemView.findViewById(R.id.download);
            giveLike = (ImageView) itemView.findViewById(R.id.give_like);
            musicName = (TextView) itemView.findViewById(R.id.music_title);
            musicTime = (TextView) itemView.findViewById(R.id.music_time);
            likeNum = (TextView) itemView.findViewById(R.id.like_num);
            lookNum = (TextView) itemView.findViewById(R.id.watch_num);
            commentNum = (TextView) itemView.findViewById(R.id.comment_size);
            webView = (WebView) itemView.findViewById(R.id.webview);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.audio_layout);
            // The play icon starts tagged as paused until a payload 4 refresh sets the real state.
            playIcon.setTag("pause");
        }
    }

    /**
     * Fills the article row from content; the audio block appears only when the article has at
     * least one track, and it then shows the article title as the track name.
     */
    private void bindHeadHolder(HeadHolder holder, int position) {
        //音频数据集合
        if (content.getMusicsList() != null && content.getMusicsList().size() > 0) {
            holder.musicName.setText(content.getTitle());
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both handlers pass the tapped view itself, so the receiver can tell download
                    // from play by the view.
                    mClickListener.onClick(view);
                }
            });
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListener.onClick(view);
                }
            });
        } else {
            // Without tracks, the whole audio block is removed from the layout.
            holder.audioLayout.setVisibility(View.GONE);
        }
        holder.lookNum.setText(" "+content.getLookNum()+" ");

        //初始化点赞
        int like = Integer.parseInt(content.getLikeNum());
        if (like <= 0) {
            like = 0;
        }
        content.setLikeNum(like+"");
        holder.likeNum.setText(" "+like+" ");

        //是否显示点赞的状态(即：是否选中)
        holder.giveLike.setOnClickListener(this);
        if (content.isCheckLike()) {
            holder.giveLike.setImageResource(R.drawable.icon_big_give_like);
        } else {
            holder.giveLike.setImageResource(R.drawable.icon_big_ungive_like);
        }

        // Exposes a JavaScriptObject to the page's scripts as "doutingApi" and enables JavaScript
        // so the bundled details.js can run. The wide viewport and overview mode fit the page to
        // the screen width.
        holder.webView.addJavascriptInterface(new JavaScriptObject(mContext), "doutingApi");
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.getSettings().setSupportZoom(true);
        holder.webView.getSettings().setUseWideViewPort(true);
        holder.webView.getSettings().setLoadWithOverviewMode(true);
        holder.webView.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        holder.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        holder.webView.setWebViewClient(new MyWebViewClient());
        // A status of 0 shows a toast saying the content has been taken down and pops the fragment
        // instead of loading the page.
        if (content.getStatus() == 0) {
            ToastUtils.show("该内容已下架");
            mFragment.pop();
        } else {
            String newsDetail = content.getContent();
            if (!TextUtil.isEmpty(newsDetail)) {
                // Video elements are stripped first, then one exact iframe paragraph pattern.
                // Java's dot does not match line breaks by default, so tags spanning lines are not
                // removed.
                newsDetail = newsDetail.replaceAll("<video .*?</video>", "");
            }
            if (!TextUtil.isEmpty(newsDetail)) {
                newsDetail = newsDetail.replaceAll("<p style=\"height:100px;\"><iframe .*</iframe></p><p>&nbsp;</p><p><br/></p>", "");
            }
            // Wraps the body in a page that loads CSS and JS from the app assets. The greedy audio
            // pattern removes everything from the first audio tag to the last closing tag on the
            // same line.
            String html = "<html>\n" +
                    "<head>\n" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/common.css\" />\n" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/details.css\" />\n" +
                    "<script src=\"file:///android_asset/js/details.js\" type=\"text/javascript\" charset=\"utf-8\"></script>" +
                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"/>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div class=\"details-wrap\">\n" +
                    "    <div class=\"scroll-cont\">\n" +
                    "        <div class=\"news-cont\">" + (TextUtil.isEmpty(newsDetail) ? "" : newsDetail.replaceAll("<audio .*</audio>", "")) + "\n" +
                    "        </div>\n" +
                    "    </div>\n" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>";
            // The assembled page is loaded as a UTF-8 string rather than from a URL.
            holder.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private void bindCommentHolder(CommentHolder holder, int position) {
        // Fills one comment row; the same Glide options, with a circle transform and the default
        // user placeholder, serve both the smiley image and the avatar.
        CommentDetail commentDetail = mMessageList.get(position);
        holder.name.setText(commentDetail.getDoCommentName());
        holder.time.setText(commentDetail.getCommentTime());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_default_user).transform(new GlideCircleTransform(mContext)).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        //判断是否显示表情
        if (commentDetail.getComment().startsWith("[") && commentDetail.getComment().endsWith("]")) {
            holder.commentLayout2.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
            holder.comment_img.setVisibility(View.VISIBLE);
            String id = ImageUtils.getImgsForSmiley(mContext, commentDetail.getComment());
            Glide.with(mContext).load(id).apply(options).into(holder.comment_img);
        } else {
            holder.comment.setVisibility(View.VISIBLE);
            holder.commentLayout2.setVisibility(View.GONE);
            holder.comment.setText(commentDetail.getComment());
        }
        Glide.with(mContext).load(commentDetail.getDoCommentHead()).apply(options).into(holder.imageView);
        // The identity "管理员" shows a badge with the administrator icon, and "主持人" shows a badge
        // labelled "播主" with the icon hidden; any other identity hides the badge.
        if ("管理员".equals(commentDetail.getDoCommentIdentity())) {
            holder.biaoqianlin.setVisibility(View.VISIBLE);
            holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            holder.img.setVisibility(View.VISIBLE);
            holder.biaoqianlinname.setText("管理员");
            holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
            holder.img.setImageResource(R.drawable.administrator);
        } else if ("主持人".equals(commentDetail.getDoCommentIdentity())) {
            holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            holder.biaoqianlin.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            holder.biaoqianlinname.setText("播主");
            holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
        } else {
            holder.biaoqianlin.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        mListener.clickListener(view);
    }
}
