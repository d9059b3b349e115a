/*
 * Keeps a floating header over a CardsView that shows the title of the section at the top, plus a
 * pop-up ListView of section titles for jumping between sections. The constructor sizes and places
 * the list and wires the tap, item, touch and scroll listeners. rebuildIndex builds the title
 * indexes and sets the list's adapter, and StickyScrollListener reads them on every scroll once
 * adapterReady is true. The animating flag lets only one list show or hide run at a time. release
 * unregisters the scroll listener and drops references.
 */
package eu.mirirel.gui.stickyheader;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.torsanor.cardui.adapter.FastCardAdapter;
import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.gui.adapters.StickySelectorAdapter;
import eu.mirirel.gui.cards2.StickyHeaderCard;
import eu.mirirel.gui.listeners.ScrollListenerRegistry;
import eu.mirirel.gui.theme.Dimens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickyHeaderController {

    private float originalHeaderX;

    private float screenWidth;
    private static final String TAG = StickyHeaderController.class.getSimpleName();
    /**
     * Set while the list is popping in or out. HeaderClickListener and hideList start an animation
     * only when it is false, and ShowAnimatorListener or HideAnimatorListener resets it.
     */
    final AtomicBoolean animating = new AtomicBoolean(false);;
    /**
     * Gates StickyScrollListener. rebuildIndex and the end of fadeInHeader set it true; the end of
     * fadeOutHeader sets it false.
     */
    boolean adapterReady = false;
    CardsView cardsView;
    /**
     * headerOffset is the y of the top card view when that card is a header. lastHeaderOffset
     * holds the previous value, so the scroll listener can tell which way that header is moving.
     */
    float headerOffset;
    TextView headerView;
    float lastHeaderOffset;
    ListView listView;
    /**
     * positionToTitle maps card position to header text. headerPositions lists header card
     * positions in ascending adapter order, and titleToPosition maps header text back to position.
     */
    SparseArray positionToTitle;
    List headerPositions;
    Map titleToPosition;

    public StickyHeaderController(CardsView cardsView, TextView textView, ListView listView, View root) {
        this.cardsView = cardsView;
        headerView = textView;
        this.listView = listView;
        positionToTitle = new SparseArray();
        headerPositions = new ArrayList();
        titleToPosition = new HashMap();
        if (headerView != null)
            headerView.setVisibility(View.INVISIBLE);

        // The header must sit in a LinearLayout and the list in a FrameLayout, because their
        // layout params are cast to those types.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        Resources r = textView.getContext().getResources();
        // The header's side margins grow by the card list's side padding, so the header lines up
        // with the cards.
        layoutParams.leftMargin += r.getDimensionPixelSize(R.dimen.card_view_list_padding_left);
        layoutParams.rightMargin += r.getDimensionPixelSize(R.dimen.card_view_list_padding_right);
        headerView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.listView.getLayoutParams();

        // Measuring with unspecified specs makes getMeasuredHeight usable before the first layout
        // pass.
        headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // For example, header y 0 and measured height 60 give a list top margin of 48.
        int headerHeightWithSomeSpace = (int) (headerView.getY() + headerView.getMeasuredHeight() * 0.8);
        lp.topMargin = headerHeightWithSomeSpace;

        lp.leftMargin += r.getDimensionPixelSize(R.dimen.card_view_list_padding_left);
        lp.rightMargin += r.getDimensionPixelSize(R.dimen.card_view_list_padding_right);

        // The width uses the header's already-widened margins. For example, a screen 1080 wide
        // with margins of 24 and 24 gives (1080 - 48) / 2.5 = 412.8, cast to 412. The height is
        // half the screen height.
        lp.width = (int) ((Dimens.getScreenWidth(headerView.getContext()) - layoutParams.leftMargin - layoutParams.rightMargin) / 2.5);
        lp.height = Dimens.getScreenHeight(headerView.getContext()) / 2;
        this.listView.setLayoutParams(lp);

        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        this.listView.setOnItemClickListener(new ItemClickListener(this));

        headerView.setOnClickListener(new HeaderClickListener(this));

        originalHeaderX = headerView.getX();
        screenWidth = Dimens.getScreenWidth(cardsView.getContext());

        // A touch anywhere on the root closes the list through TouchHideListener.
        root.setOnTouchListener(new TouchHideListener(this));

        // The listener is registered under this class as key; release removes it with the same
        // key.
        ScrollListenerRegistry.getInstance().addListener(cardsView, StickyHeaderController.class, new StickyScrollListener(this));
    }

    /**
     * Pops the list out with alpha going from 1 to 0 and scale going via 1.3 down to 0.2. It does
     * nothing while another list animation runs. HideAnimatorListener sets GONE and clears the
     * flag at the end.
     */
    final void hideList() {

        if (!animating.get()) {
            animating.set(true);
            AnimatorSet animatorSet = new AnimatorSet();
            // The list stays VISIBLE so the fade and shrink can be seen; it only becomes GONE when
            // the animation ends.
            listView.setVisibility(View.VISIBLE);
            animatorSet.playTogether(ObjectAnimator.ofFloat(listView, "alpha", 1.0f, 0.0f),
                    ObjectAnimator.ofFloat(listView, "scaleX", 1.0f, 1.3f, 0.2f),
                    ObjectAnimator.ofFloat(listView, "scaleY", 1.0f, 1.3f, 0.2f));
            animatorSet.addListener(new HideAnimatorListener(this));
            animatorSet.start();
        }
    }

    /**
     * Entry point for outside callers; it closes the list only when it is showing.
     */
    public final void dismissList() {
        if (listView.getVisibility() == View.VISIBLE) {
            hideListIfVisible();
        }
    }

    final void hideListIfVisible() {
        if (listView.getVisibility() == View.VISIBLE) {
            hideList();
        }
    }

    /**
     * Rebuilds all three indexes from scratch, so removed headers disappear. The card adapter must
     * be a FastCardAdapter, and the list adapter must be null or a StickySelectorAdapter. For
     * example, header cards at 0, 5 and 9 titled A, B and C give headerPositions [0, 5, 9] and
     * list items [A, B, C].
     */
    public final void rebuildIndex() {
        positionToTitle.clear();
        headerPositions.clear();
        titleToPosition.clear();
        FastCardAdapter cardsAdapter = (FastCardAdapter) cardsView.getAdapter();

        StickySelectorAdapter selectorAdapter = (StickySelectorAdapter) listView.getAdapter();

        List items = new ArrayList();
        for (int i = 0; i < cardsAdapter.getCount(); i++) {
            Card card = cardsAdapter.getCard(i);
            // view type 1 marks a header card
            if (card.getViewType() == 1) {
                StickyHeaderCard cardTitle = (StickyHeaderCard) card;
                String title = cardTitle.getHeaderText();
                positionToTitle.append(i, title);
                headerPositions.add(Integer.valueOf(i));
                titleToPosition.put(title, Integer.valueOf(i));
                items.add(title);
            }
        }


        // The first call creates the selector adapter; later calls reuse it and notify it of the
        // new items.
        if (selectorAdapter == null) {
            listView.setAdapter(new StickySelectorAdapter(items));
        } else {
            selectorAdapter.setItems(items);
            selectorAdapter.notifyDataSetChanged();
        }
        listView.invalidateViews();
        // Marks the indexes usable, so scrolling starts updating the header text.
        adapterReady = true;
    }

    /**
     *
     * @param delay start delay of the fade, applied only when positive
     */
    public final void fadeInHeader(long delay) {

        AnimatorSet animatorSet = new AnimatorSet();
        // Only the INVISIBLE state set by the constructor is switched to VISIBLE; the fade then
        // runs alpha from 0 to 1.
        if (headerView != null && headerView.getVisibility() == View.INVISIBLE)
            headerView.setVisibility(View.VISIBLE);
        Animator fadeAnimator = ObjectAnimator.ofFloat(this.headerView, "alpha", 0.0f, 1.0f);
        animatorSet.play(fadeAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new FadeInListener(this));
        // A zero or negative delay starts the fade at once.
        if (delay > 0)
            animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    public final void fadeOutHeader() {
        // Any open list is closed first, and then the header alpha goes to 0. Visibility is left
        // unchanged, so the header keeps its place in the layout.
        hideListIfVisible();
        AnimatorSet animatorSet = new AnimatorSet();
        Animator fadeAnimator = ObjectAnimator.ofFloat(headerView, "alpha", 1.0f, 0.0f);
        animatorSet.play(fadeAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new FadeOutListener(this));
        animatorSet.start();
    }

    public final View getHeaderView() {
        return headerView;
    }

    public final void setAdapterReady(boolean adapterReady) {
        this.adapterReady = adapterReady;
    }

    public final void release() {
        // The view is kept in a local so it can still be passed to removeListener after the field
        // is cleared. Other methods dereference these fields, so they must not be called after
        // release.
        CardsView registeredView = cardsView;
        cardsView = null;
        headerView = null;
        if (positionToTitle != null)
            positionToTitle.clear();
        positionToTitle = null;
        if (headerPositions != null)
            headerPositions.clear();
        headerPositions = null;
        if (titleToPosition != null)
            titleToPosition.clear();
        titleToPosition = null;
        ScrollListenerRegistry.getInstance().removeListener(registeredView, StickyHeaderController.class);
    }
}
