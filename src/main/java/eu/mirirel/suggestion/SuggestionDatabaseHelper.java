/*
 * Keeps a SQLite table of search suggestions built from the installed packages and serves query,
 * update, delete and insert calls on it. On creation the table gets one row per process: packages
 * sharing a process are merged into that row, and five core processes are labelled and bracketed;
 * an upgrade drops and rebuilds the table. Each data method counts itself in, takes the read or
 * write lock, fetches the shared writable handle, and in finally releases the lock and counts
 * itself out, so the handle is closed once no call is left. Failures are logged; query then
 * returns null and update returns 0, while insert throws.
 */
package eu.mirirel.suggestion;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Deprecated
@SuppressLint("DefaultLocale")
public class SuggestionDatabaseHelper extends SQLiteOpenHelper{
	private static final String TAG = SuggestionDatabaseHelper.class.getSimpleName();
	private Context context;

	public SuggestionDatabaseHelper(Context context) {
		// Opens the file named "suggestions.bak" at schema version 1, so onUpgrade runs only when
		// that version number is raised.
		super(context, "suggestions.bak", null, 1);
		// Kept so onCreate can read the string resource and the package manager when it fills the
		// new table.
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			Logger.info(TAG, "oncreate called - creating database!");

			//creating privacy database
			db.execSQL("CREATE TABLE IF NOT EXISTS search_suggest_query (  _id INTEGER PRIMARY KEY AUTOINCREMENT, suggest_text_1 TEXT, suggest_text_2 TEXT, real_app_name TEXT, process_name TEXT, suggest_icon_1 TEXT);");

			//filling database
			fillEmptyDatabase(this.context, db);
		}catch (Exception e) {
			Logger.error(TAG, "onCreate - got exception while creating the database");
			e.printStackTrace();
			// Rethrown, so the helper does not mark a database without its table as created.
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			Logger.warn(TAG, "onUpgrade - database is going to be upgraded");

			// Dropping the table discards rows added or changed through insert, update or delete;
			// onCreate then rebuilds it from the installed packages.
			db.execSQL("DROP TABLE IF EXISTS search_suggest_query");

			// Recreates the table and refills it within the same database transaction.
			onCreate(db);
		}catch (Exception e) {
			Logger.error(TAG, "onUpgrade - got exception while trying to update database");
			e.printStackTrace();
			throw e;
		}
	}

	private void fillEmptyDatabase(final Context context, SQLiteDatabase db){
		Logger.info(TAG, "fillemptydatabase called");
		// Every generated row shares this resource string as its second suggestion line.
		final String textReal = context.getResources().getString(R.string.suggestionp_default_column_text_2);

		final PackageManager pm = context.getPackageManager();
		final List<PackageInfo> pinfo = pm.getInstalledPackages(0);

		/*set to get small list of processes which 'sub-processes' should be merged & 
		  list to save <contentvalues>*/
		final HashSet<String> processNameSet = new HashSet<String>();
		final List<ContentValues> values = new ArrayList<ContentValues>();

		String name = ""; 
		String proc = "";
		ContentValues item = null;

		// A process shared by several packages ends up as one row: the first package creates it,
		// and each later one only extends that row's text.
		for(int i = 0;  i<pinfo.size(); i++){		
			proc = pinfo.get(i).applicationInfo.processName;
			name = pm.getApplicationLabel(pinfo.get(i).applicationInfo).toString();

			//process-name merging if needed (subprocesses for one application)
			if(processNameSet.contains(proc)){
				for(ContentValues row : values){
					if(row.getAsString("process_name").equals(proc)){
						String str = row.getAsString("suggest_text_1");
						if(str.endsWith("[")){
							str += name.toLowerCase(); 
						}else{
							str  += ", "+ name.toLowerCase();
						}
						row.put("suggest_text_1", str);

						// real_app_name gets the same lowercased addition, so it keeps the first
						// label's case but not that of later labels.
						str = row.getAsString("real_app_name");
						if(str.endsWith("[")){
							str += name.toLowerCase();
						}else{
							str += ", "+ name.toLowerCase();
						}
						row.put("real_app_name", str);
						break;
					}
				}
			} else {
				//add "android" for core android processes!
				if(proc.equals("android.process.media"))
					name = "Android-Media ["+name;
				else if(proc.equals("android.process.acore"))
					name = "Android-aCore ["+name;
				else if(proc.equals("com.android.phone"))
					name = "Android-Phone ["+name;
				else if(proc.equals("com.google.process.gapps"))
					name = "Google-Core ["+name;
				else if(proc.equals("system"))
					name = "System-Server ["+name;

				//create temp. ContentValues item
				item = new ContentValues();

				// Only suggest_text_1 is lowercased; suggest_icon_1 holds the package name rather
				// than an icon resource.
				item.put("suggest_text_1", name.toLowerCase());
				item.put("suggest_text_2", textReal);
				item.put("real_app_name", name);
				item.put("suggest_icon_1", pinfo.get(i).packageName);
				item.put("process_name", proc);
				values.add(item);
				// Recording the process here sends later packages with the same process into the
				// merge branch.
				processNameSet.add(pinfo.get(i).applicationInfo.processName);
			}
		}

		//ENDING GROUPS ([,[,...,])
		for(ContentValues row : values){
			proc = row.getAsString("process_name");
			// Must name the same five processes as the prefix branch so that each bracket opened
			// there is closed, e.g. "system-server [android system, settings]".
			boolean sys = (proc.equals("android.process.media") ? true : 
				(proc.equals("android.process.acore") ? true : 
					(proc.equals("com.android.phone") ? true : 
						(proc.equals("com.google.process.gapps") ? true : 
							(proc.equals("system") ? true : false)))));
			if(sys){	
				String str = row.getAsString("suggest_text_1");
				row.put("suggest_text_1", str+"]");
				str = row.getAsString("real_app_name");
				row.put("real_app_name", str+"]");
			}
		}

		//insert values into database
		for(ContentValues row : values){
			Logger.info(TAG, "filling for process: ["+row.getAsString("suggest_text_1")+"]");
			// The null-column argument lets SQLite insert a row even if it would otherwise be
			// empty; a failed row is logged and the loop continues with the next one.
			long x = db.insert("search_suggest_query", 
					"suggest_text_2", row);
			if(x==-1)
				Logger.error(TAG, "fillEmptyDatabase - can't insert row for application: ["+row.getAsString("suggest_text_1")+"]");
		}
		// Runs after every row is inserted and empties the temporary list.
		items2Clean(values);
	}

	private void items2Clean(final List<ContentValues> in){
		in.clear();
	}

	/**
	 * Reads share the read lock and writes take the write lock exclusively. threadCount counts
	 * calls in progress, and the last one to finish closes the handle. Closing and fetching the
	 * handle share this helper's monitor, so a call that has counted itself in gets an open one.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final AtomicInteger threadCount = new AtomicInteger();
	private SQLiteDatabase db;

	public final Cursor query(String[] proj, String selection, String[] args, String sortOrder, SQLiteQueryBuilder qb){
		SuggestionWindowCursor result = null;
		try{
			lock.readLock().lock();
			incrementThreadCount();

			// The query builder decides the table and projection rules; grouping and having are
			// not used.
			Cursor tmp = qb.query(getDatabase(), proj, selection, args, null, null, sortOrder);

			// The rows are copied out and the source cursor is closed before finally may close the
			// shared handle.
			result = new SuggestionWindowCursor(tmp.getColumnNames());
			result.fillWindow(tmp);
			tmp.close();
		}catch (Exception e) {
			Logger.error(TAG, "query - got error while trying to query");
			e.printStackTrace();
		}finally{
			lock.readLock().unlock();
			// Runs on success and on failure, so the count in incrementThreadCount is always
			// matched.
			closeIdleDatabase();
		}

		Logger.info(TAG, "query end - return cursor");
		return result;
	}

	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, boolean selIsID){
		int res = 0;

		try{
			incrementThreadCount();
			lock.writeLock().lock();
			SQLiteDatabase db = getDatabase();

			//check if ID is included in selection
			if(selIsID){
				// Path segment 1 is the row id, e.g. ".../suggestions/5" gives "5"; the caller's
				// selection is ANDed in brackets after "_id=?".
				String id = uri.getPathSegments().get(1);
				res = db.update("search_suggest_query", 
						values, 
						"_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + 
								selection + ')' : ""), 
								withIdArg(id, selectionArgs));
			}else
				res = db.update("search_suggest_query", values, selection, selectionArgs);
		}catch (Exception e) {
			Logger.error(TAG, "update - got exception while trying to update the row");
			e.printStackTrace();
			// The finally block still unlocks and counts out before this 0 is returned.
			return 0;
		}finally{
			lock.writeLock().unlock();
			closeIdleDatabase();
		}

		return res;
	}

	public final int delete(Uri uri, String selection, String[] selectionArgs, boolean useID, Context context){
		int deleteCount = 0;

		try{			
			incrementThreadCount();
			lock.writeLock().lock();
			SQLiteDatabase db = getDatabase();

			if(useID){
				// Same id handling as update: segment 1 is bound to "_id=?" ahead of the caller's
				// arguments.
				String id = uri.getPathSegments().get(1);
				deleteCount = db.delete("search_suggest_query", 
						"_id=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), withIdArg(id, selectionArgs));
			}else
				deleteCount = db.delete("search_suggest_query", selection, selectionArgs);

			//when database changes, inform the observers
			context.getContentResolver().notifyChange(uri, null);
		}catch (Exception e) {
			Logger.error(TAG, "delete - got exception while trying to delete entry from db");
			e.printStackTrace();
		}finally{
			lock.writeLock().unlock();
			closeIdleDatabase();
		}
		return deleteCount;
	}

	//binds the row id from the uri in front of the caller's selection arguments
	private static String[] withIdArg(String id, String[] selectionArgs){
		// The id must be the first argument because "_id=?" comes first in the where clause; e.g.
		// id "5" with ["a"] gives ["5", "a"], and a null array gives ["5"].
		if(selectionArgs == null)
			return new String[]{id};
		String[] args = new String[selectionArgs.length + 1];
		args[0] = id;
		System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		return args;
	}

	/**
	 * Inserts the given values; always returns null and throws if the row
	 * could not be inserted.
	 */
	public final Uri insert(Uri uri, ContentValues initialValues) {
		//check values
		if(initialValues == null)
			throw new SQLiteException("Failed to insert, because content-value is NULL");
		else if(!initialValues.containsKey("suggest_text_1"))
			throw new SQLiteException("Failed to insert, because SUGGEST_COLUMN_TEXT_1 value is missing");
		else if(!initialValues.containsKey("suggest_text_2"))
			throw new SQLiteException("Failed to insert, because SUGGEST_COLUMN_TEXT_2 value is missing");
		else if(!initialValues.containsKey("suggest_icon_1"))
			throw new SQLiteException("Failed to insert, because SUGGEST_COLUMN_ICON_1 value is missing");


		// If insert throws, rowId becomes -1 and the failure is thrown below.
		long rowId = 0;
		try{
			incrementThreadCount();
			lock.writeLock().lock();
			SQLiteDatabase db = getDatabase();

			// A null-column argument is not needed here because the checks above already require
			// three columns.
			rowId = db.insert("search_suggest_query", null, initialValues);
		}catch (Exception e) {
			Logger.error(TAG, "insert - got exception while trying to insert new row in table");
			e.printStackTrace();
			rowId = -1;
		}finally{
			lock.writeLock().unlock();
			closeIdleDatabase();
		}

		// Covers both an exception and SQLite returning -1 for a row it did not insert.
		if(rowId == -1)
			throw new SQLiteException("Failed to insert row into " + uri);
		else
			return null;
	}


	private synchronized SQLiteDatabase getDatabase(){
		//check if database is already open
		if(db==null || !db.isOpen() || db.isReadOnly()){
			Logger.info(TAG, "getDatabase() - opening privacy database");
			db = this.getWritableDatabase();
		}

		Logger.info(TAG, "getDabase() - return opened database!");

		return db;
	}

	private void incrementThreadCount(){
		int count = threadCount.incrementAndGet();

		Logger.verbose(TAG, "getDatabase - amount of threads: ["+count+"]");
	}
	private synchronized void closeIdleDatabase(){
		int count = 0;

		// The guard keeps the counter from going below zero; if it is already 0, count stays 0 and
		// an open handle is closed.
		if(threadCount.get()>0)
			count = threadCount.decrementAndGet();

		Logger.verbose(TAG, "closeIdlingDatabase - amount of database threads: "+count);
		// Closing happens only when no counted call is left; a call that counts itself in
		// afterwards reopens the handle through getDatabase.
		if(count==0 && db!=null && db.isOpen()){
			db.close();
			Logger.info(TAG, "closeIdlingDatabase - db closed");
		}
	}

}
