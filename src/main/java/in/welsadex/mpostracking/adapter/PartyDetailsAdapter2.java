/*
 * Shows parties in a searchable list using the same row layout as the action-bar party list, but
 * getView only fills in name, address and contact number, attaching no click listeners and leaving
 * the action views as they are. ValueFilter searches allcustdata on a worker thread, and
 * publishResults swaps custdata on the UI thread, so getCount, getItem and getView read whichever
 * list was published last.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.PartyMasterData;

import java.util.ArrayList;

public class PartyDetailsAdapter2 extends BaseAdapter implements Filterable {

    private ArrayList<PartyMasterData> custdata;
    private ArrayList<PartyMasterData> allcustdata;
    private Context context;

    /**
     * Created on the first getFilter call and then reused, so every caller shares one filter.
     */
    private ValueFilter valueFilter;


    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Both lists start as the same instance. allcustdata stays the full list that every query
     * searches.
     */
    public PartyDetailsAdapter2(Context context, ArrayList<PartyMasterData> data) {
        this.custdata = data;
        this.allcustdata = data;
        this.context = context;
    }

    /**
     * Points both fields at the new list, so any active filter result is dropped until the next
     * query runs.
     */
    public void updateResults(ArrayList<PartyMasterData> updated_data) {
        this.custdata = updated_data;
        this.allcustdata = this.custdata;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return custdata.size();
    }

    @Override
    public PartyMasterData getItem(int position) {
        return custdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in custdata, so the same id names a different party once a filter
        // changes the list.
        return position;
    }

    @Override
    public @NonNull
    View getView(final int position, @Nullable View view, @NonNull ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.party_master_singlerow, null);
            viewHolder.tvPartyName = (TextView) view.findViewById(R.id.tvPartyName);
            viewHolder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            viewHolder.tvContactNo = (TextView) view.findViewById(R.id.tvContactNo);
            viewHolder.btnEdit=view.findViewById(R.id.btnEdit);
            viewHolder.btnCall=view.findViewById(R.id.btnCall);
            viewHolder.btnMail=view.findViewById(R.id.btnMail);
            viewHolder.btnMap=view.findViewById(R.id.btnMap);
            viewHolder.actions = view.findViewById(R.id.actions);
            viewHolder.detailView = view.findViewById(R.id.detailView);
            // Keyed tags let one row carry both its ViewHolder and the item it currently shows.
            view.setTag(R.id.adapter_holder,viewHolder);
        } else {
            viewHolder = (PartyDetailsAdapter2.ViewHolder) view.getTag(R.id.adapter_holder);
        }
        // The item tag is refreshed on every bind because a recycled row still carries the item it
        // showed before.
        view.setTag(R.id.data_holder,custdata.get(position));
        viewHolder.tvPartyName.setText(custdata.get(position).partyName);
        // address1 and address2 are joined as they are, with nothing inserted between them.
        viewHolder.tvAddress.setText(custdata.get(position).address1 + custdata.get(position).address2);
        viewHolder.tvContactNo.setText(custdata.get(position).contactNo);

        return view;
    }

    public class ViewHolder{

        TextView tvPartyName;
        TextView tvAddress;
        TextView tvContactNo;
        View btnCall;
        View btnMail;
        View btnEdit;
        View btnMap;
        View actions;
        View detailView;

    }
    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            ArrayList<PartyMasterData> nlist = new ArrayList<>();

            // The match is a case-insensitive substring test on partyName, contactNo and gstn, and
            // all three must be non-null or toUpperCase throws. For example, the query "98"
            // matches a contact number "9876500000", since uppercasing leaves digits unchanged.
            if (constraint != null && constraint.length() > 0) {

                for (int i = 0; i < allcustdata.size(); i++) {
                    if (allcustdata.get(i).partyName.toUpperCase().contains(constraint.toString().toUpperCase())||allcustdata.get(i).contactNo.toUpperCase().contains(constraint.toString().toUpperCase())||allcustdata.get(i).gstn.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Each match is rebuilt field by field as a new PartyMasterData, so the
                        // filtered list holds different instances from allcustdata.
                        nlist.add(new PartyMasterData(allcustdata.get(i).id
                                ,allcustdata.get(i).customerId
                                ,allcustdata.get(i).partyId
                                ,allcustdata.get(i).partyCode
                                ,allcustdata.get(i).partyName
                                ,allcustdata.get(i).place
                                ,allcustdata.get(i).address1
                                ,allcustdata.get(i).address2
                                ,allcustdata.get(i).address3
                                ,allcustdata.get(i).contactNo
                                ,allcustdata.get(i).email
                                ,allcustdata.get(i).state
                                ,allcustdata.get(i).gstn
                                ,allcustdata.get(i).contactPerson
                                ,allcustdata.get(i).closingBalance
                                ,allcustdata.get(i).areaMaster
                                ,allcustdata.get(i).latitude
                                ,allcustdata.get(i).longitude
                                ,allcustdata.get(i).accuracy));

                    }
                }
                results.count = nlist.size();
                results.values = nlist;
            } else {

                // A null or empty query returns the full list instance itself, so custdata and
                // allcustdata point at one list again.
                results.count = allcustdata.size();
                results.values = allcustdata;
            }
            return results;
        }

        /*Invoked in the UI thread to publish the filtering results in the user interface
         * once the filtering in the worker thread is complete.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The unchecked cast holds because performFiltering above always stores an
            // ArrayList<PartyMasterData> in results.values.
            custdata = (ArrayList<PartyMasterData>) results.values;
            notifyDataSetChanged();
        }
    }
}
