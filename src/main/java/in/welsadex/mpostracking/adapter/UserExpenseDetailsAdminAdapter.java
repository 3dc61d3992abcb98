/*
 * Shows expense records in a ListView: category, remarks, amount in rupees, date, time and
 * location, with an attachment button and an edit button. The host context must implement
 * OnAdapterInteractionListener, which receives download, view and edit requests. Whether the
 * attachment is already on local storage decides the button's label and icon. The click handler
 * then reads that label back to choose between a download request and opening the local file.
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

public class UserExpenseDetailsAdminAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<APIResponse.UserExpenseDetails.UserExpenseDetailsData> registerData;
    /**
     * 0 from the two-argument constructor; only the value 1 lets the edit button appear.
     */
    private int fromStatus;
    /**
     * Each adapter sends its row events to the context it was built with.
     */
    private OnAdapterInteractionListener mListener = null;

    public UserExpenseDetailsAdminAdapter(ArrayList<APIResponse.UserExpenseDetails.UserExpenseDetailsData> registerData, Context context) {
        this.registerData = registerData;
        this.context = context;
        // The cast throws ClassCastException when the context does not implement
        // OnAdapterInteractionListener.
        mListener = (OnAdapterInteractionListener) context;
        fromStatus=0;
    }
    public UserExpenseDetailsAdminAdapter(ArrayList<APIResponse.UserExpenseDetails.UserExpenseDetailsData> registerData, Context context,int fromStatus) {
        this.registerData = registerData;
        this.context = context;
        mListener = (OnAdapterInteractionListener) context;
        this.fromStatus=fromStatus;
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
        // The position serves as the item id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Inflation and view lookup run only when no recycled row is supplied.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.expense_details_single_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tvExpenseCategory = (TextView) view.findViewById(R.id.tvExpenseCategory);
            viewHolder.tvRemark = (TextView) view.findViewById(R.id.tvRemarks);
            viewHolder.tvExpenseAmount = (TextView) view.findViewById(R.id.tvExpenseAmountt);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            viewHolder.tvlocation = (TextView) view.findViewById(R.id.tvlocation);
            viewHolder.btnattachment = (TextView) view.findViewById(R.id.btnDownLoadAttachment);
            viewHolder.btnEdit = (TextView) view.findViewById(R.id.btnEdit);
            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.adapter_holder);
        }

        view.setTag(R.id.data_holder, registerData.get(position));

        viewHolder.tvExpenseCategory.setText(registerData.get(position).expenseCategory);
        viewHolder.tvRemark.setText(registerData.get(position).remarks);

        // Prefixes the amount with the rupee sign and a space, so an amount of 250 shows as "₹
        // 250".
        viewHolder.tvExpenseAmount.setText("\u20B9" + " " + registerData.get(position).expenseAmount);
        viewHolder.tvDate.setText(registerData.get(position).expenseDate);
        viewHolder.tvTime.setText(registerData.get(position).expenseTime);
        viewHolder.tvlocation.setText(registerData.get(position).location);

        // Edit shows only when fromStatus is 1 and noofDays is at most 1. With fromStatus 1,
        // noofDays 1 shows it and 2 hides it; any other fromStatus hides it on every row.
        if (fromStatus==1&&registerData.get(position).noofDays<=1)
            viewHolder.btnEdit.setVisibility(View.VISIBLE);
        else viewHolder.btnEdit.setVisibility(View.GONE);

        // A null or empty attachfilename means there is no attachment, and the button is hidden.
        if (registerData.get(position).attachfilename != null && !registerData.get(position).attachfilename.equals("")) {
            // Local copies are named id, underscore, file name, under Mspot/downloads on external
            // storage. For id "7" and "bill.pdf" that is Mspot/downloads/7_bill.pdf. The click
            // handler builds the same path, so both must change together.
            String fname = registerData.get(position).id + "_" + registerData.get(position).attachfilename;
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/Mspot/downloads/" + fname);

            // An existing file switches the button to the view label and eye icon; otherwise it
            // gets the download label and icon.
            if (file.exists()) {
                viewHolder.btnattachment.setText(R.string.viewattachment);
                viewHolder.btnattachment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vieweye, 0, 0, 0);
            } else {
                viewHolder.btnattachment.setText(R.string.downloadattachment);
                viewHolder.btnattachment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downloadattach, 0, 0, 0);
            }
            viewHolder.btnattachment.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnattachment.setVisibility(View.GONE);
        }


        viewHolder.btnattachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView txtv = (TextView) view;
                // The label set during binding picks the action. Text equal to "Download" requests
                // a download with the record's id, file name, content type, userId and
                // expenseDate; any other text opens the local file. The downloadattachment string
                // must therefore read exactly "Download" for downloads to be requested.
                if (txtv.getText().equals("Download")) {

                    if (mListener != null) {
                        mListener.onDownLoad(registerData.get(position).id, registerData.get(position).attachfilename, registerData.get(position).contentType, registerData.get(position).userId,registerData.get(position).expenseDate);
                    }

                } else {
                    // Rebuilt at click time from the same name pattern used during binding.
                    String fname = registerData.get(position).id + "_" + registerData.get(position).attachfilename;
                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/Mspot/downloads/" + fname);

                    if (mListener != null) {
                        mListener.onViewFile(file, registerData.get(position).contentType);
                    }
                }


            }
        });

        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Passes the whole record rather than its id.
                    mListener.onEdit(registerData.get(position));
                }
            }
        });
        return view;
    }

    /**
     * The attachment and edit buttons are held as TextViews so their labels and icons can be set
     * and read.
     */
    public class ViewHolder {
        TextView tvExpenseCategory;
        TextView tvRemark;
        TextView tvExpenseAmount;
        TextView tvDate;
        TextView tvTime;
        TextView tvlocation;
        TextView btnattachment;
        TextView btnEdit;

    }

    /**
     * The host's handlers for row actions. Record ids travel as String and user ids as int.
     */
    public interface OnAdapterInteractionListener {

        void onDownLoad(String id, String attachFileName, String contentType,int userId,String createdDate);

        void onViewFile(File file, String contentType);

        void onEdit(APIResponse.UserExpenseDetails.UserExpenseDetailsData data);

    }
}
