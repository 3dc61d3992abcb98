/*
 * Binds an admin's list of per-user check-in/check-out records to ListView rows, one record per
 * row, showing display name, check-in text, check-out text and a location. Rows are recycled
 * through a ViewHolder kept as a view tag. Each bind also tags the row with its record, so code
 * holding only the row view can read that record back.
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

public class UserRegisterAdminAdapter extends BaseAdapter {

    private ArrayList<APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData> registerData;

    private Context context;

    public UserRegisterAdminAdapter(ArrayList<APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData> registerData, Context context) {
        this.registerData = registerData;
        this.context=context;
    }

    /**
     * Caches the row's TextViews so that a recycled row skips its findViewById lookups.
     */
    public class ViewHolder{
        TextView tvCheckInTime,tvCheckOutTime,tvDisplayName, tvLocation;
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
        // A null view means there is no row to reuse, so the layout is inflated and its holder is
        // built once; the holder goes under its own tag id so it does not collide with the data
        // tag set below.
        if(view==null){
            viewHolder=new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.user_register_admin_single_row, null);
            viewHolder.tvCheckInTime= view.findViewById(R.id.tvCheckInTime);
            viewHolder.tvCheckOutTime= view.findViewById(R.id.tvCheckOutTime);
            viewHolder.tvDisplayName = view.findViewById(R.id.tvDisplayName);
            viewHolder.tvLocation = view.findViewById(R.id.tvLastLocation);

            view.setTag(R.id.adapter_holder,viewHolder);

        }else{
            viewHolder= (ViewHolder) view.getTag(R.id.adapter_holder);
        }

        view.setTag(R.id.data_holder,registerData.get(i));

        viewHolder.tvDisplayName.setText(registerData.get(i).displayName);

        // Both branches set every visibility they touch, because a recycled row may still carry an
        // earlier record's state. With no check-in, check-out is hidden but keeps its space
        // (INVISIBLE), while location is removed from the layout (GONE).
        if (registerData.get(i).CheckIn!=null && registerData.get(i).CheckIn.length()>0) {
            viewHolder.tvCheckInTime.setText(registerData.get(i).CheckIn.toString());
            viewHolder.tvCheckOutTime.setVisibility(View.VISIBLE);
            viewHolder.tvLocation.setVisibility(View.VISIBLE);

        }else{
            viewHolder.tvCheckInTime.setText("Not Check IN");
            viewHolder.tvCheckOutTime.setVisibility(View.INVISIBLE);
            viewHolder.tvLocation.setVisibility(View.GONE);
        }

        if (registerData.get(i).CheckOut!=null && registerData.get(i).CheckOut.length()>0){
            viewHolder.tvCheckOutTime.setText(registerData.get(i).CheckOut.toString());
        }else{
            viewHolder.tvCheckOutTime.setText("Not Check Out");
        }

        // Location text is set even when the view is hidden above, so a later rebind of this row
        // never shows a stale address.
        viewHolder.tvLocation.setText(registerData.get(i).Addr);

        return view;
    }
}
