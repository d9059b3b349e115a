package eu.mirirel.suggestion;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import eu.mirirel.codec.Logger;

import java.util.HashMap;

/**
 * Serves suggestion rows through SuggestionDatabaseHelper. Any URI other than the two patterns
 * below throws IllegalArgumentException.
 */
@Deprecated
public class XSuggestionProvider extends ContentProvider {

	private static final String TAG = XSuggestionProvider.class.getSimpleName();
	
	/**
	 * The match code for some items in the search_suggest table
	 */
	private static final int SEARCH_SUGGEST = 1;
	
	/**
	 * The match code for a single item
	 */
	private static final int SEARCH_SUGGEST_ID = 2;
	
	/**
	 * Column projection map for suggestion queries
	 */
	private static HashMap projectionMap;
	
	/**
	 * A UriMatcher instance, to decode an incoming URI
	 */
	private static UriMatcher uriMatcher;
	
	/**
	 * Static initializer that sets up the projection map and UriMatcher
	 */
	static {
		projectionMap = new HashMap();
		// Each column maps to itself, so only these names pass through the query builder's
		// projection map.
		projectionMap.put(BaseColumns._ID, BaseColumns._ID);
	    projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
	    projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_TEXT_2);
	    /*+++++++++++++++++ custom +++++++++++++++++++ */
	    projectionMap.put("real_app_name", "real_app_name");
	    projectionMap.put("process_name", "process_name");
	    /*+++++++++++++++++++++++++++++++++++++++++++*/
		projectionMap.put(SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_ICON_1);

		/* 
		 * Creates an object to build URIs
		 */
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.example.xdroid.providers.suggestion.suggestion", SearchManager.SUGGEST_URI_PATH_QUERY, 
				SEARCH_SUGGEST);
		// "#" matches only digits. For example, ".../search_suggest_query/42" matches with segment
		// 1 equal to "42".
		uriMatcher.addURI("com.example.xdroid.providers.suggestion.suggestion", SearchManager.SUGGEST_URI_PATH_QUERY + "/#", 
				SEARCH_SUGGEST_ID);
	}
	
	/**
	 * Instance
	 */
	private SuggestionDatabaseHelper database;
	
	@Override
	public int delete(Uri uri, String whereClause, String[] whereArgs) {
		logCallerUid();
		switch (uriMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			// The flag is true only for the single-id URI.
			return database.delete(uri, whereClause, whereArgs, false, getContext());
		case SEARCH_SUGGEST_ID:
			return database.delete(uri, whereClause, whereArgs, true, getContext());
		default:
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		/*
		 * Chooses the MIME type based on the incoming URI pattern
		 */
		switch (uriMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			return "vnd.android.cursor.dir/vnd.example.suggestion";
		case SEARCH_SUGGEST_ID:
			return "vnd.android.cursor.item/vnd.example.suggestion";
		default:
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the collection URI accepts inserts. Id URIs throw.
		if (uriMatcher.match(uri) != SEARCH_SUGGEST) {
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		logCallerUid();
		getContext();
		return database.insert(uri, values);
	}

	@Override
	public boolean onCreate() {
		Logger.info(TAG, "onCreate - Provider started");
		database = new SuggestionDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Called when a client calls {@link android.content.ContentResolver#query(Uri, String[], String, String[], String)}.
	 * Queries the database and returns a cursor containing the results.
	 * 
	 * @return A cursor containing the results of the query, or null.
	 * @throws IllegalArgumentException if the incoming URI pattern is invalid.
	 */
	@Override
	public Cursor query(Uri uri, String[] columnNames, String selection, String[] selectionArgs, String sortOrder) {
		
		logCallerUid();
		
		/* Choose the projection and adjust the "where" clause based
		 * on URI pattern-matching
		 */
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setStrict(true);
		
		switch (uriMatcher.match(uri)) {
		/* 
		 * If the incoming URI is for results of several appIds
		 */
		case SEARCH_SUGGEST:
			// Sets the selection table to the search_suggest table
			qb.setTables("search_suggest_query");
			// Sets the projection to an appId projection
			qb.setProjectionMap(projectionMap);
			break;
		// If the incoming URI is for results for an individual row
		case SEARCH_SUGGEST_ID:
			// Sets the selection table to the search_suggest table
			qb.setTables("search_suggest_query");
			// Sets the projection to an appId projection
			qb.setProjectionMap(projectionMap);
			/*
			 * Sets the selection to the request URI appId value
			 */
			qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}

		// get the name column to make the cursor a-z sortable
		String orderBy;
		// Without a caller sort order, rows sort by SUGGEST_COLUMN_TEXT_1 ascending.
		if(TextUtils.isEmpty(sortOrder)) {
			orderBy = SearchManager.SUGGEST_COLUMN_TEXT_1 + " ASC";
		} else {
			orderBy = sortOrder;
		}
		
		// Does the query against the database
		Cursor c = database.query(columnNames, selection, selectionArgs, orderBy, qb);

		// Tells the Cursor what URI to watch, so it knows when its source data changes
		if(c!=null) {
			// Lets observers of this URI requery when the data changes.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
		logCallerUid();
		switch (uriMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			getContext();
			return database.update(uri, values, whereClause, whereArgs, false);

		case SEARCH_SUGGEST_ID:
			getContext();
			return database.update(uri, values, whereClause, whereArgs, true);
		default:
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
	}
	
	/***
	 * To see which processes are communicating with the provider
	 */
	private static final void logCallerUid() {
		// Outside a binder call, this returns this process's own uid.
		final int callingUid = Binder.getCallingUid();
		Log.i(TAG, "Suggestionsprovider; caller-UID: [" + callingUid + "]");
	}
}
