/* Stand-in for Fragmentation (me.yokeyword.fragmentation, not served): screen stacks on the support FragmentManager. */
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;

/** The animations of screens when one is started over another, and when it is popped. */
public abstract class FragmentAnimator {

    /**
     * The animation of a screen that comes in (enter) or goes out: on a start (pop false) the new
     * screen enters and the covered one exits; on a pop the covered one enters again and the
     * popped one exits.
     */
    public abstract Animation onCreateAnimation(boolean enter, boolean pop);
}
