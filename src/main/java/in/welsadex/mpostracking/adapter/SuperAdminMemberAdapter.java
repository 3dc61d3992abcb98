/*
 * Shows a list of member records in a ListView, one row each with company name, contact person,
 * mobile number and a coloured request status. getView reuses rows through a ViewHolder kept under
 * the adapter_holder tag and stores the row's record under data_holder. Rejected rows show resend
 * and delete buttons. Their clicks pass the record's id and saId to the listener set by
 * setSuperAdminRequestListner, but only while a network is available.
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
import in.welsadex.mpostracking.datatypes.SuperAdminMemberData;
import in.welsadex.mpostracking.helpers.Utils;

import java.util.ArrayList;

public class SuperAdminMemberAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SuperAdminMemberData> registerData;
    /**
     * Stays null until setSuperAdminRequestListner is called; the click handlers check for null,
     * so a tap before then only runs the network check.
     */
    private OnSuperAdminRequestListner mListener = null;

    /**
     * The caller's list is stored as given, so later changes to it show up after
     * notifyDataSetChanged.
     */
    public SuperAdminMemberAdapter(ArrayList<SuperAdminMemberData> registerData, Context context) {
        this.registerData = registerData;
        this.context = context;
    }

    public void setSuperAdminRequestListner(OnSuperAdminRequestListner mListener) {
        this.mListener = mListener;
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
        // The row position doubles as the item id, so an id belongs to a position, not to a
        // record.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means no recycled row is available, so the layout is inflated and its
        // children are looked up once; a recycled row reuses its cached holder instead.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.superadmin_member_single_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
            viewHolder.tvContactPerson = (TextView) view.findViewById(R.id.tvContactPerson);
            viewHolder.tvContactNumber = (TextView) view.findViewById(R.id.tvContactNumber);
            viewHolder.tvAccepedStatus = (TextView) view.findViewById(R.id.tvApprovedStatus);
            viewHolder.btnResend = view.findViewById(R.id.btnResend);
            viewHolder.btnDelete = view.findViewById(R.id.btnDelete);

            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.adapter_holder);
        }

        // Set on every bind so code holding only the row view can recover the record it shows.
        view.setTag(R.id.data_holder, registerData.get(position));
        viewHolder.tvCompanyName.setText(registerData.get(position).companyName);
        viewHolder.tvContactPerson.setText(registerData.get(position).contactPerson);
        viewHolder.tvContactNumber.setText(registerData.get(position).mobNo);

        // Both buttons are hidden first on every bind so a recycled row that showed a rejected
        // record does not keep its buttons; only status 2 shows them again.
        viewHolder.btnResend.setVisibility(View.GONE);
        viewHolder.btnDelete.setVisibility(View.GONE);
        // approvedStatus 0 is pending, 1 accepted and 2 rejected; for example a record with status
        // 2 gets the red "Request Rejected" label plus both buttons.
        if (registerData.get(position).approvedStatus == 0) {
            viewHolder.tvAccepedStatus.setText("Request Accept Pending");
            viewHolder.btnResend.setVisibility(View.GONE);
            viewHolder.btnDelete.setVisibility(View.GONE);
            viewHolder.tvAccepedStatus.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));

        } else if (registerData.get(position).approvedStatus == 1) {
            viewHolder.tvAccepedStatus.setText("Request Accepted");
            viewHolder.btnResend.setVisibility(View.GONE);
            viewHolder.btnDelete.setVisibility(View.GONE);
            viewHolder.tvAccepedStatus.setTextColor(context.getResources().getColor(R.color.greendak));
        } else if (registerData.get(position).approvedStatus == 2) {
            viewHolder.tvAccepedStatus.setText("Request Rejected");
            viewHolder.btnResend.setVisibility(View.VISIBLE);
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            viewHolder.tvAccepedStatus.setTextColor(context.getResources().getColor(R.color.redDark));
        }

        // A new listener is attached on each bind and replaces the one from the row's previous
        // position, so the captured position matches the record now shown.
        viewHolder.btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first; when offline, a short toast is shown and the
                // listener is not called.
                if (Utils.isNetworkAvailable(context)) {
                    if (mListener != null) {
                        mListener.onResend(registerData.get(position).id, registerData.get(position).saId);
                    }
                } else {
                    Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    if (mListener != null) {
                        mListener.onDelete(registerData.get(position).id, registerData.get(position).saId);
                    }
                } else {
                    Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {


        TextView tvCompanyName;

        TextView tvContactPerson;

        TextView tvContactNumber;

        TextView tvAccepedStatus;

        View btnResend;

        View btnDelete;
    }

    /**
     * Implemented by the host to act on resend and delete taps; both calls receive the record's id
     * and saId.
     */
    public interface OnSuperAdminRequestListner {
        void onResend(int id, int saId);

        void onDelete(int id, int saId);

    }
}
