package com.torsanor.cardui.card;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * To get rid of the findViewById method call, this little holder keeps the
 * views of a card list item.
 *
 */
public final class CardViewHolder
{

	/**
	 * The name of the app/or the title of a card.
	 */
	public TextView title;

	/**
	 * The subtitle of a card.
	 */
	public TextView subtitle;

	/**
	 * The url view of a card.
	 */
	public TextView urlView;

	/**
	 * The rating score of a card.
	 */
	public RatingBar ratingBar;

	/**
	 * The author view of a card.
	 */
	public TextView authorView;

	/**
	 * An optional badge of a card.
	 */
	public ImageView badge;

	/**
	 * The primary button of a card.
	 */
	public Button primaryButton;

	/**
	 * An optional second button of a card.
	 */
	public Button secondaryButton;

	/**
	 * An optional third button of a card.
	 */
	public Button tertiaryButton;

	/**
	 * An optional checkbox of a card.
	 */
	public CheckBox checkBox;

	/**
	 * The (big) icon of a card.
	 */
	public ImageView icon;

	/**
	 * A small thumbnail of the icon.
	 */
	public ImageView thumbnail;

}
