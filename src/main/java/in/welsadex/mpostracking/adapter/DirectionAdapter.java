/*
 * Binds route points from a database cursor into rows drawn as a vertical route. The first row
 * shows a start icon with road below, the last an end flag with road above, and rows in between a
 * pin with road through it. CursorAdapter calls newView to inflate a row and bindView to fill it
 * for the cursor's current position. Each row shows a time range cut from the MinDate and MaxDate
 * columns.
 */
package in.welsadex.mpostracking.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.welsadex.mpostracking.R;

public class DirectionAdapter extends CursorAdapter {

    private Context mContext;

    public DirectionAdapter(Context context, Cursor c) {
        // Passing true turns on auto-requery: CursorAdapter observes the cursor's content and
        // requeries it when the data changes.
        super(context, c, true);
        mContext = context;
    }

    public class ViewHolder {
        TextView tvLatitude, tvLongitude, tvLocation, tvLocationType, tvProvider, tvDateTime;
        ImageView locationicon;
        View fullroad, tophalfroad, bottomhalfroad;
    }

    /**
     * Per-row snapshot of the column values, attached to the row view under the data_holder tag.
     */
    public class DataHolder {
        String latitude, longitude, location, locationType, provider, dateTime;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;

        view = inflater.inflate(R.layout.routelist_adapter_single_row, null);
        viewHolder = new ViewHolder();
        viewHolder.tvLatitude = (TextView)view.findViewById(R.id.tvLatitude);
        viewHolder.tvLongitude = (TextView)view.findViewById(R.id.tvLongitude);
        viewHolder.tvLocation = (TextView)view.findViewById(R.id.tvLocationAddress);
        viewHolder.tvLocationType = (TextView)view.findViewById(R.id.tvLocationType);
        viewHolder.tvProvider = (TextView)view.findViewById(R.id.tvProvider);
        viewHolder.tvDateTime = (TextView)view.findViewById(R.id.tvDateTime);
        viewHolder.fullroad = view.findViewById(R.id.fullRoad);
        viewHolder.tophalfroad = view.findViewById(R.id.tophalfroad);
        viewHolder.bottomhalfroad = view.findViewById(R.id.bottomhalfroad);
        viewHolder.locationicon = (ImageView) view.findViewById(R.id.img_locate);
        view.setTag(R.id.adapter_holder, viewHolder);
        // These three views are hidden once at creation. bindView never changes their visibility,
        // so they stay hidden even though their text is still set.
        viewHolder.tvLatitude.setVisibility(View.GONE);
        viewHolder.tvLongitude.setVisibility(View.GONE);
        viewHolder.tvProvider.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder)view.getTag(R.id.adapter_holder);
        DataHolder dataHolder = new DataHolder();
        dataHolder.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
        dataHolder.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
        dataHolder.location = cursor.getString(cursor.getColumnIndex("bearing"));
        dataHolder.locationType = cursor.getString(cursor.getColumnIndex("time"));
        dataHolder.provider = cursor.getString(cursor.getColumnIndex("provider"));
        // Keeps only the part after "T" in each timestamp, so values ending in T09:15:00 and
        // T10:40:00 give "09:15:00 - 10:40:00". Both columns must be non-null and contain a T,
        // otherwise the split or the index 1 throws.
        dataHolder.dateTime = cursor.getString(cursor.getColumnIndex("MinDate")).split("T")[1] + " - " + cursor.getString(cursor.getColumnIndex("MaxDate")).split("T")[1];
        view.setTag(R.id.data_holder, dataHolder);
        // Position 0 is tested before the last-row test. A one-row cursor is therefore drawn as a
        // start point with road below, not as an end flag.
        if(cursor.getPosition() == 0) {
            viewHolder.tophalfroad.setVisibility(View.GONE);
            viewHolder.fullroad.setVisibility(View.GONE);
            viewHolder.bottomhalfroad.setVisibility(View.VISIBLE);
            viewHolder.locationicon.setImageResource(R.drawable.start_point);
        } else if(cursor.getPosition() == (cursor.getCount() -1)) {
            viewHolder.tophalfroad.setVisibility(View.VISIBLE);
            viewHolder.fullroad.setVisibility(View.GONE);
            viewHolder.bottomhalfroad.setVisibility(View.GONE);
            viewHolder.locationicon.setImageResource(R.drawable.endflag);
        } else {
            // Each branch sets all three road pieces, because a recycled row may still show the
            // pieces of its previous position.
            viewHolder.tophalfroad.setVisibility(View.GONE);
            viewHolder.fullroad.setVisibility(View.VISIBLE);
            viewHolder.bottomhalfroad.setVisibility(View.GONE);
            viewHolder.locationicon.setImageResource(R.drawable.location_pin);
        }
        viewHolder.tvLatitude.setText(dataHolder.latitude);
        viewHolder.tvLongitude.setText(dataHolder.longitude);
        viewHolder.tvLocation.setText(dataHolder.location);
        viewHolder.tvLocationType.setText(dataHolder.locationType);
        viewHolder.tvProvider.setText(dataHolder.provider);
        viewHolder.tvDateTime.setText(dataHolder.dateTime);
    }
}
