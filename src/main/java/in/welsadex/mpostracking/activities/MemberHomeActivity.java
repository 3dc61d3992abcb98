/*
 * Hosts three screens for a member user (home, daily activity and expense report) in one fragment
 * container, switched by three tab buttons that show the current choice with a highlighted icon
 * and colour. onCreate reads customerId and customerName from the intent and opens the home
 * screen; the same customerId is passed to every fragment and every activity started here. The
 * fragments call back through the listener methods to open a route view or visit details. Back
 * steps to home before it leaves the activity.
 */
package in.welsadex.mpostracking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.fragment.AdminHomeFragment;
import in.welsadex.mpostracking.fragment.DailyActivityFragment;
import in.welsadex.mpostracking.fragment.ExpenseReportFragment;
import in.welsadex.mpostracking.network.APIResponse;

import java.util.ArrayList;

/**
 * User Home Class for Member Users.
 */
public class MemberHomeActivity extends BaseActivity
        implements View.OnClickListener,
        AdminHomeFragment.OnFragmentInteractionListener,
        DailyActivityFragment.OnFragmentInteractionListener,
        ExpenseReportFragment.OnFragmentInteractionListener {
    /**
     * Option codes compared in selectOption and onBackPressed; any other value resets all tabs to
     * unselected and swaps no fragment.
     */
    private static int HOME = 1;
    private static int ACTIVITY = 2;
    private static int EXPENSE = 3;
    private TextView btnExecutiveRegister, btnActivity, btnExpense;
    /**
     * Last option passed to selectOption; it is 0 until onCreate selects HOME.
     */
    private int selectedOption;
    private String customerId, customerName;

    @Override
    public void onBackPressed() {
        // From the activity or expense tab, back returns to home; only from home does it leave the
        // activity.
        if (selectedOption != HOME) {
            selectOption(HOME);

        } else {

            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        btnExecutiveRegister = (TextView) findViewById(R.id.btnExecutiveRegister);
        btnActivity = (TextView) findViewById(R.id.btnActivity);
        btnExpense = (TextView) findViewById(R.id.btnExpense);

        btnExecutiveRegister.setOnClickListener(this);
        btnActivity.setOnClickListener(this);
        btnExpense.setOnClickListener(this);
        customerId = getIntent().getStringExtra("customerId");
        customerName = getIntent().getStringExtra("customerName");
        // Runs last because it needs the buttons bound and customerId and customerName read, since
        // the home fragment is built from both.
        selectOption(HOME);


    }

    /**
     * Resets all three tabs to the white icon and text, then gives only the chosen one its _b icon
     * and the primary colour and swaps in its fragment. A new fragment instance is created on
     * every call, even when the tab already shown is tapped again.
     */
    private void selectOption(int option) {
        hideProgressDialog();
        selectedOption = option;
        btnExecutiveRegister.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.checkin_w, 0, 0);
        btnActivity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.activity_w, 0, 0);
        btnExpense.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.expense_w, 0, 0);

        btnExecutiveRegister.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnActivity.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnExpense.setTextColor(ContextCompat.getColor(this, R.color.white));

        if (option == HOME) {

            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                    AdminHomeFragment.newInstance(customerId, customerName)).commit();
            btnExecutiveRegister.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.checkin_b, 0, 0);
            btnExecutiveRegister.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));


        } else if (option == ACTIVITY) {

// Activity
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                    DailyActivityFragment.newInstance(customerId)).commit();
            btnActivity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.activity_b, 0, 0);
            btnActivity.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        } else if (option == EXPENSE) {

// Expense
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                    ExpenseReportFragment.newInstance(customerId)).commit();
            btnExpense.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.expense_b, 0, 0);
            btnExpense.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        }

    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference to the fields bound in onCreate; a view that is none of
        // them is ignored.
        if (view == btnExecutiveRegister) {

// View Register
            selectOption(HOME);

        } else if (view == btnActivity) {
// Activity
            selectOption(ACTIVITY);

        } else if (view == btnExpense) {
// Expense
            selectOption(EXPENSE);

        }

    }


    /**
     * Member request lists sent by the home fragment are not acted on here.
     */
    @Override
    public void onMemberRequest(ArrayList<APIResponse.GetMemberRequest.GetMemberRequestData> memberRequestData) {

    }

    @Override
    public void onRouteOfUser(String time, int user_id, Double distance) {
        // Opens RouteActivity with type 0 and an empty checkId; onRouteOfUserbycheck below sends
        // the same extras except type 1 and the given checkId.
        Intent route = new Intent(MemberHomeActivity.this, RouteActivity.class);
        route.putExtra("From", "SuperAdmin");
        route.putExtra("type", 0);//----- if type 1 then call by selected Route else by Route
        route.putExtra("userId", user_id);
        route.putExtra("date", time);
        route.putExtra("distance", distance);
        route.putExtra("checkId", "");
        route.putExtra("displayView", 1);
        route.putExtra("customerId", customerId);
        startActivity(route);

    }

    @Override
    public void onRouteOfUserbycheck(String time, int user_id, String checkid, Double distance) {
        Intent intent = new Intent(MemberHomeActivity.this, RouteActivity.class);
        intent.putExtra("From", "SuperAdmin");
        intent.putExtra("type", 1);//----- if type 1 then call by selected Route else by Route
        intent.putExtra("userId", user_id);
        intent.putExtra("checkId", checkid);
        intent.putExtra("date", time);
        intent.putExtra("distance", distance);
        intent.putExtra("displayView", 1);
        intent.putExtra("customerId", customerId);
        startActivity(intent);
    }

    @Override
    public void onDetailsRequires(int UserId, String FromDate, String ToDate) {

        // The user id is put as an int extra, not a string; the two dates are passed on as given.
        Intent intent = new Intent(MemberHomeActivity.this, UserVisitDetailsActivity.class);
        intent.putExtra("userId", UserId);
        intent.putExtra("fromDate", FromDate);
        intent.putExtra("toDate", ToDate);
        intent.putExtra("customerId", customerId);
        startActivity(intent);
    }

    /**
     * Progress and logout callbacks from the fragments have no effect in this activity.
     */
    @Override
    public void onShowProgressda() {

    }

    @Override
    public void onHideProgressda() {

    }

    @Override
    public void onLogout() {

    }
}
