/*
 * Backs a RecyclerView that shows one note and its comments: each entry of the comment list is a
 * row, and its type string picks a header layout, a divider or a comment layout. The header is
 * drawn from the single NoteDetail held by the adapter, with an optional two-sided vote section
 * and a play button, while comment rows come from the list entries. Binding a comment row also
 * sends a network request for that comment's nested replies and fills up to three reply lines when
 * the answer arrives. The play button downloads a cover image, posts a play event on EventBus and
 * then sends payload 1 to row 0, which the payload bind turns into a play-icon refresh; payloads 2
 * and 3 refresh the icon or the vote counts without a full rebind. Deleting one's own comment goes
 * through a confirmation popup and reports the server's answer to the NoteDetailView.
 */
package com.evterio.douting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.evterio.douting.application.AppCache;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.fragment.p.NoteDetailView;
import com.evterio.douting.model.ActivityMode;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.model.ContentDetailInfo;
import com.evterio.douting.model.Music;
import com.evterio.douting.model.NoteDetail;
import com.evterio.douting.model.Statistics;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnMoreClickListener;
import com.evterio.douting.utils.DeleteNoteUtils;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.DeletePopWindow;
import com.google.gson.Gson;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is itself the click listener only for the two vote buttons of the header, which
 * bindNoteHolder registers with it.
 */
