/*
 * Holds four integer permission flags, each starting at 0 until assigned.
 */
package in.welsadex.mpostracking.datatypes;

public class AllPermission {

    public int dailyActivity = 0, expenseEntry = 0, attachExpenseFile = 0,  dailyCheckOutNotif = 0;

    public AllPermission() {
    }
}
