/* Stand-in for Fragmentation (me.yokeyword.fragmentation, not served): screen stacks on the support FragmentManager. */
package me.yokeyword.fragmentation;

/** A start from {@link SupportActivity#extraTransaction()} with animations of its own. */
public class ExtraTransaction {
    private final SupportActivity mActivity;
    private int[] mAnims;

    ExtraTransaction(SupportActivity activity) {
        mActivity = activity;
    }

    /** Animation resources (0 for none) of the started screen, the covered one, and both on the pop. */
    public ExtraTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mAnims = new int[]{enter, exit, popEnter, popExit};
        return this;
    }

    /** Starts the screen on top, as {@link SupportActivity#start} does, with these animations. */
    public void start(SupportFragment toFragment) {
        mActivity.startWith(toFragment, mAnims);
    }
}
