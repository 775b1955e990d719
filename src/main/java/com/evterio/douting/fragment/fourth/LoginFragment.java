/*
 * Hosts the login screen: it reads phone and password input, sends password, third-party and
 * registration requests through NetworkService, and moves through the fragment stack based on the
 * server's reply message. Clicks go through a single onClick switch. Local password login runs
 * straight from that switch into finishCheckYzm and login. Third-party login and registration
 * results arrive as LoginRegistEvent posts, which getDataLogin routes to loginThirdPlatform,
 * regist or login while the view exists. Successful calls also fire follow-up requests
 * (updateDailyLogin, createFans) whose replies are only logged. The shared dialog field holds the
 * progress dialog that the network callbacks dismiss.
 */
package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.LoginRegistEvent;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.CheckUtil;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.KeyboardUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.CustomProgress;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Values compared against LoginRegistEvent.type in getDataLogin or written as the "type" field
     * of request payloads; PHONELOGIN is only used as a payload type and is not routed by
     * getDataLogin.
     */
    public static String LOGIN = "LOGIN";
    public static String PHONELOGIN = "phoneLogin";
    public static String REGIST = "REGISTwechat";
    public static String THIRDPLATFORM = "thirdPartyPlatformLogin";
    public static String TAG = "LoginFragment";
    private ImageView back;
    private ImageView wechat;
    private ImageView sina;
    private ImageView qq;
    private TextView regist;
    private TextView swithcLoginType;
    private TextView findPassword;
    private TextView getYzm;
    private TextView login;
    private EditText userName;
    private EditText userPassword;
    private CustomProgress dialog;
    /**
     * Selects which format toast the login click shows for a short password; nothing in this class
     * reassigns it, so the password toast is the one that appears.
     */
    private String loginType = "com.evterio.douting.ACTION_PASSWORD_LOGIN";

    /**
     * Creates the fragment with an empty arguments Bundle; no arguments are read back by this
     * class.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        back = (ImageView) view.findViewById(R.id.back);
        wechat = (ImageView) view.findViewById(R.id.wechat);
        sina = (ImageView) view.findViewById(R.id.sina);
        qq = (ImageView) view.findViewById(R.id.qq);
        regist = (TextView) view.findViewById(R.id.regist);
        swithcLoginType = (TextView) view.findViewById(R.id.switch_type);
        findPassword = (TextView) view.findViewById(R.id.find_password);
        getYzm = (TextView) view.findViewById(R.id.get_yzm);
        findPassword = (TextView) view.findViewById(R.id.find_password);
        login = (TextView) view.findViewById(R.id.login);
        userName = (EditText) view.findViewById(R.id.user_name);
        userPassword = (EditText) view.findViewById(R.id.user_password);

        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        login.setOnClickListener(this);
        findPassword.setOnClickListener(this);
        swithcLoginType.setOnClickListener(this);
        wechat.setOnClickListener(this);
        sina.setOnClickListener(this);
        qq.setOnClickListener(this);
        // The second argument is the watcher type: 0 enables the phone-length check, 1 only
        // re-evaluates the login button.
        userName.addTextChangedListener(new NewTextWatcher(userName, 0));
        userPassword.addTextChangedListener(new NewTextWatcher(userPassword, 1));
        // Registered here and unregistered in onDestroyView, so LoginRegistEvent posts reach
        // getDataLogin only while this fragment's view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Records whether MainActivity's dragLayout was visible when this fragment resumed, so onPause
     * restores it only in that case; it defaults to true.
     */
    private boolean mLastShown = true;

    @Override
    public void onResume() {
        // The cast assumes the host is MainActivity. The layout is hidden while this fragment is
        // in front, and the prior visibility is stored before super.onResume runs.
        if (((MainActivity) getActivity()).dragLayout != null)
            if (((MainActivity) getActivity()).dragLayout.getVisibility() == View.VISIBLE) {
                mLastShown = true;
                ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);
            } else {
                mLastShown = false;
            }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Restores the layout only if onResume found it visible; if it was already hidden, it
        // stays hidden.
        if (((MainActivity) getActivity()).dragLayout != null)
            if (mLastShown)
                ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Posts the JSON payload to the login endpoint with network-only caching, then branches on the
     * message that JsonUtils extracts from the reply. thirdPartyJson is only used when the server
     * reports an unknown third-party user: it is then handed to BindPhoneFragment. The password
     * path passes an empty string.
     */
    private void login(String stringParam, final String thirdPartyJson) {
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, stringParam, OnairApi.login(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "登录结果" + response.get());
                String message = JsonUtils.getLoginInfo(response.get());
                Log.e("TAG", "message:" + message);
                // The dialog is dismissed before branching, so every reply outcome clears the
                // spinner if one was shown.
                if (dialog != null)
                    dialog.dismiss();
                // Only the exact success text counts as success: the fragment pops itself and then
                // records the daily login.
                if ("处理成功".equals(message)) {
                    pop();
                    updateDailyLogin();
                } else if ("第三方用户不存在".equals(message)) {
                    // An unknown third-party account opens the phone-binding screen with the
                    // original platform profile, so that screen can finish the link.
                    start(BindPhoneFragment.newInstance(thirdPartyJson));
                } else if ("该用户已被禁止登录".equals(message)) {
                    ToastUtils.show(message);
                    // For a blocked account, pops the stack down to and including this fragment
                    // after showing the server message.
                    popTo(LoginFragment.class, true);
                } else ToastUtils.show(message);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure closes the dialog and shows a failure message.
                ToastUtils.show("登录失败");
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Sends accessToken and the current time in milliseconds to the daily-login endpoint. A
     * JSONException while building the payload is only printed, so the request still goes out with
     * whatever fields were set.
     */
    public void updateDailyLogin() {
        final String url = OnairApi.updateDailyLogin();
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", OnairApi.accessToken);
            json.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = json.toString();
        NetworkService service = new NetworkService();
        android.util.Log.e("updateDailyLogin", url);
        // This mode falls back to a cached response if the network request fails. Both callbacks
        // only log or parse the reply and change no state.
        service.setRequestForJson(0, param, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                android.util.Log.e("updateDailyLogin", response.get().toString());
                try {
                    JSONObject object = new JSONObject(response.get().toString());
                    String code = object.getString("code");
                    if (code.equals("0")) {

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
     * Sends the recommender's phone and the new user's phone, plus accessToken and timestamp, to
     * the fans endpoint. It is called after a successful registration, and its reply is only
     * logged and parsed.
     */
    public void createFans(String recommendPhone, String phone) {
        final String url = OnairApi.createFans();
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", OnairApi.accessToken);
            json.put("timeStamp", System.currentTimeMillis());
            json.put("recommendPhone", recommendPhone);
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = json.toString();
        NetworkService service = new NetworkService();
        android.util.Log.e("createFans", url);
        service.setRequestForJson(0, param, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                android.util.Log.e("createFans", response.get().toString());
                try {
                    JSONObject object = new JSONObject(response.get().toString());
                    String code = object.getString("code");
                    if (code.equals("0")) {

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
     * Posts the registration payload without cache fallback. On the success text, it records the
     * daily login and links the recommender before closing this screen; any other message is shown
     * as a toast.
     */
    private void regist(String registParam) {
        final String param = registParam;
        NetworkService service = new NetworkService();
        Log.e("TAG", "OnairApi.regist()" + OnairApi.regist());
        service.setRequestForJson(0, param, OnairApi.regist(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "注册结果" + response.get().toString());
                String message = JsonUtils.getLoginInfo(response.get().toString());
                if (dialog != null)
                    dialog.dismiss();
                if ("处理成功".equals(message)) {
                    try {
                        updateDailyLogin();

                        // The original payload is parsed again to recover recommendPhone and
                        // phone. If either key is missing, getString throws, createFans is
                        // skipped, and the already started daily-login update still stands.
                        JSONObject object = new JSONObject(param);
                        createFans(object.getString("recommendPhone"), object.getString("phone"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs outside the try block, so the screen closes after a successful
                    // registration even when createFans could not be called.
                    popTo(LoginFragment.class, true);
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtils.show("注册失败");
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * EventBus calls this on the posting thread because no threadMode is given. It dispatches on
     * event.type, and types other than the three checked are ignored.
     */
    @Subscribe
    public void getDataLogin(LoginRegistEvent event) {
        if (event.type.equals(THIRDPLATFORM)) {
            loginThirdPlatform(event.data);
        } else if (event.type.equals(REGIST)) {
            regist(event.data);
        } else if (event.type.equals(LOGIN)) {
            login(event.data, "");
        }
    }

    /**
     * Wraps the platform profile into a login payload: nickname becomes name, thumbnail becomes
     * thumbnailUrl, and the whole profile is nested under thirdPartyPlatform.
     */
    private void loginThirdPlatform(String thirdPartyJson) {
        JSONObject stringParam = new JSONObject();
        try {
            JSONObject thirdPartyPlatform = new JSONObject(thirdPartyJson);
            stringParam.put("accessToken", OnairApi.accessToken);
            stringParam.put("timeStamp", System.currentTimeMillis());
            stringParam.put("type", THIRDPLATFORM);
            stringParam.put("name", thirdPartyPlatform.getString("nickname"));
            stringParam.put("thumbnailUrl", thirdPartyPlatform.getString("thumbnail"));
            stringParam.put("sex", thirdPartyPlatform.getString("sex"));
            stringParam.put("thirdPartyPlatform", thirdPartyPlatform);
        } catch (JSONException e) {
            // A failed parse still sends the partial payload. For example, a profile without
            // "nickname" produces a request holding only accessToken, timeStamp and type.
            e.printStackTrace();
        }
        String param = stringParam.toString();

        // The raw profile string is forwarded so the login callback can pass it to
        // BindPhoneFragment if the account does not exist.
        login(param, thirdPartyJson);
    }

    /**
     * Builds the phoneLogin payload straight from the two input fields and sends it through the
     * same login flow as third-party login, with no profile to forward.
     */
    private void finishCheckYzm() {
        JSONObject stringParam = new JSONObject();
        try {
            stringParam.put("type", PHONELOGIN);
            stringParam.put("phone", userName.getText().toString());
            stringParam.put("mmMd5", userPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = stringParam.toString();

        login(param, "");
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, before the switch, whichever control was
        // pressed.
        KeyboardUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.switch_type:
                start(RegistFragment.newInstance(RegistFragment.FINDPASSWORDTYPE));
                break;
            case R.id.find_password:
                start(RegistFragment.newInstance(RegistFragment.FINDPASSWORDTYPE));
                break;
            case R.id.back:
                pop();
                break;
            case R.id.get_yzm:
                if (!CheckUtil.checkPhoneNumber(userName.getText().toString()))
                    ToastUtils.show("手机号码格式不正确");
                break;
            case R.id.login:
                if (!CheckUtil.checkPhoneNumber(userName.getText().toString())) {
                    ToastUtils.show("手机号码格式不正确");
                } else {
                    // A length over 5 means at least 6 characters, which matches the watcher's
                    // threshold for enabling the login button; the progress dialog is opened
                    // before the request so the login callbacks can dismiss it.
                    if (userPassword.getText().toString().length() > 5) {
                        dialog = CustomProgress.show(getContext(), "请稍后...", true, null);
                        finishCheckYzm();
                    } else {
                        // Only the two known loginType values produce a toast; any other value
                        // makes a short input fail silently.
                        if (loginType.equals("com.evterio.douting.ACTION_YZM_LOGIN"))
                            ToastUtils.show("验证码格式不正确");
                        else if (loginType.equals("com.evterio.douting.ACTION_PASSWORD_LOGIN"))
                            ToastUtils.show("密码格式不正确");
                    }
                }
                break;
            case R.id.regist:
                start(RegistFragment.newInstance(RegistFragment.REGISTTYPE));
                break;
            case R.id.wechat:
                // The dialog opens before the platform login action is posted, and it stays up
                // until a login callback dismisses it. Those callbacks run only once a
                // THIRDPLATFORM event comes back through getDataLogin.
                dialog = CustomProgress.show(getContext(), "请稍后...", true, null);
                EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_WX_LOGIN"));
                break;
            case R.id.sina:
                dialog = CustomProgress.show(getContext(), "请稍后...", true, null);
                EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_SINA_LOGIN"));
                break;
            case R.id.qq:
                dialog = CustomProgress.show(getContext(), "请稍后...", true, null);
                EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_QQ_LOGIN"));
                break;
        }
    }

    /**
     * Watches either input field and restyles buttons on each change. The type given at
     * construction decides whether the phone-specific styling runs.
     */
    class NewTextWatcher implements TextWatcher {
        private EditText editText;
        private int type;// 0:TYPE_PHONE;1:TYPE_PASSWORD;2:TYPE_YZM;
        private final int TYPE_PHONE = 0;
        private final int TYPE_PASSWORD = 1;
        private final int TYPE_YZM = 2;

        public NewTextWatcher(EditText editText, int type) {
            this.editText = editText;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the watched field itself rather than the callback arguments; it holds the same
            // text at this point.
            String phone = editText.getText().toString();

            switch (type) {
                case TYPE_PHONE:
                    // The phone-dependent buttons light up at 11 or more characters. The login
                    // button below needs exactly 11, so a 12-digit entry enables the first two but
                    // leaves login disabled.
                    if (phone.length() >= 11) {
                        getYzm.setBackgroundResource(R.drawable.bg_login_button);
                        findPassword.setBackgroundResource(R.drawable.bg_login_button);
                    } else {
                        getYzm.setBackgroundResource(R.drawable.bg_login_button_disable);
                        findPassword.setBackgroundResource(R.drawable.bg_login_button_disable);
                    }

                    break;
                case TYPE_PASSWORD:
                case TYPE_YZM:
                    break;
            }
            // Runs for changes in either field, so editing the password re-evaluates login using
            // the current phone text too, for example 11 digits plus 6 characters enables it.
            if ((userName.getText().length() == 11) && userPassword.getText().length() >= 6) {
                login.setBackgroundResource(R.drawable.bg_login_button);
            } else {
                login.setBackgroundResource(R.drawable.bg_login_button_disable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
