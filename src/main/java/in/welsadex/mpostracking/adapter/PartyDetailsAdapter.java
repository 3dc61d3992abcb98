/*
 * Shows parties in a searchable list where each row has an action bar for call, mail, edit and
 * map. getView binds a new or recycled row, closes its action bar and wires each button to the
 * PartyActionListner given to the constructor; tapping the row's detail area fades the bar in or
 * out. ValueFilter searches allcustdata on a worker thread, and publishResults swaps custdata on
 * the UI thread, so getCount, getItem and getView read whichever list was published last.
 * updateResults replaces both lists at once and redraws.
 */
package in.welsadex.mpostracking.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

/**
 * Filterable list of parties. custdata is what the list shows. allcustdata holds the full
 * list that every filter pass searches, so each query starts from all parties rather than
 * narrowing the last result.
 */
public class PartyDetailsAdapter extends BaseAdapter implements Filterable {

    private ArrayList<PartyMasterData> custdata;
    private ArrayList<PartyMasterData> allcustdata;
    private Context context;

    /**
     * May be null; every button handler checks it, and while it is null a tap neither calls back
     * nor closes the bar.
     */
    private PartyActionListner mListener;

    /**
     * Created on the first getFilter call and then reused, so every caller shares one filter.
     */
    private ValueFilter valueFilter;


    public interface PartyActionListner{
        void onCallCustomer(String data);
        void onMailCustomer(String email);
        void onEditCustomer(int customerId, PartyMasterData customer);
        void onMapView(PartyMasterData customer);
    }


    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    public PartyDetailsAdapter(Context context, ArrayList<PartyMasterData> data, PartyActionListner listner) {
        this.custdata = data;
        this.allcustdata = data;
        this.context = context;
        this.mListener = listner;
    }

    /**
     * Points both fields at the new list, so any filtered view is dropped until the next query
     * runs.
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
            view.setTag(R.id.adapter_holder,viewHolder);
        } else {
            viewHolder = (PartyDetailsAdapter.ViewHolder) view.getTag(R.id.adapter_holder);
        }
        // The item tag is refreshed on every bind because a recycled row still carries the item it
        // showed before.
        view.setTag(R.id.data_holder,custdata.get(position));
        viewHolder.tvPartyName.setText(custdata.get(position).partyName);
        // address1 and address2 are joined as they are, with nothing inserted between them.
        viewHolder.tvAddress.setText(custdata.get(position).address1 + custdata.get(position).address2);
        viewHolder.tvContactNo.setText(custdata.get(position).contactNo);
        // A recycled row starts with its action bar closed, as a new row does.
        viewHolder.actions.animate().cancel();
        viewHolder.actions.setVisibility(View.GONE);
        // Alpha goes back to 1 because a finished hide leaves it at 0, and a GONE bar must be
        // fully opaque the next time it shows.
        viewHolder.actions.setAlpha(1.0f);

        viewHolder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read at tap time from custdata, the list now shown, so on a filtered
                // list it names the filtered entry.
                if(mListener != null){

                    mListener.onCallCustomer(custdata.get(position).contactNo);
                    hideActionButtons(viewHolder.actions);
                }
            }
        });
        viewHolder.btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onMailCustomer(custdata.get(position).email);
                    hideActionButtons(viewHolder.actions);
                }
            }
        });
        viewHolder.btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onMapView(custdata.get(position));
                    hideActionButtons(viewHolder.actions);
                }
            }
        });

        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // On a filtered list the item passed here is the filter's copy, not the object
                    // held in allcustdata.
                    mListener.onEditCustomer(custdata.get(position).id,custdata.get(position));
                    hideActionButtons(viewHolder.actions);
                }
            }
        });
        // The toggle reads visibility, not alpha; because visibility changes only when a fade
        // ends, a bar that is fading out still counts as visible.
        viewHolder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(viewHolder.actions.getVisibility() == View.VISIBLE){
                    hideActionButtons(viewHolder.actions);
                } else {
                    showActionButtons(viewHolder.actions);
                }
            }
        });
        return view;
    }

    /**
     * Fades alpha to 1 over 300 ms and sets VISIBLE only when the animation ends, so a bar that
     * starts GONE stays hidden for the whole fade and then appears at once.
     */
    private void showActionButtons(final View view){
        view.animate().alpha(1.0f)
                .setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Fades alpha to 0 over 300 ms and then sets GONE, so the bar keeps its space in the row until
     * the fade ends.
     */
    private void hideActionButtons(final View view){
        view.animate().alpha(0.0f)
                .setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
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
    /**
     * performFiltering reads allcustdata on a worker thread while publishResults writes custdata
     * on the UI thread; the two touch different fields.
     */
    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            ArrayList<PartyMasterData> nlist = new ArrayList<>();

            // The match is a case-insensitive substring test on partyName, contactNo and gstn, and
            // all three must be non-null or toUpperCase throws. For example, the query "ab"
            // becomes "AB" and matches a party named "Abc Traders" through "ABC TRADERS".
            if (constraint != null && constraint.length() > 0) {

                for (int i = 0; i < allcustdata.size(); i++) {
                    if (allcustdata.get(i).partyName.toUpperCase().contains(constraint.toString().toUpperCase())||allcustdata.get(i).contactNo.toUpperCase().contains(constraint.toString().toUpperCase())||allcustdata.get(i).gstn.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Each match is rebuilt field by field as a new PartyMasterData, so
                        // setting a field on a filtered item leaves the entry in allcustdata
                        // unchanged.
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
