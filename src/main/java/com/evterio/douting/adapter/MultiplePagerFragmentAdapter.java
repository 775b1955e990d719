/*
 * Supplies a ViewPager with five child fragments and their tab titles. getCount and getPageTitle
 * both read mTab, and getItem maps a position to a new fragment built by that fragment's
 * newInstance. FragmentPagerAdapter keeps fragments it has already added, so getItem runs only
 * when the FragmentManager has no fragment for that position yet.
 */
package com.evterio.douting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evterio.douting.fragment.first.fragment.ChildDouLeTabFragment;
import com.evterio.douting.fragment.first.fragment.ChildFirstTabFragment;
import com.evterio.douting.fragment.first.fragment.ChildFourthTabFragment;
import com.evterio.douting.fragment.first.fragment.ChildSecondTabFragment;
import com.evterio.douting.fragment.first.fragment.ChildThirdTabFragment;

public class MultiplePagerFragmentAdapter extends FragmentPagerAdapter{

	/**
	 * Titles in page order. The length of this array sets getCount, so a title added here without
	 * its own getItem branch falls through to the final else.
	 */
	private String [] mTab = new String [] {"推荐","逗乐","逗秀","逗看","逗播"};

	public MultiplePagerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 to 3 each name one fragment, and any other index, 4 included, gets the
		// fourth-tab fragment. The class names do not follow page order: position 1 is
		// ChildDouLeTabFragment and position 2 is ChildSecondTabFragment.
		if(position == 0){
			return ChildFirstTabFragment.newInstance();
		}else if (position == 1){
			return ChildDouLeTabFragment.newInstance();
		}else if (position == 2){
			return ChildSecondTabFragment.newInstance();
		}else if (position == 3){
			return ChildThirdTabFragment.newInstance();
		}else{
			return ChildFourthTabFragment.newInstance();
		}
	}

	@Override
	public int getCount() {
		return mTab.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// There is no range check, so the position must be 0 to 4 or the array access throws.
		return mTab[position];
	}

}
