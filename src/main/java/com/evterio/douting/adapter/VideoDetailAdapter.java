/*
 * Shows a detail screen as one RecyclerView list of a header row for a ContentDetail, divider rows
 * and comment rows, choosing each row's layout from the type string of the CommentDetail at that
 * position. A full bind draws the header's like and follow state, thumbnail and counts, and sends
 * its like, follow and reward clicks to the listener given through setOnClickListener, which needs
 * to be set before the header is tapped. A bind with a non-empty payload touches only the header's
 * follow text and like count, using mShownLike to move the count once per change of like state.
 * Tapping the thumbnail posts a StartBrotherEvent on EventBus that opens a list fragment for the
 * first anchor in mAnchorHeadlist.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.first.AnchorShowListFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.ImageUtils;
import com.evterio.douting.utils.ToastUtils;
import com.lzy.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType; any row type other than header or divider maps
     * to TYPE_TYPE1, which onCreateViewHolder handles in its default branch.
     */
    public static final int TYPE_HEADER = 0xff02;
    public static final int TYPE_TYPE1 = 0xff03;
    public static final int TYPE_DIVIDER = 0xff04;
    protected LayoutInflater mInflater;
    private Context mContext;
    /**
     * Every row of the list, header and divider entries included, so an adapter position indexes
     * this list directly and its size is the item count.
     */
    private ArrayList<CommentDetail> mMessageList;
    private View.OnClickListener mClickListener;
    /**
     * Shared with the caller; both bind paths write the like count back into it as a normalized
     * string.
     */
    private ContentDetail content;
    private VideoDetailFragment mFragment;
    /**
     * Like state last drawn on the header: set from content on each full header bind and flipped
     * by the payload bind when it redraws the count.
     */
    private boolean mShownLike;

    /**
     * The constructor replaces this initial list; the thumbnail click reads index 0, so it needs
     * at least one anchor by the time of a tap.
     */
    private ArrayList<Anchor> mAnchorHeadlist = new ArrayList<>();

    /**
     * Keeps the references to the lists it is given, so changes the caller makes to them show on
     * the next notify.
     */
    public VideoDetailAdapter(VideoDetailFragment fragment, Context context, ContentDetail content, ArrayList<CommentDetail> mMessageList, ArrayList<Anchor> mAnchorHeadlist){
        this.mFragment = fragment;
        this.mContext = context;
        this.mMessageList = mMessageList;
        this.content = content;
        this.mAnchorHeadlist = mAnchorHeadlist;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Ids follow positions, so an id names the same row only while no rows are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragmeng_douxiu_detail_item, parent, false);
                return new HeadHolder(view);
            case TYPE_DIVIDER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false);
                return new DividerHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_detail, parent, false);
                return new CommentHolder(view);
        }
    }

    /**
     *  局部刷新
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload asks for a full bind; any other payload is taken as a header refresh,
        // so payloads should only be sent for the header position or the cast below fails.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
          HeadHolder headHolder = (HeadHolder) holder;
            if(content.isCheckFollow()) {
                headHolder.follow.setText("已关注");
            }else {
                headHolder.follow.setText("关注");
            }
          // This assumes isCheckLike() has already been flipped to the new state. The stored count
          // is then moved by one and written back into content. For example, "5" with a like
          // becomes "6". The count moves only when the like state differs from the one last shown.
          if(content.isCheckLike() && !mShownLike){
                mShownLike = true;
                // Integer.parseInt throws NumberFormatException if the stored like count is not
                // plain integer text.
                int likeNum = Integer.parseInt(content.getLikeNum()) + 1;
                content.setLikeNum(likeNum + "");
                headHolder.likeNum.setText(" " + likeNum + " ");
                headHolder.giveLike.setImageResource(R.drawable.icon_big_give_like);
            } else if(!content.isCheckLike() && mShownLike){
                mShownLike = false;
                int likeNum = Integer.parseInt(content.getLikeNum()) - 1;
                if(likeNum <= 0){
                    likeNum = 0;
                }
                content.setLikeNum(likeNum+"");
                headHolder.likeNum.setText(" " + likeNum + " ");
                headHolder.giveLike.setImageResource(R.drawable.icon_big_ungive_like);
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Picks the bind method from the holder's class, which onCreateViewHolder chose from the
        // row's view type.
        if (holder instanceof HeadHolder) {
            bindHeadHolder((HeadHolder) holder, position);
        } else if(holder instanceof DividerHolder){
            bindDivideHolder((DividerHolder) holder, position);
        } else {
            bindCommentHolder((CommentHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is compared with equals, so every row needs a non-null type.
        String type = mMessageList.get(position).getType();
        if (type.equals("HOME_TYPE_HEADER")) {
            return TYPE_HEADER;
        } else if (type.equals("HOME_TYPE_DIVIDER")) {
            return TYPE_DIVIDER;
        } else
            return TYPE_TYPE1;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    /**
     * Returning true from shouldOverrideUrlLoading keeps the WebView from navigating to tapped
     * links; onPageFinished resets the view to full width and wrap-content height so it resizes to
     * the loaded page.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Holds the header views; follow, likeNum and giveLike are also rewritten by the payload bind.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {

        ImageView giveLike;
        ImageView headimg;
        TextView follow;
        TextView title;
        TextView likeNum;
        TextView lookNum;
        TextView dashang;

        public HeadHolder(View itemView) {
            super(itemView);
            giveLike = itemView.findViewById(R.id.give_like);
            headimg = itemView.findViewById(R.id.headimg);
            title = itemView.findViewById(R.id.title);
            follow = itemView.findViewById(R.id.focus);
            likeNum = itemView.findViewById(R.id.like_num);
            lookNum = itemView.findViewById(R.id.watch_num);
            dashang = itemView.findViewById(R.id.dashang);
        }
    }

    public class DividerHolder extends RecyclerView.ViewHolder {

        TextView extraData;

        public DividerHolder(View itemView) {
            super(itemView);
            extraData = itemView.findViewById(R.id.extra);
        }
    }

    /**
     * Views of one comment row, including the smiley image area and the identity badge.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name;
        TextView time;
        TextView location;
        TextView hotNum;
        TextView commentSize;
        TextView comment;
        TextView userName;
        NineGridView  nineGridView;
        ImageView comment_img;

        ImageView img;
        private TextView biaoqianlinname;
        private LinearLayout biaoqianlin,commentLayout2;

        public CommentHolder(View itemView) {
            super(itemView);
            // The add control in the shared comment layout is hidden on every comment row of this
            // screen.
            itemView.findViewById(R.id.add).setVisibility(View.GONE);
            imageView = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            location = itemView.findViewById(R.id.location);
            hotNum = itemView.findViewById(R.id.hot_num);
            commentSize = itemView.findViewById(R.id.comment_size);
            comment = itemView.findViewById(R.id.comment);
            userName = itemView.findViewById(R.id.userName);
            comment_img = itemView.findViewById(R.id.comment_img);
            nineGridView = itemView.findViewById(R.id.nineGrid);

            biaoqianlinname = itemView.findViewById(R.id.biaoqianname);
            biaoqianlin = itemView.findViewById(R.id.biaoqianlin);


            commentLayout2 = itemView.findViewById(R.id.commentLayout2);
            img = itemView.findViewById(R.id.img);
        }
    }
    private void bindCommentHolder(CommentHolder holder, int position) {
        final CommentDetail message = mMessageList.get(position);
        holder.name.setText(message.getDoCommentName());
        holder.time.setText(message.getCommentTime());

        // One set of options, a round crop over a default-user placeholder with the decoded
        // resource cached on disk, used for both the smiley image and the avatar.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.icon_default_user)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // comments wrapped in brackets are smileys shown as an image
        if(message.getComment().startsWith("[") && message.getComment().endsWith("]")){
            // Smiley branch: the text and user name are hidden and the picture ImageUtils returns
            // for the bracketed code is loaded into comment_img.
            holder.commentLayout2.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
            holder.comment_img.setVisibility(View.VISIBLE);
            String imgUrl = ImageUtils.getImgsForSmiley(mContext, message.getComment());
            Glide.with(mContext).load(imgUrl).apply(requestOptions).into(holder.comment_img);
        }else{
            holder.comment.setVisibility(View.VISIBLE);
            holder.commentLayout2.setVisibility(View.GONE);
            holder.comment.setText(message.getComment());
        }
        Glide.with(mContext).load(message.getDoCommentHead()).apply(requestOptions).into(holder.imageView);

       // Identity badge: "管理员" gets purple text and an administrator icon, "主持人" is labelled "播主"
       // with the icon hidden, and any other value, null included, hides the badge.
       if(message.getDoCommentIdentity() != null && "管理员".equals(message.getDoCommentIdentity())){
           holder.biaoqianlin.setVisibility(View.VISIBLE);
           holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
           holder.img.setVisibility(View.VISIBLE);
           holder.biaoqianlinname.setText("管理员");
           holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
           holder.img.setImageResource(R.drawable.administrator);
       }else if(message.getDoCommentIdentity() != null && "主持人".equals(message.getDoCommentIdentity())){
           holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
           holder.biaoqianlin.setVisibility(View.VISIBLE);
           holder.img.setVisibility(View.GONE);
           holder.biaoqianlinname.setText("播主");
           holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
       }else{
           holder.biaoqianlin.setVisibility(View.GONE);
       }
    }

    /**
     * Divider rows always hide their extra text; the position is not used.
     */
    private void bindDivideHolder(DividerHolder holder, int position) {
        holder.extraData.setVisibility(View.GONE);
    }

    /**
     * A status of 0 shows a toast and pops the fragment, but binding still goes on for the rest of
     * the header.
     */
    private void bindHeadHolder(HeadHolder holder, int position) {
        if (content.getStatus() == 0) {
            ToastUtils.show("该内容已下架");
            mFragment.pop();
        }
        //是否喜欢
        mShownLike = content.isCheckLike();
        if (content.isCheckLike()) {
            holder.giveLike.setImageResource(R.drawable.icon_big_give_like);
        } else {
            holder.giveLike.setImageResource(R.drawable.icon_big_ungive_like);
        }
        //是否关注
        if (content.isCheckFollow()) {
            holder.follow.setText("已关注");
        } else {
            holder.follow.setText("关注");
        }
        // Like, follow and reward clicks all go to the same listener, which tells them apart by
        // the clicked view.
        holder.giveLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(view);
            }
        });
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(view);
            }
        });
        holder.dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(view);
            }
        });
        holder.title.setText(content.getChannel());
        holder.lookNum.setText(" " + content.getLookNum() + " ");
        // A negative stored count is clamped to zero and written back, so "-2" is shown and stored
        // as "0" and later payload updates start from it.
        int count = Integer.parseInt(content.getLikeNum());
        if(count <= 0){
            count = 0;
        }
        content.setLikeNum(count+"");
        holder.likeNum.setText(" " + count + " ");
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);


        Glide.with(mContext).load(content.getThumbnail()).apply(requestOptions).into(holder.headimg);
        // Opens the audio list fragment when the first anchor's type is "audio", and the show list
        // fragment otherwise, for that anchor's id.
        holder.headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnchorHeadlist.get(0).getType().equals("audio")){
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance(mAnchorHeadlist.get(0).getAnchorId())));
                }else{
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(mAnchorHeadlist.get(0).getAnchorId())));
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; header views bound afterwards and views already bound both
     * call the new one, since their click handlers read the field at click time.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }
}
