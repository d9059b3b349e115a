/*
 * Drives the fast-scroll up and down buttons over a CardsView as a small state machine. It owns
 * one instance of each ScrollState plus the two hide tasks, forwards scroll callbacks and button
 * clicks to currentState, and the states replace currentState through changeState. The shared
 * Handler, animDuration and enabled flag are read by every state and task. release() clears the
 * views, the handler and currentState, after which forwarded calls and state changes do nothing.
 */
package eu.mirirel.gui.scroll;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;
import eu.mirirel.gui.cards.CardSwipeHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScrollButtons implements View.OnClickListener, ScrollCallbacks {

    private static final String TAG = ScrollButtons.class.getSimpleName();
    final ScrollState normalState = new NormalState(this);
    final ScrollState fastUpState = new FastUpState(this);
    final ScrollState fastDownState = new FastDownState(this);
    final ScrollState scrollDownState = new ScrollDownState(this);
    final ScrollState scrollUpState = new ScrollUpState(this);
    final HideUpTask hideUpTask;
    final HideDownTask hideDownTask;
    /**
     * Starts in normalState, so the first fast scroll picks the up or down state.
     */
    ScrollState currentState = this.normalState;
    Handler handler;
    CardsView cardsView;
    CardSwipeHandler pagerListener;
    long animDuration;
    final AtomicBoolean enabled;
    ImageButton upButton;
    ImageButton downButton;

    public ScrollButtons(ImageButton upButton, ImageButton downButton, CardsView cardsView,
                         CardSwipeHandler pagerListener) {
        // Both tasks capture normalState here, since currentState has not changed yet; they only
        // use it to call changeState, which acts on whatever state is current.
        this.hideUpTask = new HideUpTask(this, this.currentState);
        this.hideDownTask = new HideDownTask(this, this.currentState);

        this.upButton = upButton;
        // The up and down buttons must be non-null because click listeners are attached at once,
        // and the up button's resources are read below.
        this.upButton.setOnClickListener(this);

        this.downButton = downButton;
        this.downButton.setOnClickListener(this);

        // The no-argument Handler binds to the constructing thread's Looper, so this object must
        // be built on a thread that has one, such as the UI thread.
        this.handler = new Handler();
        this.cardsView = cardsView;
        this.enabled = new AtomicBoolean(true);
        this.pagerListener = pagerListener;
        final ImageButton button = upButton;

        // The platform's short animation time in milliseconds is used for every bounce and fade in
        // the package.
        this.animDuration = button.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * When false, changeState refuses every transition, so the current state stays in place until
     * this is set to true again.
     */
    public final void setEnabled(boolean b) {
        enabled.set(b);
    }

    public final View getDownButton() {
        return downButton;
    }

    public final void release() {
        upButton = null;
        downButton = null;
        cardsView = null;
        handler = null;
        // A null currentState makes every forwarded callback and every changeState call a no-op
        // afterwards.
        currentState = null;
        pagerListener = null;
    }

    @Override
    public final void onFastScrollUp() {
        if (currentState != null) {
            currentState.onFastScrollUp();
        }
    }

    @Override
    public final void onFastScrollDown() {
        if (currentState != null) {
            currentState.onFastScrollDown();
        }
    }

    @Override
    public final void onScrollStopped() {
        Logger.info(TAG, "general scroll stopped!");
        if (currentState != null) {
            currentState.onScrollStopped();
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            final int id = view.getId();
            switch (id) {
                case R.id.fast_up_button:
                    if (currentState != null) {
                        this.currentState.onUpButtonClick();
                    }
                    break;

                // After this case, control falls through into default, which only breaks, so a
                // down-button click dispatches once.
                case R.id.fast_down_button:
                    if (currentState != null) {
                        this.currentState.onDownButtonClick();
                    }

                default:
                    break;
            }
        }

    }


}
