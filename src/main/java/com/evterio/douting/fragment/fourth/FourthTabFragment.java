/*
 * Builds the fourth tab's account screen. It shows the logged-in user's name, avatar, points,
 * follow count and download count, or placeholder values when no user id is stored, and sends each
 * tapped row to another page. Navigation works by posting a StartBrotherEvent that carries a new
 * fragment on the default EventBus; the live row is the one exception and starts LiveBaseActivity
 * directly. Each time the tab becomes visible, refreshUserInfo re-reads Preferences and starts the
 * network lookups for points and follows, whose callbacks write into the views. The EventBus and
 * download-broadcast registrations made in onCreateView are released in onDestroyView, so the two
 * methods must stay paired.
 */
package com.evterio.douting.fragment.fourth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.RedPointEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.extraLiveFuc.LiveBaseActivity;
import com.evterio.douting.fragment.middle.MusicDetailFragment;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.FansMoneyUtil;
import com.evterio.douting.utils.FileCacheUtils;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.NetworkUtils;
import com.evterio.douting.utils.OnAirUpdateVersion;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.update.DownloadApk;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one switch in onClick serves most rows; only the bonus
 * FrameLayout has its own anonymous listener.
 */
public class FourthTabFragment extends SupportFragment implements View.OnClickListener {

    private LinearLayout cacheLayout;
    private LinearLayout updateLayout;
    private LinearLayout aboutLayout;
    private LinearLayout userLayout;
    private LinearLayout downlin;
    private LinearLayout focuslin;
    private LinearLayout cornLayout;
    private FrameLayout frameLayout;

    private TextView name;
    private TextView loginTime;
    private TextView cacheSize;
    private TextView updateVersion;
    private TextView jiFenNum;
    private TextView focusNum;
    private TextView downloadNum;
    private TextView focus;
    private TextView download;

    private LinearLayout linlogin;
    private ImageView headimg;


    private String TAG = "FourthTabFragment";

    private String jifen;
    /**
     * Static, so every instance of this fragment shares the flag. onDestroyView sets it back to
     * true, and a successful updateJiFen reply sets it to false.
     */
    private static boolean needUpdateJf = true;
    private LinearLayout live_layout;
    private LinearLayout player_layout,notes_layout,time_layout;//播放界面  收藏笔记
    private LinearLayout up_layout;
    private View redPoint;

