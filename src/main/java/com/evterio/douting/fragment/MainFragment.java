/*
 * Hosts the bottom-tab pager and two of its pages, HomeTab and CommunityTab, as nested classes. A
 * ViewPager filled by MainPagerAdapter is handed to TabView, which also takes each tab's label and
 * icons from that same adapter. MainFragment, HomeTab and CommunityTab each register with the
 * default EventBus in onCreateView and unregister in onDestroyView, so tab and channel events
 * reach them only while their views exist. CommunityTab keeps three lists that it passes to its
 * SecondTabAdapter. Three independent requests fill those lists, and each one calls
 * notifyDataSetChanged on its own. The page counter mCurrentPage is shared by the refresh
 * listener, loadNotes and its failure rollback, and a successful delete.
 */
package com.evterio.douting.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.adapter.MultiplePagerFragmentAdapter;
import com.evterio.douting.adapter.SecondTabAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.ChannelHomePageEvent;
import com.evterio.douting.event.ChannelPageEvent;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.SearchTabFragment;
import com.evterio.douting.fragment.fourth.FourthTabFragment;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
import com.evterio.douting.fragment.second.CommentDetailFragment;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.MessageListBean;
import com.evterio.douting.model.Statistics;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.DeleteNoteUtils;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.evterio.douting.view.DeletePopWindow;
import com.evterio.douting.view.RecycleViewDivider;
import com.evterio.douting.view.TabView;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's root screen, loaded by MainActivity: four pages under the bottom TabView, in the order
 * TabSelectedEvent counts them: 0 home (the channel tabs and search), 1 the community (播主圈),
 * 2 the shop (ShopFragment), 3 mine (FourthTabFragment). TabView leaves a gap in the middle of the
 * bar for the player button: while this screen shows, the button sits there
 * (ACTION_SHOW_MIDDLE_FLOATBUTTON, which also lets MainActivity handle a pending push); when
 * another screen covers it, the button docks to the side (ACTION_SHOW_SLIDE_FLOATBUTTON).
 * ChannelHomePageEvent(n) switches to bottom tab n, as the home feed's "more" links ask.
 */
public class MainFragment extends SupportFragment {

    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * The labels also fix the page count and the offscreen limit, so label i always belongs to
     * page i of getItem.
     */
    private static final String[] TABS = {"首页", "播主圈", "逗精柜", "我的"};

    /**
     * Both are assigned in onCreateView before the EventBus registration, which is what lets
     * selectTab read mTabView without a null check.
     */
    private ViewPager mViewPager;
    private TabView mTabView;

