/*
 * Shows a customer's party list from the server, with a search box and an area spinner that narrow
 * it. onCreateView binds the views into static fields and starts partyDetailsRegister. That method
 * posts a request filtered by the selected area. Its callback fills the party list and the area
 * spinner and switches the empty, network and add-button views. Swipe-to-refresh, the retry button
 * and choosing an area all rerun the same request. Row actions from the adapter call, mail, edit
 * or map a party. All this state is static and shared by every instance, so onAttach and
 * onCreateView must run before partyDetailsRegister can work.
 */
package in.welsadex.mpostracking.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.activities.AddNewCustomerActivity;
import in.welsadex.mpostracking.activities.PartyMapActivity;
import in.welsadex.mpostracking.adapter.AreaMasterAdapter;
import in.welsadex.mpostracking.adapter.PartyDetailsAdapter;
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

public class PartyDetailsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener , PartyDetailsAdapter.PartyActionListner, AdapterView.OnItemSelectedListener {

    private OnFragmentInteractionListener mListener;
    /**
     * Static so that the static partyDetailsRegister can reach it. It always points at the most
     * recently inflated view.
     */
    public static ListView lvPartyDetails;

    public static View btnAddPArty;
    public static View emptyNetwork;
    public static View emptyLoading;
    public static View emptyNoUser;
    private static MTrackRestAdapter mRESTAdapter;
    public static SwipeRefreshLayout swipeRefresh;
    private static PartyDetailsAdapter adapter;
    private static AreaMasterAdapter areaAdapter;
    public View btnTryAgain;
    /**
     * The callback replaces this with the list from the response, so after the first populated
     * reply it is the server's list object.
     */
    private static ArrayList<PartyMasterData> masterData;
    /**
     * Backs the area spinner. It is emptied in each onCreateView and filled only while still
     * empty, with an "All" entry put at index 0.
     */
    private static ArrayList<AreaMasterData> areaFilterData;
    private static ArrayList<AreaMasterData> areaData;
    private static Context mContext;

    public static EditText etSearch;
    public static Spinner spinnerArea;

    /**
     * "All" means no area filter; partyDetailsRegister sends it as an empty string.
     */
    private static String selectedFilter="All";

    public PartyDetailsFragment() {
    }

    public static PartyDetailsFragment newInstance() {
        PartyDetailsFragment fragment = new PartyDetailsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Kept static so the static request method can use the application-wide REST adapter.
        mRESTAdapter = MSpotpplication.mRESTAdapter;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_party_details, container, false);
        lvPartyDetails=(ListView)v.findViewById(R.id.lvPartyDetails);
        btnAddPArty=v.findViewById(R.id.btnAddPArty);
        btnTryAgain = v.findViewById(R.id.btnTryAgain);
        emptyNetwork = v.findViewById(R.id.empty_network);
        emptyLoading = v.findViewById(R.id.emptyLoading);
        emptyNoUser = v.findViewById(R.id.empty_nouser);
        swipeRefresh= (SwipeRefreshLayout)v.findViewById(R.id.swipeRefresh);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        spinnerArea = (Spinner) v.findViewById(R.id.spinnerArea);
        areaFilterData = new ArrayList<AreaMasterData>();
        // mContext is already set here because onAttach runs before onCreate and onCreateView.
        areaAdapter  =new AreaMasterAdapter(mContext,areaFilterData);
        spinnerArea.setAdapter(areaAdapter);
        

