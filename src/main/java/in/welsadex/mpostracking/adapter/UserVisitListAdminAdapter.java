/*
 * Shows a per-user visit summary list for an admin, each row holding a user's display name and
 * visit count. Rows are inflated once from dailyregister_single_row and then recycled through a
 * ViewHolder kept under the adapter_holder tag. getItemId is just the position.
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

public class UserVisitListAdminAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<APIResponse.GetVisitList.GetVisitListData> registerData;


    public UserVisitListAdminAdapter(ArrayList<APIResponse.GetVisitList.GetVisitListData> registerData, Context context) {
        this.registerData = registerData;
        this.context=context;
    }

    public class ViewHolder{
        TextView tvDisplayName,tvVisitCount;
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
        UserVisitListAdminAdapter.ViewHolder viewHolder;
        // Only a missing row triggers inflation; a recycled row gets its holder back from the tag
        // instead.
        if(view==null){
            viewHolder=new UserVisitListAdminAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.dailyregister_single_row, null);
            viewHolder.tvDisplayName= view.findViewById(R.id.tvDisplayName);
            viewHolder.tvVisitCount= view.findViewById(R.id.tvVisitCount);

            view.setTag(R.id.adapter_holder,viewHolder);

        }else{
            viewHolder= (UserVisitListAdminAdapter.ViewHolder) view.getTag(R.id.adapter_holder);
        }

        view.setTag(R.id.data_holder,registerData.get(i));

        viewHolder.tvDisplayName.setText(registerData.get(i).displayName);
        // Concatenating with "" makes the count a String, so setText takes the text overload
        // rather than the int one, which Android reads as a string resource id.
        viewHolder.tvVisitCount.setText(registerData.get(i).visit+"");

        return view;
    }
}
