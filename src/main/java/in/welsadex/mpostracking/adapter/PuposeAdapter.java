/*
 * Turns a list of visit purposes into single-text rows, reusing recycled rows through a tagged
 * ViewHolder, showing each entry's purposeValue and reporting its own id as the item id.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.PurposeOfVisit;

import java.util.ArrayList;

public class PuposeAdapter extends BaseAdapter {

    /**
     * Same list instance the caller passed in; getCount reads its live size on every call.
     */
    private ArrayList<PurposeOfVisit> data;
    private Context mContext;

    public PuposeAdapter(Context context, ArrayList<PurposeOfVisit> data) {
        this.mContext = context;
        this.data = data;
    }

    public class ViewHolder {
        TextView tvPurpose;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PurposeOfVisit getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the purpose's own id, widened from int to long, not the row index, so an
        // AdapterView's selected id is that purpose id.
        return data.get(position).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.textview_adapter_single_row, null);
            holder.tvPurpose = (TextView) view.findViewById(R.id.tvDisplay);
            // Keyed tags let one row carry both its ViewHolder and, set just below, the
            // PurposeOfVisit it currently shows.
            view.setTag(R.id.adapter_holder,holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.adapter_holder);
        }
        view.setTag(R.id.data_holder,data.get(position));
        holder.tvPurpose.setText(data.get(position).purposeValue);

        return view;
    }
}
