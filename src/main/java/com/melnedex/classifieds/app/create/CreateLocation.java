/*
 * Lets the user choose the location of an ad being created, either by picking from a stored list
 * filtered by typed text or by moving a map whose centre is then reverse-geocoded into an address.
 * The starting pick comes from the option passed in the intent and the coordinates held in
 * CreateAdPost.createAdData, with a fixed default when the option has no name. selectedLocation is
 * the shared state: list picks, geocode and reverse-geocode callbacks all write it, and save reads
 * it. isManuallyDrag separates camera moves made by animateCamera from other moves, so only the
 * latter trigger reverse geocoding. Saving copies the pick into the option and createAdData, posts
 * an AdDataEvent and closes the screen.
 */
package com.melnedex.classifieds.app.create;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.Perimmsions.PermissionFragment;
import com.melnedex.classifieds.app.Perimmsions.PermissionUtil;
import com.melnedex.classifieds.app.events.AdDataEvent;
import com.melnedex.classifieds.app.global.DraftPref;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.GeocodeService;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.QLLocations;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.listview.LocationListAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CreateLocation extends CommonActivity implements View.OnClickListener, PermissionFragment.PermissionCallback {
    /**
     * Ten blank entries that loadData shows in place of an empty result list.
     */
    ArrayList<QLLocations> emptyList;
    /**
     * Current search result, rebuilt from scratch by every gotoSearch call.
     */
    ArrayList<QLLocations> list;
    EditText edit_search;
    /**
     * Cleared by animateCamera and set again on each camera-idle event, so the idle that ends a
     * programmatic move is ignored and later ones are not.
     */
    private boolean isManuallyDrag;
    ListView listView;
    /**
     * Full location list, loaded from DraftPref only when an option was passed; while null, every
     * search yields the placeholders.
     */
    ArrayList<QLLocations> originalList;
    LocationListAdapter adapter;
    TextView locationTitleTv;
    TextView locationAddressTv;
    View searchCancel;
    View searchClear;

    /**
     * True while the search field and list are shown; false while the map is shown. updateLayers
     * applies it.
     */
    boolean nowSearch;
    String loca;
    View topView;

    QLLocations defaultLocation = new QLLocations("102696", "Doha", "", "25.2854",
            "51.531");// Defaults to Doha, Qatar

    MapView mapView;
    /**
     * Location currently shown in the title and address views and written out by save.
     */
    QLLocations selectedLocation;
    View mapLayout;
    private CreateAdOption selectedOption;
    /**
     * Index of the option in createAdData's main data list, or -1 when the intent has no
     * "position" extra; save skips that list on -1.
     */
    private int selectedOptionIndex;
    private PermissionFragment permissionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_location);
        selectedOption = (CreateAdOption) getIntent().getSerializableExtra("location");
        selectedOptionIndex = getIntent().getIntExtra("position", -1);
        mapView = findViewById(R.id.map);
        // The MapView lifecycle must be forwarded from the activity, starting here with the saved
        // state, before getMapAsync is used.
        mapView.onCreate(savedInstanceState);
        try {
            // A failure to initialise the maps library is only logged; the screen still loads.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initPermissions();
    }

    private void initPermissions() {
        // Looks up the fragment by tag first, so a recreated activity reuses the existing one
        // instead of adding a second.
        permissionFragment = (PermissionFragment) getSupportFragmentManager().findFragmentByTag("PermissionFragment");
        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction().add(permissionFragment, "PermissionFragment").commit();
        }
    }

    /**
     * Also run again from onPermissionGranted, which repeats the map-ready setup so the
     * my-location layer gets enabled.
     */
    void initView() {
        refineHeaderByTrack(false);
        listView = findViewById(R.id.list_view);
        edit_search = findViewById(R.id.edit_search);
        locationTitleTv = findViewById(R.id.locationTitleTv);
        locationAddressTv = findViewById(R.id.locationAddressTv);

        topView = findViewById(R.id.top_height_bar);
        searchClear = findViewById(R.id.icon_search_clear);

        searchCancel = findViewById(R.id.txt_search_cancel);

        mapLayout = findViewById(R.id.map_layout);

        // Moves the view found through these child ids to the bottom-right corner of its
        // RelativeLayout parent, 30 px from each edge.
        if (mapView != null &&
                mapView.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            RelativeLayout.LayoutParams locationButtonLayoutParams = (RelativeLayout.LayoutParams)((View) mapView
                    .findViewById(Integer.parseInt("1")).getParent())
                    .findViewById(Integer.parseInt("2"))
                    .getLayoutParams();
            // The top rule must be cleared, or the view would carry both top and bottom alignment.
            locationButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            locationButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            locationButtonLayoutParams.setMargins(0, 0, 30, 30);
        }

        searchClear.setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        findViewById(R.id.locationView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEditSearch();
            }
        });
        SettingUtil.getInstance().setListner(this, R.id.btn_save, this);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString();
                // Every edit, including programmatic clears, refilters the list at once.
                gotoSearch(search);
            }

        });

        if (selectedOption != null) {
            originalList = DraftPref.getQLLocationData(CreateLocation.this);

            String selName = selectedOption.getSelName();
            String selID = selectedOption.getSelID();
            // A stored name means the ad already has a location: show it and try to place the map
            // on it.
            if (!TextUtils.isEmpty(selName)) {
                selectedLocation = new QLLocations();
                selectedLocation.setId(selID);
                selectedLocation.setName(selName);
                updateLocation(false);

                if (CreateAdPost.createAdData != null) {
                    LatLng latLng = CreateAdPost.createAdData.getLatLng();
                    selectedLocation.setLatitude(latLng.latitude + "");
                    selectedLocation.setLongitude(latLng.longitude + "");
                    // Coordinates count as set when either is positive; with (0, 0) the stored
                    // name is geocoded instead, and the geocode callback moves the camera.
                    if (latLng.latitude > 0 || latLng.longitude > 0) {
                        animateCamera(latLng);
                    } else {
                        requestGeocode(selName);
                    }
                }
            } else {
                // Assigned by reference, so later setLatitude or setAddress calls on
                // selectedLocation also change defaultLocation, which animateCamera uses as its
                // fallback.
                selectedLocation = defaultLocation;
                updateLocation(false);
            }
        }

        // The camera is positioned once the map is ready, using whatever selectedLocation holds by
        // then.
        setUpMapIfNeededhere();

        emptyList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            emptyList.add(new QLLocations());
        }
        nowSearch = false;
        // Starts in map mode: search field, cancel button and list hidden.
        updateLayers();
    }

    /**
     * @param loading true means this is loading process, otherwise loading is finished
     */
    private void updateLocation(boolean loading) {
        if (loading) {
            locationAddressTv.setText("loading...");
            locationAddressTv.setVisibility(View.VISIBLE);
        } else {
            locationTitleTv.setText(selectedLocation.getName());
            if (Utils.isEmpty(selectedLocation.getAddress())) {
                locationAddressTv.setVisibility(View.GONE);
            } else {
                locationAddressTv.setVisibility(View.VISIBLE);
                locationAddressTv.setText(selectedLocation.getAddress());
            }
        }
    }

    /**
     * Reached only from the camera-idle listener when isManuallyDrag is true.
     */
    private void cameraChanged(LatLng target) {
        requestReverseGeocode(target);
    }

    public void setUpMapIfNeededhere() {
        if (mapView == null) {
            return;
        }
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap == null) {
                    return;
                }
                mMap = googleMap;
                // Initial camera position; animateCamera substitutes the default for null or zero
                // coordinates.
                animateCamera(selectedLocation.getLocation());

                mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

                    @Override
                    public void onCameraIdle() {
                        Log.d("map data", mMap.getCameraPosition().zoom + "");
                        // Example: after animateCamera the first idle sees false and skips
                        // geocoding, then sets true; the next drag's idle geocodes the new centre.
                        if (isManuallyDrag)
                            cameraChanged(mMap.getCameraPosition().target);
                        isManuallyDrag = true;
                    }
                });
                // The my-location layer and its button are set up only when fine location is
                // already granted; otherwise permission is requested.
                if (PermissionUtil.hasSelfPermission(CreateLocation.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mMap.setMyLocationEnabled(true);
                    // to discard + and - buttons
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                    
                    // Centres on the last known fix from the best provider, enabled or not; with
                    // no fix nothing moves. Returning false lets the map run its own button
                    // behaviour too.
                    mMap.setOnMyLocationButtonClickListener(() -> {
                        // Get LocationManager object from System Service LOCATION_SERVICE
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                        // Create a criteria object to retrieve provider
                        Criteria criteria = new Criteria();

                        // Get the name of the best provider
                        String provider = locationManager.getBestProvider(criteria, false);

                        // Get Current Location
                        Location location = locationManager.getLastKnownLocation(provider);

                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            // Creating a LatLng object for the current location
                            LatLng latLng = new LatLng(latitude, longitude);
                            animateCamera(latLng);
                        }
                        return false;
                    });
                } else {
                    // The outcome comes back through onPermissionGranted or onPermissionDenied.
                    permissionFragment.checkLocationPermissions();
                }
            }
        });
    }

    /**
     * Switches between search mode (field, cancel button, list) and map mode (top bar, map).
     */
    void updateLayers() {
        searchCancel.setVisibility(nowSearch ? View.VISIBLE : View.GONE);
        edit_search.setVisibility(nowSearch ? View.VISIBLE : View.GONE);

        if (nowSearch) {
            edit_search.requestFocus();
            edit_search.setEllipsize(TextUtils.TruncateAt.END);
            // Fills the list with every stored location as soon as search opens.
            prepopulateEditText();
        } else {
            edit_search.clearFocus();
            hideTheKeyboard();
        }
        topView.setVisibility(nowSearch ? View.GONE : View.VISIBLE);

        // Posted so the map layout changes after the current message; nowSearch is read when the
        // post runs, not when it is queued.
        new Handler().postDelayed(() -> runOnUiThread(() -> mapLayout.setVisibility(nowSearch ? View.GONE : View.VISIBLE)), 0);
        findViewById(R.id.searchView).setVisibility(nowSearch ? View.VISIBLE : View.GONE);
        listView.setVisibility(nowSearch ? View.VISIBLE : View.GONE);
    }

    private void prepopulateEditText() {
        gotoSearch("");
    }

    void loadData() {
        // An empty result makes list the placeholder list itself, so the adapter holds emptyList.
        if (list == null || list.size() == 0) {
            list = emptyList;
        }

        if (listView == null) {
            return;
        }
        // The adapter is made once; later calls swap its list and notify it.
        if (adapter == null) {
            adapter = new LocationListAdapter(this, list);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reapplies whatever text the field holds, so the list matches it on return to the screen.
        if (edit_search != null) {
            gotoSearch(edit_search
                    .getEditableText().toString());
        }
    }

    @Override
    protected void onPause() {
        // Forwarded so the MapView pauses with the activity; onResume resumes it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_search_clear:
                searchClear();
                break;
            case R.id.txt_search_cancel:
                searchCancel();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    void save() {
        // A pick with no name is rejected with a warning and nothing is written.
        if (selectedLocation == null || Utils.isEmpty(selectedLocation.getName())) {
            DialogUtil.showWarningDialog(this, getString(R.string.errors_save_location), "", 0);
            return;
        }

        if (selectedOption != null && selectedLocation != null) {
            selectedOption.setSelID(selectedLocation.getId());
            selectedOption.setSelName(selectedLocation.getName());
            // createAdData gets the same coordinates both as a LatLng and as separate latitude and
            // longitude values.
            if (CreateAdPost.createAdData != null) {
                CreateAdPost.createAdData.setLatLng(selectedLocation.getLocation());
                CreateAdPost.createAdData.setLatitude(selectedLocation.getLocation().latitude);
                CreateAdPost.createAdData.setLongitude(selectedLocation.getLocation().longitude);
            }
            // The copy in the main data list is updated as well, at the index passed in the
            // intent.
            if (selectedOptionIndex >= 0 && CreateAdPost.createAdData != null && CreateAdPost.createAdData.getMainDatas() != null) {
                CreateAdPost.createAdData.getMainDatas().get(selectedOptionIndex).setSelID(selectedLocation.getId());
                CreateAdPost.createAdData.getMainDatas().get(selectedOptionIndex).setSelName(selectedLocation.getName());
            }
        }

        // The event is posted whenever save gets this far, even with no option passed in.
        EventBus.getDefault().post(new AdDataEvent());
        closeView(null);
    }

    void searchClear() {
        if (edit_search != null) {
            edit_search.setText("");
        }
    }

    /**
     * Empties the field first, which refills the list through the text watcher, then returns to
     * map mode.
     */
    void searchCancel() {
        searchClear();
        nowSearch = false;
        updateLayers();
    }

    void clickEditSearch() {
        nowSearch = true;
        updateLayers();
    }

    /**
     * Ignores items with no name, such as the blank placeholders.
     */
    public void selectItem(QLLocations item) {
        if (item == null || TextUtils.isEmpty(item.getName()))
            return;

        searchCancel();
        selectedLocation = item;
        // Strips list prefixes from the name: "-- West Bay" becomes " West Bay", trimmed to "West
        // Bay". The item comes from originalList, so that entry is renamed too.
        String newTitle = item.getName().replace("--", "").replace("- ", "").trim();
        selectedLocation.setName(newTitle);
        updateLocation(false);

        animateCamera(new LatLng(Double.parseDouble(selectedLocation.getLatitude()), Double.parseDouble(selectedLocation.getLongitude())));
    }

    /**
     * Looks up the place name and moves the map to the first result's geometry.location; the name
     * is set to the searched title.
     */
    void requestGeocode(String title) {
        updateLocation(true);
        GeocodeService.geocodeAddress(this,
                title, getString(R.string.map_geocoding_key),
                new Callback<JsonElement>() {
                    @Override
                    public void call(JsonElement payload) {
                        if (payload == null) {
                            return;
                        }

                        JsonObject statusObj = payload.getAsJsonObject();
                        // The service's "status" field is read as a boolean; false shows the
                        // service's "message" in a warning dialog.
                        Boolean success = JsonUtils.getBoolean(statusObj, "status");
                        if (success) {
                            LatLng latLng = null;
                            JsonArray array = JsonUtils.getArray(payload.getAsJsonObject(), "results");
                            if (array != null && array.size() > 0) {
                                JsonObject geometry = JsonUtils.getObj(array.get(0).getAsJsonObject(), "geometry");
                                if (geometry != null) {
                                    JsonObject location = JsonUtils.getObj(geometry, "location");
                                    if (location != null) {
                                        double lat = JsonUtils.getDouble(location, "lat");
                                        double lng = JsonUtils.getDouble(location, "lng");
                                        latLng = new LatLng(lat, lng);
                                    }
                                }
                            }

                            // A successful response with no usable result leaves selectedLocation
                            // unchanged.
                            if (latLng != null) {
                                selectedLocation.setLatitude(String.valueOf(latLng.latitude));
                                selectedLocation.setLongitude(String.valueOf(latLng.longitude));
                                selectedLocation.setName(title);
                                updateLocation(false);
                                animateCamera(latLng);
                            }
                        } else {
                            updateLocation(false);
                            DialogUtil.showWarningDialog(CreateLocation.this,
                                    JsonUtils.getStr(statusObj, "message"),
                                    "", R.drawable.icon_sad);
                        }
                    }
                });
    }

    /**
     * Turns the camera centre into an address; on success the coordinates become the target and
     * the address the first result's formatted_address, while the name is kept.
     */
    void requestReverseGeocode(LatLng latlng) {
        updateLocation(true);
        GeocodeService.reverseGeocode(this,
                latlng, getString(R.string.map_geocoding_key),
                new Callback<JsonElement>() {
                    @Override
                    public void call(JsonElement payload) {
                        if (payload == null) {
                            return;
                        }
                        Log.d("Geocode Result", payload.toString());

                        JsonObject statusObj = payload.getAsJsonObject();
                        Boolean status = JsonUtils.getBoolean(statusObj, "status");
                        if (status) {
                            String address = "";
                            JsonArray results = JsonUtils.getArray(payload.getAsJsonObject(), "results");
                            if (results != null && results.size() > 0) {
                                JsonObject resultsItem = results.get(0).getAsJsonObject();
                                address = resultsItem.get("formatted_address").getAsString();
                            }
                            // Example: "Unnamed Road, Doha, Qatar" becomes "Doha, Qatar".
                            address = address.replace("Unnamed Road, ","");

                            selectedLocation.setLatitude(String.valueOf(latlng.latitude));
                            selectedLocation.setLongitude(String.valueOf(latlng.longitude));
                            selectedLocation.setAddress(address);
                            updateLocation(false);
                        } else {
                            updateLocation(false);
                            DialogUtil.showWarningDialog(CreateLocation.this,
                                    JsonUtils.getStr(payload.getAsJsonObject(), "message"),
                                    "", R.drawable.icon_sad);
                        }
                    }
                });
    }

    private void animateCamera(LatLng latLng) {
        // Cleared before the map check, so the next camera-idle event is skipped even when the map
        // was not ready.
        isManuallyDrag = false;
        if (mMap == null) {
            return;
        }

        // A zero in either coordinate counts as no location and falls back to defaultLocation.
        if (latLng == null ||
                latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = defaultLocation.getLocation();
        }
        float zoom =  15.5f;
        // Example: a pick named "Doha" moves the camera at zoom 13, any other name at 15.5.
        if (selectedLocation != null && selectedLocation.getName().equalsIgnoreCase("Doha")){
            zoom = 13.0f;
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * Case-insensitive substring match of the trimmed query against stored names; an empty query,
     * or no stored list, takes the whole list or nothing.
     */
    public void gotoSearch(String searching) {
        list = new ArrayList<>();
        if (originalList != null && !TextUtils.isEmpty(searching)) {
            // Example: "   " passes the emptiness check but trims to "", which every name
            // contains, so all named entries match and the clear icon stays hidden.
            searching = searching.trim().toLowerCase();
            for (int i = 0; i < originalList.size(); i++) {
                QLLocations temp = originalList.get(i);
                if (temp != null) {
                    String name = temp.getName();
                    if (!TextUtils.isEmpty(name)) {
                        if (name.toLowerCase().indexOf(searching) >= 0) {
                            list.add(temp);
                        }
                    }
                }
            }
            loca = edit_search.getText().toString();
        } else {
            if (Utils.isNotEmpty(originalList)) {
                list.addAll(originalList);
            }
        }
        searchClear.setVisibility(TextUtils.isEmpty(searching) ? View.GONE : View.VISIBLE);
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back closes without saving the pick.
        closeView(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only request code 202 rebuilds the view; other codes are ignored.
        if (requestCode == 202) {
            initView();
            Toast.makeText(activity, "Location Permission Granted", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionDenied() {
        DialogUtil.showWarningDialog(CreateLocation.this, "Permission required to show your current location", "Permission Denied", R.drawable.icon_sad);
    }
}
