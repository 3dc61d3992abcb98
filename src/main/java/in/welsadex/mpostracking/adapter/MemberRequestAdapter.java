/*
 * Binds pending member requests to list rows, each showing a display name with accept and reject
 * buttons. getView inflates a new row or reuses a recycled one, caches its views in a ViewHolder
 * and tags the row with its item. Each button hands the item's id and saId to the
 * MemberRequestListner set through setOnMemberRequestListner. The list is kept by reference, so
 * changes the caller makes appear only after notifyDataSetChanged.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIResponse;

import java.util.ArrayList;

public class MemberRequestAdapter extends BaseAdapter {

    /**
     * Same list instance the caller passed in; getCount reads its live size on every call.
     */
    private ArrayList<APIResponse.GetMemberRequest.GetMemberRequestData> data;
    private Context context;

    /**
     * Stays null until setOnMemberRequestListner is called; while null, taps on accept or reject
     * change nothing and both buttons stay shown.
     */
    private MemberRequestListner mListener = null;

    public void setOnMemberRequestListner(MemberRequestListner listener){
        this.mListener = listener;
    }

    public MemberRequestAdapter(Context context, ArrayList<APIResponse.GetMemberRequest.GetMemberRequestData> data) {
        this.data = data;
        this.context = context;
    }

    public class ViewHolder{
        TextView tvsuperAdminName;
        View btnAccept;
        View btnReject;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an id follows whatever item sits at that index, not the
        // request itself.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapater_member_request_singlerow, null);
            viewHolder.tvsuperAdminName = (TextView) view.findViewById(R.id.tvsuperAdminName);
            viewHolder.btnAccept = view.findViewById(R.id.btnAccept);
            viewHolder.btnReject = view.findViewById(R.id.btnReject);
            // Keyed tags let one row carry both its ViewHolder and, set just below, the item it
            // currently shows.
            view.setTag(R.id.adapter_holder,viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.adapter_holder);
        }
        view.setTag(R.id.data_holder,data.get(position));
        viewHolder.tvsuperAdminName.setText(data.get(position).displayname);
        // A recycled row may come from an answered request whose buttons were hidden.
        viewHolder.btnAccept.setVisibility(View.VISIBLE);
        viewHolder.btnReject.setVisibility(View.VISIBLE);

        // Listeners are replaced on every bind, so the captured position always matches the item
        // this row shows now. Both buttons are hidden before the callback, so the same request
        // cannot be answered twice from this row until it is bound again.
        viewHolder.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    if(mListener != null){
                        viewHolder.btnAccept.setVisibility(View.GONE);
                        viewHolder.btnReject.setVisibility(View.GONE);
                        mListener.onAccept(data.get(position).id, data.get(position).saId);
                    }
                } else {
                    // With no network, only a toast shows; the buttons stay visible and the
                    // listener is not called, so the user can retry.
                    Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    if(mListener != null){
                        viewHolder.btnAccept.setVisibility(View.GONE);
                        viewHolder.btnReject.setVisibility(View.GONE);
                        mListener.onReject(data.get(position).id, data.get(position).saId);
                    }
                } else {
                    Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Receives the request's id and saId from the tapped row; the adapter does not remove the row
     * or change data itself.
     */
    public interface MemberRequestListner{
        void onAccept(int requestId, int superAdminId);
        void onReject(int requestId, int superAdminId);
    }
}
