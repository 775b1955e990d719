package com.evterio.douting;

import android.view.View;
import android.widget.EditText;

import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.utils.Preferences;

import org.greenrobot.eventbus.EventBus;

/** What several tests do first, done as a user does it in the app. */
public final class AppTests {

    private AppTests() {
    }

    /** Opens LoginFragment, types the phone and password, taps 登录 and waits until the user is stored. */
    public static void login(final MainActivity main, String phone, String password) throws Exception {
        EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
        AppHost.idle();
        View page = main.getTopFragment().getView();
        ((EditText) page.findViewById(R.id.user_name)).setText(phone);
        ((EditText) page.findViewById(R.id.user_password)).setText(password);
        page.findViewById(R.id.login).performClick();
        AppHost.waitFor(10000, () -> !Preferences.getUserId().isEmpty() && !(main.getTopFragment() instanceof LoginFragment));
    }
}
