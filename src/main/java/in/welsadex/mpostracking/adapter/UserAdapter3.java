/*
 * Lists users for management, showing display name, login name and, when a device is linked, the
 * device name. The host context must implement UserActionListner: the constructor casts it, and
 * each row's delete, reset-password, reset-device and set-permission buttons forward the user's id
 * to it, plus the name or MAC address where needed. Rows are recycled through a ViewHolder under
 * adapter_holder, with the bound record under data_holder.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.network.APIResponse;

import java.util.ArrayList;

public class UserAdapter3 extends BaseAdapter {

    private ArrayList<APIResponse.AllUserDetails.UserData> userdata;
    private Context context;
    private UserActionListner mListener;

    public UserAdapter3(Context context, ArrayList<APIResponse.AllUserDetails.UserData> userdata) {
        this.userdata = userdata;
        this.context = context;
        // The cast throws ClassCastException when the context does not implement
        // UserActionListner, so the adapter can only be built from such a host.
        mListener = (UserActionListner) context;
    }

    @Override
    public int getCount() {
        return userdata.size();
    }

    @Override
    public Object getItem(int i) {
        return userdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        UserAdapter3.ViewHolder viewHolder;

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.usermanagemnt_singlerow, null);
            viewHolder = new UserAdapter3.ViewHolder();
            viewHolder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            viewHolder.tvuserLogin = (TextView) view.findViewById(R.id.tvUserlogin);
            viewHolder.tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
            viewHolder.btnDelete = view.findViewById(R.id.btnDelete);
            viewHolder.btnResetDevice = view.findViewById(R.id.btnResetDevice);
            viewHolder.btnResetPassword = view.findViewById(R.id.btnResetPwd);
            viewHolder.btnsetPermission = view.findViewById(R.id.btnsetPermission);
            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (UserAdapter3.ViewHolder) view.getTag(R.id.adapter_holder);
        }

        view.setTag(R.id.data_holder, userdata.get(position));
        viewHolder.tvUserName.setText(userdata.get(position).displayName);
        viewHolder.tvuserLogin.setText(userdata.get(position).username);
        // A macAddress of "0" marks a user with no linked device. For example, "0" leaves an empty
        // device label and hides the reset button, while any other value shows deviceName and the
        // button. macAddress must not be null here.
        if (!userdata.get(position).macAddress.equals("0")) {
            viewHolder.tvDeviceName.setText(userdata.get(position).deviceName);
            viewHolder.btnResetDevice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDeviceName.setText("");
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            viewHolder.btnResetDevice.setVisibility(View.INVISIBLE);
        }

        // All four listeners are reattached on every bind so they act on the position this
        // recycled row now shows.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null) {
                    // Delete is the only action that also receives the user's display name.
                    mListener.onDeleteAction(userdata.get(position).displayName, userdata.get(position).id);
                }

            }
        });

        viewHolder.btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null) {
                    mListener.onResetPassword(userdata.get(position).id);
                }

            }
        });

        viewHolder.btnResetDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null) {
                    // Reset device passes the MAC address currently stored for the user along with
                    // the id.
                    mListener.onResetDevice(userdata.get(position).id,userdata.get(position).macAddress);
                }

            }
        });

        viewHolder.btnsetPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null) {
                    mListener.onSetUserPermission(userdata.get(position).id);
                }

            }
        });
        return view;
    }

    public class ViewHolder {

        TextView tvUserName;
        TextView tvuserLogin;
        TextView tvDeviceName;
        View btnDelete;
        View btnResetPassword;
        View btnResetDevice;
        View btnsetPermission;
    }

    /**
     * The host's callbacks for the four row buttons; every call identifies the user by the
     * record's id.
     */
    public interface UserActionListner {
        void onResetPassword(int id);

        void onResetDevice(int id,String macAddress);

        void onDeleteAction(String userName, int id);
        void onSetUserPermission(int id);

    }
}
