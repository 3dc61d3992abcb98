/*
 * Displays category records as single-text rows. Views are recycled through a holder kept under
 * the adapter_holder tag, and each row is tagged with its record under data_holder. Unlike the
 * position-based adapters, item ids come from each record's own id field.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.CategoryData;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private ArrayList<CategoryData> data;
    private Context mContext;

    public CategoryAdapter(Context context, ArrayList<CategoryData> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CategoryData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the record's id, so an item selection callback receives the category id rather
        // than the row index. Duplicate ids in the data would produce duplicate item ids.
        return data.get(position).id;
    }

    public class ViewHolder {
        TextView tvDisplay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // When no view is passed in, inflate the row and cache its text view in a new holder.
        // Otherwise reuse the holder already tagged on the recycled view.
        if(view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.textview_adapter_single_row, null);
            viewHolder.tvDisplay = (TextView)view.findViewById(R.id.tvDisplay);
            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag(R.id.adapter_holder);
        }
        // The record is re-tagged on every bind, because a recycled view may still carry the
        // record of a row it showed earlier.
        view.setTag(R.id.data_holder, data.get(position));
        viewHolder.tvDisplay.setText(data.get(position).category);
        return view;
    }
}
