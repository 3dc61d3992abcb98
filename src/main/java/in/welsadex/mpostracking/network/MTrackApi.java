/*
 * Declares the Retrofit service for the tracking backend, where each method maps to one server
 * endpoint relative to the Retrofit base URL. Each method returns an unexecuted Call typed with
 * the matching APIResponse class (or a raw ResponseBody for downloads), so nothing is sent until
 * the caller runs execute or enqueue. Most writes are form-encoded POSTs built from @Field values,
 * and most reads are GETs built from @Query values. The attachment upload is multipart. Apart from
 * the file part, every parameter is a String, so callers format ids, coordinates, amounts and
 * dates themselves. Most calls carry a customerId, and ids returned by earlier calls, such as user
 * id, check-in id, request id and UPID, are sent back in later ones.
 */
package in.welsadex.mpostracking.network;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation of this interface at runtime. The paths have no leading
 * slash, so they resolve under the base URL's path; a leading slash would resolve them from the
 * host root instead. A returned Call can be executed only once, so retries need clone().
 */
public interface MTrackApi {

    /**
     * Sends the activation code and a requestType as form fields. The response is a list of
     * activation records with numeric status flags.
     */
    @FormUrlEncoded
    @POST("activationauth.aspx")
    Call<APIResponse.ActivationAuth> getActivationCodeAuthApi(@Field("activationCode") String activationCode,
                                                              @Field("requestType") String requestType);

    /**
     * The fields marked encoded=true, macaddress and email, are added exactly as given. The caller
     * must pre-encode them, because a raw '&' or '=' would split the form body. Retrofit escapes
     * the remaining fields itself.
     */
    @FormUrlEncoded
    @POST("registration.aspx")
    Call<APIResponse.Registration> getRegistration(@Field(value="macaddress",encoded = true) String macaddress,
                                                   @Field("devicename") String devicename,
                                                   @Field("companyname") String companyname,
                                                   @Field("contactname") String contactname,
                                                   @Field("addressline1") String addressline1,
                                                   @Field("addressline2") String addressline2,
                                                   @Field("city") String city,
                                                   @Field("contactno") String contactno,
                                                   @Field(value="email",encoded = true) String email);

    /**
     * Same fields as getRegistration plus partnerRef, which is also sent unescaped. It posts to a
     * different endpoint but returns the same Registration type.
     */
    @FormUrlEncoded
    @POST("registration2.aspx")
    Call<APIResponse.Registration> getRegistration2(@Field(value="macaddress",encoded = true) String macaddress,
                                                   @Field("devicename") String devicename,
                                                   @Field("companyname") String companyname,
                                                   @Field("contactname") String contactname,
                                                   @Field("addressline1") String addressline1,
                                                   @Field("addressline2") String addressline2,
                                                   @Field("city") String city,
                                                   @Field("contactno") String contactno,
                                                   @Field(value="email",encoded = true) String email,
                                                    @Field(value="partnerRef",encoded = true)String partnerRef);


    /**
     * Only the email is sent unescaped here; the contact name and number are escaped by Retrofit.
     */
    @FormUrlEncoded
    @POST("superadminregistration.aspx")
    Call<APIResponse.SuperAdminRegistration> getSuperAdminRegistration(@Field("contactname") String contactname,
                                                                       @Field("contactno") String contactno,
                                                                       @Field(value="email",encoded = true) String email);

    /**
     * Username and macaddress go out as given, while the password is escaped. The returned ids and
     * customerId are ints, and later calls take them back as Strings.
     */
    @FormUrlEncoded
    @POST("userlogin.aspx")
    Call<APIResponse.UserLogin> getUserLogin(@Field(value="username",encoded = true) String username, @Field("password") String password,
                                             @Field("customerId") String customerId,@Field(value="macaddress",encoded = true) String macaddress,
                                             @Field("devicename") String devicename);

    /**
     * The userName is sent unescaped. The response lists the user that was created.
     */
    @FormUrlEncoded
    @POST("createuser.aspx")
    Call<APIResponse.CreateUser> getCreateUser(@Field("customerId") String customerId, @Field("displayName") String displayName,
                                               @Field(value = "userName",encoded = true) String userName, @Field("password") String password);

    /**
     * All position values travel as text, and requestTime is formatted by the caller. The server's
     * reply comes back in CheckIn.data.
     */
    @FormUrlEncoded
    @POST("checkin.aspx")
    Call<APIResponse.CheckIn> getCheckIn(@Field("customerId") String customerId, @Field("userId") String userId,
                                         @Field("requestTime") String requestTime,
                                         @Field("latitude") String latitude, @Field("longitude") String longitude,
                                         @Field("accuracy") String accuracy, @Field("bearing") String bearing);

