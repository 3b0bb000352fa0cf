/*
 * Keeps the app's trip data in a local SQLite database of six tables: added stops, check times, a
 * single distance value, an app-data table, trip end data with start and end points, and an action
 * table. Each insert, update, read and delete method gets the database from the helper on its own,
 * so callers need no setup beyond building the helper with a context. Reads copy cursor rows into
 * lists or string maps, while the distance and check-time reads return only the last row the
 * cursor yields. Column-name constants must match the strings used in the create statements.
 */
package com.dalverix.dalverix_15.driverapp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {

	// Logcat tag
	private static final String LOG = "DatabaseHelper";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "mydriverapp";

	// Table Names
	private static final String TABLE_ADDSTOP = "add_stop";
	private static final String TABLE_CHECK = "check_table";
	private static final String TABLE_APP_DATA = "appdata";
	private static final String TABLE_DISTANCE = "distance";
	private static final String TABLE_ACTION = "action";
	private static final String TABLE_END_TRIP = "end_trip";


	// Common column names
	private static final String ID = "id";
	private static final String STATUS = "status";
	private static final String LATI = "lati";
	private static final String LANGI = "langi";
	private static final String ADDRESS = "address";
	private static final String ADD_COUNT = "add_count";

	// CHECK Table - column nmaes
	private static final String CHECK_ID = "check_id";
	private static final String CHECK_DATE = "check_date";
	private static final String DISTANCE = "dis";
	private static final String ACTION = "action";
	private static final String D_ACTION = "d_action";


	private static final String E_LAT = "elat";
	private static final String E_LON = "elon";
	private static final String S_LAT = "slat";
	private static final String S_LON = "slon";
	/**
	 * Same column name as DISTANCE; the end-trip methods reach this column through DISTANCE.
	 */
	private static final String D_ADDRESS = "dis";
	private static final String C_ADDRESS = "CAddress";
	private static final String C_LONG = "CLong";
	private static final String CLAT = "CLat";
	private static final String CID = "CId";
	private static final String CDADRESS = "CDAddress";
	private static final String CDLONG = "CDLong";
	private static final String CDLAT = "CDLat";
	private static final String C_NAME = "CName";
	private static final String C_LAST_NAME = "CLast_name";
	/**
	 * CLATT names the column "lon" and CLON names "lat"; both build the end-trip table, whose rows
	 * are written through D_LONG and D_LAT, so each pair must keep the same strings.
	 */
	private static final String CLATT = "lon";
	private static final String CLON = "lat";
	private static final String D_CID = "cid";
	/**
	 * D_LONG writes the "lat" column and D_LAT the "lon" column, matching CLON and CLATT.
	 * getEnddata reads them back through the same constants, so the DLong and DLAT values
	 * round-trip unchanged.
	 */
	private static final String D_LONG = "lat";
	private static final String D_LAT = "lon";

	// Table Create Statements
	// Add stop table create statement
	private static final String CREATE_TABLE_ADDSTOP = "CREATE TABLE "
			+ TABLE_ADDSTOP + "(" + ID + " INTEGER PRIMARY KEY," + STATUS
			+ " TEXT," + LATI + " TEXT," + LANGI + " TEXT," + ADDRESS + " TEXT,"
			+ ADD_COUNT + " INTEGER);";

	// Check table create statement
	private static final String CREATE_TABLE_CHECK = "CREATE TABLE "
			+ TABLE_CHECK + "(" + CHECK_ID + " INTEGER PRIMARY KEY," + CHECK_DATE
			+ " INTEGER);";

    private static final String CREATE_TABLE_ACTION = "CREATE TABLE "
            + TABLE_ACTION + "(" + D_ACTION + " TEXT );";

	/**
	 * Columns in order: dis, lat, cid, slat, slon, elat, elon, lon, all TEXT.
	 */
	private static final String CREATE_TABLE_END_TRIP = "CREATE TABLE "
			+ TABLE_END_TRIP + "(" + DISTANCE + " TEXT,"+CLON+" TEXT,"+D_CID+""+
			" TEXT,"+S_LAT+" TEXT,"+S_LON+" TEXT,"+E_LAT+" TEXT," +E_LON+
            " TEXT,"+CLATT+" TEXT );";

	/**
	 * Column names are literals here, so renaming a C_ or CD constant without editing this string
	 * makes insertAppData and getAppdata miss their columns.
	 */
	private static final String CREATE_TABLE_APP_DATA= "CREATE TABLE "+TABLE_APP_DATA+"(CAddress TEXT,CLong TEXT,CName TEXT,CLast_name" +
			" TEXT,CLat TEXT,CId TEXT,CDAddress TEXT,CDLong TEXT,CDLat TEXT,"+ACTION+" TEXT );";

	private static final String CREATE_TABLE_DISTANCE = "CREATE TABLE "
			+ TABLE_DISTANCE + "(" + DISTANCE + " TEXT );";



	public DatabaseHelper(Context context) {
		// Schema version 1; raising DATABASE_VERSION makes Android call onUpgrade on devices that
		// hold an older database.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// creating required tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Statements run in order; if one throws SQLException, the tables after it are not created
		// and the error is only printed.
		try {
			db.execSQL(CREATE_TABLE_ADDSTOP);
			db.execSQL(CREATE_TABLE_CHECK);
			db.execSQL(CREATE_TABLE_APP_DATA);
			db.execSQL(CREATE_TABLE_DISTANCE);
            db.execSQL(CREATE_TABLE_ACTION);
			db.execSQL(CREATE_TABLE_END_TRIP);

		} catch(SQLException e){
			e.printStackTrace();
		}
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDSTOP);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHECK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_DATA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISTANCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTION);
		// With every table dropped above, onCreate rebuilds an empty schema, so all stored rows
		// are lost on any version change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_END_TRIP);
		// create new tables
		onCreate(db);
	}

    /*
	 * *******************DISTANCE START*************************************
	 * *****************DATABASE ******************************************
	 */

	public void insertDistance(String distance) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DISTANCE, distance);
		Log.d("========", "insertChatMessage===" + values);
		db.insert(TABLE_DISTANCE, null, values);
		// After closing, the next call opens the database again through getWritableDatabase.
		db.close();
	}

	/**
	 * Deleting before inserting keeps the distance table at one row, which is the value
	 * getDistance returns.
	 */
	public void updatedistance(String distance) {
		Log.d("in db distance", "distance distance====" + distance);
		deleteDistance();
		insertDistance(distance);
		Log.e("Update distance", "" + distance);
	}

	public String getDistance() {
		String dist = null;
		String query = "SELECT * from " + TABLE_DISTANCE;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery(query, null);
		Log.e("Resource v", "" + res.getCount());
		// Walks every row and keeps the last value; returns null when the table is empty.
		if (res.moveToFirst()) {
			do {
				dist = res.getString(res.getColumnIndex(DISTANCE));
			} while (res.moveToNext());
		}
		res.close();
		return dist;
	}
	//delete distance
	public void deleteDistance() {
		Log.d("in db delete", "deleteConversation====id");
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "delete from " + TABLE_DISTANCE;
		// After this, getDistance returns null until a new value is inserted.
		db.execSQL(query);
	}

	//DELETE TBALE ENDTRIP
	public void deleteEndtrip() {
		Log.d("in db delete", "deleteConversation====id");
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "delete from " + TABLE_END_TRIP;
		// Clears the end-trip rows; getEnddata then returns an empty list.
		db.execSQL(query);
	}

	public void deleteAppdata() {
		Log.d("in db delete", "deleteConversation====id");
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "delete from " + TABLE_APP_DATA;
		// Clears the app-data rows; getAppdata then returns an empty list.
		db.execSQL(query);
	}


	// Insert localEnd data
	public void insertEndData(String dddress, String DLong, String DLatt, String cid,
							String sLat, String sLon, String elat, String elon) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DISTANCE, dddress);
		values.put(D_LONG, DLong);
		values.put(D_LAT, DLatt);
		values.put(D_CID, cid);
		values.put(E_LAT, elat);
		values.put(E_LON, elon);
		values.put(S_LAT, sLat);
		values.put(S_LON, sLon);

		Log.d("========", "insertChatMessage===" + values);
		db.insert(TABLE_END_TRIP, null, values);
		db.close();
	}
	// get end trip data
	public ArrayList<HashMap<String, String>> getEnddata() {
		// One map per end-trip row, keyed by fixed strings such as Dddress and Start_lat rather
		// than by column names; an empty table gives an empty list.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		String query = "SELECT * from " + TABLE_END_TRIP;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery(query, null);
		Log.e("Resource v", "" + res.getCount());
		if (res.moveToFirst()) {
			do {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("Dddress", res.getString(res.getColumnIndex(DISTANCE)));
				row.put("DLong", res.getString(res.getColumnIndex(D_LONG)));
				row.put("DLAT", res.getString(res.getColumnIndex(D_LAT)));
				row.put("CId", res.getString(res.getColumnIndex(D_CID)));
				row.put("Start_lat", res.getString(res.getColumnIndex(S_LAT)));
				row.put("Start_lon", res.getString(res.getColumnIndex(S_LON)));
				row.put("End_lat", res.getString(res.getColumnIndex(E_LAT)));
				row.put("End_lon", res.getString(res.getColumnIndex(E_LON)));
				rows.add(row);
				Log.d("CAUTION LIST==", "" + rows);
			} while (res.moveToNext());
		}
		res.close();
		return rows;
	}


	// Insert local data
	public void insertAppData(String CAddress, String CLong, String CName,
							  String Clst_name, String CLat_latitude, String CId, String CDAdd,
							  String CDLong, String CDLat, String action) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(C_ADDRESS, CAddress);
		values.put(C_LONG, CLong);
		values.put(C_NAME, CName);
		values.put(C_LAST_NAME, Clst_name);
		values.put(CLAT, CLat_latitude);
		values.put(CID, CId);
		values.put(CDADRESS, CDAdd);
		values.put(CDLONG, CDLong);
		values.put(CDLAT, CDLat);
		values.put(ACTION, action);
		Log.d("========", "insertChatMessage===" + values);
		db.insert(TABLE_APP_DATA, null, values);
		db.close();
	}
	// get app data
    public ArrayList<HashMap<String, String>> getAppdata() {
        // Each row becomes a map whose keys equal the column names, except the action column,
        // which comes back under Action.
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        String query = "SELECT * from " + TABLE_APP_DATA;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery(query, null);
        Log.e("Resource v", "" + res.getCount());
        if (res.moveToFirst()) {
            do {
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("CAddress", res.getString(res.getColumnIndex(C_ADDRESS)));
                row.put("CLong", res.getString(res.getColumnIndex(C_LONG)));
                row.put("CName", res.getString(res.getColumnIndex(C_NAME)));
                row.put("CLast_name", res.getString(res.getColumnIndex(C_LAST_NAME)));
                row.put("CLat", res.getString(res.getColumnIndex(CLAT)));
                row.put("CId", res.getString(res.getColumnIndex(CID)));

                row.put("CDAddress", res.getString(res.getColumnIndex(CDADRESS)));
                row.put("CDLong", res.getString(res.getColumnIndex(CDLONG)));
                row.put("CDLat", res.getString(res.getColumnIndex(CDLAT)));
                row.put("Action", res.getString(res.getColumnIndex(ACTION)));
                rows.add(row);
                Log.d("CAUTION LIST==", "" + rows);
            } while (res.moveToNext());
        }
        res.close();
        return rows;
    }

	/*
	 * ********************DISTANCE END*************************************
	 * *****************TIME******************************************
	 */

	public void storeTime(long time) {
		System.out.println("DATABASE  IN CHECK DATE "+time);
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		// Each call adds a row without removing older ones; getTimeForCheck then returns whichever
		// row the cursor yields last.
		values.put(CHECK_DATE, time);

		db.insert(TABLE_CHECK, null, values);
		System.out.println("DATABASE  IN CHECK DATE "+"*****"+values);
	}

	public long getTimeForCheck()

	{
		// Stays 0 when the table is empty, so callers see 0 when no time is stored.
		long time=0;
		System.out.println("DATABASE  IN CHECK TIME ");
		String selectQuery = "SELECT * FROM " +TABLE_CHECK;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor != null)

		{
			if (cursor.moveToFirst()) {
				do
				{
					// Overwritten on each row, so the result is the last row's value.
					time=cursor.getLong(cursor.getColumnIndex(CHECK_DATE));
					System.out.println("IN CHECK11 22 "+time);
				}while (cursor.moveToNext());

			}
			cursor.close();
		}
		System.out.println("DATABASE  IN CHECK TIME "+time);
		return time;
	}

    /*
     * **********************TIME end************************************
     * *****************DATABASE******************************************
     */

	public void addMap(String Statuss,String Latti,String Langi,String Adress,int count) {
		System.out.println("CREATE TABLE_MNUMBER CALL finish"+Adress);
		System.out.println("DATABASE  IN ADD MAP"+Adress);
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(STATUS, Statuss);
		values.put(LATI, Latti);
		values.put(LANGI, Langi);
		values.put(ADDRESS, Adress);
		values.put(ADD_COUNT, count);
		System.out.println("DATABASE IN CALL MAP"+values);

		// No id is supplied, and id is the INTEGER PRIMARY KEY, so SQLite assigns the next row id.
		// The count is stored as add_count, the key that updateAddTable matches on.
		db.insert(TABLE_ADDSTOP, null, values);
	}
    /* ********************ADD-STOP db Start*************************************
      *****************Record update******************************************/

	public void updateAddTable(String Statuss,String Latti,String Langi,String Adress,int count) {
		System.out.println("DATABASE UPDATE TABLE_MNUMBER CALL finish"+Adress);
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(STATUS, Statuss);
		values.put(LATI, Latti);
		values.put(LANGI, Langi);
		values.put(ADDRESS, Adress);
		values.put(ADD_COUNT, count);

		// Updates every row whose add_count equals count; for example, count 2 rewrites all rows
		// stored with 2. If no row matches, nothing changes and nothing is inserted.
		db.update(TABLE_ADDSTOP, values, ADD_COUNT + "=" + count, null);
		System.out.println("DATABASE UPDATE IN CHECK TIME "+ values);
	}


	/*
     * **********************Addstop End************************************
     * *****************DATABASE******************************************
     */
	public ArrayList<String> showAddStop() {
		ArrayList<String> wordList;
		wordList = new ArrayList<String>();
		String selectQuery = "SELECT * FROM " + TABLE_ADDSTOP;

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		// Only the status column is collected, one entry per stop row. An exception while reading
		// is printed and the list gathered so far is returned.
		if (cursor != null && !cursor.isClosed()) {
			try {
				if (cursor.moveToFirst()) {
					do {

						wordList.add(cursor.getString(cursor
								.getColumnIndex(STATUS)));
						System.out.println("DATABASE ALL ARRAY"+cursor.getString(cursor
                                .getColumnIndex(STATUS)));
					} while (cursor.moveToNext());
				}

				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return wordList;
	}

	public ArrayList<ArrayList<String>> showAllData() {
		ArrayList<ArrayList<String>> wordList;
		wordList = new ArrayList<ArrayList<String>>();
		String selectQuery = "SELECT * FROM " + TABLE_ADDSTOP;

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor != null)

		{
			if (cursor.moveToFirst()) {
				do {
					// Each inner list holds four strings in fixed order: lati, langi, address, and
					// add_count as text (3 becomes "3"). Callers index into it by that position.
					ArrayList<String> row = new ArrayList<>();

					row.add(cursor.getString(cursor
							.getColumnIndex(LATI)));
					row.add(cursor.getString(cursor
							.getColumnIndex(LANGI)));
					row.add(cursor.getString(cursor
							.getColumnIndex(ADDRESS)));
                    row.add(cursor.getString(cursor
                            .getColumnIndex(ADD_COUNT)));

					wordList.add(row);


				} while (cursor.moveToNext());

			}
			cursor.close();
		}

		return wordList;
	}


	//delete check table
	public void deleteCheck() {
		System.out.println("DATABASE DELETE CHECK");
        SQLiteDatabase db = this.getWritableDatabase();
		String query = "delete from " + TABLE_CHECK;
		// Clears every stored check time, after which getTimeForCheck returns 0.
		db.execSQL(query);

	}
	public void deleteAddcheck() {
		System.out.println("DATABASE DELETE ADDCHECK");
		SQLiteDatabase db = this.getWritableDatabase();
		// Clears every added stop, so showAddStop and showAllData return empty lists afterwards.
		String query = "delete from " + TABLE_ADDSTOP;
		db.execSQL(query);

	}

}
