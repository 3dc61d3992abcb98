/*
 * Builds a two-page tab pager. Position 0 shows the daily activity fragment and any other position
 * shows a route direction fragment. Each tab title is read from a parallel array by position.
 * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold that
 * page's fragment.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.welsadex.mpostracking.datatypes.SearchField;
import in.welsadex.mpostracking.fragment.DailyActivityFragment;
import in.welsadex.mpostracking.fragment.RouteDirectionFragment;

public class ActivitySectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed directly by position in getPageTitle, so it must stay the same length as getCount; a
     * position of 2 or more would throw ArrayIndexOutOfBoundsException.
     */
    private String tabTitles[] = new String[] { "Daily Activity", "Expense" };
    private SearchField searchField = null;

    public ActivitySectionsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        searchField = searchField;
    }

    @Override
    public Fragment getItem(int position) {
            // Only position 0 is tested, so position 1 and anything beyond it get the route
            // direction fragment with fixed arguments.
            if(position == 0) {
                return DailyActivityFragment.newInstance();
            } else {
                return RouteDirectionFragment.newInstance("0", "0", "2018-10-20");
            }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the two titles and the two branches of getItem.
        return 2;
    }

}