    /**
     * Adds formatteAddress and locationtype to the getCheckIn fields. These names match the fields
     * returned in GetLocation.LocationData.
     */
    @FormUrlEncoded
    @POST("checkin2.aspx")
    Call<APIResponse.CheckIn> getCheckIn2(@Field("customerId") String customerId, @Field("userId") String userId,
                                         @Field("requestTime") String requestTime,
                                         @Field("latitude") String latitude, @Field("longitude") String longitude,
                                         @Field("accuracy") String accuracy, @Field("bearing") String bearing,
                                          @Field("formatteAddress") String formatteAddress,
                                          @Field("locationtype") String locationtype);


    /**
     * The check-out is keyed by checkedInId rather than userId, so the caller needs the open
     * check-in's id, which UserLoginData and AllUserDetails.UserData expose as checkInId.
     */
    @FormUrlEncoded
    @POST("checkout.aspx")
    Call<APIResponse.CheckOut> getCheckOut(@Field("customerId") String customerId, @Field("checkedInId") String checkedInId,
                                           @Field("requestTime") String requestTime);

    /**
     * The field here is named macAddress, in a different case from login's macaddress, and it is
     * not marked encoded, so Retrofit escapes it.
     */
    @FormUrlEncoded
    @POST("userlogout.aspx")
    Call<APIResponse.UserLogOut> getUserLogOut(@Field("customerId") String customerId, @Field("userId") String userId,
                                               @Field("macAddress") String macAddress);

    @FormUrlEncoded
    @POST("changepassword.aspx")
    Call<APIResponse.UserChangePassword> getUserChangePassword(@Field("customerId") String customerId, @Field("userId") String userId,
                                               @Field("password") String password);

    /**
     * A GET whose only parameter is appended to the URL as a query string.
     */
    @GET("getUserDetails.aspx")
    Call<APIResponse.AllUserDetails> getallUserDetails(@Query("customerId") String customerId);

    @FormUrlEncoded
    @POST("deleteuser.aspx")
    Call<APIResponse.DeleteUser> deleteUser(@Field("customerId") String customerId, @Field("userId") String userId);

    /**
     * Month and year are sent as two separate text fields, not as one date.
     */
    @FormUrlEncoded
    @POST("getcheckinoutdetails.aspx")
    Call<APIResponse.CheckInOutRegister> getUserCheckinoutRegister(@Field("customerId") String customerId, @Field("userId") String userId, @Field("month") String month,
                                                                   @Field("year") String year);

    /**
     * The whole location payload travels in the single locationData form field. The interface does
     * not fix its format.
     */
    @FormUrlEncoded
    @POST("savelocation2.aspx")
    Call<APIResponse.LocationSave> saveLocationChange(@Field("customerId") String customerId, @Field("userId") String userId,
                                                      @Field("locationData") String locationData);

    /**
     * Takes the same three fields as saveLocationChange but posts to another endpoint, and both
     * return LocationSave.
     */
    @FormUrlEncoded
    @POST("savelocation3.aspx")
    Call<APIResponse.LocationSave> saveLocationChange3(@Field("customerId") String customerId, @Field("userId") String userId,
                                                       @Field("locationData") String locationData);

    /**
     * Filters a user's location history by a date string.
     */
    @GET("getexecutivelocation.aspx")
    Call<APIResponse.GetLocation> getUserLocation(@Query("customerId") String customerId, @Query("userId") String userId,
                                                  @Query("date") String date);

    /**
     * Filters by a checkId in place of a date, tying the points to one check-in.
     */
    @GET("getexecutivelocation2.aspx")
    Call<APIResponse.GetLocation> getUserLocation2(@Query("customerId") String customerId, @Query("userId") String userId,
                                                   @Query("checkId") String checkId);

    /**
     * Returns every user's check rows for one date, each row carrying its own nested chekdata
     * list.
     */
    @FormUrlEncoded
    @POST("getusercheckdetailsbyadmin.aspx")
    Call<APIResponse.CheckInOutRegisterByAdmin> getCheckRegisterByAdmin(@Field("customerId") String customerId, @Field("date") String date);


    @FormUrlEncoded
    @POST("managevisitpermission.aspx")
    Call<APIResponse.ManageUserPermission> manageUserPermission(@Field("customerId") String customerId, @Field("permission") String permission);

