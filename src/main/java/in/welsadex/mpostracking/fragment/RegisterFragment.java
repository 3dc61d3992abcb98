/*
 * Shows the signed-in user's check-in/check-out register for one month. onCreateView starts with
 * the current month and calls SearchCheckRegister. That method posts the customer id, user id,
 * month and year. Its callback either sets a new list adapter or switches to the no-data or
 * network view. Tapping the month label opens the date dialog built in onCreate; choosing a date
 * rewrites the label and reruns the search. The retry button repeats the last month searched, and
 * tapping a row opens a map for that entry's check-in day.
 */
package in.welsadex.mpostracking.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.activities.MapsActivity;
import in.welsadex.mpostracking.adapter.UserRegisterAdapter;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.lang.reflect.Field;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private OnFragmentInteractionListener mListener;
    private TextView btnSearch;
    private ListView lvCheckRegister;
    private View emptyLoading;
    private View emptyNetwork;
    private View emptyData;
    private View btnTryAgain;

    /**
     * Built once in onCreate and reused on each tap of the month label.
     */
    private DatePickerDialog datePickerDialog;
    private MTrackRestAdapter mRESTAdapter;
    /**
     * Month is stored 1-based with no zero padding, such as "3" for March, and the year as its
     * full number; both are sent as-is in the request.
     */
    private String selectedMonth;
    private String selectedYear;

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        // Calendar Set date
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // The dialog opens on today's date. getActivity() is usable here because onCreate runs
        // after the fragment is attached.
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so monthOfYear 2 gives the label "3/" followed by
                // the year. The chosen day is ignored.
                btnSearch.setText((monthOfYear + 1) + "/" + year);
                selectedMonth = "" + (monthOfYear + 1);
                selectedYear = "" + year;
                SearchCheckRegister(selectedMonth, selectedYear);
            }
        }, year, month, day);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        btnSearch = (TextView) v.findViewById(R.id.btnSearch);
        lvCheckRegister = (ListView) v.findViewById(R.id.lvCheckRegister);
        emptyLoading = v.findViewById(R.id.emptyLoading);
        emptyNetwork = v.findViewById(R.id.empty_network);
        btnTryAgain = v.findViewById(R.id.btnTryAgain);
        emptyData = v.findViewById(R.id.empty_data);

        // Calendar Set date
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // Same 0-to-1-based conversion as the dialog listener, so the first search and the label
        // agree.
        selectedMonth = "" + (month + 1);
        selectedYear = "" + year;

        btnSearch.setText((month + 1) + "/" + year);
        // Matters only when offline; when online, SearchCheckRegister shows the loading view again
        // at once.
        emptyLoading.setVisibility(View.GONE);
        SearchCheckRegister(selectedMonth, selectedYear);

        btnSearch.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        lvCheckRegister.setOnItemClickListener(this);

        return v;
    }

    private void SearchCheckRegister(String month, String year) {
        // When offline, the network view and a toast appear while any earlier list stays in place.
        if (Utils.isNetworkAvailable(getActivity())) {
            emptyLoading.setVisibility(View.VISIBLE);
            emptyNetwork.setVisibility(View.GONE);
            emptyData.setVisibility(View.GONE);
            mRESTAdapter.getUserCheckInOutRegister(new APIRequests.CheckInOutRegister("" + Utils.getCustomerId(getActivity()), "" + Utils.getUserId(getActivity()), month, year), new Callback<APIResponse.CheckInOutRegister>() {
                @Override
                public void onResponse(Call<APIResponse.CheckInOutRegister> call, Response<APIResponse.CheckInOutRegister> response) {
                    System.out.println("Response User Check In/out register");
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            emptyNetwork.setVisibility(View.GONE);
                            emptyData.setVisibility(View.GONE);
                            emptyLoading.setVisibility(View.GONE);
                            // Each success installs a new adapter, which replaces the previous
                            // month's rows.
                            lvCheckRegister.setAdapter(new UserRegisterAdapter(response.body().data, getActivity()));

                        } else {
                            // The server reported no success: the no-data view is shown and the
                            // list is emptied.
                            emptyNetwork.setVisibility(View.GONE);
                            emptyData.setVisibility(View.VISIBLE);
                            emptyLoading.setVisibility(View.GONE);
                            lvCheckRegister.setAdapter(null);
                        }

                    } else {
                        // HTTP error: the network view is shown and the list is emptied.
                        emptyNetwork.setVisibility(View.VISIBLE);
                        emptyData.setVisibility(View.GONE);
                        emptyLoading.setVisibility(View.GONE);
                        lvCheckRegister.setAdapter(null);
                    }

                }

                @Override
                public void onFailure(Call<APIResponse.CheckInOutRegister> call, Throwable t) {
                    // Unlike the HTTP-error branch, a transport failure leaves the previous
                    // adapter and its rows in place.
                    emptyNetwork.setVisibility(View.VISIBLE);
                    emptyData.setVisibility(View.GONE);
                    emptyLoading.setVisibility(View.GONE);
                }
            });
        } else {
            emptyNetwork.setVisibility(View.VISIBLE);
            emptyData.setVisibility(View.GONE);
            emptyLoading.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "No Network Connect", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // btnSearch is a TextView that shows the month and opens the picker.
        if (v == btnSearch) {
            datePickerDialog.show();
        } else if (v == btnTryAgain) {
            SearchCheckRegister(selectedMonth, selectedYear);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        // The row's data comes from the view tag set by UserRegisterAdapter. Splitting on "T"
        // keeps the part before it, so "<date>T<time>" yields "<date>". A value with no "T" passes
        // through whole.
        APIResponse.CheckInOutRegister.CheckInOutData data = (APIResponse.CheckInOutRegister.CheckInOutData) view.getTag(R.id.data_holder);
        intent.putExtra("userId", Utils.getUserId(getActivity()));
        intent.putExtra("fromDate", data.checkin.split("T")[0]);
        startActivity(intent);
    }

    /**
     * Builds a dialog with a fixed start date. It then uses reflection to find the private fields
     * mDatePicker and then mDaySpinner and hides the day spinner. If either field is missing
     * nothing is hidden, and any exception is swallowed, so the dialog comes back with its day
     * column shown.
     */
    private DatePickerDialog createDialogWithoutDateField() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), null, 2014, 1, 24);
        try {
            for (Field datePickerDialogField : dpd.getClass().getDeclaredFields()) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    for (Field datePickerField : datePickerDialogField.getType().getDeclaredFields()) {
                        Log.i("test", datePickerField.getName());
                        if ("mDaySpinner".equals(datePickerField.getName())) {

                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }


        } catch (Exception ex) {
        }
        return dpd;
    }

    /**
     * Empty marker that host activities must implement for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
    }


    /**
     * As an inner class it can write to the enclosing fragment's btnSearch. The annotation
     * silences lint's ValidFragment check, which flags non-static fragment classes.
     */
    @SuppressLint("ValidFragment")
    public class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog with the day spinner hidden
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.app.DatePickerDialog.THEME_HOLO_DARK, this, year, month, day) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // Looks up the platform "day" view by name. A result of 0 means no such id,
                    // and findViewById may still return null, so each check keeps the dialog
                    // working with the day shown.
                    int daySpinnerId = getContext().getResources().getIdentifier("android:id/day", null, null);
                    if (daySpinnerId != 0) {
                        View daySpinner = findViewById(daySpinnerId);
                        if (daySpinner != null) {
                            daySpinner.setVisibility(View.GONE);
                        }
                    }
                }
            };

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String date = (month + 1) + "/" + year;
            btnSearch.setText(date);
        }
    }


}
