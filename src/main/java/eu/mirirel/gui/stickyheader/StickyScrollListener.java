/*
 * Updates the sticky header text as the cards scroll, once adapterReady is true. When the first
 * visible card is a header, its own title is shown if it sits at the top or moves up, and the
 * preceding section's title is shown if it moves down. For any other card, the header shows the
 * upper-cased first letter of that card's name.
 */
package eu.mirirel.gui.stickyheader;

import android.view.View;
import android.widget.AbsListView;

import com.torsanor.cardui.card.Card;

import eu.mirirel.gui.cards2.StickyHeaderCard;

final class StickyScrollListener
        implements android.widget.AbsListView.OnScrollListener {

    StickyScrollListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The top child view is the first visible card, and its y is that card's offset from the
        // top.
        View view = owner.cardsView.getChildAt(0);
        // Skips empty lists and any scroll that happens before the index is ready.
        if (visibleItemCount != 0 && totalItemCount != 0 && owner.adapterReady) {
            int position = owner.cardsView.getFirstVisiblePosition();
            Card item = (Card) owner.cardsView.getAdapter().getItem(position);
            // view type 1 marks a header card
            boolean isTitle = item.getViewType() == 1;

            if (isTitle) {
                StickyHeaderCard cardTitle = (StickyHeaderCard) item;
                if (view != null) {

                    owner.headerOffset = view.getY();
                    owner.positionToTitle.append(position, cardTitle.getHeaderText());

                    if (owner.headerOffset == 0.0f) {
                        owner.headerView.setText(cardTitle.getHeaderText());
                    } else if (owner.headerOffset < 0.0f && Math.abs(owner.headerOffset) - Math.abs(owner.lastHeaderOffset) > 0.0f) {
                        owner.headerView.setText(cardTitle.getHeaderText());
                    } else if (owner.headerOffset > 0.0f && owner.headerOffset - owner.lastHeaderOffset > 0.0f) {
                        // position of the header preceding the current one, or -1
                        int index = owner.headerPositions.indexOf(Integer.valueOf(position));
                        Integer integer;
                        int previousPosition;
                        if (index != -1)
                            integer = (Integer) owner.headerPositions.get(index > 0 ? index - 1 : index);
                        else
                            integer = Integer.valueOf(-1);
                        previousPosition = integer.intValue();

                        // The header card is moving down, so the previous section still fills the
                        // top and its title is shown. The check skips -1. The first header maps to
                        // itself.
                        if (previousPosition >= 0 && previousPosition < owner.cardsView.getAdapter().getCount()) {
                            Card previousItem = (Card) owner.cardsView.getAdapter().getItem(previousPosition);

                            if (previousItem.getViewType() == 1) {
                                owner.headerView.setText(((StickyHeaderCard) previousItem).getHeaderText());
                            }
                        }

                    }
                    // This is stored only when the top card is a header with a view, so a run of
                    // other cards leaves the last header offset in place.
                    owner.lastHeaderOffset = owner.headerOffset;
                }
            } else {
                // The card's name must be non-empty, because its first character is read.
                Character initial = Character.toUpperCase(item.getName().charAt(0));
                if (!owner.headerView.getText().equals(initial) && initial != null) {
                    owner.headerView.setText(String.valueOf(initial));
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    final StickyHeaderController owner;
}
