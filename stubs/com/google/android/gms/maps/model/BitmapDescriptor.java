// Stand-in for Google Play services' BitmapDescriptor: holds the drawable resource id (see README).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
