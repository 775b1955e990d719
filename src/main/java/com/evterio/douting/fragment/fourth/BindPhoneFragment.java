/*
 * Lets a user who signed in through a third-party platform attach a phone number and register. The
 * third-party info string arrives through the newInstance arguments and is read in onCreateView.
 * Tapping get-code checks the phone, starts a 180-second countdown on mHandler and requests a
 * code, whose reply fills codeKey. Tapping login checks the phone and the code length, then sends
 * phone, code and codeKey for verification. A successful verification builds a register payload
 * from the third-party info and posts it on the EventBus as a LoginRegistEvent.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.LoginRegistEvent;
import com.evterio.douting.model.GetCodeBean;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.CheckUtil;
import com.evterio.douting.utils.KeyboardUtils;
import com.evterio.douting.utils.ToastUtils;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends SupportFragment implements View.OnClickListener {
    private ImageView back;
    private TextView getYzm, login;
    private EditText userName, userPassword, tuijianren;
    private String TAG = BindPhoneFragment.class.getSimpleName();
    private static String USERINFO = "userInfo";
    /**
     * Fixed to the code-login action here, which selects the code-format message in onClick's
     * validation.
     */
    private String loginType = "com.evterio.douting.ACTION_YZM_LOGIN";
    /**
     * Holds the third-party login JSON text; checkYzm parses it and reads a nickname field from
     * it.
     */
    private String info = "";

    // info 为第三方登录信息，用于绑定手机号
    public static BindPhoneFragment newInstance(String info) {
        Bundle args = new Bundle();
        args.putString(USERINFO, info);
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance or given arguments under this key.
        info = getArguments().getString(USERINFO);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending countdown tick so the handler never touches getYzm after this view is
        // gone, and resets cur so a recreated view starts again from 180.
        mHandler.removeCallbacksAndMessages(null);
        cur = 180;
        super.onDestroyView();
    }

    private void initView(View view) {
        back = view.findViewById(R.id.back);
        getYzm = view.findViewById(R.id.get_yzm);
        login = view.findViewById(R.id.login);
        userName = view.findViewById(R.id.user_name);
        userPassword = view.findViewById(R.id.user_password);
        tuijianren = view.findViewById(R.id.tuijianren);

        back.setOnClickListener(this);
        login.setOnClickListener(this);
        getYzm.setOnClickListener(this);
        // Type 0 marks the phone field, which also drives the get-code button style; type 1 is the
        // code field.
        userName.addTextChangedListener(new NewTextWatcher(userName,0));
        userPassword.addTextChangedListener(new NewTextWatcher(userPassword,1));
    }

    // 点击获取验证码后按钮禁用，开启倒计时
    final int TIMECLOCK = 0;
    /**
     * Seconds left before a new code may be requested. It counts down from 180 and is reset to 180
     * when it reaches zero or the view is destroyed.
     */
    int cur = 180;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick lowers cur by one and schedules the next tick one second later, so the
            // first tick shows 179s. The tick that brings cur to 0 re-enables the button and stops
            // rescheduling, which keeps the button disabled for about 180 seconds.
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

    /**
     * Requests a code for the phone. On a reply with code 0 and non-null data, it stores the
     * returned codeKey for checkYzm. A failed request is ignored and the countdown still runs.
     */
    private void getYzm(String phone) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetworkService()
                .setRequestForJson(0, params.toString(), OnairApi.getYzm(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "获取验证码结果" + response.get().toString());
                        // Parses the raw body with fastjson; the code and data checks skip an
                        // error reply, which leaves the previous codeKey in place.
                        GetCodeBean bean = com.alibaba.fastjson.JSONObject.parseObject(response.get(), GetCodeBean.class);
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            codeKey = bean.getData().getCodeKey();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * Written by getYzm's response and read by checkYzm and the register payload; it keeps its
     * previous value until a code reply arrives.
     */
    private String codeKey = "";

    /**
     * Sends the phone, the entered code and the last codeKey to the check endpoint. checkCode is
     * final because the response callback reuses it in the register payload.
     */
    private void checkYzm(String phone, final String checkCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("code", checkCode);
            params.put("codeKey", codeKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetworkService()
                .setRequestForJson(0, params.toString(), OnairApi.checkYzm(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "校验验证码结果" + response.get().toString());
                        Log.e(TAG, "第三方信息" + info);
                        // The check response is only logged; any successful request leads to the
                        // register event, unless the third-party info cannot be read.
                        JSONObject js = new JSONObject();
                        try {
                            // new JSONObject and getString throw if info is not a JSON object or
                            // lacks a nickname, which leads to the early return below.
                            JSONObject ss = new JSONObject(info);
                            js.put("type", LoginFragment.THIRDPLATFORM);
                            js.put("registerSource", "douting");
                            js.put("code", checkCode);
                            js.put("codeKey", codeKey);
                            // The phone is re-read from the field at response time, so it reflects
                            // any edit made while the check was in flight.
                            js.put("phone", userName.getText().toString());
                            js.put("name", ss.getString("nickname"));
                            // The whole parsed third-party object is nested under this key rather
                            // than flattened.
                            js.put("thirdPartyPlatform", ss);
                            js.put("recommendPhone", tuijianren.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        EventBus.getDefault().post(new LoginRegistEvent(LoginFragment.REGIST, js.toString()));
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before dispatch, so the keyboard closes even when validation fails.
        KeyboardUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.login:
                if (!CheckUtil.checkPhoneNumber(userName.getText().toString())) {
                    ToastUtils.show("手机号码格式不正确");
                    break;
                }
                // Length above 5, that is at least 6 characters, is the only client-side check on
                // the code before it is sent.
                if (userPassword.getText().toString().length() > 5) {
                    checkYzm(userName.getText().toString(), userPassword.getText().toString());
                } else if (loginType.equals("com.evterio.douting.ACTION_YZM_LOGIN")) {
                    ToastUtils.show("验证码格式不正确");
                } else if (loginType.equals("com.evterio.douting.ACTION_PASSWORD_LOGIN")) {
                    ToastUtils.show("密码格式不正确");
                }
                break;
            case R.id.regist:
                start(RegistFragment.newInstance(RegistFragment.REGISTTYPE));
                break;
            case R.id.find_password:
                if (!CheckUtil.checkPhoneNumber(userName.getText().toString())) {
                    ToastUtils.show("手机号码格式不正确");
                    break;
                }
                start(RegistFragment.newInstance(RegistFragment.FINDPASSWORDTYPE));
                break;
            case R.id.get_yzm:
                if (!CheckUtil.checkPhoneNumber(userName.getText().toString())) {
                    ToastUtils.show("手机号码格式不正确");
                    break;
                }
                // The first tick arrives one second later. The button is disabled right away, so
                // repeated taps cannot start a second countdown chain.
                mHandler.sendEmptyMessageDelayed(TIMECLOCK, 1000);// 点击验证码后发送延迟消息通知 触发计时器
                getYzm.setEnabled(false);
                getYzm(userName.getText().toString());
                break;
        }
    }

    class NewTextWatcher implements TextWatcher{
        private EditText editText;
        private int type;
        private final int TYPE_PHONE = 0;// 0 phone input
        public NewTextWatcher(EditText editText,int type){
            this.editText = editText;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the watched field itself rather than s, so the phone check sees that field's
            // full text.
            String input = editText.getText().toString();
            if(type == TYPE_PHONE){
                // Only changes the button's look; get_yzm stays clickable and onClick still
                // validates the number.
                if(input.length() >= 11){
                    getYzm.setBackgroundResource(R.drawable.bg_login_button);
                }else{
                    getYzm.setBackgroundResource(R.drawable.bg_login_button_disable);
                }
            }
            // The login button looks active only with exactly 11 phone characters and a code of at
            // least 6. This is checked on every edit to either field.
            if(userName.getText().length() == 11 && userPassword.getText().length() >= 6){
                login.setBackgroundResource(R.drawable.bg_login_button);
            }else{
                login.setBackgroundResource(R.drawable.bg_login_button_disable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
