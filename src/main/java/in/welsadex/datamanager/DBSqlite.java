package in.welsadex.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSqlite {

    public String DB_PATH;
    Context context;
    public DbHelpr dbhlpr;
    String DB_NAME = "DB" + ".db";
    int DB_VERSION = 1;

    public DBSqlite(Context c) {

        context = c;
        dbhlpr = new DbHelpr(context);

    }


    public class DbHelpr extends SQLiteOpenHelper {

        public DbHelpr(Context context) {
            super(context, DB_NAME, null, DB_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {


            db.execSQL("create table Location (macid text,time_hour int)");

        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
        }

    }


    public void insertLocation(String mac, int time_h) {

        ContentValues values = new ContentValues();
        values.put("macid", mac);
        values.put("time_hour", time_h);
        // Open the database
        SQLiteDatabase database = dbhlpr.getWritableDatabase();
        // Execute the query.
        database.insert("Location", null, values);
        // Close the database
        database.close();
    }

    public void updateLocation(String mac, int time_h) {

        ContentValues values = new ContentValues();
        values.put("macid", mac);
        values.put("time_hour", time_h);
        myDBUpdate("Location", "macid", values, mac);
    }

    // Returns "macid::time_hour" of the last matching row, or null if none
    public String readLocation(String mac) {
        String msg = null;
        // Open the database
        SQLiteDatabase database = dbhlpr.getReadableDatabase();
        String sql_check = "Select " + "macid" + ","
                + "time_hour" + " from "
                + "Location" + " where " + "macid"
                + "=?";
        // Execute the query.
        Cursor cursor = database.rawQuery(sql_check, new String[]{String.valueOf(mac)});
        // Return must be instantiated prior to the call to
        // moveToNext.
        while (cursor.moveToNext()) {
            msg = cursor.getString(0) + "::" + cursor.getInt(1);
        }

        // Close the cursor
        cursor.close();
        // Close the database
        database.close();
        return msg;
    }

    public void myDBUpdate(String table, String column, ContentValues values,
                           String value) {
        String[] values_array = new String[1];
        values_array[0] = value;
        // Get the writable database:
        SQLiteDatabase database = dbhlpr.getWritableDatabase();
        // Update the table
        database.update(table, values, column + "=?", values_array);
        // close the database:
        database.close();
    }


    public void flushLocaionTable() {
        // Get the writable database:
        SQLiteDatabase database = dbhlpr.getWritableDatabase();
        // delete all rows of the Location table
        database.execSQL("delete from  " + "Location");
    }

    public boolean LocationExist(String mac) {

        if (readLocation(mac) == null) // no row found
        {
            return false;
        } else {
            return true;
        }

    }


}
