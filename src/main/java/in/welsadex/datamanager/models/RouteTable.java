/*
 * Model and data access for the route_location table, reached through
 * DBProvider.ROUTE_LOCATION_URI. Each row is a point, and loc_mapping groups points so
 * findRouteLocations can return one group. Callers fill an instance with the setters and pass it
 * to addRouteLocation or updateRouteLocation. The query methods return cursors that the caller
 * must close.
 */
package in.welsadex.datamanager.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import in.welsadex.datamanager.DBProvider;

public class RouteTable extends LocationTrack {
	
	public final static String TAG = "route_location";

	/**
	 * The table has no sync-status column, so there is no synced/unsynced flow here.
	 */
	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TAG + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "loc_mapping VARCHAR(250)," + "latitude VARCHAR(100) ,"
			+ "longitude VARCHAR(250) ," + "originalIndex VARCHAR(250),"
			+ "has_polylines VARCHAR(250)," + "userid VARCHAR(250) ,"
			+ "date VARCHAR(250));";

	public static RouteTable sInstance;

	public RouteTable(Context ctx) {

		context = ctx;
		contentResolver = context.getContentResolver();

	}

	/**
	 * Only the first context is kept, because later calls return the stored instance.
	 */
	public static RouteTable getInstance(Context ctx) {

		if (sInstance == null) {

			sInstance = new RouteTable(ctx);
		}
		return sInstance;

	}

	public void setRouteId(String id) {

		this.id = id;

	}

	public void setLocationMapping(String loc_mapping) {

		this.loc_mapping = loc_mapping;

	}

	public void setOrginalIndex(String originalIndex) {

		this.originalIndex = originalIndex;
	}

	public void setHasPolyLines(String haspolylines) {

		this.has_polylines = haspolylines;
	}

	public void setlatitude(String latitude) {

		this.latitude = latitude;

	}

	public void setlongitude(String longitude) {

		this.longitude = longitude;

	}

	public void setdate(String date) {

		this.date = date;

	}

	public void setuserid(String userid) {

		this.userid = userid;

	}

	public String getlatitude() {

		return this.latitude;
	}

	public String getlongitude() {

		return this.longitude;
	}

	public String getLocationMapping() {

		return this.loc_mapping;
	}

	public String getHasPolyLines() {

		return this.has_polylines;
	}

	public String gettime() {

		return this.time;
	}

	public String getuserid() {

		return this.userid;
	}

	public String getid() {
		return this.id;
	}

	/**
	 * Values come from the argument, with _id assigned by AUTOINCREMENT.
	 */
	public void addRouteLocation(RouteTable routeTable) {

		ContentValues cv = new ContentValues();

		cv.put(LOC_MAPPING, routeTable.getLocationMapping());
		cv.put(LATITUDE, routeTable.getlatitude());
		cv.put(LONGITUDE, routeTable.getlongitude());
		cv.put(HAS_POLYLINE, routeTable.getHasPolyLines());
		cv.put(USERID, routeTable.getuserid());
		// date is read from the field directly because this class has no date getter.
		cv.put(DATE, routeTable.date);

		contentResolver.insert(DBProvider.ROUTE_LOCATION_URI, cv);

	}

	/**
	 * Reads the id of the first stored route location.
	 *
	 * @return a route holding only that id, or null if the table is empty
	 */
	public RouteTable getAllRouteTable() {

		String[] projection = new String[] {};

		Cursor cursor = contentResolver.query(DBProvider.ROUTE_LOCATION_URI,
				projection, null, null, null);
		// Only the id from column 0 of the first row is set; the method returns null for an empty
		// table.
		RouteTable routeTable = new RouteTable(context);

		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			routeTable.setRouteId(cursor.getString(0));

		} else {

			routeTable = null;
		}

		cursor.close();

		return routeTable;
	}

	/**
	 * The six written columns are overwritten on the row whose _id equals id.
	 */
	public void updateRouteLocation(RouteTable routeTable, String id) {

		ContentValues cv = new ContentValues();

		cv.put(LOC_MAPPING, routeTable.getLocationMapping());
		cv.put(LATITUDE, routeTable.getlatitude());
		cv.put(LONGITUDE, routeTable.getlongitude());
		cv.put(HAS_POLYLINE, routeTable.getHasPolyLines());
		cv.put(USERID, routeTable.getuserid());
		cv.put(DATE, routeTable.date);

		String where = ID + "=?";

		contentResolver.update(DBProvider.ROUTE_LOCATION_URI, cv, where, new String[] { id });

	}

	public Cursor findAllRouteLocation() {
		Cursor cur = null;

		cur = contentResolver.query(DBProvider.ROUTE_LOCATION_URI, null, null,
				null, null);
		return cur;

	}

	public Cursor findAllRouteLocationWithDate(String date, String userid) {
		Cursor cur = null;

		String[] fields = { "distinct " + LATITUDE, LONGITUDE,
				LOC_MAPPING, DATE };
		// The where clause becomes "userid=? AND date=?", so the argument array must list userid
		// before date.
		String where = USERID;
		where += "=?" + " AND ";
		where += DATE + "=?";
		// DISTINCT covers all four projected columns, and rows are sorted by date.
		cur = contentResolver.query(DBProvider.ROUTE_LOCATION_URI, fields,
				where, new String[] { userid, date }, DATE);

		return cur;

	}

	public Cursor findRouteLocations(String locMapping) {
		Cursor cur = null;

		String[] fields = { LATITUDE, LONGITUDE, HAS_POLYLINE };
		
		// loc_mapping must match exactly, and with no sort order given, points come back in the
		// provider's default order.
		String where = "loc_mapping= ? ";
		
		String[] args = new String[] { locMapping };

		cur = contentResolver.query(DBProvider.ROUTE_LOCATION_URI, fields,
				where, args, null);

		return cur;

	}
	
	public void clearData(){
		
		// A null where clause deletes every route row.
		contentResolver.delete(DBProvider.ROUTE_LOCATION_URI, null, null);
	}

}
