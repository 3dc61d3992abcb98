// Stand-in for Google Play services' UiSettings: keeps the setting the app makes (see README).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
