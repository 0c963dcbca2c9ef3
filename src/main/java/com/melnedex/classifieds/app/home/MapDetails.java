/*
 * Shows one ad's location on a Google map with the user's own position enabled. initView loads the
 * item from the "ad_id" extra and starts map setup, then initPermissions attaches a tagged
 * PermissionFragment. The map is kept only once fine location permission is held; otherwise the
 * fragment is asked to check location permissions. A grant for request code 202 runs setup again.
 */
package com.melnedex.classifieds.app.home;

import android.Manifest;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.Perimmsions.PermissionFragment;
import com.melnedex.classifieds.app.Perimmsions.PermissionUtil;
import com.melnedex.classifieds.database.model.Item;

public class MapDetails extends CommonActivity implements
        PermissionFragment.PermissionCallback {
    Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_layout);
        initView();
        initPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            // location permission request
            case 202:
                setUpMapIfNeededhere();
                break;
        }
    }

    @Override
    public void onPermissionDenied() {
    }

    private void initPermissions() {
        // Looks the fragment up by tag first, so a recreated activity reuses the one already
        // attached instead of adding a second.
        permissionFragment = (PermissionFragment)
                getSupportFragmentManager().findFragmentByTag("PermissionFragment");
        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(permissionFragment, "PermissionFragment")
                    .commit();
        }
    }

    private PermissionFragment permissionFragment;

    void initView() {
        long id;

        refineHeaderByTrack(false);
        id = getIntent().getLongExtra("ad_id", -1);
        // A missing id (-1) or an unknown item leaves the map unset.
        if (id < 0) {
            return;
        }
        item = Item.getItemDetail(id);
        if (item == null) {
            return;
        }
        setUpMapIfNeededhere();
    }

    public void setUpMapIfNeededhere() {
        // Once mMap holds a map, later calls skip the async lookup and only load the item's
        // location.
        if (mMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            if (mapFragment == null) {
                return;
            }
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap == null) {
                        return;
                    }
                    // mMap is assigned only when fine location is granted, because the my-location
                    // layer is switched on here. Without the grant mMap stays null, so a later
                    // grant goes through getMapAsync again.
                    if (PermissionUtil.hasSelfPermission(MapDetails.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        mMap = googleMap;
                        mMap.setMyLocationEnabled(true);

                        mMap.getUiSettings().setZoomControlsEnabled(false);
                        loadingMapData(item.getMapLocation(), 13.0f);
                    } else {
                        permissionFragment.checkLocationPermissions();
                    }
                }
            });
        } else {
            loadingMapData(item.getMapLocation(), 13.0f);
        }
    }

    @Override
    public void onBackPressed() {
        closeView(null);
    }
}
