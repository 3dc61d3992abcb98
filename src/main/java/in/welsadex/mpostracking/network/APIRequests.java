/*
 * Groups value holders for requests, one static nested class per kind, inside an outer class with
 * no members of its own. Each holder only stores what its constructor receives: there is no
 * validation, conversion or other method. Nearly every value is a String, so numbers, dates,
 * coordinates and flags are text that the caller formats; the exceptions are ExpenseEntry's int
 * upid and File attachFile. Where a class has several constructors, the shorter ones leave the
 * extra fields null (or 0 for the int), so readers must treat those fields as optional.
 */
package in.welsadex.mpostracking.network;

import java.io.File;

public class APIRequests {



    /**
     * Pairs an activation code with a request type, both stored as passed, so an empty or null
     * code goes through unchanged.
     */
    public static class ActivationAuth {
        public String activationCode;
        public String requestType;
        public ActivationAuth(String activationCode, String requestType) {
            this.activationCode = activationCode;
            this.requestType = requestType;
        }
    }

    /**
     * Device and contact details for a registration; the two constructors differ only in whether
     * partnerRef is set.
     */
    public static class Registration {
        public String macAddress;
        public String deviceName;
        public String companyName;
        public String contactName;
        public String addressLine1;
        public String addressLine2;
        public String place;
        public String contactNo;
        public String email;
        public String partnerRef;

        /**
         * Leaves partnerRef null, so a reader cannot tell an absent partner reference from one
         * never supplied.
         */
        public Registration(String macAddress, String deviceName, String companyName, String contactName, String addressLine1, String addressLine2, String place, String contactNo, String email) {
            this.macAddress = macAddress;
            this.deviceName = deviceName;
            this.companyName = companyName;
            this.contactName = contactName;
            this.addressLine1 = addressLine1;
            this.addressLine2 = addressLine2;
            this.place = place;
            this.contactNo = contactNo;
            this.email = email;
        }
        /**
         * Repeats every assignment of the nine-argument form and adds partnerRef; a new field must
         * be added to both bodies.
         */
        public Registration(String macAddress, String deviceName, String companyName, String contactName, String addressLine1, String addressLine2, String place, String contactNo, String email, String partnerRef) {
            this.macAddress = macAddress;
            this.deviceName = deviceName;
            this.companyName = companyName;
            this.contactName = contactName;
            this.addressLine1 = addressLine1;
            this.addressLine2 = addressLine2;
            this.place = place;
            this.contactNo = contactNo;
            this.email = email;
            this.partnerRef = partnerRef;
        }
    }

    /**
     * Carries only a contact name, number and email, with none of the device or address fields
     * that Registration has.
     */
    public static class SuperAdminRegistration {
        public String contactName;
        public String contactNo;
        public String email;

        public SuperAdminRegistration(String contactName, String contactNo, String email) {
            this.contactName = contactName;
            this.contactNo = contactNo;
            this.email = email;
        }
    }

    /**
     * Credentials plus customerId and device identifiers; note the field names macaddress and
     * devicename differ in case from Registration's macAddress and deviceName, so code reading
     * fields by name must use each class's own spelling.
     */
    public static class UserLogin{
        public String username;
        public String password;
        public String customerId;
        public String macaddress;
        public String devicename;
        public UserLogin(String username, String password, String customerId, String macaddress, String devicename) {
            this.username = username;
            this.password = password;
            this.customerId = customerId;
            this.macaddress = macaddress;
            this.devicename = devicename;
        }
    }

    /**
     * Only username and password, without the customerId and device fields that UserLogin carries.
     */
    public static class SuperAdminLogin{
        public String username;
        public String password;

