/*
 * Binds route points from a cursor into rows drawn as a vertical route, with start, end and middle
 * styling. A cursor holding a single point is drawn as a lone pin with no road. Each row shows the
 * time part of its "date" column, or "--:--" when that value has no time part. The public
 * mDistance field starts at 0 and is reset to 0 only when a single-row cursor is bound.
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

public class ListRouteAdapter extends CursorAdapter {

    private Context mContext;
    /**
     * Starts at 0 and is set back to 0 only in the single-row case. Nothing in this class adds to
     * it, so any other value is written from outside.
     */
    public double mDistance;

    public ListRouteAdapter(Context context, Cursor c) {
        super(context, c, true);
        mContext = context;
        mDistance = 0;
    }

    public class ViewHolder {
        TextView tvLatitude, tvLongitude, tvLocation, tvLocationType, tvProvider, tvDateTime;
        ImageView locationicon;
        View fullroad, tophalfroad, bottomhalfroad;
    }

    public class DataHolder {
        String latitude, longitude, location, locationType, provider, dateTime;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;

        // Unlike the direction list, latitude, longitude and provider visibility is left as the
        // layout defines it.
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
        // Takes the text after the first "T" only when the value is non-null and actually splits,
        // so a value ending in T14:05:00 shows "14:05:00". Null or a value with no T shows "--:--"
        // instead of throwing.
        if(cursor.getString(cursor.getColumnIndex("date")) != null && cursor.getString(cursor.getColumnIndex("date")).split("T").length > 1) {
            dataHolder.dateTime = cursor.getString(cursor.getColumnIndex("date")).split("T")[1];
        } else {
            dataHolder.dateTime = "--:--";
        }
        view.setTag(R.id.data_holder, dataHolder);
        // The single-row case is checked first. Otherwise position 0 would match the start branch
        // and draw a road leading to nothing.
        if(cursor.getCount() == 1) {
            viewHolder.tophalfroad.setVisibility(View.GONE);
            viewHolder.fullroad.setVisibility(View.GONE);
            viewHolder.bottomhalfroad.setVisibility(View.GONE);
            viewHolder.locationicon.setImageResource(R.drawable.location_pin);
            mDistance = 0;
        } else {
            // With two or more rows, the first gets the start icon and lower half road, the last
            // the end flag and upper half road, and the rest the full road.
            if (cursor.getPosition() == 0) {
                viewHolder.tophalfroad.setVisibility(View.GONE);
                viewHolder.fullroad.setVisibility(View.GONE);
                viewHolder.bottomhalfroad.setVisibility(View.VISIBLE);
                viewHolder.locationicon.setImageResource(R.drawable.start_point);
            } else if (cursor.getPosition() == (cursor.getCount() - 1)) {
                viewHolder.tophalfroad.setVisibility(View.VISIBLE);
                viewHolder.fullroad.setVisibility(View.GONE);
                viewHolder.bottomhalfroad.setVisibility(View.GONE);
                viewHolder.locationicon.setImageResource(R.drawable.endflag);
            } else {
                // Every branch sets all three road pieces, because a recycled row may still show
                // pieces from its earlier position.
                viewHolder.tophalfroad.setVisibility(View.GONE);
                viewHolder.fullroad.setVisibility(View.VISIBLE);
                viewHolder.bottomhalfroad.setVisibility(View.GONE);
                viewHolder.locationicon.setImageResource(R.drawable.location_pin);
            }
        }

        viewHolder.tvLatitude.setText(dataHolder.latitude);
        viewHolder.tvLongitude.setText(dataHolder.longitude);
        viewHolder.tvLocation.setText(dataHolder.location);
        viewHolder.tvLocationType.setText(dataHolder.locationType);
        viewHolder.tvProvider.setText(dataHolder.provider);
        viewHolder.tvDateTime.setText(dataHolder.dateTime);
    }
}
