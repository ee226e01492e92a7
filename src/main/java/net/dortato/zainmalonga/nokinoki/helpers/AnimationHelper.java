/*
 * Plays a one-second entrance effect on a view: it rises from 100 pixels below while shaking
 * sideways, and both motions end at zero offset together.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {

    public static void animate(View view)
    {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator bounceAnimateY =
                ObjectAnimator.ofFloat(view, "translationY", 100, 0)
                        .setDuration(1000);

        // Swings shrink from 50 to 5 pixels, so the shake settles before it rests at 0.
        ObjectAnimator shakeAnimateX =
                ObjectAnimator.ofFloat(view, "translationX",
                        -50, 50, -30, 30, -20, 20, -5, 5, 0)
                        .setDuration(1000);

        animatorSet.playTogether(shakeAnimateX, bounceAnimateY);

        animatorSet.start();
    }
}
