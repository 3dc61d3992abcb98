/*
 * Lists every user of the current customer and lets an admin act on one: delete after
 * confirmation, force a logout from a device, reset the password or open the permission screen.
 * Each network action first checks connectivity and shows the emptyLoading view while its request
 * runs, then hides it when the callback arrives. Requests go through the shared REST adapter and
 * carry the stored customer id as a string. The row adapter calls back into this activity through
 * UserActionListner.
 */
package in.welsadex.mpostracking.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.UserAdapter3;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManagementActivity extends AppCompatActivity implements UserAdapter3.UserActionListner {
    private ListView lvUserDetails;
    private View emptyLoading;
    private MTrackRestAdapter mRESTAdapater;
    private UserAdapter3 adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRESTAdapater     = MSpotpplication.mRESTAdapter;
        lvUserDetails = (ListView)findViewById(R.id.lvUserList);
        emptyLoading = findViewById(R.id.emptyLoading);
        // Starts hidden and is shown only when a request is sent, so without network the screen
        // shows just the toast and an empty list.
        emptyLoading.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(UserManagementActivity.this)) {
            emptyLoading.setVisibility(View.VISIBLE);
            mRESTAdapater.getallUserDetails(new APIRequests.AllUserDetails("" + Utils.getCustomerId(UserManagementActivity.this)), new Callback<APIResponse.AllUserDetails>() {
                @Override
                public void onResponse(Call<APIResponse.AllUserDetails> call, Response<APIResponse.AllUserDetails> response) {
                    System.out.println("get All user Details Response");
                    // An unsuccessful HTTP status, a false success flag or an empty data list
                    // clears the list, and so does a failed call; only a non-empty list builds a
                    // new adapter.
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            if (response.body().data.size() > 0){
                                adapter = new UserAdapter3(UserManagementActivity.this,response.body().data);
                                lvUserDetails.setAdapter(adapter);
                            }else {
                                lvUserDetails.setAdapter(null);
                            }
                        }else {
                            lvUserDetails.setAdapter(null);
                        }
                    }else {
                        lvUserDetails.setAdapter(null);
                    }
                    emptyLoading.setVisibility(View.GONE);
                }
                @Override
                public void onFailure(Call<APIResponse.AllUserDetails> call, Throwable t) {
                    lvUserDetails.setAdapter(null);
                    emptyLoading.setVisibility(View.GONE);
                }
            });
        }else {
            Toast.makeText(UserManagementActivity.this,"No Network Connect",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteAction(String userName,final int id) {
        // Asks for confirmation first; the delete request is sent only from the yes button.
        AlertDialog.Builder builder = new AlertDialog.Builder(UserManagementActivity.this);
        builder.setMessage("Are you want to Delete User ,"+userName+"?");
        builder.setTitle("Message");
        builder.setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("yes", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                // Network is checked when yes is pressed, not when the dialog opens.
                if (Utils.isNetworkAvailable(UserManagementActivity.this)) {
                    emptyLoading.setVisibility(View.VISIBLE);
                    mRESTAdapater.getDeleteUser(new APIRequests.DeleteUser("" + Utils.getCustomerId(UserManagementActivity.this), "" + id), new Callback<APIResponse.DeleteUser>() {
                        @Override
                        public void onResponse(Call<APIResponse.DeleteUser> call, Response<APIResponse.DeleteUser> response) {
                            System.out.println("Response Delete User");
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    // On success the returned data is saved through
                                    // Utils.setUserOfCust3, and the activity then closes instead
                                    // of reloading its list.
                                    if (response.body().data != null) {
                                        Utils.setUserOfCust3(UserManagementActivity.this, response.body().data);
                                    }
                                    Toast.makeText(UserManagementActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                    finish();
                                }else {
                                    emptyLoading.setVisibility(View.GONE);
                                    Toast.makeText(UserManagementActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            emptyLoading.setVisibility(View.GONE);
                        }
                        @Override
                        public void onFailure(Call<APIResponse.DeleteUser> call, Throwable t) {

                            emptyLoading.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Toast.makeText(UserManagementActivity.this, "No Network Connect", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Not cancelable, so the dialog closes only through yes or no.
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onResetDevice(int userId,final String deviceId) {
        if (Utils.isNetworkAvailable(UserManagementActivity.this)) {
            emptyLoading.setVisibility(View.VISIBLE);
            // Sends a logout request for this user and device id. Only a successful reply produces
            // a toast; a failed call or error status just hides the loading view.
            mRESTAdapater.getUserLogOut(new APIRequests.UserLogOut("" + Utils.getCustomerId(UserManagementActivity.this), "" + userId, deviceId), new Callback<APIResponse.UserLogOut>() {
                @Override
                public void onResponse(Call<APIResponse.UserLogOut> call, Response<APIResponse.UserLogOut> response) {
                    System.out.println("Response Reset Device/request Logout ");
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            Toast.makeText(UserManagementActivity.this, response.body().message + " from device ", Toast.LENGTH_SHORT).show();
                        }
                    }
                    emptyLoading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<APIResponse.UserLogOut> call, Throwable t) {

                    emptyLoading.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(UserManagementActivity.this, "No Network Connect", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an eight-character numeric password, each digit drawn on its own from SecureRandom in
     * 0 to 9. Being a string, it keeps leading zeros: drawing 0, 4, 7, 1, 9, 2, 2, 5 gives
     * 04719225, one of 10^8 values.
     */
    private static String generateResetPassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    @Override
    public void onResetPassword(int userId) {
        if (Utils.isNetworkAvailable(UserManagementActivity.this)) {
            emptyLoading.setVisibility(View.VISIBLE);
            // The password is generated on the device and is final so the callback can show the
            // same value the server was sent.
            final String newPassword = generateResetPassword();
            mRESTAdapater.getUserChangePassword(new APIRequests.UserChangePassword("" + Utils.getCustomerId(UserManagementActivity.this), "" + userId, newPassword), new Callback<APIResponse.UserChangePassword>() {
                @Override
                public void onResponse(Call<APIResponse.UserChangePassword> call, Response<APIResponse.UserChangePassword> response) {
                    System.out.println("Response Reset password ");
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(UserManagementActivity.this);
                            // The new password is shown only in this non-cancelable dialog, after
                            // the server reports success. On a false success flag the toast shows
                            // only the server message.
                            builder.setMessage(response.body().message+" to "+newPassword);
                            builder.setTitle("Message");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.setCancelable(false);
                            builder.create().show();
                        }else {
                            Toast.makeText(UserManagementActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    emptyLoading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<APIResponse.UserChangePassword> call, Throwable t) {

                    emptyLoading.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(UserManagementActivity.this, "No Network Connect", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSetUserPermission(int userId) {
        // AdminPermissionActivity receives the user id as an int extra under the key userId.
        Intent intent = new Intent(UserManagementActivity.this, AdminPermissionActivity.class);
        intent.putExtra("userId",userId);
        startActivity(intent);
    }
}
