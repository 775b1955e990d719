/*
 * Shows one item's detail screen: its video with a thumbnail, two tabs in a pager, a comment input
 * and a share menu. newInstance stores the AnchorCircle in the arguments, and onActivityCreated
 * reads it back. From there it feeds the player, the thumbnail load and the pager adapter. Its id
 * is used again in every comment posted through addCommentData and in the share link. The fragment
 * is registered on EventBus from onCreateView to onDestroyView and asks the music player to pause
 * when it is created. The host MainActivity's dragLayout is hidden while this screen is resumed
 * and shown again on pause or after a comment is sent.
 */
package com.evterio.douting.fragment.first.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.LiveDetailPageAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.event.SendEmotionEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.fragment.emotioninput.SmileyInputRoot;
import com.evterio.douting.fragment.first.fragment.player.MyJZVideoPlayerStandard;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.AndroidBug5497Workaround;
import com.evterio.douting.utils.KeyboardUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UMengShareUtil;
import com.evterio.douting.view.CustomProgress;
import com.evterio.douting.view.InputPopupWindow;
import com.evterio.douting.view.SharePopWindow;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildThirdLiveDetailFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Found in onCreateView and handed this fragment there; onActivityCreated needs it already set
     * to call setUp and load the thumbnail.
     */
    private MyJZVideoPlayerStandard myJZVideoPlayerStandard;
    /**
     * Passed to the pager adapter; the two entries match the offscreen limit of 2 in initLazyView,
     * so both pages stay alive.
     */
    private String TITLES[] = {"图文直播", "评论"};//标题
    private TabLayout mTab;
    private ViewPager mViewPager;
    private static String TAG = ChildThirdLiveDetailFragment.class.getSimpleName();

    /**
     * Null until onActivityCreated reads the arguments; both the comment request and the share
     * listener read it, so neither may run earlier.
     */
    public AnchorCircle anchorCircle;

    /**
     * Bundle key under which newInstance stores the serialized AnchorCircle and onActivityCreated
     * reads it back.
     */
    public static String DATA = "VIDEOINFO";
    private View rootview;
    private View background;
    /**
     * Holds only the progress dialog from the latest submit; a second submit before the first
     * answers overwrites it, and dialogDismiss then closes only the newer one.
     */
    private CustomProgress dialog;
    //评论
    private LinearLayout editLayout, addLayout;
    private EditText editText;
    private LinearLayout comment_layout;

    private SmileyInputRoot rootView;
    private TextView smileyBtn,send;
    EditText input;
    /**
     * Replaced by a new popup on each tap of comment_layout; both popWindowOnClickListener and
     * SendEmotionAction dismiss whichever popup is current.
     */
    private InputPopupWindow inputPopupWindow;

    /**
     * The item goes into the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static ChildThirdLiveDetailFragment newInstance(AnchorCircle anchorCircle) {
        Bundle args = new Bundle();
        args.putSerializable(DATA, anchorCircle);
        ChildThirdLiveDetailFragment fragment = new ChildThirdLiveDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_tab_first_third_livedetail, container, false);
        // Registering here and unregistering in onDestroyView limits SendEmotionAction to the time
        // the view exists.
        EventBus.getDefault().register(this);
        myJZVideoPlayerStandard = rootview.findViewById(R.id.jz_video);
        myJZVideoPlayerStandard.setFragments(this);
        mTab = rootview.findViewById(R.id.tab);
        mViewPager = rootview.findViewById(R.id.viewPager);
        background = rootview.findViewById(R.id.background);
        comment_layout = rootview.findViewById(R.id.comment_layout);
        comment_layout.setOnClickListener(this);
        // The pause action is posted with a null payload so any background audio stops when this
        // video screen opens.
        EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_MEDIA_PAUSE"));
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(getActivity());
        // getArguments is only filled when the fragment was built with newInstance.
        anchorCircle = (AnchorCircle) getArguments().getSerializable(DATA);
        //设置播放网络URL地址，和占位图
        myJZVideoPlayerStandard.setUp(
                anchorCircle.getVideoUrl(),
                0, anchorCircle.getName());
        myJZVideoPlayerStandard.showShareIcon(false);
        myJZVideoPlayerStandard.setOnClickListener(this);
        RequestOptions options = new RequestOptions();
        // The placeholder shows until the thumbnail arrives; RESOURCE caches only the decoded
        // result on disk, not the source data.
        options.placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(
                anchorCircle.getThumbnail()).apply(options).into(myJZVideoPlayerStandard.thumbImageView);
        initLazyView();
    }

    @Override
    public void onResume() {
        // The cast assumes the host is MainActivity; the null check covers a host whose dragLayout
        // is not set.
        if (((MainActivity) getActivity()).dragLayout != null) {
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Undoes the hiding done in onResume, so the layout comes back when this screen leaves the
        // foreground.
        if (((MainActivity) getActivity()).dragLayout != null) {
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void initLazyView() {

        // The adapter receives the titles and the item id; setupWithViewPager then builds one tab
        // per adapter page.
        mViewPager.setAdapter(new LiveDetailPageAdapter(getChildFragmentManager(),
                TITLES, anchorCircle.getId()));
        mViewPager.setOffscreenPageLimit(2);
        mTab.setupWithViewPager(mViewPager);
    }

    private void addComment() {
        // When the box gains focus and no user id is stored, the login screen is opened through
        // StartBrotherEvent; the focus itself is left alone.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    /*如果没有登录走登录*/
                    String userId = Preferences.getUserId();
                    if (TextUtil.isEmpty(userId)) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                    }
                }
            }
        });
        // Reacts to the IME search action or an Enter key. Blank trimmed text is consumed without
        // sending. Sending happens only on ACTION_UP, so the down and up events of a single Enter
        // press post one comment.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                String inputString = editText.getText().toString().trim();
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(inputString)) {
                        handled = true;
                        return handled;
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (((MainActivity) getActivity()).dragLayout != null) {
                            ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
                        }
                        addCommentData(inputString);//提交信息
                        KeyboardUtils.hideKeyboard(editText);
                        editLayout.setVisibility(View.GONE);
                        addLayout.setVisibility(View.VISIBLE);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void addCommentData(String inputString) {
        String accessToken = OnairApi.accessToken;
        // sid, pid and beCommentedId all carry the item id. The commenter fields come from the
        // stored profile in Preferences.
        JSONObject messagJson = new JSONObject();
        try {
            messagJson.put("accessToken", accessToken);
            messagJson.put("timeStamp", System.currentTimeMillis());
            messagJson.put("userType", "fans");
            messagJson.put("sid", anchorCircle.getId());
            messagJson.put("stype", "content");
            messagJson.put("pid", anchorCircle.getId());
            messagJson.put("ptype", "content");
            messagJson.put("beCommentedId", anchorCircle.getId());
            messagJson.put("beCommentedName", anchorCircle.getTitle());
            messagJson.put("content", inputString);
            messagJson.put("doCommentId", Preferences.getUserId());
            messagJson.put("doCommentName", Preferences.getNickName());
            messagJson.put("doCommentPortrait", Preferences.getHeadpic());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the request starts; success, parse failure and onFailed each dismiss it.
        dialog = CustomProgress.show(getContext(), "正在提交...", true, null);
        String s = messagJson.toString();
        // With REQUEST_NETWORK_FAILED_READ_CACHE the network is tried first, and a cached reply is
        // used only if that fails.
        new NetworkService().setRequestForJson(0, s, OnairApi.commentAdd(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        try {
                            JSONObject Json = new JSONObject(response.get().toString());
                            // The server's "message" picks the toast: the muted-user text gets the
                            // error string, the success text gets the finish string, and any other
                            // text is shown as is.
                            if (Json.getString("message").equals("用户被禁言")) {
                                ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_error_toast));
                            } else if (Json.getString("message").equals("处理成功")) {
                                ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_finish_toast));
                            } else {
                                ToastUtils.ShowCenterToast(getContext(), Json.getString("message"));
                            }
                            // Reached only when "message" parsed; otherwise the catch below
                            // dismisses the dialog and leaves the text as it was.
                            dialogDismiss();
                            editText.setText("");
                        } catch (Exception e) {
                            dialogDismiss();
                        }
                        // Runs after either branch, so the raw reply is logged even when parsing
                        // failed.
                        Log.e(TAG, "添加评论 " + response.get().toString());
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        dialogDismiss();
                    }
                });
    }

    /**
     * The null check covers a call before any comment has been submitted.
     */
    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops and releases the player when the view goes, before EventBus registration ends.
        JZVideoPlayer.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.background:
                if (((MainActivity) getActivity()).dragLayout != null) {
                    ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
                }
                KeyboardUtils.hideKeyboard(editText);
                editLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.share_view:
                // The popup reports the chosen row to listener, which maps the position to a share
                // platform.
                SharePopWindow sharePopWindow = new SharePopWindow();
                sharePopWindow.show(getActivity(), rootview,listener);
                break;
            case R.id.send:
                // This path does not trim, so only fully empty text is refused, unlike the
                // editor-action path.
                String inputString = editText.getText().toString();
                if (TextUtils.isEmpty(inputString)) {
                    ToastUtils.show("请发表您的言论");
                } else {
                    if (((MainActivity) getActivity()).dragLayout != null) {
                        ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
                    }
                    addCommentData(inputString);//提交信息
                    editLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                    KeyboardUtils.hideKeyboard(this);
                }
                break;

            case R.id.comment_layout:

                // Anchored at the bottom of R.id.root; its send button reports to
                // popWindowOnClickListener.
                inputPopupWindow = new InputPopupWindow(this, popWindowOnClickListener);
                inputPopupWindow.showAtLocation(rootview.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;
        }
    }
    /**
     * The login check comes before the content check: with no user id the popup closes and the
     * login screen opens. With empty text the popup stays open and a prompt is shown. Otherwise
     * the popup closes before the comment is posted.
     */
    View.OnClickListener popWindowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send:
                    String userId = Preferences.getUserId();
                    if (TextUtil.isEmpty(userId)) {
                        inputPopupWindow.dismiss();
                        ToastUtils.show("请先登录");
                        EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                        return;
                    }
                    String message = inputPopupWindow.editText.getText().toString();
                    if (TextUtils.isEmpty(message)){
                        ToastUtils.show("请发表您的言论");
                    }else {
                        inputPopupWindow.dismiss();
                        addCommentData(message);//提交信息
                    }
                    break;
            }
        }
    };
    /**
     * Closes the popup before the login check, so the input disappears in both outcomes; when
     * logged in, event.data becomes the comment content.
     */
    @Subscribe
    public void SendEmotionAction(SendEmotionEvent event) {
        inputPopupWindow.dismiss();
        String userId = Preferences.getUserId();
        if (TextUtil.isEmpty(userId)) {
            ToastUtils.show("请先登录");
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
            return;
        }
        addCommentData(event.data);
    }

    /**
     * Positions 0, 1 and 2 pick fixed platforms, and any other position falls back to QQ. The link
     * is OnairApi.PUBLIC + "shareWeb/" + id, so id 42 gives PUBLIC followed by "shareWeb/42".
     */
    OnItemClickListener listener = new OnItemClickListener() {

        @Override
        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
            SHARE_MEDIA platform = null;
            if (position == 0) {
                platform = SHARE_MEDIA.SINA;
            } else if (position == 1) {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (position == 2) {
                platform = SHARE_MEDIA.WEIXIN;
            } else {
                platform = SHARE_MEDIA.QQ;
            }

            UMengShareUtil umUtil = new UMengShareUtil();
            UMengShareUtil.ShareBean bean = umUtil.new ShareBean();
            bean.setDescription("点击围观~");
            bean.setTitle(anchorCircle.getTitle());
            bean.setPlatform(platform);
            bean.setUrl(OnairApi.PUBLIC + "shareWeb/" + anchorCircle.getId());
            bean.setThumbnail(anchorCircle.getThumbnail());
            new UMengShareUtil().share(getActivity(), bean);
        }
    };

}
