/*
 * Drives a ListView of bonus tasks from a list of BonusInfo, where each entry is either a group
 * header or a task row. getView reuses row views through a holder stored in the view's tag. It
 * then shows either the header views or the task's name, reward, status button and icon, styling
 * the status from the completion and claim flags. A tap on the status button reaches the owning
 * MyIntegrationFragment's updateFansMoneyById only while the button reads "领奖".
 */
package com.evterio.douting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.fragment.fourth.MyIntegrationFragment;
import com.evterio.douting.model.BonusInfo;

import java.util.List;

public class BonusAdapter extends BaseAdapter {

    private int lastPosition = -1;
    private MyIntegrationFragment mContext;
    protected LayoutInflater mInflater;
    /**
     * This list is public and not copied, and getCount and getView read it on every call, so
     * changes appear once the adapter is notified.
     */
    public List<BonusInfo> mNewInfoList;
    String datestr;
    int count = 0;

    public BonusAdapter(MyIntegrationFragment mContext, List<BonusInfo> mMessageList){
        this.mContext = mContext;
        this.mNewInfoList = mMessageList;
        // The inflater comes from the fragment's activity, so construct the adapter only while the
        // fragment is attached.
        mInflater = LayoutInflater.from(this.mContext.getActivity());
    }

    @Override
    public int getCount() {
        return mNewInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mNewInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final BonusInfo mInfo = mNewInfoList.get(i);
        final ViewHolder mViewHolder;
        if (view == null) {
            // The row is inflated without a parent, so its root layout attributes are not resolved
            // against the ListView.
            view = mInflater.inflate(R.layout.bonus_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) view.findViewById(R.id.title);
            mViewHolder.title = (TextView) view.findViewById(R.id.title);
            mViewHolder.xiantitle = (TextView) view.findViewById(R.id.xiantitle);
            mViewHolder.bonusname = (TextView) view.findViewById(R.id.bonusname);
            mViewHolder.bonusadd = (TextView) view.findViewById(R.id.bonusadd);
            mViewHolder.isok = (TextView) view.findViewById(R.id.isok);
            mViewHolder.bottonxian = (TextView) view.findViewById(R.id.bottonxian);
            mViewHolder.circleimg = (ImageView) view.findViewById(R.id.circleimg);
            view.setTag(mViewHolder);
        } else {
            // A reused view may come from the other kind of row, which is why both branches below
            // set the visibility of every child view.
            mViewHolder = (ViewHolder) view.getTag();
        }


        // An isGroup value of "0" marks a header row, and any other value is treated as a task.
        // getIsGroup must not return null, or equals throws.
        if (mInfo.getIsGroup().equals("0")) {
            mViewHolder.title.setVisibility(View.VISIBLE);
            mViewHolder.xiantitle.setVisibility(View.VISIBLE);
            mViewHolder.bonusname.setVisibility(View.GONE);
            mViewHolder.bonusadd.setVisibility(View.GONE);
            mViewHolder.isok.setVisibility(View.GONE);
            mViewHolder.bottonxian.setVisibility(View.GONE);
            mViewHolder.circleimg.setVisibility(View.GONE);
            mViewHolder.title.setText(mInfo.getName());


        } else {
            mViewHolder.title.setVisibility(View.GONE);
            mViewHolder.xiantitle.setVisibility(View.GONE);
            mViewHolder.bonusname.setVisibility(View.VISIBLE);
            mViewHolder.bonusadd.setVisibility(View.VISIBLE);
            mViewHolder.isok.setVisibility(View.VISIBLE);
            mViewHolder.bottonxian.setVisibility(View.VISIBLE);
            mViewHolder.circleimg.setVisibility(View.VISIBLE);
            mViewHolder.bonusname.setText(mInfo.getBonusName());
            // For example, a bonusadd of 10 displays as "豆角+10".
            mViewHolder.bonusadd.setText("豆角" + "+" + mInfo.getBonusadd());
            //任务已完成状态下再判断是否已领取
            if(mInfo.getFlag().equals("已完成")) {
                if(mInfo.getIsGet().equals("未领取")) {
                    mViewHolder.circleimg.setBackgroundResource(R.drawable.share_ground_main);
                    mViewHolder.bonusname.setTextColor(mContext.getResources().getColorStateList(R.color.black));
                    mViewHolder.bonusadd.setTextColor(mContext.getResources().getColorStateList(R.color.bonusadd));
                    mViewHolder.isok.setTextColor(mContext.getResources().getColorStateList(R.color.purple));
                    mViewHolder.isok.setBackgroundResource(R.drawable.shape_btn_main);
                    mViewHolder.isok.setText("领奖");
                }else{
                    mViewHolder.circleimg.setBackgroundResource(R.drawable.share_ground_huise);
                    mViewHolder.bonusname.setTextColor(mContext.getResources().getColorStateList(R.color.wancheng));
                    mViewHolder.bonusadd.setTextColor(mContext.getResources().getColorStateList(R.color.wancheng));
                    mViewHolder.isok.setTextColor(mContext.getResources().getColorStateList(R.color.wancheng));
                    mViewHolder.isok.setBackgroundResource(R.drawable.shape_btn_huise);
                    mViewHolder.isok.setText("已完成");
                }
            }
            //任务未完成
            else if(mInfo.getFlag().equals("未完成")) {
                // An unfinished task keeps dark text but gets the "nook" button shape and reads
                // "未完成", so the click check below ignores it.
                mViewHolder.circleimg.setBackgroundResource(R.drawable.share_ground_huiseshen);
                mViewHolder.bonusname.setTextColor(mContext.getResources().getColorStateList(R.color.black));
                mViewHolder.bonusadd.setTextColor(mContext.getResources().getColorStateList(R.color.bonusadd));
                mViewHolder.isok.setTextColor(mContext.getResources().getColorStateList(R.color.bonusadd));
                mViewHolder.isok.setBackgroundResource(R.drawable.shape_btn_nook);
                mViewHolder.isok.setText("未完成");
            }

            //领取奖励的点击事件
            mViewHolder.isok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击领取
                    if (mViewHolder.isok.getText().equals("领奖")) {
                        mContext.updateFansMoneyById(mInfo.getIdentification());
                    }
                }
            });
        }
        return view;

    }

    /**
     * Holds the row's child views on the row through setTag, so findViewById runs only when a view
     * is first inflated.
     */
    public class ViewHolder {
        TextView title;
        TextView bonusname;
        TextView bonusadd;
        TextView xiantitle;
        TextView bottonxian;
        TextView isok;
        ImageView circleimg;

    }

}
