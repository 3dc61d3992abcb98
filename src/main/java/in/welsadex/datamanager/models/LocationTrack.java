/*
 * Base class for the location models. Its constants name the table columns, and its public fields
 * hold one row's values, which subclasses fill through setters and copy into ContentValues under
 * those column names. The context and contentResolver fields stay null until a subclass
 * constructor assigns them.
 */
package in.welsadex.datamanager.models;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Column names and shared fields of the location tables.
 */
public class LocationTrack {
	
	public static final String ID = "_id";
	
	public static final String LATITUDE = "latitude";
	
	public static final String LONGITUDE = "longitude";
	
	public static final String ACCURACY = "accuracy";
	
	public static final String BEARING = "bearing";
	
	public static final String DATE = "date";
	
	public static final String PROVIDER = "provider";
	
	/**
	 * This is the column name that both all_location definitions create, spelled as they spell it.
	 */
	public static final String SYNCSTATUS = "syc_status";
	
	public static final String USERID = "userid";
	
	public static final String USERNAME = "username";
	
	public static final String TIME = "time";
	
	public static final String USERTYPE = "user_type";

	public static final String LOC_MAPPING = "loc_mapping";
	
	public static final String ORGINALINDEX = "originalIndex";
	
	public static final String HAS_POLYLINE = "has_polylines";
	
	public static final String DIR_MAPPING = "dir_mapping";
	
	public static final String SLNo = "slno";
	
	public static final String OVERVIEWPOLYLINE = "overview_polyline";

	/**
	 * The row id is kept as a string, the same form that setLocationId and setRouteId store from
	 * cursor.getString(0).
	 */
	public String id;
	
	public String latitude;
	
	public String longitude;
	
	public String accuracy;
	
	public String bearing;
	
	public String date;
	
	public String time;
	
	public String userid;
	
	public String username;
	
	public String provider;
	
	/**
	 * This holds "0" or "1" as text, matching what the sync queries compare against.
	 */
	public String sycstatus;
	
	public String dir_mapping;
	
	public String usertype;
	
	public String has_polylines;
	
	public String originalIndex;
	
	public String loc_mapping;
	
	public String overview_polyline;

	protected Context context;
	
	/**
	 * This is used by every subclass method that reads or writes through the provider.
	 */
	protected ContentResolver contentResolver;
}
