package com.evterio.douting.fragment.first;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.host.AppHost;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** What the home tab's tests do again and again: find a screen, scroll to a row, open and go back. */
public final class HomeTests {

    private HomeTests() {
    }

    /** The first fragment of this type anywhere under the activity (pages and channel tabs included). */
    public static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Scrolls the list to the row and gives its holder, laid out. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The first position whose view type is {@code viewType}, or -1. */
    public static int firstOfType(RecyclerView list, int viewType) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) {
                return i;
            }
        }
        return -1;
    }

    /** The first row that shows this text. */
    public static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i).itemView;
            if (AppHost.visibleTexts(item).contains(text)) {
                return item;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of every row, as a user scrolling through the list sees them. */
    public static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.addAll(AppHost.visibleTexts(row(list, i).itemView));
        }
        return texts;
    }

    /** Taps the view; the screen it opens must be of this type; then goes back. Returns that screen. */
    public static <T> T opens(MainActivity main, View view, Class<T> type) throws InterruptedException {
        Object before = main.getTopFragment();
        view.performClick();
        // the user looks at the page a moment: its replies arrive
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            AppHost.idle(50);
            Thread.sleep(20);
        }
        Object top = main.getTopFragment();
        assertEquals(type, top == before ? null : top.getClass());
        main.onBackPressed();
        AppHost.idle(600);
        // the shop asks before leaving
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle(600);
        }
        assertEquals(before, main.getTopFragment());
        return type.cast(top);
    }

    /** A finger's swipe over the view, from y1 to y2 (fractions of its height), in ten moves. */
    public static void swipe(View view, float y1, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float h = view.getHeight();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y1 * h, 0));
        for (int i = 1; i <= 10; i++) {
            AppHost.idle(16);
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE,
                    x, (y1 + (y2 - y1) * i / 10) * h, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y2 * h, 0));
        AppHost.idle(1000);
    }

    /** Fails, naming what shows, unless all these texts show. */
    public static void assertShows(List<String> shown, String... texts) {
        if (!shown.containsAll(java.util.Arrays.asList(texts))) {
            throw new AssertionError("expected " + java.util.Arrays.toString(texts) + " among " + shown);
        }
    }

    /** The drawable resource a view's background was made from (the loading, no-data or retry picture). */
    public static int background(View view) {
        return org.robolectric.Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
