package eu.mirirel.gui.cards;

import android.view.MotionEvent;
import android.view.View;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * This is a utility class used to fade out cards (shrink, too)
 * <p/>
 * When a card is handled by this object, it will be animated out. When the animation is completed,
 * it ends up calling the onHidden() callback, which must be overridden in the derived class, and
 * releases this object.
 */
public abstract class FadingCardView implements View.OnTouchListener {

    /* Member Variables ------------------------------------------------------------------------- */

    /** The card view gets animated in and out. */
    public View card;

    /** Card touch target. */
    public View touchTarget;

    /** The card view's touch target id. Cached. */
    final int touchTargetId;

    /** Busy flag. */
    public boolean busy = false;

    /** Released flag. */
    public boolean isReleased = false;

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param card The card view to be animated hidden.
     * @param handle The touch target that is hooked to the OnTouchEvents
     */
    public FadingCardView(View card, View handle) {

        // handle must be non-null. It gets this object as its touch listener, and its id is cached
        // for onTouch().
        this.card = card;
        this.touchTarget = handle;
        this.touchTarget.setOnTouchListener(this);
        this.touchTargetId = this.touchTarget.getId();
    }

    /* Public Methods --------------------------------------------------------------------------- */

    /**
     * Release the object.
     */
    public final void release() {

        // Set first so show(), hide() and HideEndListener do nothing once the fields are cleared.
        // A second call is harmless.
        isReleased = true;

        if (touchTarget != null)
            touchTarget.setOnTouchListener(null);

        card = null;
        touchTarget = null;
    }

    /**
     * Show the card animation.
     */
    public void show() {

        // Does nothing if the card is already visible. Otherwise the card grows from 0.2 scale and
        // fades in from alpha 0.
        if (!isReleased && card.getVisibility() != View.VISIBLE) {

            card.setVisibility(View.VISIBLE);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(card, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(card, "scaleX", 0.2f, 1f),
                    ObjectAnimator.ofFloat(card, "scaleY", 0.2f, 1f));
            set.start();
        }
    }

    /**
     * Hide the card view. Override onHidden() to handle what happens to the card after hidden.
     *
     * @param safe Flag handed to the end listener
     */
    protected void hide(final boolean safe) {

        // busy is never cleared in this class. Each object hides once, and then HideEndListener
        // releases it.
        if (!isReleased && !busy) {

            busy = true;

            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(card, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(card, "scaleX", 1f, 0.2f),
                    ObjectAnimator.ofFloat(card, "scaleY", 1f, 0.2f));
            set.addListener(new HideEndListener(this, safe));
            set.start();
        }

    }

    /* Handler Overrides ------------------------------------------------------------------------ */

    /**
     * onTouch handler.
     *
     * @param view Touch target
     * @param event The motion event that is our touch event
     *
     * @return Always false
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touch down on the handle starts hiding. False is returned so the event still reaches
        // other handlers.
        if (view.getId() == touchTargetId || isReleased) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    hide(true);
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;
            }

        }

        return false;
    }

    /**
     * Overload this when you are ready to deal with the card being hidden
     */
    protected abstract void onHidden();
}
