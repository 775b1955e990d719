/*
 * Turns one list of AnchorCircle items into a mixed home-page RecyclerView. Each item's type
 * string picks a view type in getAdapterItemViewType. onCreateViewHolder then inflates the
 * matching layout and holder, and onBindViewHolder sends each holder to a bind method that reads
 * the item at the same position. When the list uses a GridLayoutManager, onAttachedToRecyclerView
 * gives each view type a fixed span width. Most clicks post StartBrotherEvent or channel events on
 * the default EventBus, while header update clicks and goods clicks go to the listener from
 * setOnItemClickListener, which must be set before those clicks.
 */
package com.evterio.douting.fragment.first.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.evterio.douting.event.ChannelHomePageEvent;
import com.evterio.douting.event.ChannelPageEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.first.AnchorShowListFragment;
import com.evterio.douting.fragment.first.FrequencyRoomFragment;
import com.evterio.douting.fragment.first.entity.HomeInfo;
import com.evterio.douting.fragment.first.entity.TopImages;
import com.evterio.douting.fragment.first.fragment.MoreXiuChangfragment;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
import com.evterio.douting.fragment.second.CommentDetailFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.NoteDetailFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.model.DetailBean;
import com.evterio.douting.model.HappyListBean;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.GlideImageLoader;
import com.evterio.douting.utils.JumpUtil;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.XCRoundRectImageView;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the BaseRecyclerAdapter hooks that take an isItem flag; every hook here ignores the
 * flag, so each position is handled by its view type alone.
 */
