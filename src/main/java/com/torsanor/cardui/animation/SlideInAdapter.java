/*
 * Slides each new card in from the right edge of the list while BaseAnimationAdapter fades it in,
 * with 100 ms stagger and 400 ms duration.
 */
package com.torsanor.cardui.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class SlideInAdapter extends BaseAnimationAdapter {

    private final long durationMillis;
    private final long delayMillis;

    public SlideInAdapter(Context context, ListView listView, int[] itemLayouts) {
        super(context, listView, itemLayouts);
        delayMillis = 100;
        durationMillis = 400;
    }

    @Override
    public final Animator[] createAnimators(ViewGroup parent, View view) {
        // translationX runs from the parent's full width to 0, so the card begins just outside the
        // right edge and ends at its laid-out place.
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX",
                (float) parent.getWidth(), 0)};
    }

    @Override
    public final long getAnimationDelay() {
        return delayMillis;
    }

    @Override
    public final long getAnimationDuration() {
        return durationMillis;
    }


}
