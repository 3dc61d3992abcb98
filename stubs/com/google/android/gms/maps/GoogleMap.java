// Stand-in for Google Play services' GoogleMap: nothing is drawn; it keeps what the app adds (markers,
// circles, camera, settings) and the listeners it sets, which no gesture can call here (see README);
// tests reach those listeners through the getters below, as a long press, drag or tap would.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget;
    private float cameraZoom = 2;
    private float minZoom = 2;
    private boolean myLocationEnabled;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private OnMyLocationClickListener onMyLocationClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * This getter is not in the real GoogleMap API. It hands out the live list, so clear() also
     * empties a list a test already holds.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Returns nothing, where the real map returns the Circle it drew.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            cameraZoom = Math.max(update.zoom, minZoom);
        }
    }

    /**
     * Jumps to the target at once, where the real map moves there over an animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        cameraZoom = Math.max(cameraZoom, zoom);
    }

    /**
     * Only stores the flag, with no location-permission check, where the real map throws
     * SecurityException without one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    /**
     * Stored, but never called, since nothing here can tap the button.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        onMyLocationClickListener = listener;
    }

    public OnMapLongClickListener getOnMapLongClickListener() {
        return onMapLongClickListener;
    }

    public OnMarkerDragListener getOnMarkerDragListener() {
        return onMarkerDragListener;
    }

    public OnMyLocationClickListener getOnMyLocationClickListener() {
        return onMyLocationClickListener;
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }
}
