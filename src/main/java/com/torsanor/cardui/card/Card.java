package com.torsanor.cardui.card;

import android.content.Context;
import android.text.Spanned;
import android.view.View;

import com.torsanor.cardui.adapter.ViewRefresher;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a card with several attributes and info's etc.
 * 
 * @see com.torsanor.cardui.adapter.FastCardAdapter
 * 
 */
public abstract class Card
{

	/**
	 * The position inside the ListView. This allows to get a card by a
	 * pressed/clicked view inside a listview.
	 */
	protected int position;

	/**
	 * A set of keywords optional for the card to declare.
	 */
	public String[] keywords;

	/**
	 * Indicates if the app was logged before.
	 */
	protected boolean logged;

	/**
	 * Indicates if the app card is disabled/selected
	 */
	protected boolean selected;

	/**
	 * Search by name and search by pattern call methods on this value for every backed-up card, so
	 * a card without a name makes those searches throw.
	 */
	protected String name;

	/**
	 * Flag holds the description text
	 */
	protected String description;

	/**
	 * No setter exists here; subclasses decide it. The system and user app filters read it.
	 */
	protected boolean systemApp;

	/**
	 * The ranking value of the card.
	 */
	protected int rank;

	/**
	 * The predefined filters let a card of view type 1 pass without any other check. The adapter
	 * reports two view types, so this must stay 0 or 1.
	 */
	protected int viewType;

	/**
	 * String to show in the details view as title
	 */
	public Spanned formattedTitle;

	/**
	 * String to show in the details view as subtitle
	 */
	protected Spanned formattedSubtitle;

	/**
	 * String to show in the details view as body.
	 */
	protected Spanned formattedBody;

	// ---------------------------------------------------
	// For online apps only
	//
	/**
	 * Indicates that the app belongs to the internet package
	 */
	protected boolean online;

	/**
	 * The full url to e.g. the playstore description page
	 */
	protected String url;

	/**
	 * The category of the online app
	 */
	protected String category;

	/**
	 * The author/company who develops this application.
	 */
	public String author;

	/**
	 * The rating of the application.
	 */
	protected float rating;

	/**
	 * Access to the owner (e.g. the FastCardAdapter) after this Card got eventually
	 * selected/deselected by e.g. long click etc.
	 */
	public ViewRefresher owner;

	/**
	 * A couple of tags.
	 */
	public List tags;

	/**
	 * Builds the final view which gets displayed in listview. Implemented by
	 * sub classes.
	 * 
	 * @param position The very position of this card within the app card list.
	 * @param convertView The preferred view to get inflated.
	 * @param context The context to get the layout/theme by.
	 */
	public abstract View buildView(final int position, final View convertView, final Context context);

	/**
	 * Default ctor.
	 */
	public Card()
	{
		// Type 0 cards are checked by every predefined filter.
		viewType = 0;
	}

	/**
	 * Resets the app card by nullify almost everything.
	 */
	public void reset()
	{
		// Position, flags, rank, view type, url, category, author and rating are left as they are,
		// so a reused card keeps them until they are set again.
		name = null;
		keywords = null;

		// Detaches the card from its adapter; nothing can refresh it through owner until a new one
		// is set.
		owner = null;
		formattedSubtitle = null;
		formattedBody = null;
		formattedTitle = null;
		description = null;
		formattedTitle = null;
		formattedSubtitle = null;
		formattedBody = null;

		// The list is emptied before the reference is dropped, so anyone still holding the public
		// tags list sees it empty too.
		if (tags != null)
		{
			tags.clear();
		}
		tags = null;
	}

	/**
	 * Sets the name of the app.
	 * 
	 * @param name
	 */
	public final void setName(final String name)
	{
		this.name = name;
	}

	/**
	 * Sets the ranking value.
	 * 
	 * @param rank The ranking value
	 */
	public final void setRank(final int rank)
	{
		this.rank = rank;
	}

	/**
	 * @return The set name.
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Allows to get the information about if the app is an system or a user
	 * application.
	 * 
	 * @return True, if a system application.
	 */
	public final boolean isSystemApp()
	{
		return systemApp;
	}

	/**
	 * Allows to get the rating of the app.
	 * 
	 * @return The rating.
	 */
	public final float getRating()
	{
		return rating;
	}

	/**
	 * Allows to get the information about if the app got launched before.
	 * 
	 * @return True, if the app was logged before.
	 */
	public final boolean isLogged()
	{
		return logged;
	}

	/**
	 * Sets the app card selected (e.g. after long press or read from db)
	 * 
	 * @param selected
	 */
	public final void setSelected(final boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * Sets the description from the app card.
	 * 
	 * @param description
	 */
	public final void setDescription(final String description)
	{
		this.description = description;
	}

	/**
	 * @return True, if online app.
	 */
	public final boolean isOnline()
	{
		return online;
	}

	/**
	 * Returns the author/company information of the app.
	 * 
	 * @return The author/company.
	 */
	public final String getAuthor()
	{
		return author;
	}

	/**
	 * Changes the author/company information of the app.
	 * 
	 * @param author
	 */
	public final void setAuthor(final String author)
	{
		this.author = author;
	}

	/**
	 * Returns the url where the app is located.
	 * 
	 * @return The url like to the playstore
	 */
	public final String getUrl()
	{
		return url;
	}

	/**
	 * Changes the url of the app.
	 * 
	 * @param url The url to the playstore/or other stores
	 */
	public final void setUrl(final String url)
	{
		this.url = url;
	}

	/**
	 * Adds a tag/ a keyword to the list.
	 * 
	 * @param tag
	 */
	public final void addTag(final String tag)
	{
		// Created on first use; reset drops it, so the next tag after a reset starts a new list.
		if (tags == null)
		{
			tags = new ArrayList();
		}

		tags.add(tag);
	}

	/**
	 * @return the viewType
	 */
	public final int getViewType()
	{
		return viewType;
	}

	/**
	 * @param viewType the viewType to set
	 */
	public final void setViewType(int viewType)
	{
		// Must be 0 or 1 while the card is shown by FastCardAdapter, which reports two view types.
		this.viewType = viewType;
	}

}
