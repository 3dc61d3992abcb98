// Stand-in for Google Play services' SettingsClient: the Play services app that answers settings checks is
// not on these machines, so every check succeeds (location is taken as on) (see README).
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;

public final class SettingsClient {
    SettingsClient() {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return new Task<>(new LocationSettingsResponse());
    }
}
