/*
 * Serves two flows from one layout, chosen by the TYPE argument: registering a new user, or
 * resetting a password, each gated by an SMS verification code. Requesting a code sends the phone
 * number, keeps the codeKey the server returns and starts a 180-second countdown on the handler
 * that disables the button. Submitting runs local checks, then verifies phone, code and codeKey
 * with the server. On success, register mode posts a LoginRegistEvent carrying the registration
 * JSON to EventBus, while reset mode sends a password-change request and pops on success. Text
 * watchers restyle the two buttons as fields change.
 */
package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evterio.douting.R;
import com.evterio.douting.application.FMApplication;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.LoginRegistEvent;
import com.evterio.douting.model.CheckCodeInfo;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.CheckUtil;
import com.evterio.douting.utils.ToastUtils;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */

public class RegistFragment extends SupportFragment implements View.OnClickListener {
    // 返回
    private ImageView back;
    //手机号的填写
    private EditText phone;
    //推荐人的填写
    private EditText tuijianren;
    //验证码的填写
    private EditText yzm;
    //密码的填写
    private EditText password;
    //再次输入密码的填写
    private EditText passwordAgain;
    //获取验证码
    private TextView getYzm;
    //注册的点击按钮
    private TextView regist;
    //去登录的点击按钮
    private TextView login;
    //页面标题
    private TextView pageTitle;
    //协议Dialog的展示
    private TextView showDialog;
    private AgreementDialog dialog;
    //额外的布局
    private RelativeLayout extraLayout;
    private CheckBox checkBox;

    /**
     * Public so callers pass one of these to newInstance. onCreateView compares the argument
     * against them, and any other value leaves the title and button text as inflated.
     */
    public static String REGISTTYPE = "REGISTTYPE";//注册的类型
    public static String FINDPASSWORDTYPE = "FINDPASSWORDTYPE";//找回密码的类型
    private String TAG = "RegistFragment";
    private static String TYPE = "TYPE";
    /**
     * Empty until a code request succeeds. checkYzm and resetPassword send whatever value is held,
     * so requests carry the key from the latest successful code request.
     */
    private String codeKey = "";//验证码的返回值
    /**
     * Replaced in onCreateView by the argument from newInstance; this default applies only until
     * then.
     */
    private String type = REGISTTYPE;//页面的类型

