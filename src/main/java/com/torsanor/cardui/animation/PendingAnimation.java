/*
 * Records which list position an animator was started for, letting BaseAnimationAdapter cancel it
 * when the view is recycled.
 */
package com.torsanor.cardui.animation;

import com.nineoldandroids.animation.Animator;

final class PendingAnimation {

    public int position;
    public Animator animator;
    final BaseAnimationAdapter owner;

    public PendingAnimation(BaseAnimationAdapter owner, int position, Animator animator) {
        this.owner = owner;
        this.position = position;
        this.animator = animator;
    }
}
