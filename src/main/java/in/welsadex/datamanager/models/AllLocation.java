/*
 * Model and data access for the all_location table. An instance holds one row's values in fields
 * inherited from LocationTrack, and the methods read and write rows through the content resolver
 * at DBProvider.ALL_LOCATION_URI. Callers fill an instance with the setters and pass it to
 * addAllLocation or updateAllLocation. Sync status is kept as the string "0" or "1".
 * findAllLocationstatuszero reads a batch of "0" rows through DBHelper directly, and
 * updateStatusByOne then sets the listed ids to "1".
 */
package in.welsadex.datamanager.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.welsadex.datamanager.DBHelper;
import in.welsadex.datamanager.DBProvider;

public class AllLocation extends LocationTrack {
	
	public final static String TAG = "all_location";
	
	/**
	 * This is reassigned on every findAllLocationstatuszero call and is shared by all instances.
	 */
	public static SQLiteDatabase db;
	
	/**
	 * This is static, so every constructor call replaces it, and all instances use the helper that
	 * was created last.
	 */
	public static DBHelper dbHelper;

	/**
	 * Column names here must match the LocationTrack constants that the insert and query methods
	 * use; TAG is the table name.
	 */
	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TAG
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "latitude VARCHAR(100) ,"
			+ "longitude VARCHAR(250) ,"
			+ "accuracy VARCHAR(250) ,"
			+ "bearing VARCHAR(500),"
			+ "date VARCHAR(250),"
			+ "time VARCHAR(250),"
			+ "userid VARCHAR(250),"
			+ "username VARCHAR(250),"
			+ "provider VARCHAR(250),"
			+ "syc_status VARCHAR(2));";

	public static AllLocation sInstance;

	/**
	 * The constructor stores the context and its resolver, which every provider-backed method
	 * below needs.
	 */
	public AllLocation(Context ctx) {

		context = ctx;
		contentResolver = context.getContentResolver();

		dbHelper=new DBHelper(ctx);
	}

	public static AllLocation getInstance(Context ctx) {

		// Only the first call creates the instance, so a context passed to a later call is
		// ignored.
		if (sInstance == null) {

			sInstance = new AllLocation(ctx);
			dbHelper=new DBHelper(ctx);
		}

		return sInstance;

	}

	public void setLocationId(String id) {

		this.id = id;

	}

	public void setlatitude(String latitude) {

		this.latitude = latitude;

	}

	public void setlongitude(String longitude) {

		this.longitude = longitude;

	}

	public void setaccuracy(String accuracy) {

		this.accuracy = accuracy;

	}

	public void setbearing(String bearing) {

		this.bearing = bearing;

	}

	public void setdate(String date) {

		this.date = date;

	}

	public void settime(String time) {

		this.time = time;

	}

	public void setusername(String username) {

		this.username = username;

	}

	public void setuserid(String userid) {

		this.userid = userid;

	}

	public void setprovider(String provider) {

		this.provider = provider;

	}

	public void setSyncStatus(String sycstatus) {

		this.sycstatus = sycstatus;

	}

	public String getlatitude() {

		return this.latitude;
	}

	public String getlongitude() {

		return this.longitude;
	}

	public String getaccuracy() {

		return this.accuracy;
	}

	public String getbearing() {

		return this.bearing;
	}

	public String getdate() {

		return this.date;
	}

	public String gettime() {

		return this.time;
	}

	public String getuserid() {

		return this.userid;
	}

	public String getusername() {

		return this.username;
	}

	public String getprovider() {

		return this.provider;
	}

	public String getSyncStatus() {

		return this.sycstatus;
	}

	/**
	 * Values are read from the argument rather than from this object, so the shared instance can
	 * insert any filled instance. _id is never put, so AUTOINCREMENT assigns it.
	 */
	public void addAllLocation(AllLocation alllocation) {

		ContentValues cv = new ContentValues();

		cv.put(LATITUDE, alllocation.getlatitude());
		cv.put(LONGITUDE, alllocation.getlongitude());
		cv.put(ACCURACY, alllocation.getaccuracy());
		cv.put(BEARING, alllocation.getbearing());
		cv.put(DATE, alllocation.getdate());
		cv.put(TIME, alllocation.gettime());
		cv.put(USERID, alllocation.getuserid());
		cv.put(USERNAME, alllocation.getusername());
		cv.put(PROVIDER, alllocation.getprovider());
		cv.put(SYNCSTATUS, alllocation.getSyncStatus());

		contentResolver.insert(DBProvider.ALL_LOCATION_URI, cv);

	}

