/*
 * Shows a list of UserModel objects by username in a ListView, one row each. getView inflates the
 * shared user row layout only when no recycled view is supplied and caches its TextView in a
 * ViewHolder under adapter_holder. It also stores the bound UserModel under data_holder so callers
 * can get it back from the row.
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
import in.welsadex.mpostracking.datatypes.UserModel;

import java.util.ArrayList;

public class UserAdapter2 extends BaseAdapter {

    private ArrayList<UserModel> userdata;
    private Context context;
    public UserAdapter2(Context context,ArrayList<UserModel> userdata) {
        this.userdata = userdata;
        this.context=context;
    }

    @Override
    public int getCount() {
        return userdata.size();
    }

    @Override
    public Object getItem(int i) {
        return userdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }

    @NonNull
    @Override
    public View getView(final int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Recycled views skip inflation and reuse the holder stored on them.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.user_adapter_single_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);

            view.setTag(R.id.adapter_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.adapter_holder);
        }

        // Refreshed on each bind because a recycled view may have shown a different user.
        view.setTag(R.id.data_holder, userdata.get(i));
        viewHolder.tvUserName.setText(userdata.get(i).username);
        return view;
    }

    public class ViewHolder {

        TextView tvUserName;


    }
}
