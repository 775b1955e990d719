package com.evterio.douting.fragment.second;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.host.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the detail screens' tests do alike: wait for a screen, read its list, type in the comment popup. */
final class DetailTests {

    private DetailTests() {
    }

    /** Waits until the app shows a screen of this type on top, and returns it. */
    static <T> T top(final MainActivity main, final Class<T> type) throws Exception {
        AppHost.waitFor(10000, () -> type.isInstance(main.getTopFragment()));
        return type.cast(main.getTopFragment());
    }

    /** Opens a free content as the feed does (JumpUtil); returns its page as soon as it shows. */
    static View jump(MainActivity main, String id, String column, String marks) throws Exception {
        com.evterio.douting.model.DetailBean item = new com.evterio.douting.model.DetailBean();
        item.setId(id);
        item.setPid(column);
        item.setIsCharge("no");
        item.setMarks(marks);
        com.evterio.douting.utils.JumpUtil.jumpToDetail(main, item);
        Class<? extends android.support.v4.app.Fragment> type = marks.equals("video") ? VideoDetailFragment.class : NewsDetailFragment.class;
        return top(main, type).getView();
    }

    /** Opens a free content as the feed does (JumpUtil), and waits until it has loaded; returns its page. */
    static View open(MainActivity main, String id, String column, String marks) throws Exception {
        View page = jump(main, id, column, marks);
        Class<?> type = marks.equals("video") ? VideoDetailFragment.class : NewsDetailFragment.class;
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recy);
        AppHost.waitFor(10000, () -> list.getAdapter() != null);
        if (type == NewsDetailFragment.class) {
            // the column's data is in when its picture, blurred, fills the header
            final View header = page.findViewById(R.id.backdrop);
            AppHost.waitFor(10000, () -> header.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        }
        return page;
    }

    /** Waits until the screen's list shows this text (as the person scrolls it). */
    static void waitShown(final View page, final String text) throws Exception {
        AppHost.waitFor(10000, () -> shows(page, text));
    }

    /** True when a row of the screen's list (R.id.recy) shows the text (in a line or within one); scrolls it through. */
    static boolean shows(View page, String text) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recy);
        boolean found = false;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && !found; i++) {
            list.scrollToPosition(i);
            AppHost.idle();
            found = AppHost.visibleTexts(list).toString().contains(text);
        }
        list.scrollToPosition(0);
        AppHost.idle();
        return found;
    }

    /** The row of the screen's list that shows the text, scrolled into view. */
    static View row(View page, String text) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recy);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && AppHost.visibleTexts(row.itemView).toString().contains(text)) {
                return row.itemView;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps the row of the screen's list that shows the text. */
    static void tapRow(View page, String text) {
        row(page, text).performClick();
        AppHost.idle();
    }

    /** Taps the home feed's row of this holder type that shows the text, as a person scrolls to it. */
    static void tapFeedRow(final MainActivity main, final String holderType, final String text) throws Exception {
        AppHost.waitFor(20000, () -> feed(main.getWindow().getDecorView()) != null
                && feed(main.getWindow().getDecorView()).getAdapter().getItemCount() > 0);
        RecyclerView feed = feed(main.getWindow().getDecorView());
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            AppHost.idle();
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
            if (row != null && row.getClass().getSimpleName().equals(holderType)
                    && AppHost.visibleTexts(row.itemView).toString().contains(text)) {
                row.itemView.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no feed row " + holderType + " with " + text);
    }

    private static RecyclerView feed(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof
                com.evterio.douting.fragment.first.adapter.ChildFirstTabAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = feed(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the text into the comment popup that is showing and taps its send. */
    static void send(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup.getContentView();
        ((EditText) root.findViewById(R.id.edit)).setText(text);
        root.findViewById(R.id.send).performClick();
        AppHost.idle();
    }

    /** In the comment popup that is showing, opens the emoji keys and taps the first; returns it. */
    static String sendEmoji() {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        root.findViewById(R.id.emoji).performClick();
        AppHost.idle();
        android.widget.GridView keys = find(root, android.widget.GridView.class);
        keys.performItemClick(keys.getChildAt(0), 0, 0);
        AppHost.idle();
        return String.valueOf(keys.getAdapter().getItem(0));
    }

    /** Taps the button 确定 (the last view with that text) on the question popup that is showing (DeletePopWindow). */
    static void confirm() {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        AppHost.idle();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the latest toast, a plain one or one with a picture (ImageTostUtil). */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        TextView picture = view == null ? null : (TextView) view.findViewById(R.id.textToast);
        return picture != null ? picture.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    static void waitToast(final String text) throws Exception {
        AppHost.waitFor(10000, () -> text.equals(toast()));
    }

    /** Opens the page's tip panel, waits for the balance of 100 that user 404 was given, and tips 20. */
    static void tipTwentyOfAHundred(View page) throws Exception {
        final TextView balance = (TextView) page.findViewById(R.id.showjftxt);
        page.findViewById(R.id.dashang).performClick();
        AppHost.waitFor(10000, () -> "100".equals(balance.getText().toString()));
        page.findViewById(R.id.lin2).performClick();
        page.findViewById(R.id.addhongbao).performClick();
        waitToast("获得20积分");
    }
}
