package in.welsadex.mpostracking.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.PartyMasterData;

/**
 * Shows the party passed as "customerData" as a marker, titled with its name, at its stored
 * location.
 */
public class PartyMapActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private PartyMasterData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_map);
        data = (PartyMasterData) getIntent().getSerializableExtra("customerData");

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng partyLocation = new LatLng(data.latitude, data.longitude);
        mMap.addMarker(new MarkerOptions().position(partyLocation).title(data.partyName));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(partyLocation, 16));
    }
}
