/*
 * Fetches one user's reported locations for a date and draws each as a marker on a map. onCreate
 * reads userId and fromDate from the intent, asks for the map and, if the network is up, sends the
 * request while a progress dialog shows. The reply and onMapReady can arrive in either order, and
 * drawWhenReady links them so a successful reply is drawn once both the map and the data exist.
 * The dialog is closed on a reply, on failure and in onDestroy.
 */
package in.welsadex.mpostracking.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one user's reported locations for a date as map markers. A response that comes before the
 * map is drawn once the map is ready.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; the response callback checks it to decide whether to draw now or
     * defer.
     */
    private GoogleMap mMap;
    private static MTrackRestAdapter mRESTAdapter;
    private String userId, fromDate;
    @VisibleForTesting
    public ProgressDialog mProgressDialog;
    /** Draws a response that arrived before the map; run by onMapReady. */
    private Runnable drawWhenReady;

    /**
     * Creates the dialog on first use and reuses it afterwards, so repeated calls show the same
     * dialog instead of stacking new ones.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called before any dialog
     * was made or twice in a row.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        userId = getIntent().getStringExtra("userId");
        fromDate = getIntent().getStringExtra("fromDate");

        mRESTAdapter = MSpotpplication.mRESTAdapter;
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously, so mMap can still be null when the location response
        // comes back. In that case the response is drawn from onMapReady.
        mapFragment.getMapAsync(this);

        // Without network the request is never sent: a toast is shown, the map stays empty and no
        // dialog is opened.
        if (Utils.isNetworkAvailable(MapsActivity.this)) {
            showProgressDialog();

            mRESTAdapter.getUserLocation(new APIRequests.GetLocation("" + Utils.getCustomerId(this),
                            userId, fromDate),
                    new Callback<APIResponse.GetLocation>() {
                        @Override
                        public void onResponse(Call<APIResponse.GetLocation> call,
                                               Response<APIResponse.GetLocation> response) {
                            // If the map is not ready, a successful reply is parked in
                            // drawWhenReady, which replays this same method with the same call and
                            // response from onMapReady. By then mMap is set, so the replay passes
                            // this check and draws, and the dialog stays up until then. An
                            // unsuccessful reply is not deferred and falls through to close the
                            // dialog.
                            if (mMap == null && response.isSuccessful()) {
                                drawWhenReady = () -> onResponse(call, response);
                                return;
                            }
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    // Clearing first removes markers from any earlier draw, so the
                                    // map shows only this reply.
                                    if (mMap != null)
                                        mMap.clear();

                                    for (int i = 0; i < response.body().data.size(); i++) {
                                        LatLng point = new LatLng(Double.parseDouble(response.body().data.get(i).latitude),
                                                Double.parseDouble(response.body().data.get(i).longitude));
                                        if (mMap != null) {
                                            // A blank formatted address picks the loc_b icon with
                                            // a time title; any other value picks loc_r with the
                                            // address as title.
                                            if (response.body().data.get(i).formatteAddress.equals("")) {
                                                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.loc_b);
                                                String date = response.body().data.get(i).date;
                                                // The title is the piece after the first 'T' in the
                                                // date string, e.g. a value "xT10:15:00" gives
                                                // "10:15:00".
                                                String[] split_date = date.split("T");
                                                mMap.addMarker(new MarkerOptions().position(point).icon(icon).title(split_date[1]));
                                            } else {
                                                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.loc_r);
                                                mMap.addMarker(new MarkerOptions().position(point).icon(icon).title(response.body().data.get(i).formatteAddress));
                                            }
                                            // The camera is moved to each point at zoom 16 in
                                            // turn, so after the loop it heads for the last entry
                                            // in the list.
                                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16));

                                        }
                                    }

                                }
                            }
                            // Reached for every HTTP response, successful or not (a successful
                            // one once the map is ready), so the dialog never stays open after a
                            // reply.
                            hideProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<APIResponse.GetLocation> call,
                                              Throwable t) {
                            hideProgressDialog();

                        }
                    });
        } else {

            Toast.makeText(MapsActivity.this, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map before running the deferred draw so the replayed callback sees it
        // non-null and draws instead of deferring again.
        mMap = googleMap;
        if (drawWhenReady != null)
            drawWhenReady.run();
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the activity when it is destroyed while
        // a request is still pending.
        hideProgressDialog();
        super.onDestroy();
    }
}
