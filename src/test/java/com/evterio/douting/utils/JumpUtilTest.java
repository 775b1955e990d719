/*
 * Checks JumpUtil's gate on paid content for a logged-out user. The test registers itself on the
 * default EventBus and records the target fragment of each StartBrotherEvent, so each assertion
 * reads which screen JumpUtil asked to open. A free item opens the video or news detail by its
 * marks, a paid one opens LoginFragment, and playAudio calls chargeSuccess only for an item marked
 * "no".
 */
package com.evterio.douting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.model.DetailBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paid-content gate, for a user who is not logged in (nothing is asked of the server). */
@RunWith(RobolectricTestRunner.class)
public class JumpUtilTest {
    private final List<Object> mStarted = new ArrayList<>();
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Registered per test and unregistered in tearDown, so only this instance records events
        // and mStarted starts empty each time.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The screens JumpUtil asks MainActivity to open. */
    @Subscribe
    public void onStartBrother(StartBrotherEvent event) {
        mStarted.add(event.targetFragment);
    }

    /**
     * Id, column and price are fixed; only isCharge and marks vary between cases.
     */
    private static DetailBean item(String isCharge, String marks) {
        DetailBean bean = new DetailBean();
        bean.setId("n1");
        bean.setPid("p1");
        bean.setIsCharge(isCharge);
        bean.setMarks(marks);
        bean.setMoney(5);
        return bean;
    }

    @Test
    public void freeContentOpensItsDetail_paidContentSendsALoggedOutUserToLogin() {
        JumpUtil.jumpToDetail(mApp, item("no", "video"));
        // For jumpToDetail a null isCharge counts as free: this audio item opens
        // NewsDetailFragment.
        JumpUtil.jumpToDetail(mApp, item(null, "audio"));
        JumpUtil.jumpToDetail(mApp, item("yes", "video"));

        assertEquals(3, mStarted.size());
        assertTrue(mStarted.get(0) instanceof VideoDetailFragment);
        assertTrue(mStarted.get(1) instanceof NewsDetailFragment);
        assertTrue(mStarted.get(2) instanceof LoginFragment);
    }

    @Test
    public void onlyFreeAudioPlaysAtOnce_unmarkedAudioCountsAsPaid() {
        // A one-element array is the counter, since the anonymous ChargeInterface can only capture
        // effectively final locals.
        final int[] played = {0};
        JumpUtil.ChargeInterface charge = new JumpUtil.ChargeInterface() {
            @Override
            public void chargeSuccess() {
                played[0]++;
            }
        };
        JumpUtil.playAudio(mApp, item("no", "audio"), charge);
        assertEquals(1, played[0]);

        // The same null isCharge counts as paid here: chargeSuccess is not called and the user is
        // sent to LoginFragment, the only event of this test.
        JumpUtil.playAudio(mApp, item(null, "audio"), charge);
        assertEquals(1, played[0]);
        assertEquals(1, mStarted.size());
        assertTrue(mStarted.get(0) instanceof LoginFragment);
    }
}
