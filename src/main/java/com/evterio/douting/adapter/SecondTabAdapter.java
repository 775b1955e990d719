/*
 * Feeds a RecyclerView list made of a header row with a horizontal strip of anchors, an optional
 * row counting new messages, and one card per note. getAdapterItemViewType and noteIndex both read
 * the count on the first mMessageList entry, so row types and note lookup shift together when that
 * count is zero or not. onBindViewHolder picks a bind method by holder class. Each bind method
 * fills its card from the lists handed to the constructor. Clicks on cards, delete icons and note
 * sources go out through the listeners set from outside, and the header and message rows post
 * StartBrotherEvent on EventBus.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.second.AnchorListfragment;
import com.evterio.douting.fragment.second.MessageDetailFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.ImageUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists a header row at position 0, an optional new-message row at position 1, then one row per
 * note. Content row at position p shows mNoteList entry noteIndex(p).
 */
public class SecondTabAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * View-type codes returned by getAdapterItemViewType and switched on in onCreateViewHolder;
     * any code other than content or message inflates the header layout.
     */
    public static final int TYPE_CONTENT = 0xff02;
    public static final int TYPE_HEADER = 0xff03;
    public static final int TYPE_DIVIDER = 0xff04;
    public static final int TYPE_MESSAGE = 0xff05;

    protected LayoutInflater mInflater;
    private ArrayList<Anchor> mAnchorList;
    private ArrayList<Anchor> mNoteList;
    /**
     * Only entry 0 of this list is read, and its num decides whether the message row exists, so
     * the list must hold at least one entry before any count or bind.
     */
    private ArrayList<Anchor> mMessageList;
    private OnItemClickListener mClickListener;
    /**
     * Receives clicks on a note's source label; the clicked view carries the adapter position as
     * its tag.
     */
    private View.OnClickListener mListener;

    public interface DeleteListener {
        void delete(Anchor anchor);
    }

    /**
     * Gets the Anchor of the note whose delete icon was tapped; the adapter does not remove the
     * note or notify itself.
     */
    private DeleteListener deleteListener;

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    public SecondTabAdapter(Context context, ArrayList<Anchor> anchorList, ArrayList<Anchor> notes, ArrayList<Anchor> newsMessage) {
        mContext = context;
        mAnchorList = anchorList;
        mMessageList = newsMessage;
        mNoteList = notes;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Uses the two-argument HeadHolder constructor, which looks up no child views, so its
        // recyclerView and addMore stay null.
        return new HeadHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Content and message codes get their own layouts; every other code, the header included,
        // gets the header layout.
        switch (viewType) {
            case TYPE_CONTENT:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchorcircle_new_detail, parent, false);
                return new NoteHolder(itemView);
            case TYPE_MESSAGE:
                return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_new, parent, false));
            default:
                return new HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_second_tab_head, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Dispatch goes by holder class rather than by position, so a recycled holder is always
        // bound by the method matching its layout.
        if (holder instanceof NoteHolder) {
            final NoteHolder viewHolder = (NoteHolder) holder;
            bindNoteHolder((NoteHolder) holder, position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind, so it is still
                    // right after rows above have moved. It is an adapter position, which counts
                    // the header and message rows.
                    if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                    }
                }
            });
        } else if (holder instanceof MessageHolder) {
            bindMessageHolder((MessageHolder) holder, position);
        } else {
            bindHeadHolder((HeadHolder) holder, position);
        }
    }

    private void bindMessageHolder(MessageHolder holder, int position) {
        // A zero count hides the whole row; when it is non-zero, the count is shown followed by a
        // fixed suffix.
        if (mMessageList.get(0).getNum() == 0) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.new_message.setText(mMessageList.get(0).getNum() + "条新消息");
            holder.message_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts a StartBrotherEvent wrapping a new MessageDetailFragment on the
                    // default EventBus.
                    EventBus.getDefault().post(new StartBrotherEvent(MessageDetailFragment.newInstance()));
                }
            });
            Glide.with(mContext).load(mMessageList.get(0).getImage()).into(holder.circle_img);
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // For example, num 4 makes position 1 the message row; num 0 makes position 1 the first
        // note.
        if (position == 1 && mMessageList.get(0).getNum() != 0) {
            return TYPE_MESSAGE;
        }
        return TYPE_CONTENT;

    }

    @Override
    public int getAdapterItemCount() {
        // One extra slot for the header, and one for the message row while it shows.
        return mNoteList.size() - noteIndex(0);
    }

    /**
     * The mNoteList entry a content row at this position shows: the rows above the notes are the
     * header and, while its count is non-zero, the message row.
     */
    public int noteIndex(int position) {
        // With num 4 the offset is 2, so position 2 maps to note 0; with num 0 the offset is 1, so
        // position 1 maps to note 0. The count adds the negated value of noteIndex(0) to the note
        // count, for example 5 notes plus 2 gives 7 rows.
        return position - (mMessageList.get(0).getNum() != 0 ? 2 : 1);
    }

    private void bindHeadHolder(HeadHolder holder, int position) {
        // A new layout manager and AnchorGridSmallAdapter are made on every bind, so the strip
        // always shows the current mAnchorList contents in a horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        AnchorGridSmallAdapter anchorGridAdapter = new AnchorGridSmallAdapter(mContext, mAnchorList);
        holder.recyclerView.setAdapter(anchorGridAdapter);
        holder.addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(AnchorListfragment.newInstance()));
            }
        });
    }

    private void bindNoteHolder(NoteHolder holder, final int position) {
        // Position is an adapter position, so noteIndex removes the header and message rows before
        // indexing mNoteList.
        final Anchor mInfo = mNoteList.get(noteIndex(position));
        //作者归属的权限
        //登录用户
        if (Preferences.getUserId().equals(mInfo.getFansId())) {
            // The delete icon shows only when the logged-in user id equals the note's fans id;
            // otherwise it is hidden, so a recycled card never keeps another note's icon.
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteListener != null) {
                        deleteListener.delete(mInfo);
                    }
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        //笔记标签
        if ("管理员".equals(mInfo.getReleaseIdentity())) {
            // Both identity branches set the background, visibility and colour again because
            // holders are recycled. Only the first branch shows the icon image. The second branch
            // hides it and displays a label different from the identity it matched.
            holder.biaoqianlin.setVisibility(View.VISIBLE);
            holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            holder.img.setVisibility(View.VISIBLE);
            holder.biaoqianlinname.setText("管理员");
            holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
            holder.img.setImageResource(R.drawable.administrator);
        } else if ("主持人".equals(mInfo.getReleaseIdentity())) {
            holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            holder.biaoqianlin.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            holder.biaoqianlinname.setText("播主");
            holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
        } else {
            holder.biaoqianlin.setVisibility(View.GONE);
        }
        //用户昵称
        holder.name.setText(mInfo.getFansName());
        //地址
        if (TextUtil.isEmpty(mInfo.getFansLocation())) {
            // INVISIBLE, not GONE, so an empty location keeps its space and the card layout does
            // not shift.
            holder.locationIcon.setVisibility(View.INVISIBLE);
            holder.location.setVisibility(View.INVISIBLE);
        } else {
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(mInfo.getFansLocation());
        }
        //内容
        holder.comment.setText(mInfo.getFansComment());
        //时间
        holder.time.setText(mInfo.getFansCommentTime());
        //点赞数
        holder.hotNum.setText(mInfo.getFansCommentLikeNum());
        //评论数
        holder.commentSize.setText(mInfo.getFansCommentNum());
        // Shows the anchor name followed by a fixed suffix.
        holder.noteSource.setText(mInfo.getAnchorName() + "的播主圈");
        //图片列表
        ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
        ArrayList<String> mCommentPics = mInfo.getmCommentPics();
        // Each picture URL is used as both thumbnail and full-size image for the nine-grid
        // preview.
        for (int i = 0; i < mCommentPics.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(mCommentPics.get(i));
            info.setBigImageUrl(mCommentPics.get(i));
            imageInfo.add(info);
        }
        holder.nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
        //图片
        RequestOptions requestOptions = new RequestOptions();
        // The circle transform and placeholder here are also applied to smiley images in the
        // comment previews below. RESOURCE stores only the decoded, transformed result on disk.
        requestOptions.placeholder(R.drawable.default_img)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(mInfo.getFansThumbnail()).apply(requestOptions).into(holder.imageView);

        holder.noteSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position bound at this time, an adapter position; a listener
                // needs noteIndex to reach the note.
                v.setTag(position);
                mListener.onClick(v);
            }
        });
        List<CommentDetail> list = mInfo.getCommentResults();
        if (list == null || list.size() <= 0) {
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            // Only the local reference is narrowed to a view of the first three comments, so at
            // most three previews show and the note's own list keeps its size.
            if (list.size() > 3) {
                list = list.subList(0, 3);
            }
            holder.commentLayout.setVisibility(View.VISIBLE);
            // Clearing first is needed because the holder is recycled; without it, previews from
            // earlier notes would pile up.
            holder.commentContentLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                CommentDetail commentDetailResult = list.get(i);
                View view = View.inflate(mContext, R.layout.item_anchorcircle_comment, null);
                TextView userName = view.findViewById(R.id.userName);
                ImageView commentImg = view.findViewById(R.id.comment_img);
                String mName = commentDetailResult.getDoCommentName();
                String commentInfo = mName + ": ";
                String comment = commentDetailResult.getComment();
                // A comment wrapped in square brackets is shown as a smiley image, and the text
                // keeps only the name and colon; any other comment is appended as text and the
                // image is hidden.
                if (comment.startsWith("[") && comment.endsWith("]")) {
                    commentImg.setVisibility(View.VISIBLE);
                    String imgName = ImageUtils.getImgsForSmiley(mContext, comment);
                    Glide.with(mContext).load(imgName).apply(requestOptions).into(commentImg);
                } else {
                    commentImg.setVisibility(View.GONE);
                    commentInfo = mName + ": " + comment;
                }
                SpannableStringBuilder spannable = new SpannableStringBuilder(commentInfo);
                // Only characters 0 to mName.length() are coloured, so for name "Ann" the span
                // covers 0 to 3 and the following ": " and comment keep the default colour.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#489CFF")), 0, mName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userName.setText(spannable);
                holder.commentContentLayout.addView(view);
            }
        }

    }


    public class HeadHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView addMore;

        /**
         * Leaves recyclerView and addMore null; the isItem flag is not used.
         */
        public HeadHolder(View view, boolean isItem) {
            super(view);
        }

        public HeadHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recy);
            addMore = view.findViewById(R.id.addmore);
        }
    }

    public class MessageHolder extends RecyclerView.ViewHolder {
        RelativeLayout message_list, rootView;
        TextView new_message;
        CircleImageView circle_img;

        public MessageHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            message_list = view.findViewById(R.id.message_list);
            new_message = view.findViewById(R.id.new_message);
            circle_img = view.findViewById(R.id.circle_img);
        }
    }

    public class NoteHolder extends RecyclerView.ViewHolder {
        ImageView img, delete, imageView, locationIcon;
        private LinearLayout biaoqianlin;
        private TextView biaoqianlinname;
        TextView noteSource, name, time, location, hotNum, commentSize, comment;
        NineGridView nineGridView;
        private LinearLayout commentLayout;
        private LinearLayout commentContentLayout;

        public NoteHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            biaoqianlin = view.findViewById(R.id.biaoqianlin);
            biaoqianlinname = view.findViewById(R.id.biaoqianname);
            locationIcon = view.findViewById(R.id.icon_location);
            imageView = view.findViewById(R.id.thumbnail);
            delete = view.findViewById(R.id.noteDelete);
            noteSource = view.findViewById(R.id.note_source);
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            location = view.findViewById(R.id.location);
            hotNum = view.findViewById(R.id.hot_num);
            commentSize = view.findViewById(R.id.comment_size);
            comment = view.findViewById(R.id.comment);
            nineGridView = view.findViewById(R.id.nineGrid);
            commentLayout = view.findViewById(R.id.commentLayout);
            commentContentLayout = view.findViewById(R.id.commentContentLayout);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever rows above it are added or removed.
        return position;
    }
}
