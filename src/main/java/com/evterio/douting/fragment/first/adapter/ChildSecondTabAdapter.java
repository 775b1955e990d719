/*
 * Turns a list of AnchorCircle records into a mixed home-page feed for a RecyclerView, on top of
 * BaseRecyclerAdapter. getAdapterItemViewType maps each record's type string to one of the int
 * view-type constants, onCreateViewHolder inflates a layout and holder for that constant, and
 * onBindViewHolder picks a bind method by the holder's class. The bind methods size thumbnails
 * from the screen size, load images with Glide and attach click listeners. Those listeners
 * navigate by posting StartBrotherEvent or ChannelPageEvent on the default EventBus. When the
 * RecyclerView uses a GridLayoutManager, a span lookup installed in onAttachedToRecyclerView gives
 * each view type its share of a row, and every count, type and bind call reads the caller's list
 * by position.
 */
package com.evterio.douting.fragment.first.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.event.ChannelPageEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.first.AnchorShowListFragment;
import com.evterio.douting.fragment.first.FrequencyRoomFragment;
import com.evterio.douting.fragment.first.entity.TopImages;
import com.evterio.douting.fragment.first.fragment.MoreXiuChangfragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.model.DetailBean;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.GlideImageLoader;
import com.evterio.douting.utils.JumpUtil;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.XCRoundRectImageView;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the record list and the optional item-click and load-more listeners; the holder classes
 * are non-static inner classes, so each one needs an adapter instance to be created.
 */
