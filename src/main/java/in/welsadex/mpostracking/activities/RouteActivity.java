/*
 * Hosts a RouteFragment chosen from the launching Intent's extras and passes the fragment's
 * progress callbacks on to the base activity's progress dialog. The "From" extra picks between the
 * Admin and SuperAdmin fragment factories, and "type" decides whether a checkId is passed. The
 * SuperAdmin variants also receive displayView and customerId. When the activity is destroyed,
 * stored location data is cleared through AllLocation.
 */
package in.welsadex.mpostracking.activities;

import android.os.Bundle;

import in.welsadex.datamanager.models.AllLocation;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.fragment.RouteFragment;

public class RouteActivity extends BaseActivity implements RouteFragment.OnFragmentInteractionListener {
    private String from;
    private String checkId;
    private int type;
    private String date;
    private int userId, displayView;
    private Double distance;
    private String customerId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        if (getIntent() != null) {
            from = getIntent().getStringExtra("From");
            type = getIntent().getIntExtra("type", 0);
            userId = getIntent().getIntExtra("userId", 0);
            checkId = getIntent().getStringExtra("checkId");
            date = getIntent().getStringExtra("date");
            // A missing "distance" extra becomes 0.0, boxed into the Double field.
            distance = getIntent().getDoubleExtra("distance", 0);
            displayView = getIntent().getIntExtra("displayView", 0);
            customerId = getIntent().getStringExtra("customerId");
            // A type of 0 builds the fragment without a checkId; any other value passes the
            // checkId extra as well.
            if (type == 0) {
                // If "From" is neither "Admin" nor "SuperAdmin", no fragment is added and the
                // container stays empty.
                if (from.equals("Admin")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, RouteFragment.newInstance(date, userId, distance))
                            .commit();
                } else if (from.equals("SuperAdmin")) {
                    // Same as the Admin case, plus the displayView and customerId extras.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, RouteFragment.newInstance(date, userId, distance, displayView, customerId))
                            .commit();
                }
            } else {
                if (from.equals("Admin")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, RouteFragment.newInstance(date, checkId, userId, distance))
                            .commit();
                } else if (from.equals("SuperAdmin")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, RouteFragment.newInstance(date, checkId, userId, distance, displayView, customerId))
                            .commit();
                }
            }
        }
    }

    /**
     * Call back listener from fragment
     */
    @Override
    public void onProgressStart(String message) {
        // Lets the fragment drive the activity-owned progress dialog through the listener
        // interface.
        showProgressDialog(message);
    }

    @Override
    public void onProgressStop() {
        hideProgressDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs when Android recreates the activity, for example on a configuration
        // change, so the location data is cleared then as well.
        AllLocation allLocation = new AllLocation(this);
        allLocation.clearData();
    }
}