    public static MainFragment newInstance() {
        // The bundle stays empty; nothing in this class reads arguments.
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabView = (TabView) view.findViewById(R.id.tabView);
        mViewPager.setAdapter(new MainPagerAdapter());
        // All four pages stay alive, so TabView's page fading finds each page as child i.
        mViewPager.setOffscreenPageLimit(TABS.length - 1);
        mTabView.setViewPager(mViewPager, ScreenUtils.getScreenWidth());
        mTabView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe fades the pages it passes; once it settles every page is whole again,
                // so a later jump by tab tap never lands on a faded page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Resets every attached page view, not only the current one, because a swipe
                    // can fade pages on both sides of the one it settles on.
                    for (int i = 0; i < mViewPager.getChildCount(); i++) {
                        mViewPager.getChildAt(i).setAlpha(1);
                    }
                }
            }
        });
        // Registration comes last, after both views are assigned, so an event posted meanwhile
        // cannot reach selectTab with a null mTabView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops tab events from touching a dead TabView; a
        // recreated view registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs each time the screen becomes visible, including when a covering screen is popped,
        // so the button returns to the middle gap every time.
        EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_SHOW_MIDDLE_FLOATBUTTON"));
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The counterpart of onSupportVisible: any screen pushed over this one sends the button to
        // the side.
        EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_SHOW_SLIDE_FLOATBUTTON"));
    }

    /**
     * Switches to bottom tab n as if it were tapped (TabView then marks the tab).
     */
    @Subscribe
    public void selectTab(ChannelHomePageEvent event) {
        // ViewGroup.getChildAt returns null for an index outside its children, so an out-of-range
        // event position such as -1 is dropped here rather than failing on performClick.
        if (event.position >= 0 && event.position < mTabView.getChildCount()) {
            mTabView.getChildAt(event.position).performClick();
        }
    }

    /**
     * The bottom pages; also TabView's source of icons (normal, selected) and labels.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter implements TabView.OnItemIconTextSelectListener {

        /**
         * The child fragment manager keeps the pages nested in this fragment. FragmentPagerAdapter
         * looks up fragments it already added by tag, so getItem only runs for a position the
         * manager does not hold yet.
         */
        MainPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 are explicit; 3, and any other position, falls to the default.
            switch (position) {
                case 0:
                    return new HomeTab();
                case 1:
                    return new CommunityTab();
                case 2:
                    // An empty url makes the shop open its start page.
                    ShopFragment shop = new ShopFragment();
                    Bundle args = new Bundle();
                    args.putString("url", "");
                    shop.setArguments(args);
                    return shop;
                default:
                    return FourthTabFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // A label added to TABS needs its own case in getItem; otherwise the new page falls to
            // the default and shows another FourthTabFragment.
            return TABS.length;
        }

        @Override
        public int[] onIconSelect(int item) {
            // Every tab gets the same pair whatever the item, element 0 being the normal drawable
            // and element 1 the selected one.
            return new int[]{R.drawable.views_tab_normal, R.drawable.views_tab_select};
        }

        @Override
        public String onTextSelect(int item) {
            // item indexes TABS directly, so TabView must only ask for 0 to 3.
            return TABS[item];
        }
    }

    /**
     * Bottom tab 0: the five channel tabs of MultiplePagerFragmentAdapter (推荐, 逗乐, 逗秀, 逗看,
     * 逗播) and the way into search. ChannelPageEvent(n) switches to channel n, as the feeds' "more"
     * links ask.
     */
    public static class HomeTab extends SupportFragment {

        private ViewPager mChannelPager;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_main_home, container, false);
            mChannelPager = (ViewPager) view.findViewById(R.id.channelPager);
            // HomeTab's own child manager keeps the channel fragments apart from the bottom pages
            // held by MainFragment's adapter.
            mChannelPager.setAdapter(new MultiplePagerFragmentAdapter(getChildFragmentManager()));
            ((TabLayout) view.findViewById(R.id.tab)).setupWithViewPager(mChannelPager);
            view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new StartBrotherEvent(SearchTabFragment.newInstance()));
                }
            });
            EventBus.getDefault().register(this);
            return view;
        }

        @Override
        public void onDestroyView() {
            EventBus.getDefault().unregister(this);
            super.onDestroyView();
        }

        @Subscribe
        public void selectChannel(ChannelPageEvent event) {
            // ViewPager clamps the position to its range, so an event asking for channel 7 of five
            // lands on the last one.
            mChannelPager.setCurrentItem(event.position);
        }
    }

    /**
     * Bottom tab 1, the community (SecondTabAdapter): the strip of anchors, the new-messages row
     * and all posts, newest first: anchorList gives the anchors, noteList the posts and
     * queryMessageList the messages, whose count and latest avatar the row shows. Pull down reloads, pull up loads the next page. A post opens its
     * thread, its "…的播主圈" opens that anchor's circle, and its owner can delete it.
     */
    public static class CommunityTab extends SupportFragment implements OnItemClickListener,
            View.OnClickListener, SecondTabAdapter.DeleteListener {

        /**
         * Posts per request; a page shorter than this ends paging.
         */
        private static final int PAGE_SIZE = 10;
        /**
         * Anchors are fetched in a single page of 21 and never paged further.
         */
        private static final int ANCHOR_PAGE_SIZE = 21;
        /**
         * These lists are only ever changed in place (clear, add, addAll) and then announced with
         * notifyDataSetChanged; none is reassigned after the adapter receives it.
         */
        private final ArrayList<Anchor> mAnchors = new ArrayList<>();
        private final ArrayList<Anchor> mNotes = new ArrayList<>();
        private final ArrayList<Anchor> mMessages = new ArrayList<>();
        private XRefreshView mRefresh;
        private RecyclerView mRecyclerView;
        private SecondTabAdapter mAdapter;
        /**
         * 1-based. Refresh and delete set it back to 1, pull-up raises it, and a failed later page
         * lowers it again.
         */
        private int mCurrentPage = 1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_main_community, container, false);
            mRefresh = (XRefreshView) view.findViewById(R.id.refresh);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                    ScreenUtils.px2dp(5), getResources().getColor(R.color.user_bg)));
            // The adapter reads the first message entry; until the messages arrive it counts 0.
            mMessages.add(new Anchor());
            mAdapter = new SecondTabAdapter(getContext(), mAnchors, mNotes, mMessages);
            mAdapter.setOnItemClickListener(this);
            mAdapter.setOnClickListener(this);
            mAdapter.setDeleteListener(this);
            mRecyclerView.setAdapter(mAdapter);

            mRefresh.setPinnedTime(500);
            // Pull-up stays off until loadNotes sees a full page, and auto-load is off, so further
            // pages come only from an explicit pull-up.
            mRefresh.setAutoLoadMore(false);
            mRefresh.setPullLoadEnable(false);
            mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
            mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh(boolean isPullDown) {
                    // Restarts paging and reloads all three sources at once; their responses can
                    // arrive in any order, and each updates the list by itself.
                    mCurrentPage = 1;
                    loadAnchors();
                    loadNotes();
                    loadMessages();
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    // The counter moves before the request; onFailed moves it back, so the next
                    // pull-up asks for the same page again.
                    mCurrentPage++;
                    loadNotes();
                }
            });
            loadAnchors();
            loadNotes();
            loadMessages();
            return view;
        }

        /**
         * Loads page mCurrentPage of all posts; page 1 replaces the list.
         */
        private void loadNotes() {
            JSONObject object = new JSONObject();
            try {
                object.put("accessToken", OnairApi.accessToken);
                object.put("timeStamp", System.currentTimeMillis());
                object.put("userType", "fans");
                // pageNum carries the page size; the 1-based page index goes in currentPage.
                object.put("pageNum", PAGE_SIZE);
                object.put("currentPage", mCurrentPage);
                object.put("conditionParam", new JSONObject());
                JSONObject sort = new JSONObject();
                sort.put("status", -1);
                sort.put("ctime_Long", -1);
                object.put("sort", sort);
            } catch (JSONException e) {
                // put throws only for a null key or a non-finite number, neither of which occurs
                // here, so the request always carries every field.
                e.printStackTrace();
            }
            new NetworkService().setRequestForJson(0, object.toString(), OnairApi.noteList(),
                    CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            Log.e(TAG, "播主圈数据 " + response.get());
                            // Stops both indicators, because either a refresh or a load-more may
                            // have started this request.
                            mRefresh.stopRefresh();
                            mRefresh.stopLoadMore();
                            ArrayList<Anchor> notes = JsonUtils.getAnchorNotes(response.get());
                            // Page 1 replaces the list and later pages append: a refresh with 30
                            // posts shown leaves at most 10.
                            if (mCurrentPage == 1) {
                                mNotes.clear();
                            }
                            mNotes.addAll(notes);
                            // Runs after every posts load as well as after every anchors load, so
                            // names fill in whichever response arrives second.
                            nameCircles();
                            // A full page means another may follow; the footer comes with the
                            // first full page.
                            boolean more = notes.size() >= PAGE_SIZE;
                            // The response can arrive after the fragment has left its context;
                            // then no footer is built, though the posts are still stored.
                            if (more && mAdapter.getCustomLoadMoreView() == null && getContext() != null) {
                                CustomerFooter footer = new CustomerFooter(getContext());
                                footer.setRecyclerView(mRecyclerView);
                                mAdapter.setCustomLoadMoreView(footer);
                            }
                            // Example: 10 posts turn pull-up on, while 7 turn it off until a
                            // refresh returns a full page again.
                            mRefresh.setPullLoadEnable(more);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            mRefresh.stopRefresh();
                            mRefresh.stopLoadMore();
                            // Undoes the increment from onLoadMore; page 1 is never lowered.
                            if (mCurrentPage > 1) {
                                mCurrentPage--;
                            }
                            ToastUtils.show("当前网络不可用，请稍后重试");
                        }
                    });
        }

        /**
         * Loads the first page of anchors for the strip at the top, as AnchorListfragment pages them.
         */
        private void loadAnchors() {
            JSONObject object = new JSONObject();
            try {
                object.put("accessToken", OnairApi.accessToken);
                object.put("timeStamp", System.currentTimeMillis());
                object.put("currentPage", 1);
                object.put("pageNum", ANCHOR_PAGE_SIZE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new NetworkService().setRequestForJson(0, object.toString(), OnairApi.anchorList(),
                    CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            // Replaces the strip wholesale on every success.
                            mAnchors.clear();
                            mAnchors.addAll(JsonUtils.getAnchorsList(response.get()));
                            nameCircles();
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            // The strip keeps its previous anchors, and the refresh indicator is
                            // left for loadNotes to stop.
                            Log.e(TAG, "主播列表失败");
                        }
                    });
        }

        /**
         * A post names only its anchor's id; its "…的播主圈" takes the name from the anchors loaded.
         */
        private void nameCircles() {
            // Every post is checked against every anchor with no early exit: 30 posts and 21
            // anchors make 630 comparisons. If two anchors shared an id the later one's name would
            // win, and a post whose anchor is not among the 21 keeps the name it had.
            for (Anchor note : mNotes) {
                for (Anchor anchor : mAnchors) {
                    if (anchor.getAnchorId().equals(note.getAnchorId())) {
                        note.setAnchorName(anchor.getAnchorName());
                    }
                }
            }
        }

        /**
         * Loads the user's messages for the new-messages row.
         */
        private void loadMessages() {
            // Unlike the other two loaders, this is a plain GET through OkHttpUtils with no JSON
            // body and no cache fallback.
            OkHttpUtils.get().url(OnairApi.queryMessageList()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "消息列表失败", e);
                }

                @Override
                public void onResponse(String response, int id) {
                    // A null bean, a non-zero code or an empty result list leaves the row as a
                    // fresh Anchor with no count or image set.
                    MessageListBean bean = com.alibaba.fastjson.JSONObject.parseObject(response, MessageListBean.class);
                    Anchor row = new Anchor();
                    if (bean != null && bean.getCode() == 0 && bean.getData() != null
                            && bean.getData().getResults() != null && !bean.getData().getResults().isEmpty()) {
                        // The count is the number of results returned: 3 results show 3.
                        row.setNum(bean.getData().getResults().size());
                        row.setImage(bean.getData().getResults().get(0).getDoJpushUrl());
                    }
                    // Replaces the placeholder from onCreateView, so the row entry is swapped
                    // rather than added to.
                    mMessages.clear();
                    mMessages.add(row);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * A post opens its thread.
         */
        @Override
        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
            // Adapter positions also count the rows that are not posts, so noteIndex converts a
            // position into an index in mNotes.
            Anchor note = mNotes.get(mAdapter.noteIndex(position));
            Anchor anchor = new Anchor();
            // The poster's details travel in the anchor fields (anchorName from fansName, anchorId
            // from fansId, thumbnail from fansThumbnail), while the circle's own anchor id goes as
            // a separate argument.
            anchor.setFansId(note.getId());
            anchor.setFansName(note.getFansComment());
            anchor.setFansLocation(note.getFansLocation());
            anchor.setId(note.getId());
            anchor.setAnchorThumbnail(note.getFansThumbnail());
            anchor.setAnchorName(note.getFansName());
            anchor.setAnchorId(note.getFansId());
            anchor.setmCommentPics(note.getmCommentPics());
            EventBus.getDefault().post(new StartBrotherEvent(CommentDetailFragment.newInstance(anchor,
                    note.getAnchorId(), CommentDetailFragment.FROMNOTE)));
        }

        /**
         * A post's "…的播主圈" (its row position in the tag) opens that anchor's circle.
         */
        @Override
        public void onClick(View v) {
            // The tag holds the adapter row position as an Integer, which is unboxed and converted
            // the same way onItemClick converts its position.
            Anchor note = mNotes.get(mAdapter.noteIndex((Integer) v.getTag()));
            Anchor anchor = new Anchor();
            anchor.setAnchorId(note.getAnchorId());
            // The name is the one nameCircles copied in, or whatever the post carried if its
            // anchor was not loaded.
            anchor.setAnchorName(note.getAnchorName());
            EventBus.getDefault().post(new StartBrotherEvent(AnchorDetailFragment.newInstance(anchor)));
        }

        @Override
        public void delete(final Anchor anchor) {
            DeletePopWindow window = new DeletePopWindow();
            window.setListener(new DeletePopWindow.ActionListener() {
                @Override
                public void makeSure() {
                    DeleteNoteUtils.deleteNote(anchor.getId(), anchor.getFansId(), new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            Statistics statistics = new Gson().fromJson(response.get(), Statistics.class);
                            if (statistics != null && statistics.getCode() == 0 && statistics.getData() != null
                                    && statistics.getData().getInfluenceNum() == 1) {
                                ToastUtils.show("删除成功！");
                                // Reloads from page 1 so the deleted post drops out; posts from
                                // later pages disappear until pulled up again.
                                mCurrentPage = 1;
                                loadNotes();
                            } else {
                                ToastUtils.show("删除失败！");
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            ToastUtils.show("删除失败！");
                        }
                    });
                }
            });
            // The request is only sent from makeSure, so dismissing the window deletes nothing.
            window.show(getActivity(), mRecyclerView, "确定删除帖子?");
        }
    }
}