public class ChildFirstTabAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getAdapterItemViewType and matched in onCreateViewHolder and the
     * span lookup; each must stay distinct, because one id picks both a layout and a span width.
     */
    public static final int TYPE_SLIDER = 0xff01;//首页轮播
    public static final int TYPE_HEADER = 0xff02;//标题
    public static final int TYPE_TYPE1 = 0xff03;//lsit样式
    public static final int TYPE_TYPE2 = 0xff04;//lsit样式
    public static final int TYPE_KUAILE = 0xff05;//lsit样式
    public static final int HOME_PAGE_XIUCHANG =0xff07;//首页的秀场
    public static final int HOME_PAGE_SEE =0xff08;//首页的看主播
    public static final int HOME_PAGE_INTERACT =0xff09;//首页发现
    public static final int HOME_PAGE_ZHUBOTIE =0xff010;//首页主播帖
    public static final int TYPE_PAGE_HUDONG =0xff012;//首页互动帖子
    public static final int TYPE_GOODS =0xff030;//首页精品好货

    /**
     * mContext：上下文
     */
    private Context mContext;
    String title;
    HomeInfo homeInfo;
    /**
     * Holds the HappyAdapter built by the most recent bindTypeHappy call; each bind of a KuaiLe
     * row replaces it with a new one.
     */
    private HappyAdapter adapter;
    /**
     * 数据列表；
     */
    private ArrayList<AnchorCircle> mMessageList;
    private boolean havaloadmore = false;
    public  int count = 0;

    /**
     * noticeList replaces the field's empty default, so passing null leaves it null;
     * bindTypeSlider then skips the notice text.
     */
    public ChildFirstTabAdapter(Context mContext, ArrayList<AnchorCircle> mMessageList, List<String> noticeList) {
        super();
        this.mContext = mContext;
        this.mMessageList = mMessageList;
        homeInfo=homeInfo;
        title=title;
        this.noticeList=noticeList;
        // Built once from the adapter's context; onCreateViewHolder inflates from the parent's
        // context instead.
        mInflater = LayoutInflater.from(this.mContext);
    }

    protected LayoutInflater mInflater;
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // The two-argument SlideHolder constructor looks up no child views, so the returned
        // holder's banner, title and notice fields stay null.
        return new SlideHolder(view,false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType,boolean isItem) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_GOODS:
                viewHolder = new HomePageGoodsHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_goods, parent, false));
                break;
            case TYPE_SLIDER:
                viewHolder = new SlideHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_slider, parent, false));
                break;
            case HOME_PAGE_ZHUBOTIE:
                viewHolder = new HomePageZhuboTieHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_zhubotie, parent, false));
                break;
            case TYPE_PAGE_HUDONG:
                viewHolder = new HomePageHudongHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_hudong, parent, false));
                break;
            case TYPE_KUAILE:
                viewHolder = new KuaiLeHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_happy, parent, false));
                break;
            case HOME_PAGE_XIUCHANG:
                viewHolder = new HomePageXiuChangHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_live_grid, parent, false));
                break;
            case HOME_PAGE_SEE:
                viewHolder = new HomePageSeeHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_liveimg_grid, parent, false));
                break;
            case HOME_PAGE_INTERACT:
                viewHolder = new HomePageInteractHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_interact, parent, false));
                break;
            case TYPE_HEADER:
                viewHolder = new HeadHolder(

                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_header, parent, false));
                break;
            // Both list styles inflate the same Type1Holder layout; only their span widths in the
            // grid lookup differ (2 versus 3).
            case TYPE_TYPE1:
            case TYPE_TYPE2:
                viewHolder = new Type1Holder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_anchorcircle, parent, false));
                break;

            default:
                Log.d("error", "viewholder is null");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,boolean isItem) {
        if (holder instanceof SlideHolder) {
            bindTypeSlider((SlideHolder) holder, position);
        }else if (holder instanceof KuaiLeHolder) {
            bindTypeHappy((KuaiLeHolder) holder, position);
        } else if (holder instanceof HeadHolder) {
            bindTypeHeader((HeadHolder) holder, position);
        } else if (holder instanceof PlayHolder) {
            //首页第一个 广场开始播放的封面
            bindPlay((PlayHolder) holder, position);
        } else if (holder instanceof HomePageInteractHolder) {
            //首页发现
            bindHomePageInteract((HomePageInteractHolder) holder, position);
        } else if (holder instanceof HomePageZhuboTieHolder) {
            //首页主播帖
            bindHomePageZhuboTie((HomePageZhuboTieHolder) holder, position);
        } else if (holder instanceof HomePageHudongHolder) {
            //首页互动帖子
            bindHomePageHudong((HomePageHudongHolder) holder, position);
        } else if (holder instanceof HomePageGoodsHolder) {
            //首页精品好货
            bindHomePageGoods((HomePageGoodsHolder) holder, position);
        } else if (holder instanceof HomePage2NewContentHolder) {
            //首页2abtab 最新
            bindHomePage2NewContent((HomePage2NewContentHolder) holder, position);
        } else if (holder instanceof HomePageXiuChangHolder) {
            //首页的秀场
            bindHomePageXiuchang((HomePageXiuChangHolder) holder, position);
        }  else if (holder instanceof HomePageXiuChangHolder1) {
            //首页的秀场
            bindHomePageXiuchang1((HomePageXiuChangHolder1) holder, position);
        }   else if (holder instanceof HomePageSeeHolder) {
            //首页的观看 主播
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
     * 快乐活动，横向列表
     */
    private void bindTypeHappy(KuaiLeHolder holder, int position) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(manager);
        // Left raw because getList's elements are only cast at click time; every element must be a
        // HappyListBean.DataBean.ActivitysBean, or the cast in the click handler throws.
        final ArrayList data = new ArrayList<>();
        data.addAll(mMessageList.get(position).getList());
        adapter = new HappyAdapter(mContext, R.layout.item_happy_list, data);
        holder.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder itemHolder, int itemPosition) {
                // Opens the tapped activity's H5 page by wrapping its URL in an ADTabFragment and
                // asking the host to start it.
                EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance(((HappyListBean.DataBean.ActivitysBean) data.get(itemPosition)).getH5Url())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder itemHolder, int itemPosition) {
                return false;
            }
        });
        // The row's "more activity" label switches to channel page 1 through a ChannelPageEvent.
        holder.type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChannelPageEvent(1));
            }
        });
    }

    /**
     * onAttachedToRecyclerView() 当Adapter添加到recycleView之后调用
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // Calls the base class first so its own attach handling runs before the span lookup is
        // installed.
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are only set for a grid; with a LinearLayoutManager every row simply takes
        // the full width.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //轮播和标题占满一行
                    switch (getItemViewType(position)) {
                        // Activity strips, the slider and headers always fill the row whatever the
                        // span count is.
                        case TYPE_KUAILE:
                        case TYPE_SLIDER:
                        case TYPE_HEADER:
                            return gridManager.getSpanCount();
                        case TYPE_TYPE1:
                            return 2;
                        case TYPE_TYPE2:
                            return 3;
                        case HOME_PAGE_INTERACT:
                            return 6;
                        case HOME_PAGE_ZHUBOTIE:
                            return 6;
                        case HOME_PAGE_SEE:
                            return 3;
                        case HOME_PAGE_XIUCHANG:
                            return 2;
                        case TYPE_GOODS:
                            return 2;
                        case TYPE_PAGE_HUDONG:
                            return 6;
                        default:
                            // Any type not listed also takes a full row.
                            return gridManager.getSpanCount();
                    }
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mMessageList.size();
    }


    @Override
    public int getAdapterItemViewType(int position) {
        String itemType = mMessageList.get(position).getType();
        if (itemType.equals("HOME_PAGE_XIUCHANG")) {
            return HOME_PAGE_XIUCHANG;
        } else if (itemType.equals("HOME_TYPE_KUAILE")) {
            return TYPE_KUAILE;
        } else if (itemType.equals("HOME_PAGE_ZHUBOTIE")) {
            return HOME_PAGE_ZHUBOTIE;
        } else if (itemType.equals("HOME_PAGE_HUDONGTIE")) {
            return TYPE_PAGE_HUDONG;
        } else if (itemType.equals("HOME_PAGE_GOODS")) {
            return TYPE_GOODS;
        } else if (itemType.equals("HOME_TYPE_SLIDE")) {
            return TYPE_SLIDER;
        } else if (itemType.equals("HOME_TYPE_HEADER")) {
            return TYPE_HEADER;
        } else if (itemType.equals("HOME_PAGE_SEE")) {
            return HOME_PAGE_SEE;
        } else if (itemType.equals("HOME_PAGE_INTERACT")) {
            return HOME_PAGE_INTERACT;
        }else if (itemType.equals("HOME_TYPE_TYPE1")) {
            return TYPE_TYPE1;
        } else if (itemType.equals("HOME_TYPE_TYPE2")) {
            return TYPE_TYPE2;
        } else {
            return TYPE_TYPE1;
        }

    }


    /**
     * Type,标题栏
     */
    private void bindTypeHeader(final HeadHolder holder, final int position) {

        String title = mMessageList.get(position).getName();
        holder.title.setText(title);
        holder.more.setText(mMessageList.get(position).getRightName());
        // Only the "说看·就放" header shows the update layout; every other header hides it.
        if (title.equals("说看·就放")) {
            holder.updateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.updateLayout.setVisibility(View.GONE);
        }
        // The update click is handed to mClickListener with the update layout as its view; the
        // host must have called setOnItemClickListener first.
        holder.updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClick(position, holder.updateLayout, holder);
            }
        });
        if(mMessageList.get(position).getComment().equals("visible")){
            holder.view.setVisibility(View.VISIBLE);
        }else{
            holder.view.setVisibility(View.GONE);
        }
        // Clears any listener left on a recycled header before the title checks. Without this, a
        // reused header whose new title matches no check would keep the old header's action.
        holder.more.setOnClickListener(null);
        if (title.equals("说看·就放")) {
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to channel page 3.
                    EventBus.getDefault().post(new ChannelPageEvent(3));
                }
            });
        }
        if (title.equals("热门·话题")) {
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the channel home page to index 1.
                    EventBus.getDefault().post(new ChannelHomePageEvent(1));
                }
            });
        }
        if (title.equals("掌柜·推荐")) {
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new StartBrotherEvent(new ShopFragment()));
                }
            });
        }

        // The two show-room headers open the same list fragment; only the title and the kind
        // argument ("audio" or "video") differ.
        if (title.equals("听秀场")) {

            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new StartBrotherEvent(MoreXiuChangfragment.newInstance("听秀场","audio")));
                }
            });
        }

        if (title.equals("看秀场")) {
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new StartBrotherEvent(MoreXiuChangfragment.newInstance("看秀场","video")));
                }
            });
        }

        if(title.equals("看秀场")){
            holder.view.setVisibility(View.VISIBLE);
        }else{
            holder.view.setVisibility(View.GONE);
        }
    }




    /**
     * Collects each TopImages thumbnail from the item's picture list and shows the notice bar only
     * when at least one image exists. It then sizes the banner to the full screen width with a
     * 0.5625 height ratio and starts it. Clicks are routed by each image's bindType.
     */
    private void bindTypeSlider(SlideHolder holder, int position) {
        final List<String > imageUrls = new ArrayList<>();
        final ArrayList mList = mMessageList.get(position).getCommentPicure();
        // A null picture list leaves imageUrls empty, so the banner is started with no images.
        if(mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                imageUrls.add(((TopImages) mList.get(i)).getThumbnail());
            }
        }
        //滚动消息图
        if(imageUrls.size() > 0){
            holder.noitchlin.setVisibility(View.VISIBLE);
            StringBuilder lableInfo = new StringBuilder();
            if(noticeList != null){
                for(String lableitem : noticeList){
                    // Each notice is followed by a run of spaces so that neighbouring notices stay
                    // apart inside the one scrolling TextView.
                    lableInfo.append(lableitem);
                    lableInfo.append("             ");
                }
                holder.title.setText(lableInfo.toString());
            }
        }
        // Height is width times 0.5625, cut to an int: a 1080-pixel screen gives 1080 × 0.5625 =
        // 607.5, so the banner is 607 pixels tall.
        int widthPixels = ScreenUtils.getScreenWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                widthPixels, (int) (widthPixels * 0.5625));
        holder.banner.setLayoutParams(params);
        //设置banner样式
        holder.banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        holder.banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        holder.banner.setImages(imageUrls);
        //设置轮播时间
        holder.banner.setDelayTime(5000);
        //banner设置方法全部调用完毕时最后调用
        holder.banner.start();
        holder.banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {

                // Subtracts one from the banner's click position to index mList, so a click
                // reported as position 1 reads the first TopImages entry.
                TopImages imagebean =   ((List<TopImages>)mList).get(position - 1);
                // getBindType must be non-null, since equals is called on it; a bind type that
                // matches none of the branches makes the click do nothing.
                if (imagebean.getBindType().equals("content")) {//bindType:content,bindId:pid

                    // The constant-first equals tolerates a null classify, which falls through to
                    // the news detail page.
                    if ("video".equals(imagebean.getClassify())) {
                        EventBus.getDefault().post(new StartBrotherEvent(VideoDetailFragment.newInstance(imagebean.getBindId(), imagebean.getPid(),"")));
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(NewsDetailFragment.newInstance(imagebean.getBindId(), imagebean.getPid(), "")));
                    }
                } else if (imagebean.getBindType().equals("broadcast")) {
                    // A broadcast target has no ready AnchorCircle, so one is built from the
                    // image's bind id, thumbnail, title, detail and URL for FrequencyRoomFragment.
                    AnchorCircle mCicleInfo = new AnchorCircle();
                    mCicleInfo.setId(imagebean.getBindId());
                    mCicleInfo.setThumbnail(imagebean.getpThumbnail());
                    mCicleInfo.setName(imagebean.getTitle());
                    mCicleInfo.setMarks(imagebean.getDetail());
                    mCicleInfo.setVideoUrl(imagebean.getUrl());
                    EventBus.getDefault().post(new StartBrotherEvent(FrequencyRoomFragment.newInstance(mCicleInfo)));
                } else if (imagebean.getBindType().equals("videoRoom")) {
                    // Opens the play page with live status 0.
                    EventBus.getDefault().post(new StartBrotherEvent(PlayTabFragment.newInstance(imagebean.getThumbnail(), imagebean.getBindId(),imagebean.getTitle(),0)));
                } else if (imagebean.getBindType().equals("column")) {
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(imagebean.getBindId())));
                } else if (imagebean.getBindType().equals("leftJoin")) {
                    // Bind ids containing either marker substring open ShopFragment with the id
                    // passed as its "url" argument; any other bind id opens ADTabFragment with the
                    // id and the title.
                    if(imagebean.getBindId().contains("dtshop")){ //掌柜连接
                        ShopFragment shopFragment = new ShopFragment();
                         Bundle bundle = new Bundle();
                        bundle.putString("url",imagebean.getBindId());
                        shopFragment.setArguments(bundle);
                        EventBus.getDefault().post(new StartBrotherEvent(shopFragment));
                    }else if(imagebean.getBindId().contains("https://activity.m.duiba.com.cn")){ //互动抽奖连接
                        ShopFragment shopFragment = new ShopFragment();
                         Bundle bundle = new Bundle();
                        bundle.putString("url",imagebean.getBindId());
                        shopFragment.setArguments(bundle);
                        EventBus.getDefault().post(new StartBrotherEvent(shopFragment));
                    } else {//bindType:leftjoin,bindId:url
                        EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance(imagebean.getBindId(), imagebean.getTitle())));
                    }
                }
            }
        });
    }

    /**
     * A click builds a DetailBean from the item, with its parent id as pid and type "cibiao", and
     * hands it to JumpUtil.jumpToDetail with the clicked view's context.
     */
    private void bindHomePage2NewContent(HomePage2NewContentHolder holder, int position) {


        final AnchorCircle mInfo = mMessageList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广播栏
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
        String thumbnail = mInfo.getThumbnail();
        // Each thumbnail is about a third of the screen minus 20 pixels, with a 1.32
        // width-to-height ratio: a 1080-pixel screen gives 340 wide and 340 / 1.32 = 257.57, so
        // 257 tall.
        int wordPixelWidth = (ScreenUtils.getScreenWidth() / 3) - 20;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wordPixelWidth, (int) (wordPixelWidth / 1.32));
        params.leftMargin = ScreenUtils.dp2px(10);
        holder.thumbnail.setLayoutParams(params);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(thumbnail).apply(options)
                .into(holder.thumbnail);
        String titile =  mInfo.getTitle();
        // Titles longer than 24 characters are cut to their first 24 and end in "...", so a
        // 30-character title shows 24 characters plus the dots. getTitle must be non-null.
        if(mInfo.getTitle().length() > 24){
            titile = mInfo.getTitle().substring(0,24) + "...";
        }
        holder.title.setText(titile);
        holder.name.setText(mInfo.getName());
        // Shows only the first 10 characters of the time; a time string shorter than 10 characters
        // throws.
        holder.time.setText(mInfo.getTime().substring(0,10));
    }


    /**
     * Loads the post image and the poster's avatar, shows a role badge based on fansIdentity, and
     * wires two clicks. The source line opens the parent anchor's detail page, and the whole row
     * opens the comment detail page.
     */
    private void bindHomePageZhuboTie(HomePageZhuboTieHolder holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(mInfo.getThumbnail()).apply(options)
                .into(holder.thumbnal);

        RequestOptions options2 = new RequestOptions();
        options2.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(mInfo.getUserPic()).apply(options2)
                .into(holder.headpic);
        // "管理员" shows the badge with its icon and that label. "主持人" shows the badge labelled "播主"
        // with the icon hidden. Any other identity hides the whole badge.
        if("管理员".equals(mInfo.getFansIdentity())){
            holder.biaoqianlin.setVisibility(View.VISIBLE);
            holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            holder.img.setVisibility(View.VISIBLE);
            holder.biaoqianlinname.setText("管理员");
            holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
            holder.img.setImageResource(R.drawable.administrator);
        }else if("主持人".equals(mInfo.getFansIdentity())){
            holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
            holder.biaoqianlin.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            holder.biaoqianlinname.setText("播主");
            holder.biaoqianlinname.setTextColor(Color.parseColor("#C535C2"));
        }else{
            holder.biaoqianlin.setVisibility(View.GONE);
        }

        // An empty parent name hides the source line, whose text then reads only the fixed suffix.
        String  source = "";
        if(!TextUtil.isEmpty(mInfo.getParentName())){
            holder.sourcetxt.setVisibility(View.VISIBLE);
            source = mInfo.getParentName();
        }else{
            holder.sourcetxt.setVisibility(View.GONE);
        }
        holder.sourcetxt.setText(source+"的播主圈");
        holder.title.setText(mInfo.getTitle());
        holder.username.setText(mInfo.getName());
        holder.sourcetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source click only knows the parent id, so the anchor's name and thumbnail
                // are passed as empty strings.
                Anchor anchor = new Anchor();
                anchor.setAnchorId(mInfo.getParentId());
                anchor.setAnchorName("");
                anchor.setAnchorThumbnail("");
                //跳转
                EventBus.getDefault().post(new StartBrotherEvent(AnchorDetailFragment.newInstance(anchor)));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the item onto an Anchor for the comment page. bind becomes the id, parentId
                // the anchor id, title the fans name, and userPic the anchor thumbnail.
                Anchor anchor = new Anchor();
                anchor.setId(mInfo.getBind());
                anchor.setFansId(mInfo.getFansId());
                anchor.setAnchorId(mInfo.getParentId());
                anchor.setAnchorName(mInfo.getName());
                anchor.setFansName(mInfo.getTitle());
                anchor.setAnchorThumbnail(mInfo.getUserPic());
                anchor.setReleaseIdentity(mInfo.getFansIdentity());
                anchor.setFansCommentTime(mInfo.getCommentTime());
                // Opens the comment detail page in FROMNOTE mode, with the anchor id passed again
                // as its own argument and a fixed final argument of 1.
                EventBus.getDefault().post(new StartBrotherEvent(CommentDetailFragment.newInstance(anchor, anchor.getAnchorId(), CommentDetailFragment.FROMNOTE, 1)));
            }
        });
    }

    private void bindHomePageHudong(HomePageHudongHolder  holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(mInfo.getThumbnail()).apply(options)
                .into(holder.thumbnal);
        holder.title.setText(mInfo.getTitle());
        holder.content.setText(mInfo.getContent());
        // Takes six characters starting at the first space. For "day 09:15:00" the space is at
        // index 3, so substring(3, 9) gives " 09:15" with its leading space. The time must contain
        // a space followed by at least five characters, or substring throws.
        holder.time.setText(mInfo.getTime().substring(mInfo.getTime().indexOf(" "),mInfo.getTime().indexOf(" ")+6));
        // getInfo() must not be null. The label reads "对抗" when the item has at least one
        // activity mode, and the layout's "话题" otherwise.
        if(mInfo.getInfo().getActivityModes() != null &&  mInfo.getInfo().getActivityModes().size() > 0){
            holder.ishuati.setText("对抗");
        }else{
            holder.ishuati.setText("话题");
        }
        holder.pindaoname.setText(mInfo.getPinDaoName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //帖子详情
                EventBus.getDefault().post(new StartBrotherEvent(NoteDetailFragment.newInstance(mInfo.getInfo())));

            }
        });
    }

    private void bindHomePageGoods(final HomePageGoodsHolder  holder, final int position) {
        final AnchorCircle mInfo = mMessageList.get(position);

        // Builds a square thumbnail a third of the screen after an 80 dp allowance. On a
        // 1080-pixel screen at density 3, 80 dp is 240 pixels, so each side is (1080 − 240) / 3 =
        // 280.
        int wordPixelWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(80)) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wordPixelWidth, wordPixelWidth);
        holder.thum.setLayoutParams(params);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(mInfo.getThumbnail()).apply(options)
                .into(holder.thum);
        holder.name.setText(mInfo.getName());
        holder.title.setText(mInfo.getTitle());
        holder.goodlin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods click is handed to mClickListener together with the adapter position;
                // the listener must already be set.
                mClickListener.onItemClick(position, holder.goodlin, holder);
            }
        });

    }

    private void bindHomePageInteract(HomePageInteractHolder  holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //频率
                EventBus.getDefault().post(new StartBrotherEvent(FrequencyRoomFragment.newInstance(mInfo)));

            }
        });
        String thumbnail = mInfo.getThumbnail();
        // Square thumbnail of a quarter screen minus 20 pixels: a 1080-pixel screen gives 250 ×
        // 250.
        int wordPixelWidth = (ScreenUtils.getScreenWidth() / 4) - 20;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wordPixelWidth, wordPixelWidth);
        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(thumbnail).apply(options)
                .into(holder.thumbnail);
        // An empty name shows the "现在没有节目" text; otherwise the name follows the "正在直播:" prefix.
        if(TextUtil.isEmpty(mInfo.getName())){
            holder.liveingtxt.setText("现在没有节目");
        }else{
            holder.liveingtxt.setText("正在直播:" + mInfo.getName());
        }

        holder.title.setText(mInfo.getTitle());
    }

    private void bindHomePageXiuchang1(HomePageXiuChangHolder1  holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //jump 子标签
                if(mInfo.getMarks().equals("audio")){
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance(mInfo.getId())));
                }else{
                    EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(mInfo.getId())));
                }
            }
        });
        String thumbnail = mInfo.getThumbnail();

        // Three square cells share the width left after 30 dp. On a 1080-pixel screen at density 3
        // that is (1080 − 90) / 3 = 330. Each cell's margins add up to 15 dp: 10 + 5, 7.25 + 7.25
        // or 5 + 10.
        int wordPixelWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wordPixelWidth, wordPixelWidth);
        // The two show-room kinds use opposite phases of position % 3: for "听秀场", remainder 2 gets
        // the 10/5 margins, while for "看秀场", remainder 0 does. A null or other flag leaves the
        // cell without margins.
        if(mInfo.getFlag() != null && mInfo.getFlag().equals("听秀场")){
            int itemId = position % 3;
            if(itemId == 2){
                params.leftMargin = ScreenUtils.dp2px(10);
                params.rightMargin = ScreenUtils.dp2px(5);
            }else if(itemId == 0){
                params.leftMargin = ScreenUtils.dp2px(7.25f);
                params.rightMargin = ScreenUtils.dp2px(7.25f);
            }else if(itemId == 1){
                params.leftMargin = ScreenUtils.dp2px(5);
                params.rightMargin = ScreenUtils.dp2px(10);
            }
        }else {
            if(mInfo.getFlag() != null && mInfo.getFlag().equals("看秀场")){
                int itemId = position % 3;
                if(itemId == 0){
                    params.leftMargin = ScreenUtils.dp2px(10);
                    params.rightMargin = ScreenUtils.dp2px(5);
                }else if(itemId == 1){
                    params.leftMargin = ScreenUtils.dp2px(7.25f);
                    params.rightMargin = ScreenUtils.dp2px(7.25f);
                }else if(itemId == 2){
                    params.leftMargin =ScreenUtils.dp2px(5);
                    params.rightMargin = ScreenUtils.dp2px(10);
                }
            }
        }


        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(thumbnail).apply(options)
                .into(holder.thumbnail);
        holder.name.setText(mInfo.getName());
    }


    private void bindHomePageXiuchang(HomePageXiuChangHolder  holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);
        // Stores the item on the row view so the click reads whichever item the view was last
        // bound to, through its tag.
        holder.itemView.setTag(mInfo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //jump 子标签
                AnchorCircle jumpInfo = (AnchorCircle)v.getTag();

                DetailBean detailBean = new DetailBean();
                detailBean.setIsCharge(jumpInfo.getIsCharge());
                detailBean.setMoney(jumpInfo.getMoney());
                detailBean.setMarks(jumpInfo.getMarks());
                detailBean.setpName(jumpInfo.getName());
                detailBean.setId(jumpInfo.getId());
                // Unlike the other detail jumps, the pid here comes from the item's channel.
                detailBean.setPid(jumpInfo.getChannel());
                JumpUtil.jumpToDetail(v.getContext(), detailBean);
            }
        });
        String thumbnail = mInfo.getThumbnail();
        int wordPixelWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wordPixelWidth, wordPixelWidth);
        // The top area is a full third of the screen wide and only as tall as the thumbnail, so it
        // is wider than the image by the margins' share.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth()/3, wordPixelWidth);

        // The same three-column margin pattern as the "听秀场" cells: remainder 2 gets 10/5, 0 gets
        // 7.25/7.25, and 1 gets 5/10.
        int itemId = position % 3;
        if(itemId == 2){
            params.leftMargin = ScreenUtils.dp2px(10);
            params.rightMargin = ScreenUtils.dp2px(5);
        }else if(itemId == 0){
            params.leftMargin = ScreenUtils.dp2px(7.25f);
            params.rightMargin = ScreenUtils.dp2px(7.25f);
        }else if(itemId == 1){
            params.leftMargin = ScreenUtils.dp2px(5);
            params.rightMargin = ScreenUtils.dp2px(10);
        }
        holder.thumbnail.setLayoutParams(params);
        holder.toprel.setLayoutParams(params1);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(thumbnail).apply(options)
                .into(holder.thumbnail);

        // The trimmed title is used only for the length test and the cut. A title of 11 characters
        // or fewer after trimming is shown untrimmed, while a longer one shows its first 11
        // trimmed characters plus "...".
        String titileMsg = mInfo.getTitle().trim();
        String title = mInfo.getTitle();
        if(titileMsg.length() > 11){
            titileMsg = titileMsg.substring(0,11);
            title = titileMsg + "...";
        }
        holder.title.setText(title);

        holder.name.setText(mInfo.getName());
    }

    private void bindHomePageSee(HomePageSeeHolder  holder, int position) {
        final AnchorCircle mInfo = mMessageList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直播间
                EventBus.getDefault().post(new StartBrotherEvent(PlayTabFragment.newInstance(mInfo.getThumbnail(), mInfo.getId(),mInfo.getName(),mInfo.getIsLive())));
            }
        });
        // Status 3, 1 and 0 each set both labels; any other value sets neither.
        if (mInfo.getIsLive() == 3) {
            holder.iszhibo.setText("直播回看");
            holder.liveStatus.setText("直播回看");
        } else if (mInfo.getIsLive() == 1) {
            holder.iszhibo.setText("直播中");
            holder.liveStatus.setText("直播正在进行中");
        } else if(mInfo.getIsLive() == 0) {
            holder.iszhibo.setText("直播预告");
            holder.liveStatus.setText("直播预告");
        }

        String thumbnail = mInfo.getThumbnail();
        // Two columns share the width left after 30 dp, and the height is the width / 1.32. On a
        // 1080-pixel screen at density 3 each cell is 495 wide and 375 tall. Even positions get
        // margins of 10/5 and odd positions 5/10.
        int wordPixelWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30)) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wordPixelWidth, (int) (wordPixelWidth / 1.32));
            int itemId = position % 2;
            if(itemId == 0){
                params.leftMargin = ScreenUtils.dp2px(10);
                params.rightMargin = ScreenUtils.dp2px(5);
            }else  if(itemId == 1) {
                params.leftMargin = ScreenUtils.dp2px(5);
                params.rightMargin = ScreenUtils.dp2px(10);
            }

        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(thumbnail).apply(options)
                .into(holder.thumbnail);
        holder.title.setText(mInfo.getTitle());
        holder.imgviewvideo.setImageResource(R.drawable.animatior_play);
        // The cast needs the play drawable to be an animation list; the animation is restarted on
        // every bind.
        AnimationDrawable myAnimation = (AnimationDrawable) holder.imgviewvideo.getDrawable();
        myAnimation.start();
    }

    private void bindPlay(PlayHolder holder, int position) {
        String thumbnail = mMessageList.get(position).getThumbnail();
        // Multiplies before dividing so the 2/3 height keeps its precision: a 1080-pixel screen
        // gives a width of 490 and a height of 980 / 3 = 326.
        int wordPixelWidth = ScreenUtils.getScreenWidth() / 2 - 50;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wordPixelWidth, wordPixelWidth * 2 / 3);
        holder.thumbnail.setLayoutParams(params);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(thumbnail).apply(options)
                .into(holder.thumbnail);
    }

    /**
     * Type1
     *
     * @param holder
     * @param position
     */
    private void bindTypeType1(Type1Holder holder, int position) {
        AnchorCircle mInfo = mMessageList.get(position);
        String thumbnail = mInfo.getThumbnail();
        // Half the screen minus 10 pixels with a 2/3 height: a 1080-pixel screen gives 530 × 353.
        int wordPixelWidth = ScreenUtils.getScreenWidth() / 2 - 10;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wordPixelWidth, wordPixelWidth * 2 / 3);
        holder.thumbnail.setLayoutParams(params);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置缓存
        Glide.with(mContext)
                .load(thumbnail).apply(options)
                .into(holder.thumbnail);

        holder.channel.setText(mInfo.getChannel());
        holder.name.setText(mInfo.getName());
    }


    /**
     * Receives the header update clicks and the goods clicks; it stays null until
     * setOnItemClickListener is called.
     */
    private OnItemClickListener mClickListener;

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }


    /**
     * Type2
     *
     * @param holder
     * @param position
     */
    private void bindTypeType2(Type2Holder holder, int position) {

    }

    /**
     * Type0,轮播
     */
    public class SlideHolder extends RecyclerView.ViewHolder {
        Banner banner;
        TextView title;
        LinearLayout noitchlin;


        public SlideHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);
            title = (TextView) itemView.findViewById(R.id.title);
            noitchlin = (LinearLayout) itemView.findViewById(R.id.noitchlin);
        }

        /**
         * Finds no child views, so all three fields stay null.
         */
        public SlideHolder(View view, boolean isFirst) {
            super(view);
        }
    }


    /**
     * Type0,更新栏
     */
    public class HeadHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView more;
        LinearLayout updateLayout;
        public View refresh;
        View view;

        public HeadHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            more = (TextView) itemView.findViewById(R.id.more);
            view = itemView.findViewById(R.id.divider);
            refresh = itemView.findViewById(R.id.icon_refresh);
            updateLayout = (LinearLayout) itemView.findViewById(R.id.update_layout);
        }
    }

    /**
     * Type1,普通条目
     */
    public class Type1Holder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView name;
        TextView channel;

        public Type1Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            channel = (TextView) itemView.findViewById(R.id.channel);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }

    /**
     * 播放封面
     */
    public class PlayHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public PlayHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }


    /**
     * 快乐活动
     */
    public class KuaiLeHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TextView type;

        public KuaiLeHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
            type = (TextView) itemView.findViewById(R.id.more_activity);
        }
    }

    /**
     * Type2,普通条目
     */
    public class Type2Holder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView name;
        TextView channel;

        public Type2Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            channel = (TextView) itemView.findViewById(R.id.channel);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }



    /**
     * The rounded corners are set once when the holder is created, so bindHomePageHudong only has
     * to load the image.
     */
    public class HomePageHudongHolder extends
            RecyclerView.ViewHolder {
        XCRoundRectImageView thumbnal;
        TextView title;
        TextView time;
        TextView content;
        TextView ishuati;
        TextView pindaoname;
        public HomePageHudongHolder(View itemView) {
            super(itemView);
            thumbnal = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            content = (TextView) itemView.findViewById(R.id.contenttxt);
            ishuati = (TextView) itemView.findViewById(R.id.ishuati);
            thumbnal.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnal.setRoundRadius(20);
            pindaoname = (TextView) itemView.findViewById(R.id.pindaoname);
        }
    }

    public class HomePageZhuboTieHolder extends
            RecyclerView.ViewHolder {
        XCRoundRectImageView thumbnal;
        TextView title;
        TextView sourcetxt;
        TextView username;
        XCRoundRectImageView headpic;
        ImageView img;
        private LinearLayout biaoqianlin;
        private TextView biaoqianlinname;
        public HomePageZhuboTieHolder(View itemView) {
            super(itemView);
            thumbnal = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);
            sourcetxt = (TextView) itemView.findViewById(R.id.sourcetxt);
            username = (TextView) itemView.findViewById(R.id.username);
            headpic = (XCRoundRectImageView) itemView.findViewById(R.id.head);
            img = (ImageView) itemView.findViewById(R.id.img);
            biaoqianlin = (LinearLayout) itemView.findViewById(R.id.biaoqianlin);
            biaoqianlinname = (TextView) itemView.findViewById(R.id.biaoqianname);
            thumbnal.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnal.setRoundRadius(20);
            // The avatar is drawn as a circle, while the post image uses rounded corners with
            // radius 20.
            headpic.setType(XCRoundRectImageView.TYPE_CIRCLE);
        }
    }

    public class HomePageInteractHolder extends
            RecyclerView.ViewHolder {
        TextView title;
        ImageView levelimg;
        TextView liveingtxt;
        LinearLayout levellinear;
        ImageView thumbnail;
        TextView onlinetxt;
        public HomePageInteractHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            levelimg = (ImageView) itemView.findViewById(R.id.levelimg);
            liveingtxt = (TextView) itemView.findViewById(R.id.liveingtxt);
            levellinear = (LinearLayout) itemView.findViewById(R.id.levellinear);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            onlinetxt = (TextView) itemView.findViewById(R.id.onlinetxt);
        }
    }

    public class LoadMoreListHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public LoadMoreListHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Every cast here must match the view classes in item_live_grid, or the constructor throws
     * ClassCastException; linmainid is a RelativeLayout in this layout.
     */
    public class HomePageXiuChangHolder extends
            RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        LinearLayout linth;
        RelativeLayout toprel;
        XCRoundRectImageView thumbnail;
        RelativeLayout linmainid;
        public HomePageXiuChangHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            linth = (LinearLayout) itemView.findViewById(R.id.linth);
            toprel = (RelativeLayout) itemView.findViewById(R.id.toprel);
            thumbnail = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            linmainid = (RelativeLayout) itemView.findViewById(R.id.linmainid);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);
        }
    }

    /**
     * Same as the show-room holder, but without a title, and its linmainid is cast to a
     * LinearLayout, so its layout must use that class.
     */
    public class HomePageXiuChangHolder1 extends
            RecyclerView.ViewHolder {
        TextView name;
        LinearLayout linth;
        XCRoundRectImageView thumbnail;
        LinearLayout linmainid;
        public HomePageXiuChangHolder1(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            linth = (LinearLayout) itemView.findViewById(R.id.linth);
            thumbnail = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            linmainid = (LinearLayout) itemView.findViewById(R.id.linmainid);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);
        }
    }

    /**
     * iszhibo and liveStatus both take the live-status text set in bindHomePageSee.
     */
    public class HomePageSeeHolder extends
            RecyclerView.ViewHolder {
        TextView title;
        XCRoundRectImageView thumbnail;
        ImageView imgviewvideo;
        TextView iszhibo;
        TextView liveStatus;
        public HomePageSeeHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            thumbnail = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            imgviewvideo = (ImageView) itemView.findViewById(R.id.imgviewvideo);
            iszhibo = (TextView) itemView.findViewById(R.id.iszhibo);
            liveStatus = (TextView) itemView.findViewById(R.id.islive);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);
        }
    }
    public class HomePage2NewContentHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView name;
        XCRoundRectImageView thumbnail;

        public HomePage2NewContentHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            name = (TextView) itemView.findViewById(R.id.name);
            thumbnail = (XCRoundRectImageView) itemView.findViewById(R.id.thumbnail);
            thumbnail.setType(XCRoundRectImageView.TYPE_ROUND);
            thumbnail.setRoundRadius(20);
        }
    }


    public class HomePageGoodsHolder extends
            RecyclerView.ViewHolder {
        ImageView thum;
        TextView title;
        TextView name;
        LinearLayout lintop;
        LinearLayout goodlin;
        public HomePageGoodsHolder(View itemView) {
            super(itemView);
            thum = (ImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            lintop = (LinearLayout) itemView.findViewById(R.id.lintop);
            goodlin = (LinearLayout) itemView.findViewById(R.id.goodlin);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    /**
     * Single-method callback that a host supplies through setOnMoreDataLoadListener.
     */
    public interface LoadMoreDataListener {
        void loadMoreData();
    }

    /**
     * Starts empty, but the constructor overwrites it with the caller's list, which may be null.
     */
    private List<String> noticeList = new ArrayList<>();
    private LoadMoreDataListener mMoreDataListener;

    public void setOnMoreDataLoadListener(LoadMoreDataListener mMoreDataListener) {
        this.mMoreDataListener = mMoreDataListener;
    }

}
