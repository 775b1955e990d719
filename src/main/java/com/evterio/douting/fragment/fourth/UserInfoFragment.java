/*
 * Shows the signed-in user's profile from values kept in Preferences and redraws it each time the
 * page becomes visible. Tapping a row opens an edit page for that field, and tapping the avatar
 * opens an image picker. Edits come back as LoginRegistEvent posts on the default EventBus, which
 * this page listens to only between onCreateView and onDestroyView. Each event sends a JSON
 * request to the server; on success the value is saved locally and the page redraws. Third-party
 * platform events go to a separate bind request whose reply replaces the stored login info, and
 * logging off clears stored user info and leaves the page.
 */
package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.LoginRegistEvent;
import com.evterio.douting.model.BindingBean;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class UserInfoFragment extends SupportFragment implements View.OnClickListener {
    private String TAG = "UserInfoFragment";
    private Button loginOff;
    private ImageView back;
    private ImageView head;
    private TextView nickName, birthday, sex, phone, email;
    private LinearLayout nickLayout, sexLayout, phoneLayout, emailLayout, bindLayout, birthdayLayout;
    /**
     * The same value is passed as both width and height to the picker, so thumbnails are square,
     * 200 by 200.
     */
    private int photoWidth = 200;

    /**
     * The argument bundle is empty and nothing in this class reads it, so the factory only wraps
     * the constructor.
     */
    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();

        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        loginOff = view.findViewById(R.id.loginoff);
        back = view.findViewById(R.id.back);
        head = view.findViewById(R.id.head);
        nickName = view.findViewById(R.id.nickname);
        birthday = view.findViewById(R.id.birthday);
        sex = view.findViewById(R.id.sex);
        phone = view.findViewById(R.id.phone);
        email = view.findViewById(R.id.email);
        nickLayout = view.findViewById(R.id.nickname_layout);
        sexLayout = view.findViewById(R.id.sex_layout);
        phoneLayout = view.findViewById(R.id.phone_layout);
        emailLayout = view.findViewById(R.id.email_layout);
        bindLayout = view.findViewById(R.id.bind_layout);
        birthdayLayout = view.findViewById(R.id.birthday_layout);

        nickLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        back.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        head.setOnClickListener(this);
        loginOff.setOnClickListener(this);

        // This pairs with the unregister call in onDestroyView, so events reach
        // modifyUserInfo(LoginRegistEvent) only while this page's views exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Redrawing on every visible call is how values saved by ModifyUserInfoFragment show up
        // when the user returns to this page.
        refreshUI();
    }

    /**
     * Every field is read from Preferences with no network call, so the screen shows only what has
     * been saved locally.
     */
    private void refreshUI() {
        nickName.setText(Preferences.getNickName());
        birthday.setText(Preferences.getBirthday());
        sex.setText(Preferences.getSex());
        email.setText(Preferences.getEmail());
        phone.setText(Preferences.getPhone());
        RequestOptions options = new RequestOptions();
        // The placeholder shows until the image loads, the circle transform makes the avatar
        // round, and RESOURCE caches the transformed image on disk.
        options.placeholder(R.drawable.icon_default_user).transform(new GlideCircleTransform(getContext())).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(getContext())
                .load(Preferences.getHeadpic())
                .apply(options)
                .into(head);

    }


    @Override
    public void onClick(View view) {
        // Every id here was given this class as its click listener in onCreateView.
        switch (view.getId()) {
            case R.id.loginoff:
                //清除用户数据
                Preferences.clearUserInfo();
                // Stored user info is cleared before the page is popped, so no later screen can
                // read the old account.
                pop();
                break;
            case R.id.back:
                pop();
                break;
            case R.id.nickname_layout:
                // Each row opens the same edit page, and the constant picks which field it edits;
                // the bind row opens the login-name edit.
                start(ModifyUserInfoFragment.newInstance(ModifyUserInfoFragment.MODIFYNICKNAME));
                break;
            case R.id.sex_layout:
                start(ModifyUserInfoFragment.newInstance(ModifyUserInfoFragment.MODIFYSEX));
                break;
            case R.id.birthday_layout:
                start(ModifyUserInfoFragment.newInstance(ModifyUserInfoFragment.MODIFYBIRTHDAY));
                break;
            case R.id.email_layout:
                start(ModifyUserInfoFragment.newInstance(ModifyUserInfoFragment.MODIFYEMAIL));
                break;
            case R.id.phone_layout:
                start(ModifyUserInfoFragment.newInstance(ModifyUserInfoFragment.MODIFYPHONE));
                break;
            case R.id.bind_layout:
                start(ModifyUserInfoFragment.newInstance(ModifyUserInfoFragment.MODIFYLOGINNAME));
                break;
            case R.id.head:
                // The picker is created on the activity, so the result arrives in the activity's
                // result handler with request code PictureConfig.CHOOSE_REQUEST, not in this fragment.
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .theme(R.style.pictureSelect)
                        .glideOverride(photoWidth, photoWidth)// 每个图片的宽高
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
        }
    }

    @Override
    public void onResume() {
        // This assumes the host activity is MainActivity, and the cast throws otherwise; the drag
        // layout is hidden whenever this page resumes and is not shown again here.
        if (((MainActivity) getActivity()).dragLayout != null) {
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Subscribe
    public void modifyUserInfo(LoginRegistEvent event) {
        // The event's type picks the route, and for ordinary edits it is also used as the JSON key
        // in the request.
        if (event.type.equals(LoginFragment.THIRDPLATFORM)) {
            //第三方平台绑定
            modifyThirdPlatforInfo(event.data);
        } else {
            modifyUserInfo(event.type, event.data);
            // The new avatar is shown at once from the event's URL, before the server replies;
            // refreshUI reloads it from Preferences after success.
            if (event.type.equals("thumbnailUrl")) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.icon_default_user).transform(new GlideCircleTransform(getContext())).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(getContext())
                        .load(event.data)
                        .apply(options)
                        .into(head);
            }
        }
    }

    /**
     * 修改第三方绑定的信息
     */
    private void modifyThirdPlatforInfo(String data) {
        // The body carries the token, a timestamp in milliseconds and the user id. Name, thumbnail
        // and sex are copied out of the platform JSON, and the whole object is nested under
        // thirdPartyPlatform. For data {"nickname":"a","thumbnail":"u","sex":"1"} this sends name
        // "a", thumbnailUrl "u" and sex "1".
        NetworkService service = new NetworkService();
        JSONObject j = new JSONObject();
        try {
            j.put("accessToken", OnairApi.accessToken);
            j.put("timeStamp", System.currentTimeMillis());
            j.put("id", Preferences.getUserId());
            JSONObject jo = new JSONObject(data);
            j.put("name", jo.getString("nickname"));
            j.put("thumbnailUrl", jo.getString("thumbnail"));
            j.put("sex", jo.getString("sex"));
            j.put("thirdPartyPlatform", jo);
        } catch (Exception e) {

        }

        // ONLY_REQUEST_NETWORK skips the cache, so each bind hits the server.
        service.setRequestForJson(0, j.toString(), OnairApi.bindThirdPlatform(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "绑定结果" + response.get().toString());
                //保存用户信息
                BindingBean bean = com.alibaba.fastjson.JSONObject.parseObject(response.get().toString(), BindingBean.class);
                // A code of 0 counts as success, and any other code shows the server's message as
                // a toast instead.
                if (bean.getCode() == 0) {
                    JsonUtils.getLoginInfo(response.get().toString());
                    ModifyUserInfoFragment.updateUI();
                    ToastUtils.show("绑定成功");
                } else {
                    ToastUtils.show(bean.getMessage());
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });

    }

    /**
     * 此方法可以修改用户信息
     * 除了绑定第三方平台    "thirdPartyPlatform"  时   data  就是第三方平台数据
     * 其余情况  data  就是要修改的对应的值
     */
    private void modifyUserInfo(String type, String data) {
        // The key sent depends on type: "thumbnailUrl" is sent as "thumbnail", and any other type
        // is sent under its own name. For example, type "email" with value v adds "email": v next
        // to the token, timestamp and id.
        NetworkService service = new NetworkService();
        JSONObject j = new JSONObject();
        try {
            j.put("accessToken", OnairApi.accessToken);
            j.put("timeStamp", System.currentTimeMillis());
            j.put("id", Preferences.getUserId());
            if (type.equals("thirdPartyPlatform")) {
                JSONObject jo = new JSONObject(data);
                j.put("name", jo.getString("nickname"));
                j.put("thumbnailUrl", jo.getString("thumbnail"));
                j.put("sex", jo.getString("sex"));
                j.put(type, jo);
            } else if (type.equals("thumbnailUrl")) {
                j.put("thumbnail", data);
            } else {
                j.put(type, data);
            }

        } catch (Exception e) {

        }
        // the access token is masked before the request body is logged
        String loggedRequest = j.toString();
        // String.valueOf turns a null token into the text "null". The null check stops that text
        // from being masked, and the empty check stops replace("", "***") from putting stars
        // between every character.
        String token = String.valueOf(OnairApi.accessToken);
        if (OnairApi.accessToken != null && !token.isEmpty()) {
            loggedRequest = loggedRequest.replace(token, "***");
        }
        Log.e("TAG", "j.toString()" + loggedRequest);
        Log.e("TAG", "OnairApi.modify()" + OnairApi.modify());
        // The request is sent with the original body, not the masked copy, and with no cache, like
        // the bind request.
        service.setRequestForJson(0, j.toString(), OnairApi.modify(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "修改结果" + response.get().toString());
                // Only these types are saved locally; login-name edits are not stored
                // here. This runs on any successful response, whatever its body says.
                if (type.equals("name")) {
                    Preferences.saveNickName(data);
                } else if (type.equals("phone")) {
                    Preferences.savePhone(data);
                } else if (type.equals("sex")) {
                    Preferences.saveSex(data);
                } else if (type.equals("thumbnailUrl")) {
                    Preferences.saveHeadpic(data);
                } else if (type.equals("email")) {
                    Preferences.saveEmail(data);
                } else if (type.equals("birthday")) {
                    Preferences.saveBirthday(data);
                }
                // Redraws from Preferences, so the screen shows what was just saved; a page
                // already left has nothing to redraw.
                if (getContext() != null) {
                    refreshUI();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });

    }

    @Override
    public void onPause() {
        // Only the parent's pause runs here; the page keeps no state of its own to pause.
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before super, matching the registration made when the view was
        // created.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
