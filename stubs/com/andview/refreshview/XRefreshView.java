/* Stand-in for XRefreshView (com.andview.refreshview, not served): pull down to refresh, pull up or reach the end to load more. */
package com.andview.refreshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * A container around a scrolling child (a RecyclerView, or a view holding one).
 * <ul>
 * <li>Pulling down while the child is at its top moves the child down with the header above it;
 * released at or past the header's height, the header stays while refreshing and the listener's
 * onRefresh(true) is called. startRefresh() does the same from code with onRefresh(false).
 * stopRefresh() ends it: the header shows its finished state for the pinned time, then hides.</li>
 * <li>Pulling up while the child is at its end, released at or past the footer's height, loads
 * more: the listener's onLoadMore(false) is called and the footer (the adapter's
 * setCustomLoadMoreView) shows it. With auto load more, scrolling down to the end does the same.
 * stopLoadMore() ends it.</li>
 * <li>Both pulls are on until setPullRefreshEnable(false) / setPullLoadEnable(false);
 * setEnabled(false) blocks the pulls (not startRefresh, nor auto load more).</li>
 * </ul>
 */
public class XRefreshView extends ViewGroup {
    private static final String TAG = "XRefreshView";
    /** The child moves this fraction of the finger's distance. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 200;

    private View mHeaderView;
    private SimpleXRefreshListener mListener;
    private RecyclerView mRecyclerView;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mAutoLoadMore = true;
    private boolean mMoveForHorizontal;
    private int mPinnedTime;
    private boolean mRefreshing;
    private boolean mLoading;
    /** How far the children are moved down (negative: up). */
    private int mOffset;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    /** The pull distance that arms a refresh or load when there is no header or footer height. */
    private final int mDefaultDistance;

    private float mDownX, mDownY, mLastY, mPullDistance;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPull;
    private boolean mArmed;
    private boolean mHorizontal;

    private final Runnable mCollapse = new Runnable() {
        @Override
        public void run() {
            animateTo(0, new Runnable() {
                @Override
                public void run() {
                    if (mHeaderView != null) {
                        header().onStateNormal();
                    }
                }
            });
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Listener for the refresh and load-more events; override what is needed.
     */
    public static class SimpleXRefreshListener {
        /** A refresh started: by a pull (isPullDown) or by startRefresh(). */
        public void onRefresh(boolean isPullDown) {
        }

        /** Loading more started; isSilence is always false here (no silent loading). */
        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    /** Puts the header above the content; it must implement IHeaderCallBack. */
    public void setCustomHeaderView(View header) {
        if (!(header instanceof IHeaderCallBack)) {
            throw new RuntimeException("header view must implement IHeaderCallBack");
        }
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header().onStateNormal();
    }

    /** How long (ms) the header stays after stopRefresh() before it hides. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** Whether reaching the end of the list by scrolling loads more without a pull. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /**
     * true: a gesture that starts mostly sideways is left to the children (a banner, a pager) and
     * never becomes a pull. false: only the vertical distance counts.
     */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    /** Shows the header and refreshes, as if pulled; ignored while refreshing. */
    public void startRefresh() {
        if (mRefreshing || !mPullRefreshEnable) {
            return;
        }
        beginRefresh(false);
    }

    /** Ends the refresh: the header shows it finished, and hides after the pinned time. */
    public void stopRefresh() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mHeaderView != null) {
            header().onStateFinish();
        }
        removeCallbacks(mCollapse);
        postDelayed(mCollapse, mPinnedTime);
    }

    /** Ends loading more; the footer shows it finished. */
    public void stopLoadMore() {
        if (!mLoading) {
            return;
        }
        mLoading = false;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateFinish();
        }
    }

