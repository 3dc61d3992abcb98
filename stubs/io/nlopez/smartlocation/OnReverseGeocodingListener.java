// Replacement for SmartLocation's reverse geocoding listener (see README).
package io.nlopez.smartlocation;

import android.location.Address;
import android.location.Location;

import java.util.List;

public interface OnReverseGeocodingListener {
    void onAddressResolved(Location original, List<Address> results);
}
