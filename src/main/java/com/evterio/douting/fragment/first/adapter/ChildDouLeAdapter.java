/*
 * Binds each activity result to a recycler row: the title text, a status label whose wording and
 * text color depend on the status code, and an icon loaded asynchronously by Glide from the item's
 * image address. The base CommonAdapter inflates the given layout and calls convert once for each
 * bound row with the item and its position.
 */
package com.evterio.douting.fragment.first.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evterio.douting.R;
import com.evterio.douting.fragment.first.entity.ChildDouLeInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChildDouLeAdapter extends CommonAdapter<ChildDouLeInfo.DataBean.ResultsBean> {
    /**
     * Context handed to Glide.with in convert for every image load.
     */
    private Context context;

    public ChildDouLeAdapter(Context context, int layoutId, List<ChildDouLeInfo.DataBean.ResultsBean> datas) {
        super(context, layoutId, datas);
        this.context=context;
    }

    @Override
    protected void convert(ViewHolder holder, ChildDouLeInfo.DataBean.ResultsBean resultsBean, int i) {
        holder.setText(R.id.item_doule_title,resultsBean.getActionName());
        // Status 0 shows "about to start" and 1 shows "in progress". Any other value, including
        // unexpected codes, falls through to "ended". Each branch sets both the text and the color
        // because a recycled holder still carries the previous row's color.
        if (resultsBean.getStatus()== 0){
            holder.setText(R.id.item_doule_status,"即将开始");
            TextView textView=holder.getView(R.id.item_doule_status);
            textView.setTextColor(Color.parseColor("#F99B52"));
        }else  if (resultsBean.getStatus()== 1){
            holder.setText(R.id.item_doule_status,"正在进行");
            TextView textView=holder.getView(R.id.item_doule_status);
            textView.setTextColor(Color.parseColor("#C73EC9"));
        }else {
            holder.setText(R.id.item_doule_status,"已结束");
            TextView textView=holder.getView(R.id.item_doule_status);
            textView.setTextColor(Color.parseColor("#AFA4AD"));
        }
        ImageView imageView= holder.getView(R.id.item_doule_icon);
        Glide.with(context).load(resultsBean.getActivityImg()).into(imageView);
    }
}
