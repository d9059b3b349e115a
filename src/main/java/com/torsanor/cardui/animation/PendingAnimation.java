package com.torsanor.cardui.animation;

final class PendingAnimation {

    public int position;
    public com.b.a.a_2 animator;
    final BaseAnimationAdapter owner;

    public PendingAnimation(BaseAnimationAdapter owner, int position, com.b.a.a_2 animator) {
        this.owner = owner;
        this.position = position;
        this.animator = animator;
    }
}