    private void beginRefresh(boolean isPullDown) {
        removeCallbacks(mCollapse);
        mRefreshing = true;
        if (mHeaderView != null) {
            header().onStateRefreshing();
            animateTo(headerHeight(), null);
        } else {
            animateTo(0, null);
        }
        Log.d(TAG, "onRefresh, isPullDown " + isPullDown);
        if (mListener != null) {
            mListener.onRefresh(isPullDown);
        }
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoading || mRefreshing || mListener == null) {
            return;
        }
        mLoading = true;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateRefreshing();
        }
        Log.d(TAG, "onLoadMore");
        mListener.onLoadMore(false);
    }

    private IHeaderCallBack header() {
        return (IHeaderCallBack) mHeaderView;
    }

    private int headerHeight() {
        int h = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        return h > 0 ? h : mDefaultDistance;
    }

    private View footerView() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
            return ((BaseRecyclerAdapter<?>) mRecyclerView.getAdapter()).getCustomLoadMoreView();
        }
        return null;
    }

    private IFooterCallBack footer() {
        return (IFooterCallBack) footerView();
    }

    private int footerHeight() {
        View footer = footerView();
        int h = footer == null ? 0 : footer.getHeight();
        return h > 0 ? h : mDefaultDistance;
    }

    /** The content: the child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Finds the RecyclerView in the content once it is shown, to load more at its end. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRecyclerView == null) {
            mRecyclerView = findRecyclerView(content());
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (mAutoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
    }

    private boolean canScroll(int direction) {
        View target = mRecyclerView != null ? mRecyclerView : content();
        return target != null && target.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mPull = 0;
                mHorizontal = false;
                super.dispatchTouchEvent(ev);
                // Keep receiving the gesture even if no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (mPull == 0 && !mHorizontal && isEnabled() && !mRefreshing && !mLoading) {
                    float dx = ev.getX() - mDownX;
                    float dy = y - mDownY;
                    if (mMoveForHorizontal && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mHorizontal = true;
                    } else if (dy > mTouchSlop && mPullRefreshEnable && !canScroll(-1)) {
                        mPull = 1;
                    } else if (dy < -mTouchSlop && mPullLoadEnable && !canScroll(1)) {
                        mPull = -1;
                    }
                    if (mPull != 0) {
                        startPull(ev);
                        mLastY = y;
                        return true;
                    }
                }
                if (mPull != 0) {
                    onPullMove(y - mLastY);
                    mLastY = y;
                    return true;
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != 0) {
                    onPullRelease();
                    mPull = 0;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The children lose the gesture; the pull starts from where the content is now. */
    private void startPull(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        removeCallbacks(mCollapse);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPullDistance = mOffset / DRAG_RATE;
        mArmed = false;
        if (mPull > 0 && mHeaderView != null) {
            header().onStateNormal();
        }
    }

    private void onPullMove(float dy) {
        mPullDistance += dy;
        // Moving back past the start ends at the start, so turning round responds at once.
        mPullDistance = mPull > 0 ? Math.max(mPullDistance, 0) : Math.min(mPullDistance, 0);
        int offset = (int) (mPullDistance * DRAG_RATE);
        if (mPull > 0) {
            setOffset(offset);
            boolean armed = offset >= headerHeight();
            if (mHeaderView != null) {
                header().onHeaderMove((double) offset / headerHeight(), offset);
                if (armed != mArmed) {
                    if (armed) {
                        header().onStateReady();
                    } else {
                        header().onStateNormal();
                    }
                }
            }
            mArmed = armed;
        } else {
            setOffset(offset);
            boolean armed = -offset >= footerHeight();
            IFooterCallBack footer = footer();
            if (footer != null && armed != mArmed) {
                if (armed) {
                    footer.onReleaseToLoadMore();
                } else {
                    footer.onStateReady();
                }
            }
            mArmed = armed;
        }
    }

    private void onPullRelease() {
        if (mPull > 0) {
            if (mArmed) {
                beginRefresh(true);
            } else {
                animateTo(0, null);
            }
        } else {
            animateTo(0, null);
            if (mArmed) {
                startLoadMore();
            }
        }
    }

    private void setOffset(int offset) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private void animateTo(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(mOffset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean mCancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCancelled) {
                        end.run();
                    }
                }
            });
        }
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            if (child != mHeaderView) {
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The header sits just above the top, the content at the top; both moved by the pull. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == mHeaderView ? mOffset - child.getMeasuredHeight() : mOffset;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCollapse);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!mRefreshing) {
            setOffset(0);
        }
        super.onDetachedFromWindow();
    }
}
