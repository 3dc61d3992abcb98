/*
 * Groups a user id, a date range and a check id as strings, with a distance that starts at zero.
 */
package in.welsadex.mpostracking.datatypes;

public class SearchField {

    public String userId,fromDate,toDate, checkId;
    public Double distance = 0.00d;
}
