/*
 * Supplies the pages of a tabbed pager, one page per title in the given array. Page 0 is
 * WordImgLiveFragment and page 1 is CommentFragment, both built with the same id. Every later page
 * is a ShoppingFragment.
 */
package com.evterio.douting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evterio.douting.fragment.first.fragment.ohtherfragment.CommentFragment;
import com.evterio.douting.fragment.first.fragment.ohtherfragment.ShoppingFragment;
import com.evterio.douting.fragment.first.fragment.ohtherfragment.WordImgLiveFragment;

/**
 * 直播详情页的adapter
 */
public class LiveDetailPageAdapter extends FragmentPagerAdapter {

    private String[] mTab;
    private String id;
    public LiveDetailPageAdapter(FragmentManager fragmentManager,String[] s1, String ids) {
        super(fragmentManager);
        mTab =s1;
        id=ids;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment is already stored for the position, so
     * each page's fragment is built here once and then reused.
     */
    @Override
    public Fragment getItem(int position) {
        if(position==0){
            return WordImgLiveFragment.newInstance(id);
        }else if(position==1){
            return CommentFragment.newInstance(id);
        }
        else {
            return ShoppingFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // The page count is the number of titles; with three titles the third page is
        // ShoppingFragment, and any pages past that are ShoppingFragment too.
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
