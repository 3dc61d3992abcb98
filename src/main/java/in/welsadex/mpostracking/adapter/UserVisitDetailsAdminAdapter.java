/*
 * Fills visit-detail rows for an admin list, each showing one visit's customer, contact, purpose,
 * order and payment amounts, date, time, location and remarks. Which of those fields appear is
 * decided on each bind from the permission data returned by Utils.getdailyactivitypermission. A
 * nonzero flag shows a value and its label, and zero removes both from the layout. Date, time,
 * location and remarks are never hidden. Rows are recycled through a ViewHolder held as a view
 * tag, and each row is also tagged with its visit record.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.PermissionData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIResponse;

import java.util.ArrayList;

public class UserVisitDetailsAdminAdapter  extends BaseAdapter {

    private ArrayList<APIResponse.GetVisitDetails.GetVisitDetailsData> registerData;

    private Context context;

    public UserVisitDetailsAdminAdapter(ArrayList<APIResponse.GetVisitDetails.GetVisitDetailsData> registerData, Context context) {
        this.registerData = registerData;
        this.context=context;
    }

    /**
     * Holds each value view together with the label view paired with it (the lb names), so the two
     * can be hidden together.
     */
    public class ViewHolder{
        TextView tvCustomerName,tvContactPerson,tvContactNumber,tvemail,tvPurposeOfVisit,orderAmount,paymentAmount,tvDate,tvTime,tvlocation,tvRemarks;
        View lbcustName,lbcop,lbcon,lbemail,lbpurposeOfVisit,lborderAmount,lbpaymentAmount;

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
    ViewHolder viewHolder;
        // With no row to reuse, the layout is inflated and every value and label view is looked up
        // once. The holder is saved under its own tag id so it does not collide with the data tag.
        if(view==null){
        viewHolder=new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.visit_details_single_row, null);
        viewHolder.tvCustomerName= view.findViewById(R.id.tvCustomerName);
        viewHolder.tvContactPerson= view.findViewById(R.id.tvContactPerson);
        viewHolder.tvContactNumber = view.findViewById(R.id.tvContactNumber);
        viewHolder.tvemail = view.findViewById(R.id.tvemail);
        viewHolder.tvPurposeOfVisit = view.findViewById(R.id.tvPurposOfVisit);
        viewHolder.orderAmount = view.findViewById(R.id.tvOrderAmount);
        viewHolder.paymentAmount = view.findViewById(R.id.tvPaymentAmount);
        viewHolder.tvDate = view.findViewById(R.id.tvdate);
        viewHolder.tvTime = view.findViewById(R.id.tvTime);
        viewHolder.tvlocation = view.findViewById(R.id.tvlocation);
        viewHolder.tvRemarks = view.findViewById(R.id.tvRemarks);

        viewHolder.lbcustName =  view.findViewById(R.id.lbcust);
        viewHolder.lbcon = view.findViewById(R.id.lbcon);
        viewHolder.lbcop = view.findViewById(R.id.lbcop);
        viewHolder.lbemail = view.findViewById(R.id.lbemail);
        viewHolder.lbpurposeOfVisit = view.findViewById(R.id.lbpov);
        viewHolder.lborderAmount = view.findViewById(R.id.lborderAmount);
        viewHolder.lbpaymentAmount = view.findViewById(R.id.lbPaymentAmount);

        view.setTag(R.id.adapter_holder,viewHolder);

    }else{
        viewHolder= (ViewHolder) view.getTag(R.id.adapter_holder);
    }

    // Tagging the row with its visit record lets code holding only the row view recover that
    // record.
    view.setTag(R.id.data_holder,registerData.get(i));

        // field visibility depends on the daily activity permissions
        PermissionData p = Utils.getdailyactivitypermission(context);

        // Every text is set on each bind, including fields about to be hidden, so a recycled row
        // never shows an earlier visit's values.
        viewHolder.tvCustomerName.setText(registerData.get(i).customerName);
        viewHolder.tvContactPerson.setText(registerData.get(i).contactPerson);
        viewHolder.tvContactNumber.setText(registerData.get(i).contactNumber);
        viewHolder.tvemail.setText(registerData.get(i).email);
        viewHolder.tvPurposeOfVisit.setText(registerData.get(i).purposeOfVisit);
        // Amounts are prefixed with the Indian rupee sign and a space, and the value is joined by
        // string concatenation.
        viewHolder.orderAmount.setText("\u20B9 "+registerData.get(i).orderAmount);
        viewHolder.paymentAmount.setText("\u20B9 "+registerData.get(i).paymentAmount);
        viewHolder.tvDate.setText(registerData.get(i).vistDate);
        viewHolder.tvTime.setText(registerData.get(i).vistTime);
        viewHolder.tvlocation.setText(registerData.get(i).location);
        viewHolder.tvRemarks.setText(registerData.get(i).remarks);

        // Each flag is tested as nonzero rather than equal to one, so any nonzero value shows the
        // field. Both branches set visibility because a recycled row may carry an earlier setting.
        // GONE frees the space, so the remaining fields close up.
        if (p.custName!=0){
            viewHolder.tvCustomerName.setVisibility(View.VISIBLE);
            viewHolder.lbcustName.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvCustomerName.setVisibility(View.GONE);
            viewHolder.lbcustName.setVisibility(View.GONE);
        }

        if (p.contPerson!=0){
            viewHolder.tvContactPerson.setVisibility(View.VISIBLE);
            viewHolder.lbcop.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvContactPerson.setVisibility(View.GONE);
            viewHolder.lbcop.setVisibility(View.GONE);
        }

        if (p.contNumber!=0){
            viewHolder.tvContactNumber.setVisibility(View.VISIBLE);
            viewHolder.lbcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvContactNumber.setVisibility(View.GONE);
            viewHolder.lbcon.setVisibility(View.GONE);
        }

        if (p.email!=0){
            viewHolder.tvemail.setVisibility(View.VISIBLE);
            viewHolder.lbemail.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvemail.setVisibility(View.GONE);
            viewHolder.lbemail.setVisibility(View.GONE);
        }

        if (p.purpuseofvisit!=0){
            viewHolder.tvPurposeOfVisit.setVisibility(View.VISIBLE);
            viewHolder.lbpurposeOfVisit.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvPurposeOfVisit.setVisibility(View.GONE);
            viewHolder.lbpurposeOfVisit.setVisibility(View.GONE);
        }

        // Order and payment amounts follow separate flags, so one can be shown while the other is
        // hidden.
        if (p.order!=0){
            viewHolder.orderAmount.setVisibility(View.VISIBLE);
            viewHolder.lborderAmount.setVisibility(View.VISIBLE);
        }else{
            viewHolder.orderAmount.setVisibility(View.GONE);
            viewHolder.lborderAmount.setVisibility(View.GONE);
        }

        if (p.payment!=0){
            viewHolder.paymentAmount.setVisibility(View.VISIBLE);
            viewHolder.lbpaymentAmount.setVisibility(View.VISIBLE);
        }else{
            viewHolder.paymentAmount.setVisibility(View.GONE);
            viewHolder.lbpaymentAmount.setVisibility(View.GONE);
        }

    return view;
    }
}
