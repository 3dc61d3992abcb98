// Stand-in for Google Play services' MapView: the app only declares a field of this type (see README).
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }
}
