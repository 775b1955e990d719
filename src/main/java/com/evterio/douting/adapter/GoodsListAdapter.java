/*
 * Adapts a list of PaiHangInfo entries for an AdapterView, showing each entry's count text, name
 * and a square Glide-loaded thumbnail. Rows are recycled: a view is inflated only when convertView
 * is null, and its child views are cached in a ViewHolder stored as the view's tag. Every call
 * rebinds all three fields, so recycled rows show only the current entry.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.model.PaiHangInfo;
import com.evterio.douting.utils.ScreenUtils;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    /**
     * Used directly rather than copied, so changes made by the caller appear after
     * notifyDataSetChanged.
     */
    public List<PaiHangInfo> mNewInfoList;
    protected LayoutInflater mInflater;
    private int width;
    private Context mContext;


    public GoodsListAdapter(Context context,List<PaiHangInfo> list) {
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
    private int padding;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final PaiHangInfo info=mNewInfoList.get(position);
        // A new row is inflated only when there is no recycled one; otherwise the cached holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_good_live, null);
            viewHolder = new ViewHolder();
            viewHolder.liveingtxt=(TextView) convertView.findViewById(R.id.liveingtxt);
            viewHolder.title=(TextView) convertView.findViewById(R.id.title);
            viewHolder.txtimg=(ImageView) convertView.findViewById(R.id.thumbnail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.liveingtxt.setText(info.getCount());
        viewHolder.title.setText(info.getName());

        // Side length is a quarter of the screen width minus 20 px, recomputed on each bind. For
        // example, a 1080 px wide screen gives 1080/4 - 20 = 250, a 250×250 image.
        int swidth=ScreenUtils.getScreenWidth();
        int width=swidth/4-20;
        // LinearLayout params, so the thumbnail's parent in item_good_live is expected to be a
        // LinearLayout.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                width, width);
        viewHolder.txtimg.setLayoutParams(lp);

        RequestOptions options = new RequestOptions();
        // The placeholder shows until loading ends; RESOURCE keeps only the decoded, transformed
        // image in the disk cache.
        options.placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with( mContext).load(info.getImgurl()).apply(options).into(viewHolder.txtimg);
        return convertView;
    }

    public class ViewHolder {
        TextView liveingtxt;
        TextView title;
        ImageView txtimg;
    }

}
