package com.evterio.douting.fragment.first.fragment.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayerStandard;

import com.evterio.douting.R;
import com.evterio.douting.utils.ScreenUtils;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The JZ player of the video and live detail pages, with a share icon (R.id.share_view) in its
 * top bar. On the page (not full screen) its back arrow stays shown, and taps on back and share
 * go to the page's own onClick (the fragment given to setFragments, a View.OnClickListener):
 * back leaves the page, share opens the share sheet. Full screen, back leaves full screen as usual.
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    private ImageView mShareView;
    private SupportFragment mFragment;
    private boolean mShowShare = true;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mShareView = new ImageView(context);
        mShareView.setId(R.id.share_view);
        mShareView.setImageResource(R.drawable.ic_share);
        int pad = ScreenUtils.dp2px(12);
        mShareView.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topContainer.addView(mShareView, params);
        mShareView.setOnClickListener(this);
        mShareView.setVisibility(GONE);
    }

    /**
     * The page whose onClick gets the back and share taps.
     */
    public void setFragments(SupportFragment fragment) {
        mFragment = fragment;
        updateTopBar();
    }

    public void showShareIcon(boolean show) {
        mShowShare = show;
        updateTopBar();
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        updateTopBar();
    }

    private boolean onPage() {
        return mFragment instanceof OnClickListener && currentScreen != SCREEN_WINDOW_FULLSCREEN;
    }

    private void updateTopBar() {
        if (onPage()) {
            backButton.setVisibility(VISIBLE);
        }
        mShareView.setVisibility(onPage() && mShowShare ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (onPage() && (v.getId() == R.id.back || v.getId() == R.id.share_view)) {
            ((OnClickListener) mFragment).onClick(v);
            return;
        }
        super.onClick(v);
    }
}