    /**
     * Adds permissionFields to the manageUserPermission fields. The interface does not fix how
     * that text is laid out.
     */
    @FormUrlEncoded
    @POST("managevisitpermission2.aspx")
    Call<APIResponse.ManageUserPermission> manageUserPermission2(@Field("customerId") String customerId, @Field("permission") String permission,
                                                                 @Field("permissionFields") String permissionFields);

    /**
     * Although it only reads, it is a form POST carrying just customerId.
     */
    @FormUrlEncoded
    @POST("getuservisitpermission.aspx")
    Call<APIResponse.UserVisitPermission> userVisitPermission(@Field("customerId") String customerId);

    @FormUrlEncoded
    @POST("addpurposeofvisit.aspx")
    Call<APIResponse.AddPurposeOfVisit> addPurposeOfVisit(@Field("customerId") String customerId, @Field("purposeofvisit") String purposeofvisit);

    @FormUrlEncoded
    @POST("addexpensecategory.aspx")
    Call<APIResponse.AddExpenseCategory> addexpenseCategory(@Field("customerId") String customerId, @Field("category") String category);

    /**
     * The path string is sent exactly as written and must match the server's file name. UPID
     * identifies the entry being managed.
     */
    @FormUrlEncoded
    @POST("manageexpennsecategory.aspx")
    Call<APIResponse.AddExpenseCategory> manageExpenseCategoryMaster(@Field("customerId") String customerId,
                                                                @Field("category") String category, @Field("UPID") String upid);

    /**
     * Has the same shape as manageExpenseCategoryMaster, but for purposes of visit, and returns
     * AddPurposeOfVisit.
     */
    @FormUrlEncoded
    @POST("managepurposeofVisit.aspx")
    Call<APIResponse.AddPurposeOfVisit> managePurposeOfVisitMaster(@Field("customerId") String customerId,
                                                                     @Field("purposeofvisit") String purposeofvisit, @Field("UPID") String upid);

    /**
     * The notifyEnable flag is sent as text, and the reply is the full permission list.
     */
    @FormUrlEncoded
    @POST("enablecheckoutnotif.aspx")
    Call<APIResponse.EnableNotifyPermission> enableNotifyPermission(@Field("customerId") String customerId,
                                                                    @Field("notifyEnable") String notifyEnable);

    @GET("getallcustomerpermissions.aspx")
    Call<APIResponse.GetAllCustomerPermission> getallcustomerPermission(@Query("customerId") String customerId);

    /**
     * Sets the daily activity and expense flags in one request. The reply holds both the
     * categories and the permissions.
     */
    @FormUrlEncoded
    @POST("expenseenablerequest.aspx")
    Call<APIResponse.PermissionEnable> managePermission(@Field("customerId") String customerId,
                                                        @Field("dailyActivity") String dailyActivity,
                                                        @Field("expenseActivity") String expenseActivity);

    /**
     * Every parameter is a String, so passing two arguments in the wrong order still compiles and
     * sends wrong data. This variant adds address as the last field.
     */
    @FormUrlEncoded
    @POST("dailyactivityentry2.aspx")
    Call<APIResponse.DailyActivityEntry> dailyActivityEntry2(@Field("customerName") String customerName,
                                                            @Field("contactPerson") String  contactPerson,
                                                            @Field("contactNumber") String contactNumber,
                                                            @Field("email") String email,
                                                            @Field("purposeOfVisit") String purposeOfVisit,
                                                            @Field("visitDate") String visitDate,
                                                            @Field("visitTime") String visitTime,
                                                            @Field("orderAmount") String orderAmount,
                                                            @Field("paymentAmount") String paymentAmount,
                                                            @Field("entryTime") String entryTime,
                                                             @Field("customerId") String customerId,
                                                            @Field("userId") String userId,
                                                            @Field("remarks") String remarks,
                                                            @Field("latitude") String latitude,
                                                            @Field("longitude") String longitude,
                                                            @Field("altitude") String altitude,
                                                             @Field("address") String address);

    /**
     * Same as dailyActivityEntry2 but without the address field, posting to the older endpoint.
     */
    @FormUrlEncoded
    @POST("dailyactivityentry.aspx")
    Call<APIResponse.DailyActivityEntry> dailyActivityEntry(@Field("customerName") String customerName,
                                           @Field("contactPerson") String  contactPerson,
                                           @Field("contactNumber") String contactNumber,
                                           @Field("email") String email,
                                           @Field("purposeOfVisit") String purposeOfVisit,
                                           @Field("visitDate") String visitDate,
                                           @Field("visitTime") String visitTime,
                                           @Field("orderAmount") String orderAmount,
                                           @Field("paymentAmount") String paymentAmount,
                                           @Field("entryTime") String entryTime,
                                           @Field("customerId") String customerId,
                                           @Field("userId") String userId,
                                           @Field("remarks") String remarks,
                                           @Field("latitude") String latitude,
                                           @Field("longitude") String longitude,
                                           @Field("altitude") String altitude);


