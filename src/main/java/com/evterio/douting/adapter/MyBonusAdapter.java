package com.evterio.douting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.fragment.fourth.MyBonusFragment;
import com.evterio.douting.model.BonusInfo;

import java.util.ArrayList;

/**
 * The 逗豆 records of MyBonusFragment: one row per record with its title (bonusName), time and
 * amount (bonusadd, shown as "+15" or "-15").
 */
public class MyBonusAdapter extends BaseAdapter {

    private ArrayList<BonusInfo> mBonusList;
    protected LayoutInflater mInflater;

    /**
     * The list is kept by reference: the fragment appends to it and calls notifyDataSetChanged.
     */
    public MyBonusAdapter(MyBonusFragment fragment, ArrayList<BonusInfo> bonusList) {
        this.mBonusList = bonusList;
        mInflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getCount() {
        return mBonusList.size();
    }

    @Override
    public Object getItem(int i) {
        return mBonusList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_my_bonus, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.income = (TextView) view.findViewById(R.id.income);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        BonusInfo info = mBonusList.get(i);
        viewHolder.name.setText(info.getBonusName());
        viewHolder.time.setText(info.getTime());
        // A spending already carries its minus sign.
        String add = info.getBonusadd();
        viewHolder.income.setText(add.startsWith("-") ? add : "+" + add);
        return view;
    }

    public class ViewHolder {
        TextView name;
        TextView time;
        TextView income;
    }
}
