/*
 * Supplies three route tabs, list, direction and map, each built from the userId, fromDate and
 * toDate of one SearchField. The list tab also gets distance, and the list and direction tabs get
 * userType, which is 0 when the three-argument constructor is used.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.welsadex.mpostracking.datatypes.SearchField;
import in.welsadex.mpostracking.fragment.RouteDirectionFragment;
import in.welsadex.mpostracking.fragment.RouteListFragment;
import in.welsadex.mpostracking.fragment.RouteMapFragment;

public class RouteSectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index order here must match the page order in getItem.
     */
    private String tabTitles[] = new String[]{
               " List ",
            " Direction ",
            " Map "};

    private SearchField searchField = null;
    private int userType;

    public RouteSectionsPagerAdapter(FragmentManager fm, Context context, SearchField searchField) {
        super(fm);
        this.searchField = searchField;
        userType = 0;
    }
    public RouteSectionsPagerAdapter(FragmentManager fm, Context context, SearchField searchField, int userType) {
        super(fm);
        this.searchField = searchField;
        this.userType = userType;
    }


    /**
     * FragmentPagerAdapter calls this only for pages it has not yet created, so searchField values
     * are read once, when each tab is first made.
     */
    @Override
    public Fragment getItem(int i) {

        // getCount, tabTitles and these branches must agree, and every index from 2 up yields the
        // map. searchField must be non-null by the time a tab is created.
        if (i == 0) {
            return RouteListFragment.newInstance(searchField.userId, searchField.fromDate, searchField.toDate, searchField.distance, userType);
        } else if(i == 1){
            return RouteDirectionFragment.newInstance(searchField.userId, searchField.fromDate, searchField.toDate, userType);
        } else {
            //Parameters: 1st is selected emp
            return RouteMapFragment.newInstance(searchField.userId, searchField.fromDate, searchField.toDate);
        }
     }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions above 2 would fall outside tabTitles; getCount keeps every position between 0
        // and 2.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
