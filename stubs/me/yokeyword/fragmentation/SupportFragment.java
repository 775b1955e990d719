/* Stand-in for Fragmentation (me.yokeyword.fragmentation, not served): screen stacks on the support FragmentManager. */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A screen of a {@link SupportActivity}. It is "visible" to the user while it is resumed, not
 * hidden, its user-visible hint is set (a ViewPager page) and its parent screen, if any, is
 * visible: {@link #onSupportVisible()} and {@link #onSupportInvisible()} report each change, so a
 * screen hears when another is started over it, when it shows again after a pop, when its
 * activity pauses and resumes, and when it is the shown or hidden page of its parent.
 */
public class SupportFragment extends Fragment {

    /** The hosting activity, set when the fragment is attached. */
    protected SupportActivity _mActivity;

    private boolean mSupportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            _mActivity = (SupportActivity) context;
        }
    }

    /** Starts a screen on top of this one, in the same container and stack. */
    public void start(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            SupportActivity.startIn(fm, getId(), toFragment, null, animator() != null);
        }
    }

    /** Pops the top screen of the stack this screen is in. */
    public void pop() {
        SupportActivity.popIn(getFragmentManager());
    }

    /**
     * Pops the screens above the last started screen of class target; with includeTarget that
     * screen is popped as well.
     */
    public void popTo(Class<?> target, boolean includeTarget) {
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        SupportActivity.flush(fm);
        fm.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        SupportActivity.flush(fm);
    }

    /** Back reaches this screen first while it is visible; true consumes it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The screen became visible to the user. */
    public void onSupportVisible() {
    }

    /** The screen stopped being visible to the user. */
    public void onSupportInvisible() {
    }

    boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    /** A start or pop with the activity's animator: its animations for this screen. */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        FragmentAnimator animator = animator();
        if (nextAnim == 0 && animator != null && (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                || transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)) {
            return animator.onCreateAnimation(enter, transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private FragmentAnimator animator() {
        return getActivity() instanceof SupportActivity
                ? ((SupportActivity) getActivity()).fragmentAnimator() : null;
    }

    private void updateVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null || (parent instanceof SupportFragment
                ? ((SupportFragment) parent).mSupportVisible
                : parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint());
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && parentVisible;
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisible();
                }
            }
        }
    }
}