    /**
     * Creates the fragment with an empty argument bundle; the fragment reads no arguments.
     */
    public static FourthTabFragment newInstance() {
        Bundle args = new Bundle();
        FourthTabFragment fragment = new FourthTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_forth, container, false);
        // initView must run first because getCurrentCacheSize writes into the cacheSize view that
        // initView looks up.
        initView(view);
        getCurrentCacheSize();
        DownloadApk.registerBroadcast(getContext());
        DownloadApk.removeFile(getContext());
        // Registration lets the redPoint subscriber receive RedPointEvent. onDestroyView
        // unregisters it, so a view recreated later registers again without a duplicate.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Looks up the views and attaches click handling. An id registered here that has no case in
     * onClick, such as corn_layout, reaches the default branch and does nothing.
     */
    private void initView(View view) {
        jiFenNum = (TextView) view.findViewById(R.id.my_corn);
        focusNum = (TextView) view.findViewById(R.id.focus_num);
        downloadNum = (TextView) view.findViewById(R.id.download_num);

        userLayout = (LinearLayout) view.findViewById(R.id.user_layout);
        cornLayout = (LinearLayout) view.findViewById(R.id.corn_layout);
        cacheLayout = (LinearLayout) view.findViewById(R.id.cache_layout);

        aboutLayout = (LinearLayout) view.findViewById(R.id.about_layout);
        updateLayout = (LinearLayout) view.findViewById(R.id.update_layout);

        live_layout = (LinearLayout) view.findViewById(R.id.live_layout);
        up_layout = (LinearLayout) view.findViewById(R.id.up_layout);
        player_layout = (LinearLayout) view.findViewById(R.id.player_layout);
        notes_layout = (LinearLayout) view.findViewById(R.id.notes_layout);
        time_layout = (LinearLayout) view.findViewById(R.id.time_layout);
        redPoint = (View)view.findViewById(R.id.redPoint);
        player_layout.setOnClickListener(this);
        focuslin = (LinearLayout) view.findViewById(R.id.focuslin);
        downlin = (LinearLayout) view.findViewById(R.id.downlin);
        focuslin.setOnClickListener(this);
        downlin.setOnClickListener(this);

        linlogin = (LinearLayout) view.findViewById(R.id.linlogin);
        headimg = (ImageView) view.findViewById(R.id.head);

        loginTime = (TextView) view.findViewById(R.id.login_time);
        cacheSize = (TextView) view.findViewById(R.id.cache_size);
        updateVersion = (TextView) view.findViewById(R.id.update_version);

        name = (TextView) view.findViewById(R.id.name);
        focus = (TextView) view.findViewById(R.id.focus);
        download = (TextView) view.findViewById(R.id.download);
        cornLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        notes_layout.setOnClickListener(this);
        time_layout.setOnClickListener(this);
        linlogin.setOnClickListener(this);
        download.setOnClickListener(this);
        focus.setOnClickListener(this);
        live_layout.setOnClickListener(this);
        up_layout.setOnClickListener(this);

        frameLayout = (FrameLayout) view.findViewById(R.id.fragtest);
        // This frame has its own listener instead of a case in onClick and always opens
        // MyBonusFragment. refreshUserInfo hides it when no user id is stored.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(MyBonusFragment.newInstance()));
            }
        });


    }

    /**
     * Posts only the access token and the current time. The reply is logged and failures are
     * ignored, so the screen does not change either way. With REQUEST_NETWORK_FAILED_READ_CACHE,
     * NoHttp may answer a failed network request from its cache.
     */
    public void perfectInformation() {
        String url = OnairApi.perfectInformation();
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = object.toString();
        NetworkService service = new NetworkService();
        Log.e("perfectInformation", url);
        service.setRequestForJson(0, string, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("perfectInformation", response.get().toString());
            }

            @Override
            public void onFailed(int what, Response<String> response) {


            }
        });
    }

    /**
     * Writes the points string returned by FansMoneyUtil straight into the points label. Only the
     * success path is handled here, so the label keeps its earlier text if the lookup does not
     * succeed.
     */
    private void queryFansMoneyById() {
        FansMoneyUtil.queryFansMoney(new FansMoneyUtil.MoneyInterface() {
            @Override
            public void getMoneySuccess(String money) {
                jiFenNum.setText(money);
            }
        });
    }

    @Override
    public void onSupportVisible() {
        // Runs before super.onSupportVisible. Each time the tab is shown, the labels are rebuilt
        // from the current Preferences values, which picks up a login or logout done on another
        // page.
        refreshUserInfo();
        super.onSupportVisible();
    }


    //设置用户信息
    private void refreshUserInfo() {
        // An empty user id means logged out. The login row is enabled, the bonus frame is hidden,
        // the three counts are reset to "0" and the default avatar is loaded, with no network
        // call.
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            name.setText("未登录");
            linlogin.setEnabled(true);
            loginTime.setText("登录后同步您的收藏");
            frameLayout.setVisibility(View.GONE);
            jiFenNum.setText("0");
            focusNum.setText("0");
            downloadNum.setText("0");
            RequestOptions options = new RequestOptions();
            options.transform(new GlideCircleTransform(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext()).load(R.drawable.icon_default_user).apply(options).into(headimg);

        } else {
            name.setText(Preferences.getNickName());
            // A disabled view does not deliver clicks, so while logged in, tapping linlogin no
            // longer opens LoginFragment.
            linlogin.setEnabled(false);
            loginTime.setText("上次登录时间:" + Preferences.getThisLoginTime());
            userLayout.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            // The default avatar shows as a placeholder while the stored picture URL loads.
            // GlideCircleTransform shapes the image, and RESOURCE caches the transformed result on
            // disk.
            options.placeholder(R.drawable.icon_default_user).transform(new GlideCircleTransform(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Log.e("头像", "Preferences.getHeadpic():" + Preferences.getHeadpic());
            Glide.with(getContext()).load(Preferences.getHeadpic()).apply(options).into(headimg);

            if (!TextUtil.isEmpty(Preferences.getUserId())) {
                queryFansMoneyById();
            }
            // perfectInformation is sent only when nickname, birthday, sex, email and phone are
            // all non-empty; if any one of them is empty, nothing is sent.
            if (!TextUtil.isEmpty(Preferences.getNickName()) && !TextUtil.isEmpty(Preferences.getBirthday()) &&
                    !TextUtil.isEmpty(Preferences.getSex()) && !TextUtil.isEmpty(Preferences.getEmail()) &&
                    !TextUtil.isEmpty(Preferences.getPhone())) {
                perfectInformation();
            }

            // The download count comes from the local DownloadUtils list and is shown at once. The
            // follow count arrives later through the getFocusList callback.
            downloadNum.setText("" + DownloadUtils.getInstance(getContext()).getDownloadList().size());
            getFocusList();
        }
    }

    /**
     * Sends the stored user id, the stored login time and a fixed money value of "1".
     * ONLY_REQUEST_NETWORK means no cached reply is ever used for this update.
     */
    public void updateJiFen() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("id", Preferences.getUserId());
            object.put("loginTime", Preferences.getThisLoginTime());
            object.put("money", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, data, OnairApi.getUpdateJifen(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.d(TAG, "积分返回" + response.get().toString());
                // The flag is cleared as soon as any success reply arrives, before parsing, so a
                // reply with unexpected JSON still counts as done.
                needUpdateJf = false;
                try {
                    // The body must hold a "data" string that is itself JSON with "loginTime" and
                    // "money" keys. Any parse error is caught below and silently ignored.
                    // loginTime is saved before money is read, so a reply that lacks only money
                    // still updates the stored login time.
                    JSONObject object1 = new JSONObject(response.get().toString());
                    JSONObject ds = new JSONObject(object1.getString("data"));
                    String loginTime = ds.getString("loginTime");
                    if (!TextUtil.isEmpty(loginTime)) {
                        Preferences.saveThisLoginTime(loginTime);
                    }
                    String money = ds.getString("money");
                    // An empty or "0" money value is neither saved nor shown. For example, a reply
                    // of "25" is stored in Preferences and displayed, while a reply of "0" leaves
                    // the label unchanged.
                    if (!TextUtil.isEmpty(money) && !money.equals("0")) {
                        Preferences.saveMoney(money);
                        jiFenNum.setText(money);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }

    /**
     * If computing the size throws, the stack trace is printed and the label keeps whatever text
     * the layout gave it.
     */
    private void getCurrentCacheSize() {
        try {
            cacheSize.setText(FileCacheUtils.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // Rows that need an account check the stored user id first and open LoginFragment when it
        // is empty. The about, update, player, cache and linlogin rows skip that check.
        switch (v.getId()) {
            case R.id.cache_layout:
                Log.e(TAG, "clear cache");
                // After clearing, the label is set to a single space rather than a recomputed
                // size. The size is computed again only when the view is created again.
                FileCacheUtils.clearAllCache(getContext());
                cacheSize.setText(" ");
                break;
            case R.id.about_layout:
                // The about page opens only when a network connection is available; otherwise a
                // toast asks the user to retry later and no page is pushed.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    EventBus.getDefault().post(new StartBrotherEvent(AboutUsFragment.newInstance()));
                } else {
                    ToastUtils.show("当前网络不可用，请稍后重试");
                }

                break;
            case R.id.update_layout:
                OnAirUpdateVersion onAirUpdateVersion = new OnAirUpdateVersion(getActivity());
                onAirUpdateVersion.CheckUpdateVersion(true);
                break;
            case R.id.player_layout:
                EventBus.getDefault().post(new StartBrotherEvent(MusicDetailFragment.newInstance()));
                break;
            case R.id.user_layout:
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(UserInfoFragment.newInstance()));
                }
                break;
            case R.id.focus:
            case R.id.focuslin:
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(MyFocusFragment.newInstance()));
                }
                break;
            case R.id.download:
            case R.id.downlin:
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(DownloadFragment.newInstance()));
                }
                break;
            case R.id.linlogin:
                EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                break;
            case R.id.notes_layout:
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(MyNotesListfragment.newInstance()));
                }
                break;
            case R.id.time_layout:
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(MyTimeSettingCloseFragment.newInstance()));
                }
                break;
            case R.id.live_layout:
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    // The live row starts an activity directly instead of posting
                    // StartBrotherEvent, because LiveBaseActivity is an Activity and not a
                    // fragment.
                    startActivity(new Intent(getActivity(), LiveBaseActivity.class));
                }
                break;

            case R.id.up_layout:
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(MyIntegrationFragment.newInstance()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the follow list for OnairApi.USERID rather than Preferences.getUserId, then shows
     * how many entries JsonUtils parses from the reply. On failure, the previous count stays on
     * screen.
     */
    private void getFocusList() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("fansId", OnairApi.USERID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, data, OnairApi.followList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                int size = JsonUtils.getFouceList(response.get().toString()).size();
                if (focusNum != null) {
                    focusNum.setText("" + size);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the static flag here means the next view that is created starts with
        // needUpdateJf true again.
        needUpdateJf = true;
        // Each onCreateView registers this fragment once and each onDestroyView unregisters it.
        // EventBus throws if the same subscriber is registered twice, so this pairing must be
        // kept.
        EventBus.getDefault().unregister(this);
        DownloadApk.unregisterBroadcast(getContext());
    }

    @Subscribe
    public void redPoint(RedPointEvent event){
        // Only events whose action equals the red-point action string change the dot. A visible
        // value of 0 hides it, and any other value, such as 1 or -1, shows it.
        if(event != null){
            String intentAction = event.action;
            int visible = event.visible;
            if ("com.evterio.douting.ACTION_RED_POINT".equals(intentAction)){
                if (visible == 0){
                    redPoint.setVisibility(View.GONE);
                }else {
                    redPoint.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
