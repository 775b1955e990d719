/*
 * Feeds a RecyclerView that shows one header post followed by divider and comment rows, all drawn
 * from one list of CommentDetail records whose type string picks the row kind. The header row is
 * filled from a separate Anchor rather than from the list, so its counts can be refreshed by a
 * payload bind without touching the comments. The source string given at construction decides
 * whether the header counters, the like control and the delete button appear, both when header
 * holders are built and when they are bound. Click, like and delete actions go out through
 * listeners the owner sets after construction.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.evterio.douting.fragment.second.CommentDetailFragment;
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

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps on comment rows; it may stay null, in which case taps are ignored.
     */
    private OnItemClickListener mClickListener;
    /**
     * Held by reference from the caller, so row count and row kinds follow that list and the
     * caller must notify the adapter after changing it.
     */
    private ArrayList<CommentDetail> mMessageList;
    /**
     * View-type codes returned by getAdapterItemViewType and switched on in onCreateViewHolder;
     * any code other than header or divider produces a comment row.
     */
    public static final int TYPE_HEADER = 0xff02;
    public static final int TYPE_TYPE1 = 0xff03;
    public static final int TYPE_DIVIDER = 0xff04;
    protected LayoutInflater mInflater;
    private Context mContext;
    /**
     * Post shown in the header row; every header bind, full or partial, reads from it instead of
     * from mMessageList.
     */
    private Anchor mHeadanchor;
    /**
     * Receives taps on the header like count and like icon; it is called without a null check, so
     * it must be set before the header can be tapped.
     */
    private View.OnClickListener mListener;
    /**
     * Compared with CommentDetailFragment.ANCHORID; when equal, the header hides location,
     * counters, like and add-comment controls and never shows the delete button.
     */
    private String source;
    /**
     * Decides whether the header like count accepts taps, applied at the next full bind of the
     * header.
     */
    private boolean enable = true;
    /**
     * Optional; when null, the delete button still shows for the owner but a tap on it does
     * nothing.
     */
    private DeleteListener deleteListener;

    public CommentDetailAdapter(Context context, Anchor headAnchor, ArrayList<CommentDetail> messages,
                                String source) {
        mContext = context;
        mMessageList = messages;
        this.source = source;
        mHeadanchor = headAnchor;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Wraps a view given by the base adapter in a HeadHolder built with the constructor that looks
     * up no child views, so such a holder carries no view references.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new HeadHolder(view, false);
    }

    /**
     * Each viewType from getAdapterItemViewType gets its own layout: the header layout, a divider,
     * or, for every other code, the comment layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        switch (viewType) {
            case TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchorcircle_detail_header, parent, false);
                return new HeadHolder(view);
            case TYPE_DIVIDER:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false);
                return new DividerHolder(view2);
            default:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_detail, parent, false);
                return new CommentHolder(view3);
        }

    }

    /**
     * 局部刷新
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list asks for a full bind; a non-empty one only refreshes the header
        // fields below, so callers must send payloads only for the header row, whose holder is
        // cast to HeadHolder.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        // The header's counts, tag and delete button are set here on its first full bind too: the
        // count reply that asks for this update can come before the header row is first laid out.
        if (!payloads.isEmpty() || (position == 0 && holder instanceof HeadHolder)) {
            final HeadHolder viewHolder = (HeadHolder) holder;
            // For the ANCHORID source only the delete button is touched; the counters stay hidden
            // as set in the HeadHolder constructor.
            if (!source.equals(CommentDetailFragment.ANCHORID)) {
                String hot_num = mHeadanchor.getFansCommentLikeNum();
                String size = mHeadanchor.getFansCommentNum();
                // An empty like or comment count is shown as "0" rather than as blank text.
                if (TextUtil.isEmpty(hot_num)) {
                    hot_num = "0";
                }
                if (TextUtil.isEmpty(size)) {
                    size = "0";
                }
                viewHolder.hotNum.setText(hot_num);
                viewHolder.commentSize.setText(size);
                viewHolder.time.setText(mHeadanchor.getFansCommentTime());
                // The release identity picks the tag: the first value shows the tag with an icon,
                // the second shows it without the icon and with different text, and any other
                // value hides the whole tag.
                if ("管理员".equals(mHeadanchor.getReleaseIdentity())) {
                    viewHolder.biaoqianlin.setVisibility(View.VISIBLE);
                    viewHolder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
                    viewHolder.img.setVisibility(View.VISIBLE);
                    viewHolder.biaoqianname.setText("管理员");
                    viewHolder.biaoqianname.setTextColor(Color.parseColor("#C535C2"));
                    viewHolder.img.setImageResource(R.drawable.administrator);
                } else if ("主持人".equals(mHeadanchor.getReleaseIdentity())) {
                    viewHolder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
                    viewHolder.biaoqianlin.setVisibility(View.VISIBLE);
                    viewHolder.img.setVisibility(View.GONE);
                    viewHolder.biaoqianname.setText("播主");
                    viewHolder.biaoqianname.setTextColor(Color.parseColor("#C535C2"));
                } else {
                    viewHolder.biaoqianlin.setVisibility(View.GONE);
                }
                // The delete button appears only when the user id stored in Preferences equals the
                // header's anchor id; a tap hands the header Anchor to deleteListener.
                if (Preferences.getUserId().equals(mHeadanchor.getAnchorId())) {
                    viewHolder.delete.setVisibility(View.VISIBLE);
                    viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deleteListener != null) {
                                deleteListener.delete(mHeadanchor);
                            }
                        }
                    });
                } else {
                    viewHolder.delete.setVisibility(View.GONE);
                }
            } else {
                viewHolder.delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 整条刷新
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        // Dispatches by holder class; any holder that is neither header nor divider is treated as
        // a comment row.
        if (holder instanceof HeadHolder) {
            bindHeadHolder((HeadHolder) holder, position);
        } else if (holder instanceof DividerHolder) {
            bindDivideHolder((DividerHolder) holder, position);
        } else {
            final CommentHolder viewHolder = (CommentHolder) holder;
            bindCommentHolder(viewHolder, position);
            // The listener is set again on every bind but reads getAdapterPosition at tap time, so
            // it reports the row's current position after moves and skips taps while the holder
            // has no adapter position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                    }
                }
            });
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // The type string must be non-null; "HOME_TYPE_HEADER" and "HOME_TYPE_DIVIDER" map to
        // their view types and every other value, including a misspelt one, becomes a comment row.
        String type = mMessageList.get(position).getType();

        if (type.equals("HOME_TYPE_HEADER")) {
            return TYPE_HEADER;
        } else if (type.equals("HOME_TYPE_DIVIDER")) {
            return TYPE_DIVIDER;
        } else {
            return TYPE_TYPE1;
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }

    private void bindCommentHolder(CommentHolder holder, int position) {

        // Every branch below sets the visibility of comment, comment_img, userName and
        // commentLayout2, so a recycled holder never keeps the layout of the row it showed before.
        final CommentDetail m = mMessageList.get(position);
        holder.name.setText(m.getDoCommentName());
        holder.time.setText(m.getCommentTime());

        // Same three-way identity tag as the header, read from the commenter's identity; the
        // second case hides the icon so a recycled holder does not keep it.
        if ("管理员".equals(m.getDoCommentIdentity())) {
            holder.biaoqianlin.setVisibility(View.VISIBLE);
            holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            holder.img.setVisibility(View.VISIBLE);
            holder.biaoqianlinname.setText("管理员");
            holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
            holder.img.setImageResource(R.drawable.administrator);
        } else if ("主持人".equals(m.getDoCommentIdentity())) {
            holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            holder.biaoqianlin.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            holder.biaoqianlinname.setText("播主");
            holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
        } else {
            holder.biaoqianlin.setVisibility(View.GONE);
        }


        // When getPid() equals getSid() the comment is shown as is; otherwise it is prefixed with
        // a reply marker and the replied-to name.
        if (m.getPid().equals(m.getSid())) {
            // A comment wrapped in square brackets, such as "[x]", is treated as a smiley code:
            // ImageUtils turns it into an image URL that Glide loads into comment_img instead of
            // showing text.
            if (m.getComment().startsWith("[") && m.getComment().endsWith("]")) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.icon_default_user)
                        .transform(new GlideCircleTransform(mContext))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                holder.comment.setVisibility(View.GONE);
                holder.comment_img.setVisibility(View.VISIBLE);
                holder.userName.setVisibility(View.GONE);
                holder.commentLayout2.setVisibility(View.VISIBLE);
                String imageUrl = ImageUtils.getImgsForSmiley(mContext, m.getComment());
                Glide.with(mContext).load(imageUrl).apply(options).into(holder.comment_img);
            } else {
                holder.commentLayout2.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.userName.setVisibility(View.GONE);
                holder.comment_img.setVisibility(View.GONE);
                holder.comment.setText(m.getComment());
            }
        } else {
            if (m.getComment().startsWith("[") && m.getComment().endsWith("]")) {
                String beCommentName = m.getBeCommentName();
                // The span starts at index 2 because the reply prefix is two characters long; with
                // beCommentName "Tom" the name sits at characters 2 to 4, so the span 2..5 colours
                // only the name and leaves the colon plain. getBeCommentName must be non-null,
                // since its length bounds the span.
                String pname = "回复" + beCommentName + ":";
                SpannableStringBuilder stylep = new SpannableStringBuilder(pname);
                stylep.setSpan(new ForegroundColorSpan(0xFFC535C2), 2,
                        2 + beCommentName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.icon_default_user)
                        .transform(new GlideCircleTransform(mContext))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                // For a smiley reply the coloured prefix goes in userName and the smiley image in
                // comment_img, while the plain comment text view is hidden.
                holder.comment.setVisibility(View.GONE);
                holder.comment_img.setVisibility(View.VISIBLE);
                String imageUrl = ImageUtils.getImgsForSmiley(mContext, m.getComment());
                Glide.with(mContext).load(imageUrl).apply(options).into(holder.comment_img);
                holder.commentLayout2.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.GONE);
                holder.userName.setVisibility(View.VISIBLE);
                holder.comment_img.setVisibility(View.VISIBLE);
                holder.userName.setText(stylep);
            } else {
                String fansContent = m.getComment();
                String beCommentName = m.getBeCommentName();
                // For a text reply the prefix, name and comment form one string in the comment
                // view, with only the name coloured.
                String name = "回复" + beCommentName + ":" + fansContent;
                SpannableStringBuilder style = new SpannableStringBuilder(name);
                style.setSpan(new ForegroundColorSpan(0xFFC535C2), 2,
                        2 + beCommentName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.commentLayout2.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.userName.setVisibility(View.GONE);
                holder.comment_img.setVisibility(View.GONE);
                holder.comment.setText(style);
            }
        }

        // The commenter's avatar is loaded for every row, cropped to a circle, with a placeholder
        // shown until it arrives.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_default_user)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(m.getDoCommentHead())
                .apply(options).into(holder.imageView);
    }

    private void bindDivideHolder(DividerHolder holder, int position) {
        // Divider rows carry no data; the extra label is hidden on every bind.
        holder.extraData.setVisibility(View.GONE);
    }

    private void bindHeadHolder(final HeadHolder viewHolder,
                                final int position) {

        // Name, time, body and location text are set for every source; the ANCHORID source skips
        // the counters and like handling below.
        viewHolder.name.setText(mHeadanchor.getAnchorName());
        viewHolder.time.setText(mHeadanchor.getFansCommentTime());
        viewHolder.comment.setText(mHeadanchor.getFansName());
        viewHolder.location.setText(mHeadanchor.getFansLocation());
        if (!source.equals(CommentDetailFragment.ANCHORID)) {
            // An empty location hides both the icon and the text with INVISIBLE, so they keep
            // their space in the layout.
            if (TextUtil.isEmpty(mHeadanchor.getFansLocation())) {
                viewHolder.locationIcon.setVisibility(View.INVISIBLE);
                viewHolder.location.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.location.setText(mHeadanchor.getFansLocation());
            }

            String hot_num = mHeadanchor.getFansCommentLikeNum();
            String size = mHeadanchor.getFansCommentNum();
            // A like count that is empty or begins with "-" shows as "0"; for example "-1"
            // displays 0, while "7" is shown unchanged.
            if (TextUtil.isEmpty(hot_num) || hot_num.startsWith("-")) {
                hot_num = "0";
            }
            if (TextUtil.isEmpty(size)) {
                size = "0";
            }
            viewHolder.hotNum.setText(hot_num);
            // The enable flag from setAddLikeEnable decides whether the count accepts taps after
            // this bind.
            if (enable) {
                viewHolder.hotNum.setClickable(true);
            } else {
                viewHolder.hotNum.setClickable(false);
            }
            viewHolder.commentSize.setText(size);
            // A tap on the count disables it before calling mListener, so repeated taps are
            // ignored until a later bind runs with enable set; the icon tap below forwards to
            // mListener without disabling anything.
            viewHolder.hotNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.hotNum.setClickable(false);
                    mListener.onClick(v);
                }
            });
            viewHolder.iconHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v);
                }
            });

            if (Preferences.getUserId().equals(mHeadanchor.getAnchorId())) {
                source.equals(CommentDetailFragment.FROMCOMMENT);
            }
        }

        // Each picture URL becomes both the thumbnail and the full-size image of one grid cell;
        // getmCommentPics must be non-null, and an empty list gives an empty grid.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        ArrayList<String> pictures = mHeadanchor.getmCommentPics();
        for (int i = 0; i < pictures.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(pictures.get(i));
            info.setBigImageUrl(pictures.get(i));
            imageInfo.add(info);
        }
        NineGridViewClickAdapter nineImageAdapter = new NineGridViewClickAdapter(mContext, imageInfo);
        viewHolder.nineGridView.setAdapter(nineImageAdapter);


        // The header avatar comes from the anchor thumbnail, circle-cropped with a placeholder.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_default_user)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(mHeadanchor.getAnchorThumbnail())
                .apply(options).into(viewHolder.imageView);
    }

    /**
     * Ids equal positions, so an item's id changes when rows are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class CommentHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name;
        TextView time;
        ImageView add;
        TextView comment;
        private LinearLayout biaoqianlin;
        private TextView biaoqianlinname;
        ImageView img;
        private LinearLayout commentLayout2;
        TextView userName;
        private ImageView comment_img;

        public CommentHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            biaoqianlin = (LinearLayout) itemView.findViewById(R.id.biaoqianlin);
            biaoqianlinname = (TextView) itemView.findViewById(R.id.biaoqianname);
            add=(ImageView) itemView.findViewById(R.id.add);
            imageView = (ImageView) itemView.findViewById(R.id.thumbnail);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            comment = (TextView) itemView.findViewById(R.id.comment);
            commentLayout2 = (LinearLayout) itemView.findViewById(R.id.commentLayout2);
            userName = (TextView) itemView.findViewById(R.id.userName);
            comment_img = (ImageView) itemView.findViewById(R.id.comment_img);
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
     * Holds the header row views; as an inner class its constructor reads the adapter's source
     * field, which the adapter constructor sets before any holder can be created.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {

        ImageView img;
        private TextView biaoqianname;
        private LinearLayout biaoqianlin;
        private LinearLayout commentLayout2;
        ImageView imageView;
        ImageView locationIcon;
        View iconHot;
        TextView name;
        TextView time;
        TextView location;
        TextView hotNum;
        TextView commentSize;
        TextView comment;
        NineGridView nineGridView;
        ImageView delete;

        public HeadHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            biaoqianname = (TextView) itemView.findViewById(R.id.biaoqianname);
            biaoqianlin = (LinearLayout) itemView.findViewById(R.id.biaoqianlin);
            commentLayout2 = (LinearLayout) itemView.findViewById(R.id.commentLayout2);
            locationIcon = (ImageView) itemView.findViewById(R.id.icon_location);
            imageView = (ImageView) itemView.findViewById(R.id.thumbnail);
            locationIcon = (ImageView) itemView.findViewById(R.id.icon_location);
            iconHot = itemView.findViewById(R.id.icon_givelike);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            location = (TextView) itemView.findViewById(R.id.location);
            hotNum = (TextView) itemView.findViewById(R.id.hot_num);
            commentSize = (TextView) itemView.findViewById(R.id.comment_size);
            comment = (TextView) itemView.findViewById(R.id.comment);
            nineGridView = (NineGridView) itemView.findViewById(R.id.nineGrid);
            delete = (ImageView) itemView.findViewById(R.id.noteDelete);
            // For the ANCHORID source the location, counters, like controls and add-comment entry
            // are hidden once when the holder is built, and binds never show them again.
            if (source.equals(CommentDetailFragment.ANCHORID)) {
                location.setVisibility(View.GONE);
                commentSize.setVisibility(View.GONE);
                locationIcon.setVisibility(View.GONE);
                iconHot.setVisibility(View.GONE);
                hotNum.setVisibility(View.GONE);
                itemView.findViewById(R.id.add_comment).setVisibility(View.GONE);
            }
        }

        /**
         * Finds no child views, so every view field of a holder made this way stays null; only
         * getViewHolder builds holders this way.
         */
        public HeadHolder(View itemView, boolean b) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Takes effect only at the next full bind of the header, when the like count's clickable state
     * is set from it.
     */
    public void setAddLikeEnable(boolean enable) {
        this.enable = enable;
    }

    public void setDeleteListener(DeleteListener deleteListener){
        this.deleteListener=deleteListener;
    }

    /**
     * Implemented by the owner to act on deleting the header post; it receives the Anchor
     * currently shown in the header.
     */
    public interface DeleteListener{
        void delete(Anchor anchor);
    }
}