    public static RegistFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        RegistFragment fragment = new RegistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist, container, false);
        back = view.findViewById(R.id.back);
        dialog = new AgreementDialog(getActivity());
        this.type = getArguments().getString(TYPE);
        regist = view.findViewById(R.id.regist);
        getYzm = view.findViewById(R.id.get_yzm);
        login = view.findViewById(R.id.gotologin);
        pageTitle = view.findViewById(R.id.page_title);
        showDialog = (TextView) view.findViewById(R.id.showDialog);
        phone = (EditText) view.findViewById(R.id.phone);
        tuijianren = (EditText) view.findViewById(R.id.tuijianren);
        yzm = (EditText) view.findViewById(R.id.yzm);
        password = (EditText) view.findViewById(R.id.password);
        passwordAgain = (EditText) view.findViewById(R.id.password_again);
        extraLayout = (RelativeLayout) view.findViewById(R.id.extralayout);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        phone.addTextChangedListener(new NewTextWatcher(phone, 0));
        password.addTextChangedListener(new NewTextWatcher(password, 1));
        passwordAgain.addTextChangedListener(new NewTextWatcher(passwordAgain, 1));
        yzm.addTextChangedListener(new NewTextWatcher(yzm, 1));
        getYzm.setOnClickListener(this);
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        login.setOnClickListener(this);
        showDialog.setOnClickListener(this);
        // In find-password mode extraLayout is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (type.equals(REGISTTYPE)) {
            regist.setText("注册");
            pageTitle.setText("注册新用户");
            extraLayout.setVisibility(View.VISIBLE);
        } else if (type.equals(FINDPASSWORDTYPE)) {
            regist.setText("确认");
            pageTitle.setText("找回密码");
            extraLayout.setVisibility(View.INVISIBLE);

        }
        return view;
    }

    /**
     * 找回密码，重置密码
     *
     * @param phone
     */
    private void resetPassword(String phone) {
        // Sends the phone, new password, typed code and stored codeKey in one JSON body. It runs
        // only after checkYzm has accepted the code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("mmMd5", password.getText().toString());
            jsonObject.put("code", yzm.getText().toString());
            jsonObject.put("codeKey", codeKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, jsonObject.toString(), OnairApi.modifyPassword(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                CheckCodeInfo checkCodeInfo = com.alibaba.fastjson.JSONObject.parseObject(response.get(), CheckCodeInfo.class);
                // Success needs both code 0 and this exact message. Any other reply leaves the
                // page open with no feedback; onFailed shows a failure toast.
                if (checkCodeInfo.getCode() == 0 && checkCodeInfo.getMessage().equals("处理成功")) {//处理成功
                    ToastUtils.show(checkCodeInfo.getMessage());
                    pop();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(FMApplication.getInstance(), "修改密码失败", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 获取验证码的函数
     */
    private void getYzm(String phone) {
        // Only the phone is sent. In the reply, a code field of 0 means a code was issued, and its
        // data carries the codeKey needed by the later checks.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService service = new NetworkService();
        Log.e("TAG", " OnairApi.getYzm():" + OnairApi.getYzm());
        service.setRequestForJson(0, jsonObject.toString(), OnairApi.getYzm(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "获取验证码结果" + response.get().toString());
                CheckCodeInfo checkCodeInfo = com.alibaba.fastjson.JSONObject.parseObject(response.get(), CheckCodeInfo.class);
                if (checkCodeInfo.getCode() == 0) {//正确
                    // Starts the countdown one second from now and disables the button, so no
                    // second request can be made until the handler re-enables it.
                    mHandler.sendEmptyMessageDelayed(TIMECLOCK, 1000);
                    getYzm.setEnabled(false);
                    codeKey = checkCodeInfo.getData().getCodeKey();
                } else {//错误
                    Toast.makeText(FMApplication.getInstance(), "获取验证码错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(FMApplication.getInstance(), "获取验证码错误", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Countdown state: cur counts the seconds left before another code may be requested. Each
     * TIMECLOCK message decrements it and posts the next one a second later; the tick that takes
     * it from 1 to 0 resets it to 180 and re-enables the button. Trace: the first tick shows 179s,
     * and the 180th tick, about 180 s after the code was issued, restores the label.
     */
    final int TIMECLOCK = 0;
    int cur = 180;
    /**
     * Uses the looper of the thread that constructs the fragment, so handleMessage updates getYzm
     * on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIMECLOCK) {
                cur--;
                if (cur == 0) {
                    cur = 180;
                    getYzm.setText("获取验证码");
                    getYzm.setEnabled(true);
                } else {
                    getYzm.setText(cur + "s后重发");
                    mHandler.sendEmptyMessageDelayed(TIMECLOCK, 1000);
                }


            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pending ticks are dropped so none fires against the old view's button. cur is reset so a
        // recreated view starts a full 180-second countdown.
        mHandler.removeMessages(TIMECLOCK);
        cur = 180;
        super.onDestroyView();
    }


    /**
     * 校验验证码
     */
    private void checkYzm(String phone, String code, String codeKey) {
        // The agreement box is required only for registration; in reset mode this check is
        // skipped.
        if (type.equals(REGISTTYPE)) {
            if (!checkBox.isChecked()) {
                ToastUtils.show("请同意协议！");
                return;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("codeKey", codeKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService service = new NetworkService();
        Log.e("TAG", "OnairApi.checkYzm()" + OnairApi.checkYzm());
        Log.e("TAG", "jsonObject" + jsonObject.toString());
        service.setRequestForJson(0, jsonObject.toString(), OnairApi.checkYzm(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "校验验证码结果" + response.get().toString());
                CheckCodeInfo checkCodeInfo = com.alibaba.fastjson.JSONObject.parseObject(response.get(), CheckCodeInfo.class);
                // A null parse result or any non-zero code counts as a wrong code. Nothing else
                // happens, and the user may retry.
                if (checkCodeInfo == null || checkCodeInfo.getCode() != 0) {
                    ToastUtils.show("验证码错误");
                    return;
                }
                //开始注册
                if (type.equals(REGISTTYPE)) {
                    //正式注册
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", LoginFragment.PHONELOGIN);
                        jsonObject.put("phone", RegistFragment.this.phone.getText().toString());
                        jsonObject.put("name", RegistFragment.this.phone.getText().toString());
                        jsonObject.put("registerSource", "douting");
                        jsonObject.put("mmMd5", password.getText().toString());
                        jsonObject.put("code", code);
                        jsonObject.put("codeKey", codeKey);
                        jsonObject.put("recommendPhone", tuijianren.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String registJson = jsonObject.toString();
                    // Registration is not sent from here. The JSON is posted on the default
                    // EventBus, tagged with LoginFragment.REGIST, for a subscriber to act on.
                    EventBus.getDefault().post(new LoginRegistEvent(LoginFragment.REGIST, registJson));

                } else {
                    //修改密码
                    resetPassword(RegistFragment.this.phone.getText().toString());
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(FMApplication.getInstance(), "校验验证码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.gotologin:
                pop();
                break;
            // Only a phone accepted by CheckUtil.checkPhoneNumber triggers a request; the
            // background set by the watcher does not block clicks.
            case R.id.get_yzm:
                if (CheckUtil.checkPhoneNumber(phone.getText().toString())) {
                    getYzm(phone.getText().toString());
                } else {
                    ToastUtils.show("手机号码格式不正确");
                }
                break;
            // Checks run in order and stop at the first failure: phone format, a code longer than
            // 3 characters, password length, then equality. The length check passes if either
            // field exceeds 5 characters, but the equality check that follows makes both fields
            // the same. So abc123 twice passes, while abc12 twice shows the format message.
            case R.id.regist:
                if (CheckUtil.checkPhoneNumber(phone.getText().toString())) {
                    if (yzm.getText().toString().length() > 3) {
                        if (password.getText().toString().length() > 5 || passwordAgain.getText().toString().length() > 5) {
                            if (passwordAgain.getText().toString().equals(password.getText().toString())) {
                                checkYzm(phone.getText().toString(), yzm.getText().toString(), codeKey);
                            } else {
                                ToastUtils.show("两次密码不一致");
                            }
                        } else {
                            ToastUtils.show("密码格式不正确");
                        }
                    } else {
                        ToastUtils.show("验证码格式不正确");
                    }
                } else {
                    ToastUtils.show("手机号码格式不正确");
                }
                break;
            case R.id.showDialog:
                dialog.show();
                break;
        }
    }

    /**
     * Watches one field and only restyles buttons; it never enables or disables them, and onClick
     * repeats the real validation. The type passed in decides whether the get-code button is
     * restyled too.
     */
    class NewTextWatcher implements TextWatcher {
        private EditText editText;
        private int type;
        private final int TYPE_PHONE = 0;//手机号
        private final int TYPE_PASSWORD = 1;//密码
        private final int TYPE_YZM = 2;//验证码

        public NewTextWatcher(EditText editText, int type) {
            this.editText = editText;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the watched field rather than s; both hold the same text after the change.
            String input = editText.getText().toString();
            if (type == TYPE_PHONE) {
                // The get-code button looks active once the phone has at least 11 characters.
                if (input.length() >= 11) {
                    getYzm.setBackgroundResource(R.drawable.bg_login_button);
                } else {
                    getYzm.setBackgroundResource(R.drawable.bg_login_button_disable);
                }
            }
            // Rechecked on every watched edit. The register button looks active with exactly 11
            // phone characters, at least 6 code characters and matching passwords, which includes
            // both being empty.
            if (phone.getText().length() == 11 && yzm.getText().length() >= 6 && password.getText().toString().equals(passwordAgain.getText().toString())) {
                regist.setBackgroundResource(R.drawable.bg_login_button);
            } else {
                regist.setBackgroundResource(R.drawable.bg_login_button_disable);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
