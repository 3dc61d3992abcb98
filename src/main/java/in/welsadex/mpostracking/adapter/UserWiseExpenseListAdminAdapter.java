/*
 * Lists expense totals for an admin, one row per entry, showing the display name and the expense
 * amount prefixed with the Indian rupee sign. Rows are inflated once from
 * expenseregister_single_row and recycled through a ViewHolder tag, and each row is tagged with
 * its entry under data_holder.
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

public class UserWiseExpenseListAdminAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, so getCount and getItem read it as it
     * stands at each call.
     */
    private ArrayList<APIResponse.GetExpenseList.GetExpenseListData> registerData;

    private Context context;

    public UserWiseExpenseListAdminAdapter(ArrayList<APIResponse.GetExpenseList.GetExpenseListData> registerData, Context context) {
        this.registerData = registerData;
        this.context=context;
    }

    public class ViewHolder{
        TextView tvDisplay,tvExpenseAmount;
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
        // Ids are positions, so an entry's id shifts when entries before it are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder;
        // Inflation and view lookups happen only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if(view==null){
            viewHolder=new UserWiseExpenseListAdminAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.expenseregister_single_row, null);
            viewHolder.tvDisplay= view.findViewById(R.id.tvDisplay);
            viewHolder.tvExpenseAmount= view.findViewById(R.id.tvExpenseAmount);

            view.setTag(R.id.adapter_holder,viewHolder);

        }else{
            viewHolder= (UserWiseExpenseListAdminAdapter.ViewHolder) view.getTag(R.id.adapter_holder);
        }

        view.setTag(R.id.data_holder,registerData.get(i));
        viewHolder.tvDisplay.setText(registerData.get(i).displayName);
        // The amount is joined to the currency prefix by string concatenation, so it shows in the
        // value's text form.
        viewHolder.tvExpenseAmount.setText("\u20B9 "+registerData.get(i).expense);

        return view;
    }
}
