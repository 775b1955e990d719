/*
 * Runs the broadcasting side of a live stream: an RESClient previews the camera on a TextureView
 * and pushes it to a URL that the server returns for the code typed into shouquanedit.
 * onCreateView binds the views, registers a receiver for connectivity and Bluetooth SCO changes,
 * and prepares the client. Once getLiveUrlTask succeeds it starts streaming and two self-repeating
 * commentHandler loops, one polling getLiveInfoAll and one polling getCountData. getLiveInfoAll
 * merges comments, rewards, deletions and bans into mNewInfoList, which notifyList shows in the
 * comment RecyclerView, and it keeps the server's size and pool-id cursors in fields between
 * polls. The client's connection callbacks report start and finish to an onLiveStateListener, and
 * a delayed CHECKNETSTATE message reports an error if the push has not opened within 10 seconds.
 */
package com.evterio.douting.extraLiveFuc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.adapter.GoodsListAdapter;
import com.evterio.douting.adapter.LiveCommentAdapter1;
import com.evterio.douting.adapter.PaiHangListAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.extraLiveFuc.audiofilter.SetVolumeAudioFilter;
import com.evterio.douting.extraLiveFuc.hardfilter.SkinBlurHardVideoFilter;
import com.evterio.douting.extraLiveFuc.ui.AspectTextureView;
import com.evterio.douting.extraLiveFuc.ui.FocusImageView;
import com.evterio.douting.model.LiveComment;
import com.evterio.douting.model.LiveDeleteComment;
import com.evterio.douting.model.PaiHangInfo;
import com.evterio.douting.model.PlayerHeadInfo;
import com.evterio.douting.model.ProhibitFans;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.AnimationUtil;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UMengShareUtil;
import com.evterio.douting.utils.Utils;
import com.evterio.douting.view.MarqueeTextView;
import com.evterio.douting.view.SharePopWindow;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import me.lake.librestreaming.cameraFocus.FocusStateHandler;
import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.softaudiofilter.BaseSoftAudioFilter;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;
import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMainFragment extends SupportFragment implements TextureView.SurfaceTextureListener, View.OnClickListener, RESConnectionListener {
    /**
     * Message code for mHandler; getLiveUrlTask posts it with a 10000 ms delay and
     * onOpenConnectionResult removes it when the push opens.
     */
    private static final int CHECKNETSTATE = 0x01;
    View view;
    private static String TAG = "LiveMainFragment";
    private onLiveStateListener listener;

    private FrameLayout contentLayout;
    private View focusView;

    /**
     * One config object, filled in again on every initRESClient call, so settings from an earlier
     * client carry over unless they are overwritten.
     */
    protected final RESConfig resConfig = RESConfig.obtain();
    protected RESClient resClient;
    /**
     * Set only by the connection callbacks and fourceStopLive. Stop paths check it so that
     * stopStreaming runs only while a push is believed open.
     */
    private boolean isRecording = false;
    private AspectTextureView mTextureView;
    private ImageView paihangbang;
    private RelativeLayout paihangrel;
    private ListView listview;
    private LinearLayout gonggaolin;
    private ImageView closepaihang;
    private ListView shangpinlistview;
    private ImageView goods;
    private ImageView switchCamera;
    private LinearLayout goodlin;
    private View otherView;
    private TextView livename;
    private TextView dianzancount;
    private TextView seecount;
    private LinearLayout headview;
    private RelativeLayout showrel;
    private TextView startlive;
    private EditText shouquanedit;
    private String shouquanStr;
    private RelativeLayout shouquanlin;
    private MarqueeTextView gundongview;
    private TextView showjftxt;
    private ImageView exitshouquan;
    private EditText summoney;
    private EditText moneycount;
    private ImageView hongbao;
    private RecyclerView commentlist;
    private ImageView more;
    private LinearLayout hongbaolin;
    /**
     * Set when the network disappears and the client is rebuilt. The receiver clears it on the
     * next non-mobile connection and restarts the push with rtmpPath.
     */
    private boolean retry = false;
    private String rtmpPath = "";
    /**
     * 1200 is none of the three quality constants below, so initRESClient takes its final branch.
     * Either way the bitrate passed on is this value times 1024.
     */
    private int defaultBitrate = 1200;
    private int defaultCamera = 0;
    private int defaultfps = 25;
    private int HIGHQUALITY = 1500;
    private int MIDDLEQUALITY = 1000;
    private int LOWQUALITY = 500;
    private Button addhongbao;
    private LinearLayout meiyanlin;
    private LinearLayout jingtoulin;
    private LinearLayout zitilin;
    private LinearLayout jingyinlin;
    private LinearLayout shanguanglin;
    public List<LiveDeleteComment> mDeleteCommentList = new ArrayList<>();
    public List<ProhibitFans> mProhibitFansList = new ArrayList<>();
    private List<PlayerHeadInfo> headList = new ArrayList<>();
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String name;
    private String imgurl;
    private ImageView share;
    private FocusImageView mFocusImage;
    private ImageView jingyinicon;
    private TextView meiyantext;
    private ImageView jingtouicon;
    private TextView jingtoutext;
    private ImageView zitiicon;
    private TextView zititext;
    private ImageView shanguangicon;
    private ImageView meiyanicon;
    private TextView shanguangtext;
    private TextView jingyintext;
    private ImageView exit;
    private LinearLayout leftControl;
    private View topView;
    private LiveCommentAdapter1 liveCommentAdapter;
    private GoodsListAdapter goodsAdapter;
    private PaiHangListAdapter listAdapter;

    /**
     * Holds the dialog for a live closed on the server. It stays non-null after the first showing,
     * so later polls that still report that state do not stack more dialogs.
     */
    private AlertDialog dialog;
    /*广播*/
    BroadcastReceiver mHeadsetReceiver;
    public String moveString;
    private String jifen;
    private String liveId;
    public String oldmoveString;
    private CallBackValue callBackValue;
    private List<PlayerHeadInfo> oldheadList = new ArrayList<>();

    /**
     * Attaches an empty argument bundle. Nothing in this class reads arguments back.
     */
    public static LiveMainFragment newInstance() {
        Bundle args = new Bundle();

        LiveMainFragment fragment = new LiveMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement this. onAttach casts the activity to it, and getLiveUrlTask
     * sends "0" through it when the push URL arrives.
     */
    public interface CallBackValue {
        public void SendMessageValue(String strValue);
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement CallBackValue, so
     * the fragment cannot attach to any other activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callBackValue = (CallBackValue) getActivity();
    }

    /**
     * Builds the UI and then prepares the streaming client. initView must run first, because
     * initRESClient sets the aspect ratio on mTextureView, which initView creates. The first
     * getCountData call here runs before liveId is known; Android's JSONObject.put drops a key
     * whose value is null, so that request carries no beCountId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_main, container, false);
        initView(view);
        addListener();
        getCountData();
        // 获取屏幕分辨率（像素）
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        mHeadsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // -1 is the fallback when the intent has no SCO state extra, as with connectivity
                // broadcasts, so those go on to the else-if branch.
                int extra_scoState = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);

                // 1 is AudioManager.SCO_AUDIO_STATE_CONNECTED. Unregistering here also ends the
                // connectivity handling below, because one receiver handles both actions.
                // onDestroyView's later unregister attempt is wrapped in a try for that case.
                if (1 == extra_scoState) {

                    getActivity().unregisterReceiver(this);

                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                    // No active network: stop the push, mark retry and replace the client with a
                    // new one, so the stream can restart when Wi-Fi returns.
                    if (activeInfo == null) {

                        if (isRecording) {
                            if (resClient != null) {
                                resClient.stopStreaming();
                            }

                        }
                        retry = true;
                        if (resClient != null) {
                            resClient.stopPreview();
                            resClient.destroy();
                            // destroy drops the close result, so the push is marked ended here.
                            onCloseConnectionResult(0);
                        }
                        initRESClient();
                    } else if (activeInfo != null && activeInfo.isConnected()) {
                        Log.e(TAG, "-------------------网络连接改变------------------" + "mobile:" + (netInfo != null && netInfo.isConnected()) + "wifi:" + wifiInfo.isConnected());
                        // A connected mobile network does not restart the push directly. The user
                        // is asked first, and the dialog's confirm button starts streaming with
                        // rtmpPath.
                        if (netInfo != null && netInfo.isConnected()) {
                            ShowStateDialog(getResources().getString(R.string.app_current_network));
                        } else {
                            if (resClient != null) {
                                // Restarts only after the no-network branch has rebuilt the
                                // client. The texture view is recreated so that a fresh
                                // surface-available callback starts the new client's preview
                                // before streaming resumes.
                                if (retry) {
                                    retry = false;
                                    initTextureView();
                                    resClient.startStreaming(rtmpPath);
                                }
                            }
                        }
                    }

                }
            }


        };
        // One filter covers both actions. The receiver tells them apart by the SCO extra and the
        // action string.
        IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        f.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        getActivity().registerReceiver(mHeadsetReceiver, f);


        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // If audio goes to a Bluetooth A2DP device, SCO is started so the headset microphone can
        // be used. The receiver drops itself once SCO reports connected.
        if (am.isBluetoothA2dpOn()) {
            am.startBluetoothSco();
        }
        // Prepared last, after the views exist. If prepare fails, resClient stays null, and the
        // touch, surface and connection paths that check for null simply skip their work.
        initRESClient();

        return view;
    }

    /**
     * Tracks whether the user has left the comment list resting at its end. notifyList reads
     * isBottom to decide whether new comments scroll into view.
     */
    private void addListener() {
        commentlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked only once scrolling settles, so a fling decides the state by where it
                // stops rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();

                    // Between layouts the last visible position can have no attached view.
                    // Returning here keeps the previous isBottom value.
                    if (layoutManager.findViewByPosition(lastPosition) == null) {
                        return;
                    }
                    //最后一个可见的View
                    if (lastPosition == layoutManager.getItemCount() - 1 && layoutManager.findViewByPosition(lastPosition).getBottom() <= commentlist.getHeight()) {
                        //说明列表最后一个可见的View就是列表中最后一个item
                        //即手指不再上滑时，RecyclerView定位在底部
                        isBottom = true;

                    } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        // Reached when the list sits at its top without showing its last item. Any
                        // resting position that is neither top nor bottom keeps the earlier value.
                        isBottom = false;
                    }
                }
            }
        });
    }

    /**
     * Driven once per second by commentHandler message 1 but gated on even epoch seconds, so the
     * poll runs about every other tick. For example, at 1700000000 s it runs and at 1700000001 s
     * it is skipped. getCountData is also driven separately by message 2.
     */
    private void requestLiveInfo() {
        long timeMillis = System.currentTimeMillis() / 1000;
        // Whole seconds since the epoch, so the parity changes with each second of wall-clock
        // time, whatever the handler's drift.
        if (timeMillis % 2 == 0) {
            getLiveInfoAll();
            getCountData();
        }
    }


    /**
     * Stops preview and destroys the client before the polling loops are cancelled. Any exception
     * from that teardown is swallowed so that super.onDestroy still runs. A null rtmpPath makes
     * ShowStateDialog's restart button do nothing afterwards.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        try {
            if (resClient != null) {
                resClient.stopPreview();
                resClient.destroy();
            }
            rtmpPath = null;
        } catch (Exception e) {

        }
        // Both polling loops re-post themselves, so removing their pending messages is what ends
        // them.
        commentHandler.removeMessages(1);
        commentHandler.removeMessages(2);
        super.onDestroy();
    }

    /**
     * The try also covers the case where the receiver already unregistered itself after SCO
     * connected, since unregistering twice throws IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        try {
            getActivity().unregisterReceiver(mHeadsetReceiver);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }

    /**
     * Creates and prepares a new RESClient from resConfig and wires in the audio filter, the
     * connection listener, the preview aspect ratio and the pinch detector. It is called at view
     * creation and again whenever the network drops. On failure resClient is left null and a
     * dialog can send the user to the system settings.
     */
    private void initRESClient() {
        resConfig.setFilterMode(1);
        // All three branches set 1280x720 and scale defaultBitrate by 1024. With the default 1200
        // that gives 1200 * 1024 = 1228800 passed to setBitRate.
        if (defaultBitrate == HIGHQUALITY) {
            resConfig.setTargetVideoSize(new Size(1280, 720));
            resConfig.setBitRate(defaultBitrate * 1024);
        } else if (defaultBitrate == MIDDLEQUALITY) {
            resConfig.setTargetVideoSize(new Size(1280, 720));
            resConfig.setBitRate(defaultBitrate * 1024);
        } else {
            resConfig.setTargetVideoSize(new Size(1280, 720));
            resConfig.setBitRate(defaultBitrate * 1024);
        }
        resConfig.setVideoFPS(defaultfps);
        resConfig.setDefaultCamera(defaultCamera);
        resConfig.setRenderingMode(2);

        // One CameraInfo is reused for both queries, so each orientation is copied into a local
        // before the next call overwrites it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        int frontCameraDirection = info.orientation;
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int backCameraDirection = info.orientation;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait case: a front sensor mounted at 90 degrees gets 270-degree rotation, any
            // other mounting gets 90, and the front image is always mirrored horizontally. The
            // back sensor gets 90 for a 90-degree mounting and 270 otherwise.
            resConfig.setFrontCameraDirectionMode((frontCameraDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90) | RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL);
            resConfig.setBackCameraDirectionMode((backCameraDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270));

        } else {
            // Landscape case: the back camera gets 0 degrees for a 90-degree mounting and 180
            // otherwise. The front camera gets 180 or 0 the same way, plus the horizontal flip.
            resConfig.setBackCameraDirectionMode((backCameraDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180));
            resConfig.setFrontCameraDirectionMode((frontCameraDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0) | RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL);

        }
        resClient = new RESClient();
        // On failure the field is nulled before the dialog, so the rest of the fragment sees no
        // client at all rather than an unprepared one.
        if (!resClient.prepare(resConfig)) {
            resClient = null;
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
            dialog.setTitle(getResources().getString(R.string.notice));
            dialog.setMessage(getResources().getString(R.string.open_camera_permission));
            dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
            dialog.show();

            return;
        }
        // Autofocus is enabled only after prepare succeeds, since it needs the prepared client.
        resClient.setCameraAutoFocus(getActivity());

        // setMute later acquires this filter and changes its volume scale, so muting works only
        // while this filter type is installed.
        BaseSoftAudioFilter baseSoftAudioFilter = new SetVolumeAudioFilter();
        resClient.setSoftAudioFilter(baseSoftAudioFilter);

        // Routes open, close and write results back into this fragment's callbacks.
        resClient.setConnectionListener(this);
        // The preview is sized from the client's actual video size. For 1280 by 720 the ratio is
        // 1280 / 720 ≈ 1.78, and MODE_OUTSIDE is passed to AspectTextureView.
        Size s = resClient.getVideoSize();
        mTextureView.setAspectRatio(AspectTextureView.MODE_OUTSIDE, ((double) s.getWidth()) / s.getHeight());

        // Created only after a successful prepare. The touch listener ignores all input while this
        // or resClient is null.
        mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureListener());
    }

    private boolean meiyanflag = false;  //美颜
    private boolean jingtouflag = false;  //镜头
    private boolean zitiflag = false;   //字体
    private boolean jingyinflag = false;   //静音图标
    private boolean shanguangflag = false;   //闪关灯图标


    /**
     * One incremental poll of the live room. The request sends the cursors left by the previous
     * reply (comment size and pool id, deleted-comment size and pool id, banned-fans size, reward
     * size), and the reply moves them on. Each section of the reply is optional and is applied
     * only if its key is present. New lines reach the list through notifyList, which compares the
     * list size before and after.
     */
    public void getLiveInfoAll() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("id", liveId);
            jsonObject.put("delCommentLastSize", delCommentLastSize);
            jsonObject.put("delCommentLastPoolId", delCommentLastPoolId);
            jsonObject.put("fansLastSize", fansLastSize);
            jsonObject.put("lastPoolId", lastPoolId);
            jsonObject.put("lastSize", lastSize);
            jsonObject.put("rewardLastSize", rewardLastSize);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        Log.e("轮训", "轮训参数 id=" + liveId);
        Log.e("轮训", "轮询地址 " + OnairApi.getPollingLiveData());
        // Falls back to the cache when the network request fails, so a repeated reply may be
        // applied again.
        networkService.setRequestForJson(0, params, OnairApi.getPollingLiveData(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("轮训", "轮询返回数据 " + response.get().toString());
                // headList is rebuilt from scratch on every reply, while oldheadList keeps the
                // previous reply's fans for comparison.
                headList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                    // List size before anything from this reply is added. Each notifyList call
                    // below compares against it, so repeated calls in one reply refresh the list
                    // only if something was added.
                    int newInfoListSize = 0;
                    if (mNewInfoList != null) {
                        newInfoListSize = mNewInfoList.size();
                    }
                    if (jsonObject1.has("rewardMsgList")) {   //如果有打赏列表
                        JSONObject dashangObject = new JSONObject(jsonObject1.getString("rewardMsgList"));

                        if (dashangObject.has("size")) {
                            // The new reward size is stored even if results is missing, so the
                            // next poll asks from the updated position.
                            rewardLastSize = dashangObject.getInt("size");
                        }

                        if (dashangObject.has("results")) {
                            // Rewards are staged here and then turned into comment lines further
                            // down. The staging list is emptied once they are copied.
                            mDashangList.clear();
                            JSONArray jsonArray = dashangObject.getJSONArray("results");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LiveComment dashang = new LiveComment();
                                    dashang.setCommentName(jsonArray.get(i).toString());
                                    mDashangList.add(dashang);
                                }
                            }
                        }
                    }

                    if (jsonObject1.has("goodsList")) {   //商品列表
                        JSONArray jsonArray = new JSONArray(jsonObject1.getString("goodsList"));
                        if (jsonArray.length() > 0) {
                            // The goods list is replaced only when the reply has at least one
                            // item. An empty array keeps the goods shown from earlier polls.
                            goodsArrayList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                PaiHangInfo paiHangInfo = new PaiHangInfo();
                                paiHangInfo.setCount(jsonObject2.getString("price"));
                                paiHangInfo.setName(jsonObject2.getString("name"));
                                paiHangInfo.setImgurl(jsonObject2.getString("goodsPicture"));
                                goodsArrayList.add(paiHangInfo);
                            }
                        }
                    }

                    if (jsonObject1.has("notice")) {

                        moveString = jsonObject1.getString("notice");
                        // The marquee is updated only when the notice text changes, so its scroll
                        // position is not reset on every poll.
                        if (!moveString.equals(oldmoveString)) {
                            // A JSON null comes back from getString as the text "null", so that
                            // text and the empty string both show the placeholder, and the notice
                            // row is not made visible in that case.
                            if (moveString.equals("null") || moveString.equals("") || moveString == null) {

                                gundongview.setText("暂无公告");
                            } else {
                                gonggaolin.setVisibility(View.VISIBLE);

                                gundongview.setText(moveString);
                            }
                        }
                        oldmoveString = moveString;

                    }
                    if (jsonObject1.has("money")) {
                        jifen = jsonObject1.getString("money");
                        showjftxt.setText(jifen);
                    }
                    if (jsonObject1.has("isLive")) {
                        isLive = jsonObject1.getInt("isLive");
                    }
                    if (jsonObject1.has("fansList")) {
                        JSONArray jsonArray = new JSONArray(jsonObject1.getString("fansList"));
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                PlayerHeadInfo info = new PlayerHeadInfo();
                                info.setFansId(jsonObject2.getString("fansId"));
                                info.setFansName(jsonObject2.getString("fansName"));
                                info.setThumbnailUrl(jsonObject2.getString("thumbnailUrl"));
                                headList.add(info);
                            }

                            if (headList != null && headList.size() > 0) {
                                // The avatars are redrawn only when the number of fans changes. A
                                // reply with the same count but different fans leaves the old
                                // avatars in place.
                                if (headList.size() != oldheadList.size()) {
                                    headview.removeAllViews();

                                    for (int i = 0; i < headList.size(); i++) {
                                        // Each avatar's width and height come from Utils.px2dip
                                        // applied to 220. The avatars are cropped to circles, and
                                        // their transformed resources are disk-cached by Glide.
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.px2dip(getContext(), 220), Utils.px2dip(getContext(), 220));
                                        ImageView imageView = new ImageView(getContext());
                                        imageView.setLayoutParams(params);
                                        params.gravity = Gravity.CENTER;
                                        params.leftMargin = 5;
                                        RequestOptions options = new RequestOptions();
                                        options.transform(new GlideCircleTransform(getContext())).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                                        Glide.with(getContext())
                                                .load(headList.get(i).getThumbnailUrl())
                                                .apply(options)
                                                .into(imageView);
                                        headview.addView(imageView);
                                    }
                                }

                            }
                            // Updated only when the reply had fans. An empty fansList keeps the
                            // previous snapshot and the avatars on screen.
                            oldheadList.clear();
                            oldheadList.addAll(headList);
                        }
                    }
                    if (jsonObject1.has("deleteCommentIdsList")) {  //被删除留言列表
                        JSONObject dellistObject = new JSONObject(jsonObject1.getString("deleteCommentIdsList"));
                        if (dellistObject.has("results")) {
                            JSONArray jsonArray = dellistObject.getJSONArray("results");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LiveDeleteComment comment = new LiveDeleteComment();
                                    String itemString = jsonArray.get(i).toString();
                                    // Each entry is split on its underscores; for example "42_abc"
                                    // gives delete id "42" and name "abc". Entries pile up in
                                    // mDeleteCommentList until upDataList finds their comments.
                                    comment.setDeleteId(itemString.split("_")[0]);
                                    comment.setDeleteName(itemString.split("_")[1]);
                                    mDeleteCommentList.add(comment);
                                }
                            }
                        }
                        // These cursors move even when results is empty, so the next poll asks
                        // only for deletions after this point.
                        if (dellistObject.has("size")) {
                            delCommentLastSize = dellistObject.getInt("size");
                        }
                        if (dellistObject.has("poolId")) {
                            delCommentLastPoolId = dellistObject.getString("poolId");
                        }
                    }

                    if (jsonObject1.has("prohibitFansList")) {
                        JSONObject fansShowObject = new JSONObject(jsonObject1.getString("prohibitFansList"));
                        // Ban entries build up in mProhibitFansList until a reply that has
                        // comments handles and clears them further down.
                        if (fansShowObject.has("size")) {
                            fansLastSize = fansShowObject.getInt("size");
                        }

                        if (fansShowObject.has("results")) {
                            JSONArray jsonArray = fansShowObject.getJSONArray("results");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemObject = jsonArray.optJSONObject(i);
                                    ProhibitFans item = new ProhibitFans();
                                    item.setFansId(itemObject.getString("fansId"));
                                    item.setFansName(itemObject.getString("name"));
                                    item.setFansPhone(itemObject.getString("phone"));
                                    item.setFansTime(itemObject.getString("time"));
                                    mProhibitFansList.add(item);
                                }
                            }

                        }
                    }


                    if (jsonObject1.has("commentList")) {
                        JSONObject commentObject = new JSONObject(jsonObject1.getString("commentList"));
                        if (commentObject.has("results")) {
                            JSONArray jsonArray = commentObject.getJSONArray("results");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                    LiveComment liveComment = new LiveComment();
                                    liveComment.setCommentId(jsonObject3.getString("commentId"));
                                    liveComment.setCommentName(jsonObject3.getString("content"));
                                    liveComment.setCommentNickName(jsonObject3.getString("doCommentName"));
                                    if (jsonObject3.has("doCommentIdentity")) {
                                        liveComment.setDoCommentIdentity(jsonObject3.getString("doCommentIdentity"));
                                    }
                                    mNewInfoList.add(liveComment);
                                }
                                if (mProhibitFansList.size() > 0) {   //如果被禁言列表还有值
                                    // The ban list holds entries not yet handled; it is checked
                                    // against the signed-in user id.
                                    if (isNoTalk(mProhibitFansList)) {
                                        LiveComment liveComment = new LiveComment();
                                        liveComment.setCommentId(System.currentTimeMillis() + "");
                                        liveComment.setCommentNickName("系统消息");
                                        liveComment.setCommentName(Preferences.getPhone() + "被禁言");
                                        mNewInfoList.add(liveComment);
                                    }
                                }
                                // Refreshes the comment view once this batch of comments and any
                                // ban notice are in the list.
                                int newInfoListSize2 = mNewInfoList.size();
                                notifyList(newInfoListSize, newInfoListSize2);
                            }
                        }
                        if (commentObject.has("size")) {
                            lastSize = commentObject.getInt("size");
                        }
                        if (commentObject.has("poolId")) {
                            lastPoolId = commentObject.getString("poolId");
                        }
                    }
                    if (mDashangList.size() > 0) {  //处理打赏信息
                        for (int i = 0; i < mDashangList.size(); i++) {
                            LiveComment liveComment = new LiveComment();
                            liveComment.setCommentId(System.currentTimeMillis() + "");
                            liveComment.setCommentNickName("打赏");
                            liveComment.setCommentName(mDashangList.get(i).getCommentName());
                            mNewInfoList.add(liveComment);
                        }
                        // Cleared right away so the same rewards are not turned into comment lines
                        // again on a later reply.
                        mDashangList.clear();
                        int newInfoListSize2 = mNewInfoList.size();
                        notifyList(newInfoListSize, newInfoListSize2);
                    }
                    // Bans and deletions are applied only when the list holds at least one
                    // comment. Until then their entries stay queued in their lists.
                    if (mNewInfoList.size() > 0) {
                        if (mProhibitFansList.size() > 0) {   //如果被禁言列表还有值
                            if (isNoTalk(mProhibitFansList)) {      //如果属于禁言用户
                                ToastUtils.show(Preferences.getPhone() + "被禁言");
                                LiveComment liveComment = new LiveComment();
                                liveComment.setCommentId(System.currentTimeMillis() + "");
                                liveComment.setCommentNickName("系统消息");
                                liveComment.setCommentName(Preferences.getPhone() + "被禁言");
                                mNewInfoList.add(liveComment);
                            }

                            int newInfoListSize2 = mNewInfoList.size();
                            notifyList(newInfoListSize, newInfoListSize2);
                            // The ban list is cleared only here. A ban that does not match the
                            // signed-in user is dropped without trace after one check.
                            mProhibitFansList.clear();
                        }

                        Log.d("删除数组", "删除数组数量" + mDeleteCommentList.size());
                        // Removes deleted comments from the visible list. Delete ids that match no
                        // comment yet stay queued for later polls.
                        if (mDeleteCommentList.size() > 0) {
                            upDataList(mNewInfoList, mDeleteCommentList);
                            int newInfoListSize2 = mNewInfoList.size();
                            notifyList(newInfoListSize, newInfoListSize2);
                        }
                    }
                    if (isLive == 3) {   //表示直播已在后台关闭
                        // The dialog's button stops any open push, cancels both polling loops and
                        // finishes the activity.
                        if (dialog == null) {
                            dialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("直播已在后台关闭").
                                    setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (isRecording) {
                                                if (resClient != null) {
                                                    resClient.stopStreaming();
                                                }

                                            }
                                            commentHandler.removeMessages(1);
                                            commentHandler.removeMessages(2);
                                            getActivity().finish();
                                        }
                                    }).create();
                            dialog.show();
                            dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }

    /**
     * Does nothing when the size did not change. The first real change creates the adapter over
     * mNewInfoList, sets a linear layout and adds a 2 dp top and bottom item spacing, so that
     * decoration is added only once. Later changes refresh the adapter and jump to the last item
     * only if the user left the list at its bottom.
     */
    private void notifyList(int newInfoListSize, int newInfoListSize2) {//处理通知适配器
        if (newInfoListSize == newInfoListSize2) {
            return;
        } else {
            if (liveCommentAdapter == null) {
                liveCommentAdapter = new LiveCommentAdapter1(getContext(), mNewInfoList);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                commentlist.setLayoutManager(llm);
                commentlist.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.bottom = ScreenUtils.dp2px(2);
                        outRect.top = ScreenUtils.dp2px(2);
                    }
                });
                commentlist.setAdapter(liveCommentAdapter);
            } else {
                // notifyDataSetChanged is used because a reply can both add and remove lines, so a
                // range update would not cover it.
                liveCommentAdapter.notifyDataSetChanged();
                if (isBottom)
                    commentlist.scrollToPosition(liveCommentAdapter.getItemCount() - 1);

            }
        }
    }

    /**
     * Removes from nlist each comment whose id appears in olist, and drops the matched delete
     * entry too. Unmatched delete entries stay in olist. Example: olist ids [5, 9] and nlist ids
     * [3, 5]: 5 is removed from both lists, i-- makes the loop recheck index 0, which now holds 9,
     * and 9 finds no comment, so it remains.
     */
    public void upDataList(List<LiveComment> nlist, List<LiveDeleteComment> olist) {
        if (olist.size() > 0) {
            for (int i = 0; i < olist.size(); i++) {
                if (nlist.size() > 0) {
                    for (int j = 0; j < nlist.size(); j++) {
                        // Each delete entry removes at most one comment, the first with an equal
                        // id, because of the break.
                        if (olist.get(i).getDeleteId().equals(nlist.get(j).getCommentId())) {
                            nlist.remove(j);
                            olist.remove(i);
                            // the next delete entry has moved to index i
                            i--;
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * True as soon as any entry's fans id equals the signed-in user's id from Preferences. An
     * empty list gives false.
     */
    public boolean isNoTalk(List<ProhibitFans> list) {
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            String theId = list.get(i).getFansId();
            if (theId.equals(Preferences.getUserId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Shows a notice with only a confirm button. Confirming restarts the push with the stored URL,
     * unless the client is gone or onDestroy has already nulled rtmpPath.
     */
    private void ShowStateDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.notice)).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (resClient != null) {
                    if (rtmpPath != null) {
                        resClient.startStreaming(rtmpPath);
                    }
                }
            }
        }).create();
        alertDialog.show();
        alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
    }

    private void initTextureView() {
        // Any old texture view is removed first, so contentLayout holds at most one preview view.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        mTextureView = new AspectTextureView(getActivity());
        mTextureView.getKeepScreenOn();
        // The surface callbacks start and stop the client's preview, so a newly inserted view
        // triggers startPreview once its surface is ready.
        mTextureView.setSurfaceTextureListener(this);
        // Index 0 puts the preview behind any sibling views added later in contentLayout.
        contentLayout.addView(mTextureView, 0);

        // Tap-to-focus and pinch zoom are attached to each newly created preview view.
        mTextureView.setOnTouchListener(mTouchListener);


    }

    /**
     * Passes the client's focus progress to the on-screen focus indicator: start at the touched
     * point, then success or failure.
     */
    FocusStateHandler mFocusStateHandler = new FocusStateHandler() {
        @Override
        public void onFocusStart(Point point) {
            mFocusImage.startFocus(point);
        }

        @Override
        public void onFocusFaild() {
            mFocusImage.onFocusFailed();
        }

        @Override
        public void onFocusSuccess() {
            mFocusImage.onFocusSuccess();
        }
    };

    /**
     * Created in initRESClient only after the client prepares. The touch listener checks for null
     * before using it.
     */
    ScaleGestureDetector mScaleGestureDetector;
    private static final int MODE_INIT = 0;
    private static final int MODE_ZOOM = 1;
    private static final int MODE_CLICK = 2;
    /**
     * Touch state for one gesture: MODE_ZOOM after a second finger goes down, MODE_CLICK after a
     * press near the edges. Either suppresses focus on release, and ACTION_UP resets the mode to
     * MODE_INIT.
     */
    private int mode = MODE_INIT;

    /**
     * touch event handler
     * pinch to zoom, tap to focus
     * <p>
     * touches starting near the left, right or bottom edge of the screen do not trigger focus
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The event is still consumed while no client is ready, so touches never pass through
            // to views beneath the preview.
            if (resClient == null || mScaleGestureDetector == null) {
                return true;
            }
            // While a client is ready, every event reaches the scale detector first, so pinch
            // zoom works whatever the current mode.
            mScaleGestureDetector.onTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Edge bands: 20 px on the left, 40 px on the right and 10 px at the bottom.
                    // With a 1080 px wide screen, a press at x = 1050 is past 1040, so it counts
                    // as a click and does not focus.
                    if (event.getX() < 20 || event.getX() > screenWidth - 40 || event.getY() > screenHeight - 10) {
                        mode = MODE_CLICK;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Focus is requested only for a plain single-finger tap that started away from
                    // the edges.
                    if (mode != MODE_ZOOM && mode != MODE_CLICK) {
                        resClient.setFocusTouchEvent(event, mFocusStateHandler);
                    }
                    mode = MODE_INIT;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // The second finger marks the gesture as a zoom, so lifting the last finger
                    // later does not also trigger focus.
                    mode = MODE_ZOOM;
                    break;

            }
            return true;
        }
    };

    /**
     * Zoom already applied from earlier pinches, kept between 0 and 1. Each new pinch builds on
     * it, and swapCamera sets it back to 0.
     */
    private float lastScale = 0;

    /**
     * Maps pinch gestures to zoom percentages, treating lastScale as the offset carried from
     * previous pinches.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Returning false keeps the detector's scale factor relative to the start of the pinch
         * rather than to the last event. The zoom is lastScale plus that factor, clamped to 1..2,
         * minus 1. Example: lastScale 0.3 and factor 1.4 give 1.7, so 0.7 is passed to
         * setZoomByPercent. With lastScale 0 and factor 0.8, the clamp gives 1, which means zoom
         * 0.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newScale = detector.getScaleFactor() + lastScale;
            if (newScale < 1) {
                newScale = 1;
            } else if (newScale > 2) {
                newScale = 2;
            }
            resClient.setZoomByPercent(newScale - 1);
            return false;
        }

        /**
         * Returning true lets the detector go on to deliver onScale calls for this gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        /**
         * Stores the pinch's net change for the next gesture. With lastScale 0.3 and a final
         * factor of 1.4, it becomes 0.7. A result below 0 or above 1 is clamped, matching the 0..1
         * zoom that onScale can produce.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            lastScale += detector.getScaleFactor() - 1;
            if (lastScale < 0) {
                lastScale = 0;
            } else if (lastScale > 1) {
                lastScale = 1;
            }
        }
    }

    /**
     * Binds the layout's widgets to fields and routes their clicks to onClick. contentLayout is
     * found before initTextureView so the preview has a parent. Both the switch_light view and
     * jingtoulin are wired to swap the camera.
     */
    private void initView(View view) {
        contentLayout = (FrameLayout) view.findViewById(R.id.recorder_surface_parent);
        focusView = view.findViewById(R.id.focusView);
        initTextureView();

        switchCamera = (ImageView) view.findViewById(R.id.switch_light);
        paihangrel = (RelativeLayout) view.findViewById(R.id.paihangrel);
        listview = (ListView) view.findViewById(R.id.listview);
        gonggaolin = (LinearLayout) view.findViewById(R.id.gonggaolin);
        closepaihang = (ImageView) view.findViewById(R.id.closepaihang);
        closepaihang.setOnClickListener(this);
        shangpinlistview = (ListView) view.findViewById(R.id.shangpinlistview);
        paihangbang = (ImageView) view.findViewById(R.id.paihangbang);
        paihangbang.setOnClickListener(this);
        goods = (ImageView) view.findViewById(R.id.goods);
        goods.setOnClickListener(this);
        switchCamera.setOnClickListener(this);
        goodlin = (LinearLayout) view.findViewById(R.id.goodlin);
        otherView = (View) view.findViewById(R.id.otherView);
        otherView.setOnClickListener(this);
        livename = (TextView) view.findViewById(R.id.livename);
        seecount = (TextView) view.findViewById(R.id.seecount);
        dianzancount = (TextView) view.findViewById(R.id.dianzancount);
        headview = (LinearLayout) view.findViewById(R.id.headview);
        showrel = (RelativeLayout) view.findViewById(R.id.showrel);
        startlive = (TextView) view.findViewById(R.id.startlive);
        startlive.setOnClickListener(this);
        gundongview = (MarqueeTextView) view.findViewById(R.id.gundongview);

        showjftxt = (TextView) view.findViewById(R.id.showjftxt);
        exitshouquan = (ImageView) view.findViewById(R.id.exitshouquan);
        exitshouquan.setOnClickListener(this);
        summoney = (EditText) view.findViewById(R.id.summoney);
        moneycount = (EditText) view.findViewById(R.id.moneycount);

        mFocusImage = (FocusImageView) view.findViewById(R.id.focus_imageview);
        leftControl = (LinearLayout) view.findViewById(R.id.leftControl);
        // The control row starts hidden and is shown by the more button.
        leftControl.setVisibility(View.GONE);
        more = (ImageView) view.findViewById(R.id.more);
        hongbaolin = (LinearLayout) view.findViewById(R.id.hongbaolin);
        topView = (View) view.findViewById(R.id.topbackground);
        topView.setOnClickListener(this);
        meiyanlin = (LinearLayout) view.findViewById(R.id.meiyanlin);
        jingtoulin = (LinearLayout) view.findViewById(R.id.jingtoulin);
        zitilin = (LinearLayout) view.findViewById(R.id.dazitilin);
        jingyinlin = (LinearLayout) view.findViewById(R.id.jingyinlin);
        shanguanglin = (LinearLayout) view.findViewById(R.id.shanguangdenglin);
        addhongbao = (Button) view.findViewById(R.id.addhongbao);
        addhongbao.setOnClickListener(this);
        meiyanicon = (ImageView) view.findViewById(R.id.meiyanicon);
        jingtouicon = (ImageView) view.findViewById(R.id.jingtouicon);
        zitiicon = (ImageView) view.findViewById(R.id.zitiicon);
        jingyinicon = (ImageView) view.findViewById(R.id.jingyinicon);
        shanguangicon = (ImageView) view.findViewById(R.id.shanguangicon);

        meiyantext = (TextView) view.findViewById(R.id.meiyantext);
        jingtoutext = (TextView) view.findViewById(R.id.jingtoutext);
        zititext = (TextView) view.findViewById(R.id.zititext);
        jingyintext = (TextView) view.findViewById(R.id.jingyintext);
        shanguangtext = (TextView) view.findViewById(R.id.shanguangtext);


        meiyanlin.setOnClickListener(this);
        jingtoulin.setOnClickListener(this);
        zitilin.setOnClickListener(this);
        jingyinlin.setOnClickListener(this);
        shanguanglin.setOnClickListener(this);
        hongbao = (ImageView) view.findViewById(R.id.hongbao);
        share = (ImageView) view.findViewById(R.id.share);
        exit = (ImageView) view.findViewById(R.id.exit);
        commentlist = (RecyclerView) view.findViewById(R.id.commentlist);
        more.setOnClickListener(this);
        hongbao.setOnClickListener(this);
        share.setOnClickListener(this);
        exit.setOnClickListener(this);

        shouquanlin = (RelativeLayout) view.findViewById(R.id.shouquanlin);
        shouquanedit = (EditText) view.findViewById(R.id.shouquanedit);
    }


    /**
     * Becomes true once a push URL has been received. Until then onBackPressedSupport shows no
     * exit dialog.
     */
    private boolean isShowquan = false;

    /**
     * Sends the typed code as virtualId. On code 0 it records liveId and the push URL, starts both
     * polling loops and the push, switches the UI to the live view and starts the 10 s connection
     * watchdog. Every path, including failure and parse errors, makes startlive clickable again
     * after onClick disabled it.
     */
    private void getLiveUrlTask() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("virtualId", shouquanedit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService networkService = new NetworkService();

        networkService.setRequestForJson(0, params, OnairApi.getLiveUrl(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "直播返回数据 " + response.get().toString());
                try {


                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    int code = jsonObject.getInt("code");

                    String message = jsonObject.getString("message");

                    if (code == 0) {
                        getGetShouLuTask();
                        shouquanlin.setVisibility(View.GONE);
                        String data = jsonObject.getString("data");
                        JSONObject newdata = new JSONObject(data);
                        liveId = newdata.getString("id");
                        // The loops run on the main thread through commentHandler, so liveId is
                        // already set when their first poll runs.
                        commentHandler.sendEmptyMessage(1);
                        commentHandler.sendEmptyMessage(2);
                        rtmpPath = newdata.getString("pushUrl");
                        if (resClient != null) {
                            resClient.startStreaming(rtmpPath);
                        }
                        showrel.setVisibility(View.VISIBLE);
                        // Tells the host activity, which onAttach required to implement
                        // CallBackValue, that the live view is now showing.
                        callBackValue.SendMessageValue("0");
                        isShowquan = true;
                        // If onOpenConnectionResult(0) does not remove this message within 10000
                        // ms, mHandler calls listener.onLiveError.
                        mHandler.sendEmptyMessageDelayed(CHECKNETSTATE, 10000);
                        startlive.setClickable(true);
                    } else {
                        ToastUtils.show("获取直播地址失败");
                        startlive.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    startlive.setClickable(true);
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                startlive.setClickable(true);
            }
        });
    }

    /**
     * Sends the same code to the ShouLu endpoint once the push URL is received. The reply is only
     * logged and nothing in the fragment changes.
     */
    private void getGetShouLuTask() {      //调用收录
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("virtualId", shouquanedit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();

        NetworkService networkService = new NetworkService();

        networkService.setRequestForJson(0, params, OnairApi.getShouLuUrl(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "收录返回数据 " + response.get().toString());


            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }

    /**
     * Returns true in every case, so back is always consumed here. Before going live it does
     * nothing; once live it asks for confirmation, and confirming stops any open push, cancels
     * both polling loops and finishes the activity.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (isShowquan) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否结束直播？").
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isRecording) {
                                if (resClient != null) {
                                    resClient.stopStreaming();
                                }

                            }
                            commentHandler.removeMessages(1);
                            commentHandler.removeMessages(2);
                            getActivity().finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
            dialog.show();
            dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }
        return true;
    }


    /**
     * The listener must be set before a connection result or the CHECKNETSTATE watchdog arrives,
     * because onOpenConnectionResult, onCloseConnectionResult and mHandler call it without a null
     * check.
     */
    public void setOnLiveStateListener(onLiveStateListener listener) {
        this.listener = listener;
    }


    /**
     * Marks the push as stopped before stopping the client, then offers a dialog whose confirm
     * button restarts streaming with the stored URL. Without a client it does nothing, not even
     * the dialog.
     */
    public void fourceStopLive() {
        isRecording = false;
        if (resClient != null) {
            resClient.stopStreaming();
            ShowStateDialog(getString(R.string.network_weak));
        }
    }

    /**
     * swap camera
     */
    public void swapCamera() {
        // Relies on a prepared client; the callers in this class are the camera-switch click
        // handlers.
        resClient.swapCamera();
        // The accumulated pinch is cleared so the next pinch on the new camera builds from 0
        // rather than from the previous camera's value.
        lastScale = 0;
    }

    /**
     * switch light state
     * switch flash light if available
     */
    public void switchFlashLight() {

        // Relies on a prepared client. onClick flips its own icon flag separately, so the icon
        // tracks clicks rather than the reported flash state.
        resClient.toggleFlashLight();
    }

    /**
     * toggle the state of skin beauty
     *
     * @param checked true to open skin beauty  false to close skin beauty
     */
    public void openSkinBlur(boolean checked) {
        if (checked) {
            // 2 is the value passed to the filter's constructor. Passing null in the other branch
            // removes any hardware video filter.
            resClient.setHardVideoFilter(new SkinBlurHardVideoFilter(2));
        } else {
            resClient.setHardVideoFilter(null);
        }
    }

    /**
     * toggle the state of mute
     *
     * @param checked true to mute, false to recover audio
     */
    public void setMute(boolean checked) {
        // The filter is borrowed from the client and given back with releaseSoftAudioFilter. The
        // release call runs even when the filter is missing or of another type.
        BaseSoftAudioFilter baseSoftAudioFilter = resClient.acquireSoftAudioFilter();
        // Only the volume filter installed in initRESClient can mute: scale 0 silences the audio
        // and 1 restores it. Any other filter is left unchanged.
        if (baseSoftAudioFilter != null && baseSoftAudioFilter instanceof SetVolumeAudioFilter) {
            SetVolumeAudioFilter f = (SetVolumeAudioFilter) baseSoftAudioFilter;
            if (checked) {
                f.setVolumeScale(0);
            } else {
                f.setVolumeScale(1);
            }
        }
        // Must follow every acquire, so the client can use its audio filter again.
        resClient.releaseSoftAudioFilter();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(TAG, "onSurfaceTextureAvailable");
        if (resClient != null) {
            // Preview starts only when both a prepared client and a surface exist. A client
            // rebuilt without a new surface waits for initTextureView to supply one.
            resClient.startPreview(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.e(TAG, "onSurfaceTextureDestroyed");
        if (resClient != null) {
            resClient.stopPreview();
            if (isRecording) {
                resClient.stopStreaming();
            }
        }
        // Returning false means the TextureView does not release the SurfaceTexture itself after
        // this callback.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onOpenConnectionResult(int result) {
        if (result == 0) {
            isRecording = true;
            // A successful open cancels the 10 s watchdog that getLiveUrlTask scheduled.
            mHandler.removeMessages(CHECKNETSTATE);
            listener.onLiveStart();//成功建立推流连接
            Log.e(TAG, "server IP = " + resClient.getServerIpAddr());
        } else {
            isRecording = false;
            listener.onLiveFinish();
            // A failed open is reported as finished, and the client is stopped so it does not hold
            // a half-open push.
            if (resClient != null) {
                resClient.stopStreaming();
            }
            //推流失败
        }
    }

    @Override
    public void onWriteError(int errno) {

    }

    /**
     * Also called directly by the connectivity receiver after it destroys the client, so
     * isRecording is false and listener.onLiveFinish has run before a new client is made.
     */
    @Override
    public void onCloseConnectionResult(int result) {
        isRecording = false;
        listener.onLiveFinish();
    }

    /**
     * Asks the server to close the live for the typed code. On code 0 it stops any open push and
     * finishes the activity; other codes only show a toast, and a failed request has no effect.
     */
    private void coloseLive() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("virtualId", shouquanedit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService networkService = new NetworkService();

        networkService.setRequestForJson(0, params, OnairApi.colorLiveUrl(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "关闭直播 " + response.get().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    int code = jsonObject.getInt("code");

                    String message = jsonObject.getString("message");

                    if (code == 0) {
                        ToastUtils.show("关闭直播成功");
                        if (isRecording) {
                            if (resClient != null) {
                                resClient.stopStreaming();
                            }
                        }
                        getActivity().finish();
                    } else {
                        ToastUtils.show("关闭直播失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }

    /**
     * Starts true, so new comments scroll into view until the user scrolls away from the end.
     */
    private boolean isBottom = true;

    /**
     * Two self-rescheduling loops on one handler: message 1 runs requestLiveInfo every 1000 ms and
     * message 2 runs getCountData every 2000 ms. They start in getLiveUrlTask and run until their
     * messages are removed. The handler is built with the no-argument constructor, so it uses the
     * looper of the thread that constructs the fragment.
     */
    Handler commentHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case 1:
                    requestLiveInfo();
                    // The next run is queued after the current one is dispatched, so the interval
                    // counts from this moment and does not wait for the HTTP reply.
                    commentHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    getCountData();
                    commentHandler.sendEmptyMessageDelayed(2, 2000);
                    break;
            }
        }
    };

    /**
     * Requests up to 10 entries, given by limit, for this liveId and fills paiHangInfosList with
     * each entry's name and money. The adapter is rebuilt only when at least one entry came back,
     * so an empty or failed reply leaves the old adapter showing a list that has just been
     * cleared.
     */
    public void rewardRankings() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("id", liveId);
            jsonObject.put("limit", 10);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        Log.e(TAG, "排行榜参数 id=" + liveId);
        Log.e(TAG, "排行榜地址 " + OnairApi.addCommentUrl());
        networkService.setRequestForJson(0, params, OnairApi.rewardRankings(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "排行榜返回数据 " + response.get().toString());
                // Cleared before parsing, so a reply with a non-zero code leaves the list empty.
                paiHangInfosList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            PaiHangInfo info = new PaiHangInfo();
                            info.setName(data.getString("name"));
                            info.setCount(data.getString("money"));
                            paiHangInfosList.add(info);
                        }
                    }
                    if (paiHangInfosList.size() > 0) {
                        listAdapter = new PaiHangListAdapter(getActivity(), paiHangInfosList);
                        listview.setAdapter(listAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }

    /**
     * Filled by getLiveInfoAll and handed to GoodsListAdapter the first time the goods panel
     * opens. Later openings only call notifyDataSetChanged on that adapter.
     */
    private ArrayList<PaiHangInfo> goodsArrayList = new ArrayList<>();
    private ArrayList<PaiHangInfo> paiHangInfosList = new ArrayList<>();

    /**
     * Every toggle button keeps a boolean flag that sets its icon and text colour, highlighted or
     * white, and flips after the action runs. The flags track clicks, not the client's state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_light:
                swapCamera();
                if (!jingtouflag) {
                    jingtouicon.setImageResource(R.drawable.icon_live_jingtouselected);
                    jingtoutext.setTextColor(Color.parseColor("#FFC25E"));
                } else {
                    jingtouicon.setImageResource(R.drawable.icon_live_jingtou);
                    jingtoutext.setTextColor(Color.parseColor("#FFFFFF"));
                }
                jingtouflag = !jingtouflag;

                break;
            case R.id.paihangbang:
                if (!paihangrel.isShown()) {
                    paihangrel.setVisibility(View.VISIBLE);
                    rewardRankings();
                } else {
                    paihangrel.setVisibility(View.GONE);
                }
                break;

            case R.id.closepaihang:
                paihangrel.setVisibility(View.GONE);
                break;
            case R.id.startlive:
                String content = shouquanedit.getText().toString();
                if (content.equals("") && !content.equals("\n")) {
                    ToastUtils.show("授权码不能为空。");
                    return;
                } else {
                    // Disabled before the request so repeated taps cannot send several push-URL
                    // requests. getLiveUrlTask re-enables it on every outcome.
                    startlive.setClickable(false);
                    getLiveUrlTask();
                }
                break;

            case R.id.goods:
                // With no goods loaded yet, the button does nothing at all.
                if (goodsArrayList.size() > 0) {
                    if (!goodlin.isShown()) {
                        goodlin.setVisibility(View.VISIBLE);
                        otherView.setVisibility(View.VISIBLE);
                        // The adapter is made once over goodsArrayList. After that, refreshing it
                        // shows the list as the latest poll left it.
                        if (goodsAdapter == null) {

                            goodsAdapter = new GoodsListAdapter(getActivity(), goodsArrayList);
                            shangpinlistview.setAdapter(goodsAdapter);
                        } else {
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        goodlin.setVisibility(View.GONE);
                        otherView.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.otherView:
                goodlin.setVisibility(View.GONE);
                otherView.setVisibility(View.GONE);
                break;

            case R.id.exitshouquan:
                getActivity().finish();

                break;
            case R.id.hongbao:
                hongbaolin.setVisibility(View.VISIBLE);
                hongbaolin.setAnimation(AnimationUtil.moveToViewLocation());
                break;

            case R.id.topbackground:
                if (hongbaolin.isShown()) {
                    hongbaolin.setVisibility(View.GONE);
                    hongbaolin.setAnimation(AnimationUtil.moveToViewBottom());
                }
                break;
            case R.id.exit:

                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否结束直播？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isRecording) {
                                    if (resClient != null) {
                                        resClient.stopStreaming();
                                    }

                                }
                                commentHandler.removeMessages(1);
                                commentHandler.removeMessages(2);
                                getActivity().finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
                dialog.show();
                dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                break;

            case R.id.more:
                // Showing slides the row in. Hiding sets it to GONE and then runs the slide-out
                // animation, whose end callback sets GONE again.
                if (leftControl.getVisibility() == View.GONE) {
                    leftControl.setVisibility(View.VISIBLE);

                    leftControl.startAnimation(AnimationUtils.makeInAnimation(getActivity(), true));

                } else {
                    leftControl.setVisibility(View.GONE);

                    ViewHideAnimation(leftControl);


                }
                break;
            case R.id.share:

                SharePopWindow pop = new SharePopWindow();
                pop.show(getActivity(), v, sharelistener);//分享
                break;
            case R.id.jingyinlin:
                jingyinflag = !jingyinflag;
                if (jingyinflag) {
                    setMute(true);
                    jingyinicon.setImageResource(R.drawable.icon_live_jingyinselected);
                    jingyintext.setTextColor(Color.parseColor("#FFC25E"));
                } else {
                    setMute(false);
                    jingyinicon.setImageResource(R.drawable.icon_live_jingyin);
                    jingyintext.setTextColor(Color.parseColor("#FFFFFF"));
                }

                break;
            case R.id.dazitilin:
                if (!zitiflag) {
                    zitiicon.setImageResource(R.drawable.icon_live_zitiselected);
                    zititext.setTextColor(Color.parseColor("#FFC25E"));
                    // Large-text mode: the comment list becomes 1000 by 1000 px with 40, 20 and
                    // 150 px left, right and bottom margins and sits above bottonlin. The adapter
                    // is switched to big text at 80, if it exists yet.
                    RelativeLayout.LayoutParams paramsl = new RelativeLayout.LayoutParams(1000, 1000);
                    paramsl.leftMargin = 40;
                    paramsl.rightMargin = 20;
                    paramsl.bottomMargin = 150;
                    paramsl.addRule(RelativeLayout.ABOVE, R.id.bottonlin);
                    commentlist.setLayoutParams(paramsl);
                    if (liveCommentAdapter != null)
                        liveCommentAdapter.setTextSizeFormBig(true, 80);
                } else {
                    zitiicon.setImageResource(R.drawable.icon_live_ziti);
                    zititext.setTextColor(Color.parseColor("#FFFFFF"));
                    // Normal mode restores an 800 by 600 px list with the same margins and text
                    // size 35.
                    RelativeLayout.LayoutParams paraml = new RelativeLayout.LayoutParams(800, 600);
                    paraml.leftMargin = 40;
                    paraml.rightMargin = 20;

                    paraml.bottomMargin = 150;
                    paraml.addRule(RelativeLayout.ABOVE, R.id.bottonlin);
                    commentlist.setLayoutParams(paraml);
                    if (liveCommentAdapter != null)
                        liveCommentAdapter.setTextSizeFormBig(false, 35);
                }
                zitiflag = !zitiflag;
                break;
            case R.id.meiyanlin:
                if (!meiyanflag) {
                    openSkinBlur(true);
                    meiyanicon.setImageResource(R.drawable.icon_live_meiyanselected);
                    meiyantext.setTextColor(Color.parseColor("#FFC25E"));
                } else {
                    openSkinBlur(false);
                    meiyanicon.setImageResource(R.drawable.icon_live_meiyan);
                    meiyantext.setTextColor(Color.parseColor("#FFFFFF"));
                }
                meiyanflag = !meiyanflag;

                break;
            case R.id.shanguangdenglin:
                switchFlashLight();
                if (!shanguangflag) {
                    shanguangicon.setImageResource(R.drawable.icon_live_shanguangselected);
                    shanguangtext.setTextColor(Color.parseColor("#FFC25E"));
                } else {
                    shanguangicon.setImageResource(R.drawable.icon_live_shanguang);
                    shanguangtext.setTextColor(Color.parseColor("#FFFFFF"));
                }
                shanguangflag = !shanguangflag;
                break;
            case R.id.addhongbao:      //发红包
                String nummoney = summoney.getText().toString();
                String number = moneycount.getText().toString();
                if (TextUtil.isEmpty(nummoney)) {
                    ToastUtils.show("红包金额不能为空");
                    return;
                }
                if (TextUtil.isEmpty(number)) {
                    ToastUtils.show("红包个数不能为空");
                    return;
                }
                // Both fields are parsed as whole numbers before zendMoney checks the amount
                // against the balance shown in showjftxt.
                zendMoney(Integer.parseInt(nummoney), Integer.parseInt(number));
                break;
            case R.id.jingtoulin:
                swapCamera();
                if (!jingtouflag) {
                    jingtouicon.setImageResource(R.drawable.icon_live_jingtouselected);
                    jingtoutext.setTextColor(Color.parseColor("#FFC25E"));
                } else {
                    jingtouicon.setImageResource(R.drawable.icon_live_jingtou);
                    jingtoutext.setTextColor(Color.parseColor("#FFFFFF"));
                }
                jingtouflag = !jingtouflag;

                break;
        }
    }

    /**
     * Handles taps in the share popup and then reports the share through fansShareTask.
     */
    OnItemClickListener sharelistener = new OnItemClickListener() {

        @Override
        public void onItemClick(int position, View v, RecyclerView.ViewHolder viewHolder) {


            SHARE_MEDIA platform = null;
            // Positions 0 to 2 choose Sina, WeChat and WeChat Moments. Every other position falls
            // through to QQ.
            if (position == 0) {
                platform = SHARE_MEDIA.SINA;
            } else if (position == 1) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if (position == 2) {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else {
                platform = SHARE_MEDIA.QQ;
            }

            UMengShareUtil util = new UMengShareUtil();
            UMengShareUtil.ShareBean shareBean = util.new ShareBean();
            shareBean.setDescription("点击围观~");
            shareBean.setTitle(name);
            shareBean.setPlatform(platform);

            // The shared link is OnairApi.PUBLIC followed by "shareLive/" and liveId, so it points
            // to this live once a push URL has been received.
            shareBean.setUrl(OnairApi.PUBLIC + "shareLive/" + liveId);
            shareBean.setThumbnail(imgurl);

            new UMengShareUtil().share(getActivity(), shareBean);
            fansShareTask();
        }
    };

    /**
     * Builds the request with partition num, money, the user's nickname and liveId as pid. It then
     * rejects an amount of 0 or one above the balance shown in showjftxt; for example, with "50"
     * shown, 60 is rejected with a toast and nothing is sent. On code 0 the panel is hidden and
     * the balance is replaced by data.others.money from the reply.
     */
    public void zendMoney(int money, int num) {       //发红包
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("partition", num);
            jsonObject.put("doRewardName", Preferences.getNickName());
            jsonObject.put("money", money);
            jsonObject.put("pid", liveId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The balance comes from the text of showjftxt, which getLiveInfoAll fills from the
        // reply's money field and a successful send updates.
        if (money == 0 || money > Integer.parseInt(showjftxt.getText().toString())) {          //判断积分余额
            ToastUtils.show("积分余额不足");
            return;
        }
        String params = jsonObject.toString();
        NetworkService networkService = new NetworkService();

        networkService.setRequestForJson(0, params, OnairApi.creatRedEnvelope(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("发红包", "发红包返回数据 " + response.get().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    if (jsonObject.getInt("code") == 0) {
                        if (hongbaolin.isShown()) {
                            hongbaolin.setVisibility(View.GONE);
                            hongbaolin.setAnimation(AnimationUtil.moveToViewBottom());
                        }
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("others"));
                        // The server's remaining balance replaces the shown value rather than a
                        // locally subtracted one.
                        int balance = jsonObject2.getInt("money");
                        showjftxt.setText(balance + "");   //重新设置积分余额
                        ToastUtils.show("红包发送成功");
                    } else {
                        ToastUtils.show("不知道什么原因，您的红包发送失败了！！！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtils.show("不知道什么原因，您的红包发送失败了！！！");
            }
        });

    }

    /**
     * Sends only the token and timestamp to the share-count endpoint. A null listener is passed,
     * so the reply is not read here.
     */
    public void fansShareTask() { //分享数
        String shareUrl = OnairApi.fansShareTask();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService networkService = new NetworkService();

        // Fire-and-forget: nothing in this class depends on the reply.
        networkService.setRequestForJson(0, params, shareUrl, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, null);
    }

    /**
     * Plays the slide-out animation and sets the view to GONE when it ends, so the view stays laid
     * out while it slides away.
     */
    private void ViewHideAnimation(View view) { //视图滑出隐藏动画
        Animation anim = AnimationUtils.makeOutAnimation(getContext(), false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * Fetches the like and view counts for liveId and shows them. An empty data field shows "0"
     * likes. Any parse problem, including non-numeric counts, is caught and ignored, leaving the
     * previous values on screen.
     */
    private void getCountData() {   //获取浏览数和点赞数
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("beCountId", liveId);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        String params = jsonObject.toString();


        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, params, OnairApi.qureyNumCount(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.e("查询点赞数", "返回 " + response.get().toString());
                try {
                    JSONObject object = new JSONObject(response.get().toString());
                    String info = object.getString("data");
                    // TextUtil.isEmpty treats an empty data string as no counts, and only the like
                    // count is reset in that case.
                    if (TextUtil.isEmpty(info)) { //信息为空
                        dianzancount.setText("0");
                    } else {
                        JSONObject dataObject = new JSONObject(info);
                        if (dataObject.has("likeNum")) {
                            nowzancount = Integer.parseInt(dataObject.getString("likeNum"));
                            dianzancount.setText(dataObject.getString("likeNum"));
                        }
                        if (dataObject.has("pv")) {
                            pv = Integer.parseInt(dataObject.getString("pv"));
                        }
                        // If the reply lacks pv, the field keeps its last value (0 before any
                        // reply), so the view count text is still refreshed.
                        seecount.setText(pv + "人");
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
     * Serves only the CHECKNETSTATE watchdog. If the message is not removed in time, the listener
     * is told the live has an error.
     */
    private Handler mHandler = new Handler() {   //推流

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case CHECKNETSTATE:
                    listener.onLiveError();
                    break;
            }
        }
    };
    /**
     * Poll cursors sent by getLiveInfoAll and replaced by the server's size and poolId values.
     * These starting values are what the first poll of a new live sends.
     */
    private int delCommentLastSize = 1;
    private int fansLastSize = -1;
    private String delCommentLastPoolId = "1";
    private int lastSize = 1;
    private String lastPoolId = "1";

    /**
     * Every comment line shown in the list, built up across polls. notifyList hands this list to
     * the comment adapter, and upDataList removes deleted comments from it.
     */
    public List<LiveComment> mNewInfoList = new ArrayList<>();

    /**
     * Temporary holding list for the current reply's rewards. getLiveInfoAll empties it after
     * copying the rewards into mNewInfoList.
     */
    public List<LiveComment> mDashangList = new ArrayList<>();
    private int rewardLastSize = -1;
    private int nowzancount = 0;
    int pv = 0;
    /**
     * Last isLive value from a poll reply. 3 makes getLiveInfoAll show the dialog that ends the
     * live.
     */
    private int isLive = 0;
}
