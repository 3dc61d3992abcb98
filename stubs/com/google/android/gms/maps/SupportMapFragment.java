// Stand-in for Google Play services' SupportMapFragment: a support Fragment whose view is a plain light
// FrameLayout; it holds one GoogleMap and getMapAsync hands it over on the main looper once the
// fragment has a view (see README).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE8E4DA);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
