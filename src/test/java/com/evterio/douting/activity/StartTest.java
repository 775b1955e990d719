package com.evterio.douting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start: from the launcher through the splash to the home screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLoadsTheConfigAndHandsOverToTheHomeFeed() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        // systemInfo's reply set the app's codes, which every later URL carries
        assertEquals("douting fm", OnairApi.APPCODE + " " + OnairApi.SERVICECODE);
        AppHost.waitFor(20000, () -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains("快乐活动"));
        List<String> texts = AppHost.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "播主圈", "逗精柜", "我的", "推荐")));

        // a second launch while PlayService lives goes straight to MainActivity
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, AppHost.launcher(null)).setup().get();
        assertNotNull(AppHost.started(again, MainActivity.class));
        assertTrue(again.isFinishing());
    }
}
