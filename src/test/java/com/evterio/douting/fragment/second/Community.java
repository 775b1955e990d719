package com.evterio.douting.fragment.second;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.fragment.MainFragment;
import com.evterio.douting.host.AppHost;

/** What the community tests do as a user: find what is shown, tap it, pull a list. */
public final class Community {

    private Community() {
    }

    /** The shown text view whose text is {@code text}, else the first that contains it, or null. */
    public static TextView find(View view, String text) {
        TextView exact = find(view, text, true);
        return exact != null ? exact : find(view, text, false);
    }

    private static TextView find(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && (exact ? ((TextView) view).getText().toString().equals(text)
                : ((TextView) view).getText().toString().contains(text))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until {@code text} shows in the current screen, then taps it (or the row holding it). */
    public static void tap(MainActivity main, String text) throws Exception {
        tap(main.getTopFragment().getView(), text);
    }

    /** Waits until {@code text} shows in {@code scope}, then taps it (or the row holding it). */
    public static void tap(final View scope, final String text) throws Exception {
        AppHost.waitFor(10000, () -> find(scope, text) != null);
        View v = find(scope, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle();
    }

    /** Scrolls the list row by row until {@code text} shows in it (retrying while replies come); gives its view. */
    public static TextView scrollTo(RecyclerView list, String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                AppHost.idle(100);
                if (find(list, text) != null) {
                    return find(list, text);
                }
            }
        }
        throw new AssertionError("not in the list: " + text);
    }

    /** The row (the nearest view around {@code inside}) that holds the view {@code id}. */
    public static View row(View inside, int id) {
        View v = inside;
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the bottom tab 播主圈, waits for its posts and gives its page. */
    public static View openTab(MainActivity main) throws Exception {
        View root = main.getTopFragment().getView();
        ((ViewGroup) root.findViewById(R.id.tabView)).getChildAt(1).performClick();
        AppHost.idle();
        for (Fragment page : ((Fragment) main.getTopFragment()).getChildFragmentManager().getFragments()) {
            if (page instanceof MainFragment.CommunityTab) {
                final View view = page.getView();
                AppHost.waitFor(10000, () -> find(view, "的播主圈") != null);
                return view;
            }
        }
        throw new AssertionError("no community tab");
    }

    /** Scrolls to the end of the list and pulls up until the next page comes (rows may still grow as photos come). */
    public static void loadMore(final RecyclerView list, final View refresh) throws Exception {
        final int count = list.getAdapter().getItemCount();
        AppHost.waitFor(10000, () -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.idle(1000);
            pull(refresh, -600);
            return list.getAdapter().getItemCount() > count;
        });
    }

    /** A finger drag over the view by dy px (down > 0 refreshes, up < 0 loads more), then idles. */
    public static void pull(View view, int dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppHost.idle(500);
    }
}
