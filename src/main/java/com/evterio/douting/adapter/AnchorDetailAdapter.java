/*
 * Binds a list of Anchor notes to rows of item_anchorcircle_noteitem. Each row shows the poster's
 * round avatar, name, optional location and identity badge, the note text, a nine-image grid, like
 * and comment counts, and up to three inline replies. The constructor keeps the caller's list by
 * reference and reads it on every count and bind. Three callbacks are set after construction. A
 * row tap goes to OnItemClickListener and a tap on the comment count goes to OnMoreClickListener,
 * both with the holder's live adapter position. A tap on the delete icon, shown only on the
 * current user's own notes, hands the bound Anchor to the delete listener.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnMoreClickListener;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.ImageUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnchorDetailAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Anchor> mMessageList;
    protected LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private OnMoreClickListener mMoreListener;
    /**
     * Typed with SecondTabAdapter.DeleteListener, whose delete is called with the bound Anchor. It
     * may stay null, and delete taps then do nothing.
     */
    private SecondTabAdapter.DeleteListener deleteListener;

    public AnchorDetailAdapter(Context context, ArrayList<Anchor> messageBeans) {
        this.mContext = context;
        this.mMessageList = messageBeans;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Uses the two-argument constructor, which looks up no child views, so every widget field
        // of this holder stays null.
        return new ViewHolder(view, false);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with the parent but not attached, so the row keeps the layout params from its
        // XML.
        View view = mInflater.inflate(R.layout.item_anchorcircle_noteitem, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive while the holder has no adapter position are dropped rather
                // than reported with a stale index.
                if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
            }
        });
        // Listeners are attached once per holder here, not per bind, and read the position at tap
        // time. A recycled holder therefore reports the row it currently shows.
        viewHolder.commentSize.setOnClickListener(new View.OnClickListener() {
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        if (holder instanceof ViewHolder) {
            ViewHolder anchorHolder = (ViewHolder) holder;
            // Declared final so the delete listener below can hand over this exact Anchor.
            final Anchor mInfo = mMessageList.get(position);
            // Preferences.getUserId() is the receiver of equals, so it must not be null. A null
            // fans id just compares unequal and hides the delete icon.
            if (Preferences.getUserId().equals(mInfo.getFansId()))   //评论人和当前登陆人的id一致，该笔记属于自己
            {
                anchorHolder.delete.setVisibility(View.VISIBLE);
                // A new listener replaces the previous one on each bind where the icon shows, so
                // the icon deletes the note now bound.
                anchorHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteListener != null)
                            deleteListener.delete(mInfo);
                    }
                });
            } else {
                anchorHolder.delete.setVisibility(View.GONE);
            }
            // The identity string chooses the badge. The first value shows the badge with its
            // extra icon. The second shows the badge with a different label and the icon hidden.
            // Any other value, null included, hides the whole badge.
            if ("管理员".equals(mInfo.getReleaseIdentity())) {  //管理员
                anchorHolder.biaoqianlin.setVisibility(View.VISIBLE);
                anchorHolder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
                anchorHolder.img.setVisibility(View.VISIBLE);
                anchorHolder.biaoqianlinname.setText("管理员");
                anchorHolder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
                anchorHolder.img.setImageResource(R.drawable.administrator);
            } else if ("主持人".equals(mInfo.getReleaseIdentity())) {  //主持人
                anchorHolder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
                anchorHolder.biaoqianlin.setVisibility(View.VISIBLE);
                anchorHolder.img.setVisibility(View.GONE);
                anchorHolder.biaoqianlinname.setText("播主");
                anchorHolder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
            } else {   //普通用户
                anchorHolder.biaoqianlin.setVisibility(View.GONE);

            }
            anchorHolder.name.setText(mInfo.getFansName());
            // INVISIBLE rather than GONE keeps the space of the location icon and text, so the
            // row's layout does not shift when a note has no location.
            if (TextUtil.isEmpty(mInfo.getFansLocation())) {
                anchorHolder.locationIcon.setVisibility(View.INVISIBLE);
                anchorHolder.location.setVisibility(View.INVISIBLE);
            } else {
                anchorHolder.locationIcon.setVisibility(View.VISIBLE);
                anchorHolder.location.setVisibility(View.VISIBLE);
                anchorHolder.location.setText(mInfo.getFansLocation());
            }
            // Only the exact value "6" shows the status icon. getStatus() is the receiver here, so
            // it must not return null.
            if (mInfo.getStatus().equals("6")) {
                anchorHolder.status.setVisibility(View.VISIBLE);
            } else {
                anchorHolder.status.setVisibility(View.GONE);
            }
            anchorHolder.comment.setText(mInfo.getFansComment());
            anchorHolder.time.setText(mInfo.getFansCommentTime());
            // Each picture URL is used for both the small and the large image. An empty list still
            // gets an adapter, with no entries; getmCommentPics must not return null, since size()
            // is called on it.
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            ArrayList<String> list = mInfo.getmCommentPics();
            for (int i = 0; i < list.size(); i++) {
                ImageInfo info = new ImageInfo();
                //小图URL, 缩略图
                info.setThumbnailUrl(list.get(i));
                //大图URL
                info.setBigImageUrl(list.get(i));
                imageInfo.add(info);
            }
            anchorHolder.hotNum.setText(mInfo.getFansCommentLikeNum());
            anchorHolder.commentSize.setText(mInfo.getFansCommentNum());
            // A fresh grid adapter is set on every bind, so a recycled grid never keeps the
            // previous note's pictures.
            anchorHolder.nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
            // One options object serves both the avatar and every reply smiley below. Smileys are
            // therefore circle-cropped and get the same placeholder.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_img_circle)
                    .transform(new GlideCircleTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext).load(mInfo.getFansThumbnail()).apply(options).into(anchorHolder.imageView);
            List<CommentDetail> commentResults = mInfo.getCommentResults();
            // A null or empty reply list hides the reply block entirely.
            if (commentResults != null && commentResults.size() > 0) {
                if (commentResults.size() > 3) {
                    // subList is a view over the Anchor's own list and is only read here. With
                    // five replies, only indexes 0, 1 and 2 are shown.
                    commentResults = commentResults.subList(0, 3);
                }
                //父布局，显示隐藏
                anchorHolder.commentLayout.setVisibility(View.VISIBLE);
                // Clears the reply rows of whatever note this recycled holder showed last. Without
                // it, rows would pile up on every bind.
                anchorHolder.commentContentLayout.removeAllViews();
                for (int i = 0; i < commentResults.size(); i++) {
                    CommentDetail itemContent = commentResults.get(i);
                    // Inflated with a null parent, so the root attributes of the reply layout's
                    // XML are not applied.
                    View commentView = View.inflate(mContext, R.layout.item_anchorcircle_comment, null);
                    TextView userName = (TextView) commentView.findViewById(R.id.userName);
                    ImageView commentImg = (ImageView) commentView.findViewById(R.id.comment_img);
                    //设置评论人和被评论人不同颜色显示
                    String replyName = itemContent.getDoCommentName();
                    String content = itemContent.getComment();
                    String contentStr = replyName + ": ";
                    // A reply wrapped in square brackets is treated as a smiley code. Its image is
                    // looked up through ImageUtils, and the text shows only the name and a colon.
                    // Any other reply is appended as text, and getComment() must not be null.
                    if (content.startsWith("[") && content.endsWith("]")) {
                        //如果是表情，作为回复的内容
                        commentImg.setVisibility(View.VISIBLE);
                        String imgUrl = ImageUtils.getImgsForSmiley(mContext, content);
                        Glide.with(mContext)
                                .load(imgUrl)
                                .apply(options)
                                .into(commentImg);
                    } else {
                        //普通文字
                        commentImg.setVisibility(View.GONE);
                        contentStr = replyName + ": " + content;
                    }
                    SpannableStringBuilder ssb = new SpannableStringBuilder(contentStr);
                    // Colours only the replier's name, in opaque ARGB 0xff489cff. For the name
                    // "Li" and the text "Li: ok", the span covers characters 0 to 2 and leaves ":
                    // ok" in the default colour.
                    ssb.setSpan(new ForegroundColorSpan(0xff489cff), 0, replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userName.setText(ssb);
                    anchorHolder.commentContentLayout.addView(commentView);
                }
            } else {
                //隐藏底部评论回复的父布局
                anchorHolder.commentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids do not stay with an Anchor when the list
        // changes.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img, locationIcon;
        TextView name;
        TextView time;
        TextView location;
        ImageView imageView;
        TextView hotNum;
        TextView commentSize;
        TextView comment;
        NineGridView nineGridView;
        ImageView status;
        ImageView delete;//删除图标
        private LinearLayout biaoqianlin;//标签父控件
        private TextView biaoqianlinname;//标签名称；
        private LinearLayout commentLayout;//评论父布局，底部评论
        private LinearLayout commentContentLayout;//评论内容布局，评论内容

        /**
         * Sets no widget fields; used only by getViewHolder.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
        }

        /**
         * Looks up every widget once per holder, including the badge and reply containers, so each
         * bind only changes values and visibility.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            delete = (ImageView) itemView.findViewById(R.id.noteDelete);
            biaoqianlin = (LinearLayout) itemView.findViewById(R.id.biaoqianlin);
            biaoqianlinname = (TextView) itemView.findViewById(R.id.biaoqianname);
            locationIcon = (ImageView) itemView.findViewById(R.id.icon_location);
            imageView = (ImageView) itemView.findViewById(R.id.thumbnail);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            location = (TextView) itemView.findViewById(R.id.location);
            hotNum = (TextView) itemView.findViewById(R.id.hot_num);
            commentSize = (TextView) itemView.findViewById(R.id.comment_size);
            comment = (TextView) itemView.findViewById(R.id.comment);
            nineGridView = (NineGridView) itemView.findViewById(R.id.nineGrid);
            status = (ImageView) itemView.findViewById(R.id.status);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLayout);
            commentContentLayout = (LinearLayout) itemView.findViewById(R.id.commentContentLayout);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.mMoreListener = listener;
    }

    /**
     * Stored and called from the delete icon only on notes whose fans id matches the current user.
     */
    public void setDeleteListener(SecondTabAdapter.DeleteListener deleteListener) {

        this.deleteListener = deleteListener;
    }

    /**
     * Callback shape taking one Anchor. The field and setter above are declared with
     * SecondTabAdapter.DeleteListener instead.
     */
    public interface DeleteListener {
        void delete(Anchor anchor);
    }
}
