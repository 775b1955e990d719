/*
 * RecyclerView version of the live-comment list: each LiveComment row shows a nickname, a text
 * line or emoticon image, and a role badge. Nickname colours and visibility follow the same rules
 * as LiveCommentAdapter. A comment wrapped in square brackets is drawn as an image from
 * ImageUtils. The identity from getDoCommentIdentity adds a badge for two roles. Text size comes
 * from isSet and txtsize, changed through setTextSizeFormBig, which rebinds every row.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.model.LiveComment;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.ImageUtils;
import com.evterio.douting.utils.Utils;

import java.util.List;

public class LiveCommentAdapter1 extends RecyclerView.Adapter<LiveCommentAdapter1.ViewHolder> {

    public List<LiveComment> mNewInfoList;
    protected LayoutInflater mInflater;

    private Context mContext;


    public LiveCommentAdapter1(Context context, List<LiveComment> list) {
        mContext=context;
        mNewInfoList=list;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the row's root in the XML are
        // not applied.
        View view = mInflater.inflate(R.layout.live_comment_item, null);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LiveComment comment=mNewInfoList.get(position);
        if (holder instanceof ViewHolder) {
            holder.commentname.setText("" + comment.getCommentNickName() + "："); //昵称
            // "系统消息" keeps the name with orange-yellow text, "打赏" hides the name with green text,
            // and every other nickname shows the name with white text.
            if (comment.getCommentNickName().equals("系统消息")) {
                holder.commentname.setVisibility(View.VISIBLE);
                holder.commenttext.setTextColor(0xfffdba3c);
            } else if (comment.getCommentNickName().equals("打赏")) {
                holder.commentname.setVisibility(View.GONE);
                holder.commenttext.setTextColor(Color.parseColor("#46ffb7"));
            } else {
                holder.commentname.setVisibility(View.VISIBLE);
                holder.commenttext.setTextColor(0xffffffff);
            }


            // Comparing from the literal side keeps a null identity from throwing; it falls to the
            // hidden-badge branch.
            String doCommentIdentity = comment.getDoCommentIdentity();
            // Both roles share the grey badge shape and purple text. "管理员" is labelled as is,
            // while "主持人" is labelled "播主".
            if ("管理员".equals(doCommentIdentity)){
                holder.biaoqianlin.setVisibility(View.VISIBLE);
                holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
                holder.biaoqianname.setText("管理员");
                holder.biaoqianname.setTextColor(Color.parseColor("#C535C2"));
            }else if("主持人".equals(doCommentIdentity)){
                holder.biaoqianlin.setBackgroundResource(R.drawable.shape_biaoqian_huise);
                holder.biaoqianlin.setVisibility(View.VISIBLE);
                holder.biaoqianname.setText("播主");
                holder.biaoqianname.setTextColor(Color.parseColor("#C535C2"));
            }else{
                holder.biaoqianlin.setVisibility(View.GONE);
            }

            //表情图片
            if (comment.getCommentName().startsWith("[") && comment.getCommentName().endsWith("]")) {
                RequestOptions options1 = new RequestOptions();
                options1.placeholder(R.drawable.icon_default_user).
                        transform(new GlideCircleTransform(mContext));
                options1.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                holder.commenttext.setVisibility(View.GONE);
                holder.comment_img.setVisibility(View.VISIBLE);
                String imgurl = ImageUtils.getImgsForSmiley(mContext, comment.getCommentName());
                Glide.with(mContext).load(imgurl).apply(options1).into(holder.comment_img);
            } else {
                holder.commenttext.setVisibility(View.VISIBLE);
                holder.comment_img.setVisibility(View.GONE);
            }
            holder.commenttext.setText(comment.getCommentName());
            // Both branches convert pixels to sp, because setTextSize(float) takes sp. The size is
            // txtsize when isSet is true and 35 px otherwise.
            if (isSet) {
                holder.commenttext.setTextSize(Utils.px2sp(mContext, txtsize));
                holder.commentname.setTextSize(Utils.px2sp(mContext, txtsize));
            } else {
                holder.commenttext.setTextSize(Utils.px2sp(mContext, 35));
                holder.commentname.setTextSize(Utils.px2sp(mContext, 35));
            }
        }
    }
    @Override
    public int getItemCount() {
        return mNewInfoList.size();
    }

    /**
     * Ids are positions, so they shift whenever rows are inserted or removed ahead of an item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Read during every bind; txtsize matters only while isSet is true.
     */
    public boolean isSet=false;
    public int txtsize=22;
    //设置字体大小
    public void setTextSizeFormBig(boolean isBigTxt, int txtSize){
        isSet=isBigTxt;
        txtsize=txtSize;
        notifyDataSetChanged();
    }
    /**
     * Looks up the row's five child views once per holder, including the badge container and its
     * label.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView commenttext;
        ImageView comment_img;
        TextView commentname;
        private TextView biaoqianname;
        private LinearLayout biaoqianlin;

        public ViewHolder(View view) {
            super(view);
            commenttext=(TextView) view.findViewById(R.id.commenttext);
            comment_img=(ImageView) view.findViewById(R.id.comment_img);
            commentname=(TextView) view.findViewById(R.id.commentname);
            biaoqianname = view.findViewById(R.id.biaoqianname);
            biaoqianlin = view.findViewById(R.id.biaoqianlin);
        }
    }
}
