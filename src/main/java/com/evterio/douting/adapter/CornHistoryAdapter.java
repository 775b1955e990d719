/*
 * Rows are built in two ways: onCreateViewHolder inflates an item row, looks up its three text
 * views and wires its click, while getViewHolder wraps a view handed in by the base adapter
 * without looking anything up. Binding fills only rows of this adapter's ViewHolder type from the
 * shared list at the same position. Clicks report the row's position at the moment of the tap.
 */
package com.evterio.douting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.evterio.douting.R;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.service.OnItemClickListener;

import java.util.ArrayList;

/**
 * The points history (IntegrationHistoryFragment). JsonUtils.getIntegrationList puts each entry's
 * title in name, its ctime in commentTime and its points (income) in channel; a row shows them as
 * title, time and "+points" (a spending keeps its minus sign).
 */
public class CornHistoryAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<AnchorCircle> mHistoryList;
    private OnItemClickListener mClickListener;
    protected LayoutInflater mInflater;

    /**
     * The list is kept by reference: the fragment fills it page by page and calls
     * notifyDataSetChanged.
     */
    public CornHistoryAdapter(Context context, ArrayList<AnchorCircle> historyList) {
        this.mContext = context;
        this.mHistoryList = historyList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // The two-argument constructor binds no child views, so name, time and income stay null
        // here.
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        final ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_corn_history, parent, false));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than bind time, so it stays right after
                // inserts above the row. NO_POSITION is skipped because a row being removed has no
                // valid index.
                if (mClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(viewHolder.getAdapterPosition(), v, viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            AnchorCircle info = mHistoryList.get(position);
            viewHolder.name.setText(info.getName());
            viewHolder.time.setText(info.getCommentTime());
            String income = info.getChannel();
            // For example, channel "20" is shown as "+20", and "-5" stays "-5".
            viewHolder.income.setText(income != null && income.startsWith("-") ? income : "+" + income);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // The list is shared, so it must already hold new entries when notifyDataSetChanged is
        // called.
        return mHistoryList.size();
    }

    /**
     * Passing null turns tap reporting off, because onClick checks for a listener first.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView income;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            income = (TextView) itemView.findViewById(R.id.income);
        }
    }
}
