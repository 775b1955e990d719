/*
 * Checks TabView: the tab padding, the text size and both text colours come from the attribute
 * set, setViewPager with a width of 500 builds one tab per page of the pager's adapter, and a tap
 * on a tab moves the pager to that page and switches the label colours. Pages stands in for the
 * app's adapter with four plain views, a label "tab" plus the index, and the same icon pair for
 * every tab.
 */
package com.evterio.douting.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterio.douting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabViewTest {

    /** A pager of plain pages that names its tabs, as MainFragment's adapter does. */
    static class Pages extends PagerAdapter implements TabView.OnItemIconTextSelectListener {
        /**
         * Four pages, so setViewPager builds four tabs.
         */
        @Override public int getCount() { return 4; }
        @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
        /**
         * The view is added to the container and returned, and isViewFromObject matches it by
         * identity.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            View v = new View(container.getContext());
            container.addView(v);
            return v;
        }
        @Override public void destroyItem(ViewGroup container, int position, Object o) { container.removeView((View) o); }
        @Override public int[] onIconSelect(int item) { return new int[]{android.R.drawable.star_off, android.R.drawable.star_on}; }
        @Override public String onTextSelect(int item) { return "tab" + item; }
    }

    /**
     * Each tab is a LinearLayout whose child at index 1 is the label TextView.
     */
    private static TextView label(TabView tabs, int i) {
        return (TextView) ((LinearLayout) tabs.getChildAt(i)).getChildAt(1);
    }

    @Test
    public void attributesGiveColoursSizeAndPadding_andATapSelectsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sizes are given in px, which the density doesn't scale, so 7px reads back as a padding
        // of 7 and 20px as a text size of 20f.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabViewPadding, "7px")
                .addAttribute(R.attr.tabViewTextColorNormal, "#ff00ff00")
                .addAttribute(R.attr.tabViewTextColorSelect, "#ff0000ff")
                .addAttribute(R.attr.tabViewTextSize, "20px")
                .build();
        TabView tabs = new TabView(activity, attrs);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new Pages());
        // 500 is the width that the tab margins are derived from.
        tabs.setViewPager(pager, 500);

        assertEquals(4, tabs.getChildCount());
        assertEquals(7, tabs.getChildAt(0).getPaddingTop());
        assertEquals(20f, label(tabs, 2).getTextSize(), 0.01f);
        assertEquals("tab2", label(tabs, 2).getText().toString());
        assertEquals(0xff00ff00, label(tabs, 1).getCurrentTextColor());
        // the middle tab keeps the gap of one slot (500 / 5) before it
        assertEquals(100, ((LinearLayout.LayoutParams) tabs.getChildAt(2).getLayoutParams()).leftMargin);

        // After the click, page 1 is current, label 1 takes the select colour and label 0 has the
        // normal colour.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xff0000ff, label(tabs, 1).getCurrentTextColor());
        assertEquals(0xff00ff00, label(tabs, 0).getCurrentTextColor());
    }
}
