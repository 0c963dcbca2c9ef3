// Stand-in for Google Maps' com.google.android.gms.maps.MapFragment: a small working replacement
// written from this app's callers. A framework Fragment (for a layout's
// <fragment class="com.google.android.gms.maps.MapFragment"/>) whose view is a stand-in MapView;
// getMapAsync hands its GoogleMap to the callback once that view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        mapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : pending)
            mapView.getMapAsync(callback);
        pending.clear();
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null)
            pending.add(callback);
        else
            mapView.getMapAsync(callback);
    }
}
