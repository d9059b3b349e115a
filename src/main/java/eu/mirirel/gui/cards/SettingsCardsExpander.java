/*
 * Drives the expand and collapse animations of the five settings category cards. The constructor
 * wires click listeners on each enabled card's title, arrow and indicator, files disabled cards
 * into hiddenCards, and defers to LayoutMeasureListener, which records card positions after the
 * first layout and can start animateCardsIn to slide the disabled cards out. onClick then picks a
 * section through selectSection and chains animations through the listener objects built in the
 * constructor, which read and write this object's package-private fields. The shared busy flag
 * blocks new clicks until a chain's end listener clears it, and release drops every view
 * reference.
 */
package eu.mirirel.gui.cards;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import eu.mirirel.R;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.theme.Dimens;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Expands and collapses the settings category cards.
 */
public class SettingsCardsExpander implements View.OnClickListener {

    protected static final String TAG = SettingsCardsExpander.class.getSimpleName();

    /**
     * Section positions: the indexes into cardYs and the codes selectSection maps to a card's
     * views, in constructor argument order.
     */
    static final byte LOCATION_POS = 0;
    static final byte IDENTITY_POS = 1;
    static final byte MEDIA_POS = 2;
    static final byte COSTS_POS = 3;
    static final byte OTHERS_POS = 4;

    /**
     * Tag key under which each enabled card stores its 1-based ordinal among enabled cards;
     * ShiftCardsListener reads it.
     */
    static final int TAG_ID = -2;

    LinearLayout locationCard;
    LinearLayout identityCard;
    LinearLayout mediaCard;
    LinearLayout costsCard;
    LinearLayout othersCard;

    /**
     * Views of the selected section, set by selectSection and read by the listener objects; they
     * stay null until the first selection.
     */
    ImageView currentIndicator;
    View currentDivider;
    ListView currentList;
    private TextView currentTitle;
    LinearLayout currentCard;

    /**
     * Raw lists of card views in constructor order; each of the five cards lands in exactly one of
     * them.
     */
    ArrayList hiddenCards;
    ArrayList visibleCards;

    /**
     * Child views per card; they stay null for a disabled card, whose children are never looked
     * up.
     */
    private TextView titleLocation;
    private ImageView locationArrow;
    private View locationDivider;
    private ListView locationList;

    private TextView titleIdentity;
    private ImageView identityArrow;
    private View identityDivider;
    private ListView identityList;

    private TextView titleMedia;
    private ImageView mediaArrow;
    private View mediaDivider;
    private ListView mediaList;

    private TextView titleCosts;
    private ImageView costsArrow;
    private View costsDivider;
    private ListView costsList;

    private TextView titleOthers;
    private ImageView othersArrow;
    private View othersDivider;
    private ListView othersList;

    /**
     * Listener objects built once in the constructor and reused by every run of the animations;
     * each keeps this expander as its owner.
     */
    HideDividerListener hideListener;
    ListRevealListener showListener;

    /**
     * expandListener follows the disabled-card exit in animateCardsIn; afterCollapse ends
     * ContentTranslateListener's slide, or is called directly when no slide is needed.
     */
    private ShiftCardsListener expandListener;
    AfterCollapseListener afterCollapse;

    ExpandEndListener expandEndListener;
    /**
     * collapseListener runs after the other cards fade out in onClick, or directly when only one
     * card is visible.
     */
    private ContentTranslateListener collapseListener;

    private FadeOutListener fadeOutListener;
    /**
     * fadeInEndListener clears busy after ListRevealListener's fade-in.
     */
    FadeOutEndListener fadeInEndListener;

    /**
     * Ends HideDividerListener's slide back down, or is called directly when the card never moved.
     */
    ResetListener resetListener;

    View contentRoot;
    /**
     * Set when a chain begins and cleared by its end listeners; onClick does nothing while it is
     * set.
     */
    final AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Flipped by onClick as soon as a chain starts, so it holds the state being animated towards.
     */
    private boolean expanded = false;
    boolean reduceMotion;

    private float statusBarHeight;
    /**
     * Distance the selected card slid up to the top slot, written by ContentTranslateListener and
     * used by HideDividerListener to slide it back.
     */
    float shiftDistance;
    int topCardHeight;
    /**
     * Each card's Y from the first layout, indexed by the position constants.
     */
    float[] cardYs = new float[5];

    private boolean destroyed = false;
    /**
     * Only animateCardsIn sets started; until then onClick ignores every click.
     */
    private boolean started = false;

