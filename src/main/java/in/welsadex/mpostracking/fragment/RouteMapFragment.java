/*
 * Draws a user's recorded location points as markers on a Google map held in a child
 * SupportMapFragment. onCreateView asks that child for the map asynchronously. onStart meanwhile
 * starts a loader over the location URI on the activity's loader manager. The load or the map may
 * be ready first, and onMapReady stores the map and re-inits the loader so markers appear once
 * both are ready. Each non-empty load clears the map and redraws every row of the all_location
 * table, moving the camera as it adds them.
 */
package in.welsadex.mpostracking.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.welsadex.datamanager.DBProvider;
import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;

public class RouteMapFragment extends Fragment implements  LoaderManager.LoaderCallbacks<Cursor>,OnMapReadyCallback{
    private static String ARG_USER_ID = "userID";
    private static String ARG_FROM_DATE = "fromDate";
    private static String ARG_TO_DATE = "toDate";
    private String userId;
    private String fromDate;
    private String toDate;
    /**
     * Id in the activity-level manager; if another fragment's loader already used it, initLoader
     * would hand that loader to these callbacks instead of creating one.
     */
    private int LOADER_ID = 117;
    private LoaderManager load_manager;

    private MapView mMapView;
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady; each drawing step checks it, so a load that arrives earlier adds no
     * markers.
     */
    private GoogleMap mMap;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userId Parameter 1.
     * @param fromDate Parameter 2.
     * @param toDate Parameter 3.
     * @return A new instance of fragment RouteMapFragment.
     */
    public static RouteMapFragment newInstance(String userId, String fromDate, String toDate) {
        RouteMapFragment fragment = new RouteMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_FROM_DATE, fromDate);
        args.putString(ARG_TO_DATE, toDate);
        fragment.setArguments(args);
        return fragment;
    }
    public RouteMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_USER_ID);
            fromDate = getArguments().getString(ARG_FROM_DATE);
            toDate = getArguments().getString(ARG_TO_DATE);
        }
        // Kept for onStart and onMapReady, which both call initLoader on it.
        load_manager = getActivity().getSupportLoaderManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_route_map, container, false);

        // The map comes from a child fragment with id map in the inflated layout; if none is
        // found, getMapAsync is never called, mMap stays null and nothing is drawn.
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if(mapFragment!=null){
            mapFragment.getMapAsync(this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The loader may have delivered before the map was ready; initLoader hands its last
        // result to onLoadFinished again, so the markers are drawn now.
        load_manager.initLoader(LOADER_ID, null, this);
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {

        if (i == LOADER_ID) {
            String selection = null;
            // initLoader always passes null arguments here, so the selection stays null and the
            // loader covers all rows, ordered by date.
            if ( bundle!= null) {
                selection = "userid=\"" + userId + "\" AND date=\"" + fromDate + "\"";
            }
            String[] selectionArgs = {};
            return new CursorLoader(getActivity(), DBProvider.ALL_LOCATION_URI, null, selection, selectionArgs, "date");
        }

        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // An empty loaded cursor does nothing, so existing markers stay; a non-empty one clears
        // them first, so a second delivery after onMapReady does not add duplicates.
        if (loader.getId() == LOADER_ID &&cursor.getCount() > 0) {
            if(mMap!=null)
                mMap.clear();
            SQLiteDatabase db = MSpotpplication.mHelper.getReadableDatabase();
            if (db != null) {
                // Markers come from this direct query, not from the loader's cursor: every row,
                // with no user, date or bearing filter and no ordering. Columns 1, 2, 4 and 5 are
                // latitude, longitude, bearing and date.
                cursor = db.rawQuery("Select _id,latitude,longitude,accuracy, bearing,date,time,provider from all_location", null);

                // moveToFirst and one moveToNext per counted row visit each row once; an empty
                // result skips the loop body.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    LatLng user_lty_lng = new LatLng(cursor.getDouble(1), cursor.getDouble(2));
                    if(mMap!=null) {
                        MarkerOptions markerOption = new MarkerOptions();
                        // empty bearing: plain location point titled with its time, otherwise titled with the bearing
                        if (cursor.getString(4).equals("")) {
                            BitmapDescriptor icon_in = BitmapDescriptorFactory.fromResource(R.drawable.loc_b);
                            // The date column must contain a T; the title is the second piece of
                            // the split, the text between the first and any second T.
                            String dateTime[] = cursor.getString(5).split("T");
                            mMap.addMarker(new MarkerOptions()
                                    .position(user_lty_lng)
                                    .icon(icon_in)
                                    .title(dateTime[1]));
                        } else {
                            BitmapDescriptor icon_out = BitmapDescriptorFactory.fromResource(R.drawable.loc_r);
                            mMap.addMarker(new MarkerOptions()
                                    .position(user_lty_lng)
                                    .icon(icon_out)
                                    .title(cursor.getString(4)));
                        }
                        // The camera animates to each marker in turn at zoom 16, so it ends on the
                        // last row's position.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(user_lty_lng, 16));
                    }
                    cursor.moveToNext();
                }
                // Only the direct query's cursor is closed here; the loader's cursor stays owned
                // by the loader.
                cursor.close();
            }
        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
}
