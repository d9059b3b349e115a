/*
 * Builds search suggestions for an ActionBarSherlock SearchView from the app cards of a CardsView,
 * not from a content provider. runQueryOnBackgroundThread matches the typed text
 * case-insensitively against each app card name, remembers the query, and returns a MatrixCursor
 * of the matches. bindView then fills each inflated row and wraps the first match of that query in
 * the app name with a colored font tag. release nulls all held references.
 */
package eu.mirirel.suggestion;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.torsanor.cardui.adapter.FastCardAdapter;
import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;
import eu.mirirel.format.DateFormatter;
import eu.mirirel.gui.cards2.AppCard;
import eu.mirirel.gui.images.ImageLoader;
import eu.mirirel.gui.theme.ColorHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cursor adapter that builds search suggestions from the cards of a CardsView
 * and highlights the matched part of the app name.
 *
 */
@SuppressLint("DefaultLocale")
public class SuggestionCursorAdapter extends CursorAdapter {

	private static final String TAG = SuggestionCursorAdapter.class.getSimpleName();

	/**
	 * Constants
	 */
	private static final String[] PROJECTION = new String[] {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		"real_app_name",
		SearchManager.SUGGEST_COLUMN_ICON_1,
		"process_name"
    };
	
	/**
	 * SearchView
	 */
	private SearchView searchView;
	private SearchableInfo searchableInfo;
	
	/**
	 * Cursor
	 */
	private LayoutInflater inflater;
	
	/**
	 * Query filter
	 */
	private String currentQuery;
	
	/**
	 * StringBuilder to handle the bindview replacements
	 */
	private StringBuilder highlightBuffer;
	
	/**
	 * Source of the searched cards; its adapter is cast to FastCardAdapter.
	 */
	private CardsView cardsView;
	
	private ImageLoader imageLoader;
	
	private String highlightColor;
	