    /**
     * Uses the same positional String parameters as the visit entries, so argument order must
     * follow the declaration exactly.
     */
    @FormUrlEncoded
    @POST("expenseentry.aspx")
    Call<APIResponse.ExpenseEntry> expenseEntry(@Field("expenseCategory") String  expenseCategory,
                                                            @Field("expenseAmount") String expenseAmount,
                                                            @Field("expenseDate") String expenseDate,
                                                            @Field("expenseTime") String expenseTime,
                                                            @Field("entryTime") String entryTime,
                                                            @Field("customerId") String customerId,
                                                            @Field("userId") String userId,
                                                            @Field("remarks") String remarks,
                                                            @Field("latitude") String latitude,
                                                            @Field("longitude") String longitude,
                                                            @Field("altitude") String altitude,
                                                            @Field("location") String location);

    /**
     * Adds UPID to the expenseEntry fields and posts to a separate endpoint.
     */
    @FormUrlEncoded
    @POST("expenseentrynew.aspx")
    Call<APIResponse.ExpenseEntry> expenseEntryEdit(@Field("expenseCategory") String expenseCategory,
                                                    @Field("expenseAmount") String expenseAmount,
                                                    @Field("expenseDate") String expenseDate,
                                                    @Field("expenseTime") String expenseTime,
                                                    @Field("entryTime") String entryTime,
                                                    @Field("customerId") String customerId,
                                                    @Field("userId") String userId,
                                                    @Field("remarks") String remarks,
                                                    @Field("latitude") String latitude,
                                                    @Field("longitude") String longitude,
                                                    @Field("altitude") String altitude,
                                                    @Field("location") String location,
                                                    @Field("UPID") String upid);

    @Multipart
    @POST("userexpenseentrywithattachment.aspx")
    Call<APIResponse.ExpenseEntry> expenseEntry2(@Query("expenseCategory") String  expenseCategory,
                                                @Query("expenseAmount") String expenseAmount,
                                                @Query("expenseDate") String expenseDate,
                                                @Query("expenseTime") String expenseTime,
                                                @Query("entryTime") String entryTime,
                                                @Query("customerId") String customerId,
                                                @Query("userId") String userId,
                                                @Query("remarks") String remarks,
                                                @Query("latitude") String latitude,
                                                @Query("longitude") String longitude,
                                                @Query("altitude") String altitude,
                                                @Query("location") String location,
                                                @Part MultipartBody.Part filePart,
                                                @Query("contentType") String contentType);

    /**
     * The fromdate and todate values bound the range, and their text format is set by the caller.
     */
    @GET("getuservisitdetails.aspx")
    Call<APIResponse.GetVisitDetails> getUserVisitDetails(@Query("customerId") String customerId, @Query("userId") String userId,
                                                    @Query("fromdate") String fromdate, @Query("todate") String todate);

    /**
     * Lists visits per user for a date range, keyed only by customerId.
     */
    @GET("getuservisitlist.aspx")
    Call<APIResponse.GetVisitList> getUserVistList(@Query("customerId") String customerId,
                                                          @Query("fromdate") String fromdate, @Query("todate") String todate);

    /**
     * Returns Serializable expense rows that each carry an attachfilename and a contentType.
     */
    @GET("getuserexpensedetails.aspx")
    Call<APIResponse.UserExpenseDetails> getuserExpenseDetails(@Query("customerId") String customerId, @Query("userId") String userId,
                                                              @Query("fromdate") String fromdate, @Query("todate") String todate);


    /**
     * Narrows the expense details to one category name within the date range.
     */
    @GET("getuserexpensebycategorydetails.aspx")
    Call<APIResponse.GetExpenseByCategoryDetails> getuserExpenseByCategoyDetails(@Query("customerId") String customerId, @Query("category") String category,
                                                                                 @Query("fromdate") String fromdate, @Query("todate") String todate);

    /**
     * Returns one total per user over the range, as a double.
     */
    @GET("getuserexpenselist.aspx")
    Call<APIResponse.GetExpenseList> getUserExpenseList(@Query("customerId") String customerId,
                                                          @Query("fromdate") String fromdate, @Query("todate") String todate);

