/*
 * Animates list cards as they first appear: getView hides each newly reached view, then plays the
 * subclass's animators together with a fade-in after a staggered delay. Only positions past
 * lastAnimatedPosition animate, so scrolling back shows cards at rest. Running animators are kept
 * per view in pendingAnimations, so a recycled view can cancel or keep its animation. A counter
 * and the number of cards that fit the measured list height can stop animation after the first
 * screen, controlled by animationFlags bits 2 and 4. resetAnimationState, called from
 * notifyDataSetChanged when bit 1 is set, starts the cycle over.
 */
package com.torsanor.cardui.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.torsanor.cardui.adapter.FastCardAdapter;
import com.torsanor.cardui.card.Card;

@SuppressLint("NewApi")
public abstract class BaseAnimationAdapter extends FastCardAdapter {

    /**
     * Once set in getView, later list height changes no longer recompute lastPosition.
     */
    private boolean limitReached = false;
    /**
     * Maps a view's hashCode to the PendingAnimation started on it, so a recycled convertView can
     * be matched to its own animation.
     */
    private SparseArray pendingAnimations = new SparseArray();
    /**
     * Time of the first animation since the last reset; -1 means none yet. Staggered delays are
     * measured from it.
     */
    private long startTimeMillis = -1;
    /**
     * Highest position animated so far; -1 after a reset so position 0 qualifies.
     */
    private int lastAnimatedPosition = -1;
    private boolean paused;

    public BaseAnimationAdapter(Context context, ListView listView,
                                int[] itemlayouts) {
        super(context, listView, itemlayouts);
    }

    @Override
    public void notifyDataSetChanged() {
        // Bit value 1 of animationFlags makes every data change restart the animation cycle.
        if ((animationFlags & 1) == 1) {
            resetAnimationState();
        }

        super.notifyDataSetChanged();
    }

    @Override
    public final void release() {
        super.release();
        pendingAnimations.clear();
        pendingAnimations = null;
    }

    /**
     * Sets the counter back to 1 and forgets positions and start time, so the next views animate
     * again from position 0 with fresh delays.
     */
    public final void resetAnimationState() {
        Log.i("BaseAnimationAdapter",
                "reset() - reset cycle count");
        cycleCount.set(1);
        pendingAnimations.clear();
        lastAnimatedPosition = -1;
        startTimeMillis = -1;
    }