public class NoteDetailAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener mClickListener;
    /**
     * View-type codes returned by getAdapterItemViewType; header and divider get their own
     * layouts, and any other code falls to the comment layout in onCreateViewHolder.
     */
    public static final int TYPE_TYPE1 = 0xFF03;
    public static final int TYPE_TYPE2 = 0xFF01;
    public static final int TYPE_HEADER = 0xFF02;
    public static final int TYPE_DIVIDER = 0xFF04;
    protected LayoutInflater mInflater;
    private Context mContext;
    /**
     * Receives deleteSuccess or deleteFail once a delete request for the user's own comment gets a
     * server reply.
     */
    private NoteDetailView mNoteDetailView;
    /**
     * Rows in display order; header and divider rows are entries here too, told apart only by
     * getType(). The adapter keeps the caller's list object, so the caller's changes show only
     * after a notify call.
     */
    private ArrayList<CommentDetail> mMessageList;
    /**
     * Anchor view for the delete confirmation popup, shown together with the activity field.
     */
    private View rootview;
    private Activity activity;
    /**
     * The one note shown in the header; the header bind, the payload bind and playMusic all read
     * this same object.
     */
    private NoteDetail detail;
    /**
     * Gets the clicks of the two vote buttons through onClick.
     */
    private NewsDetailAdapter.MyClickListener mListener;
    private OnMoreClickListener mMoreListener;

    /**
     * The inflater built here is kept in a field, but onCreateViewHolder inflates from the
     * parent's context instead.
     */
    public NoteDetailAdapter(Context context, NoteDetail detail, ArrayList<CommentDetail> list, NewsDetailAdapter.MyClickListener listener, View rootview, Activity activity, NoteDetailView mNoteDetailView) {
        this.activity = activity;
        this.rootview = rootview;
        this.mContext = context;
        this.mNoteDetailView = mNoteDetailView;
        mMessageList = list;
        this.detail = detail;
        mListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Uses the two-argument NoteHolder constructor, which looks up no child views, so every
        // view field of this holder stays null.
        return new NoteHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        RecyclerView.ViewHolder holder;
        // Any view type other than header and divider gets the item_anchorcircle_detail layout and
        // a CommentHolder.
        switch (viewType) {
            case TYPE_HEADER:
                holder = new NoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_head, parent, false));
                break;
            case TYPE_DIVIDER:
                holder = new DividerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false));
                break;
            default:
                holder = new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchorcircle_detail, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Dispatch is by holder class, not by view type; divider rows have nothing to bind, and
        // any other holder is cast to NoteHolder.
        if (holder instanceof CommentHolder) {
            bindCommentHolder((CommentHolder) holder, position);
        } else if (holder instanceof DividerHolder) {
        } else {
            bindNoteHolder((NoteHolder) holder, position);
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // The type string must be non-null; any value other than the two marker strings, such as
        // that of an ordinary comment, maps to TYPE_TYPE1 and so to a comment row.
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
        // The count includes header and divider entries, since they live in the same list as the
        // comments.
        return mMessageList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position, List payloads) {
        // An empty payload list means a full rebind through the two-argument bind; a non-empty one
        // is treated as a small update of the header.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The cast assumes the payload targets the header row, which is where playMusic sends
            // it (position 0). Only the first payload is read, and it must be an Integer code.
            NoteHolder theHolder = (NoteHolder) holder;
            // If no track is loaded there is no play state to show, so a play-state update does
            // nothing; the vote counts (code 3) are shown all the same.
            if (AppCache.getPlayService().getPlayingMusic() == null && (int) payloads.get(0) != 3) {
                return;
            }
            Music music = AppCache.getPlayService().getPlayingMusic();
            int result = ((int) payloads.get(0));
            // Code 1 is what playMusic sends right after posting the play event. If this note's
            // stream is the loaded track, the icon follows the service state: static when paused,
            // animated when playing; if another track is loaded, the animation is shown anyway.
            if (result == 1) {
                if (null != music && detail.getParentUrl().equals(music.getPath())) {
                    if (!AppCache.getPlayService().isPlaying()) {
                        theHolder.playAction.setImageResource(R.drawable.icon_play_status);
                    } else {
                        theHolder.playAction.setImageResource(R.drawable.animatior_play_status);
                        // An AnimationDrawable does not run by itself after setImageResource;
                        // without start() only its first frame is shown.
                        AnimationDrawable animationDrawable = (AnimationDrawable) theHolder.playAction.getDrawable();
                        animationDrawable.start();
                    }
                } else {
                    theHolder.playAction.setImageResource(R.drawable.animatior_play_status);
                    AnimationDrawable animationDrawable = (AnimationDrawable) theHolder.playAction.getDrawable();
                    animationDrawable.start();
                }
            } else if (result == 2) {
                if (null != music && detail.getParentUrl().equals(music.getPath())) {
                    if (AppCache.getPlayService().isPlaying()) {
                        theHolder.playAction.setImageResource(R.drawable.animatior_play_status);
                        AnimationDrawable animationDrawable = (AnimationDrawable) theHolder.playAction.getDrawable();
                        animationDrawable.start();
                    } else {
                        theHolder.playAction.setImageResource(R.drawable.icon_play_status);
                    }
                }
            } else if (result == 3) {
                ArrayList<ActivityMode> activityModes = detail.getActivityModes();
                theHolder.activity1Num.setText("" + activityModes.get(0).getCount());
                theHolder.activity2Num.setText("" + activityModes.get(1).getCount());
            }
        }
    }

    private void bindNoteHolder(NoteHolder holder, int position) {
        // getNoteType() must be non-null. Only activity notes show the vote section, built from
        // the first two ActivityMode entries: description, image and count for each side.
        if (detail.getNoteType().equals("activity")) {
            holder.activityLayout.setVisibility(View.VISIBLE);
            final ArrayList<ActivityMode> activityModes = detail.getActivityModes();
            holder.activity1.setText(activityModes.get(0).getDescribe());

            // Images show a placeholder while loading and keep the decoded resource in Glide's
            // disk cache.
            RequestOptions mRequestOptions1 = new RequestOptions();
            mRequestOptions1.placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext)
                    .load(activityModes.get(0).getImage())
                    .apply(mRequestOptions1).into(holder.activity1Img);
            holder.activity2.setText(activityModes.get(1).getDescribe());

            RequestOptions mRequestOptions2 = new RequestOptions();
            mRequestOptions2.placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext)
                    .load(activityModes.get(1).getImage())
                    .apply(mRequestOptions2).into(holder.activity2Img);
            holder.activity1Num.setText("" + activityModes.get(0).getCount());
            holder.activity2Num.setText("" + activityModes.get(1).getCount());
            // Both vote buttons use the adapter as listener, so their clicks reach mListener
            // through onClick.
            holder.zhichi.setOnClickListener(this);
            holder.zhichi1.setOnClickListener(this);
        } else {
            holder.activityLayout.setVisibility(View.GONE);
        }

        // A new listener is set on every bind; it reads the detail field only when clicked.
        holder.playAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic(detail);
            }
        });
        holder.title.setText(detail.getTitle());
        // The status line is the same fixed text for every note.
        holder.status.setText("正在进行直播");
        holder.focusNum.setText(detail.getFocusNum() + "");
        holder.creater.setText(detail.getAnchor());
        //话题分类（topic，主播社区：anchorPost，  活动帖子：activity）
        if (detail.getNoteType().equals("topic")) {
            holder.noteType.setText("话题帖主题");
        } else if (detail.getNoteType().equals("anchorPost")) {
            holder.noteType.setText("主播帖主题");
        } else if (detail.getNoteType().equals("activity")) {
            holder.noteType.setText("对抗帖主题");
        } else {
            holder.noteType.setText("主题");

        }
        holder.noteDetail.setText(detail.getNote());
        holder.noteRemark.setText(detail.getNoteDetail());

        // Each image URL serves as both thumbnail and full-size image. The grid gets a new adapter
        // only when there are images; with a null or empty list it is left untouched.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        List<String> imgs = detail.getImgs();
        if (imgs != null && imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(imgs.get(i));
                info.setBigImageUrl(imgs.get(i));
                imageInfo.add(info);
            }
            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(mContext, imageInfo);
            holder.nineGridView.setAdapter(adapter);
        }
    }

    private void bindCommentHolder(final CommentHolder viewHolder, final int position) {
        // This local detail is the comment for this row and shadows the field holding the note.
        final CommentDetail detail = mMessageList.get(position);
        viewHolder.name.setText(detail.getDoCommentName());
        viewHolder.comment.setText(detail.getComment());
        // Only the first ten characters of the comment time are shown, so the time string must be
        // at least ten characters long or substring throws.
        viewHolder.time.setText(detail.getCommentTime().substring(0, 10));
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // The picture list must be non-null; the grid is hidden when it is empty so that a
        // recycled row does not keep showing pictures of an earlier comment.
        ArrayList<String> arrayList = detail.getmPiclist();
        for (int i = 0; i < arrayList.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(arrayList.get(i));
            info.setBigImageUrl(arrayList.get(i));
            imageInfo.add(info);
        }
        if (arrayList.size() > 0) {
            viewHolder.nineGridView.setVisibility(View.VISIBLE);
            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(mContext, imageInfo);
            viewHolder.nineGridView.setAdapter(adapter);
        } else {
            viewHolder.nineGridView.setVisibility(View.GONE);
        }
        //圆形头像
        RequestOptions mRequestOptions = new RequestOptions();
        // The avatar is cropped to a circle by GlideCircleTransform and shares the placeholder and
        // disk-cache setting of the other images.
        mRequestOptions.placeholder(R.drawable.default_img)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(detail.getDoCommentHead())
                .apply(mRequestOptions).into(viewHolder.imageView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time through getAdapterPosition rather than taken
                // from the bind argument, so it stays right after rows move; taps while the
                // position is NO_POSITION are ignored.
                if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
            }
        });
        // The delete icon appears only on the signed-in user's own comments, matched by author id;
        // getUserId() must be non-null for the equals call.
        if (Preferences.getUserId().equals(mMessageList.get(position).getDoCommentId())) {
            viewHolder.delete_note.setVisibility(View.VISIBLE);
            viewHolder.delete_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is deleted until the user confirms in the popup; makeSure then sends
                    // the request.
                    final DeletePopWindow deletePopWindow = new DeletePopWindow();
                    deletePopWindow.setListener(new DeletePopWindow.ActionListener() {
                        @Override
                        public void makeSure() {
                            // The comment id is taken from the list at the position captured when
                            // the row was bound.
                            DeleteNoteUtils.deleteComment(mMessageList.get(position).getCommentId(), new HttpListener<String>() {
                                @Override
                                public void onSucceed(int what, Response<String> response) {
                                    Log.e("删除评论", "删除评论 " + response.get().toString());
                                    // Success needs code 0, non-null data and an influence count
                                    // of exactly 1; for example code 0 with influenceNum 0 goes to
                                    // deleteFail. The NoteDetailView, not this adapter, is told to
                                    // update the list.
                                    Statistics statistics = new Gson().fromJson(response.get().toString(), Statistics.class);
                                    if (statistics != null && statistics.getCode() == 0 && statistics.getData() != null && statistics.getData().getInfluenceNum() == 1) {
                                        ToastUtils.show("删除成功！");
                                        mNoteDetailView.deleteSuccess();
                                    } else {
                                        mNoteDetailView.deleteFail();
                                        ToastUtils.show("删除失败！");
                                    }
                                }

                                @Override
                                public void onFailed(int what, Response<String> response) {
                                    // A transport failure only shows the toast; deleteFail is not
                                    // called on this path.
                                    ToastUtils.show("删除失败！");
                                }
                            });
                        }
                    });
                    deletePopWindow.show(activity, rootview, "确定删除评论?");
                }
            });
        } else {
            viewHolder.delete_note.setVisibility(View.GONE);
        }
        // Comparing from the literal side lets a null identity fall through to the last branch,
        // which hides the badge. The first identity shows the badge with an icon, the second shows
        // it without the icon and with another label, and both use the same background and text
        // color.
        if ("管理员".equals(detail.getDoCommentIdentity())) {
            viewHolder.biaoqianlin.setVisibility(View.VISIBLE);
            viewHolder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            viewHolder.img.setVisibility(View.VISIBLE);
            viewHolder.biaoqianname.setText("管理员");

            viewHolder.biaoqianname.setTextColor(Color.parseColor("#C535C2"));
            viewHolder.img.setImageResource(R.drawable.administrator);
        } else if ("主持人".equals(detail.getDoCommentIdentity())) {
            viewHolder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            viewHolder.biaoqianlin.setVisibility(View.VISIBLE);
            viewHolder.img.setVisibility(View.GONE);
            viewHolder.biaoqianname.setText("播主");

            viewHolder.biaoqianname.setTextColor(Color.parseColor("#C535C2"));
        } else {
            viewHolder.biaoqianlin.setVisibility(View.GONE);
        }
        viewHolder.hotNum.setText(detail.getLikeNum() + "");
        viewHolder.commentSize.setText(detail.getCommentNum());
        // Every bind of a comment row sends its own request for that comment's nested replies. It
        // asks for the first page of 10, keyed by the comment id as pid. The reply is written into
        // the holder captured here, unless the holder has been bound to another comment since.
        viewHolder.itemView.setTag(detail.getCommentId());
        // The request body carries the access token, a timestamp, the user type, paging of page 1
        // with 10 per page, the parent comment id as its condition and a sort on ctime_Long.
        String url = OnairApi.commentList();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("userType", "fans");
            jsonObject.put("currentPage", 1);
            jsonObject.put("pageNum", 10);
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("pid", detail.getCommentId());
            jsonObject.put("conditionParam", jsonParam);
            JSONObject jsonSort = new JSONObject();
            jsonSort.put("ctime_Long", -1);
            jsonObject.put("sort", jsonSort);


        } catch (JSONException e) {
            // 正常不可能来这里
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        // With REQUEST_NETWORK_FAILED_READ_CACHE, NoHttp asks the network first and answers from
        // its cache only when the network request fails.
        new NetworkService().setRequestForJson(0, params, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what,
                                  Response<String> response) {
                // The body is parsed before the tag check, so a late reply for a recycled row is
                // still parsed and then dropped.
                ContentDetailInfo contentDetailInfo = com.alibaba.fastjson.JSONObject.parseObject(response.get().toString(), ContentDetailInfo.class);
                // TextUtils.equals is used so that a null id on either side does not throw.
                if (!TextUtils.equals(detail.getCommentId(), (String) viewHolder.itemView.getTag())) {
                    return;
                }
                if (contentDetailInfo.getCode() == 0) {
                    // At most three replies are shown. With three or more, all three lines are
                    // filled and the look-more link appears only when there are more than three;
                    // for example five replies show lines one to three plus the link, while
                    // exactly three show no link.
                    if (contentDetailInfo.getData().size() >= 3) {
                        viewHolder.detail_more.setVisibility(View.VISIBLE);
                        viewHolder.detail_more2.setVisibility(View.VISIBLE);
                        viewHolder.detail_more3.setVisibility(View.VISIBLE);
                        if (contentDetailInfo.getData().size() == 3) {
                            viewHolder.look_more.setVisibility(View.GONE);
                        } else {
                            viewHolder.look_more.setVisibility(View.VISIBLE);
                        }
                        // Each line puts the replier's name and a colon in blue before the text;
                        // for name Ann and content hi the text is Ann:hi and the span runs from 0
                        // to 4, covering Ann: with its colon.
                        String before1 = contentDetailInfo.getData().get(0).getDoCommentName() + ":";
                        String two1 = contentDetailInfo.getData().get(0).getContent();
                        String blueText1 = before1 + two1;
                        SpannableString spannableString1 = new SpannableString(blueText1);
                        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#479bfd"));
                        spannableString1.setSpan(span1, 0, before1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.user_name_under1.setText(spannableString1);

                        String before2 = contentDetailInfo.getData().get(1).getDoCommentName() + ":";
                        String two2 = contentDetailInfo.getData().get(1).getContent();
                        String blueText2 = before2 + two2;
                        SpannableString spannableString2 = new SpannableString(blueText2);
                        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#479bfd"));
                        spannableString2.setSpan(span2, 0, before2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.user_name_under2.setText(spannableString2);

                        String before3 = contentDetailInfo.getData().get(2).getDoCommentName() + ":";
                        String two3 = contentDetailInfo.getData().get(2).getContent();
                        String blueText3 = before3 + two3;
                        SpannableString spannableString3 = new SpannableString(blueText3);
                        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#479bfd"));
                        spannableString3.setSpan(span3, 0, before3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.user_name_under3.setText(spannableString3);
                    } else if (contentDetailInfo.getData().size() == 2) {
                        viewHolder.detail_more.setVisibility(View.VISIBLE);
                        viewHolder.look_more.setVisibility(View.GONE);
                        viewHolder.detail_more2.setVisibility(View.VISIBLE);
                        viewHolder.detail_more3.setVisibility(View.GONE);
                        String before1 = contentDetailInfo.getData().get(0).getDoCommentName() + ":";
                        String two1 = contentDetailInfo.getData().get(0).getContent();
                        String blueText1 = before1 + two1;
                        SpannableString spannableString1 = new SpannableString(blueText1);
                        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#479bfd"));
                        spannableString1.setSpan(span1, 0, before1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.user_name_under1.setText(spannableString1);

                        String before2 = contentDetailInfo.getData().get(1).getDoCommentName() + ":";
                        String two2 = contentDetailInfo.getData().get(1).getContent();
                        String blueText2 = before2 + two2;
                        SpannableString spannableString2 = new SpannableString(blueText2);
                        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#479bfd"));
                        spannableString2.setSpan(span2, 0, before2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.user_name_under2.setText(spannableString2);
                    } else if (contentDetailInfo.getData().size() == 1) {
                        viewHolder.detail_more.setVisibility(View.VISIBLE);
                        viewHolder.look_more.setVisibility(View.GONE);
                        viewHolder.detail_more2.setVisibility(View.GONE);
                        viewHolder.detail_more3.setVisibility(View.GONE);
                        String before1 = contentDetailInfo.getData().get(0).getDoCommentName() + ":";
                        String two1 = contentDetailInfo.getData().get(0).getContent();
                        String blueText1 = before1 + two1;
                        SpannableString spannableString1 = new SpannableString(blueText1);
                        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#479bfd"));
                        spannableString1.setSpan(span1, 0, before1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.user_name_under1.setText(spannableString1);

                    } else {
                        // With no replies the whole reply block is hidden.
                        viewHolder.detail_more.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero code is only logged; the reply views keep whatever state they
                    // had.
                    Log.e("TAG", "请求楼中楼数据错误" + contentDetailInfo.getMessage());
                }
            }

            @Override
            public void onFailed(int what,
                                 Response<String> response) {

                // A network failure is only logged, and the row keeps its earlier reply views.
                Log.e("TAG", "获取楼中楼评论错误");
            }
        });
    }


    /**
     * Holds the header's views; whether its fields are filled depends on which constructor made
     * it.
     */
    public class NoteHolder extends RecyclerView.ViewHolder {
        View activityLayout;
        TextView activity1;
        TextView activity2;
        TextView activity1Num;
        TextView activity2Num;
        ImageView activity1Img;
        ImageView activity2Img;
        TextView zhichi;
        TextView zhichi1;
        LinearLayout activity1Layout;
        LinearLayout activity2Layout;
        ImageView playAction;
        TextView title;
        TextView status;
        TextView focusNum;
        TextView noteType;
        TextView creater;
        TextView noteDetail;
        TextView noteRemark;
        NineGridView nineGridView;

        /**
         * Looks up no views, so all fields stay null; getViewHolder creates holders this way.
         */
        public NoteHolder(View itemView, boolean isItem) {
            super(itemView);
        }

        /**
         * Used by onCreateViewHolder for the header layout; it looks up every view that
         * bindNoteHolder and the payload bind write to.
         */
        public NoteHolder(View itemView) {
            super(itemView);
            playAction = (ImageView) itemView.findViewById(R.id.play_icon);
            title = (TextView) itemView.findViewById(R.id.broadcast_name);
            status = (TextView) itemView.findViewById(R.id.broadcast_status);
            focusNum = (TextView) itemView.findViewById(R.id.broadcast_num);
            noteType = (TextView) itemView.findViewById(R.id.note_type);
            creater = (TextView) itemView.findViewById(R.id.note_creater);
            noteDetail = (TextView) itemView.findViewById(R.id.note_detail);
            noteRemark = (TextView) itemView.findViewById(R.id.note_remark);
            activityLayout = itemView.findViewById(R.id.activity);
            activity1 = (TextView) itemView.findViewById(R.id.activity1);
            activity2 = (TextView) itemView.findViewById(R.id.activity2);
            activity1Num = (TextView) itemView.findViewById(R.id.activity1_num);
            activity2Num = (TextView) itemView.findViewById(R.id.activity2_num);
            activity1Img = (ImageView) itemView.findViewById(R.id.activity1_img);
            activity2Img = (ImageView) itemView.findViewById(R.id.activity2_img);
            activity1Layout = (LinearLayout) itemView.findViewById(R.id.activity1_layout);
            activity2Layout = (LinearLayout) itemView.findViewById(R.id.activity2_layout);
            zhichi = (TextView) itemView.findViewById(R.id.zhichi);
            zhichi1 = (TextView) itemView.findViewById(R.id.zhichi1);
            nineGridView = (NineGridView) itemView.findViewById(R.id.nineGrid);
        }
    }

    /**
     * Holds one comment row, including the three reply lines and the look-more link that the
     * nested-reply request fills.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        private TextView biaoqianname;
        private LinearLayout biaoqianlin;
        TextView name;
        ImageView delete_note;
        TextView time;
        private LinearLayout commentLayout2;
        TextView location;
        TextView hotNum;
        TextView commentSize;
        TextView comment;
        NineGridView nineGridView;
        ImageView img;
        private LinearLayout detail_more;
        private LinearLayout detail_more1;
        private LinearLayout detail_more2;
        private LinearLayout detail_more3;
        private TextView user_name_under1;
        private TextView user_name_under2;
        private TextView user_name_under3;
        private TextView look_more;

        public CommentHolder(final View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            biaoqianname = itemView.findViewById(R.id.biaoqianname);
            biaoqianlin = itemView.findViewById(R.id.biaoqianlin);
            commentLayout2 = itemView.findViewById(R.id.commentLayout2);
            imageView = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
            delete_note = itemView.findViewById(R.id.delete_note);
            time = itemView.findViewById(R.id.time);
            location = itemView.findViewById(R.id.location);
            hotNum = itemView.findViewById(R.id.hot_num);
            commentSize = itemView.findViewById(R.id.comment_size);
            comment = itemView.findViewById(R.id.comment);
            // The location text and its icon are set INVISIBLE once here, so they keep their space
            // in the layout, and no bind step shows them again.
            location.setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.icon_location).setVisibility(View.INVISIBLE);
            nineGridView = itemView.findViewById(R.id.nineGrid);
            detail_more = itemView.findViewById(R.id.detail_more);
            detail_more1 = itemView.findViewById(R.id.detail_more1);
            detail_more2 = itemView.findViewById(R.id.detail_more2);
            detail_more3 = itemView.findViewById(R.id.detail_more3);
            user_name_under1 = itemView.findViewById(R.id.user_name_under1);
            user_name_under2 = itemView.findViewById(R.id.user_name_under2);
            user_name_under3 = itemView.findViewById(R.id.user_name_under3);
            look_more = itemView.findViewById(R.id.look_more);
        }
    }

    @Override
    public void onClick(View view) {
        // Forwards every click to the listener given to the constructor; only the two vote buttons
        // are registered here, and that listener must be non-null when one of them is tapped.
        mListener.clickListener(view);
    }

    /**
     * The listener is read at click time, so it may be set after rows are already bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        mMoreListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the list rather than a particular comment.
        return position;
    }

    public interface MyClickListener {
        void clickListener(View view);
    }

    /**
     * Divider rows carry no data, and onBindViewHolder binds nothing for them.
     */
    public class DividerHolder extends RecyclerView.ViewHolder {
        public DividerHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Playback starts only after the parent thumbnail has downloaded, because its local file
     * becomes the cover; a download error shows a toast and nothing is played.
     */
    private void playMusic(final NoteDetail detail) {
        final String noteTitle = detail.getParentTitle();

        DownloadUtils.download(detail.getParentThumbnail(), new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
            }

            @Override
            public void onFinish(int what, String filePath) {
                // The track takes the parent title as both title and album, duration 0 and the
                // parent URL as path; payload code 1 compares this path to pick the icon state.
                Music music = new Music();
                music.setTitle(noteTitle);
                music.setAlbum(noteTitle);
                music.setDuration(0L);
                music.setCoverPath(filePath);
                music.setPath(detail.getParentUrl());
                music.setNewsType("live");
                // The play request goes out as an EventBus event carrying the media-play action
                // string; playback itself is left to whatever subscribes to PlayMusicEvent.
                EventBus.getDefault().post(new PlayMusicEvent(music, "com.evterio.douting.ACTION_MEDIA_PLAY"));
                // Payload 1 for row 0 redraws only the header play icon through the payload bind,
                // without rebinding the whole header.
                notifyItemChanged(0, 1);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                ToastUtils.ShowCenterToast(mContext, "播放失败，请重试");
            }

            @Override
            public void onCancel(int what) {

            }
        });
    }
}
