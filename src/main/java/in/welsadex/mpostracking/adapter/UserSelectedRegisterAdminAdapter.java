/*
 * Binds the check-in/check-out entries of one selected user to ListView rows, each showing
 * check-in time, check-out time and a distance in km. A record whose display name is "All" shows a
 * single marker view in place of the time block. Timestamps are split on "T": check-in shows only
 * the part after it. Check-out shows only its time when its date part matches check-in's, and
 * otherwise shows the full value over two lines. Rows are recycled through a holder kept as a view
 * tag.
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

public class UserSelectedRegisterAdminAdapter extends BaseAdapter {
    private ArrayList<APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData.CheckData> registerData;

    private Context context;

    public UserSelectedRegisterAdminAdapter(ArrayList<APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData.CheckData> registerData, Context context) {
        this.registerData = registerData;
        this.context=context;
    }

    public class ViewHolder{
        TextView tvCheckInTime,tvCheckOutTime, tvChekAll, txtdistance;
        View timeContainer;
    }

    @Override
    public int getCount() {
        return registerData.size();
    }

    @Override
    public Object getItem(int i) {
        return registerData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view==null){
            viewHolder=new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.user_select_register_admin_single_row, null);
            viewHolder.tvCheckInTime= view.findViewById(R.id.tvCheckInTime);
            viewHolder.tvCheckOutTime= view.findViewById(R.id.tvCheckOutTime);
            viewHolder.tvChekAll = view.findViewById(R.id.tvChekAll);
            viewHolder.timeContainer = view.findViewById(R.id.timeContainer);
            viewHolder.txtdistance = view.findViewById(R.id.txtdistance);

            view.setTag(R.id.adapter_holder,viewHolder);

        }else{
            viewHolder= (ViewHolder) view.getTag(R.id.adapter_holder);
        }

        view.setTag(R.id.data_holder,registerData.get(i));
        // Both visibilities are reset on every bind because recycled rows keep the state of their
        // last record.
        if (registerData.get(i).displayName.equals("All")) {
            viewHolder.tvChekAll.setVisibility(View.VISIBLE);
            viewHolder.timeContainer.setVisibility(View.GONE);
        } else {
            viewHolder.tvChekAll.setVisibility(View.GONE);
            viewHolder.timeContainer.setVisibility(View.VISIBLE);
        }

        if (registerData.get(i).checkin!=null && registerData.get(i).checkin.length()>0) {
            // Index 1 is the text after the first "T", so "xTy" shows "y"; a non-empty check-in is
            // expected to contain a T.
            viewHolder.tvCheckInTime.setText(registerData.get(i).checkin.split("T")[1]);
            viewHolder.tvCheckOutTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvCheckInTime.setText("Not Check IN");
            viewHolder.tvCheckOutTime.setVisibility(View.INVISIBLE);
        }

        if (registerData.get(i).checkout!=null && registerData.get(i).checkout.length()>0){
            // The dates compared are the text before the first "T". "aTb" against "aTc" shows only
            // "c", while "aTb" against "dTc" shows "d", a line break, then "c", since every T is
            // replaced.
            if (registerData.get(i).checkin != null && registerData.get(i).checkin.split("T")[0].equals(registerData.get(i).checkout.split("T")[0])) {
                viewHolder.tvCheckOutTime.setText(registerData.get(i).checkout.split("T")[1]);
            } else {
                viewHolder.tvCheckOutTime.setText(registerData.get(i).checkout.replace("T", "\n"));
            }

        } else {
            viewHolder.tvCheckOutTime.setText("Not Check Out");
        }

        // Concatenation turns the distance into text and appends the " km" suffix.
        viewHolder.txtdistance.setText(registerData.get(i).distance + " km");

        return view;
    }
}
