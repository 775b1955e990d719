/* Stand-in for Fragmentation (me.yokeyword.fragmentation, not served): screen stacks on the support FragmentManager. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An activity that hosts a stack of {@link SupportFragment} screens in one container. The root
 * screen is loaded with {@link #loadRootFragment}; {@link #start} adds a screen on top, hides the
 * one below and puts the step on the back stack, so that a pop shows the one below again.
 * Back goes to the visible screen's {@link SupportFragment#onBackPressedSupport()} first (the
 * innermost child first, then its parents), and only then to {@link #onBackPressedSupport()}.
 */
public class SupportActivity extends AppCompatActivity {
    private static final String TAG = "SupportActivity";

    private int mContainerId;
    private FragmentAnimator mAnimator;
    private boolean mAnimatorMade;

    /** Puts the root screen into the container; later screens started here go to the same one. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mContainerId = containerId;
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(containerId, toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
        flush(fm);
    }

    /** Starts a screen on top of the current one, with the activity's animator. */
    public void start(SupportFragment toFragment) {
        startIn(getSupportFragmentManager(), containerId(), toFragment, null, fragmentAnimator() != null);
    }

    /** A start with its own animations, e.g. {@code extraTransaction().setCustomAnimations(...).start(f)}. */
    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    /** The screen on top of this activity's stack, or null when there is none. */
    public SupportFragment getTopFragment() {
        return topFragment(getSupportFragmentManager());
    }

    /** Pops the top screen of this activity's stack. */
    public void pop() {
        popIn(getSupportFragmentManager());
    }

    /** The animations of started and popped screens; null (the default) for none. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    /** Back with no screen consuming it: pops the top screen, or finishes at the root. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        for (Fragment f = activeFragment(getSupportFragmentManager()); f != null; f = f.getParentFragment()) {
            if (f instanceof SupportFragment && ((SupportFragment) f).onBackPressedSupport()) {
                return;
            }
        }
        onBackPressedSupport();
    }

    FragmentAnimator fragmentAnimator() {
        if (!mAnimatorMade) {
            mAnimatorMade = true;
            mAnimator = onCreateFragmentAnimator();
        }
        return mAnimator;
    }

    void startWith(SupportFragment toFragment, int[] anims) {
        startIn(getSupportFragmentManager(), containerId(), toFragment, anims, false);
    }

    /** The container of loadRootFragment; after a recreation, the one the top screen sits in. */
    private int containerId() {
        if (mContainerId == 0) {
            SupportFragment top = getTopFragment();
            if (top != null) {
                mContainerId = top.getId();
            }
        }
        return mContainerId;
    }

    /**
     * Adds toFragment over the top screen of fm in containerId and hides that screen, as one back
     * stack step named after the class (popTo looks for that name). anims: custom enter, exit,
     * pop enter and pop exit animations, or null; animate: use the activity's animator instead.
     */
    static void startIn(FragmentManager fm, int containerId, SupportFragment toFragment, int[] anims,
                        boolean animate) {
        flush(fm);
        SupportFragment from = topFragment(fm);
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().setReorderingAllowed(true);
        if (anims != null) {
            ft.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
        } else if (animate) {
            // SupportFragment.onCreateAnimation turns the transition into the animator's animations.
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.add(containerId, toFragment, tag);
        if (from != null) {
            ft.hide(from);
        }
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
        flush(fm);
    }

    static void popIn(FragmentManager fm) {
        if (fm == null || fm.isStateSaved()) {
            Log.e(TAG, "pop ignored: no fragment manager or its state is saved");
            return;
        }
        flush(fm);
        fm.popBackStack();
        flush(fm);
    }

    /** Runs pending transactions now; inside another transaction they run right after it. */
    static void flush(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            Log.d(TAG, "transactions run later: " + e.getMessage());
        }
    }

    /** The last added SupportFragment of fm (other fragments, e.g. Glide's, are skipped). */
    static SupportFragment topFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof SupportFragment) {
                return (SupportFragment) list.get(i);
            }
        }
        return null;
    }

    /** The innermost visible SupportFragment, looking into the children of the visible screen. */
    private static Fragment activeFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()) {
                Fragment child = activeFragment(f.getChildFragmentManager());
                return child != null ? child : f;
            }
        }
        return null;
    }
}
