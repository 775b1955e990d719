/*
 * Drives the account screens reached from the Mine tab through the app's own UI under Robolectric,
 * then checks both what the screens show and what the server's Store recorded. The static helpers
 * mineTab, mineView, type, click, requestCode and newUser are shared with the other tests in this
 * package. click and mineTab idle the app after acting, while type only sets text. Every Store
 * read or write here happens inside synchronized (store), and server-side effects are awaited with
 * AppHost.waitFor because they appear only after the app's requests complete.
 */
package com.evterio.douting.fragment.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.event.ChannelHomePageEvent;
import com.evterio.douting.event.LoginRegistEvent;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.utils.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration, login and password reset from the Mine tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A new app process starts with a fresh bus. */
    @Before
    public void freshBus() throws Exception {
        // EventBus.getDefault() lazily creates the static defaultInstance, so nulling it makes the
        // next getDefault() build a new bus; otherwise subscribers registered by an earlier test's
        // activity would still receive this test's events.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Opens the Mine tab and returns its view. */
    static View mineTab(MainActivity main) throws Exception {
        // The event with index 3 is what brings up the Mine tab; idling lets the tab switch finish
        // before mineView searches for FourthTabFragment.
        EventBus.getDefault().post(new ChannelHomePageEvent(3));
        AppHost.idle();
        return mineView(main);
    }

    /** The Mine tab's view, as it is now. */
    static View mineView(MainActivity main) {
        // Looks the tab up among the child fragments of the current top fragment on every call, so
        // callers that navigated away and back get the live view instead of a stale one; fails
        // with an AssertionError if no FourthTabFragment is attached.
        for (Fragment tab : ((Fragment) main.getTopFragment()).getChildFragmentManager().getFragments()) {
            if (tab instanceof FourthTabFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** A new account in the server's store (as a seed gives it), password "douting" + the phone's last 3 digits. */
    static String newUser(String phone, String name) throws Exception {
        // Holding the store lock keeps newId and insert together as one step against the server
        // thread.
        Store store = BackendServer.get();
        synchronized (store) {
            String id = store.newId();
            // The password follows the seed rule: for phone 13912340701, substring(8) is "701",
            // giving "douting701". The phone must have at least 8 characters.
            store.insert("users", new JSONObject().put("_id", id).put("name", name).put("phone", phone)
                    .put("password", "douting" + phone.substring(8)).put("thumbnail", "").put("sex", "")
                    .put("birthday", "").put("email", "").put("identity", "").put("integral", 0).put("money", 0)
                    .put("thirdPartyPlatform", new org.json.JSONArray()).put("thisLoginTime", ""));
            return id;
        }
    }

    /** Types into a field of the top screen. */
    static void type(MainActivity main, int id, String text) {
        ((EditText) main.getTopFragment().getView().findViewById(id)).setText(text);
    }

    /**
     * Idling after the click lets posted work and fragment transactions finish, so the next lookup
     * sees the screen the click led to.
     */
    static void click(MainActivity main, int id) {
        main.getTopFragment().getView().findViewById(id).performClick();
        AppHost.idle();
    }

    /** Fills RegistFragment with the phone, asks for a code and returns the code the server issued. */
    static String requestCode(MainActivity main, final String phone) throws Exception {
        // Expects the top screen to be one with phone and get_yzm fields, such as RegistFragment
        // or the reset-password screen.
        type(main, R.id.phone, phone);
        click(main, R.id.get_yzm);
        final Store store = BackendServer.get();
        // First waits until the server has stored a code for this phone.
        AppHost.waitFor(10000, () -> {
            synchronized (store) {
                return store.smsCode(phone) != null;
            }
        });
        // Then waits until the button is disabled, meaning the reply has reached the screen, so
        // the code that is returned matches what the screen expects.
        AppHost.waitFor(5000, () -> !main.getTopFragment().getView().findViewById(R.id.get_yzm).isEnabled());
        synchronized (store) {
            return store.smsCode(phone);
        }
    }

    /** Registration records its referrer and logs the new user in; after a logout the account logs in with its password. */
    @Test
    public void registerWithTheIssuedCodeThenLogIn() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        View mine = mineTab(main);
        assertTrue(AppHost.visibleTexts(mine).contains("未登录"));
        mine.findViewById(R.id.linlogin).performClick();
        AppHost.idle();
        click(main, R.id.regist);
        assertTrue(main.getTopFragment() instanceof RegistFragment);
        String code = requestCode(main, "13912345678");
        type(main, R.id.yzm, code);
        type(main, R.id.password, "secret66");
        type(main, R.id.password_again, "secret66");
        // 13800000401 is a seeded account (it logs in with douting401 elsewhere), so the referrer
        // exists on the server.
        type(main, R.id.tuijianren, "13800000401");
        ((CheckBox) main.getTopFragment().getView().findViewById(R.id.checkBox)).setChecked(true);
        click(main, R.id.regist);
        assertEquals("13912345678", referred("13800000401"));
        // Both conditions are required: a saved user id alone does not prove the registration
        // screen has been closed.
        AppHost.waitFor(10000, () -> !Preferences.getUserId().isEmpty() && !(main.getTopFragment() instanceof RegistFragment));
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(mineView(main)).contains("13912345678"));
        Store store = BackendServer.get();
        synchronized (store) {
            JSONObject user = store.find("users", "phone", "13912345678");
            // The server keeps the password exactly as typed, and Preferences holds the new user's
            // _id.
            assertEquals("secret66", user.getString("password"));
            assertEquals(user.getString("_id"), Preferences.getUserId());
        }
        // logged out, the new account logs in with its password
        mineView(main).findViewById(R.id.user_layout).performClick();
        AppHost.idle();
        click(main, R.id.loginoff);
        assertTrue(AppHost.visibleTexts(mineView(main)).contains("未登录"));
        AppTests.login(main, "13912345678", "secret66");
        assertTrue(AppHost.visibleTexts(mineView(main)).contains("13912345678"));
    }

    /** Waits until the server records a registration naming {@code referrer}; gives the new phone. */
    private static String referred(String referrer) throws Exception {
        Store store = BackendServer.get();
        // Polls until a recommendations row names the referrer, then reads that row's phone under
        // the lock.
        AppHost.waitFor(10000, () -> {
            synchronized (store) {
                return store.find("recommendations", "recommendPhone", referrer) != null;
            }
        });
        synchronized (store) {
            return store.find("recommendations", "recommendPhone", referrer).getString("phone");
        }
    }

    /** 找回密码: the issued code sets a new password, which then logs in. */
    @Test
    public void resetThePasswordWithTheIssuedCodeThenLogIn() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {
            // The seeded password for 13800000402 is douting402, the very value set below.
            // Overwriting it first means the later login succeeds only if the reset really changed
            // it.
            store.find("users", "phone", "13800000402").put("password", "forgotten");
        }
        mineTab(main).findViewById(R.id.linlogin).performClick();
        AppHost.idle();
        click(main, R.id.find_password);
        assertTrue(AppHost.visibleTexts(main.getTopFragment().getView()).contains("找回密码"));
        String code = requestCode(main, "13800000402");
        type(main, R.id.yzm, code);
        type(main, R.id.password, "douting402");
        type(main, R.id.password_again, "douting402");
        // On this screen, too, R.id.regist is the submit button.
        click(main, R.id.regist);
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof LoginFragment);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        type(main, R.id.user_name, "13800000402");
        type(main, R.id.user_password, "douting402");
        click(main, R.id.login);
        // The seeded user's _id is "402". Waiting for it confirms the login with the new password
        // took effect.
        AppHost.waitFor(10000, () -> "402".equals(Preferences.getUserId()));
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(mineView(main)).contains("阿杰说书"));
    }

    /** The checks of the login and registration forms, and the server's refusals. */
    @Test
    public void formChecksAndRefusals() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        mineTab(main).findViewById(R.id.linlogin).performClick();
        AppHost.idle();
        // Each row breaks one check: a 10-digit phone, then a 5-character password. The toast is
        // read right after click, so these checks run locally without a server round trip.
        String[][] login = {{"1380000040", "douting401", "手机号码格式不正确"}, {"13800000401", "12345", "密码格式不正确"}};
        for (String[] c : login) {
            type(main, R.id.user_name, c[0]);
            type(main, R.id.user_password, c[1]);
            click(main, R.id.login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // user_name still holds 13800000401 from the last loop pass, so this well-formed attempt
        // reaches the server, and its refusal is awaited.
        type(main, R.id.user_password, "wrongpass");
        click(main, R.id.login);
        AppHost.waitFor(10000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.getTopFragment() instanceof LoginFragment);
        assertEquals("", Preferences.getUserId());

        click(main, R.id.regist);
        // A phone starting with 2 is rejected before any code is requested.
        type(main, R.id.phone, "2380000040");
        click(main, R.id.get_yzm);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // The rows follow the order of the form's checks: phone, 3-digit code, 5-character
        // password, mismatched repeat, and finally a fully valid form with the agreement box
        // unchecked.
        String[][] regist = {{"2391234567", "123456", "secret66", "secret66", "手机号码格式不正确"},
                {"13912340000", "123", "secret66", "secret66", "验证码格式不正确"},
                {"13912340000", "123456", "12345", "12345", "密码格式不正确"},
                {"13912340000", "123456", "secret66", "secret67", "两次密码不一致"},
                {"13912340000", "123456", "secret66", "secret66", "请同意协议！"}};
        for (String[] c : regist) {
            type(main, R.id.phone, c[0]);
            type(main, R.id.yzm, c[1]);
            type(main, R.id.password, c[2]);
            type(main, R.id.password_again, c[3]);
            click(main, R.id.regist);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // the agreement is read in its dialog, then accepted
        click(main, R.id.showDialog);
        android.app.Dialog agreement = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
        agreement.findViewById(R.id.ok).performClick();
        assertTrue(!agreement.isShowing());
        ((CheckBox) main.getTopFragment().getView().findViewById(R.id.checkBox)).setChecked(true);
        // With the box ticked the form passes every local check, but 123456 was never issued, so
        // the server refuses and no user is created.
        click(main, R.id.regist);
        AppHost.waitFor(10000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        Store store = BackendServer.get();
        synchronized (store) {
            assertEquals(null, store.find("users", "phone", "13912340000"));
        }
    }

    /** WeChat login reaches the UMeng stand-in, which finds no WeChat app: nobody is logged in. */
    @Test
    public void thirdPartyLoginWithoutTheAppFails() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        mineTab(main).findViewById(R.id.linlogin).performClick();
        AppHost.idle();
        click(main, R.id.wechat);
        // String.valueOf turns a missing toast text into the string "null", so the poll keeps
        // waiting instead of throwing.
        AppHost.waitFor(5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        assertTrue(main.getTopFragment() instanceof LoginFragment);
        assertEquals("", Preferences.getUserId());
    }

    /**
     * A platform user the server does not know is asked to bind a phone (BindPhoneFragment): the
     * issued code registers the phone with the binding (and the referrer named), and the user is logged in; the profile
     * then unbinds it.
     */
    @Test
    public void bindAPhoneForANewThirdPartyUserThenUnbindIt() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        mineTab(main).findViewById(R.id.linlogin).performClick();
        AppHost.idle();
        // what UMengShareUtil posts once a platform has given the user's profile
        EventBus.getDefault().post(new LoginRegistEvent(LoginFragment.THIRDPLATFORM,
                "{\"nickname\":\"微信小逗\",\"thumbnail\":\"\",\"sex\":\"男\",\"uid\":\"wx77\",\"source\":\"wechat\"}"));
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof BindPhoneFragment);
        type(main, R.id.user_name, "13912347777");
        type(main, R.id.tuijianren, "13800000401");
        click(main, R.id.get_yzm);
        // the reply's codeKey has reached the screen
        java.lang.reflect.Field codeKey = BindPhoneFragment.class.getDeclaredField("codeKey");
        codeKey.setAccessible(true);
        Object bind = main.getTopFragment();
        AppHost.waitFor(10000, () -> !"".equals(codeKey.get(bind)));
        Store store = BackendServer.get();
        synchronized (store) {
            type(main, R.id.user_password, store.smsCode("13912347777"));
        }
        click(main, R.id.login);
        assertEquals("13912347777", referred("13800000401"));
        AppHost.waitFor(10000, () -> !Preferences.getUserId().isEmpty());
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(mineView(main)).contains("微信小逗"));
        synchronized (store) {
            JSONObject user = store.find("users", "phone", "13912347777");
            // The binding is stored as the first entry of the user's thirdPartyPlatform array.
            assertEquals("wx77", user.getJSONArray("thirdPartyPlatform").getJSONObject(0).getString("uid"));
        }
        // the profile's binding rows: WeChat is bound and can be unbound; QQ would need its app
        mineView(main).findViewById(R.id.user_layout).performClick();
        AppHost.idle();
        click(main, R.id.bind_layout);
        // Only WeChat is bound, so only its row offers 解绑 while the others offer +绑定.
        assertEquals("+绑定 解绑 +绑定", text(main, R.id.bind_sina) + " " + text(main, R.id.bind_wx) + " " + text(main, R.id.bind_qq));
        click(main, R.id.bind_wx);
        AppHost.waitFor(10000, () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+绑定", text(main, R.id.bind_wx));
        synchronized (store) {
            assertEquals(0, store.find("users", "phone", "13912347777").getJSONArray("thirdPartyPlatform").length());
        }
        // Binding QQ needs the platform app as well, so it fails like the WeChat login and the
        // label stays unchanged.
        click(main, R.id.bind_qq);
        AppHost.waitFor(5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        assertEquals("+绑定", text(main, R.id.bind_qq));
    }

    /**
     * Reads from the current top screen, so callers must idle after navigation first.
     */
    private static String text(MainActivity main, int id) {
        return ((android.widget.TextView) main.getTopFragment().getView().findViewById(id)).getText().toString();
    }
}
