/*
 * ListView adapter for an image-and-text live feed built from ImgWordInfo items held by
 * WordImgLiveFragment. For each row, getView fills the time, people type, zcr and content texts
 * and loads the head image with a circle transform. It shows a second content image only when the
 * item has one. Rows are recycled through a ViewHolder stored in the row's tag, and count, items
 * and binding all read the public mList.
 */
package com.evterio.douting.fragment.first.adapter;

import android.text.TextUtils;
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
import com.evterio.douting.fragment.first.entity.ImgWordInfo;
import com.evterio.douting.fragment.first.fragment.ohtherfragment.WordImgLiveFragment;
import com.evterio.douting.utils.GlideCircleTransform;

import java.util.List;

public class WordImgLiveAdapter extends BaseAdapter {
    private WordImgLiveFragment mContext;
    /**
     * Read directly by getCount, getItem and getView; after changing it, callers need
     * notifyDataSetChanged so the list redraws.
     */
    public List<ImgWordInfo> mList;
    protected LayoutInflater mInflater;

    public WordImgLiveAdapter(WordImgLiveFragment context, List<ImgWordInfo> list) {
        this.mContext = context;
        this.mList = list;
        // getActivity() must be non-null here, so the fragment has to be attached when the adapter
        // is constructed.
        mInflater = LayoutInflater.from(mContext.getActivity());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ImgWordInfo data = mList.get(position);
        // A new row inflates fragment_imgwordlive_item and caches its seven views in a holder. A
        // recycled row gets its holder back from the tag instead of searching the view tree again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_imgwordlive_item, null);
            holder = new ViewHolder();
            holder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
            holder.contentimg = (ImageView) convertView.findViewById(R.id.contentimg);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.zcr = (TextView) convertView.findViewById(R.id.zcr);
            holder.peopleType = (TextView) convertView.findViewById(R.id.people_type);
            holder.view_2= convertView.findViewById(R.id.view_2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setText(data.getTime());
        holder.peopleType.setText(data.getPeopleType());
        holder.zcr.setText(data.getPeople());
        holder.content.setText(data.getWordcontent());

        // Head image options: default_img as the placeholder, GlideCircleTransform built from the
        // fragment's context, and RESOURCE disk caching, which stores the decoded image.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .transform(new GlideCircleTransform(mContext.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Glide.with(fragment) ties the request to the fragment's lifecycle, so the load stops
        // along with the fragment.
        Glide.with(mContext)
                .load(data.getHeadimg())
                .apply(options)
                .into(holder.headimg);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the content image. The
        // GONE branch is needed because a recycled row may still be VISIBLE from an earlier item
        // that had a picture.
        if (!TextUtils.isEmpty(data.getImgcontent())){
            holder.contentimg.setVisibility(View.VISIBLE);
            RequestOptions options2 = new RequestOptions();
            options2.placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext)
                    .load(data.getImgcontent())
                    .apply(options2)
                    .into(holder.contentimg);
        }else {
            holder.contentimg.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView headimg;
        ImageView contentimg;
        TextView time;
        TextView content;
        TextView zcr;
        TextView peopleType;
        View view_2;
    }
}