    /**
     * Returns one total per category over the same range.
     */
    @GET("getuserexpenselistbycategory.aspx")
    Call<APIResponse.GetExpenseListByCategory> getUserExpenseListByCategory(@Query("customerId") String customerId,
                                                                            @Query("fromdate") String fromdate, @Query("todate") String todate);

    /**
     * Returns categories together with permissions for the expense screen.
     */
    @GET("getexpenseactivitymanager.aspx")
    Call<APIResponse.ExpenseManager> getExpenseManager(@Query("customerId") String customerId);

    /**
     * There are nineteen positional String fields here, including the closing balance and the
     * coordinates, so argument order matters. UPID identifies the party record being managed.
     */
    @FormUrlEncoded
    @POST("managepartymaster.aspx")
    Call<APIResponse.ManagePartyMaster> managePartyMAster(@Field("customerId") String customerId,
                                                          @Field("partyId") String partyId,
                                                          @Field("partyCode") String partyCode,
                                                          @Field("partyName") String  partyName,
                                                          @Field("place") String place,
                                                          @Field("address1") String address1,
                                                          @Field("address2") String address2,
                                                          @Field("address3") String address3,
                                                          @Field("contactNo") String contactNo,
                                                          @Field("email") String email,
                                                          @Field("state") String state,
                                                          @Field("gstn") String gstn,
                                                          @Field("contactPerson") String contactPerson,
                                                          @Field("closingBalance") String closingBalance,
                                                          @Field("areaMaster") String areaMaster,
                                                          @Field("latitude") String latitude,
                                                          @Field("longitude") String longitude,
                                                          @Field("accuracy") String accuracy,
                                                          @Field("UPID") String upid);

    /**
     * Manages one area name and returns the resulting area list.
     */
    @FormUrlEncoded
    @POST("manageareamaster.aspx")
    Call<APIResponse.ManageAreaMaster> manageAreaMAster(@Field("customerId") String customerId,
                                                        @Field("areaMaster") String areaMaster,
                                                        @Field("UPID") String upid);

    /**
     * The areaFilter and userFilter values narrow the list. The reply also carries the area master
     * in areaData.
     */
    @GET("getpartymaster.aspx")
    Call<APIResponse.GetPartyMaster> getpPartyMaster(@Query("customerId") String customerId,
                                                     @Query("areaFilter") String areaFilter,
                                                     @Query("userFilter") String userFilter);

    @GET("getareamaster.aspx")
    Call<APIResponse.GetAreaMaster> getAreaMaster(@Query("customerId") String customerId);

    @GET("getExpenseattachFile.aspx")
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Query("expenseId") String expenseId);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync2(@Url String fileUrl);

    /**
     * Lists pending member requests for one customer.
     */
    @GET("getsuperadminmemberrequest.aspx")
    Call<APIResponse.GetMemberRequest> getMemberRequest(@Query("customerId") String customerId);

    /**
     * Lists the members linked to one super admin id.
     */
    @GET("getsuperadminmembers.aspx")
    Call<APIResponse.GetSuperAdminMember> getSuperAdminMembers(@Query("superadminId") String superAdminId);

    /**
     * One endpoint serves accept, reject and resend; approvestatus chooses which, and requestId
     * names the request.
     */
    @FormUrlEncoded
    @POST("resendsuperadminmemberrequest.aspx")
    Call<APIResponse.MemberRequestAccesptRejectResend> memberRequestAccesptRejectResend(@Field("superadminId") String superAdminId,
                                                                                        @Field("approvestatus") String approvestatus,
                                                                                        @Field("requestId") String requestId);

    /**
     * The username goes out unescaped, while the password is escaped by Retrofit.
     */
    @FormUrlEncoded
    @POST("superadminlogin.aspx")
    Call<APIResponse.SuperAdminLogin> getSuperAdminLogin(@Field(value="username",encoded = true) String username,
                                                         @Field("password") String password);

    /**
     * Links an activation code to a super admin as a member request.
     */
    @FormUrlEncoded
    @POST("addsuperadminmemberrequest.aspx")
    Call<APIResponse.AddMemberRequest> addSuperAdminmemberRequest(@Field("activationCode") String activationCode,
                                                                  @Field("superadminId") String superAdminId);

    /**
     * Removes one request by requestId and returns the member list that remains.
     */
    @FormUrlEncoded
    @POST("deletesuperadminmemberrequest.aspx")
    Call<APIResponse.MemberRequestDelete> memberRequestDelete(@Field("superadminId") String superAdminId,
                                                              @Field("requestId") String requestId);

}
