/*
 * Binds a list of Anchor notes to a refreshable RecyclerView built on BaseRecyclerAdapter. Rows
 * are inflated as NoteHolder and filled by bindNoteHolder. Views the library supplies through
 * getViewHolder become HeadHolder and are filled by bindHeadHolder from the separate anchor list.
 * Clicks leave through two callbacks installed by the setters: a whole-row OnItemClickListener and
 * a View.OnClickListener for the source label. Both lists are held as the caller's own references,
 * so the caller's later changes show up at the next bind.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.second.AnchorListfragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyNotesAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Every row reports this one view type.
     */
    public static final int TYPE_CONTENT = 0xFF02;
    /**
     * Receives whole-row clicks, and is checked for null before use.
     */
    private OnItemClickListener mClickListener;
    /**
     * Receives clicks on a row's source label, with that row's position stored as the clicked
     * view's tag.
     */
    private View.OnClickListener mListener;
    protected LayoutInflater mInflater;
    private Context mContext;
    /**
     * Feeds only the header's horizontal list.
     */
    private ArrayList<Anchor> mAnchorList;
    /**
     * Supplies the rows, and its size is the adapter's item count.
     */
    private ArrayList<Anchor> mNoteList;

    public MyNotesAdapter(Context context,ArrayList<Anchor> anchorList,ArrayList<Anchor> noteList) {
        this.mContext = context;
        this.mAnchorList = anchorList;
        this.mNoteList = noteList;
        this.mInflater = LayoutInflater.from(this.mContext);
    }
    /**
     * Views handed over by the refresh library are wrapped with the two-argument constructor,
     * which looks up no child views.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {

        return new HeadHolder(view,false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        // Every created holder is a NoteHolder, and viewType and isItem play no part.
        return new NoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchorcircle_new_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {

        // Holders are dispatched by runtime type: a NoteHolder gets note data plus a row click
        // listener, and any other holder is cast to HeadHolder.
        if(holder instanceof NoteHolder){
            final NoteHolder viewHolder = (NoteHolder)holder;
            bindNoteHolder(viewHolder,position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Reads the position at click time so later inserts or removals are
                        // reflected; a holder without one (detached, NO_POSITION) opens nothing.
                        mClickListener.onItemClick(viewHolder.getAdapterPosition(), v,viewHolder);
                    }
                }
            });
        }else {
            bindHeadHolder((HeadHolder)holder,position);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts notes only; the header's anchor list adds nothing to this count.
        return mNoteList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows are inserted or removed above it.
        return position;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return TYPE_CONTENT;
    }

    /**
     * Of the two constructors, only the single-argument one finds recyclerView and addMore. The
     * constructor that takes isItem leaves both fields null.
     */
    public class HeadHolder extends RecyclerView.ViewHolder{

        RecyclerView recyclerView;
        TextView addMore;

        public HeadHolder(View itemView,boolean isItem) {
            super(itemView);
        }
        public HeadHolder(View itemView) {
            super(itemView);

            recyclerView = (RecyclerView)itemView.findViewById(R.id.recy);
            addMore =(TextView)itemView.findViewById(R.id.addmore);

        }
    }
    /**
     * Finds every child view once per holder, so binding a recycled row does no lookups.
     */
    public class NoteHolder extends RecyclerView.ViewHolder{

        ImageView locationIcon,imageView;
        TextView name,time,location,hotNum,commentSize,comment,noteSource;
        NineGridView nineGridView;
        View redPoint,divider;

        private LinearLayout source_layout;
        private LinearLayout biaoqianlin1;
        private TextView biaoqianlinname;

        ImageView img;

        public NoteHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.img);
            biaoqianlin1=(LinearLayout)itemView.findViewById(R.id.biaoqianlin);
            source_layout=(LinearLayout)itemView.findViewById(R.id.source_layout);
            biaoqianlinname=(TextView)itemView.findViewById(R.id.biaoqianname);
            locationIcon = (ImageView)itemView.findViewById(R.id.icon_location);
            imageView = (ImageView)itemView.findViewById(R.id.thumbnail);
            noteSource = (TextView)itemView.findViewById(R.id.note_source);
            name = (TextView)itemView.findViewById(R.id.name);
            time = (TextView)itemView.findViewById(R.id.time);
            location = (TextView)itemView.findViewById(R.id.location);
            hotNum = (TextView)itemView.findViewById(R.id.hot_num);
            commentSize = (TextView)itemView.findViewById(R.id.comment_size);
            comment = (TextView)itemView.findViewById(R.id.comment);
            nineGridView = (NineGridView)itemView.findViewById(R.id.nineGrid);
            redPoint = itemView.findViewById(R.id.redPoint);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Builds a fresh horizontal LinearLayoutManager and AnchorGridSmallAdapter on every bind. A
     * tap on addMore posts a StartBrotherEvent carrying a new AnchorListfragment on the default
     * EventBus, for whichever subscriber opens it.
     */
    private void bindHeadHolder(HeadHolder headHolder, int position) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headHolder.recyclerView.setLayoutManager(linearLayoutManager);

        AnchorGridSmallAdapter anchorGridAdapter = new AnchorGridSmallAdapter(mContext,mAnchorList);
        headHolder.recyclerView.setAdapter(anchorGridAdapter);

        headHolder.addMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(AnchorListfragment.newInstance()));
            }
        });
    }

    /**
     * Holders are recycled, so each optional view is set both ways here. Without that, one row's
     * visibility would carry over to the next row that reuses the holder.
     */
    private void bindNoteHolder(final NoteHolder noteHolder, final int position) {
        Anchor anchor = mNoteList.get(position);
        // Only the first note hides its divider, which gives no separator above the top row.
        if (position == 0){
                noteHolder.divider.setVisibility(View.GONE);
        }else {
                noteHolder.divider.setVisibility(View.VISIBLE);
        }
        // 设置点评标签布局
        if("管理员".equals(anchor.getReleaseIdentity())){
            noteHolder.biaoqianlin1.setVisibility(View.VISIBLE);
            noteHolder.biaoqianlin1.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            noteHolder.img.setVisibility(View.VISIBLE);
            noteHolder.biaoqianlinname.setText("管理员");
            noteHolder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
            noteHolder.img.setImageResource(R.drawable.administrator);

        }else if("主持人".equals(anchor.getReleaseIdentity())){
            noteHolder.biaoqianlin1.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            noteHolder.biaoqianlin1.setVisibility(View.VISIBLE);
            noteHolder.img.setVisibility(View.GONE);
            noteHolder.biaoqianlinname.setText("播主");
            noteHolder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
        }else {
            noteHolder.biaoqianlin1.setVisibility(View.GONE);
        }

        noteHolder.name.setText(anchor.getFansName());
        if (TextUtil.isEmpty(anchor.getFansLocation())) {
            // INVISIBLE rather than GONE keeps the location's space in the layout, so rows with
            // and without a location line up.
            noteHolder.locationIcon.setVisibility(View.INVISIBLE);
            noteHolder.location.setVisibility(View.INVISIBLE);
        } else {
            noteHolder.locationIcon.setVisibility(View.VISIBLE);
            noteHolder.location.setVisibility(View.VISIBLE);
            noteHolder.location.setText(anchor.getFansLocation());
        }
        noteHolder.comment.setText(anchor.getFansComment());
        noteHolder.time.setText(anchor.getFansCommentTime());
        noteHolder.hotNum.setText(anchor.getFansCommentLikeNum());
        noteHolder.commentSize.setText(anchor.getFansCommentNum());

        if (TextUtil.isEmpty(anchor.getAnchorName())) {
            // With no anchor name the whole source row is removed. Otherwise the name is prefixed
            // to a fixed suffix, so "A" shows as "A的播主圈".
            noteHolder.source_layout.setVisibility(View.GONE);
        }else {
            noteHolder.source_layout.setVisibility(View.VISIBLE);
            noteHolder.noteSource.setText(anchor.getAnchorName()+"的播主圈");
        }

        // The red point shows only when isSign() is true.
        noteHolder.redPoint.setVisibility(anchor.isSign()?View.VISIBLE:View.GONE);

        // Each comment picture URL serves as both the thumbnail and the full-size image. A new
        // NineGridViewClickAdapter is set on every bind, and an empty picture list gives an empty
        // grid.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        ArrayList<String> commentPics = anchor.getmCommentPics();
        {
            for (int i = 0; i < commentPics.size(); i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(commentPics.get(i));
                info.setBigImageUrl(commentPics.get(i));
                imageInfo.add(info);
            }
            noteHolder.nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
        }
        // Shows the placeholder while the avatar loads and crops it to a circle.
        // DiskCacheStrategy.RESOURCE stores the transformed result on disk, so a cached avatar is
        // not cropped again.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(anchor.getFansThumbnail()).apply(options).into(noteHolder.imageView);//头像

        // Uses the position captured at bind time rather than the holder's current adapter
        // position.
        noteHolder.noteSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index travels to mListener as the view's tag, which is how the receiver
                // learns which note was tapped.
                v.setTag(position);
                mListener.onClick(v);
            }
        });
    }

    /**
     * Can be set at any time, because the row click reads this field when the click happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * The source-label handler reads this field when a label is clicked, not when the row is
     * bound.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
