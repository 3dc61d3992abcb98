/*
 * Defines the SQLite database with two text-column tables: all_location holds recorded location
 * fixes with a sync status, and route_location holds route points tagged with a user and date.
 * Both tables are created in onCreate with IF NOT EXISTS. getData runs any raw SQL and returns a
 * two-slot list: slot 0 holds the result cursor or null, and slot 1 holds a one-column status
 * cursor reading Success or the exception message.
 */
package in.welsadex.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * onCreate runs only when the database file does not exist yet, and onUpgrade has an empty
     * body, so raising this number leaves existing files with the schema they already have.
     */
    private static final int DB_VERSION = 20;

    public static final String DB_NAME = "MPOSTRACKING_v1" + ".db";

    public static final String TABLE_ROUTE_LOCATION = "route_location";
    public static final String TABLE_ALL_LOCATION = "all_location";
    public static final String TABLE_USER = "user_table";
    public Context mContext;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every data column, coordinates and dates included, is declared as text, so a filter such
        // as date= in the provider compares strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALL_LOCATION
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "latitude VARCHAR(100) ," +
                "longitude VARCHAR(250) ," +
                "accuracy VARCHAR(250) ," +
                "bearing VARCHAR(500)," +
                "date VARCHAR(250)," +
                "time VARCHAR(250)," +
                "userid VARCHAR(250)," +
                "username VARCHAR(250)," +
                "provider VARCHAR(250)," +
                "syc_status VARCHAR(2));");


        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ROUTE_LOCATION +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_mapping VARCHAR(250)," +
                "latitude VARCHAR(100) ," +
                "longitude VARCHAR(250) ," +
                "originalIndex VARCHAR(250)," +
                "has_polylines VARCHAR(250)," +
                "userid VARCHAR(250) ," +
                "date VARCHAR(250));");



    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

    }


    /**
     * Uses the writable database even for reads, and catches every exception so the caller always
     * gets both slots back.
     */
    public ArrayList<Cursor> getData(String Query) {
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        // The single column name of the status cursor placed in slot 1.
        String[] columns = new String[]{"message"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        // Both slots are pre-filled with null so the later set calls have an index to replace; set
        // on an empty list would throw IndexOutOfBoundsException.
        alc.add(null);
        alc.add(null);


        try {
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(Query, null);


            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});

            // The status is stored before the row check, so a query that succeeds with zero rows
            // still reports Success while slot 0 stays null.
            alc.set(1, Cursor2);
            // An empty result leaves slot 0 null, so callers see null rather than an empty cursor.
            if (c != null && c.getCount() > 0) {

                alc.set(0, c);
                // Positions the cursor on its first row so the caller can read it at once.
                c.moveToFirst();

                return alc;
            }
            return alc;
        } catch (SQLException sqlEx) {
            // The "" prefix turns a null exception message into the text "null" rather than
            // storing a null cell.
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {

            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }


    }

}
