/*
 * Drives publishing a post in an anchor's circle under Robolectric, from the community tab into
 * the circle and through UploadActivity and the PictureSelectorActivity picker. It follows the
 * post to BackendServer's store and back onto the circle's page. Photos is registered as the media
 * content provider, so the picker lists files that the test writes into the app's DCIM folder;
 * each test fills its static PATHS list before registering it. openUpload returns null when
 * tapping 发帖 starts no UploadActivity, which is how the not-logged-in case is seen. The
 * douting.location system property gives the upload screen a location and is cleared after every
 * test.
 */
package com.evterio.douting.activity;

import static com.evterio.douting.fragment.second.Community.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** A new post in an anchor's circle (AnchorDetailFragment's 发帖, UploadActivity, the picker). */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    /** The device's photos, as MediaStore lists them to the picker. */
    public static class Photos extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider; tests clear it
         * first, since entries would otherwise carry over between tests in the same JVM.
         */
        public static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A single _data column, MediaStore's file-path column; uri, projection, selection and
            // sort are all ignored, so every query lists every path in PATHS in insertion order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/png, the .webp file included.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @After
    public void noLocation() {
        // Without this the property would carry into later tests; postingNeedsALoginTextAndAVoice
        // expects the no-location message when it is unset.
        System.clearProperty("douting.location");
    }

    /** Opens 阿杰说书's circle from the community tab and taps 发帖; gives the upload screen. */
    private static UploadActivity openUpload(MainActivity main) throws Exception {
        // Taps the circle's name on the community tab, then 发帖 (create) on the circle's page.
        tap(openTab(main), "阿杰说书");
        main.getTopFragment().getView().findViewById(R.id.create).performClick();
        AppHost.idle();
        // null when the click started no UploadActivity, as for a user not logged in; otherwise
        // the recorded intent is built and set up as a new activity.
        Intent intent = AppHost.started(main, UploadActivity.class);
        return intent == null ? null : Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
    }

    @Test
    public void aNewPostWithTwoPhotosAppearsInTheCircle() throws Exception {
        // The three comma-separated parts are province, city and district; the screen shows the
        // last two, as 杭州市 西湖区.
        System.setProperty("douting.location", "浙江省,杭州市,西湖区");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        Photos.PATHS.clear();
        // Two names ending in .png and one in .webp, each written as a 40 x 30 RGB image.
        for (String name : new String[]{"a.png", "b.webp", "c.png"}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (name.endsWith(".webp")) {
                // the WebP header, which WebpConvertUtils looks for
                bytes.write("RIFF\0\0\0\0WEBP".getBytes("ISO-8859-1"));
            }
            // For b.webp the PNG data follows the WebP header, so only its first bytes look like
            // WebP.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", bytes);
            File photo = new File(dir, name);
            Files.write(photo.toPath(), bytes.toByteArray());
            Photos.PATHS.add(photo.getPath());
        }
        // media is the MediaStore authority, so the picker's queries reach Photos.
        Robolectric.setupContentProvider(Photos.class, "media");
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000401", "douting401");
        final UploadActivity upload = openUpload(main);
        // Main is paused as it would be with the upload screen over it, pairing with the resume
        // further down that brings the circle back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        AppHost.waitFor(5000, () -> "杭州市 西湖区".equals(((TextView) upload.findViewById(R.id.location)).getText().toString()));

        // the picker: tick three photos, 完成
        final RecyclerView photos = upload.findViewById(R.id.recy);
        // Before any pick the first cell holds the add-more button; its click starts the picker
        // for a result.
        photos.getChildAt(0).findViewById(R.id.addmore).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        AppHost.idle();
        // findGrid returns the first GridView in the picker's hierarchy, which holds the photos.
        GridView grid = findGrid(picker.getWindow().getDecorView());
        // Items 0 to 2 are clicked at their own positions and ids, ticking all three photos.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        // The done label shows the ticked count over the limit, 3 of 9.
        tap(picker.getWindow().getDecorView(), "完成(3/9)");
        // The picker's result code and intent go back to the upload screen as the answer to pick's
        // request.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle();
        // Four cells: one per picked photo plus one more, and the first is now a photo.
        assertEquals(4, photos.getChildCount());
        // remove the third, preview the first
        photos.getChildAt(2).findViewById(R.id.delete).performClick();
        AppHost.idle();
        assertEquals(3, photos.getChildCount());
        photos.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        // Tapping a thumbnail must start the nine-grid image preview.
        assertNotNull(AppHost.started(upload, ImagePreviewActivity.class));

        ((EditText) upload.findViewById(R.id.edit)).setText("两张新照片");
        upload.findViewById(R.id.add).performClick();
        // The upload screen finishes once the post is accepted, and the toast then reads 发表成功.
        AppHost.waitFor(10000, upload::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        Store store = BackendServer.get();
        synchronized (store) {
            JSONObject post = store.find("posts", "content", "两张新照片");
            JSONArray images = post.getJSONArray("images");
            assertEquals(2, images.length());
            // Image URLs have the form base + files/ + key; cutting both prefixes off leaves the
            // key, e.g. base + files/x.jpg gives x.jpg, which must name a stored file.
            assertNotNull(store.file(images.getString(0).substring(store.base().length() + "files/".length())));
            assertEquals("302", post.getJSONArray("parents").getString(0));
            assertEquals("杭州市", post.getString("city"));
            // the WebP photo went up as a JPEG
            assertNotNull(store.find("uploads", "fileName", "b.jpg"));
        }

        // back in the circle, the post shows first with its two photos
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Read after the resume, when the circle is again the top fragment's view.
        final View circle = main.getTopFragment().getView();
        AppHost.waitFor(10000, () -> find(circle, "两张新照片") != null);
        // row gives the post's row holding the nineGrid, whose two children are the two images.
        assertEquals(2, ((ViewGroup) row(find(circle, "两张新照片"), R.id.nineGrid).findViewById(R.id.nineGrid)).getChildCount());
        // In the circle the location also shows as city and district.
        assertNotNull(find(circle, "杭州市 西湖区"));
    }

    @Test
    public void aPhotoGoneBeforePublishingStillLetsThePostGo() throws Exception {
        // One PNG, picked and then deleted before publishing.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "gone.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        Photos.PATHS.clear();
        Photos.PATHS.add(photo.getPath());
        Robolectric.setupContentProvider(Photos.class, "media");
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000401", "douting401");
        final UploadActivity upload = openUpload(main);
        ((RecyclerView) upload.findViewById(R.id.recy)).getChildAt(0).findViewById(R.id.addmore).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        AppHost.idle();
        GridView grid = findGrid(picker.getWindow().getDecorView());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(picker.getWindow().getDecorView(), "完成(1/9)");
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the photo is deleted before 发表: the text goes up alone
        assertTrue(photo.delete());
        ((EditText) upload.findViewById(R.id.edit)).setText("照片没了");
        // With its only photo gone, the post must still go up, with the text and an empty image
        // list.
        upload.findViewById(R.id.add).performClick();
        AppHost.waitFor(10000, upload::isFinishing);
        Store store = BackendServer.get();
        synchronized (store) {
            assertEquals(0, store.find("posts", "content", "照片没了").getJSONArray("images").length());
        }
    }

    /**
     * Depth-first over children in order, returning the first GridView found; a view with no
     * GridView at or below it gives null.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        // The instanceof check in the loop condition keeps the loop from running for views that
        // are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = findGrid(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void postingNeedsALoginTextAndAVoice() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        // Not logged in, 发帖 opens LoginFragment instead of UploadActivity, so openUpload gives
        // null.
        assertNull(openUpload(main));
        assertTrue(main.getTopFragment() instanceof LoginFragment);
        // Two back presses come before AppTests.login, which opens its own LoginFragment.
        main.onBackPressed();
        main.onBackPressed();
        AppTests.login(main, "13800000402", "douting402");
        UploadActivity upload = openUpload(main);
        // no location setting: no fix
        AppHost.waitFor(5000, () -> find(upload.getWindow().getDecorView(), "无法获取您的位置信息") != null);
        Store store = BackendServer.get();
        int posts;
        synchronized (store) {
            // The post count before the attempts; every refused attempt below must leave it
            // unchanged.
            posts = store.table("posts").size();
        }
        // An empty text is refused with a toast, and no post is stored.
        upload.findViewById(R.id.add).performClick();
        assertEquals("请填编辑内容", ShadowToast.getTextOfLatestToast());
        // back keeps the draft for the next time
        ((EditText) upload.findViewById(R.id.edit)).setText("还没写完");
        upload.onBackPressed();
        // Back closes the screen without posting and keeps the typed text as a draft.
        assertTrue(upload.isFinishing());
        AppHost.idle(1000);
        synchronized (store) {
            assertEquals(posts, store.table("posts").size());
        }
        // The circle is still on top, so create is clicked on its page directly to reopen the
        // upload screen.
        main.getTopFragment().getView().findViewById(R.id.create).performClick();
        UploadActivity again = Robolectric.buildActivity(UploadActivity.class, AppHost.started(main, UploadActivity.class)).setup().get();
        // The reopened screen starts with the draft text.
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.edit)).getText().toString());

        // a muted account gets the refusal's toast
        synchronized (store) {
            // A prohibitFans row for fansId 402 mutes the logged-in account, so the server refuses
            // the post.
            store.insert("prohibitFans", new JSONObject().put("fansId", "402"));
        }
        again.findViewById(R.id.add).performClick();
        // The refusal also finishes the screen, and its message becomes the toast.
        AppHost.waitFor(10000, again::isFinishing);
        assertEquals("您已被禁言，暂时不能发表", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            assertEquals(posts, store.table("posts").size());
        }
        // the reply cleared the draft
        main.getTopFragment().getView().findViewById(R.id.create).performClick();
        UploadActivity third = Robolectric.buildActivity(UploadActivity.class, AppHost.started(main, UploadActivity.class)).setup().get();
        // After the refusal, the next upload screen starts with an empty text.
        assertEquals("", ((EditText) third.findViewById(R.id.edit)).getText().toString());
    }
}
