/*
 * ListView adapter that shows MediaInfo items for a fragment, with a title, a type label and a
 * thumbnail for each row. getCount, getItem and getItemId read the public mList directly, so a
 * caller that replaces or edits mList has to call notifyDataSetChanged before the list will show
 * the change. getView recycles rows through a ViewHolder kept in each row's tag, and it starts a
 * Glide thumbnail load every time it binds a row.
 */
package com.evterio.douting.fragment.first.adapter;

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
import com.evterio.douting.fragment.first.entity.MediaInfo;
import com.evterio.douting.fragment.first.fragment.ChildThirdTabFragment;

import java.util.List;

public class ChildThirdTabAdapter extends BaseAdapter {
    private ChildThirdTabFragment mContext;
    public List<MediaInfo> mList;
    protected LayoutInflater mInflater;

    public ChildThirdTabAdapter(ChildThirdTabFragment context, List<MediaInfo> list) {
        this.mContext = context;
        this.mList = list;
        // The inflater is taken from the fragment's activity, so the adapter must be built while
        // getActivity() is non-null, that is, while the fragment is attached.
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
        // The row id is simply the position, so ids do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MediaInfo data = mList.get(position);
        // The first time a row slot is used, the layout is inflated and its three views are cached
        // in a new holder. Later calls get a recycled convertView and read the holder back from
        // its tag, which avoids repeated findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_tab_first_child_third_listview_item, null);
            holder = new ViewHolder();
            holder.mediaimg = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.mediatitle = (TextView) convertView.findViewById(R.id.mediatitle);
            holder.mediatype = (TextView) convertView.findViewById(R.id.mediatype);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mediatitle.setText(data.getMediaTitle());
        holder.mediatype.setText(data.getMediaType());

        // default_img is shown until the load finishes. RESOURCE caching writes only the decoded
        // image to disk, not the original downloaded data.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        String url = "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=757447879,1499351304&fm=173&s=36A5F104AAC03CDE9F941D0F030030C8&w=640&h=436&img.JPEG";
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(holder.mediaimg);
        return convertView;
    }

    /**
     * Cached child views of one row; a single instance lives in each inflated row's tag.
     */
    public class ViewHolder {
        TextView mediatitle;
        ImageView mediaimg;
        TextView mediatype;
    }
}
