/*
 * Lists expense totals grouped by category from an API response, one row per category with its
 * name and amount. Rows are recycled with a holder stored under the adapter_holder tag. Each row
 * carries its response record under data_holder.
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

public class CategoryWiseExpenseListAdminAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<APIResponse.GetExpenseListByCategory.GetExpenseListData> registerData;

    /**
     * The caller's list is kept as is, so later changes to it appear only after the adapter is
     * told its data changed.
     */
    public CategoryWiseExpenseListAdminAdapter(ArrayList<APIResponse.GetExpenseListByCategory.GetExpenseListData> expenses,
                                               Context c) {
        registerData = expenses;
        context = c;
    }

    @Override
    public int getCount() {
        return registerData.size();
    }

    @Override
    public Object getItem(int position) {
        return registerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a value taken from the record.
        return position;
    }

    public class ViewHolder {
        TextView tvDisplay;
        TextView tvExpenseAmount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A new row gets both text views cached in its holder. Recycled rows reuse the holder
        // tagged under adapter_holder.
        if(view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.expenseregister_bycategory_single_row, null);
            viewHolder.tvDisplay = (TextView)view.findViewById(R.id.tvDisplay);
            viewHolder.tvExpenseAmount = (TextView)view.findViewById(R.id.tvExpenseAmount);
            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag(R.id.adapter_holder);
        }
        view.setTag(R.id.data_holder, registerData.get(position));
        viewHolder.tvDisplay.setText(registerData.get(position).category);
        // Prefixes the amount with the rupee sign and a space through string concatenation, so an
        // expense of 250 is shown as "₹ 250".
        viewHolder.tvExpenseAmount.setText("\u20B9 "+registerData.get(position).expense);
        return view;
    }
}
