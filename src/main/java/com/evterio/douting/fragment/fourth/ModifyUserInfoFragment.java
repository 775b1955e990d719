/*
 * Edits one user attribute, chosen by the TYPE argument given to newInstance: nickname, sex,
 * phone, email, birthday, or third-party account bindings. onCreateView reads the type, binds
 * every view and then calls initLayout, which shows only the panel for that type and sets the
 * title and the input hint. Edits are not sent to a server here. On confirm, onClick checks the
 * input, posts a LoginRegistEvent with a field key and value on EventBus, and pops the page. The
 * binding rows either post a login-action event or call unbindThirdPlatform, which clears the
 * stored login info when the server returns code 0. The three binding labels are static so that
 * updateUI can refresh them from outside.
 */
package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.LoginRegistEvent;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.model.BindingBean;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.timeselector.TimeSelector;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 修改用户信息页面，包括昵称、性别、手机号、邮箱、生日及绑定设置
 * 根据type判别修改哪一种信息
 */

public class ModifyUserInfoFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the page type and onCreateView reads it back.
     */
    private static final String TYPE = "TYPE";
    /**
     * Type values matched with equals in initLayout and onClick. A type matching none of them
     * leaves every panel at its layout default and the title empty, and confirm then only pops.
     */
    public static String MODIFYNICKNAME = "MODIFYNICKNAME";
    public static String MODIFYSEX = "MODIFYSEX";
    public static String MODIFYPHONE = "MODIFYPHONE";
    public static String MODIFYEMAIL = "MODIFYEMAIL";
    public static String MODIFYBIRTHDAY = "MODIFYBIRTHDAY";
    public static String MODIFYLOGINNAME = "MODIFYLOGINNAME";

    public static String SINA = "SINA";
    public static String WECHAT = "WECHAT";
    public static String QQ = "QQ";


    private ImageView back;        //上一页
    private ImageView mDelete;     //清空输入框
    private ImageView nanIcon;     //男图标
    private ImageView nvIcon;      //女图标

    private TextView ok;           //确定
    private TextView mPageTitle;   //页面标题

    private EditText mEditContent; //内容
    private LinearLayout modifyLayout;     //输入 (昵称、修改手机号、修改邮箱)
    private LinearLayout nanLayout;        //男
    private LinearLayout nvLayout;         //女
    private LinearLayout sinaLayout;       //新浪
    private LinearLayout wechatLayout;     //微信
    private LinearLayout qqLayout;         //qq
    private LinearLayout birLayout;        //生日

    /**
     * Static so the static updateUI can reach them. They point at the views from the most recently
     * created instance of this fragment, and are cleared when that view is destroyed.
     */
    private static TextView sina;
    private static TextView wechat;
    private static TextView qq;
    private TextView birthday;

    private String TAG = "ModifyUserInfoFragment";

    private TimeSelector timeSelector;
    /**
     * The fragment must be created through newInstance. onCreateView replaces this default with
     * the TYPE argument, and initLayout then calls equals on that value.
     */
    private String type = MODIFYNICKNAME;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_userinfo, container, false);

        type = getArguments().getString(TYPE);

        back = (ImageView) view.findViewById(R.id.back);
        mDelete = (ImageView) view.findViewById(R.id.delete);
        nanIcon = (ImageView) view.findViewById(R.id.nan_icon);
        nvIcon = (ImageView) view.findViewById(R.id.nv_icon);
        ok = (TextView) view.findViewById(R.id.ok);
        mPageTitle = (TextView) view.findViewById(R.id.page_title);
        birthday = (TextView) view.findViewById(R.id.modify_birthday);
        mEditContent = (EditText) view.findViewById(R.id.modify);

        modifyLayout = (LinearLayout) view.findViewById(R.id.modify_layout);
        nanLayout = (LinearLayout) view.findViewById(R.id.nan_layout);
        nvLayout = (LinearLayout) view.findViewById(R.id.nv_layout);
        sinaLayout = (LinearLayout) view.findViewById(R.id.sina_layout);
        wechatLayout = (LinearLayout) view.findViewById(R.id.wx_layout);
        qqLayout = (LinearLayout) view.findViewById(R.id.qq_layout);
        birLayout = (LinearLayout) view.findViewById(R.id.birthday_layout);

        sina = (TextView) view.findViewById(R.id.bind_sina);
        wechat = (TextView) view.findViewById(R.id.bind_wx);
        qq = (TextView) view.findViewById(R.id.bind_qq);

        // Must run after all the findViewById calls above, because initLayout touches every panel,
        // the static labels and the title.
        initLayout();

        back.setOnClickListener(this);
        // Every listener is attached whatever the type; hidden rows simply cannot be clicked. The
        // birthday text gets its listener only in birthday mode, inside initLayout.
        sina.setOnClickListener(this);
        qq.setOnClickListener(this);
        wechat.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        nanLayout.setOnClickListener(this);
        nvLayout.setOnClickListener(this);
        birLayout.setOnClickListener(this);
        ok.setOnClickListener(this);
        return view;
    }

    /**
     * 根据不同的type类型，进行页面布局
     */
    private void initLayout() {
        String title = "";
        if (type.equals(MODIFYNICKNAME)) {//昵称
            birLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.VISIBLE);

            nanLayout.setVisibility(View.GONE);
            nvLayout.setVisibility(View.GONE);
            sinaLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
            title = "更改昵称";

        } else if (type.equals(MODIFYSEX)) {//性别
            birLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.GONE);

            nanLayout.setVisibility(View.VISIBLE);
            nvLayout.setVisibility(View.VISIBLE);
            sinaLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);

            // Any stored sex other than "男", including null, preselects female. The "select" and
            // "unselect" tags set here are the state that confirm reads later.
            if ("男".equals(Preferences.getSex())) {
                nanLayout.setTag("select");
                nvLayout.setTag("unselect");
                nanIcon.setBackgroundResource(R.drawable.icon_select);
                nvIcon.setBackgroundResource(R.drawable.icon_unselect);
            } else {
                nvLayout.setTag("select");
                nanLayout.setTag("unselect");
                nanIcon.setBackgroundResource(R.drawable.icon_unselect);
                nvIcon.setBackgroundResource(R.drawable.icon_select);
            }
            title = "更改性别";

        } else if (type.equals(MODIFYPHONE)) {//手机号
            birLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.VISIBLE);

            nanLayout.setVisibility(View.GONE);
            nvLayout.setVisibility(View.GONE);
            sinaLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);

            title = "更改手机号";

        } else if (type.equals(MODIFYEMAIL)) {//邮箱
            birLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.VISIBLE);

            nanLayout.setVisibility(View.GONE);
            nvLayout.setVisibility(View.GONE);
            sinaLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);

            title = "更改邮箱";

        } else if (type.equals(MODIFYLOGINNAME)) {//绑定设置
            birLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.GONE);

            nanLayout.setVisibility(View.GONE);
            nvLayout.setVisibility(View.GONE);
            sinaLayout.setVisibility(View.VISIBLE);
            qqLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
            // Confirm is hidden on the binding page because each bind row acts at once when
            // clicked.
            ok.setVisibility(View.GONE);

            // A label shows "+绑定" when nothing is stored for that platform and "解绑" otherwise.
            // updateUI and onClick use the same emptiness test to choose between binding and
            // unbinding.
            if (TextUtil.isEmpty(Preferences.getSinaLoginInfo())) {
                sina.setText("+绑定");//设置状态
            } else {
                sina.setText("解绑");//设置状态
            }
            if (TextUtil.isEmpty(Preferences.getWXLoginInfo())) {
                wechat.setText("+绑定");//设置状态
            } else {
                wechat.setText("解绑");//设置状态
            }
            if (TextUtil.isEmpty(Preferences.getQQLoginInfo())) {
                qq.setText("+绑定");//设置状态
            } else {
                qq.setText("解绑");//设置状态
            }
            title = "绑定设置";
        } else if (type.equals(MODIFYBIRTHDAY)) {//生日
            birLayout.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.GONE);

            nanLayout.setVisibility(View.GONE);
            nvLayout.setVisibility(View.GONE);
            sinaLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);

            birthday.setOnClickListener(this);

            // The picker is built once per fragment instance with a 1900–2018 range, reused after
            // that, and opens as soon as the birthday page is laid out.
            if (timeSelector == null) {
                timeSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Drops the time part that the picker appends, so a result like
                        // "1990-05-01 00:00" is shown as "1990-05-01". This text is what confirm
                        // posts.
                        birthday.setText(time.replace(" 00:00", ""));
                    }
                }, "1900-01-01 00:00", "2018-12-31 00:00");
                timeSelector.setMode(TimeSelector.MODE.YMD);
            }
            timeSelector.show();
            title = "更改生日";
        }
        // The hint and the page title share the same text, which stays empty for an unknown type.
        mEditContent.setHint(title);
        mPageTitle.setText(title);
    }

    //更新绑定第三方的文字（解绑、+绑定）
    public static void updateUI() {
        // Returns quietly when no page has bound the labels yet, or after onDestroyView has
        // cleared them.
        if (sina == null || wechat == null || qq == null) {
            return;
        }
        if (TextUtil.isEmpty(Preferences.getSinaLoginInfo())) {
            sina.setText("+绑定");//设置状态
        } else {
            sina.setText("解绑");//设置状态
        }
        if (TextUtil.isEmpty(Preferences.getWXLoginInfo())) {
            wechat.setText("+绑定");//设置状态
        } else {
            wechat.setText("解绑");//设置状态
        }
        if (TextUtil.isEmpty(Preferences.getQQLoginInfo())) {
            qq.setText("+绑定");//设置状态
        } else {
            qq.setText("解绑");//设置状态
        }
    }

    /**
     * The only place the type argument is set; the page content depends entirely on the value
     * passed here.
     */
    public static ModifyUserInfoFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        ModifyUserInfoFragment fragment = new ModifyUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // The fields are cleared only when they still hold this instance's own views, compared by
        // identity. If a newer instance has already replaced them, they are left alone so updateUI
        // keeps working for it.
        if (root != null && sina == root.findViewById(R.id.bind_sina)) {
            sina = null;
            wechat = null;
            qq = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.nan_layout:
                // The tag and the icon change together. The tags are the state that confirm reads,
                // and the icons only show it.
                nanLayout.setTag("select");
                nvLayout.setTag("unselect");
                nanIcon.setBackgroundResource(R.drawable.icon_select);
                nvIcon.setBackgroundResource(R.drawable.icon_unselect);
                break;
            case R.id.nv_layout:
                nanLayout.setTag("unselect");
                nvLayout.setTag("select");
                nanIcon.setBackgroundResource(R.drawable.icon_unselect);
                nvIcon.setBackgroundResource(R.drawable.icon_select);
                break;
            case R.id.bind_sina://绑定/解绑新浪
                String sinaUserInfo = Preferences.getSinaLoginInfo();
                if (TextUtil.isEmpty(sinaUserInfo)) {
                    // With no stored info, the bind is left to whichever subscriber handles this
                    // action string. The label is not changed here.
                    EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_SINA_LOGIN"));
                } else {
                    // The stored login info is passed on as a JSON string and becomes the
                    // thirdPartyPlatform object of the unbind request.
                    unbindThirdPlatform("sina", sinaUserInfo);
                }
                break;
            case R.id.bind_qq://绑定/解绑qq
                String qqUserInfo = Preferences.getQQLoginInfo();
                if (TextUtil.isEmpty(qqUserInfo)) {
                    EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_QQ_LOGIN"));
                } else {
                    unbindThirdPlatform("qq", qqUserInfo);
                }
                break;
            case R.id.bind_wx://绑定/解绑微信
                String wechatInfo = Preferences.getWXLoginInfo();
                if (TextUtil.isEmpty(wechatInfo)) {
                    EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_WX_LOGIN"));
                } else {
                    unbindThirdPlatform("wechat", wechatInfo);
                }
                break;
            case R.id.delete://删除内容
                mEditContent.setText("");
                break;
            case R.id.modify_birthday://生日弹框
                if (timeSelector == null) {
                    timeSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            birthday.setText(time.replace(" 00:00", ""));
                        }
                    }, "1975-01-01 00:00", "2018-12-31 00:00");
                    timeSelector.setMode(TimeSelector.MODE.YMD);
                }
                timeSelector.show();
                break;
            case R.id.ok://保存信息
                // Read for every type, but used only for nickname, phone and email. Birthday uses
                // the picker's text, and sex uses the row tags.
                String content = mEditContent.getText().toString();
                if (type.equals(MODIFYNICKNAME)) {
                    if (TextUtil.isEmpty(content)) {
                        ToastUtils.show("输入内容不能为空");
                        return;
                    } else if (content.length() > 10) {
                        ToastUtils.show("输入昵称不能超过十个字符");
                        return;
                    }
                    //通过EventBus发送新昵称
                    EventBus.getDefault().post(new LoginRegistEvent("name", content));
                } else if (type.equals(MODIFYSEX)) {
                    //通过EventBus发送选中的性别
                    if ("select".equals(nanLayout.getTag().toString())) {
                        // Only the male row's tag decides the value; any tag other than "select"
                        // on it sends "女".
                        EventBus.getDefault().post(new LoginRegistEvent("sex", "男"));
                    } else {
                        EventBus.getDefault().post(new LoginRegistEvent("sex", "女"));
                    }
                } else if (type.equals(MODIFYPHONE)) {
                    if (TextUtil.isEmpty(content)) {
                        ToastUtils.show("输入内容不能为空");
                        return;
                    }
                    //通过EventBus发送新手机号
                    EventBus.getDefault().post(new LoginRegistEvent("phone", content));
                } else if (type.equals(MODIFYEMAIL)) {
                    if (TextUtil.isEmpty(content)) {
                        ToastUtils.show("输入内容不能为空");
                        return;
                    }
                    //通过EventBus发送新邮箱
                    EventBus.getDefault().post(new LoginRegistEvent("email", content));
                } else if (type.equals(MODIFYBIRTHDAY)) {
                    // The birthday comes from the text filled by the picker, so it stays empty
                    // until a date has been picked.
                    String birStr = birthday.getText().toString();
                    if (TextUtil.isEmpty(birStr)) {
                        ToastUtils.show("输入内容不能为空");
                        return;
                    }
                    //通过EventBus发送新生日
                    EventBus.getDefault().post(new LoginRegistEvent("birthday", birStr));
                }
                // Reached only when validation passed; each early return above leaves the page
                // open so the user can correct the input.
                pop();
                break;
        }
    }

    //解绑第三方
    private void unbindThirdPlatform(final String source, String userInfo) {

        // The request body carries the access token, the current time, the user id and the stored
        // login info parsed back into an object.
        String url = OnairApi.unbindThirdPlatform();
        int what = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("id", Preferences.getUserId());
            // If userInfo is not valid JSON, the catch keeps the fields added before it and the
            // request is still sent.
            jsonObject.put("thirdPartyPlatform", new JSONObject(userInfo));
        } catch (Exception e) {

        }
        NetworkService ns = new NetworkService();
        // ONLY_REQUEST_NETWORK means the result always comes from the server, never from the
        // cache.
        ns.setRequestForJson(what, jsonObject.toString(), url,
                CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "解除结果" + response.get().toString());
                        // The response is parsed with fastjson into BindingBean, and a code of 0
                        // counts as success.
                        BindingBean bean = com.alibaba.fastjson.JSONObject.parseObject(response.get().toString(), BindingBean.class);
                        if (bean.getCode() == 0) {//成功
                            ToastUtils.show("解绑成功");
                            // The source strings match the ones onClick passes. The label is
                            // null-checked because the page may have been destroyed before the
                            // response arrives.
                            if (source.equals("qq")) {
                                Preferences.saveQQLoginInfo("");
                                if (qq != null) qq.setText("+绑定");//设置状态
                            } else if (source.equals("sina")) {
                                Preferences.saveSinaLoginInfo("");
                                if (sina != null) sina.setText("+绑定");//设置状态
                            } else if (source.equals("wechat")) {
                                Preferences.saveWXLoginInfo("");
                                if (wechat != null) wechat.setText("+绑定");//设置状态
                            }
                        } else {
                            // On any other code, the server message is shown and the stored info
                            // and labels are left unchanged.
                            ToastUtils.show(bean.getMessage());
                        }
                    }

                    // A network failure shows nothing, and the stored info and labels stay as they
                    // were.
                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                });
    }
}
