// Stand-in for Google Play services' LocationSettingsResponse: the answer that settings are satisfied (see README).
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