	/**
	 * Reads the id of the first stored location.
	 *
	 * @return a location holding only that id, or null if the table is empty
	 */
	public AllLocation getAllLecation() {

		String[] projection = new String[] {};

		Cursor cursor = contentResolver.query(DBProvider.ALL_LOCATION_URI,
				projection, null, null, null);
		// Only column 0 of the first row is copied into this object; none of the other fields are
		// set.
		AllLocation allLocation = new AllLocation(context);

		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			allLocation.setLocationId(cursor.getString(0));

		} else {

			allLocation = null;
		}

		cursor.close();

		return allLocation;
	}

	/**
	 * Every value column is written, so a field left unset on the argument is stored as NULL.
	 */
	public void updateAllLocation(AllLocation alllocation, String id) {

		ContentValues cv = new ContentValues();

		cv.put(LATITUDE, alllocation.getlatitude());
		cv.put(LONGITUDE, alllocation.getlongitude());
		cv.put(ACCURACY, alllocation.getaccuracy());
		cv.put(BEARING, alllocation.getbearing());
		cv.put(DATE, alllocation.getdate());
		cv.put(TIME, alllocation.gettime());
		cv.put(USERID, alllocation.getuserid());
		cv.put(USERNAME, alllocation.getusername());
		cv.put(PROVIDER, alllocation.getprovider());
		cv.put(SYNCSTATUS, alllocation.getSyncStatus());

		String where = ID + "=?";

		// The id is bound to the ? placeholder, so at most the row with that _id is changed.
		contentResolver.update(DBProvider.ALL_LOCATION_URI, cv, where, new String[] { id });

	}

	public Cursor findAllLocation() {
		Cursor cur = null;

		cur = contentResolver.query(DBProvider.ALL_LOCATION_URI, null, null,
				null, null);
		return cur;

	}
	
	/**
	 * Finds up to 10 locations not yet synced, oldest first.
	 *
	 * @return the cursor
	 */
	public Cursor findAllLocationstatuszero() {
		Cursor cur = null;
		
		// This bypasses the provider and queries the table by name. Ordering by _id with limit 10
		// returns the ten oldest unsynced rows, and the caller must close the cursor.
		db=dbHelper.getReadableDatabase();
		String query="Select * from "+TAG+" where "+ SYNCSTATUS +"=? order by _id limit 10";
		cur=db.rawQuery(query, new String[]{"0"});
		return cur;

	}
	
	
	/**
	 * Marks the given locations as synced.
	 *
	 * @param ids comma separated list of ids
	 */
	public void updateStatusByOne(String ids){
		
		ContentValues cv = new ContentValues();

		
		cv.put(SYNCSTATUS,"1");

		// ids is pasted into the SQL unbound, so it must be a plain comma list: "3,7,9" gives "_id
		// in (3,7,9)".
		String where = ID + " in (" + ids +")";
		
		contentResolver.update(DBProvider.ALL_LOCATION_URI, cv, where, null);
		
	}
	

	public Cursor findAllLocationWithDate(String date) {
		Cursor cur = null;

		// The "distinct " prefix turns the projection into DISTINCT over all five columns, so
		// repeated points collapse into one. Rows come back sorted by date, then time.
		String[] fields = { "distinct " + LATITUDE, LONGITUDE,
				ACCURACY, DATE, TIME };
		String where = DATE;
		where += "=?";
		cur = contentResolver.query(DBProvider.ALL_LOCATION_URI, fields,
				where, new String[] { date }, DATE + "," + TIME);

		return cur;

	}
	
	
	public Cursor getUserId(){
		
		Cursor cursor=null;
		
		// This returns each user id once, with no ordering given.
		String[] fields = { "distinct "+ USERID};
		cursor=contentResolver.query(DBProvider.ALL_LOCATION_URI, fields, null, null, null);
		
		return cursor;
		
		
	}
	
	public void clearData(){
		// A null where clause deletes every row in the table.
		contentResolver.delete(DBProvider.ALL_LOCATION_URI, null, null);
		
	}
	

}
