/*
 * Lists one user's recorded route points, with an approximate distance label and, unless the user
 * type is 2, a print button. onCreate reads the arguments stored by either newInstance. onStart
 * then starts a loader on the activity's loader manager. onLoadFinished replaces the delivered
 * cursor with its own query of the all_location table and binds the result to ListRouteAdapter.
 * The print button runs a similar query and passes that cursor, with fromDate and userId, to
 * MyPrintDocumentAdapter through the system print service.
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
import android.widget.TextView;

import in.welsadex.datamanager.DBProvider;
import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.ListRouteAdapter;
import in.welsadex.mpostracking.printerutil.MyPrintDocumentAdapter;

public class RouteListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,View.OnClickListener {
    private static String ARG_USER_ID = "userID";
    private static String ARG_FROM_DATE = "fromDate";
    private static String ARG_TO_DATE = "toDate";
    private static String ARG_DISTANCE = "distance";
    private static String ARG_USER_TYPE = "userType";
    private Double mDistance;
    /**
     * Id of this fragment's loader in the activity-level manager; the route map fragment uses 117,
     * so the two keep separate loaders if they share an activity.
     */
    private int LOADER_ID = 115;
    private ListView listView;
    private LoaderManager load_manager;
    private ListRouteAdapter adapter;
    private FloatingActionButton fabPrinter;
    public String userId, fromDate,toDate;
    private TextView txtDistance;
    public int userType;

    /**
     * Stores user type 0, which keeps the print button visible because only type 2 hides it;
     * distance is unboxed by putDouble, so it must not be null.
     */
    public static RouteListFragment newInstance(String userID, String fromDate, String todate, Double distance) {
        RouteListFragment fragment = new RouteListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userID);
        args.putString(ARG_FROM_DATE, fromDate);
        args.putString(ARG_TO_DATE, todate);
        args.putDouble(ARG_DISTANCE, distance);
        args.putInt(ARG_USER_TYPE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing a userType of 2 hides both the print button and its label.
     */
    public static RouteListFragment newInstance(String userID, String fromDate, String todate, Double distance, int userType) {
        RouteListFragment fragment = new RouteListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userID);
        args.putString(ARG_FROM_DATE, fromDate);
        args.putString(ARG_TO_DATE, todate);
        args.putDouble(ARG_DISTANCE, distance);
        args.putInt(ARG_USER_TYPE, userType);
        fragment.setArguments(args);
        return fragment;
    }

    public RouteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the strings and mDistance stay null and userType stays 0, so the label
        // would read "Apx.Dist : null km".
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_USER_ID);
            fromDate = getArguments().getString(ARG_FROM_DATE);
            toDate = getArguments().getString(ARG_TO_DATE);
            mDistance = getArguments().getDouble(ARG_DISTANCE);
            userType = getArguments().getInt(ARG_USER_TYPE);
        }
        // Kept in a field because onStart calls initLoader on it.
        load_manager = getActivity().getSupportLoaderManager();
        adapter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_route_list, container, false);
        listView = (ListView) view.findViewById(R.id.list_route);
        fabPrinter = (FloatingActionButton)view.findViewById(R.id.fabPrinter);
        txtDistance = (TextView)view.findViewById(R.id.txtDistance);
        // String concatenation prints the Double unrounded: 12.5 gives "Apx.Dist : 12.5 km".
        txtDistance.setText("Apx.Dist : "+mDistance+" km");
        if(userType!=2){
            fabPrinter.setVisibility(View.VISIBLE);
        }else{
            fabPrinter.setVisibility(View.GONE);
        }
        // The label copies the button's visibility, so this must come after the branch above sets
        // it.
        view.findViewById(R.id.txtPrint).setVisibility(fabPrinter.getVisibility());
        fabPrinter.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Arguments are null here, so onCreateLoader leaves the selection null; if a loader with
        // this id already exists it is reused and its last result is delivered again.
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

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {

        if (i == LOADER_ID) {
            String selection = null;
            if ( bundle!= null) {
                // Only non-null arguments add a filter, on user and fromDate; toDate is never part
                // of it.
                selection = "userid=\"" + userId + "\" AND date=\"" + fromDate + "\"";
            }
            String[] selectionArgs = {};
            return new CursorLoader(getActivity(), DBProvider.ALL_LOCATION_URI, null, selection, selectionArgs, "date,time");
        }

        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_ID) {
            // The loader's cursor only triggers this step; when the database opens it is replaced
            // by a query keeping rows with a non-empty bearing, one per distinct bearing, ordered
            // by date and time, with no user or date filter.
            SQLiteDatabase db = MSpotpplication.mHelper.getReadableDatabase();
            if(db !=null)
            cursor = db.rawQuery("Select _id,latitude,longitude,accuracy, bearing,date,time,provider from all_location where bearing!=\"\" group by bearing Order by date,time",null);
            // An empty result sets a null adapter, which clears any earlier list.
            if (cursor.getCount() > 0) {
                adapter = new ListRouteAdapter(getActivity(), cursor);
                listView.setAdapter(adapter);
            }else{
                listView.setAdapter(null);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View v) {
        if(v==fabPrinter){
            PrintManager printManager=(PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
            SQLiteDatabase db = MSpotpplication.mHelper.getReadableDatabase();
            if(db!=null){
                // Unlike the list query, this keeps rows with an empty bearing and orders by date
                // only, so the printout can differ from the screen.
                Cursor cursor = db.rawQuery("Select _id,latitude,longitude,accuracy, bearing,date,time,provider from all_location group by bearing order by date",null);
                String jobName=getString(R.string.app_name )+" Document";

                // Null print attributes let the print dialog choose its defaults.
                printManager.print(jobName, new MyPrintDocumentAdapter(getActivity(),cursor,fromDate,userId),null);
            }

        }

    }

    /**
     * Spherical law of cosines: the angle between the points is found in degrees, then multiplied
     * by 60 and 1.1515. Example: (0, 0) and (1, 0) give cos of 1 degree, acos back to 1 degree, so
     * 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }


}
