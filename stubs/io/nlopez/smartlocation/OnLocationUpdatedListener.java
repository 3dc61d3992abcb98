// Replacement for SmartLocation's location listener (see README).
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
