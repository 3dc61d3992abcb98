/*
 * Wraps one Retrofit service for the tracking backend. The constructor builds an OkHttp client
 * with 60-second read and connect timeouts, binds it to a Retrofit instance with a Gson converter
 * and the base URL, and creates the MTrackApi proxy kept in mApi. Each public method takes one
 * request object from APIRequests, copies its fields into the matching MTrackApi call in the order
 * that call declares them, and enqueues it with the caller's Callback. No method blocks or returns
 * a value, so results and failures reach the caller only through that Callback.
 */
package in.welsadex.mpostracking.network;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MTrackRestAdapter {
    /**
     * Built from getClass(), so an instance of a subclass logs under the subclass's simple name
     * rather than this one.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Read once, when the class is loaded, from the mtrack.baseUrl system property, falling back
     * to the literal default. Retrofit rejects a base URL that does not end in '/', and
     * downloadFileWithDynamicUrlSync2 appends a path straight onto this string, so any override
     * must keep the trailing slash.
     */
    static final String BD_URL = System.getProperty("mtrack.baseUrl", "http://mspot.example:85/api/");
    /**
     * Proxy produced by Retrofit from the MTrackApi interface. Every request method below reads
     * it, so it must be set before any of them run, which the constructor guarantees.
     */
    protected MTrackApi mApi;
    /**
     * Kept so subclasses can create further service interfaces that share the same client,
     * converter and base URL.
     */
    protected Retrofit mRestAdapter;

    /**
     * Each new adapter builds its own OkHttpClient and Retrofit instance, so creating many
     * adapters also creates many separate clients. Reusing one instance lets them share
     * connections.
     */
    public MTrackRestAdapter() {
        // The 60-second limits apply separately to opening the connection and to each read. A slow
        // upload or a large download can therefore run longer than 60 seconds in total without
        // timing out.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        mRestAdapter = new Retrofit.Builder()
                .baseUrl(BD_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        // Retrofit checks the annotations of each MTrackApi method when that method is first
        // called, not here. A mistake in the interface therefore shows up only on the first
        // request that uses it.
        mApi = mRestAdapter.create(MTrackApi.class);
        Log.d(TAG, "MTrackAdapter -- created");
    }

    /**
     * Sends only activationCode and requestType. Like every method here, it dereferences the
     * request object at once, so a null argument throws NullPointerException before anything is
     * enqueued.
     */
    public void getActivationCodeAuth(APIRequests.ActivationAuth activationAuthReq, Callback<APIResponse.ActivationAuth> callback) {
        Log.d(TAG, "Auth Request");
        Call<APIResponse.ActivationAuth> activationAuth = mApi.getActivationCodeAuthApi(activationAuthReq.activationCode, activationAuthReq.requestType);
        // A Retrofit Call can be enqueued only once. Each method therefore builds a fresh Call on
        // every invocation instead of caching one.
        activationAuth.enqueue(callback);
    }

    /**
     * The nine fields are passed by position, so their order must match the parameter order of
     * MTrackApi.getRegistration. Swapping two String fields would still compile but send each
     * value under the wrong name.
     */
    public void getRegistration(APIRequests.Registration registrationReq, Callback<APIResponse.Registration> callback) {
        Log.d(TAG, "Registration Request ");
        Call<APIResponse.Registration> registration = mApi.getRegistration(registrationReq.macAddress,
                registrationReq.deviceName,
                registrationReq.companyName,
                registrationReq.contactName,
                registrationReq.addressLine1,
                registrationReq.addressLine2,
                registrationReq.place,
                registrationReq.contactNo,
                registrationReq.email);
        registration.enqueue(callback);

    }

    /**
     * Same as getRegistration, but calls getRegistration2 with partnerRef appended as a tenth
     * argument. Both methods use the same request and response types.
     */
    public void getRegistration2(APIRequests.Registration registrationReq, Callback<APIResponse.Registration> callback) {
        Log.d(TAG, "Registration Request ");
        Call<APIResponse.Registration> registration = mApi.getRegistration2(registrationReq.macAddress,
                registrationReq.deviceName,
                registrationReq.companyName,
                registrationReq.contactName,
                registrationReq.addressLine1,
                registrationReq.addressLine2,
                registrationReq.place,
                registrationReq.contactNo,
                registrationReq.email,
                registrationReq.partnerRef);
        registration.enqueue(callback);
    }

    /**
     * Sends only the contact name, number and email. Unlike getRegistration, no device fields are
     * included.
     */
    public void getSuperAdminRegistration(APIRequests.SuperAdminRegistration superadminRegReq, Callback<APIResponse.SuperAdminRegistration> callback) {
        Log.d(TAG, "Super Admin Registration Request ");
        Call<APIResponse.SuperAdminRegistration> superadminReg = mApi.getSuperAdminRegistration(superadminRegReq.contactName,
                superadminRegReq.contactNo,
                superadminRegReq.email);
        superadminReg.enqueue(callback);

    }

    /**
     * Besides the credentials, the login carries customerId, macaddress and devicename. The server
     * therefore receives the device identity along with the user.
     */
    public void getUserLogin(APIRequests.UserLogin loginReq, Callback<APIResponse.UserLogin> callback) {
        Log.d(TAG, "UserLogin Request ");
        Call<APIResponse.UserLogin> userLogin = mApi.getUserLogin(loginReq.username,
                loginReq.password,
                loginReq.customerId,
                loginReq.macaddress,
                loginReq.devicename);
        userLogin.enqueue(callback);
    }

    /**
     * Sends only username and password; no customer or device fields are included.
     */
    public void getSuperAdminLogin(APIRequests.SuperAdminLogin loginReq, Callback<APIResponse.SuperAdminLogin> callback) {
        Log.d(TAG, "Super Admin Login Request ");
        Call<APIResponse.SuperAdminLogin> superadminLogin = mApi.getSuperAdminLogin(loginReq.username,
                loginReq.password);
        superadminLogin.enqueue(callback);
    }

    /**
     * Creates a user under customerId. The response type is APIResponse.CreateUser, so a refusal
     * arrives through the callback's normal response path, not as an exception.
     */
    public void getCreateUser(APIRequests.CreateUser createUserReq, Callback<APIResponse.CreateUser> callback) {
        Log.d(TAG, "UserCreate Request ");
        Call<APIResponse.CreateUser> createUser = mApi.getCreateUser(createUserReq.customerId,
                createUserReq.displayName,
                createUserReq.userName,
                createUserReq.password);
        createUser.enqueue(callback);

    }

    /**
     * Sends position and time as seven positional arguments: customer, user, time, latitude,
     * longitude, accuracy and bearing.
     */
    public void getCheckIn(APIRequests.ChekIn checkIn, Callback<APIResponse.CheckIn> callback) {
        Log.d(TAG, "UserCheckIn Request ");
        Call<APIResponse.CheckIn> check = mApi.getCheckIn(checkIn.customerId,
                checkIn.userId,
                checkIn.requestTime,
                checkIn.latitude,
                checkIn.longitude,
                checkIn.accuracy,
                checkIn.bearing);
        check.enqueue(callback);

    }

    /**
     * Calls getCheckIn2 with the same seven values as getCheckIn plus formatteAddress and
     * locationtype, and uses the same response type.
     */
    public void getCheckIn2(APIRequests.ChekIn checkIn, Callback<APIResponse.CheckIn> callback) {
        Log.d(TAG, "UserCheckIn2 Request ");
        Call<APIResponse.CheckIn> check = mApi.getCheckIn2(checkIn.customerId,
                checkIn.userId,
                checkIn.requestTime,
                checkIn.latitude,
                checkIn.longitude,
                checkIn.accuracy,
                checkIn.bearing,
                checkIn.formatteAddress,
                checkIn.locationtype);
        check.enqueue(callback);

    }

    /**
     * Identifies the session to close by checkedInId and requestTime, not by user id.
     */
    public void getCheckOut(APIRequests.ChekOut checkOut, Callback<APIResponse.CheckOut> callback) {
        Log.d(TAG, "UserCheckOut Request ");
        Call<APIResponse.CheckOut> check = mApi.getCheckOut(checkOut.customerId,
                checkOut.checkedInId,
                checkOut.requestTime);
        check.enqueue(callback);
    }

    /**
     * Passes macAddress along with the ids, so the device is named in the logout request.
     */
    public void getUserLogOut(APIRequests.UserLogOut logOut, Callback<APIResponse.UserLogOut> callback) {
        Log.d(TAG, "UserLogOut Request ");
        Call<APIResponse.UserLogOut> logout = mApi.getUserLogOut(logOut.customerId,
                logOut.userId,
                logOut.macAddress);
        logout.enqueue(callback);
    }

    /**
     * The new password is sent as a plain field next to customerId and userId.
     */
    public void getUserChangePassword(APIRequests.UserChangePassword changePasswordReq, Callback<APIResponse.UserChangePassword> callback) {
        Log.d(TAG, "UserChangePasswor Request ");
        Call<APIResponse.UserChangePassword> changePassword = mApi.getUserChangePassword(changePasswordReq.customerId,
                changePasswordReq.userId,
                changePasswordReq.password);

        changePassword.enqueue(callback);

    }

    /**
     * Only customerId is needed to list that customer's users.
     */
    public void getallUserDetails(APIRequests.AllUserDetails allUserDetails, Callback<APIResponse.AllUserDetails> callback) {
        Log.d(TAG, "get All User Details Request ");
        Call<APIResponse.AllUserDetails> all = mApi.getallUserDetails(allUserDetails.customerId);
        all.enqueue(callback);
    }

    /**
     * Calls MTrackApi.deleteUser, whose name differs from this wrapper's, with customerId and
     * userId.
     */
    public void getDeleteUser(APIRequests.DeleteUser deleteUser, Callback<APIResponse.DeleteUser> callback) {
        Log.d(TAG, "DeleteUser Request ");
        Call<APIResponse.DeleteUser> delete = mApi.deleteUser(deleteUser.customerId,
                deleteUser.userId);
        delete.enqueue(callback);
    }

    /**
     * Selects a register by month and year, in that argument order after the two ids.
     */
    public void getUserCheckInOutRegister(APIRequests.CheckInOutRegister obj, Callback<APIResponse.CheckInOutRegister> callback) {
        Log.d(TAG, "User CheckInOut Register Request ");
        Call<APIResponse.CheckInOutRegister> register = mApi.getUserCheckinoutRegister(obj.customerId,
                obj.userId,
                obj.month,
                obj.year);
        register.enqueue(callback);
    }

    /**
     * Passes locationData through unchanged, so whatever format the caller builds is what the
     * server receives.
     */
    public void getUserLocationChange(APIRequests.LocationSave obj, Callback<APIResponse.LocationSave> callback) {
        Log.d(TAG, "### User LocationChange Request " + obj.locationData);
        Call<APIResponse.LocationSave> save = mApi.saveLocationChange(obj.customerId,
                obj.userId,
                obj.locationData);
        save.enqueue(callback);

    }

    /**
     * Takes the same request type and fields as getUserLocationChange and differs only in calling
     * saveLocationChange3.
     */
    public void getUserLocationChange3(APIRequests.LocationSave obj, Callback<APIResponse.LocationSave> callback) {
        Log.d(TAG, "### User LocationChange Request 3 " + obj.locationData);
        Call<APIResponse.LocationSave> save = mApi.saveLocationChange3(obj.customerId,
                obj.userId,
                obj.locationData);
        save.enqueue(callback);
    }

    /**
     * Filters one user's locations by date.
     */
    public void getUserLocation(APIRequests.GetLocation obj, Callback<APIResponse.GetLocation> callback) {
        Log.d(TAG, "User Location by admin Request ");
        Call<APIResponse.GetLocation> location = mApi.getUserLocation(obj.customerId, obj.userId, obj.date);
        location.enqueue(callback);
    }

    /**
     * Returns the same GetLocation response as getUserLocation, but selects the points by checkId
     * instead of by date.
     */
    public void getUserLocation2(APIRequests.GetLocation2 location2, Callback<APIResponse.GetLocation> callback) {
        Log.d(TAG, "User Location by admin Request ");
        Call<APIResponse.GetLocation> location = mApi.getUserLocation2(location2.customerId, location2.userId, location2.checkId);
        location.enqueue(callback);
    }

    /**
     * Takes only customerId and date, with no user id, so the register covers the whole customer
     * for that day.
     */
    public void getCheckRegisterByAdmin(APIRequests.CheckInOutRegisterByAdmin obj, Callback<APIResponse.CheckInOutRegisterByAdmin> callback) {
        Log.d(TAG, "User Register by admin Request ");
        Call<APIResponse.CheckInOutRegisterByAdmin> register = mApi.getCheckRegisterByAdmin(obj.customerId, obj.date);
        register.enqueue(callback);
    }

    /**
     * Adds an entry without upid. managePurposeOfVisitMaster sends the same type of request with
     * upid included.
     */
    public void addpurposeofVisit(APIRequests.AddPurposeOfVisit obj, Callback<APIResponse.AddPurposeOfVisit> callback) {
        Log.d(TAG, "add Purpose of Visit Request ");
        Call<APIResponse.AddPurposeOfVisit> visit = mApi.addPurposeOfVisit(obj.customerId, obj.pupose);
        visit.enqueue(callback);
    }

    /**
     * Sends customerId and category only. manageExpenseCategoryMaster is the variant that also
     * passes upid.
     */
    public void addexpensecategory(APIRequests.AddExpenseCategory obj, Callback<APIResponse.AddExpenseCategory> callback) {
        Log.d(TAG, "add Category Request ");
        Call<APIResponse.AddExpenseCategory> category = mApi.addexpenseCategory(obj.customerId, obj.category);
        category.enqueue(callback);
    }

    public void userVisitPermission(APIRequests.UserVisitPermission obj, Callback<APIResponse.UserVisitPermission> callback) {
        Log.d(TAG, "User Visit Permission Request ");
        Call<APIResponse.UserVisitPermission> permission = mApi.userVisitPermission(obj.customerId);
        permission.enqueue(callback);
    }

    /**
     * Logs obj.permission, then sends it with customerId.
     */
    public void manageUserPermission(APIRequests.ManageUserPermission obj, Callback<APIResponse.ManageUserPermission> callback) {
        Log.d(TAG, "Manage User Visit Permission Request " + obj.permission);
        Call<APIResponse.ManageUserPermission> permission = mApi.manageUserPermission(obj.customerId, obj.permission);
        permission.enqueue(callback);
    }

    /**
     * Same as manageUserPermission, but also passes permissionFields through
     * manageUserPermission2.
     */
    public void manageUserPermission2(APIRequests.ManageUserPermission obj, Callback<APIResponse.ManageUserPermission> callback) {
        Log.d(TAG, "Manage User Visit Permission Request2 " + obj.permission);
        Call<APIResponse.ManageUserPermission> permission = mApi.manageUserPermission2(obj.customerId, obj.permission, obj.permissionFields);
        permission.enqueue(callback);
    }

    /**
     * All sixteen values are positional, and several neighbouring fields share a type, such as
     * latitude, longitude and altitude. Reordering them here or in MTrackApi compiles without
     * error but swaps what the server stores.
     */
    public void dailyActivityEntry(APIRequests.DailyActivityEntry obj, Callback<APIResponse.DailyActivityEntry> callback) {
        Log.d(TAG, "Manage User Visit Permission Request");
        Call<APIResponse.DailyActivityEntry> entry = mApi.dailyActivityEntry(obj.customerName, obj.contactPerson, obj.contactNumber,
                obj.email, obj.purposeOfVisit, obj.visitDate, obj.visitTime,
                obj.orderAmount, obj.paymentAmount, obj.entryTime, obj.customerId,
                obj.userId, obj.remarks, obj.latitude, obj.longitude, obj.altitude);
        entry.enqueue(callback);

    }

    /**
     * Identical to dailyActivityEntry except that it calls dailyActivityEntry2 with address
     * appended as a seventeenth argument.
     */
    public void dailyActivityEntry2(APIRequests.DailyActivityEntry obj, Callback<APIResponse.DailyActivityEntry> callback) {
        Log.d(TAG, "Manage User Visit Permission Request");
        Call<APIResponse.DailyActivityEntry> entry = mApi.dailyActivityEntry2(obj.customerName, obj.contactPerson, obj.contactNumber,
                obj.email, obj.purposeOfVisit, obj.visitDate, obj.visitTime,
                obj.orderAmount, obj.paymentAmount, obj.entryTime, obj.customerId,
                obj.userId, obj.remarks, obj.latitude, obj.longitude, obj.altitude, obj.address);
        entry.enqueue(callback);
    }

    /**
     * Admin listing by customerId over fromdate to todate, passed in that order.
     */
    public void getUserVistList(APIRequests.GetVisitList obj, Callback<APIResponse.GetVisitList> callback) {
        Log.d(TAG, "User visit List by admin Request ");
        Call<APIResponse.GetVisitList> list = mApi.getUserVistList(obj.customerId, obj.fromdate, obj.todate);
        list.enqueue(callback);
    }

    /**
     * Like getUserVistList but narrowed to one userId, which goes between customerId and the
     * dates.
     */
    public void getUserVistDetails(APIRequests.GetVisitDetails obj, Callback<APIResponse.GetVisitDetails> callback) {
        Log.d(TAG, "User visit Details  Request ");
        Call<APIResponse.GetVisitDetails> details = mApi.getUserVisitDetails(obj.customerId, obj.userId, obj.fromdate, obj.todate);
        details.enqueue(callback);
    }

    /**
     * Sets the two feature flags, dailyActivity and expenseActivity, together in one call for the
     * customer.
     */
    public void managePermission(APIRequests.PermissionEnable obj, Callback<APIResponse.PermissionEnable> callback) {
        Log.d(TAG, "Permission Enable  Request ");
        Call<APIResponse.PermissionEnable> permission = mApi.managePermission(obj.customerId, obj.dailyActivity, obj.expenseActivity);
        permission.enqueue(callback);
    }

    public void getExpenseManager(APIRequests.ExpenseManager obj, Callback<APIResponse.ExpenseManager> callback) {
        Log.d(TAG, "Expence  MAnager  Request ");
        Call<APIResponse.ExpenseManager> manage = mApi.getExpenseManager(obj.customerId);
        manage.enqueue(callback);
    }

    /**
     * Twelve positional values. entryTime is a separate field from expenseDate and expenseTime,
     * and address comes last.
     */
    public void expenseEntry(APIRequests.ExpenseEntry obj, Callback<APIResponse.ExpenseEntry> callback) {
        Log.d(TAG, "Expence  Entry Request ");
        Call<APIResponse.ExpenseEntry> entry = mApi.expenseEntry(obj.expenseCategory, obj.expenseAmount, obj.expenseDate, obj.expenseTime, obj.entryTime,
                obj.customerId, obj.userId, obj.remarks, obj.latitude, obj.longitude, obj.altitude, obj.address);
        entry.enqueue(callback);
    }

    /**
     * Sends the same twelve values as expenseEntry plus upid, which the concatenation with an
     * empty string turns into its string form, so 42 becomes "42".
     */
    public void expenseEntryEdit(APIRequests.ExpenseEntry obj, Callback<APIResponse.ExpenseEntry> callback) {
        Log.d(TAG, "Expence  Edit Request ");
        Call<APIResponse.ExpenseEntry> edit = mApi.expenseEntryEdit(obj.expenseCategory, obj.expenseAmount, obj.expenseDate, obj.expenseTime, obj.entryTime,
                obj.customerId, obj.userId, obj.remarks, obj.latitude, obj.longitude, obj.altitude, obj.address, obj.upid + "");
        edit.enqueue(callback);

    }

    /**
     * Per-user expense details over a date range, with userId placed between customerId and the
     * dates.
     */
    public void getUserExpenseDetails(APIRequests.UserExpenseDetails obj, Callback<APIResponse.UserExpenseDetails> callback) {
        Log.d(TAG, "User Expense Details  Request ");
        Call<APIResponse.UserExpenseDetails> details = mApi.getuserExpenseDetails(obj.customerId, obj.userId, obj.fromdate, obj.todate);
        details.enqueue(callback);
    }

    /**
     * Admin list for the whole customer over fromdate to todate.
     */
    public void getUserExpenseList(APIRequests.GetExpenseList obj, Callback<APIResponse.GetExpenseList> callback) {
        Log.d(TAG, "User Expense List by admin Request ");
        Call<APIResponse.GetExpenseList> list = mApi.getUserExpenseList(obj.customerId, obj.fromdate, obj.todate);
        list.enqueue(callback);

    }

    /**
     * Sends the same three values as getUserExpenseList; only the endpoint and response type
     * differ.
     */
    public void getUserExpenseListByCategory(APIRequests.GetExpenseListByCategory obj, Callback<APIResponse.GetExpenseListByCategory> callback) {
        Log.d(TAG, "User Expense List by Category in admin Request ");
        Call<APIResponse.GetExpenseListByCategory> bycategory = mApi.getUserExpenseListByCategory(obj.customerId, obj.fromdate, obj.todate);
        bycategory.enqueue(callback);
    }

    /**
     * Passes obj.categogy under that spelling, between customerId and the date range.
     */
    public void getUserExpenseByCategoryDetails(APIRequests.GetExpenseByCategoryDetails obj, Callback<APIResponse.GetExpenseByCategoryDetails> callback) {
        Log.d(TAG, "User Expense By Category Details   Request ");
        Call<APIResponse.GetExpenseByCategoryDetails> byCategoryDetails = mApi.getuserExpenseByCategoyDetails(obj.customerId, obj.categogy,
                obj.fromdate, obj.todate);
        byCategoryDetails.enqueue(callback);
    }

    /**
     * attachFile must be non-null, because both of the next two lines dereference it before any
     * Call is built. The server receives the file as a multipart part named "attachment" under the
     * file's own name.
     */
    public void expenseEntry2(APIRequests.ExpenseEntry obj, Callback<APIResponse.ExpenseEntry> callback) {
        Log.d(TAG, "expenseEntry with upload file requested:");
        // The file part is declared as multipart/form-data whatever the file holds, and
        // obj.contentType travels as a separate argument. OkHttp reads the file when the request
        // body is written during sending, so the file must still exist after this method returns.
        RequestBody requestBodyfile = RequestBody.create(MediaType.parse("multipart/form-data"), obj.attachFile);
        // MultipartBody.Part is used to send also the actual filename
        MultipartBody.Part attachfile = MultipartBody.Part.createFormData("attachment", obj.attachFile.getName(), requestBodyfile);
        Call<APIResponse.ExpenseEntry> entry = mApi.expenseEntry2(obj.expenseCategory, obj.expenseAmount, obj.expenseDate, obj.expenseTime, obj.entryTime,
                obj.customerId, obj.userId, obj.remarks, obj.latitude, obj.longitude, obj.altitude, obj.address, attachfile, obj.contentType);
        entry.enqueue(callback);
    }

    /**
     * Asynchronous despite the name. The raw ResponseBody is passed to the callback, which has to
     * read it and close it.
     */
    public void downloadFileWithDynamicUrlSync(APIRequests.DownloadFile obj, Callback<ResponseBody> callback) {
        Log.d(TAG, "Download File Request:");
        Call<ResponseBody> file = mApi.downloadFileWithDynamicUrlSync(obj.expenseId);
        file.enqueue(callback);
    }

    public void downloadFileWithDynamicUrlSync2(APIRequests.DownloadFile obj, Callback<ResponseBody> callback) {
        Log.d(TAG, "Download File Request: ");
        Call<ResponseBody> file = mApi.downloadFileWithDynamicUrlSync2(BD_URL + "getExpenseattachFile.aspx?expenseId=" + obj.expenseId);
        file.enqueue(callback);
    }

    /**
     * Fetches every permission flag for customerId in one response.
     */
    public void getAllCustomerPermission(APIRequests.GetAllCustomerPermission obj, Callback<APIResponse.GetAllCustomerPermission> callback) {
        Log.d(TAG, "Request All customer permission:");
        Call<APIResponse.GetAllCustomerPermission> permission = mApi.getallcustomerPermission(obj.customerId);
        permission.enqueue(callback);
    }

    /**
     * Sends notifyEnable for the customer as a single flag.
     */
    public void enabledailyNotify(APIRequests.EnableNotifyPermission obj, Callback<APIResponse.EnableNotifyPermission> callback) {
        Log.d(TAG, "Request Enable Daily Notification:");
        Call<APIResponse.EnableNotifyPermission> permission = mApi.enableNotifyPermission(obj.customerId, obj.notifyEnable);
        permission.enqueue(callback);
    }

    /**
     * Links a member to a super admin by sending the member's activationCode with superadminId.
     */
    public void addSuperAdminmemberRequest(APIRequests.AddMemberRequest obj, Callback<APIResponse.AddMemberRequest> callback) {
        Log.d(TAG, "Request Add Super Admin Member:");
        Call<APIResponse.AddMemberRequest> add = mApi.addSuperAdminmemberRequest(obj.activationCode, obj.superadminId);
        add.enqueue(callback);
    }

    /**
     * Looks up members by superadminId alone.
     */
    public void getSuperAdminmember(APIRequests.GetSuperAdminMember obj, Callback<APIResponse.GetSuperAdminMember> callback) {
        Log.d(TAG, "Request for Get Super Admin Member:");
        Call<APIResponse.GetSuperAdminMember> member = mApi.getSuperAdminMembers(obj.superadminId);
        member.enqueue(callback);
    }

    /**
     * Unlike the super admin calls above, pending requests are looked up by customerId.
     */
    public void getMemberRequet(APIRequests.GetMemberRequest obj, Callback<APIResponse.GetMemberRequest> callback) {
        Log.d(TAG, "Request for Get Member Request :");
        Call<APIResponse.GetMemberRequest> request = mApi.getMemberRequest(obj.customerId);
        request.enqueue(callback);
    }

    /**
     * A single endpoint handles accept, reject and resend, chosen by approvedStatus for the given
     * requestId.
     */
    public void memberRequestAccesptRejectResend(APIRequests.MemberRequestAccesptRejectResend obj, Callback<APIResponse.MemberRequestAccesptRejectResend> callback) {
        Log.d(TAG, "Request for member Request Accespt Reject Resend :");
        Call<APIResponse.MemberRequestAccesptRejectResend> request = mApi.memberRequestAccesptRejectResend(obj.superadminId, obj.approvedStatus,
                obj.requestId);
        request.enqueue(callback);
    }

    /**
     * Deletes the request named by superadminId and requestId.
     */
    public void memberRequestDelete(APIRequests.MemberRequestDelete obj, Callback<APIResponse.MemberRequestDelete> callback) {
        Log.d(TAG, "Request for member Request Delete :");
        Call<APIResponse.MemberRequestDelete> request = mApi.memberRequestDelete(obj.superadminId, obj.requestId);
        request.enqueue(callback);
    }

    /**
     * Calls getpPartyMaster with areaFilter and userFilter to narrow the list.
     */
    public void getPartyMaster(APIRequests.GetPartyMaster obj, Callback<APIResponse.GetPartyMaster> callback) {
        Log.d(TAG, "Request for Get Party Master Request : ");
        Call<APIResponse.GetPartyMaster> master = mApi.getpPartyMaster(obj.customerId, obj.areaFilter, obj.userFilter);
        master.enqueue(callback);

    }

    /**
     * Nineteen positional values ending with UPID, so field order here must follow
     * MTrackApi.managePartyMAster exactly. Note that the field is UPID here but upid in the other
     * requests.
     */
    public void managePartyMaster(APIRequests.ManagePartyMaster obj, Callback<APIResponse.ManagePartyMaster> callback) {
        Log.d(TAG, "Request for Manage Party Master Delete :");
        Call<APIResponse.ManagePartyMaster> master = mApi.managePartyMAster(obj.customerId, obj.partyId, obj.partyCode, obj.partyName,
                obj.place, obj.address1, obj.address2, obj.address3, obj.contactNo, obj.email, obj.state, obj.gstn,
                obj.contactPerson, obj.closingBalance, obj.areaMaster, obj.latitude, obj.longitude, obj.accuracy, obj.UPID);
        master.enqueue(callback);
    }

    /**
     * Returns all area entries for customerId.
     */
    public void getAreaMaster(APIRequests.GetAreaMaster obj, Callback<APIResponse.GetAreaMaster> callback) {
        Log.d(TAG, "Request for Get Area Master Request : ");
        Call<APIResponse.GetAreaMaster> master = mApi.getAreaMaster(obj.customerId);
        master.enqueue(callback);
    }

    /**
     * Sends areaMaster together with upid, the row identifier used by the manage calls.
     */
    public void manageAreaMaster(APIRequests.ManageAreaMaster obj, Callback<APIResponse.ManageAreaMaster> callback) {
        Log.d(TAG, "Request for Manage Area Master Delete : ");
        Call<APIResponse.ManageAreaMaster> master = mApi.manageAreaMAster(obj.customerId, obj.areaMaster, obj.upid);
        master.enqueue(callback);
    }

    /**
     * Reuses the AddExpenseCategory request and response types but also sends upid, which
     * addexpensecategory leaves out.
     */
    public void manageExpenseCategoryMaster(APIRequests.AddExpenseCategory obj, Callback<APIResponse.AddExpenseCategory> callback) {
        Log.d(TAG, "Request for Manage Area Master");
        Call<APIResponse.AddExpenseCategory> categoryMaster = mApi.manageExpenseCategoryMaster(obj.customerId, obj.category, obj.upid);
        categoryMaster.enqueue(callback);

    }

    /**
     * Reuses the AddPurposeOfVisit types and adds upid, which addpurposeofVisit does not send.
     */
    public void managePurposeOfVisitMaster(APIRequests.AddPurposeOfVisit obj, Callback<APIResponse.AddPurposeOfVisit> callback) {
        Log.d(TAG, "Request for Manage Area Master ");
        Call<APIResponse.AddPurposeOfVisit> visitMaster = mApi.managePurposeOfVisitMaster(obj.customerId, obj.pupose, obj.upid);
        visitMaster.enqueue(callback);
    }

}