	public SuggestionCursorAdapter(Context context, SearchableInfo searchableInfo, SearchView searchView, 
				ImageLoader imageLoader, CardsView cardsView) {
		/*
		 * Set the flags argument to 0 to disable the ContentObserver and DataSetObserver
		 */
		super(context, null, 0);
		
		this.searchView = searchView;
		this.searchableInfo = searchableInfo;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.highlightBuffer = new StringBuilder();
		this.cardsView = cardsView;
		// Hex string of the theme orange, inserted into the font tag in bindView.
		this.highlightColor = ColorHelper.toHexColor(R.color.app_theme_orange, context);
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Logger.info(TAG, "bindView - bindview called");
		String lastModified;
		String appName;
		String appIcon;
		TextView appNameTV = (TextView) view.findViewById(R.id.suggest_application_name);
		ImageView appIconIV = (ImageView) view.findViewById(R.id.suggest_app_icon);
		TextView lastModOrPrivacyTV = (TextView) view .findViewById(R.id.suggest_last_modified);
	    
	    lastModOrPrivacyTV.setSelected(true);
	    lastModOrPrivacyTV.requestFocus();
	    appNameTV.setSelected(true);
	    appNameTV.requestFocus();
	    
	    // Columns are read by name from the MatrixCursor built with PROJECTION in
	    // runQueryOnBackgroundThread.
	    int colRealAppName = cursor.getColumnIndex("real_app_name");
	    
	    // Set the view
	    lastModified = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
	    lastModOrPrivacyTV.setText(lastModified);
	    
	    appIcon = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1));
	    // The icon column holds the card's URL, which ImageLoader loads into this row's image
	    // view.
	    imageLoader.loadImage(appIcon, appIconIV);
	    
	    appName = cursor.getString(colRealAppName);
	    char[] characters = appName.toCharArray();
	    // Uses the same quoted, case-insensitive pattern that selected the row, with currentQuery
	    // being the last query run.
	    Matcher matcher = Pattern.compile(Pattern.quote(currentQuery), Pattern.CASE_INSENSITIVE).matcher(appName);
	    if(matcher.find()) {
    		int start = matcher.start();
    		// The end index is the last matched character; e.g. "map" in "Google Maps" gives start
    		// 7 and end 9, producing Google <font ...>Map</font>s.
    		int end = matcher.end()-1;
    		for(int i=0; i<characters.length; i++) {
    			if(i==start) {
    				highlightBuffer.append("<font color=\"" + highlightColor + "\">" + characters[i]);
    			} else if(i==end) {
    				highlightBuffer.append(characters[i] + "</font>");
    			} else {
    				highlightBuffer.append(characters[i]);
    			}
    		}
	    } else {
	    	// When there is no match, the name is added unformatted.
	    	highlightBuffer.append(appName);
	    }
	    appName = highlightBuffer.toString();
	    appNameTV.setText(Html.fromHtml(appName));
	    // The shared buffer is reset so the next row starts empty.
	    highlightBuffer.setLength(0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Rows are inflated from suggestions_query_entry without being attached to the parent.
		return inflater.inflate(R.layout.suggestions_query_entry, parent, false);
    }

	public final SearchView getSearchView() {
		return searchView;
	}
	
	/**
	 * Clears the buffer and nulls every reference; the methods above read these fields, so the
	 * adapter depends on them until this call.
	 */
	public final void release() {
		searchView = null;
		searchableInfo = null;
		inflater = null;
		currentQuery = null;
		highlightBuffer.setLength(0);
		highlightBuffer = null;
		imageLoader = null;
		cardsView = null;
		highlightColor = null;
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Logger.info(TAG, "runQueryOnBackgroundThread called");
		Cursor cursor = null;
		// A null constraint becomes empty, which returns no cursor.
		String query = constraint==null ? "" : constraint.toString();
		Logger.info(TAG, "query: [" + query + "]");
		// Return no cursor while the search view isn't visible
		if(searchView.getVisibility()!=View.VISIBLE || searchView.getWindowVisibility()!=View.VISIBLE) {
			Logger.info(TAG, "return, because searchview isn't visible");
		} else {
			// Queries shorter than three characters return null; e.g. "ma" yields no suggestions
			// while "map" does.
			if(!TextUtils.isEmpty(query) && query.length()>=3) {
				// Kept for bindView's highlighting.
				currentQuery = query;
				// Searches the list returned by the FastCardAdapter's getSearchBackup.
				ArrayList baseCards = ((FastCardAdapter) cardsView.getAdapter()).getSearchBackup();
				/*
				 * Test for a direct match
				 */
				MatrixCursor rowCursor = new MatrixCursor(PROJECTION);
				Card card;
				String name;
				// Row ids start at 1 and rise only for matching cards, filling the _ID column.
				int rowId = 1;
				for(int cardsCounter=0; cardsCounter<baseCards.size(); cardsCounter++) {
					card = (Card) baseCards.get(cardsCounter);
					/* Currently we only show apps */
					if(card.getViewType()==0) {
						name = card.getName();
						Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(name);
						if(matcher.find()) {
							String lastModified;
							// A zero trace value shows the default text; otherwise the static text
							// is followed by the formatted date and time.
							long lastModifiedLong = ((AppCard) card).getTraceValue();
							if(lastModifiedLong==0) {
								lastModified = mContext.getResources().getString(R.string.suggestionp_default_column_text_2);
							} else {
								lastModified = mContext.getResources().getString(R.string.suggestionp_column_text_2_static_part)
										+ " " + DateFormatter.formatDateTime(mContext, lastModifiedLong);
							}
							// Values follow PROJECTION order: id, text 2, real_app_name, icon
							// holding the card URL, and process_name holding the card author.
							rowCursor.addRow(new Object[] {
									rowId,
									lastModified,
									card.getName(),
									card.getUrl(),
									card.getAuthor()
							});
							rowId++;
						}
					}
				}
				// An empty result returns null instead of an empty cursor.
				cursor = rowCursor.getCount()>0 ? rowCursor : null;
			}
		}
		return cursor;
	}
}