    public SettingsCardsExpander(LinearLayout locationCard,
                          LinearLayout identityCard,
                          LinearLayout mediaCard,
                          LinearLayout costsCard,
                          LinearLayout othersCard,
                          SettingsActivity activity,
                          boolean hasLocation,
                          boolean hasIdentity,
                          boolean hasMedia,
                          boolean hasCosts,
                          boolean hasOthers,
                          boolean reduceMotion) {

        this.locationCard = locationCard;
        this.identityCard = identityCard;
        this.mediaCard = mediaCard;
        this.costsCard = costsCard;
        this.othersCard = othersCard;
        this.reduceMotion = reduceMotion;

        contentRoot = activity.getWindow().findViewById(android.R.id.content);
        // Used in animateCardsIn as the distance the disabled cards slide left.
        statusBarHeight = Dimens.getStatusBarHeight(activity);

        hideListener = new HideDividerListener(this);
        showListener = new ListRevealListener(this);

        expandListener = new ShiftCardsListener(this);
        afterCollapse = new AfterCollapseListener(this);

        collapseListener = new ContentTranslateListener(this);
        expandEndListener = new ExpandEndListener(this);

        fadeOutListener = new FadeOutListener(this);
        fadeInEndListener = new FadeOutEndListener(this);

        resetListener = new ResetListener(this);

        hiddenCards = new ArrayList();
        visibleCards = new ArrayList();

        // Running count of enabled cards; with location disabled, identity gets tag 1, media 2 and
        // so on.
        int i = 0;

        if (hasLocation) {

            titleLocation = (TextView) this.locationCard
                    .findViewById(R.id.settings_category_location_title);

            locationArrow = (ImageView) this.locationCard
                    .findViewById(R.id.settings_col_exp_indicator_location);

            ImageView l_ind = (ImageView) this.locationCard
                    .findViewById(R.id.settings_location_indicator);

            // Indicator, title and arrow all route to onClick, which treats their three ids as one
            // section.
            l_ind.setOnClickListener(this);
            titleLocation.setOnClickListener(this);
            locationArrow.setOnClickListener(this);

            locationDivider = this.locationCard.findViewById(R.id.divider_location);

            locationList = (ListView) this.locationCard
                    .findViewById(R.id.listview_location);

            // The pre-increment makes ordinals start at 1, matching the cases in
            // ShiftCardsListener.
            this.locationCard.setTag(TAG_ID, ++i);
            visibleCards.add(this.locationCard);
        }
        else {

            // A disabled card gets no click listeners, so onClick can never select it while its
            // child fields are null.
            this.locationCard.setBackgroundResource(R.drawable.exp_card_background_disabled);
            hiddenCards.add(this.locationCard);
        }

        if (hasIdentity) {

            titleIdentity = (TextView) identityCard
                    .findViewById(R.id.settings_category_identity_title);

            identityArrow = (ImageView) identityCard
                    .findViewById(R.id.settings_col_exp_indicator_identity);

            ImageView i_ind = (ImageView) identityCard
                    .findViewById(R.id.settings_identity_indicator);

            i_ind.setOnClickListener(this);

            identityDivider = identityCard.findViewById(R.id.divider_identity);
            titleIdentity.setOnClickListener(this);
            identityArrow.setOnClickListener(this);

            identityList = (ListView) identityCard.findViewById(R.id.listview_identity);

            identityCard.setTag(TAG_ID, ++i);
            visibleCards.add(identityCard);
        }

        else {

            this.identityCard.setBackgroundResource(R.drawable.exp_card_background_disabled);
            hiddenCards.add(identityCard);
        }

        if (hasMedia) {

            titleMedia = (TextView) mediaCard.findViewById(R.id.settings_category_media_title);

            mediaArrow = (ImageView) mediaCard
                    .findViewById(R.id.settings_col_exp_indicator_media);

            ImageView m_ind = (ImageView) mediaCard.findViewById(R.id.settings_media_indicator);
            m_ind.setOnClickListener(this);

            titleMedia.setOnClickListener(this);
            mediaArrow.setOnClickListener(this);

            mediaDivider = mediaCard.findViewById(R.id.divider_media);
            mediaList = (ListView) mediaCard.findViewById(R.id.listview_media);

            mediaCard.setTag(TAG_ID, ++i);
            visibleCards.add(mediaCard);
        }

        else {

            this.mediaCard.setBackgroundResource(R.drawable.exp_card_background_disabled);
            hiddenCards.add(mediaCard);
        }

        if (hasCosts) {

            titleCosts = (TextView) costsCard.findViewById(R.id.settings_category_costs_title);

            ImageView c_ind = (ImageView) costsCard.findViewById(R.id.settings_costs_indicator);
            c_ind.setOnClickListener(this);

            titleCosts.setOnClickListener(this);

            costsArrow = (ImageView) costsCard.findViewById(R.id.settings_col_exp_indicator_costs);
            costsDivider = costsCard.findViewById(R.id.divider_costs);

            costsArrow.setOnClickListener(this);

            costsList = (ListView) costsCard.findViewById(R.id.listview_costs);

            costsCard.setTag(TAG_ID, ++i);
            visibleCards.add(costsCard);
        }

        else {

            this.costsCard.setBackgroundResource(R.drawable.exp_card_background_disabled);
            hiddenCards.add(costsCard);
        }

        if (hasOthers) {

            titleOthers = (TextView) othersCard.findViewById(R.id.settings_category_others_title);

            othersArrow = (ImageView) othersCard
                    .findViewById(R.id.settings_col_exp_indicator_others);

            ImageView o_ind = (ImageView) othersCard.findViewById(R.id.settings_others_indicator);
            o_ind.setOnClickListener(this);

            titleOthers.setOnClickListener(this);
            othersArrow.setOnClickListener(this);

            othersDivider = othersCard.findViewById(R.id.divider_others);
            othersList = (ListView) othersCard.findViewById(R.id.listview_others);

            othersCard.setTag(TAG_ID, ++i);
            visibleCards.add(othersCard);
        }

        else {

            this.othersCard.setBackgroundResource(R.drawable.exp_card_background_disabled);
            hiddenCards.add(othersCard);
        }

        // Positions are only known after layout, so measuring waits for LayoutMeasureListener,
        // which removes itself after one call.
        this.locationCard.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new LayoutMeasureListener(this));
    }

    /**
     * Release the expander.
     */
    public final void release() {

        // Set first so animateCardsIn, toggleSection and isExpanded stop acting on the released
        // views.
        destroyed = true;

        locationCard = null;
        identityCard = null;
        mediaCard = null;
        costsCard = null;
        othersCard = null;

        titleLocation = null;
        titleIdentity = null;
        titleMedia = null;
        titleCosts = null;
        titleOthers = null;

        locationArrow = null;
        identityArrow = null;
        mediaArrow = null;
        costsArrow = null;
        othersArrow = null;

        contentRoot = null;

        locationDivider = null;
        identityDivider = null;
        mediaDivider = null;
        costsDivider = null;
        othersDivider = null;

        locationList = null;
        identityList = null;
        mediaList = null;
        costsList = null;
        othersList = null;

        currentIndicator = null;
        currentDivider = null;
        currentList = null;
        currentTitle = null;
        currentCard = null;

        hideListener = null;
        showListener = null;

        expandListener = null;
        afterCollapse = null;

        expandEndListener = null;
        collapseListener = null;

        fadeOutListener = null;
        fadeInEndListener = null;

        resetListener = null;

        visibleCards.clear();
        visibleCards = null;

        hiddenCards.clear();
        hiddenCards = null;
    }

    /**
     * Toggle the current section.
     */
    public final void toggleSection() {

        // Re-clicks the last selected title, collapsing or re-expanding that section; before any
        // selection currentTitle is null and nothing happens.
        if (!destroyed && currentTitle != null)
            onClick(currentTitle);
    }

    /**
     * Get if there's an expanded section.
     *
     * @return If expanded
     */
    public final boolean isExpanded() {
        // Reports false once released, whatever the last toggle was.
        return destroyed ? false : expanded;
    }

    /**
     * Get if it's busy animating the sections.
     *
     * @return If anything is animating
     */
    public final boolean isAnimating() {
        // True from a chain's start until its end listener clears it.
        return busy.get();
    }

    /**
     * Animate the disabled cards out.
     */
    public final void animateCardsIn() {

        // Set before the early return, so clicks are enabled even when no card needs to leave.
        started = true;

        // With no disabled cards no set runs, so expandListener and its card shift are skipped
        // too.
        if (destroyed || hiddenCards.isEmpty()) {
            return;
        }

        List ans = new ArrayList();
        AnimatorSet set = new AnimatorSet();

        for (int i = 0; i < hiddenCards.size(); i++) {

            View v = (View) hiddenCards.get(i);

            if (v != null) {

                // With one value, ofFloat animates from the current translation, so each disabled
                // card slides left by the status bar height while fading out.
                ans.add(ObjectAnimator.ofFloat(v, "translationX", -statusBarHeight));
                ans.add(ObjectAnimator.ofFloat(v, "alpha", 1f, 0f));
            }
        }

        set.setInterpolator(new DecelerateInterpolator());
        // With reduceMotion, the set starts without the medium entry delay.
        if (!reduceMotion)
            set.setStartDelay(locationCard.getContext()
                              .getResources()
                              .getInteger(R.integer.activityAnimTimeEntryMedium));
        // All slides and fades run together; expandListener sets busy when the set starts and
        // shifts the enabled cards up when it ends.
        set.playTogether(ans);
        set.addListener(expandListener);
        set.start();
    }

    private void selectSection(byte pos) {
        // Set before any animation is built, so later clicks are rejected until an end listener
        // clears it.
        busy.set(true);

        // Any value other than the five constants leaves the current fields unchanged.
        switch (pos) {

            case LOCATION_POS:
                currentIndicator = locationArrow;
                currentDivider = locationDivider;
                currentList = locationList;
                currentTitle = titleLocation;
                currentCard = locationCard;
                break;

            case IDENTITY_POS:
                currentIndicator = identityArrow;
                currentDivider = identityDivider;
                currentList = identityList;
                currentTitle = titleIdentity;
                currentCard = identityCard;
                break;

            case MEDIA_POS:
                currentIndicator = mediaArrow;
                currentDivider = mediaDivider;
                currentList = mediaList;
                currentTitle = titleMedia;
                currentCard = mediaCard;
                break;

            case COSTS_POS:
                currentIndicator = costsArrow;
                currentDivider = costsDivider;
                currentList = costsList;
                currentTitle = titleCosts;
                currentCard = costsCard;
                break;

            case OTHERS_POS:
                currentIndicator = othersArrow;
                currentDivider = othersDivider;
                currentList = othersList;
                currentTitle = titleOthers;
                currentCard = othersCard;
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks are dropped while a chain runs and before animateCardsIn has run.
        if (!busy.get() && started) {

            // Each section's indicator, arrow and title ids fall through to the same selectSection
            // call.
            switch (v.getId()) {

                case R.id.settings_location_indicator:
                case R.id.settings_col_exp_indicator_location:
                case R.id.settings_category_location_title:
                    selectSection(LOCATION_POS);
                    break;

                case R.id.settings_identity_indicator:
                case R.id.settings_col_exp_indicator_identity:
                case R.id.settings_category_identity_title:
                    selectSection(IDENTITY_POS);
                    break;

                case R.id.settings_media_indicator:
                case R.id.settings_col_exp_indicator_media:
                case R.id.settings_category_media_title:
                    selectSection(MEDIA_POS);
                    break;

                case R.id.settings_costs_indicator:
                case R.id.settings_col_exp_indicator_costs:
                case R.id.settings_category_costs_title:
                    selectSection(COSTS_POS);
                    break;

                case R.id.settings_others_indicator:
                case R.id.settings_col_exp_indicator_others:
                case R.id.settings_category_others_title:
                    selectSection(OTHERS_POS);
                    break;
            }

            // Expanding: fade out every other visible card, then ContentTranslateListener slides
            // the selected card to the top slot.
            if (!expanded) {

                AnimatorSet set = new AnimatorSet();

                // With a single visible card nothing fades, so the next step is called directly
                // with a null animator.
                if (visibleCards.size() != 1) {
                    // The array fits only if exactly one visible card shares currentCard's id;
                    // with three visible cards and media selected, the other two fill ans[0] and
                    // ans[1].
                    Animator[] ans = new Animator[visibleCards.size() - 1];
                    int index = 0;

                    for (int i = 0; i < visibleCards.size(); i++) {

                        View card = (View) visibleCards.get(i);
                        if (card.getId() != currentCard.getId()) {
                            // Keyframes 1, 0, 0 reach transparent at the midpoint of the
                            // interpolated progress and hold it.
                            ans[index++] = ObjectAnimator.ofFloat(card, "alpha", 1f, 0f, 0f);
                        }
                    }

                    set.addListener(collapseListener);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.playTogether(ans);
                    set.start();
                }

                else {
                    collapseListener.onAnimationEnd(null);
                }
            }

            else {

                // Collapsing: the open list fades first, and fadeOutListener continues the chain.
                Animator fadeOut = ObjectAnimator
                        .ofFloat(currentList, "alpha", 1f, 0f, 0f);

                fadeOut.addListener(fadeOutListener);
                fadeOut.setInterpolator(new DecelerateInterpolator());
                fadeOut.start();
            }

            // Flipped before any animation finishes; busy keeps further clicks out until the chain
            // ends.
            expanded = !expanded;
        }
    }

    /**
     * Create an animator that changes the current card's height between the given values.
     */
    static ValueAnimator createHeightAnimator(SettingsCardsExpander expander, int from, int to) {
        // Int values keep HeightUpdateListener's Integer cast valid; each frame becomes
        // currentCard's height.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new HeightUpdateListener(expander));
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }
}
