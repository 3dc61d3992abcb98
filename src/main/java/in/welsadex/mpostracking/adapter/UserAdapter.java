/*
 * Binds a Cursor of user rows to a ListView and shows each row's userid column as the user name.
 * newView inflates a row and caches its TextView in a holder, and bindView then fills that row for
 * each cursor position.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.UserModel;

public class UserAdapter extends CursorAdapter {

    static float width;
    Context mContext;
    public UserAdapter(Context context, Cursor cursor, ListView lvGroup) {
        // The true flag makes CursorAdapter requery the cursor automatically when its content
        // changes.
        super(context, cursor, true);
        mContext=context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_adapter_single_row, null);
        UserAdapter.ViewHolder holder = new  UserAdapter.ViewHolder();
        holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        view.setTag(R.id.adapter_holder, holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The holder was stored by newView, which always runs before the first bind of a view.
        final UserAdapter.ViewHolder holder = (UserAdapter.ViewHolder) view.getTag(R.id.adapter_holder);
        final UserModel user = new UserModel();
        // The cursor must have a userid column; otherwise getColumnIndex yields -1 and the read
        // fails.
        user.username = cursor.getString(cursor.getColumnIndex("userid"));
        // username and user_id both come from the userid column, so they always hold the same
        // value.
        user.user_id = cursor.getString(cursor.getColumnIndex("userid"));
        view.setTag(R.id.data_holder, user);

        holder.tvUserName.setText(user.username);

    }

    public class ViewHolder {
        TextView tvUserName;
    }
}
