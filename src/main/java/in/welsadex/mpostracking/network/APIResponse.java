/*
 * Groups the response body types that the MTrackApi calls are declared to return, with one nested
 * class per call or family of calls. Each class extends Response and adds only the payload fields
 * its call carries. Several classes add no fields at all and expose only what they inherit. Others
 * wrap a list named data, holding either a row type nested beside it or a shared type from the
 * datatypes package. Row types with the same simple name, such as UserData, are redeclared inside
 * each outer class, so they are distinct types and cannot be passed for one another.
 */
package in.welsadex.mpostracking.network;

import in.welsadex.mpostracking.datatypes.AllPermission;
import in.welsadex.mpostracking.datatypes.AreaMasterData;
import in.welsadex.mpostracking.datatypes.CategoryData;
import in.welsadex.mpostracking.datatypes.PartyMasterData;
import in.welsadex.mpostracking.datatypes.PurposeOfVisit;
import in.welsadex.mpostracking.datatypes.SuperAdminMemberData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no fields or methods of its own; it serves only as the enclosing name, so MTrackApi refers
 * to its members as APIResponse.X.
 */
public class APIResponse {

    /**
     * Body of getActivationCodeAuthApi. The activation records arrive as a list, and the three
     * status flags and expirestatus are ints rather than booleans, so callers compare them with
     * numeric values.
     */
    public static class ActivationAuth extends Response{
        public ArrayList<ActivationAuthData> data;
        public static class ActivationAuthData {
            public int id;
            public String activationCode;
            public String registerDate;
            public String activationDate;
            public String expdate;
            public int mobileAcivationStatus;
            public int webActivationStatus;
            public int blockStatus;
            public int expirestatus;
            public int customerId;
        }
    }

    /**
     * Returned by both getRegistration and getRegistration2, and it adds nothing beyond what
     * Response already holds.
     */
    public static class Registration extends Response{
    }

    public static class SuperAdminRegistration extends Response{
    }

    /**
     * Carries four payloads side by side: data with the login rows, permissiondata as a single
     * object rather than a list, allPermissiondata, and userdata declared further down.
     */
    public static class UserLogin extends Response{
        public ArrayList<UserLoginData> data;
        public UserVisitPermissionData permissiondata;
        public ArrayList<AllPermission> allPermissiondata;
        /**
         * This type has the same fields as UserVisitPermission.UserVisitPermissionData but is a
         * separate type, so a value of one cannot be assigned to the other.
         */
        public static class UserVisitPermissionData {
            public String permission;
            public ArrayList<PurposeOfVisit> purposeofVisit;

        }
        public static class UserLoginData {
            public int id;
            public String displayName;
            public String username;
            public String password;
            public int customerId;
            public int usertype;
            /**
             * This is an int, while getCheckOut takes checkedInId as a String, so callers convert
             * it before checking out.
             */
            public int checkInId;

        }
        /**
         * Belongs to UserLogin itself, not to UserLoginData, even though it is declared after the
         * nested classes.
         */
        public ArrayList<UserData> userdata;
        public static class UserData {
            public int id;
            public String displayName;
            public String username;
        }
    }

    public static class CreateUser extends Response{
       public ArrayList<UserData> data;
        public static class UserData {
            public int id;
            public String displayName;
            public String username;
        }
    }

    /**
     * Unlike most types here, data is a single String and not a list. Both getCheckIn and
     * getCheckIn2 return this type.
     */
    public static class CheckIn extends Response{
        public String data;
    }

    public static class CheckOut extends Response{
    }

    public static class UserLogOut extends Response{
    }

    public static class UserChangePassword extends Response{
    }

    /**
     * This row adds macAddress, deviceName and checkInId to the id, displayName and username found
     * in the other UserData types.
     */
    public static class AllUserDetails extends Response{
        public ArrayList<UserData> data;
        public static class UserData {
            public int id;
            public String displayName;
            public String username;
            public String macAddress;
            public String deviceName;
            public int checkInId;
        }
    }

    public static class DeleteUser extends Response{
        public ArrayList<UserData> data;
        public static class UserData {
            public int id;
            public String displayName;
            public String username;
        }
    }

