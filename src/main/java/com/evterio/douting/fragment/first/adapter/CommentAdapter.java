/*
 * Binds each CommentInfo of a shared list to one row of the item_comment layout. getView inflates
 * a row only when no recycled view is handed in, and keeps the row's five child views in a
 * ViewHolder tag. It then rewrites every part of the row, so nothing from the previous comment
 * stays. Pictures load through Glide, tied to the owning fragment.
 */
package com.evterio.douting.fragment.first.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.fragment.first.entity.CommentInfo;
import com.evterio.douting.fragment.first.fragment.ohtherfragment.CommentFragment;
import com.evterio.douting.utils.ImageUtils;

import java.util.ArrayList;

/**
 * The comments of a live room (CommentFragment): avatar, name, time and text. A comment wrapped in
 * "[" and "]" is a smiley and shows as its picture, as in the other comment lists.
 */
public class CommentAdapter extends BaseAdapter {

    private CommentFragment mFragment;
    private ArrayList<CommentInfo> mCommentList;
    protected LayoutInflater mInflater;

    /**
     * The list is kept by reference: the fragment refills it and calls notifyDataSetChanged.
     */
    public CommentAdapter(CommentFragment fragment, ArrayList<CommentInfo> commentList) {
        this.mFragment = fragment;
        this.mCommentList = commentList;
        // The fragment must be attached to an activity when the adapter is built, because the
        // inflater is taken from that activity.
        mInflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCommentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so the layout is inflated with
        // attachToRoot false and its child views are looked up only once.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_comment, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.head = (ImageView) view.findViewById(R.id.head);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.contentImg = (ImageView) view.findViewById(R.id.content_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CommentInfo info = mCommentList.get(i);
        viewHolder.name.setText(info.getCommentName());
        viewHolder.time.setText(info.getCommentTime());
        // dontAnimate skips Glide's fade, so a recycled avatar swaps at once; the placeholder
        // shows while the picture loads.
        Glide.with(mFragment).load(info.getCommentHeadImg())
                .apply(new RequestOptions().placeholder(R.drawable.icon_default_user).dontAnimate())
                .into(viewHolder.head);
        String content = info.getCommentContent();
        // A null content counts as text, and setText(null) leaves the row's text empty.
        boolean smiley = content != null && content.startsWith("[") && content.endsWith("]");
        // Both visibilities are set on every bind because a recycled row may still be in the other
        // mode; for example, a text row reused for "[smile]" must hide its text view.
        viewHolder.content.setVisibility(smiley ? View.GONE : View.VISIBLE);
        viewHolder.contentImg.setVisibility(smiley ? View.VISIBLE : View.GONE);
        if (smiley) {
            Glide.with(mFragment).load(ImageUtils.getImgsForSmiley(mFragment.getContext(), content)).into(viewHolder.contentImg);
        } else {
            viewHolder.content.setText(content);
        }
        return view;
    }

    public class ViewHolder {
        ImageView head;
        TextView name;
        TextView time;
        TextView content;
        ImageView contentImg;
    }
}
