package com.evterio.douting.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterio.douting.event.SendEmotionEvent;
import com.evterio.douting.model.EmojiInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One page of the emoji panel: a row of up to 9 emojis from EmojiInfo (page 0 holds the first 9,
 * and so on) over dots that show which of the pages this is. A tap posts the emoji as a
 * SendEmotionEvent, which the open comment screen sends as a comment.
 */
public class EmojiFragment extends Fragment {

    private static final String PAGE = "page";
    private static final String PAGE_COUNT = "pageCount";
    private static final int PAGE_SIZE = 9;

    public static EmojiFragment newInstance(int page, int pageCount) {
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        args.putInt(PAGE_COUNT, pageCount);
        EmojiFragment fragment = new EmojiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return page(getContext(), getArguments().getInt(PAGE), getArguments().getInt(PAGE_COUNT));
    }

    /**
     * Builds the view of one page; the comment input's emoji panel shows its pages with it too.
     */
    public static View page(Context context, int page, int pageCount) {
        List<String> all = EmojiInfo.getEmojis();
        final List<String> emojis = all.subList(Math.min(page * PAGE_SIZE, all.size()),
                Math.min((page + 1) * PAGE_SIZE, all.size()));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(PAGE_SIZE);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new SendEmotionEvent(emojis.get(position)));
            }
        });
        root.addView(grid);
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            dots.append(i == page ? "●" : "○");
        }
        TextView indicator = new TextView(context);
        indicator.setText(dots);
        indicator.setTextColor(Color.GRAY);
        indicator.setGravity(Gravity.CENTER);
        root.addView(indicator);
        return root;
    }
}