    /**
     * Counts cards from position on whose tops fall inside the measured height in
     * selectedPosition, counting a partly visible last card. Example: heights 300, divider 10,
     * available 700 gives running heights 300, 610, 920, 1230; 920-700=220 is within 300 so it
     * counts, 1230-700=530 stops, result 3.
     */
    private int countItemsFitting(int position) {
        int result = 0;
        int heightAvailable = 0;
        int currentHeight = 0;
        if (visibleCount == -1) {
            updateVisibleCount();
        }
        int dividerHeight = listView.getDividerHeight();
        heightAvailable = selectedPosition;
        int count = getCount();
        for (int i = position; i < count; i++) {
            Card card = getCard(i);
            // The itemLayouts entry for the card's view type is added as that card's height.
            currentHeight += this.itemLayouts[card.getViewType()];
            if (i > position) {
                currentHeight += dividerHeight;
            }
            if (currentHeight - heightAvailable <= this.itemLayouts[card
                    .getViewType()]) {
                result++;
            } else {
                break;
            }
        }

        return result;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        boolean shouldAnimate = false;
        if (!paused) {
            if (getListView() == null) {
                throw new IllegalStateException(
                        "Call setListView() on this AnimationAdapter before setAdapter()!");
            }
            if (convertView != null) {
                int cacheId = convertView.hashCode();
                PendingAnimation pendingAnimation = (PendingAnimation) pendingAnimations
                        .get(cacheId);
                if (pendingAnimation != null) {
                    // The recycled view now shows another position, so its old animation is
                    // cancelled, leaving no stale motion on new data.
                    if (pendingAnimation.position != position) {
                        pendingAnimation.animator.cancel();
                        pendingAnimations.remove(cacheId);
                    } else {
                        // The view already runs an animation for this same position; it is left
                        // running and no second one starts.
                        shouldAnimate = true;
                    }
                }
            }
        }
        View view = super.getView(position, convertView, parent);
        // Recompute how many items fit whenever the list height changes
        int measuredHeight = (listView.getBottom() - listView.getTop());
        // selectedPosition holds the last measured list height; a new height recomputes how many
        // cards fit and restarts the counter.
        if (measuredHeight != selectedPosition && !limitReached) {
            selectedPosition = measuredHeight;
            lastPosition = countItemsFitting(position);
            cycleCount.set(1);
        }


        boolean overRecycleLimit = false;
        boolean limitIgnoredWhileSearching = false;

        // With bit value 2, the counter counts getView calls and animation stops once it passes
        // the number of cards that fit.
        if (((animationFlags & 2) == 2)) {
            if (cycleCount.get() > lastPosition) {
                limitReached = true;
                overRecycleLimit = true;
            } else {
                cycleCount.incrementAndGet();
            }
        }

        // While searching, the recycle limit does not stop the animation
        if ((overRecycleLimit)
                && ((animationFlags & 4) == 4)) {
            if (searching) {
                limitIgnoredWhileSearching = true;
            }
        }

        boolean shouldAnim = !paused && !shouldAnimate
                && (!overRecycleLimit || limitIgnoredWhileSearching)
                && position > lastAnimatedPosition
                && !paused;
        if (shouldAnim) {
            if (startTimeMillis == -1L) {
                startTimeMillis = System.currentTimeMillis();
            }
            // A zero-duration set makes the view invisible at once, so it stays hidden during the
            // start delay below.
            ObjectAnimator animateAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f);
            AnimatorSet set = new AnimatorSet();
            set.play(animateAlpha);
            set.setDuration(0L);
            set.start();
            Animator[] extra = {};
            // Result order is the subclass animators, then the empty extra array, then the fade-in
            // last.
            Animator[] concatAnimators = concatAnimators(extra,
                    createAnimators(parent, view),
                    ObjectAnimator.ofFloat(view, "alpha",
                            0f, 1f));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(concatAnimators);
            long delay = 0;
            // When fewer cards are visible than lastAnimatedPosition, each card gets a fixed delay
            // instead of one measured from startTimeMillis.
            if (getListView().getLastVisiblePosition()
                    - getListView().getFirstVisiblePosition() + 1 < lastAnimatedPosition) {
                delay = getAnimationDelay();
                if (getListView() instanceof GridView
                        && Build.VERSION.SDK_INT >= 11) {
                    // On a grid the delay also grows with the column: with 3 columns and
                    // lastAnimatedPosition 4, the factor is 5 % 3 = 2, so delay is 3 times
                    // getAnimationDelay.
                    delay += getAnimationDelay()
                            * ((lastAnimatedPosition + 1) % ((GridView) getListView()).getNumColumns());
                }
            } else {
                // Staggered from the first start: with delay 100 the first card
                // (lastAnimatedPosition -1) starts 150 ms after startTimeMillis, the next at 250
                // ms, minus time already elapsed.
                delay = startTimeMillis + 150
                        + (lastAnimatedPosition + 1) * getAnimationDelay()
                        - System.currentTimeMillis();
            }

            // A stagger time already past gives a negative value, clamped so the animation starts
            // at once.
            animatorSet.setStartDelay(Math.max(0, delay));
            animatorSet.setDuration(getAnimationDuration());
            animatorSet.start();
            pendingAnimations.put(view.hashCode(), new PendingAnimation(this,
                    position, animatorSet));
            lastAnimatedPosition = position;
        }
        return view;
    }

    private static Animator[] concatAnimators(Animator[] extra,
                                                 Animator[] original, Animator last) {
        Animator[] array = new Animator[original.length + extra.length
                + 1];
        int index = 0;
        for (int i = 0; i < original.length; i++) {
            array[index] = original[i];
            index++;
        }
        for (int i = 0; i < extra.length; i++) {
            array[index] = extra[i];
            index++;
        }
        array[array.length - 1] = last;
        return array;
    }

    public abstract long getAnimationDelay();

    public abstract long getAnimationDuration();

    public abstract Animator[] createAnimators(ViewGroup parent, View view);

}
