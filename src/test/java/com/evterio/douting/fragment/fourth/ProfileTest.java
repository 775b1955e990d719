/*
 * Runs the profile screens end to end in Robolectric against the in-process BackendServer. A user
 * is created in the store and logged in, then each field is edited through the UI and checked in
 * Preferences, on screen and in the store's user record. The edit helper chains click, type and a
 * wait, so each save has landed before the next step starts. The avatar test fills a fake gallery
 * through UploadActivityTest.Photos, runs the picker activity by hand and passes its result back
 * to MainActivity. Every read of the shared store here happens under synchronized(store).
 */
package com.evterio.douting.fragment.fourth;

import static com.evterio.douting.fragment.fourth.AccountTest.click;
import static com.evterio.douting.fragment.fourth.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.activity.UploadActivityTest;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.utils.Preferences;
import com.luck.picture.lib.PictureSelectorActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The profile (UserInfoFragment, ModifyUserInfoFragment): edits saved to the server and Preferences, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void freshBus() throws Exception {
        // Reuses AccountTest's setup so each test in this class starts from the same state as
        // AccountTest's tests.
        new AccountTest().freshBus();
    }

    /** Opens a row of the profile, enters the text (when given) and saves, then waits for the saved value. */
    private static void edit(MainActivity main, int row, String text, Callable<Boolean> saved) throws Exception {
        // Waiting on the caller's condition instead of a fixed delay lets the next edit start only
        // after this save is visible. A null text skips typing for rows such as the sex choices,
        // where the click alone picks the value.
        click(main, row);
        if (text != null) {
            type(main, R.id.modify, text);
        }
        click(main, R.id.ok);
        AppHost.waitFor(10000, saved);
    }

    /** Nickname (with its checks), sex, birthday, email and phone edited and shown; then logout. */
    @Test
    public void editTheProfileThenLogOut() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        String id = AccountTest.newUser("13912340501", "小编");
        AppTests.login(main, "13912340501", "douting501");
        AccountTest.mineTab(main).findViewById(R.id.user_layout).performClick();
        AppHost.idle();
        // the nickname's checks
        click(main, R.id.nickname_layout);
        // Pressing ok on the still-empty field must give the empty-input toast and save nothing.
        click(main, R.id.ok);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one more than the ten that the toast allows.
        type(main, R.id.modify, "一二三四五六七八九十一");
        click(main, R.id.ok);
        assertEquals("输入昵称不能超过十个字符", ShadowToast.getTextOfLatestToast());
        // Back leaves the nickname page without saving, so the real edit below starts from the
        // profile list.
        main.onBackPressed();
        AppHost.idle();

        edit(main, R.id.nickname_layout, "新的小编", () -> "新的小编".equals(Preferences.getNickName()));
        click(main, R.id.sex_layout);
        // The sex row opens a chooser, so edit clicks the 男 row and then ok with no typing.
        edit(main, R.id.nan_layout, null, () -> "男".equals(Preferences.getSex()));
        click(main, R.id.birthday_layout);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from zero, so updateDate(1995, 4, 20) is 20 May and is expected
        // back as "1995-05-20".
        firstOf(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The dialog only fills the field. The birthday is sent by the page's own ok, so the wait
        // comes after that click.
        click(main, R.id.ok);
        AppHost.waitFor(10000, () -> "1995-05-20".equals(Preferences.getBirthday()));
        edit(main, R.id.email_layout, "xiaobian@douting.test", () -> "xiaobian@douting.test".equals(Preferences.getEmail()));
        assertTrue(AppHost.visibleTexts(main.getTopFragment().getView()).containsAll(
                java.util.Arrays.asList("新的小编", "男", "1995-05-20", "xiaobian@douting.test")));
        Store store = BackendServer.get();
        // For the phone the wait is on the store's record first, and on Preferences only
        // afterwards.
        edit(main, R.id.phone_layout, "13912340502", () -> {
            synchronized (store) {
                return "13912340502".equals(store.user(id).optString("phone"));
            }
        });
        AppHost.waitFor(10000, () -> "13912340502".equals(Preferences.getPhone()));
        assertTrue(AppHost.visibleTexts(main.getTopFragment().getView()).contains("13912340502"));
        synchronized (store) {
            JSONObject user = store.user(id);
            // The four fields are joined into one string so that a single failure shows all of
            // them.
            assertEquals("新的小编 男 1995-05-20 xiaobian@douting.test", user.getString("name") + " "
                    + user.getString("sex") + " " + user.getString("birthday") + " " + user.getString("email"));
        }

        // an edit whose reply comes after the user has left the profile is still saved
        click(main, R.id.email_layout);
        type(main, R.id.modify, "bian@douting.test");
        // Ok and back run while this test holds the store's lock, so the server's reply can only
        // come once the page is gone.
        synchronized (store) {
            click(main, R.id.ok);
            main.onBackPressed();
            AppHost.idle();
        }
        AppHost.waitFor(10000, () -> "bian@douting.test".equals(Preferences.getEmail()));

        // back on the Mine tab, the now complete profile earns its newbie task (perfectInformation)
        assertTrue(AppHost.visibleTexts(AccountTest.mineView(main)).contains("新的小编"));
        // Polls until the store has a taskProgress row for this user with identification
        // perfectInformation.
        AppHost.waitFor(10000, () -> {
            synchronized (store) {
                return !store.where("taskProgress", r -> id.equals(r.optString("fansId"))
                        && "perfectInformation".equals(r.optString("identification"))).isEmpty();
            }
        });
        AccountTest.mineView(main).findViewById(R.id.user_layout).performClick();
        AppHost.idle();
        click(main, R.id.loginoff);
        // After logout the user id reads back as the empty string, and the Mine tab shows 未登录.
        assertEquals("", Preferences.getUserId());
        assertTrue(AppHost.visibleTexts(AccountTest.mineView(main)).contains("未登录"));
    }

    /** A new avatar: picked from the device's photos, uploaded by MainActivity and saved with modify. */
    @Test
    public void pickAndUploadANewAvatar() throws Exception {
        // Writes a 40x40 all-black PNG into the app's DCIM folder, so the picker has one real
        // image to list.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "me.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Clearing first means this photo is the only path the fake media provider returns.
        UploadActivityTest.Photos.PATHS.clear();
        UploadActivityTest.Photos.PATHS.add(photo.getPath());
        Robolectric.setupContentProvider(UploadActivityTest.Photos.class, "media");
        MainActivity main = AppHost.start(AppHost.launcher(null));
        String id = AccountTest.newUser("13912340503", "换头像");
        AppTests.login(main, "13912340503", "douting503");
        AccountTest.mineTab(main).findViewById(R.id.user_layout).performClick();
        AppHost.idle();
        click(main, R.id.head);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The head row must start the picker for a result with request code 188. receiveResult
        // below matches the request through pick.intent.
        assertEquals(188, pick.requestCode);
        // Robolectric records the started activity but does not run it, so the picker is built
        // here from MainActivity's own intent.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        AbsListView grid = firstOf(picker.getWindow().getDecorView(), AbsListView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Hands the picker's result code and intent back to MainActivity, as Android would once
        // the picker finishes.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.waitFor(10000, () -> Preferences.getHeadpic().endsWith(".png"));
        Store store = BackendServer.get();
        synchronized (store) {
            assertEquals(Preferences.getHeadpic(), store.user(id).getString("thumbnail"));
            // The saved thumbnail must match Preferences and lie under store.base() +
            // "files/uploads/", which proves the file went through the upload.
            assertTrue(store.user(id).getString("thumbnail").startsWith(store.base() + "files/uploads/"));
        }
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in order, or null if there is none.
     */
    private static <T> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
