/*
 * Settings screen that opens admin activities and asks the host activity to handle the developer
 * database button. It also shows and flips a daily checkout notification toggle. The host must
 * implement OnFragmentInteractionListener, whose start and stop calls bracket each server request.
 * When the view is built, getAllPermission fetches the customer's permission record through the
 * shared REST adapter, stores the first entry and paints the toggle from its dailyCheckOutNotif
 * flag; offline it paints from the stored record instead. Tapping the toggle sends the opposite
 * flag through sendEnableNotifi and repaints from the server's reply.
 */
package in.welsadex.mpostracking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.activities.AdminExpenseSettingsActivity;
import in.welsadex.mpostracking.activities.AdminPermissionActivity;
import in.welsadex.mpostracking.activities.AreaMasterActivity;
import in.welsadex.mpostracking.activities.UserCreateActivity;
import in.welsadex.mpostracking.activities.UserManagementActivity;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener{
    private Button btnDevDB;
    private View btnNewUser;
    private View btnUserDetails,btnPermission,btnExpense,btnAreaMaster;
    private ImageView btnDailyCheckoutToogle;
    private String notification;
    /**
     * Taken from the application in onCreate, before onCreateView starts any request with it.
     */
    private MTrackRestAdapter mRESTAdapter;
    /**
     * Set in onAttach and cleared in onDetach; each use checks for null, so replies landing after
     * detach skip the loading calls.
     */
    private OnFragmentInteractionListener mListener;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        mRESTAdapter= MSpotpplication.mRESTAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_settings, container, false);
        btnDevDB=(Button)view.findViewById(R.id.btnDevDataBase);
        btnNewUser = view.findViewById(R.id.btnNewUser);
        btnUserDetails = view.findViewById(R.id.btnUserDetails);
        btnPermission = view.findViewById(R.id.btnPermission);
        btnExpense = view.findViewById(R.id.btnexpense);
        btnDailyCheckoutToogle = (ImageView)view.findViewById(R.id.btnDailyCheckoutToogle);
        btnAreaMaster = view.findViewById(R.id.btnAreaMaster);
        // Must run after btnDailyCheckoutToogle is found, because the offline branch sets its
        // image at once.
        getAllPermission();
        btnDevDB.setOnClickListener(this);
        btnNewUser.setOnClickListener(this);
        btnUserDetails.setOnClickListener(this);
        btnPermission.setOnClickListener(this);
        btnExpense.setOnClickListener(this);
        btnAreaMaster.setOnClickListener(this);
        btnDailyCheckoutToogle.setOnClickListener(this);
        return view;
    }

    /**
     * Paints the toggle from the server when a network is available, otherwise from the stored
     * record. togleon_b shows only when dailyCheckOutNotif is 1; 0, any other value, or no stored
     * record shows toggleoff_b.
     */
    private void getAllPermission(){

        if(Utils.isNetworkAvailable(getActivity())) {
            if (mListener != null)
                mListener.loadingMessagestart();
            // loadingMessagestart is paired with loadingMessageStop in both callbacks, so the
            // host's indicator stops whether the call succeeds, is rejected or fails.
            mRESTAdapter.getAllCustomerPermission(new APIRequests.GetAllCustomerPermission("" + Utils.getCustomerId(getActivity())), new Callback<APIResponse.GetAllCustomerPermission>() {
                @Override
                public void onResponse(Call<APIResponse.GetAllCustomerPermission> call, Response<APIResponse.GetAllCustomerPermission> response) {
                    System.out.println("## Response get All Permission:");
                    // isSuccessful is checked first, so body() is read only for a successful
                    // response. A failed or unsuccessful reply, or one that comes after the
                    // fragment left its activity, leaves the image unchanged but still stops the
                    // loading message.
                    if (isAdded() && response.isSuccessful() && response.body().isSuccess()) {
                        if (response.body().data != null) {

                            // Only the first entry of the data list is stored; the toggle is then
                            // painted from the value read back through Utils.getAllPermission.
                            Utils.setAllPermission(getActivity(),response.body().data.get(0));

                            if(Utils.getAllPermission(getActivity())!=null){
                                if(Utils.getAllPermission(getActivity()).dailyCheckOutNotif==1){
                                    // Drawables are looked up by name at runtime; getIdentifier
                                    // returns 0 when no drawable has that name.
                                    int resID = getResources().getIdentifier("togleon_b" , "drawable", getActivity().getPackageName());
                                    btnDailyCheckoutToogle.setImageResource(resID);
                                }else{
                                    int resID = getResources().getIdentifier("toggleoff_b" , "drawable", getActivity().getPackageName());
                                    btnDailyCheckoutToogle.setImageResource(resID);
                                }
                            }else{
                                int resID = getResources().getIdentifier("toggleoff_b" , "drawable", getActivity().getPackageName());
                                btnDailyCheckoutToogle.setImageResource(resID);
                            }

                        }

                    }
                    if (mListener != null)
                        mListener.loadingMessageStop();
                }

                @Override
                public void onFailure(Call<APIResponse.GetAllCustomerPermission> call, Throwable t) {
                    if (mListener != null)
                        mListener.loadingMessageStop();
                }
            });
        }else{
            // Offline, the last stored record decides the image, so it can differ from the server
            // until the next online load.
            if(Utils.getAllPermission(getActivity())!=null){
                if(Utils.getAllPermission(getActivity()).dailyCheckOutNotif==1){
                    int resID = getResources().getIdentifier("togleon_b" , "drawable", getActivity().getPackageName());
                    btnDailyCheckoutToogle.setImageResource(resID);
                }else{
                    int resID = getResources().getIdentifier("toggleoff_b" , "drawable", getActivity().getPackageName());
                    btnDailyCheckoutToogle.setImageResource(resID);
                }
            }else{
                int resID = getResources().getIdentifier("toggleoff_b" , "drawable", getActivity().getPackageName());
                btnDailyCheckoutToogle.setImageResource(resID);
            }
        }
    }

    /**
     * Sends the wanted flag, "1" or "0", and repaints the toggle only from the record the server
     * returns. Offline nothing is sent, a toast is shown and the image stays as it was.
     */
    private void sendEnableNotifi(String value){

        if(Utils.isNetworkAvailable(getActivity())){
            if(mListener!=null)
                mListener.loadingMessagestart();
            mRESTAdapter.enabledailyNotify(new APIRequests.EnableNotifyPermission("" + Utils.getCustomerId(getActivity()), value), new Callback<APIResponse.EnableNotifyPermission>() {
                @Override
                public void onResponse(Call<APIResponse.EnableNotifyPermission> call, Response<APIResponse.EnableNotifyPermission> response) {
                    System.out.println("## Response enable Notification:");
                    // The reply's first entry overwrites the stored record, so the toggle shows
                    // the server's value rather than the one sent; a reply that reports no success
                    // leaves the image unflipped.
                    if (isAdded() && response.isSuccessful() && response.body().isSuccess()) {
                        if (response.body().data != null) {

                            Utils.setAllPermission(getActivity(),response.body().data.get(0));
                            if(Utils.getAllPermission(getActivity())!=null){
                                if(Utils.getAllPermission(getActivity()).dailyCheckOutNotif==1){
                                    int resID = getResources().getIdentifier("togleon_b" , "drawable", getActivity().getPackageName());
                                    btnDailyCheckoutToogle.setImageResource(resID);
                                }else{
                                    int resID = getResources().getIdentifier("toggleoff_b" , "drawable", getActivity().getPackageName());
                                    btnDailyCheckoutToogle.setImageResource(resID);
                                }
                            }else{
                                int resID = getResources().getIdentifier("toggleoff_b" , "drawable", getActivity().getPackageName());
                                btnDailyCheckoutToogle.setImageResource(resID);
                            }

                        }


                    }
                    if(mListener!=null)
                        mListener.loadingMessageStop();
                }

                @Override
                public void onFailure(Call<APIResponse.EnableNotifyPermission> call, Throwable t) {
                    if(mListener!=null)
                        mListener.loadingMessageStop();
                }
            });
        }else{
            Toast.makeText(getActivity(), "No Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach with a RuntimeException
        // naming the context.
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
        // Cleared so later network replies skip the host's loading calls.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreateView; only the developer
        // database button goes through the host, the others start activities directly.
        if(v==btnDevDB){
            if(mListener!=null){
                mListener.ondatabaseDeveloper();
            }

        }else if(v==btnNewUser){
            startActivity(new Intent(getActivity(), UserCreateActivity.class));
        }else if(v==btnUserDetails){
            startActivity(new Intent(getActivity(), UserManagementActivity.class));
        }else if(v==btnPermission){
            startActivity(new Intent(getActivity(), AdminPermissionActivity.class));
        }else if(v==btnExpense){
            startActivity(new Intent(getActivity(), AdminExpenseSettingsActivity.class));
        }else if(v==btnDailyCheckoutToogle){
            // The value sent comes from the stored flag: stored 1 sends "0"; stored 0, any other
            // value, or no record sends "1". The image changes only after the server replies.
            if(Utils.getAllPermission(getActivity())!=null){
                if(Utils.getAllPermission(getActivity()).dailyCheckOutNotif==1){
                    sendEnableNotifi("0");
                }else{
                    sendEnableNotifi("1");
                }
            }else{
                sendEnableNotifi("1");
            }
        }else if(v==btnAreaMaster){
            startActivity(new Intent(getActivity(), AreaMasterActivity.class));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called for the developer database button; what it opens is up to the host.
         */
        void ondatabaseDeveloper();
        /**
         * Called before each server request of this fragment; loadingMessageStop follows in every
         * reply or failure callback.
         */
        void loadingMessagestart();
        void loadingMessageStop();
    }
}