        // The request is asynchronous. Retrofit posts its callback on the main thread, so
        // masterData and adapter are assigned below before the callback can use them.
        // Reset because the static field keeps the area picked in an earlier view.
        selectedFilter="All";
        partyDetailsRegister();
        btnAddPArty.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        lvPartyDetails.setOnItemClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        spinnerArea.setOnItemSelectedListener(this);
        // Fresh lists replace any left by an earlier view, and the adapter is rebuilt around them.
        masterData=new ArrayList<PartyMasterData>();
        areaData=new ArrayList<AreaMasterData>();
        adapter=new PartyDetailsAdapter(mContext,masterData,this);
        lvPartyDetails.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Passes the whole current text to the adapter's filter after each edit. No new
                // request is sent, so the search only covers what was last loaded.
                if(adapter!=null) {
                    adapter.getFilter().filter(arg0);
                }

            }
        });

        return v;
    }


    @Override
    public void onAttach(Context context) {
        // Assigned before anything else because the static request method and the intents below
        // read it.
        mContext=context;
        super.onAttach(context);
        // The host activity must implement the interface, or attaching fails with an exception.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if(v == btnAddPArty){
            Intent intent= new Intent(mContext,AddNewCustomerActivity.class);
            intent.putExtra("from","LIST");
            // Passes the area list from the latest response, which may still be the empty list
            // from onCreateView if no data has arrived.
            intent.putExtra("areaMaster", areaData);
            startActivity(intent);
        } else if (v == btnTryAgain) {
            partyDetailsRegister();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        partyDetailsRegister();
    }

    @Override
    public void onCallCustomer(String phNo) {
        // A number that is blank or only spaces gets a toast instead of a call.
        if(phNo.trim().length()>0){
            callIfPermitted(phNo);
        }else {
            Toast.makeText(mContext,"No Contact No ",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMailCustomer(String email) {
        if(email.trim().length()>0){
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
            mContext.startActivity(Intent.createChooser(i, "Mail customer"));
        }else {
            Toast.makeText(mContext,"No Email address",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onEditCustomer(int customerId,PartyMasterData data) {
        Intent intent= new Intent(mContext,AddNewCustomerActivity.class);
        intent.putExtra("from","LIST");
        intent.putExtra("customerId", customerId);
        intent.putExtra("customerData", data);
        intent.putExtra("areaMaster", areaData);
        startActivity(intent);
    }

    @Override
    public void onMapView(PartyMasterData data) {
        // Both coordinates must be nonzero. For example, latitude 12.9 with longitude 0.0 still
        // counts as unset and shows the toast.
        if(data.latitude != 0.0  && data.longitude !=0.0) {
            Intent intent = new Intent(mContext, PartyMapActivity.class);
            intent.putExtra("customerData", data);
            startActivity(intent);
        }else {
            Toast.makeText(mContext,"Location not set for current party",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The area is read from the row view's tag set by AreaMasterAdapter, not looked up by
        // position.
        AreaMasterData data = (AreaMasterData) view.getTag(R.id.data_holder);
        selectedFilter = data.areaMaster;
        // Any selection reruns the request with that area; "All" sends an empty filter.
        partyDetailsRegister();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Falls back to the first entry, which is "All" once the spinner has been filled.
        spinnerArea.setSelection(0);
    }

    /**
     * Host activities must implement this for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onActionCallCustomer();
        void onActionEmailCustomer(String emailId);
        void onActionEditCustomer();
        void onActionMapView();
    }

    /**
     * Ties the request made in callIfPermitted to the matching case in onRequestPermissionsResult.
     */
    private static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 97;

    private void callIfPermitted(String phNo) {
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to place calls is missing.
            requestPermissions(new String[] {
                            android.Manifest.permission.CALL_PHONE },
                    CALL_PHONE_PERMISSION_REQUEST_CODE);
        } else {
            // ACTION_CALL dials at once without a dialer step. For example, "12345" becomes the
            // URI "tel:12345".
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+phNo));
            mContext.startActivity(intent);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant does not place the call; the toast tells the user to tap again.
        switch (requestCode) {
            case CALL_PHONE_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(),"Permission granded ,Call again",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),"Permission denied",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static void partyDetailsRegister(){
        // When offline, only the spinner and the network view change; the list keeps its old rows.
        if(Utils.isNetworkAvailable(mContext)){
            swipeRefresh.setRefreshing(true);
            // The add button stays hidden while loading. It is shown again on success or on an
            // HTTP error, but not after onFailure.
            btnAddPArty.setVisibility(View.INVISIBLE);
            emptyNetwork.setVisibility(View.GONE);
            emptyNoUser.setVisibility(View.GONE);

            // The request carries the stored customer id as a string, the area filter and the
            // logged-in username.
            String filter = selectedFilter.equals("All")?"":selectedFilter;
            mRESTAdapter.getPartyMaster(new APIRequests.GetPartyMaster(Utils.getCustomerId(mContext)+"",filter,Utils.getUser(mContext).username),new Callback<APIResponse.GetPartyMaster>() {
                @Override
                public void onResponse(Call<APIResponse.GetPartyMaster> call, Response<APIResponse.GetPartyMaster> response) {
                    System.out.println("Response Get Party Master");
                    if(response.isSuccessful()){
                        if(response.body().isSuccess()){
                            btnAddPArty.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                            if(response.body().data.size()> 0) {
                                System.out.println("Response +" + response.body().data.get(0).partyName);
                                masterData = response.body().data;
                                areaData = response.body().areaData;
                                // The spinner is filled only on the first reply after each
                                // onCreateView. Later replies, such as after choosing an area,
                                // leave it alone so the choice stays. areaFilterData becomes the
                                // same list object as areaData, so the "All" entry also ends up in
                                // the list passed to the add and edit screens.
                                if (areaFilterData != null && areaFilterData.size() == 0) {
                                    areaFilterData = areaData;
                                    AreaMasterData allMaster = new AreaMasterData();
                                    allMaster.id = 0;
                                    allMaster.customerId = 0;
                                    allMaster.areaMaster = "All";
                                    areaFilterData.add(0, allMaster);
                                    areaAdapter.updateResults(areaFilterData);
                                }
                                adapter.updateResults(masterData);
                            }else {
                                // An empty party list clears both lists in place and shows no
                                // empty view.
                                masterData.clear();
                                areaData.clear();
                                adapter.updateResults(masterData);
                                emptyNoUser.setVisibility(View.GONE);
                            }
                            // Runs whatever the party count, so areas still reach the spinner when
                            // no parties match. If the block above already filled the spinner, its
                            // size is no longer 0 and nothing is added twice.
                            if(response.body().areaData.size() >0){

                                areaData = response.body().areaData;
                                areaData = response.body().areaData;
                                if (areaFilterData != null && areaFilterData.size() == 0) {
                                    areaFilterData = areaData;
                                    AreaMasterData allMaster = new AreaMasterData();
                                    allMaster.id = 0;
                                    allMaster.customerId = 0;
                                    allMaster.areaMaster = "All";
                                    areaFilterData.add(0, allMaster);
                                    areaAdapter.updateResults(areaFilterData);
                                }

                            }

                        }else {
                            // The server answered but reported failure: the list is cleared
                            // without showing the network view.
                            masterData.clear();
                            areaData.clear();
                            adapter.updateResults(masterData);
                            swipeRefresh.setRefreshing(false);
                            emptyLoading.setVisibility(View.GONE);
                        }
                    }else {
                        // HTTP error: the list is cleared and the network view with its retry
                        // button is shown.
                        masterData.clear();
                        areaData.clear();
                        adapter.updateResults(masterData);
                        swipeRefresh.setRefreshing(false);
                        emptyNetwork.setVisibility(View.VISIBLE);
                        emptyNoUser.setVisibility(View.GONE);
                        emptyLoading.setVisibility(View.GONE);
                        btnAddPArty.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<APIResponse.GetPartyMaster> call, Throwable t) {
                    // Transport failure: same as an HTTP error, except the add button stays
                    // hidden.
                    masterData.clear();
                    areaData.clear();
                    adapter.updateResults(masterData);
                    swipeRefresh.setRefreshing(false);
                    emptyNetwork.setVisibility(View.VISIBLE);
                    emptyLoading.setVisibility(View.GONE);
                    btnAddPArty.setVisibility(View.INVISIBLE);
                }
            });
        }else{
            swipeRefresh.setRefreshing(false);
            emptyNetwork.setVisibility(View.VISIBLE);
            emptyLoading.setVisibility(View.GONE);
        }
    }

}
