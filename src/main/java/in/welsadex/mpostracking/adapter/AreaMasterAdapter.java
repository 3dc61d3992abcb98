/*
 * Shows a list of area records as single-text rows. A row is inflated only when the list view
 * offers no recycled view, and a holder stored under the adapter_holder tag lets recycled rows
 * skip repeated findViewById lookups. updateResults swaps in a whole new list and asks the
 * attached list view to redraw.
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
import in.welsadex.mpostracking.datatypes.AreaMasterData;

import java.util.ArrayList;

public class AreaMasterAdapter extends BaseAdapter {

    private ArrayList<AreaMasterData> data;
    private Context context;

    public AreaMasterAdapter(Context c, ArrayList<AreaMasterData>  data) {
        this.data = data;
        this.context = c;
    }

    /**
     * Replaces the list reference rather than copying into it. The notify call then makes the list
     * view query getCount and getView again against the new list.
     */
    public void updateResults(ArrayList<AreaMasterData> list) {
        this.data = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AreaMasterData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same record can get a different id after
        // updateResults reorders or filters the list.
        return position;
    }

    public class ViewHolder {
        TextView tvAreaMaster;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // Only a fresh row needs inflating and a new holder. A recycled row already carries its
        // holder under the adapter_holder key.
        if(view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.area_master_single_row, null);
            viewHolder.tvAreaMaster = (TextView)view.findViewById(R.id.tvAreaMaster);
            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag(R.id.adapter_holder);
        }
        // Stores the bound record on the row under a second key, so code that has only the row
        // view can read back which area it shows.
        view.setTag(R.id.data_holder, data.get(position));
        viewHolder.tvAreaMaster.setText(data.get(position).areaMaster);
        return view;
    }
}
