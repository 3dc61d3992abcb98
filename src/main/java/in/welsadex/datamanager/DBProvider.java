/*
 * Serves the two DBHelper tables through a ContentProvider. A static UriMatcher maps each URI to
 * an integer code. query, insert, update and delete each switch on that code to pick a table and,
 * for id or date URIs, filter on the last path segment. Writes notify observers of the URI they
 * were given, and query registers its cursor on that URI, so open cursors learn of later changes.
 * dbHelper is created in onCreate, which the platform runs before any of these calls.
 */
package in.welsadex.datamanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DBProvider extends ContentProvider {

    /**
     * Match codes used by the switch statements below.
     */
    public static final int ALL_LOCATION = 1;
    public static final int ALL_LOCATION_ID = 2;
    public static final int ALL_LOCATION_DATE = 3;
    public static final int ROUTE_LOCATION = 4;
    public static final int ROUTE_LOCATION_ID = 5;
    public static final int ROUTE_LOCATION_DATE_AND_USERID = 6;
    public static final int ALL_LOCATION_USERS = 7;
    public static final int ALL_DISTINCT_LOCATION = 8;

    private static final String AUTHORITY = "in.welsadex.datamanager.MPOSDBProvider";
    private static final String ALL_LOCATION_TABLE = "all_location";

    private static final String ROUTE_LOCATION_TABLE = "route_location";

    /**
     * Base URI for all_location; insert appends the new row id to it.
     */
    public static final Uri ALL_LOCATION_URI = Uri.parse("content://"
            + AUTHORITY + "/" + ALL_LOCATION_TABLE);
    public static final Uri ALL_DISTINCT_LOCATION_URI = Uri.parse("content://"
            + AUTHORITY + "/" + "distinctalllocation");
    public static final Uri ROUTE_LOCATION_URI = Uri.parse("content://"
            + AUTHORITY + "/" + ROUTE_LOCATION_TABLE);


    /**
     * match returns NO_MATCH (-1) for any path not registered below, which sends query, insert and
     * update to their default branches.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, ALL_LOCATION_TABLE, ALL_LOCATION);
        // The # wildcard matches only a numeric segment, so all_location/42 gives ALL_LOCATION_ID
        // with id "42".
        sURIMatcher.addURI(AUTHORITY, ALL_LOCATION_TABLE + "/#",
                ALL_LOCATION_ID);
        // The * wildcard matches exactly one segment, so a date value that contains a slash will
        // not match this pattern.
        sURIMatcher.addURI(AUTHORITY, ALL_LOCATION_TABLE + "/date/*",
                ALL_LOCATION_DATE);
        // "users" is not numeric, so it cannot collide with the "/#" pattern above; query applies
        // no filter for it.
        sURIMatcher.addURI(AUTHORITY, ALL_LOCATION_TABLE + "/users",
                ALL_LOCATION_USERS);
        // the distinct uri is served by the ALL_LOCATION branch of query()
        sURIMatcher.addURI(AUTHORITY, "distinctalllocation",
                ALL_LOCATION);

        sURIMatcher.addURI(AUTHORITY, ROUTE_LOCATION_TABLE,
                ROUTE_LOCATION);
        sURIMatcher.addURI(AUTHORITY, ROUTE_LOCATION_TABLE + "/#",
                ROUTE_LOCATION_ID);

        sURIMatcher.addURI(AUTHORITY, ROUTE_LOCATION_TABLE + "/date/*",
                ROUTE_LOCATION_DATE_AND_USERID);
    }

    /**
     * Set in onCreate; the database itself opens on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    private DBHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int uriId = sURIMatcher.match(uri);
        int count = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // There is no default branch, so an unmatched URI deletes nothing and returns 0, yet
        // observers are still notified.
        switch (uriId) {
            case ALL_LOCATION: {
                count = database.delete(ALL_LOCATION_TABLE, selection,
                        selectionArgs);
            }
            break;
            case ALL_LOCATION_ID: {
                String id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    // The id is written into the SQL text and joined to the caller's selection
                    // with "and", so selectionArgs must bind only the caller's own placeholders.
                    count = database.delete(ALL_LOCATION_TABLE,
                            "_id" + "=" + id + " and " + selection,
                            selectionArgs);
                } else {
                    // With no extra selection, the id is bound as a parameter.
                    count = database.delete(ALL_LOCATION_TABLE, "_id=?", new String[]{id});
                }
            }
            break;
            case ROUTE_LOCATION: {
                count = database.delete(ROUTE_LOCATION_TABLE, selection,
                        selectionArgs);
            }
            break;
            case ROUTE_LOCATION_ID: {
                String id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    count = database.delete(ROUTE_LOCATION_TABLE,
                            "_id" + "=" + id + " and " + selection,
                            selectionArgs);
                } else {
                    count = database.delete(ROUTE_LOCATION_TABLE, "_id=?", new String[]{id});
                }
            }
            break;

        }
        // Runs even when count is 0, so observers of the URI are told on every delete.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriId = sURIMatcher.match(uri);

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        long id = 0;
        switch (uriId) {

            case ALL_LOCATION: {
                // SQLiteDatabase.insert returns -1 on failure, which would give a returned URI
                // ending in /-1.
                id = database.insert(ALL_LOCATION_TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI has the form all_location/<rowid>, which the matcher maps to
                // ALL_LOCATION_ID for later queries, updates or deletes.
                return Uri.parse(ALL_LOCATION_URI + "/" + id);
            }

            case ROUTE_LOCATION: {
                id = database.insert(ROUTE_LOCATION_TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(ROUTE_LOCATION_URI + "/" + id);
            }

            // Only the two base table URIs accept inserts; id, date and users URIs throw.
            default: {
                throw new IllegalArgumentException("UNKNOWN URI " + uri);
            }
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Starts on all_location so that cases which keep this builder only need to add filters.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(ALL_LOCATION_TABLE);
        switch (sURIMatcher.match(uri)) {


            case ALL_DISTINCT_LOCATION: {
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setDistinct(true);
                queryBuilder.setTables(ALL_LOCATION_TABLE);
                break;
            }
            case ALL_LOCATION: {
                queryBuilder = new SQLiteQueryBuilder();
                // The distinct URI shares the ALL_LOCATION code, so the distinct flag is chosen by
                // an exact comparison of the whole URI string.
                if (uri.toString().equals(ALL_DISTINCT_LOCATION_URI.toString())) {
                    queryBuilder.setDistinct(true);
                }else
                    queryBuilder.setDistinct(false);
                queryBuilder.setTables(ALL_LOCATION_TABLE);
                break;
            }

            case ALL_LOCATION_ID: {
                queryBuilder.setTables(ALL_LOCATION_TABLE);
                // The # pattern guarantees the segment is all digits before it is put into the SQL
                // text.
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;
            }
            case ALL_LOCATION_DATE: {
                queryBuilder.setTables(ALL_LOCATION_TABLE);
                queryBuilder.appendWhere("date=");
                // The segment is quoted as an SQL literal, so date/X gives WHERE date='X', which
                // the builder then ANDs with any caller selection.
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            }
            // No filter is added, so projection, selection and sortOrder from the caller decide
            // which rows come back.
            case ALL_LOCATION_USERS: {
                queryBuilder.setTables(ALL_LOCATION_TABLE);
                break;
            }


            case ROUTE_LOCATION: {
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(ROUTE_LOCATION_TABLE);
                break;
            }
            case ROUTE_LOCATION_ID: {
                queryBuilder.setTables(ROUTE_LOCATION_TABLE);
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;
            }
            case ROUTE_LOCATION_DATE_AND_USERID: {
                queryBuilder.setTables(ROUTE_LOCATION_TABLE);
                queryBuilder.appendWhere("date=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            }


            default:
                throw new IllegalArgumentException("UNKNOWN URI " + uri);
        }
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = queryBuilder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI so that a notifyChange from the write methods reaches its
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int uriId = sURIMatcher.match(uri);
        int count;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriId) {
            case ALL_LOCATION:
                count = database.update(ALL_LOCATION_TABLE, values, selection,
                        selectionArgs);
                break;
            case ALL_LOCATION_ID:
                // concatenateWhere wraps each part in parentheses and joins them with AND, and
                // appendSelectionArgs puts the id last to match the placeholder order: selection
                // "userid=?" with ["u"] on id 42 becomes "(userid=?) AND (_id=?)" with ["u","42"].
                count = database.update(ALL_LOCATION_TABLE, values, DatabaseUtils.concatenateWhere(selection, "_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
                break;
            case ALL_LOCATION_DATE:
                // Same pattern as the id case, but the last path segment is bound to date, so
                // every row with that date is updated.
                count = database.update(ALL_LOCATION_TABLE, values, DatabaseUtils.concatenateWhere(selection, "date=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
                break;

            case ROUTE_LOCATION:
                count = database.update(ROUTE_LOCATION_TABLE, values, selection,
                        selectionArgs);
                break;
            case ROUTE_LOCATION_ID:
                count = database.update(ROUTE_LOCATION_TABLE, values, DatabaseUtils.concatenateWhere(selection, "_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
                break;
            case ROUTE_LOCATION_DATE_AND_USERID:
                count = database.update(ROUTE_LOCATION_TABLE, values, DatabaseUtils.concatenateWhere(selection, "date=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
                break;

            // The users URI is not listed here, so it throws like any unknown URI.
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }

        // Notifies observers even when no rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }

}
