/*
 * Shows one category's individual expenses, each row with amount, remarks, date, time, location
 * and an optional attachment control. The control offers either download or view, depending on
 * whether a local copy already exists under the external storage Mspot/downloads folder. That copy
 * is named by the record id, an underscore and the attached file name. Clicks go to the hosting
 * context, which must implement OnAdapterInteractionListener to fetch the file or open the local
 * copy.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.network.APIResponse;

import java.io.File;
import java.util.ArrayList;

public class CategoryWiseUserExpenseDetailsAdminAdapter extends BaseAdapter {

    private OnAdapterInteractionListener mListener;
    private Context context;
    private ArrayList<APIResponse.GetExpenseByCategoryDetails.GetExpenseByCategoryDetailsData> registerData;

    public CategoryWiseUserExpenseDetailsAdminAdapter(ArrayList<APIResponse.GetExpenseByCategoryDetails.GetExpenseByCategoryDetailsData> expenses,
                                               Context c) {
        registerData = expenses;
        context = c;
        // The context must implement OnAdapterInteractionListener, or this cast throws
        // ClassCastException. Each adapter sends its callbacks to its own context.
        mListener = (OnAdapterInteractionListener) c;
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
        return position;
    }

    /**
     * The host receives, for a download, the record id as a string plus the file name and content
     * type. For viewing, it receives the local File and its content type.
     */
    public interface OnAdapterInteractionListener {
       public void onDownLoad2(String id, String filename,String contentType);
       public void onViewFile2(File file,String contentType);
    }

    public class ViewHolder {
        TextView tvExpenseCategory;
        TextView tvRemark;
        TextView tvExpenseAmount;
        TextView tvDate;
        TextView tvTime;
        TextView tvlocation;
        TextView btnDownLoadAttachment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if(view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.expense_bycategorydetails_single_row, null);
            viewHolder.tvExpenseCategory = (TextView)view.findViewById(R.id.tvExpenseCategory);
            viewHolder.tvRemark = (TextView)view.findViewById(R.id.tvRemarks);
            viewHolder.tvExpenseAmount = (TextView)view.findViewById(R.id.tvExpenseAmountt);
            viewHolder.tvDate = (TextView)view.findViewById(R.id.tvDate);
            viewHolder.tvTime = (TextView)view.findViewById(R.id.tvTime);
            viewHolder.tvlocation = (TextView)view.findViewById(R.id.tvlocation);
            viewHolder.btnDownLoadAttachment = (TextView)view.findViewById(R.id.btnDownLoadAttachment);
            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag(R.id.adapter_holder);
        }
        view.setTag(R.id.data_holder, registerData.get(position));
        viewHolder.tvExpenseCategory.setText(registerData.get(position).displayName);
        viewHolder.tvRemark.setText(registerData.get(position).remarks);
        viewHolder.tvExpenseAmount.setText("\u20B9 "+registerData.get(position).expenseAmount);
        viewHolder.tvDate.setText(registerData.get(position).expenseDate);
        viewHolder.tvTime.setText(registerData.get(position).expenseTime);
        viewHolder.tvlocation.setText(registerData.get(position).location);

        // The control is shown only when the file name is non-null and non-empty. Otherwise it is
        // set to GONE so it takes no space. Both branches set visibility because a recycled row
        // may come from either state.
        if(registerData.get(position).attachfilename != null && registerData.get(position).attachfilename.toString().length() > 0) {
            // The expected local copy for record id 12 with file bill.pdf is external storage +
            // /Mspot/downloads/12_bill.pdf. The click handler rebuilds this same path, so the two
            // expressions must stay in step.
            File f = new File(Environment.getExternalStorageDirectory().toString() + "/Mspot/downloads/" + registerData.get(position).id + "_" + registerData.get(position).attachfilename);
            // When the local copy exists, the control shows the view label and eye icon. When it
            // is missing, it shows the download label and icon, and that label later decides the
            // click branch.
            if (f.exists()) {
                viewHolder.btnDownLoadAttachment.setText(R.string.viewattachment); //set text view
                viewHolder.btnDownLoadAttachment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vieweye, 0, 0, 0);
            } else {
                viewHolder.btnDownLoadAttachment.setText(R.string.downloadattachment); //set text view
                viewHolder.btnDownLoadAttachment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downloadattach, 0, 0, 0);
            }
            viewHolder.btnDownLoadAttachment.setVisibility(View.VISIBLE);
        }else{
            viewHolder.btnDownLoadAttachment.setVisibility(View.GONE);
        }

        viewHolder.btnDownLoadAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // The branch is picked by comparing the control's current label with the literal
                // "Download". Any other label, including the view label set above, takes the view
                // path.
                if(textView.getText().equals("Download")) {
                    if (mListener != null) {
                        mListener.onDownLoad2(""+registerData.get(position).id,registerData.get(position).attachfilename,registerData.get(position).contentType);
                    }
                }
                else {
                    if (mListener != null) {
                        // Rebuilds the same local path used in getView and hands that File to the
                        // host to open.
                        File f = new File(Environment.getExternalStorageDirectory().toString() + "/Mspot/downloads/"+registerData.get(position).id+"_" + registerData.get(position).attachfilename);
                        mListener.onViewFile2(f,registerData.get(position).contentType);
                    }
                }
            }
        });

        return view;
    }
}
