/* Stand-in for Fragmentation (me.yokeyword.fragmentation, not served): screen stacks on the support FragmentManager. */
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A started screen slides in from the right over the one it covers, which moves a little to the
 * left; on a pop the screen slides out to the right and the one below comes back from the left.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
    private static final long DURATION = 300;

    @Override
    public Animation onCreateAnimation(boolean enter, boolean pop) {
        float from;
        float to;
        if (enter) {
            from = pop ? -0.3f : 1f;
            to = 0f;
        } else {
            from = 0f;
            to = pop ? 1f : -0.3f;
        }
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(DURATION);
        return a;
    }
}
