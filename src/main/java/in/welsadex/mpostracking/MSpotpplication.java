/*
 * Builds the shared REST adapter and database helper once at app start and exposes them, with the
 * application context, through static fields that activities read directly.
 */
package in.welsadex.mpostracking;

import android.app.Application;
import android.content.Context;

import in.welsadex.datamanager.DBHelper;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

public class MSpotpplication extends Application {
    public static MTrackRestAdapter mRESTAdapter;
    public static Context context;
    public static DBHelper mHelper;
   @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mRESTAdapter = new MTrackRestAdapter();
        mHelper = new DBHelper(context);
        mHelper.getWritableDatabase();

    }
}
