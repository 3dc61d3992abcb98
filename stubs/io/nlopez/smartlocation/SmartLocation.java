// Replacement for the SmartLocation library, with the calls the app makes: a one-fix location through
// LocationManager and reverse geocoding through Geocoder, both delivered on the main looper (see README).
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SmartLocation {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl();
    }

    public GeocodingControl geocoding() {
        return new GeocodingControl();
    }

    /** Gives one fix: the last known location of a provider, else the first update of any enabled one. */
    public final class LocationControl {
        private LocationControl() {
        }

        /**
         * Changes nothing: start always gives one fix here, while the real library keeps sending
         * updates unless oneFix is called.
         */
        public LocationControl oneFix() {
            return this;
        }

        public void start(final OnLocationUpdatedListener listener) {
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                for (String provider : PROVIDERS) {
                    final Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLocationUpdated(last);
                            }
                        });
                        return;
                    }
                }
                LocationListener once = new LocationListener() {
                    private boolean done;

                    @Override
                    public void onLocationChanged(Location location) {
                        manager.removeUpdates(this);
                        if (!done) {
                            done = true;
                            listener.onLocationUpdated(location);
                        }
                    }
                };
                for (String provider : manager.getProviders(true)) {
                    if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                        manager.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
                    }
                }
            } catch (SecurityException e) {
                // No location permission: no fix is delivered.
            }
        }
    }

    /** Looks up the first address of a location; an empty list when none is found. */
    public final class GeocodingControl {
        private GeocodingControl() {
        }

        public void reverse(final Location location, final OnReverseGeocodingListener listener) {
            List<Address> found = null;
            try {
                found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                // no address
            }
            final List<Address> results = found != null ? found : new ArrayList<Address>();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAddressResolved(location, results);
                }
            });
        }
    }
}
