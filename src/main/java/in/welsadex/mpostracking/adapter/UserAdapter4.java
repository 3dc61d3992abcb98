/*
 * Shows users from a login response by username in a ListView. It uses the shared user row layout,
 * with a ViewHolder stored under adapter_holder and the bound record under data_holder.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.network.APIResponse;

import java.util.ArrayList;

public class UserAdapter4 extends BaseAdapter {

    private ArrayList<APIResponse.UserLogin.UserData> userdata;
    private Context context;

    public UserAdapter4(ArrayList<APIResponse.UserLogin.UserData> userdata, Context context) {
        this.userdata = userdata;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userdata.size();
    }

    /**
     * Returns the typed record, so callers need no cast.
     */
    @Override
    public APIResponse.UserLogin.UserData getItem(int i) {
        return userdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Unlike the position-based ids in the other adapters here, the id is the record's own id,
        // so it stays with the record when the list is reordered.
        return userdata.get(i).id;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Recycled views skip inflation and reuse their stored holder.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.user_adapter_single_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);

            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.adapter_holder);
        }

        view.setTag(R.id.data_holder, userdata.get(i));
        viewHolder.tvUserName.setText(userdata.get(i).username);
        return view;
    }

    public class ViewHolder {
        TextView tvUserName;
    }
}