public class ChildSecondTabAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list itself, not a copy: getAdapterItemCount, getAdapterItemViewType and every
     * bind method index into it, so it must be non-null, and records added or removed elsewhere
     * change what the next count and bind return.
     */
    private ArrayList<AnchorCircle> mMessageList;
    /**
     * Built once from the constructor's context; onCreateViewHolder inflates from the parent's
     * context instead.
     */
    protected LayoutInflater mInflater;
    /**
     * View-type codes returned by getAdapterItemViewType and matched in onCreateViewHolder and the
     * span lookup; all seven values are distinct, and TYPE_TYPE1 and TYPE_TYPE2 both produce a
     * Type1Holder, differing only in span size.
     */
    public final static int TYPE_SLIDER = 0xFF01;
    public final static int TYPE_HEADER=0xFF02;
    public final static int TYPE_TYPE1 = 0xFF03;
    public final static int TYPE_TYPE2 = 0xFF04;
    public final static int HOME_PAGE_2_XIUCHANG = 0xFF11;
    public final static int HOME_PAGE_3_LIST =0xFF12;
    public final static int HOME_PAGE_4_LISY =0xFF13;

    /**
     * Keeps the context for Glide calls and the list by reference; neither is checked here, and
     * the list must be non-null because getAdapterItemCount calls size() on it.
     */
    public ChildSecondTabAdapter(Context context, ArrayList<AnchorCircle> data) {
        this.mContext = context;
        this.mMessageList=data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Wraps the given view in a SlideHolder built with the two-argument constructor, which looks
     * up no child views, so that holder's banner and noitchlin stay null.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new SlideHolder(view, false);
    }
    /**
     * Builds one holder per view-type constant, inflating with attachToRoot false so the
     * RecyclerView adds the view itself; TYPE_TYPE1 and TYPE_TYPE2 share item_anchorcircle and
     * Type1Holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        switch (viewType) {
            case TYPE_SLIDER:
                return new SlideHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false));
            case TYPE_HEADER:
                return new HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
            case TYPE_TYPE1:
            case TYPE_TYPE2:
                return new Type1Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchorcircle, parent, false));
            case HOME_PAGE_2_XIUCHANG:
                return new HomePageXiuChangHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xiuchang_grid, parent, false));
            case HOME_PAGE_3_LIST:
                return new HomePage3SeeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_tab_first_child_third_listview_item, parent, false));
            case HOME_PAGE_4_LISY:
                return new HomePage4ListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play, parent, false));

        }
        // Reached only for a viewType outside the seven constants above, none of which
        // getAdapterItemViewType fails to cover; the method then logs and returns null.
        Log.d("error", "viewholder is null");
        return null;
    }

    /**
     * Chooses the bind method by holder class rather than by view type. Every holder class here
     * extends RecyclerView.ViewHolder directly, so at most one instanceof test matches and their
     * order does not change the result. Of the classes onCreateViewHolder creates, SlideHolder,
     * HeadHolder, Type1Holder, HomePageXiuChangHolder1, HomePage3SeeHolder and HomePage4ListHolder
     * each reach their own bind method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        if (holder instanceof SlideHolder) {
            bindTypeSlider((SlideHolder) holder, position);
        } else if (holder instanceof HeadHolder) {
            bindTypeHeader((HeadHolder)holder,position);
        } else if (holder instanceof PlayHolder) {
            bindPlay((PlayHolder) holder, position);
        } else if (holder instanceof HomePageInteractHolder) {
            bindHomePageInteract((HomePageInteractHolder) holder, position);
        } else if (holder instanceof HomePage2NewContentHolder) {
            bindHomePage2NewContent((HomePage2NewContentHolder) holder, position);
        } else if (holder instanceof HomePage2XiuChangHolder) {
            bindHomePage2Xiuchang((HomePage2XiuChangHolder) holder, position);
        } else if (holder instanceof HomePage3SeeHolder) {
            bindHomePage3See((HomePage3SeeHolder) holder , position);
        } else if (holder instanceof HomePage4ListHolder) {
            bindHomePage4List((HomePage4ListHolder) holder ,position);
        }  else if (holder instanceof HomePageXiuChangHolder) {
            bindHomePageXiuchang((HomePageXiuChangHolder) holder, position);
        } else if (holder instanceof HomePageXiuChangHolder1) {
            bindHomePageXiuchang1((HomePageXiuChangHolder1) holder, position);
        } else if (holder instanceof HomePageSeeHolder) {
            bindHomePageSee((HomePageSeeHolder) holder, position);
        } else if (holder instanceof Type1Holder) {
            bindTypeType1((Type1Holder) holder, position);
        } else if (holder instanceof Type2Holder) {
            bindTypeType2((Type2Holder) holder, position);
        } else {
            bindTypeType1((Type1Holder) holder, position);
        }
    }
    /**
     * 网格布局下按条目类型设置所占列数
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets span sizes; with a linear layout each item already takes a
        // full row.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Spans follow the view type: slider, header, HOME_PAGE_3_LIST and any other type fill
            // a whole row, TYPE_TYPE1 and HOME_PAGE_2_XIUCHANG take 2, TYPE_TYPE2 and
            // HOME_PAGE_4_LISY take 3. With a span count of 6, for example, three TYPE_TYPE1 cells
            // or two TYPE_TYPE2 cells share a row. GridLayoutManager rejects a span size larger
            // than its span count, so the grid needs at least 3 spans.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);
                    switch (itemViewType) {
                        case TYPE_SLIDER:
                        case TYPE_HEADER:
                            return gridManager.getSpanCount();
                        case TYPE_TYPE1:
                            return 2;
                        case TYPE_TYPE2:
                            return 3;
                        case HOME_PAGE_2_XIUCHANG:
                            return 2;
                        case HOME_PAGE_4_LISY:
                            return 3;
                        default:
                            return gridManager.getSpanCount();
                    }
                }
            });
        }
    }


    @Override
    public int getAdapterItemCount() {
        // One record per row or cell; an empty list shows nothing.
        return mMessageList.size();
    }


    @Override
    public int getAdapterItemViewType(int position) {
       // The record's type must be non-null because equals is called on it; the string
       // "HOME_PAGE_4_LIST" maps to the constant spelled HOME_PAGE_4_LISY.
       String type = mMessageList.get(position).getType();
        if (type.equals("HOME_TYPE_SLIDE")) {
            return TYPE_SLIDER;
        } else if (type.equals("HOME_TYPE_HEADER")) {
            return TYPE_HEADER;
        } else if (type.equals("HOME_PAGE_2_XIUCHANG")) {
            return HOME_PAGE_2_XIUCHANG;
        } else if (type.equals("HOME_PAGE_3_LIST")) {
            return HOME_PAGE_3_LIST;
        } else if (type.equals("HOME_PAGE_4_LIST")) {
            return HOME_PAGE_4_LISY;
        } else if (type.equals("HOME_TYPE_TYPE1")) {
            return TYPE_TYPE1;
        } else if (type.equals("HOME_TYPE_TYPE2")) {
            return TYPE_TYPE2;
        }
        // Any other string, such as an unrecognised "HOME_TYPE_X", falls back to TYPE_TYPE1 and is
        // drawn as an item_anchorcircle cell spanning 2 columns.
        return TYPE_TYPE1;
    }

    /*区头布局*/
    private void bindTypeHeader(final HeadHolder holder, final int position) {
        // The header's name drives the refresh area, the target of the "more" text and the
        // divider; name and comment must be non-null because equals is called on them.
        String s = mMessageList.get(position).getName();
        holder.title.setText(s);
        holder.more.setText(mMessageList.get(position).getRightName());
        // Only the "看看" header shows update_layout; visibility is set on every bind because a
        // recycled header view may still carry the other state.
        if(s.equals("看看")){
            holder.updateLayout.setVisibility(View.VISIBLE);
        }else {
            holder.updateLayout.setVisibility(View.GONE);
        }

        // The tap goes to mClickListener, so setOnItemClickListener must be called before a user
        // can tap; the listener is attached even while update_layout is GONE, and it reports the
        // position captured at this bind.
        holder.updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClick(position, holder.updateLayout, holder);
            }
        });
           // Sets the divider from the comment field, "visible" showing it; the "看秀场" check
           // further down runs later and sets the divider again.
           if(mMessageList.get(position).getComment().equals("visible")){
               holder.view.setVisibility(View.VISIBLE);
           }else {
               holder.view.setVisibility(View.GONE);
           }
        // The "more" click target depends on the header name: "看看" switches channel page 2, while
        // the two show headers open the more-list with "audio" or "video". Other names get no
        // listener.
        holder.more.setOnClickListener(null);
        if(s.equals("看看")) {
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ChannelPageEvent(2));
                }
            });
        }
        if (s.equals("听秀场")) {
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new StartBrotherEvent(MoreXiuChangfragment.newInstance("听秀场","audio")));
                }
            });
        }
            if(s.equals("看秀场")){
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new StartBrotherEvent(MoreXiuChangfragment.newInstance("看秀场","video")));
                    }
                });
            }

           // Because this runs last, the divider's final state depends only on the name: visible
           // for "看秀场", gone for any other header.
           if(s.equals("看秀场")){
               holder.view.setVisibility(View.VISIBLE);
           }else {
               holder.view.setVisibility(View.GONE);
           }
        }
    /*轮播图*/
    private void bindTypeSlider(SlideHolder holder, final int position) {
        // Collects each banner entry's thumbnail URL in list order; a null picture list leaves the
        // banner with no images. mList is final so the click listener reads the same entries the
        // images came from.
        final ArrayList<String> banner = new ArrayList<>();
        final ArrayList<TopImages> mList = mMessageList.get(position).getCommentPicure();
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                banner.add(mList.get(i).getThumbnail());
            }
        }
        //根据屏幕大小设置ViewPage的大小
        int width = ScreenUtils.getScreenWidth();
        // Height is width times 0.5625, a 16:9 frame: on a 1080-pixel-wide screen the banner is
        // 1080 by 607, the int cast dropping the fraction of 607.5.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width * 0.5625));
        holder.banner.setLayoutParams(params);
        //设置banner样式
        holder.banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        holder.banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        holder.banner.setImages(banner);
        //设置轮播时间
        holder.banner.setDelayTime(5000);
        holder.banner.start();
        holder.banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Indexes mList with position - 1, so the position the listener reports is treated
                // as 1-based: a reported 1 opens mList.get(0).
                TopImages topImages = mList.get(position - 1);
                // Routes by bindType, which must be non-null: content opens a video or news
                // detail, broadcast a frequency room, videoRoom a play tab, column a show list,
                // leftJoin a shop or ad page; any other value does nothing.
                if (topImages.getBindType().equals("content")) {
                    // Written as "video".equals so a null classify goes to the news detail instead
                    // of throwing.
                    if ("video".equals(topImages.getClassify())) {
                        EventBus.getDefault().post(new StartBrotherEvent(VideoDetailFragment.newInstance(topImages.getBindId(),topImages.getPid(), "")));
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(NewsDetailFragment.newInstance(topImages.getBindId(),topImages.getPid(), "")));
                    }
                } else if (topImages.getBindType().equals("broadcast")) {
                    // Builds a minimal AnchorCircle for FrequencyRoomFragment: bindId becomes the
                    // id, pThumbnail the thumbnail, title the name, detail the marks and url the
                    // video URL.
                    AnchorCircle mAnchorCircle = new AnchorCircle();
                    mAnchorCircle.setId(topImages.getBindId());
                    mAnchorCircle.setThumbnail(topImages.getpThumbnail());
                    mAnchorCircle.setName(topImages.getTitle());
                    mAnchorCircle.setMarks(topImages.getDetail());
                    mAnchorCircle.setVideoUrl(topImages.getUrl());
                    EventBus.getDefault().post(new StartBrotherEvent(FrequencyRoomFragment.newInstance(mAnchorCircle)));
                } else if (topImages.getBindType().equals("videoRoom")) {
                    // Passes 0 in the last PlayTabFragment slot, the one bindHomePage3See and
                    // bindHomePageSee fill with isLive.
                    EventBus.getDefault().post(new StartBrotherEvent(PlayTabFragment.newInstance(topImages.getThumbnail(), topImages.getBindId(), topImages.getTitle(), 0)));
                } else if (topImages.getBindType().equals("column")) {
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(topImages.getBindId())));
                } else if (topImages.getBindType().equals("leftJoin")) {
                    // For leftJoin the bindId holds a web address; a substring match on "dtshop"
                    // or on the activity host checked next opens ShopFragment with it under the
                    // "url" key, both branches building the same fragment, and anything else opens
                    // ADTabFragment with the banner title.
                    if (topImages.getBindId().contains("dtshop")) {
                        ShopFragment mFragment = new ShopFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", topImages.getBindId());
                        mFragment.setArguments(bundle);
                        EventBus.getDefault().post(new StartBrotherEvent(mFragment));
                    } else if (topImages.getBindId().contains("https://activity.m.duiba.com.cn")) {
                        ShopFragment mFragment = new ShopFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", topImages.getBindId());
                        mFragment.setArguments(bundle);
                        EventBus.getDefault().post(new StartBrotherEvent(mFragment));
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance(topImages.getBindId(), topImages.getTitle())));
                    }
                }
            }
        });
    }

    private void bindHomePage3See(final HomePage3SeeHolder holder, final int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        String imageurl = mInfo.getThumbnail();
        // Thumbnail is 20 pixels narrower than the screen with half that height: a 1080-pixel
        // screen gives 1060 by 530.
        int width = ScreenUtils.getScreenWidth()-20;
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(width,width/2);
        holder.thumbnail.setLayoutParams(params);
        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RESOURCE disk caching stores the decoded, transformed image rather than the downloaded
        // original, and default_img shows until the load finishes; each bind method that calls
        // Glide directly builds these same options.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(mInfo.getThumbnail())
                .apply(options)
                .into(holder.thumbnail);
        holder.title.setText(mInfo.getTitle());
        holder.count.setText(mInfo.getCount());
        // isLive picks the label and background: 1 or 2 mark a live show with shape_corner, 3 a
        // replay with shape_liveing_end, and any other value, 0 included, a preview with
        // shape_liveing_back.
        if(mInfo.getIsLive()==1||mInfo.getIsLive()==2){
           holder.type.setText("直播中");
            holder.liveinglin.setBackgroundResource(R.drawable.shape_corner);

        }else if(mInfo.getIsLive()==3){
            holder.type.setText("直播回看");
            holder.liveinglin.setBackgroundResource(R.drawable.shape_liveing_end);
        }else {
            holder.type.setText("直播预告");
            holder.liveinglin.setBackgroundResource(R.drawable.shape_liveing_back);
        }
        // Only the thumbnail is clickable here, and it passes isLive on so the play tab receives
        // the same state the label shows.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(PlayTabFragment.newInstance(mInfo.getThumbnail(), mInfo.getId(),
                        mInfo.getName(), mInfo.getIsLive())));
            }
        });
    }

    private void bindHomePage2Xiuchang(HomePage2XiuChangHolder holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        // A marks value of "audio" opens the audio list for the anchor id and any other value
        // opens the show list; marks must be non-null when the item is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo.getMarks().equals("audio")){
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance(mInfo.getId())));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(mInfo.getId())));
                }

            }
        });
        String imageUrl = mInfo.getThumbnail();
        // Two columns across the screen less 30dp, at a 1.77 width-to-height ratio: with 1080
        // pixels and dp2px(30) = 90, width is 495 and height 279 after the cast.
        int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / 2;
        double height = width/1.77;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) height);
        // Size and margins are applied only for positions after 5; even positions get 10dp left
        // and 5dp right, odd ones 5dp and 10dp. Positions 0 to 5 keep the thumbnail params the
        // holder already has.
        if(position>5){
            if(position%2==0){
                params.leftMargin = ScreenUtils.dp2px(10);
                params.rightMargin = ScreenUtils.dp2px(5);
            }else {
                params.leftMargin = ScreenUtils.dp2px(5);
                params.rightMargin = ScreenUtils.dp2px(10);
            }
            holder.thumbnail.setLayoutParams(params);
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imageUrl).apply(options).into(holder.thumbnail);
        holder.name.setText(mInfo.getName());
        // Appends the play-count suffix to the count text.
        holder.count.setText(mInfo.getCount() + "次播放");
    }

    private void bindHomePage2NewContent(HomePage2NewContentHolder holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the detail request from the record, with parentId as pid and the fixed
                // type "cibiao", and hands it to JumpUtil.jumpToDetail with the tapped view's
                // context.
                DetailBean detailBean = new DetailBean();
                detailBean.setId(mInfo.getId());
                detailBean.setPid(mInfo.getParentId());
                detailBean.setIsCharge(mInfo.getIsCharge());
                detailBean.setMoney(mInfo.getMoney());
                detailBean.setMarks(mInfo.getMarks());
                detailBean.setpName(mInfo.getName());
                detailBean.setType("cibiao");
                JumpUtil.jumpToDetail(v.getContext(), detailBean);
            }
        });
        String imageUrl = mInfo.getThumbnail();
        // A third of the screen less 20 pixels, at a 1.32 ratio: 1080 gives 340 by 257. The 10dp
        // left margin is applied to every item.
        int width = (ScreenUtils.getScreenWidth()/3)-20;
        double height = width/1.32;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) height);
        params.leftMargin = ScreenUtils.dp2px(10);
        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imageUrl).apply(options).into(holder.thumbnail);
        String name = mInfo.getTitle();
        // Titles over 24 characters are cut to 24 plus "...", so at most 27 characters show; the
        // title must be non-null.
        if (mInfo.getTitle().length()>24){
            name = mInfo.getTitle().substring(0,24)+"...";
        }
        holder.title.setText(name);
        holder.name.setText(mInfo.getName());
        // Shows the first ten characters of the time string, which therefore must be at least ten
        // characters long.
        holder.time.setText(mInfo.getTime().substring(0,10));

    }
    private void bindHomePageInteract(HomePageInteractHolder holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(FrequencyRoomFragment.newInstance(mInfo)));
            }
        });
        // A square of a quarter screen less 20 pixels: 1080 gives 250 by 250.
        int width = (ScreenUtils.getScreenWidth() / 4) - 20;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(mInfo.getThumbnail()).apply(options).into(holder.thumbnail);
        // A name TextUtil.isEmpty reports as empty shows the no-programme text; otherwise the name
        // follows the "正在直播:" prefix.
        if (TextUtil.isEmpty(mInfo.getName())) {
            holder.liveingtxt.setText("现在没有节目");
        } else {
            holder.liveingtxt.setText("正在直播:" + mInfo.getName());
        }
        holder.title.setText(mInfo.getTitle());
    }

    private void bindHomePage4List(HomePage4ListHolder holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        // Tapping opens FrequencyRoomFragment with the whole record, as bindHomePageInteract does.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(FrequencyRoomFragment.newInstance(mInfo)));
            }
        });
        String imageUrl = mInfo.getThumbnail();
        int titleHeight = ScreenUtils.dp2px(183);
        // The thumbnail height: three rows share the screen height minus 183dp and 100px,
        // e.g. (1920 - 549 - 100) / 3 = 423 when dp2px(183) is 549.
        int height = (ScreenUtils.getScreenHeight() - titleHeight - 100) / 3;
        // The width is the height divided by 0.89, e.g. 423 / 0.89 = 475.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(height/0.89), height);
        // Centers the thumbnail within its FrameLayout parent.
        params.gravity = Gravity.CENTER;
        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imageUrl).apply(options).into(holder.thumbnail);
    }

    private void bindHomePageXiuchang1(final HomePageXiuChangHolder1 holder, final int position ) {
        final AnchorCircle mInfo = mMessageList.get(position);
        // Tapping routes on marks exactly as in bindHomePage2Xiuchang.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo.getMarks().equals("audio")){
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance(mInfo.getId())));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(mInfo.getId())));
                }

            }
        });
        String imageUrl = mInfo.getThumbnail();
        // Three square columns across the screen less 30dp: with 1080 pixels and dp2px(30) = 90,
        // each side is 330.
        int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width);
        // The margin set comes from position % 3, mapped differently per flag: for "听秀场"
        // remainders 2, 0, 1 get 10dp/5dp, 7.25dp/7.25dp and 5dp/10dp, for "看秀场" remainders 0, 1,
        // 2 do. Position 4 has remainder 1, so it gets 5dp/10dp under "听秀场" and 7.25dp each side
        // under "看秀场". A null or other flag leaves the margins at zero.
        if (mInfo.getFlag()!=null&&mInfo.getFlag().equals("听秀场")) {
            if(position%3==2){
                params.leftMargin = ScreenUtils.dp2px(10);
                params.rightMargin = ScreenUtils.dp2px(5);
            }else if(position%3==0){
                params.leftMargin = ScreenUtils.dp2px(7.25f);
                params.rightMargin = ScreenUtils.dp2px(7.25f);
            } else if(position%3==1){
                params.leftMargin = ScreenUtils.dp2px(5);
                params.rightMargin = ScreenUtils.dp2px(10);
            }
        } else if (mInfo.getFlag()!=null&&mInfo.getFlag().equals("看秀场")) {
            if(position%3==0){
                params.leftMargin = ScreenUtils.dp2px(10);
                params.rightMargin = ScreenUtils.dp2px(5);
            }else if(position%3==1){
                params.leftMargin = ScreenUtils.dp2px(7.25f);
                params.rightMargin = ScreenUtils.dp2px(7.25f);
            } else if(position%3==2){
                params.leftMargin = ScreenUtils.dp2px(5);
                params.rightMargin = ScreenUtils.dp2px(10);
            }
        }
            // Applied whether or not a flag matched, so the thumbnail always takes the computed
            // square size.
            holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imageUrl).apply(options).into(holder.thumbnail);
        holder.name.setText(mInfo.getName());
    }
    private void bindHomePageXiuchang(HomePageXiuChangHolder holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail request with an empty type and the channel as pid, where
                // bindHomePage2NewContent uses parentId and "cibiao".
                DetailBean detailBean = new DetailBean();
                detailBean.setIsCharge(mInfo.getIsCharge());
                detailBean.setMoney(mInfo.getMoney());
                detailBean.setMarks(mInfo.getMarks());
                detailBean.setpName(mInfo.getName());
                detailBean.setType("");
                detailBean.setId(mInfo.getId());
                detailBean.setPid(mInfo.getChannel());
                JumpUtil.jumpToDetail(v.getContext(),detailBean);
            }
        });
        String imageUrl = mInfo.getThumbnail();
        int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width);
        // toprel gets a full third of the screen with the thumbnail's height: 360 by 330 on a
        // 1080-pixel screen with dp2px(30) = 90, while the thumbnail inside is 330 square.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth()/3,width);
         // Margins follow position % 3 as in the "听秀场" case of bindHomePageXiuchang1: 2 gets
         // 10dp/5dp, 0 gets 7.25dp each side, 1 gets 5dp/10dp.
         if(position%3==2){
                params.leftMargin = ScreenUtils.dp2px(10);
                params.rightMargin = ScreenUtils.dp2px(5);
            }else if(position%3==0){
                params.leftMargin = ScreenUtils.dp2px(7.25f);
                params.rightMargin = ScreenUtils.dp2px(7.25f);
            } else if(position%3==1){
                params.leftMargin = ScreenUtils.dp2px(5);
                params.rightMargin = ScreenUtils.dp2px(10);
            }

            holder.thumbnail.setLayoutParams(params);
        holder.toprel.setLayoutParams(params1);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imageUrl).apply(options).into(holder.thumbnail);
        // Length is tested on the trimmed title, which is cut to 11 characters plus "..." when
        // longer; otherwise the untrimmed title is shown. The title must be non-null.
        String title = mInfo.getTitle().trim();
        String titlename = null;
        if (title.length()>11){
            titlename = title.substring(0,11)+"...";
        }else {
            titlename = mInfo.getTitle();
        }
        holder.title.setText(titlename);
        holder.name.setText(mInfo.getName());
    }

    private void bindHomePageSee(HomePageSeeHolder holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(PlayTabFragment.newInstance(mInfo.getThumbnail(), mInfo.getId(), mInfo.getName(), mInfo.getIsLive())));
            }
        });
        String imageUrl = mInfo.getThumbnail();
        // Two columns less 30dp at a 1.32 ratio: 1080 pixels with dp2px(30) = 90 give 495 by 375.
        int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / 2;
        double height = width/1.32;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) height);
        // Only positions 9 and 10 get margins, 10dp/5dp and 5dp/10dp; every other position keeps
        // zero margins.
        if (position == 9) {
            params.leftMargin = ScreenUtils.dp2px(10);
            params.rightMargin = ScreenUtils.dp2px(5);
        } else if (position == 10) {
            params.leftMargin = ScreenUtils.dp2px(5);
            params.rightMargin = ScreenUtils.dp2px(10);
        }
        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imageUrl).apply(options).into(holder.thumbnail);
        holder.title.setText(mInfo.getTitle());
        // animatior_play must be an animation-list drawable, since getDrawable is cast to
        // AnimationDrawable; start() runs its frames again on each bind.
        holder.imgviewvideo.setImageResource(R.drawable.animatior_play);
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgviewvideo.getDrawable();
        animationDrawable.start();
    }

  private void bindPlay(PlayHolder holder, int position) {
        String imageUrl = mMessageList.get(position).getThumbnail();
        // Half the screen less 50 pixels at 3:2: 1080 gives 490 by 326, the integer division
        // dropping the fraction.
        int width = (ScreenUtils.getScreenWidth() / 2) - 50;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 2 / 3);
        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imageUrl).apply(options).into(holder.thumbnail);
    }

    private void bindTypeType1(Type1Holder holder, int position) {
        AnchorCircle mAnchorCircle = mMessageList.get(position);
        String imageUrl = mAnchorCircle.getThumbnail();
        // Half the screen less 10 pixels at 3:2: 1080 gives 530 by 353, the integer division
        // dropping the fraction.
        int width = (ScreenUtils.getScreenWidth() / 2) - 10;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 2 / 3);
        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imageUrl).apply(options).into(holder.thumbnail);
        holder.channel.setText(mAnchorCircle.getChannel());
        holder.name.setText(mAnchorCircle.getName());

    }

    private void bindTypeType2(Type2Holder holder, int position) {

    }

    /**
     * Looks up name, channel and thumbnail in the inflated layout once, so each bind only sets
     * content and size.
     */
    public class Type1Holder extends RecyclerView.ViewHolder {
        TextView name, channel;
        ImageView thumbnail;

        public Type1Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            channel = view.findViewById(R.id.channel);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Looks up the same three ids as Type1Holder.
     */
    public class Type2Holder extends RecyclerView.ViewHolder {
        TextView name, channel;
        ImageView thumbnail;

        public Type2Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            channel = view.findViewById(R.id.channel);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }


    /**
     * Looks up no child views, so thumbnail stays null.
     */
    public class LoadMoreListHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public LoadMoreListHolder(View view) {
            super(view);

        }
    }

    /**
     * Finds its views once and sets the thumbnail's rounding to TYPE_ROUND with radius 20 here, so
     * bind methods only set size and content; bindHomePageXiuchang also resizes toprel.
     */
    public class HomePageXiuChangHolder extends RecyclerView.ViewHolder{
        TextView title,name;
        XCRoundRectImageView thumbnail;
        LinearLayout linth;
        RelativeLayout toprel;
        RelativeLayout linmainid;
        public HomePageXiuChangHolder(View view){
            super(view);
            title = view.findViewById(R.id.title);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.thumbnail);
            linth =view.findViewById(R.id.linth);
            toprel = view.findViewById(R.id.toprel);
            linmainid= view.findViewById(R.id.linmainid);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);

        }

    }

    /**
     * Same rounding as HomePageXiuChangHolder; bindHomePageXiuchang1 uses only name and thumbnail.
     */
    public class HomePageXiuChangHolder1 extends RecyclerView.ViewHolder{
        TextView name;
        XCRoundRectImageView thumbnail;
        LinearLayout linth;
        LinearLayout linmainid;
        public HomePageXiuChangHolder1(View view){
            super(view);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.thumbnail);
            linth =view.findViewById(R.id.linth);
            linmainid= view.findViewById(R.id.linmainid);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);

        }

    }
    /**
     * imgviewvideo carries the play animation that bindHomePageSee starts; the thumbnail is
     * rounded once here.
     */
    public class HomePageSeeHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView imgviewvideo;
        XCRoundRectImageView thumbnail;

        public HomePageSeeHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            imgviewvideo = view.findViewById(R.id.imgviewvideo);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);
        }
    }

    /**
     * The mediatype and mediatitle ids fill the type and title fields; liveinglin takes the
     * live-state background chosen in bindHomePage3See.
     */
    public class HomePage3SeeHolder extends RecyclerView.ViewHolder {
        TextView title,type ,count;
        XCRoundRectImageView thumbnail;
        LinearLayout liveinglin;
        public HomePage3SeeHolder(View view) {
            super(view);
            liveinglin = view.findViewById(R.id.liveinglin);
            type = view.findViewById(R.id.mediatype);
            title = view.findViewById(R.id.mediatitle);
            thumbnail = view.findViewById(R.id.thumbnail);
            count = view.findViewById(R.id.count);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);
        }
    }

    /**
     * Rounds the thumbnail once; bindHomePage2NewContent fills title, time and name.
     */
    public class HomePage2NewContentHolder extends RecyclerView.ViewHolder {
        TextView title, time, name;
        XCRoundRectImageView thumbnail;
        public HomePage2NewContentHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.thumbnail);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);
        }
    }

    /**
     * Finds the views bindHomePageInteract sizes and fills; this holder applies no rounding.
     */
    public class HomePageInteractHolder extends RecyclerView.ViewHolder {
        LinearLayout levellinear;
        TextView title,onlinetxt, liveingtxt;
        ImageView thumbnail, levelimg;

        public HomePageInteractHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            levelimg = view.findViewById(R.id.levelimg);
            liveingtxt = view.findViewById(R.id.liveingtxt);
            levellinear = view.findViewById(R.id.levellinear);
            thumbnail = view.findViewById(R.id.thumbnail);
            onlinetxt = view.findViewById(R.id.onlinetxt);
        }
    }

    /**
     * Rounds the thumbnail once; bindHomePage2Xiuchang fills name and the play count.
     */
    public class HomePage2XiuChangHolder extends RecyclerView.ViewHolder {
        TextView name,count;
        XCRoundRectImageView thumbnail;

        public HomePage2XiuChangHolder(View view) {
            super(view);
            count = view.findViewById(R.id.count);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.thumbnail);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);
        }
    }

    /**
     * Holds only the thumbnail that bindHomePage4List sizes from the screen height.
     */
    public class HomePage4ListHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public HomePage4ListHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }


    /**
     * Holds only the thumbnail that bindPlay sizes.
     */
    public class PlayHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public PlayHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    /*SlideHolder的布局*/
    public class SlideHolder extends RecyclerView.ViewHolder {
        Banner banner;
        LinearLayout noitchlin;

        /**
         * Ignores isItem and looks up no child views; getViewHolder uses this form.
         */
        public SlideHolder(View view, boolean isItem) {
            super(view);
        }

        /**
         * Hides noitchlin once at creation; the banner itself is configured on each bind in
         * bindTypeSlider.
         */
        public SlideHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.banner);
            noitchlin = view.findViewById(R.id.noitchlin);
            noitchlin.setVisibility(View.GONE);
        }
    }

    /*HeadHolder的布局*/
    public class HeadHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView more;
        /**
         * The divider view found by R.id.divider, not the item view; bindTypeHeader toggles its
         * visibility.
         */
        View view;
        LinearLayout updateLayout;
        public View refresh;
        public HeadHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            more = view.findViewById(R.id.more);
            this.view =view.findViewById(R.id.divider);
            refresh = view.findViewById(R.id.icon_refresh);
            updateLayout = view.findViewById(R.id.update_layout);
        }
    }

    /**
     * An item's id is its position, so ids follow order rather than content: inserting a record at
     * the top gives every later record a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives taps on a header's update_layout, the only place this class calls it; it stays null
     * until setOnItemClickListener is called.
     */
    private OnItemClickListener mClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }
    //请求更多数据的回调接口
    private LoadMoreDataListener mMoreDataListener;

    public interface LoadMoreDataListener {
        void loadMoreData();
    }

    /**
     * Stores the load-more callback, replacing any earlier one.
     */
    public void setOnMoreDataLoadListener(LoadMoreDataListener listener) {
        this.mMoreDataListener = listener;
    }
}