        public SuperAdminLogin(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * A new user is tied to an account by customerId; displayName and userName are separate values
     * and nothing here checks them against each other.
     */
    public static class CreateUser{
        public String customerId;
        public String displayName;
        public String userName;
        public String password;

        public CreateUser(String customerId, String displayName, String userName, String password) {
            this.customerId = customerId;
            this.displayName = displayName;
            this.userName = userName;
            this.password = password;
        }
    }

    /**
     * Position values (latitude, longitude, accuracy, bearing) are Strings, so a caller holding
     * doubles must turn them into text first.
     */
    public static class ChekIn{
        public String customerId;
        public String userId;
        public String requestTime;
        public String latitude;
        public String longitude;
        public String accuracy;
        public String bearing;
        public String formatteAddress;
        public String locationtype;

        /**
         * Leaves formatteAddress and locationtype null.
         */
        public ChekIn(String customerId, String userId, String requestTime, String latitude, String longitude, String accuracy, String bearing) {
            this.customerId = customerId;
            this.userId = userId;
            this.requestTime = requestTime;
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.bearing = bearing;
        }

        /**
         * Same as the seven-argument form plus the address text and location type.
         */
        public ChekIn(String customerId, String userId, String requestTime, String latitude, String longitude, String accuracy, String bearing, String formatteAddress, String locationtype) {
            this.customerId = customerId;
            this.userId = userId;
            this.requestTime = requestTime;
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.bearing = bearing;
            this.formatteAddress = formatteAddress;
            this.locationtype = locationtype;
        }
    }


    /**
     * Points back to an earlier check-in through checkedInId and carries no coordinates of its
     * own.
     */
    public static class ChekOut{
        public String customerId;
        public String checkedInId;
        public String requestTime;

        public ChekOut(String customerId, String checkedInId, String requestTime) {
            this.customerId = customerId;
            this.checkedInId = checkedInId;
            this.requestTime = requestTime;
        }
    }

    /**
     * Identifies the logout by account, user and device MAC address together.
     */
    public static class UserLogOut{
        public String customerId;
        public String userId;
        public String macAddress;

        public UserLogOut(String customerId, String userId, String macAddress) {
            this.customerId = customerId;
            this.userId = userId;
            this.macAddress = macAddress;
        }
    }

    /**
     * Holds only the new password; there is no field for the current one.
     */
    public static class UserChangePassword{
        public String customerId;
        public String userId;
        public String password;

        public UserChangePassword(String customerId, String userId, String password) {
            this.customerId = customerId;
            this.userId = userId;
            this.password = password;
        }
    }

    /**
     * Only an account id; any per-user narrowing would need another type.
     */
    public static class AllUserDetails{
        public String customerId;
        public AllUserDetails(String customerId) {
            this.customerId = customerId;
        }
    }

    /**
     * Names the user to remove by customerId plus userId.
     */
    public static class DeleteUser{
        public String customerId;
        public String userId;
        public DeleteUser(String customerId, String userId) {
            this.customerId = customerId;
            this.userId = userId;
        }
    }

    /**
     * Month and year are separate Strings with no range check, so a month outside 1 to 12 passes
     * through as given.
     */
    public static class CheckInOutRegister{
        public String customerId;
        public String userId;
        public String month;
        public String year;
        public CheckInOutRegister(String customerId, String userId, String month, String year) {
            this.customerId = customerId;
            this.userId = userId;
            this.month = month;
            this.year = year;
        }
    }

    /**
     * locationData is one String, so several points must be packed into that single text by the
     * caller.
     */
    public static class LocationSave{
        public String customerId;
        public String userId;
        public String locationData;

        public LocationSave(String customerId, String userId, String locationData) {
            this.customerId = customerId;
            this.userId = userId;
            this.locationData = locationData;
        }
    }

    /**
     * Selects by customerId, userId and date.
     */
    public static class GetLocation{
        public String customerId;
        public String userId;
        public String date;

        public GetLocation(String customerId, String userId, String date) {
            this.customerId = customerId;
            this.userId = userId;
            this.date = date;
        }
    }

    /**
     * Same ids as GetLocation but selects by checkId instead of a date.
     */
    public static class GetLocation2{
        public String customerId;
        public String userId;
        public String checkId;

        public GetLocation2(String customerId, String userId, String checkId) {
            this.customerId = customerId;
            this.userId = userId;
            this.checkId = checkId;
        }
    }

    /**
     * Has no userId, so it selects by account and date only.
     */
    public static class CheckInOutRegisterByAdmin{
        public String customerId;
        public String date;

        public CheckInOutRegisterByAdmin(String customerId, String date) {
            this.customerId = customerId;
            this.date = date;
        }
    }

    /**
     * Two constructors: the two-argument one leaves upid null, the three-argument one sets it;
     * field names pupose and upid are kept as spelled.
     */
    public static class AddPurposeOfVisit{
        public String customerId;
        public String pupose;
        public String upid;

        public AddPurposeOfVisit(String customerId, String pupose) {
            this.customerId = customerId;
            this.pupose = pupose;
        }

        public AddPurposeOfVisit(String customerId, String pupose, String upid) {
            this.customerId = customerId;
            this.pupose = pupose;
            this.upid = upid;
        }
    }

    /**
     * Same shape as AddPurposeOfVisit, with category in place of pupose and upid null unless the
     * three-argument form is used.
     */
    public static class AddExpenseCategory{
        public String customerId;
        public String category;
        public String upid;

        public AddExpenseCategory(String customerId,  String category) {
            this.customerId = customerId;
            this.category = category;
        }

        public AddExpenseCategory(String customerId, String category, String upid) {
            this.customerId = customerId;
            this.category = category;
            this.upid = upid;
        }
    }

    /**
     * Only an account id.
     */
    public static class UserVisitPermission{
        public String customerId;

        public UserVisitPermission(String customerId) {
            this.customerId = customerId;
        }
    }

    /**
     * permissionFields stays null when the two-argument constructor is used.
     */
    public static class ManageUserPermission{
        public String customerId;
        public String permission;
        public String permissionFields;

        public ManageUserPermission(String customerId, String permission) {
            this.customerId = customerId;
            this.permission = permission;
        }

        public ManageUserPermission(String customerId, String permission, String permissionFields) {
            this.customerId = customerId;
            this.permission = permission;
            this.permissionFields = permissionFields;
        }
    }

    /**
     * Fields have no modifier and there are no getters, so only code in this package, or
     * reflection, can read them.
     */
    public static class DailyActivityEntry{
        String customerName;
        String contactPerson;
        String contactNumber;
        String email;
        String purposeOfVisit;
        String visitDate;
        String visitTime;
        String orderAmount;
        String paymentAmount;
        String entryTime;
        String customerId;
        String userId;
        String remarks;
        String latitude;
        String longitude;
        String altitude;
        String address;

        /**
         * Leaves address null; all other sixteen values are stored as passed.
         */
        public DailyActivityEntry(String customerName, String contactPerson, String contactNumber, String email, String purposeOfVisit, String visitDate, String visitTime, String orderAmount, String paymentAmount, String entryTime, String customerId, String userId, String remarks, String latitude, String longitude, String altitude) {
            this.customerName = customerName;
            this.contactPerson = contactPerson;
            this.contactNumber = contactNumber;
            this.email = email;
            this.purposeOfVisit = purposeOfVisit;
            this.visitDate = visitDate;
            this.visitTime = visitTime;
            this.orderAmount = orderAmount;
            this.paymentAmount = paymentAmount;
            this.entryTime = entryTime;
            this.customerId = customerId;
            this.userId = userId;
            this.remarks = remarks;
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
        }

        /**
         * Adds address as the seventeenth argument; the bodies are otherwise identical, so both
         * must change together.
         */
        public DailyActivityEntry(String customerName, String contactPerson, String contactNumber, String email, String purposeOfVisit, String visitDate, String visitTime, String orderAmount, String paymentAmount, String entryTime, String customerId, String userId, String remarks, String latitude, String longitude, String altitude, String address) {
            this.customerName = customerName;
            this.contactPerson = contactPerson;
            this.contactNumber = contactNumber;
            this.email = email;
            this.purposeOfVisit = purposeOfVisit;
            this.visitDate = visitDate;
            this.visitTime = visitTime;
            this.orderAmount = orderAmount;
            this.paymentAmount = paymentAmount;
            this.entryTime = entryTime;
            this.customerId = customerId;
            this.userId = userId;
            this.remarks = remarks;
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.address = address;
        }
    }

    /**
     * fromdate and todate are plain Strings; nothing checks that fromdate comes before todate.
     */
    public static class GetVisitList{
        public String customerId;
        public String fromdate;
        public String todate;

        public GetVisitList(String customerId, String fromdate, String todate) {
            this.customerId = customerId;
            this.fromdate = fromdate;
            this.todate = todate;
        }
    }

    /**
     * GetVisitList's range narrowed to one userId.
     */
    public static class GetVisitDetails{
        public String customerId;
        public String fromdate;
        public String todate;
        public String userId;

        public GetVisitDetails(String customerId, String fromdate, String todate, String userId) {
            this.customerId = customerId;
            this.fromdate = fromdate;
            this.todate = todate;
            this.userId = userId;
        }
    }

    /**
     * dailyActivity and expenseActivity are text flags, with no restriction on their values.
     */
    public static class PermissionEnable{
        public String customerId;
        public String dailyActivity;
        public String expenseActivity;

        public PermissionEnable(String customerId, String dailyActivity, String expenseActivity) {
            this.customerId = customerId;
            this.dailyActivity = dailyActivity;
            this.expenseActivity = expenseActivity;
        }
    }

    /**
     * Only an account id.
     */
    public static class ExpenseManager{
        public String customerId;

        public ExpenseManager(String customerId) {
            this.customerId = customerId;
        }
    }

    /**
     * Package-private fields like DailyActivityEntry, plus an optional numeric upid and an
     * optional attached file.
     */
    public static class ExpenseEntry{
        String expenseCategory;
        String expenseAmount;
        String expenseDate;
        String expenseTime;
        String entryTime;
        String customerId;
        String userId;
        String remarks;
        String latitude;
        String longitude;
        String altitude;
        String address;
        /**
         * A primitive int, so it is 0 whenever the twelve- or fourteen-argument constructor is
         * used.
         */
        int upid;
        /**
         * Null unless the fourteen-argument constructor is used, which also sets contentType.
         */
        File attachFile;
        String contentType;

        /**
         * Sets upid but leaves attachFile and contentType null.
         */
        public ExpenseEntry(String expenseCategory, String expenseAmount, String expenseDate, String expenseTime, String entryTime, String customerId, String userId, String remarks, String latitude, String longitude, String altitude, String address, int upid) {
            this.expenseCategory = expenseCategory;
            this.expenseAmount = expenseAmount;
            this.expenseDate = expenseDate;
            this.expenseTime = expenseTime;
            this.entryTime = entryTime;
            this.customerId = customerId;
            this.userId = userId;
            this.remarks = remarks;
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.address = address;
            this.upid = upid;
        }

        /**
         * Leaves upid at 0 and attachFile and contentType null.
         */
        public ExpenseEntry(String expenseCategory, String expenseAmount, String expenseDate, String expenseTime, String entryTime, String customerId, String userId, String remarks, String latitude, String longitude, String altitude, String address) {
            this.expenseCategory = expenseCategory;
            this.expenseAmount = expenseAmount;
            this.expenseDate = expenseDate;
            this.expenseTime = expenseTime;
            this.entryTime = entryTime;
            this.customerId = customerId;
            this.userId = userId;
            this.remarks = remarks;
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.address = address;
        }

        /**
         * Sets the attachment and its content type but leaves upid at 0, so no single constructor
         * sets both upid and a file.
         */
        public ExpenseEntry(String expenseCategory, String expenseAmount, String expenseDate, String expenseTime, String entryTime, String customerId, String userId, String remarks, String latitude, String longitude, String altitude, String address, File attachFile, String contentType) {
            this.expenseCategory = expenseCategory;
            this.expenseAmount = expenseAmount;
            this.expenseDate = expenseDate;
            this.expenseTime = expenseTime;
            this.entryTime = entryTime;
            this.customerId = customerId;
            this.userId = userId;
            this.remarks = remarks;
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.address = address;
            this.attachFile = attachFile;
            this.contentType = contentType;
        }
    }

    /**
     * An expense query for one user over a from/to range.
     */
    public static class UserExpenseDetails{
        public String customerId;
        public String fromdate;
        public String todate;
        public String userId;

        public UserExpenseDetails(String customerId, String fromdate, String todate, String userId) {
            this.customerId = customerId;
            this.fromdate = fromdate;
            this.todate = todate;
            this.userId = userId;
        }
    }

    /**
     * Same fields as GetExpenseList... for the whole account: customerId and a from/to range with
     * no userId.
     */
    public static class GetExpenseList{
        public String customerId;
        public String fromdate;
        public String todate;

        public GetExpenseList(String customerId, String fromdate, String todate) {
            this.customerId = customerId;
            this.fromdate = fromdate;
            this.todate = todate;
        }
    }

    /**
     * Holds exactly the same fields as GetExpenseList; only the type differs.
     */
    public static class GetExpenseListByCategory{
        public String customerId;
        public String fromdate;
        public String todate;

        public GetExpenseListByCategory(String customerId, String fromdate, String todate) {
            this.customerId = customerId;
            this.fromdate = fromdate;
            this.todate = todate;
        }
    }

    /**
     * Adds one category to the range; the field is spelled categogy.
     */
    public static class GetExpenseByCategoryDetails{
        public String customerId;
        public String fromdate;
        public String todate;
        public String categogy;

        public GetExpenseByCategoryDetails(String customerId, String fromdate, String todate, String categogy) {
            this.customerId = customerId;
            this.fromdate = fromdate;
            this.todate = todate;
            this.categogy = categogy;
        }
    }

    /**
     * Identifies the item by expenseId alone.
     */
    public static class DownloadFile{
        String expenseId;
        public DownloadFile(String expenseId) {
            this.expenseId = expenseId;
        }
    }


    /**
     * Only an account id, in a package-private field.
     */
    public static class GetAllCustomerPermission{
        String customerId;

        public GetAllCustomerPermission(String customerId) {
            this.customerId = customerId;
        }
    }

    /**
     * notifyEnable is a String flag, stored without checking its value.
     */
    public static class EnableNotifyPermission{
        String customerId;
        String notifyEnable;

        public EnableNotifyPermission(String customerId, String notifyEnable) {
            this.customerId = customerId;
            this.notifyEnable = notifyEnable;
        }
    }

    /**
     * Links an activation code to a superadminId.
     */
    public static class AddMemberRequest{
        String activationCode;
        String superadminId;

        public AddMemberRequest(String activationCode, String superadminId) {
            this.activationCode = activationCode;
            this.superadminId = superadminId;
        }
    }

    /**
     * Keyed by superadminId, not customerId.
     */
    public static class GetSuperAdminMember{
        String superadminId;

        public GetSuperAdminMember(String superadminId) {
            this.superadminId = superadminId;
        }
    }

    /**
     * Keyed by customerId, the other side of GetSuperAdminMember.
     */
    public static class GetMemberRequest{
        String customerId;

        public GetMemberRequest(String customerId) {
            this.customerId = customerId;
        }
    }

    /**
     * One type serves several actions on a request; approvedStatus carries the choice, and nothing
     * restricts its values.
     */
    public static class MemberRequestAccesptRejectResend{
        String superadminId;
        String requestId;
        String approvedStatus;

        public MemberRequestAccesptRejectResend(String superadminId, String requestId, String approvedStatus) {
            this.superadminId = superadminId;
            this.requestId = requestId;
            this.approvedStatus = approvedStatus;
        }
    }

    /**
     * Names the request by superadminId plus requestId.
     */
    public static class MemberRequestDelete{
        String superadminId;
        String requestId;

        public MemberRequestDelete(String superadminId, String requestId) {
            this.superadminId = superadminId;
            this.requestId = requestId;
        }
    }

    /**
     * areaFilter and userFilter are passed as given; null or empty is not treated specially here.
     */
    public static class GetPartyMaster{
        String customerId;
        String areaFilter;
        String userFilter;

        public GetPartyMaster(String customerId, String areaFilter, String userFilter) {
            this.customerId = customerId;
            this.areaFilter = areaFilter;
            this.userFilter = userFilter;
        }
    }

    /**
     * Nineteen String fields; upper-case UPID differs from the lower-case upid in other classes,
     * which matters to code that reads fields by name.
     */
    public static class ManagePartyMaster{
        String customerId;
        String partyId;
        String partyCode;
        String partyName;
        String place;
        String address1;
        String address2;
        String address3;
        String contactNo;
        String email;
        String state;
        String gstn;
        String contactPerson;
        String closingBalance;
        String areaMaster;
        String latitude;
        String longitude;
        String accuracy;
        String UPID;

        /**
         * All nineteen arguments are Strings in a fixed order, so swapping two of them, such as
         * latitude and longitude, compiles without error.
         */
        public ManagePartyMaster(String customerId, String partyId, String partyCode, String partyName, String place, String address1, String address2, String address3, String contactNo, String email, String state, String gstn, String contactPerson, String closingBalance, String areaMaster, String latitude, String longitude,  String accuracy, String UPID) {
            this.customerId = customerId;
            this.partyId = partyId;
            this.partyCode = partyCode;
            this.partyName = partyName;
            this.place = place;
            this.address1 = address1;
            this.address2 = address2;
            this.address3 = address3;
            this.contactNo = contactNo;
            this.email = email;
            this.state = state;
            this.gstn = gstn;
            this.contactPerson = contactPerson;
            this.closingBalance = closingBalance;
            this.areaMaster = areaMaster;
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.UPID = UPID;
        }
    }

    /**
     * Only an account id.
     */
    public static class GetAreaMaster{
        String customerId;

        public GetAreaMaster(String customerId) {
            this.customerId = customerId;
        }
    }

    /**
     * One area name plus upid, set through a single constructor, unlike AddPurposeOfVisit where
     * upid is optional.
     */
    public static class ManageAreaMaster{
        String customerId;
        String areaMaster;
        String upid;

        public ManageAreaMaster(String customerId, String areaMaster, String upid) {
            this.customerId = customerId;
            this.areaMaster = areaMaster;
            this.upid = upid;
        }
    }



}
