package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evterio.douting.R;
import com.evterio.douting.utils.DownloadUtils;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 我的下载: two tabs of DownloadInfoFragment, 0 the downloads still running or queued and 1 the
 * finished ones. The tab titles carry the counts; the tabs call updateData when a download ends
 * or an item is deleted.
 */
public class DownloadFragment extends SupportFragment {

    private FragmentPagerAdapter mAdapter;

    public static DownloadFragment newInstance() {
        Bundle args = new Bundle();
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return DownloadInfoFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                DownloadUtils utils = DownloadUtils.getInstance(getContext());
                return position == 0 ? "下载中(" + utils.getDownloadList().size() + ")"
                        : "已下载(" + utils.getResultList().size() + ")";
            }
        };
        viewPager.setAdapter(mAdapter);
        ((TabLayout) view.findViewById(R.id.tab)).setupWithViewPager(viewPager);
        return view;
    }

    /**
     * A download ended or an item was deleted: the finished list is saved and the counts in the
     * tab titles are brought up to date.
     */
    public void updateData() {
        DownloadUtils.getInstance(getContext()).writeResultToTxt();
        mAdapter.notifyDataSetChanged();
    }
}
