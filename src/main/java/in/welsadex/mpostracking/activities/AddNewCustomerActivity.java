/*
 * Provides the form for creating a new party or editing an existing one, and sends the result to
 * the server through managePartyMaster. In onCreate, a nonzero "customerId" extra switches to edit
 * mode: the serialized party fills the form and, once onMapReady runs, its stored coordinates are
 * marked on the map. The location can be picked by tapping the my-location dot, by long-pressing
 * the map, or by dragging the long-press marker, and each pick asks for confirmation. In edit mode
 * a confirmed pick is written into data; in create mode it is held in the change* fields until
 * save copies it into a new PartyMasterData. Save checks the required fields, posts the request,
 * and on a successful reply finishes, also returning the party when "from" is "SELECT".
 */
package in.welsadex.mpostracking.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.AreaMasterAdapter;
import in.welsadex.mpostracking.datatypes.AreaMasterData;
import in.welsadex.mpostracking.datatypes.PartyMasterData;
import in.welsadex.mpostracking.fragment.WorkaroundMapFragment;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewCustomerActivity extends BaseActivity implements
        OnMapReadyCallback, View.OnClickListener ,AdapterView.OnItemSelectedListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerDragListener{

    /**
     * Passed to requestPermissions in enableMyLocationIfPermitted and matched in
     * onRequestPermissionsResult; no other request code is handled there.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 98;


    /**
     * Stays null until onMapReady runs, so the map listeners and dialogs below may use it freely,
     * but enableMyLocationIfPermitted checks it first.
     */
    private GoogleMap mMap;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


    // Ui Variables
    private View btnSave, btnCancel;
    /**
     * Required on save: party name, address 1, state, contact number and contact person; the rest
     * may be blank.
     */
    private EditText etPartyName,etAddress1,etAddress2,etAddress3,etGSTN,etContactNo,
            etEmail, etContactPerson, etClosingBal,etPlace,etState;

    private Spinner spinnerArea;
    private ScrollView mScrollView;

    //variables
    private PartyMasterData data = null ;
    /**
     * Area list taken from the "areaMaster" extra; it backs the spinner and the lookup in
     * getSelectedPosition, and is null when the extra is absent.
     */
    private ArrayList<AreaMasterData> areadata = null;
    private AreaMasterAdapter areaAdapter;
    /**
     * Nonzero means edit mode. It decides whether save builds a new object and whether a confirmed
     * location goes into data or into the change* fields.
     */
    private int upId;
    /**
     * Read from the "from" extra and compared with "SELECT" after a successful save to decide
     * whether to return the party to the caller.
     */
    private String from;


    // API related variables
    private MTrackRestAdapter mRESTAdapter;
    /**
     * Area code sent with the party; set by prefill and then by every spinner selection.
     */
    private String selectedAreaMaster;

    /**
     * Location picked in create mode; if none is confirmed, a new party is saved with 0.0, 0.0 and
     * accuracy 0.0. In edit mode, long-press and drag store changeaccuracy as the party's
     * accuracy, so it is 0.0 unless a my-location tap was confirmed earlier.
     */
    private double changelatitude=0.0,changelongitude=0.0;
    private float changeaccuracy=0.0f;
    /**
     * Options of the most recently added marker; each map action replaces it.
     */
    private MarkerOptions mMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_customer);

        // The shared REST adapter is held by the application class, so no client is built per
        // screen.
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        // Any exception during setup is shown as a toast, and the steps after the failure are
        // skipped, including attaching the button and spinner listeners.
        try {
            // Ui References
            btnSave = findViewById(R.id.btnSave);
            btnCancel = findViewById(R.id.btnCancel);
            etPartyName = (EditText) findViewById(R.id.etPartyName);
            etAddress1 = (EditText) findViewById(R.id.etAddress1);
            etAddress2 = (EditText)findViewById(R.id.etAddress2);
            etAddress3 = (EditText) findViewById(R.id.etAddress3);
            etPlace = (EditText) findViewById(R.id.etPlace);
            etState = (EditText) findViewById(R.id.etState);
            etGSTN = (EditText)findViewById(R.id.etGSTN);
            etContactNo = (EditText)findViewById(R.id.etContactNo);
            etEmail = (EditText) findViewById(R.id.etEmail);
            etContactPerson =  (EditText) findViewById(R.id.etContactPerson);
            etClosingBal = (EditText) findViewById(R.id.etClosingBal);
            etAddress1 = (EditText) findViewById(R.id.etAddress1);


            spinnerArea = (Spinner) findViewById(R.id.spinnerArea);

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView);
            // The map loads asynchronously; marker placement for an existing party happens in
            // onMapReady and reads data, which is set further down here.
            mapFragment.getMapAsync(this);

            if (getIntent() != null) {
                from = getIntent().getStringExtra("from");
                // A missing extra yields 0, which is treated as create mode.
                upId = getIntent().getIntExtra("customerId", 0);
                areadata = (ArrayList<AreaMasterData>) getIntent().getSerializableExtra("areaMaster");
                areaAdapter = new AreaMasterAdapter(this, areadata);
                spinnerArea.setAdapter(areaAdapter);


                // Only edit mode reads the party object and prefills the form.
                if (upId != 0) {
                    data = (PartyMasterData) getIntent().getSerializableExtra("customerData");
                    setNewCustomerForm();
                }
            }
            btnSave.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            spinnerArea.setOnItemSelectedListener(this);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the stored party into the widgets. The closing balance is concatenated into text, so
     * 1500.0 shows as "1500.0".
     */
    private void setNewCustomerForm(){
        try {
            if (data != null) {
                etPartyName.setText(data.partyName);
                etPlace.setText(data.place);
                etAddress1.setText(data.address1);
                etAddress2.setText(data.address2);
                etAddress3.setText(data.address3);
                etContactNo.setText(data.contactNo);
                etEmail.setText(data.email);
                etState.setText(data.state);
                etGSTN.setText(data.gstn);
                etContactPerson.setText(data.contactPerson);
                etClosingBal.setText(""+data.closingBalance);
                selectedAreaMaster = data.areaMaster;
                // The spinner later fires onItemSelected, which overwrites selectedAreaMaster with
                // the shown row's area. If the stored area is not found, row 0 is shown and the
                // party silently takes row 0's area.
                spinnerArea.setSelection(getSelectedPosition(selectedAreaMaster));
            }
        }catch (Exception e){
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Registers the map listeners and places the existing party's marker at zoom 11. For a party
     * with a location, my-location is enabled only if permission is already granted, with no
     * prompt; otherwise permission is requested.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setOnMapLongClickListener(this);
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMyLocationButtonClickListener(onMyLocationButtonClickListener);
        mMap.setOnMyLocationClickListener(onMyLocationClickListener);

        // Both coordinates must be nonzero, so a party stored at 0,0 or with one zero coordinate
        // counts as having no location.
        if (data != null &&data.latitude != 0.0 && data.longitude != 0.0) {
            LatLng partyLocation = new LatLng(data.latitude, data.longitude);
            mMarker = new MarkerOptions().position(partyLocation).title(data.partyName);
            mMap.addMarker(mMarker);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(partyLocation, 11.0f));
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
        }else {
            enableMyLocationIfPermitted();
        }

        // keep the scroll view from stealing touch gestures meant for the map
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView))
                .setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });

        mMap.getUiSettings().setZoomControlsEnabled(true);
        // Sets a floor of zoom 11. Tapping the my-location button raises it to 15, and tapping the
        // location dot sets it to 12.
        mMap.setMinZoomPreference(11);
    }


    /**
     * If permission is missing it only sends the request; the answer comes to
     * onRequestPermissionsResult, which calls this method again to enable the my-location layer
     * once permission is granted.
     */
    private void enableMyLocationIfPermitted() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
        } else if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Runs only after a denied request made from onMapReady, so mMap is already set. The camera
     * moves to the fixed point at the current zoom.
     */
    private void showDefaultLocation() {
        Toast.makeText(this, "Location permission not granted, " +
                            "showing default location",
                Toast.LENGTH_SHORT).show();
        LatLng defaultLocation = new LatLng(47.6739881, -122.1215120);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(defaultLocation));
    }


    /**
     * A cancelled request arrives with an empty grantResults and is handled like a denial. Only
     * the first result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableMyLocationIfPermitted();
                } else {
                    showDefaultLocation();
                }
                break;

        }
    }
    /**
     * Returning false lets the map keep its default action of centring the camera on the user's
     * location, after the zoom floor is raised.
     */
    private GoogleMap.OnMyLocationButtonClickListener onMyLocationButtonClickListener = new GoogleMap.OnMyLocationButtonClickListener() {
        @Override
        public boolean onMyLocationButtonClick() {
            mMap.setMinZoomPreference(15);
            return false;
        }
    };

    /**
     * Each tap on the my-location dot draws a red circle and offers that fix as the party
     * location. The circles pile up until a long press clears the map.
     */
    private GoogleMap.OnMyLocationClickListener onMyLocationClickListener = new GoogleMap.OnMyLocationClickListener() {
        @Override
        public void onMyLocationClick(@NonNull final Location location) {
            mMap.setMinZoomPreference(12);

            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(new LatLng(location.getLatitude(), location.getLongitude()));

            // The radius equals the reported accuracy in metres, so a fix accurate to 20 m draws a
            // 20 m circle.
            circleOptions.radius(location.getAccuracy());

            circleOptions.fillColor(Color.RED);

            circleOptions.strokeWidth(6);

            mMap.addCircle(circleOptions);

            AlertDialog.Builder builder;
            // From Lollipop on, the dialog uses the platform Material alert theme; older devices
            // get the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(AddNewCustomerActivity.this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new  AlertDialog.Builder(AddNewCustomerActivity.this);
            }
            builder.setTitle("Confirmation")
                    .setMessage("Are you want to change customer location?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The fix is taken only on "Yes". For an existing party it is also
                            // copied into data; a new party is saved from the change* fields.
                            changeaccuracy = location.getAccuracy();
                            changelatitude = location.getLatitude();
                            changelongitude = location.getLongitude();
                            if (upId != 0) {
                                data.latitude = changelatitude;
                                data.longitude = changelongitude;
                                data.accuracy = changeaccuracy;
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();


        }
    };

    /**
     * Save validates in a fixed order and stops at the first blank required field, marking only
     * that field with an error.
     */
    @Override
    public void onClick(View view) {
        if (view == btnSave) {
            if(etPartyName.getText().toString().trim().length()<=0){
                etPartyName.setError("Enter Party Name");
                return;
            }
            if(etAddress1.getText().toString().trim().length()<=0){
                etAddress1.setError("Enter Party Address1");
                return;
            }
            if(etState.getText().toString().trim().length()<=0){
                etState.setError("Enter State");
                return;
            }
            if(etContactNo.getText().toString().trim().length()<=0){
                etContactNo.setError("Enter contact no");
                return;
            }
            if(etContactPerson.getText().toString().trim().length()<=0){
                etContactPerson.setError("Enter Contact Person");
                return;
            }

            // A blank closing balance parses as "0". Unparseable text such as "12a" throws and
            // falls back to 0.0.
            String zero = "0";
            // Create mode builds a fresh party with zero ids, party code "0" and the customer id
            // from Utils, and takes its location from the change* fields.
            if(upId==0) {
                data = new PartyMasterData();
                data.id = 0;
                data.customerId = Utils.getCustomerId(this);
                data.partyId = 0;
                data.partyCode = "0";
                data.partyName = etPartyName.getText().toString().trim();
                data.place = etPlace.getText().toString().trim();
                data.address1 = etAddress1.getText().toString().trim();
                data.address2 = etAddress2.getText().toString().trim();
                data.address3 = etAddress3.getText().toString().trim();
                data.contactNo = etContactNo.getText().toString().trim();
                data.email = etEmail.getText().toString().trim();
                data.state = etState.getText().toString().trim();
                data.gstn = etGSTN.getText().toString().trim();
                data.contactPerson = etContactPerson.getText().toString().trim();
                try {
                    data.closingBalance = Double.parseDouble(etClosingBal.getText().toString().trim().length() > 0 ? etClosingBal.getText().toString().trim() : zero);
                } catch (Exception e) {
                    data.closingBalance = 0.0;
                }
                data.areaMaster = selectedAreaMaster;
                data.latitude = changelatitude;
                data.longitude = changelongitude;
                data.accuracy = changeaccuracy;

            }else {
                // Edit mode keeps the ids and whatever location data already holds, which may have
                // been changed by a confirmed map pick.
                data.partyName = etPartyName.getText().toString().trim();
                data.place = etPlace.getText().toString().trim();
                data.address1 = etAddress1.getText().toString().trim();
                data.address2 = etAddress2.getText().toString().trim();
                data.address3 = etAddress3.getText().toString().trim();
                data.contactNo = etContactNo.getText().toString().trim();
                data.email = etEmail.getText().toString().trim();
                data.state = etState.getText().toString().trim();
                data.gstn = etGSTN.getText().toString().trim();
                data.contactPerson = etContactPerson.getText().toString().trim();
                try {
                    data.closingBalance = Double.parseDouble(etClosingBal.getText().toString().trim().length() > 0 ? etClosingBal.getText().toString().trim() : zero);
                } catch (Exception e) {
                    data.closingBalance = 0.0;
                }
                data.areaMaster = selectedAreaMaster;
            }


            // The progress dialog shown here is hidden in both callbacks, so it closes whether the
            // call succeeds or fails.
            if(Utils.isNetworkAvailable(AddNewCustomerActivity.this)){
                showProgressDialog();
                // Numbers are sent as strings by concatenation, so a closing balance of 0.0 is
                // sent as "0.0" and an id of 0 as "0".
                mRESTAdapter.managePartyMaster(new APIRequests.ManagePartyMaster(
                        ""+data.customerId , ""+data.partyId, data.partyCode,data.partyName, data.place,
                        data.address1, data.address2, data.address3, data.contactNo, data.email,data.state,data.gstn,
                        data.contactPerson,""+data.closingBalance,data.areaMaster,""+data.latitude,""+data.longitude,""+data.accuracy,""+data.id), new Callback<APIResponse.ManagePartyMaster>() {
                    @Override
                    public void onResponse(Call<APIResponse.ManagePartyMaster> call, Response<APIResponse.ManagePartyMaster> response) {
                        // On a non-2xx reply no message is shown; the dialog is hidden and the
                        // form stays open for another try.
                        if(response.isSuccessful()){
                            if(response.body().isSuccess()){
                                Toast.makeText(AddNewCustomerActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                // When picking a party, the caller gets back this same data
                                // object; for a new party its ids are still the zeros that were
                                // sent.
                                if (from.equals("SELECT")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("SelectedParty", data);
                                    setResult(RESULT_OK, intent);
                                }
                                finish();
                            }else{
                                Toast.makeText(AddNewCustomerActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<APIResponse.ManagePartyMaster> call, Throwable t) {
                        hideProgressDialog();
                    }
                });

            }else{
                Toast.makeText(AddNewCustomerActivity.this, "No network Connection", Toast.LENGTH_SHORT).show();
            }
        } else if(view==btnCancel ){
            finish();
        }
    }


    /**
     * The area code is read from the row view's tag under R.id.data_holder, not from areadata by
     * position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedAreaMaster= ((AreaMasterData) view.getTag(R.id.data_holder)).areaMaster;
    }

    /**
     * Falls back to row 0 when the spinner loses its selection, as long as an area list exists.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if(areadata!=null){
            spinnerArea.setSelection(0);
        }
    }

    /**
     * Linear search that trims each list entry but not the argument, so a stored value with spaces
     * never matches. No match, or a null list, gives 0.
     */
    private int getSelectedPosition(String selectedArea) {
        if (areadata != null) {
            for (int i = 0; i < areadata.size(); i++) {
                if (areadata.get(i).areaMaster.trim().equals(selectedArea))
                    return i;
            }
        }
        return 0;
    }

    /**
     * Clears the map, removing the party marker and any accuracy circles, then drops a draggable
     * marker at the pressed point. If confirmed, create mode stores the point with accuracy 10,
     * while edit mode stores it with the current changeaccuracy.
     */
    @Override
    public void onMapLongClick(final LatLng latLng) {
        mMap.clear();

        mMarker = new MarkerOptions().position(latLng).title("new location").draggable(true);
        mMap.addMarker(mMarker);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11.0f));

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(AddNewCustomerActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new  AlertDialog.Builder(AddNewCustomerActivity.this);
        }
        builder.setTitle("Confirmation")
                .setMessage("Are you want to change customer location?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (upId != 0) {
                            data.latitude = latLng.latitude;
                            data.longitude = latLng.longitude;
                            data.accuracy = changeaccuracy;
                        }else{
                            changelatitude = latLng.latitude;
                            changelongitude= latLng.longitude;
                            changeaccuracy=10;
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /**
     * No action is needed when a drag starts; only its end is handled.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {}

    /**
     * Adds a non-draggable marker at the drop point and asks for confirmation. The accuracy rules
     * match the long-press handler: 10 in create mode, changeaccuracy in edit mode.
     */
    @Override
    public void onMarkerDragEnd(final Marker marker) {
        mMarker = new MarkerOptions().position(marker.getPosition()).title(marker.getTitle());
        mMap.addMarker(mMarker);

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(AddNewCustomerActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new  AlertDialog.Builder(AddNewCustomerActivity.this);
        }
        builder.setTitle("Confirmation")
                .setMessage("Are you want to change customer location?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (upId != 0) {
                            data.latitude =  marker.getPosition().latitude;
                            data.longitude = marker.getPosition().longitude;
                            data.accuracy = changeaccuracy;
                        }else {
                            changelatitude = marker.getPosition().latitude;
                            changelongitude = marker.getPosition().longitude;
                            changeaccuracy = 10;
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /**
     * Intermediate drag positions are ignored; the location is taken only in onMarkerDragEnd.
     */
    @Override
    public void onMarkerDrag(Marker marker) {}
}
