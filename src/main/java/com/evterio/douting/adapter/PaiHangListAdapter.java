/*
 * Fills a ListView ranking: each row shows a PaiHangInfo name and count. The first three positions
 * get a medal image and a tinted background, and later positions show their one-based rank as text
 * on white. getView reuses convertView and keeps the view lookups in its tag, so each branch must
 * reset any state a recycled row may carry.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.model.PaiHangInfo;

import java.util.List;

public class PaiHangListAdapter extends BaseAdapter {
    /**
     * Public and read directly by getCount, getItem and getView, so changes appear once the
     * adapter is notified.
     */
    public List<PaiHangInfo> mNewInfoList;

    private Context mContext;

    protected LayoutInflater mInflater;
    private int lastPosition = -1;
    private int width;
    private int padding;

    public PaiHangListAdapter(Context context, List<PaiHangInfo> newsList) {
        this.mContext = context;
        this.mNewInfoList = newsList;
        mInflater = LayoutInflater.from(this.mContext);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PaiHangInfo paiHangInfo = mNewInfoList.get(position);
        // The holder is built only for a fresh view; recycled views bring theirs back from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.paihang_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
            holder.txtimg = (TextView) convertView.findViewById(R.id.txtimg);
            holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Medal image and tint by rank: positions 0, 1 and 2 each get their own icon and color.
        if(position==0){
            holder.img1.setImageResource(R.drawable.icon01);
            holder.rela.setBackgroundColor(Color.parseColor("#FFD1CE"));
        }else if(position==1){
            holder.img1.setImageResource(R.drawable.icon02);
            holder.rela.setBackgroundColor(Color.parseColor("#FFF7CE"));
        }else if(position==2){
            holder.img1.setImageResource(R.drawable.icon03);
            holder.rela.setBackgroundColor(Color.parseColor("#FAFFE7"));
        }else{

            // Rank text is one-based, e.g. position 3 shows "4".
            holder.txtimg.setText((position+1)+"");
        }

        // Visibility and the white background are set on every bind, so a recycled top-three row
        // moved to a lower position loses its medal and tint.
        if(position<3){
            holder.img1.setVisibility(View.VISIBLE);
            holder.txtimg.setVisibility(View.GONE);

        }else{
            holder.txtimg.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.GONE);
            holder.rela.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }



        holder.name.setText(paiHangInfo.getName());
        holder.count.setText(paiHangInfo.getCount());

        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    public class ViewHolder {

        TextView name, count,txtimg;
        ImageView img1;
        RelativeLayout rela;
    }


}
