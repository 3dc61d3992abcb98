/*
 * Records one executive visit. Opening the screen fixes the visit date and time, asks for a single
 * location fix and then its street address, and shows only the fields the stored visit permission
 * turns on. The party comes back from PartyDetailsActivity through onActivityResult and fills the
 * contact fields. Save checks the visible fields in order, requires a location fix, and posts
 * everything together with a separate entry time; the screen closes only when the server reports
 * success.
 */
package in.welsadex.mpostracking.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.PuposeAdapter;
import in.welsadex.mpostracking.datatypes.PartyMasterData;
import in.welsadex.mpostracking.datatypes.PermissionData;
import in.welsadex.mpostracking.datatypes.PurposeOfVisit;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.OnReverseGeocodingListener;
import io.nlopez.smartlocation.SmartLocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Visit entry of an executive: the party picked in PartyDetailsActivity, the fields the admin's
 * visit permission turns on, and the date, time and location of the visit.
 */
public class UserDailyActivityNew extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the party picker's answer.
     */
    private static final int MSPOT_PARTY_SELECT = 998;

    private MTrackRestAdapter mRESTAdapter;

    private TextView btnSelectParty;
    private EditText etContactPerson, etContactNumber, etEmail, etOrderAmount, etPaymentAmount, etRemarks;
    private Spinner spinnerPurpose;
    private TextView tvDate, tvTime, tvLocation;
    private View btnSave, btnViewDetails;

    /**
     * Read once in onCreate; both the field visibility there and the checks in saveVisit depend on
     * it, so the two always agree.
     */
    private PermissionData permission;
    /**
     * Stays null until a party is returned; saveVisit refuses to save while the party field is on
     * and this is null.
     */
    private PartyMasterData party;
    private String visitDate, visitTime;
    private Location mLocation;
    /**
     * Stays empty until reverse geocoding returns a result, so a visit saved before that sends an
     * empty address.
     */
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_daily_activity_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        btnSelectParty = findViewById(R.id.btnSelectParty);
        etContactPerson = findViewById(R.id.etContactPerson);
        etContactNumber = findViewById(R.id.etContactNumber);
        etEmail = findViewById(R.id.etEmail);
        spinnerPurpose = findViewById(R.id.spinnerPurpose);
        etOrderAmount = findViewById(R.id.etOrderAmount);
        etPaymentAmount = findViewById(R.id.etPaymentAmount);
        etRemarks = findViewById(R.id.etRemarks);
        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        tvLocation = findViewById(R.id.tvLocation);
        btnSave = findViewById(R.id.btnSave);
        btnViewDetails = findViewById(R.id.btnViewDetails);

        // Each flag of 0 hides its field; a hidden field is neither checked nor sent.
        permission = Utils.getdailyactivitypermission(this);
        btnSelectParty.setVisibility(permission.custName != 0 ? View.VISIBLE : View.GONE);
        etContactPerson.setVisibility(permission.contPerson != 0 ? View.VISIBLE : View.GONE);
        etContactNumber.setVisibility(permission.contNumber != 0 ? View.VISIBLE : View.GONE);
        etEmail.setVisibility(permission.email != 0 ? View.VISIBLE : View.GONE);
        spinnerPurpose.setVisibility(permission.purpuseofvisit != 0 ? View.VISIBLE : View.GONE);
        etOrderAmount.setVisibility(permission.order != 0 ? View.VISIBLE : View.GONE);
        etPaymentAmount.setVisibility(permission.payment != 0 ? View.VISIBLE : View.GONE);
        if (permission.purpuseofvisit != 0) {
            // The purpose list is loaded only when its field is shown; otherwise the spinner has
            // no adapter.
            spinnerPurpose.setAdapter(new PuposeAdapter(this, Utils.getPurposeOfVisit(this)));
        }

        // The visit is dated when the screen opens.
        Calendar now = Calendar.getInstance();
        // Date and time are fixed here and never refreshed: a screen opened at 10:00:00 and saved
        // at 10:05:30 sends visitTime 10:00:00, while the entry time built in saveVisit says
        // 10:05:30.
        visitDate = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        visitTime = new SimpleDateFormat("HH:mm:ss").format(now.getTime());
        tvDate.setText(visitDate);
        tvTime.setText(visitTime);

        // Started before the listeners are attached, so the fix may arrive while the user is still
        // filling the form.
        requestLocation();

        btnSelectParty.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnViewDetails.setOnClickListener(this);
    }

    /**
     * One fix, then its address. Without location permission no fix arrives and saving is refused.
     */
    private void requestLocation() {
        // Each call starts a new request, so a retry from saveVisit replaces the text and, once a
        // fix arrives, the stored location.
        tvLocation.setText("Getting location...");
        SmartLocation.with(this).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        mLocation = location;
                        // Coordinates are shown first; they stay on screen if the geocoder returns
                        // no addresses.
                        tvLocation.setText(location.getLatitude() + ", " + location.getLongitude());
                        SmartLocation.with(UserDailyActivityNew.this).geocoding()
                                .reverse(location, new OnReverseGeocodingListener() {
                                    @Override
                                    public void onAddressResolved(Location original, List<Address> results) {
                                        if (results.size() > 0) {
                                            // Only the first line of the first matching address is
                                            // kept.
                                            address = results.get(0).getAddressLine(0);
                                            tvLocation.setText(address);
                                        }
                                    }
                                });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == btnSelectParty) {
            startActivityForResult(new Intent(this, PartyDetailsActivity.class), MSPOT_PARTY_SELECT);
        } else if (v == btnViewDetails) {
            startActivity(new Intent(this, UserViewDetailsActivity.class));
        } else if (v == btnSave) {
            saveVisit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous party, if any, in place.
        if (requestCode == MSPOT_PARTY_SELECT && resultCode == RESULT_OK) {
            party = (PartyMasterData) data.getSerializableExtra("SelectedParty");
            btnSelectParty.setText(party.partyName);
            // The party's contact details overwrite anything already typed; they stay editable
            // before saving.
            etContactPerson.setText(party.contactPerson);
            etContactNumber.setText(party.contactNo);
            etEmail.setText(party.email);
        }
    }

    private void saveVisit() {
        // Fields that are hidden keep these empty strings and are sent empty.
        String customerName = "", contactPerson = "", contactNumber = "", email = "", purpose = "";
        String orderAmount = "", paymentAmount = "";
        // Checks run top to bottom, and the first missing field shows its toast and stops the
        // save.
        if (permission.custName != 0) {
            if (party == null) {
                Toast.makeText(this, "Select Party", Toast.LENGTH_SHORT).show();
                return;
            }
            customerName = party.partyName;
        }
        if (permission.contPerson != 0) {
            contactPerson = etContactPerson.getText().toString().trim();
            if (contactPerson.length() <= 0) {
                Toast.makeText(this, "Enter Contact Person", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (permission.contNumber != 0) {
            contactNumber = etContactNumber.getText().toString().trim();
            if (contactNumber.length() <= 0) {
                Toast.makeText(this, "Enter contact no", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (permission.email != 0) {
            // Email is taken as typed and may be empty.
            email = etEmail.getText().toString().trim();
        }
        if (permission.purpuseofvisit != 0) {
            if (spinnerPurpose.getSelectedItem() == null) {
                Toast.makeText(this, "Select Purpose of Visit", Toast.LENGTH_SHORT).show();
                return;
            }
            purpose = ((PurposeOfVisit) spinnerPurpose.getSelectedItem()).purposeValue;
        }
        // An empty amount is sent as 0.
        if (permission.order != 0) {
            // For example, a blank or all-space order field is sent as "0", while "250 " is sent
            // as "250".
            orderAmount = etOrderAmount.getText().toString().trim().length() > 0 ? etOrderAmount.getText().toString().trim() : "0";
        }
        if (permission.payment != 0) {
            paymentAmount = etPaymentAmount.getText().toString().trim().length() > 0 ? etPaymentAmount.getText().toString().trim() : "0";
        }
        // Location is checked only after the fields, so the user fixes the form first; a missing
        // fix starts a new request and the user must press save again.
        if (mLocation == null) {
            Toast.makeText(this, "Location Not Recieved,Please Try again", Toast.LENGTH_SHORT).show();
            requestLocation();
            return;
        }

        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();
            // Entry time is the moment of saving, unlike visitDate and visitTime, which date from
            // screen opening.
            String entryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            mRESTAdapter.dailyActivityEntry2(new APIRequests.DailyActivityEntry(customerName, contactPerson,
                            contactNumber, email, purpose, visitDate, visitTime, orderAmount, paymentAmount,
                            entryTime, "" + Utils.getCustomerId(this), Utils.getUserId(this),
                            etRemarks.getText().toString().trim(), "" + mLocation.getLatitude(),
                            "" + mLocation.getLongitude(), "" + mLocation.getAltitude(), address),
                    new Callback<APIResponse.DailyActivityEntry>() {
                        @Override
                        public void onResponse(Call<APIResponse.DailyActivityEntry> call, Response<APIResponse.DailyActivityEntry> response) {
                            if (response.isSuccessful()) {
                                // The server's message is shown on every HTTP success, but the
                                // screen closes only when the server reports success, so a
                                // rejected entry can be corrected and saved again.
                                Toast.makeText(UserDailyActivityNew.this, response.body().message, Toast.LENGTH_SHORT).show();
                                if (response.body().isSuccess()) {
                                    finish();
                                }
                            }
                            hideProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<APIResponse.DailyActivityEntry> call, Throwable t) {
                            // On failure the form stays filled, so the user can simply press save
                            // again.
                            hideProgressDialog();
                            Toast.makeText(UserDailyActivityNew.this, "Network error", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
