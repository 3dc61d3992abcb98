/*
 * Shows a check-in and check-out register, one row per record with its check-in time and check-out
 * time. Each timestamp has every 'T' replaced by a line break, so a value of the form dateTtime
 * shows the date above the time. A record with no checkout shows "Now Checked In" instead.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.network.APIResponse;

import java.util.ArrayList;

public class UserRegisterAdapter extends BaseAdapter {

    private ArrayList<APIResponse.CheckInOutRegister.CheckInOutData> registerData;
    private Context context;

    public UserRegisterAdapter(ArrayList<APIResponse.CheckInOutRegister.CheckInOutData> registerData, Context context) {
        this.registerData = registerData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return registerData.size();
    }

    @Override
    public APIResponse.CheckInOutRegister.CheckInOutData getItem(int i) {
        // Returns the typed record, so callers need no cast.
        return registerData.get(i);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Recycled rows skip inflation and reuse their stored holder.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.user_register_single_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCheckInTime = (TextView) view.findViewById(R.id.tvCheckInTime);
            viewHolder.tvCheckOutTime = (TextView) view.findViewById(R.id.tvCheckOutTime);
            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.adapter_holder);
        }

        view.setTag(R.id.data_holder, registerData.get(i));

        // checkin must not be null; every 'T' in it is replaced, not just the date–time separator.
        viewHolder.tvCheckInTime.setText(registerData.get(i).checkin.replace("T","\n"));
        // A null checkout marks a session that is still open.
        if (registerData.get(i).checkout!=null)
        viewHolder.tvCheckOutTime.setText(registerData.get(i).checkout.replace("T","\n"));
        else viewHolder.tvCheckOutTime.setText("Now Checked In");
        return view;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }

    public class ViewHolder {
        TextView tvCheckInTime;
        TextView tvCheckOutTime;


    }
}
