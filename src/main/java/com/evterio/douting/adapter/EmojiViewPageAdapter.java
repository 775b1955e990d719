/*
 * Pages the emoji set nine per page, creating each page fragment with its page index and the total
 * page count.
 */
package com.evterio.douting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evterio.douting.fragment.EmojiFragment;
import com.evterio.douting.model.EmojiInfo;

public class EmojiViewPageAdapter extends FragmentStatePagerAdapter {

    public int size;

    public EmojiViewPageAdapter(FragmentManager fm) {
        super(fm);
        // The page count is the emoji count divided by nine, rounded up: 20 emojis give 3 pages,
        // 18 give 2, and none gives 0.
        if (EmojiInfo.getEmojis().size() % 9 == 0) {
            size = (EmojiInfo.getEmojis().size() / 9);
        } else {
            size = (EmojiInfo.getEmojis().size() / 9) + 1;
        }
    }

    @Override
    public Fragment getItem(int i) {
        return EmojiFragment.newInstance(i, size);
    }

    @Override
    public int getCount() {
        return size;
    }
}
