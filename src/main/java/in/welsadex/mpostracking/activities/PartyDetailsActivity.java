/*
 * Lets the user pick a party from a list fetched from the server and returns it to the caller as
 * the SelectedParty extra with RESULT_OK. partyDetailsRegister fetches parties and area names for
 * the chosen area; onResume, pull-to-refresh and spinner selections all call it. The search box
 * filters the loaded rows through the list adapter, and the add button opens
 * AddNewCustomerActivity, whose chosen party is handed back unchanged. Views, adapters, lists and
 * the filter live in static fields set in onCreate, so the static fetch method and its callback
 * can reach them.
 */
package in.welsadex.mpostracking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.AreaMasterAdapter;
import in.welsadex.mpostracking.adapter.PartyDetailsAdapter2;
import in.welsadex.mpostracking.datatypes.AreaMasterData;
import in.welsadex.mpostracking.datatypes.PartyMasterData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartyDetailsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static ListView lvPartyDetails;
    public static SwipeRefreshLayout swipeRefresh;
    public static View btnAddPArty;
    private static MTrackRestAdapter mRESTAdapter;
    /**
     * Static context used by partyDetailsRegister for the network check, the customer id and the
     * user name.
     */
    private static Context mContext;
    public static EditText etSearch;
    public static Spinner spinnerArea;
    private static PartyDetailsAdapter2 adapter;
    private static AreaMasterAdapter areaAdapter;
    /**
     * masterData and areaData are replaced by the lists from each reply; areaFilterData backs the
     * spinner and is rebuilt only when it is empty.
     */
    private static ArrayList<PartyMasterData> masterData;
    private static ArrayList<AreaMasterData> areaData, areaFilterData;
    /**
     * "All" means no area filter and is sent to the server as an empty area string.
     */
    private static String selectedFilter = "All";
    /**
     * Request code for AddNewCustomerActivity, matched in onActivityResult.
     */
    private static final int MSPOT_PARTY_SELECT = 998;

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch reads selectedFilter before the reset below, so this request still uses the
        // previous area; the reset applies to later fetches.
        partyDetailsRegister();

        if (areaFilterData != null) {
            // Emptying the spinner list makes the next successful reply rebuild it with "All" at
            // position 0.
            areaFilterData.clear();
        }
        selectedFilter = "All";


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRESTAdapter = MSpotpplication.mRESTAdapter;
        mContext = this;
        lvPartyDetails = (ListView) findViewById(R.id.lvPartyDetails);
        btnAddPArty = findViewById(R.id.btnAddPArty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        etSearch = (EditText) findViewById(R.id.etSearch);
        spinnerArea = (Spinner) findViewById(R.id.spinnerArea);

        masterData = new ArrayList<>();
        areaData = new ArrayList<>();

        // The adapters get these lists at creation; later replies hand them new lists through
        // updateResults.
        adapter = new PartyDetailsAdapter2(mContext, masterData);
        lvPartyDetails.setAdapter(adapter);

        areaFilterData = new ArrayList<>();
        areaAdapter = new AreaMasterAdapter(this, areaFilterData);
        spinnerArea.setAdapter(areaAdapter);


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit passes the full text to the adapter's filter; which rows match is
                // decided by PartyDetailsAdapter2.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });
        lvPartyDetails.setOnItemClickListener(this);
        btnAddPArty.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        spinnerArea.setOnItemSelectedListener(this);
    }

    @Override
    public void onRefresh() {
        partyDetailsRegister();

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The party comes from the row view's tag under R.id.data_holder, not from the position;
        // it is returned to the caller and this screen closes.
        PartyMasterData party = (PartyMasterData) view.getTag(R.id.data_holder);


        Intent intent = new Intent();
        intent.putExtra("SelectedParty", party);
        setResult(RESULT_OK, intent);
        finish();
    }


    public static void partyDetailsRegister() {

        if (Utils.isNetworkAvailable(mContext)) {

            // While loading, the refresh indicator spins and the add button is hidden. The button
            // shows again after a body reporting success or an HTTP error reply; a body reporting
            // failure or a transport failure leaves it hidden.
            swipeRefresh.setRefreshing(true);
            btnAddPArty.setVisibility(View.INVISIBLE);

            String area = (!selectedFilter.equals("All")) ? selectedFilter : "";

            mRESTAdapter.getPartyMaster(new APIRequests.
                            GetPartyMaster("" + Utils.getCustomerId(mContext), area,
                            Utils.getUser(mContext).username),
                    new Callback<APIResponse.GetPartyMaster>() {

                        @Override
                        public void onResponse(Call<APIResponse.GetPartyMaster> call, Response<APIResponse.GetPartyMaster> response) {
                            System.out.println("Response Get Party Master");
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {

                                    btnAddPArty.setVisibility(View.VISIBLE);
                                    swipeRefresh.setRefreshing(false);


                                    // With parties present, the list is updated and, if the
                                    // spinner list is empty, it is replaced by the reply's area
                                    // list with an "All" entry put in front.
                                    if (response.body().data.size() > 0) {
                                        System.out.println("Response +" + response.body().data.get(0).partyName);
                                        masterData = response.body().data;
                                        areaData = response.body().areaData;
                                        adapter.updateResults(masterData);

                                        if (areaFilterData != null) {
                                            if (areaFilterData.size() == 0) {
                                                // areaFilterData now refers to the same list as
                                                // areaData, so the "All" entry inserted next also
                                                // becomes part of areaData.
                                                areaFilterData = areaData;
                                                AreaMasterData areaMaster = new AreaMasterData();
                                                areaMaster.id = 0;
                                                areaMaster.customerId = 0;
                                                areaMaster.areaMaster = "All";
                                                areaFilterData.add(0, areaMaster);
                                                areaAdapter.updateResults(areaFilterData);
                                            }
                                        }

                                    } else {
                                        masterData.clear();
                                        areaData.clear();
                                        adapter.updateResults(masterData);
                                    }

                                    // Covers replies with areas but no parties. When the block
                                    // above already ran, areaFilterData holds at least "All", so
                                    // the size check skips a second rebuild; e.g. 3 areas and 5
                                    // parties give a spinner of 4 entries, built once.
                                    if (response.body().areaData.size() > 0) {
                                        areaData = response.body().areaData;

                                        if (areaFilterData != null) {
                                            if (areaFilterData.size() == 0) {
                                                areaFilterData = areaData;
                                                AreaMasterData areaMaster = new AreaMasterData();
                                                areaMaster.id = 0;
                                                areaMaster.customerId = 0;
                                                areaMaster.areaMaster = "All";
                                                areaFilterData.add(0, areaMaster);
                                                areaAdapter.updateResults(areaFilterData);
                                            }
                                        }
                                    }

                                } else {
                                    // A body reporting failure empties both lists and the shown
                                    // rows, and stops the indicator.
                                    masterData.clear();
                                    areaData.clear();
                                    adapter.updateResults(masterData);

                                    swipeRefresh.setRefreshing(false);

                                }
                            } else {
                                masterData.clear();
                                areaData.clear();
                                adapter.updateResults(masterData);

                                swipeRefresh.setRefreshing(false);

                                btnAddPArty.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse.GetPartyMaster> call, Throwable t) {

                            masterData.clear();
                            areaData.clear();
                            adapter.updateResults(masterData);
                            swipeRefresh.setRefreshing(false);
                            btnAddPArty.setVisibility(View.INVISIBLE);

                        }
                    });
        } else {
            // Offline, only the refresh indicator is stopped; the list keeps its rows and no
            // request is sent.
            swipeRefresh.setRefreshing(false);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == btnAddPArty) {

            Intent intent = new Intent(mContext, AddNewCustomerActivity.class);
            intent.putExtra("from", "SELECT");
            // The current area list, including any inserted "All" entry, is passed to the
            // new-party screen.
            intent.putExtra("areaMaster", areaData);
            startActivityForResult(intent, MSPOT_PARTY_SELECT);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only a RESULT_OK reply to this screen's own request is forwarded; leaving the add screen
        // any other way keeps this list open.
        if (requestCode == MSPOT_PARTY_SELECT && resultCode == RESULT_OK) {

            PartyMasterData party = (PartyMasterData) data.getSerializableExtra("SelectedParty");

            Intent intent = new Intent();
            intent.putExtra("SelectedParty", party);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The area comes from the selected row's tag; choosing it refetches parties for that area,
        // and choosing "All" refetches without a filter.
        AreaMasterData area = (AreaMasterData) view.getTag(R.id.data_holder);
        selectedFilter = area.areaMaster;

        partyDetailsRegister();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Falls back to the first entry, which after a rebuild is the "All" entry.
        spinnerArea.setSelection(0);

    }

}
