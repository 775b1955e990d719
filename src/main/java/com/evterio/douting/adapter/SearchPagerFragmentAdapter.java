/*
 * Pages search results across five tabs, each a SearchDetailFragment created for one search-type
 * key, with titles from mTab in the same order. instantiateItem keeps the array pointing at the
 * fragment the FragmentManager actually attached. setData can therefore push results into a tab by
 * index.
 */
package com.evterio.douting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evterio.douting.fragment.first.SearchDetailFragment;
import com.evterio.douting.model.AnchorCircle;

import java.util.ArrayList;

/**
 * 搜索结果页的适配器
 */

public class SearchPagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Tab titles in fragment order; getCount uses this length, so it must stay equal to the five
     * fragments.
     */
    private String[] mTab = {"栏目", "内容", "主播", "频率", "直播"};
    private int mChildCount = 0;
    private SearchDetailFragment[] mFragments;

    public SearchPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new SearchDetailFragment[5];
        //栏目
        mFragments[0] = SearchDetailFragment.newInstance("SEARCH_TYPE_COLUMN");
        //内容
        mFragments[1] = SearchDetailFragment.newInstance("SEARCH_TYPE_CONTENT");
        //主播
        mFragments[2] = SearchDetailFragment.newInstance("SEARCH_TYPE_ANCHOR");
        //频率
        mFragments[3] = SearchDetailFragment.newInstance("SEARCH_TYPE_FREQUENCY");
        //直播
        mFragments[4] = SearchDetailFragment.newInstance("SEARCH_TYPE_LIVING");
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SearchDetailFragment fragment = (SearchDetailFragment) super.instantiateItem(container, position);
        // FragmentPagerAdapter reuses a fragment already held by the FragmentManager, for example
        // after state restore, instead of calling getItem. Storing the returned instance makes
        // setData reach the fragment on screen.
        mFragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }

    /**
     * currentItem must be from 0 to 4, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public void setData(int currentItem, ArrayList<AnchorCircle> data) {
        mFragments[currentItem].setData(data);
    }
}
