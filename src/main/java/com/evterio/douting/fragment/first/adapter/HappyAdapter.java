/*
 * Fills each activity row of a RecyclerView with a logo, a status badge and the activity name.
 * CommonAdapter inflates the layout and calls convert for every bound position. Each call builds
 * new Glide options, passing mContext to GlideRoundTransform with the argument 6. It then chooses
 * the badge's text and background from the status code.
 */
package com.evterio.douting.fragment.first.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.model.HappyListBean;
import com.evterio.douting.utils.GlideRoundTransform;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class HappyAdapter extends CommonAdapter<HappyListBean.DataBean.ActivitysBean> {
    private Context context;

    public HappyAdapter(Context context, int layoutId, List<HappyListBean.DataBean.ActivitysBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }


    @Override
    protected void convert(ViewHolder holder, HappyListBean.DataBean.ActivitysBean activitysBean, int i) {
        RequestOptions myOptions = new RequestOptions();
        myOptions
                .centerCrop()
                .transform(new GlideRoundTransform(mContext, 6));

        Glide.with(context).load(activitysBean.getLogoImg()).apply(myOptions).into((ImageView) holder.getView(R.id.img));
        TextView textView = holder.getView(R.id.type);
        Log.e("TAG","activitysBean.getStatus()"+activitysBean.getStatus());
        // Status 0 gets the "about to start" text with happy_shape_3, 1 gets "in progress" with
        // happy_shape_2, and every other value gets "ended" with happy_shape_1. Every branch
        // resets both the text and the background so a recycled view never keeps the previous
        // row's badge.
        if (activitysBean.getStatus() == 0) {
            textView.setText("即将开始");
            textView.setBackgroundResource(R.drawable.happy_shape_3);
        } else if (activitysBean.getStatus() == 1) {
            textView.setText("正在进行");
            textView.setBackgroundResource(R.drawable.happy_shape_2);
        }else{
            textView.setBackgroundResource(R.drawable.happy_shape_1);
            textView.setText("已结束");
        }
        holder.setText(R.id.title, activitysBean.getActionName());

    }
}
