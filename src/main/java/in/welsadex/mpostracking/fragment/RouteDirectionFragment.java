/*
 * Shows a user's recorded stops for one day as a list and, unless the user type is 2, offers a
 * print button. The loader on the activity's shared LoaderManager is used only to test whether
 * all_location has any rows. The list itself comes from a separate raw query on the application's
 * database helper, grouped by the bearing column. Printing runs the same grouped query and hands
 * the cursor, together with fromDate and userId, to the print document adapter.
 */
package in.welsadex.mpostracking.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.print.PrintManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import in.welsadex.datamanager.DBHelper;
import in.welsadex.datamanager.DBProvider;
import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.DirectionAdapter;
import in.welsadex.mpostracking.printerutil.MyDirectionPrintDocumentAdapter;

public class RouteDirectionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener{

    /**
     * Bundle keys shared by both newInstance overloads and onCreate, which reads them back under
     * the same names.
     */
    private static String ARG_USER_ID = "userID";
    private static String ARG_FROM_DATE = "fromDate";
    private static String ARG_TO_DATE = "toDate";
    private static String ARG_USER_TYPE = "userType";

    private String userId;
    private String fromDate;
    private String toDate;
    private int userType;
    /**
     * Compared in every loader callback; because the LoaderManager belongs to the activity, this
     * id shares its namespace with any other loader on that activity.
     */
    private int LOADER_ID = 116;

    private LoaderManager load_manager;
    private DirectionAdapter adapter;

    private FloatingActionButton fabPrinter;
    private ListView listView;

    public static RouteDirectionFragment newInstance(String userId,String fromDate, String toDate) {
        RouteDirectionFragment fragment = new RouteDirectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_FROM_DATE, fromDate);
        args.putString(ARG_TO_DATE, toDate);
        args.putInt(ARG_USER_TYPE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The three-argument overload stores userType 0, which keeps the print button visible; passing
     * 2 here hides it.
     */
    public static RouteDirectionFragment newInstance(String userId,String fromDate, String toDate,int userType) {
        RouteDirectionFragment fragment = new RouteDirectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_FROM_DATE, fromDate);
        args.putString(ARG_TO_DATE, toDate);
        args.putInt(ARG_USER_TYPE, userType);
        fragment.setArguments(args);
        return fragment;
    }

    public RouteDirectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_USER_ID);
            fromDate = getArguments().getString(ARG_FROM_DATE);
            toDate = getArguments().getString(ARG_TO_DATE);
            userType = getArguments().getInt(ARG_USER_TYPE);
        }
        // The activity's loader manager is taken, not the fragment's own, so the loader can
        // outlive this fragment's view while the activity lives.
        load_manager = getActivity().getSupportLoaderManager();
        // Reset so that a stale adapter from an earlier instance is never reused; onLoadFinished
        // builds a new one.
        adapter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_route_direction, container, false);

        listView = (ListView) view.findViewById(R.id.list_direction);
        fabPrinter = (FloatingActionButton) view.findViewById(R.id.fabPrinter);
        if (userType != 2) {
            fabPrinter.setVisibility(View.VISIBLE);
        } else {
            fabPrinter.setVisibility(View.GONE);
        }
        // The print label copies the button's visibility, so both show or both hide together.
        view.findViewById(R.id.txtPrint).setVisibility(fabPrinter.getVisibility());

        fabPrinter.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses an existing loader with this id and redelivers its last result, so
        // returning to the fragment does not start a new query.
        load_manager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        if (id == LOADER_ID) {
            String whereClause = null;

            // The filter is built only when arguments are given; onStart passes null, so the
            // cursor covers the whole table.
            if (args != null) {
                whereClause = "userid=\"" + userId + "\" AND date=\"" + fromDate + "\"";
            }

            String[] whereArgs = new String[]{};

            DBHelper dbHelper = new DBHelper(getActivity());
            dbHelper.getReadableDatabase();
            return new CursorLoader(getActivity(), DBProvider.ALL_LOCATION_URI, null, whereClause, whereArgs, "date");
        }
        // Returned for ids other than LOADER_ID.
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_ID) {
            // The loader's cursor is used only for its row count: any rows trigger the grouped
            // query below, while zero rows clear the list.
            if (cursor.getCount() > 0){
                SQLiteDatabase mDb = MSpotpplication.mHelper.getReadableDatabase();
                if (mDb != null) {
                    // One row per address (bearing), with the first and last time seen there
                    Cursor cursor1 = mDb.rawQuery("Select _id,latitude,longitude,accuracy, bearing,MIN(date) MinDate,Max(date) MaxDate,time,provider from all_location group by bearing order by MinDate" , null);
                    adapter = new DirectionAdapter(getActivity(), cursor1);
                    listView.setAdapter(adapter);
                }
            }
            else{
                listView.setAdapter(null);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View v) {
        if(v == fabPrinter){
            PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
            SQLiteDatabase mDb = MSpotpplication.mHelper.getReadableDatabase();
            if (mDb != null) {
                Cursor cursor1 = mDb.rawQuery("Select _id,latitude,longitude,accuracy, bearing,MIN(date) MinDate,Max(date) MaxDate,time,provider from all_location group by bearing order by MinDate" , null);
                // The job name is the app name plus " Document"; the print framework then drives
                // the document adapter to lay out the grouped rows.
                printManager.print(getString(R.string.app_name)+" Document",new MyDirectionPrintDocumentAdapter(getActivity(),cursor1,fromDate,userId),null);
            }
        }
    }
}