    public static class CheckInOutRegister extends Response{
        public ArrayList<CheckInOutData> data;
        /**
         * The check-in and check-out times stay as the server's text; nothing here parses them.
         */
        public static class CheckInOutData {
            public String checkin;
            public String checkout;
        }
    }

    /**
     * Shared by saveLocationChange and saveLocationChange3, and data is again a single String.
     */
    public static class LocationSave extends Response{
        public String data;
    }

    /**
     * Shared by getUserLocation, which filters by date, and getUserLocation2, which filters by
     * checkId. Coordinates and accuracy are Strings, so callers parse them before doing any
     * arithmetic.
     */
    public static class GetLocation extends Response{
        public ArrayList<LocationData> data;
        public static class LocationData {
            public int id;
            public String latitude;
            public String longitude;
            public String accuracy;
            public String provider;
            public String date;
            public String formatteAddress;
            public String locationtype;
        }
    }

    public static class CheckInOutRegisterByAdmin extends Response{
        public ArrayList<CheckInOutRegisterByAdminData> data;
        /**
         * Each admin row nests its own chekdata list. The capitalised Addr, CheckIn and CheckOut
         * differ in case from the checkin and checkout fields of CheckData.
         */
        public static class CheckInOutRegisterByAdminData {
            public int id;
            public String displayName;
            public String Addr;
            public String CheckIn;
            public String CheckOut;
            public String latitude;
            public String longitude;
            public String accuracy;
            public String bearing;
            public ArrayList<CheckData> chekdata;
            public static class CheckData {
               public int id;
               public int checkid;
               public String displayName;
               public String checkin;
               public String checkout;
               /**
                * This is a boxed Double, so it can be null, and unboxing it to a double without a
                * check throws NullPointerException.
                */
               public Double distance;
            }
        }
    }

    /**
     * Returned by both addexpenseCategory and manageExpenseCategoryMaster.
     */
    public static class AddExpenseCategory extends Response{
        public ArrayList<CategoryData> data;
    }

    /**
     * Returned by both addPurposeOfVisit and managePurposeOfVisitMaster.
     */
    public static class AddPurposeOfVisit extends Response{
        public ArrayList<PurposeOfVisit> data;
    }

    /**
     * Here data is a single object, not a list.
     */
    public static class UserVisitPermission extends Response{
        public UserVisitPermissionData data;
        public static class UserVisitPermissionData {
            public String permission;
            public ArrayList<PurposeOfVisit> purposeofVisit;

        }
    }

    /**
     * Returned by manageUserPermission and manageUserPermission2. Its shape matches
     * UserVisitPermission, but it is a distinct type.
     */
    public static class ManageUserPermission extends Response{
        public ManageUserPermissionData data;
        public static class ManageUserPermissionData {
            public String permission;
            public ArrayList<PurposeOfVisit> purposeofVisit;
        }
    }

    public static class DailyActivityEntry extends Response{
    }

    public static class GetVisitList extends Response{
        public ArrayList<GetVisitListData> data;
        public static class GetVisitListData {
            public int id;
            public int visit;
            public String displayName;

        }
    }

    public static class GetVisitDetails extends Response{
        public ArrayList<GetVisitDetailsData> data;
        /**
         * Every field is a String, including the order and payment amounts, so totals need parsing
         * first.
         */
        public static class GetVisitDetailsData {
            public String customerName;
            public String contactPerson;
            public String contactNumber;
            public String email;
            public String purposeOfVisit;
            public String orderAmount;
            public String paymentAmount;
            public String remarks;
            public String latitude;
            public String longitude;
            public String altitude;
            public String location;
            public String vistDate;
            public String vistTime;
        }
    }

    /**
     * ExpenseManager and PermissionEnable below have the same two lists but are separate types.
     */
    public static class ExpenseManager extends Response{
        public ArrayList<CategoryData> data;
        public ArrayList<AllPermission> permissiondata;
    }

    public static class PermissionEnable extends Response{
        public ArrayList<CategoryData> data;
        public ArrayList<AllPermission> permissiondata;
    }

