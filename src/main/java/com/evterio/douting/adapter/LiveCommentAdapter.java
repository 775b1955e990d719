/*
 * Adapts live-stream comments for an AdapterView, one recycled row per LiveComment with a
 * nickname, a text line and an image used for emoticons. The nickname picks the colour scheme, and
 * a comment wrapped in square brackets is shown as an image from ImageUtils instead of text. Both
 * labels get a text size chosen through setTextSizeFormBig. Each bind sets visibility, colour and
 * size on every branch, so a recycled row keeps nothing from its earlier comment.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class LiveCommentAdapter extends BaseAdapter {

    public List<LiveComment> mNewInfoList;
    protected LayoutInflater mInflater;

    private Context mContext;


    public LiveCommentAdapter(Context context, List<LiveComment> list) {
        mContext=context;
        mNewInfoList=list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mNewInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private int lastPosition = -1;
    int count=0;
    String datestr;
    public boolean isSet=false;
    /**
     * Read only while isSet is true; otherwise the size is 35 px.
     */
    public int txtsize=22;
    //设置字体大小
    public void setTextSizeFormBig(boolean isBigTxt, int txtSize){
        isSet=isBigTxt;
        txtsize=txtSize;
        notifyDataSetChanged();
    }
    private int[] colors={R.color.corlor1,R.color.corlor2,R.color.corlor3,R.color.corlor4};

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final LiveComment comment=mNewInfoList.get(position);
        // A new row is inflated only without a recycled view; its child views are cached in the
        // tag for later calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_comment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.commenttext=(TextView) convertView.findViewById(R.id.commenttext);
            viewHolder.comment_img=(ImageView) convertView.findViewById(R.id.comment_img);
            viewHolder.commentname=(TextView) convertView.findViewById(R.id.commentname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The full-width colon is added to every nickname, but for "打赏" the name is hidden below.
        viewHolder.commentname.setText(""+comment.getCommentNickName()+"："); //昵称
        // "系统消息" keeps the name and uses orange-yellow text. "打赏" hides the name and uses green
        // text. Every other nickname shows the name with white text.
        if(comment.getCommentNickName().equals("系统消息")){
            viewHolder.commentname.setVisibility(View.VISIBLE);
            viewHolder.commenttext.setTextColor(0xfffdba3c);
        }else if(comment.getCommentNickName().equals("打赏")){
            viewHolder.commentname.setVisibility(View.GONE);
            viewHolder.commenttext.setTextColor(Color.parseColor("#46ffb7"));
        }else{
            viewHolder.commentname.setVisibility(View.VISIBLE);
            viewHolder.commenttext.setTextColor(0xffffffff);
        }

        //表情图片
        if (comment.getCommentName().startsWith("[")&&comment.getCommentName().endsWith("]")) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.icon_default_user).
                    transform(new GlideCircleTransform(mContext));
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            viewHolder.commenttext.setVisibility(View.GONE);
            viewHolder.comment_img.setVisibility(View.VISIBLE);
            String imgurl=ImageUtils.getImgsForSmiley(mContext,comment.getCommentName());
            Glide.with( mContext).load(imgurl).apply(options).into(viewHolder.comment_img);
        }else{
            viewHolder.commenttext.setVisibility(View.VISIBLE);
            viewHolder.comment_img.setVisibility(View.GONE);
        }
        // Set on every bind, including emoticon rows where the text view stays hidden.
        viewHolder.commenttext.setText(comment.getCommentName());
        // txtsize and 35 are pixel values; Utils.px2sp converts them because setTextSize(float)
        // takes sp.
        if (isSet){
            viewHolder.commenttext.setTextSize(Utils.px2sp(mContext, txtsize));
            viewHolder.commentname.setTextSize(Utils.px2sp(mContext, txtsize));
        }else{
            viewHolder.commenttext.setTextSize(Utils.px2sp(mContext, 35));
            viewHolder.commentname.setTextSize(Utils.px2sp(mContext, 35));
        }

        return convertView;
    }
    public class ViewHolder {
        TextView commenttext;
        ImageView comment_img;
        TextView commentname;
    }

}
