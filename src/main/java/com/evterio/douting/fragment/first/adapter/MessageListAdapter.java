/*
 * Shows message rows in a RecyclerView: the sender's avatar, a right-hand image, the sender's
 * name, the comment text and the time. The adapter keeps its own reference to the data list, which
 * convert uses to tell whether a position is the last one and should show the more_load view. Both
 * images are loaded through Glide with the constructor's context.
 */
package com.evterio.douting.fragment.first.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.model.MessageListBean;
import com.evterio.douting.utils.GlideRoundTransform;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MessageListAdapter extends CommonAdapter<MessageListBean.DataBean.ResultsBean> {
    private Context context;
    private List<MessageListBean.DataBean.ResultsBean> datas ;

    public MessageListAdapter(Context context, int layoutId, List<MessageListBean.DataBean.ResultsBean> datas) {
        super(context, layoutId, datas);
        this.context=context;
        this.datas=datas;
    }

    @Override
    protected void convert(ViewHolder holder, MessageListBean.DataBean.ResultsBean resultsBean, int i) {
        // morenhead is displayed when the avatar load fails. The avatar also gets a center crop
        // and GlideRoundTransform with the argument 12.
        RequestOptions myOptions = new RequestOptions().error(R.drawable.morenhead);
        myOptions
                .centerCrop()
                .transform(new GlideRoundTransform(mContext, 12));

        Glide.with(context).load(resultsBean.getDoJpushUrl()).apply(myOptions).into((ImageView)holder.getView(R.id.image_icon));
        Glide.with(context).load(resultsBean.getImage()).into((ImageView)holder.getView(R.id.img_right));
        holder.setText(R.id.name,resultsBean.getDoJpushName());
        holder.setText(R.id.content,resultsBean.getCommentContent());
        holder.setText(R.id.time,resultsBean.getCtime());
        // The last-row test reads this class's datas field. For example, with 10 items only
        // position 9 shows more_load. The else branch hides the view again when a holder that was
        // once the last row is reused for another position.
        if (i==datas.size()-1){
            View moreLoad=holder.getView(R.id.more_load);
            moreLoad.setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.more_load).setVisibility(View.GONE);
        }
    }
}