    public static class ExpenseEntry extends Response{
    }

    public static class UserExpenseDetails extends Response{
        public ArrayList<UserExpenseDetailsData> data;
        /**
         * This is the only row type here that implements Serializable, so it can be passed whole
         * wherever Java serialization is used. Every field is a String or an int, which keeps that
         * possible. Note that id is a String here, while GetExpenseByCategoryDetailsData uses an
         * int id.
         */
        public static class UserExpenseDetailsData implements Serializable {
            public String id;
            public String expenseCategory;
            public String expenseAmount;
            public String expenseDate;
            public String expenseTime;
            public String entryTime;
            public String serverTime;
            public String remarks;
            public int userId;
            public int customerId;
            public String latitude;
            public String longitude;
            public String altitude;
            public String location;
            public String attachfilename;
            public String contentType;
            public int noofDays;
        }
    }

    public static class GetExpenseList extends Response{
        public ArrayList<GetExpenseListData> data;
        /**
         * Here expense is a primitive double, unlike the String expenseAmount in the detail types.
         */
        public static class GetExpenseListData {
            public int id;
            public double expense;
            public String displayName;
        }
    }

    public static class GetExpenseListByCategory extends Response{
        public ArrayList<GetExpenseListData> data;
        /**
         * This row shares its simple name with GetExpenseList.GetExpenseListData but holds a
         * category in place of a user id and name.
         */
        public static class GetExpenseListData {
            public double expense;
            public String category;
        }
    }

    public static class GetExpenseByCategoryDetails extends Response{
        public ArrayList<GetExpenseByCategoryDetailsData> data;
        public static class GetExpenseByCategoryDetailsData {
            public int id;
            public String expenseAmount;
            public String expenseDate;
            public String expenseTime;
            public String entryTime;
            public String serverTime;
            public String remarks;
            public int userId;
            public String displayName;
            public String latitude;
            public String longitude;
            public String altitude;
            public String location;
            public String attachfilename;
            public String contentType;
        }
    }

    /**
     * GetAllCustomerPermission and EnableNotifyPermission both return the shared AllPermission
     * list.
     */
    public static class GetAllCustomerPermission extends Response{
        public ArrayList<AllPermission> data;
    }

    public static class EnableNotifyPermission extends Response{
        public ArrayList<AllPermission> data;
    }

    public static class SuperAdminLogin extends Response{
        public ArrayList<SuperAdminLoginData> data;
        /**
         * Same login row shape as UserLoginData, but without checkInId.
         */
        public static class SuperAdminLoginData {
            public int id;
            public String displayName;
            public String username;
            public String password;
            public int customerId;
            public int usertype;

        }
    }

    public static class AddMemberRequest extends Response{
        public ArrayList<SuperAdminMemberData> data;
    }

    public static class GetSuperAdminMember extends Response{
        public ArrayList<SuperAdminMemberData> data;
    }

    public static class GetMemberRequest extends Response{
        public ArrayList<GetMemberRequestData> data;
        public static class GetMemberRequestData {
            public int id;
            /**
             * This name is all lower case, unlike displayName elsewhere, and saId is an int.
             */
            public String displayname;
            public int saId;

        }
    }

    /**
     * Answers accept, reject and resend alike, returning the member list.
     */
    public static class MemberRequestAccesptRejectResend extends Response{
        public ArrayList<SuperAdminMemberData> data;
    }

    public static class MemberRequestDelete extends Response{
        public ArrayList<SuperAdminMemberData> data;
    }

    /**
     * Returns areaData alongside the parties, so one call fills both lists.
     */
    public static class GetPartyMaster extends Response{
        public ArrayList<PartyMasterData> data;
        public ArrayList<AreaMasterData> areaData;
    }

    public static class ManagePartyMaster extends Response{
        public ArrayList<PartyMasterData> data;
    }

    public static class GetAreaMaster extends Response{
        public ArrayList<AreaMasterData> data;
    }

    public static class ManageAreaMaster extends Response{
        public ArrayList<AreaMasterData> data;
    }
}
