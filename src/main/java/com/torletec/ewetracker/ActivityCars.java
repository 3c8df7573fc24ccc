package com.torletec.ewetracker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.torletec.ewetracker.Model.Device;
import com.torletec.ewetracker.Model.ServiceResult;
import com.torletec.ewetracker.Service.ServiceBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Map of every device passed in "DEVICES". While polling runs, markers are rebuilt from a fresh
 * device list once a minute.
 */
public class ActivityCars extends ActionBarActivity implements GoogleMap.OnMarkerClickListener {

    private List<Device> devices;
    private GoogleMap mMap;
    private boolean paused;

    private Handler mHandler = new Handler();
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            getDevices();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Must be a serializable List<Device>. setUpMap iterates it, so it cannot be null.
        devices = (List<Device>) getIntent().getSerializableExtra("DEVICES");
        getSupportActionBar().setTitle("Cars Map");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        // Restarts the refresh that onPause stopped.
        if (paused) {
            paused = false;
            getDevices();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        if(mHandler != null) {
            // Drops the pending refresh so no request or marker rebuild is queued while paused.
            mHandler.removeCallbacks(updater);
        }
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.getUiSettings().setMapToolbarEnabled(false);
                mMap.setOnMarkerClickListener(this);
                // Null when there is no device to fit.
                final LatLngBounds bounds = setUpMap();

                // The camera move waits for onMapLoaded because newLatLngBounds with padding needs
                // the map view to have been laid out.
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // 50 pixels of padding around the bounds of all markers.
                        if (bounds != null)
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                    }
                });

                // The first refresh comes 60 * 1000 = 60000 ms after the map is set up.
                mHandler.postDelayed(updater, 60 * 1000);
            }
        }
    }

    /**
     * Removes all markers and adds one per device. Each marker ID is stored on its device so
     * onMarkerClick can map a marker back to a device. Gives their bounds, or null with no device.
     */
    private LatLngBounds setUpMap() {
        mMap.clear(); // Clear old markers
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(Device d : devices) {
            Marker m = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(d.Latitude, d.Longitude))
                    .title(String.format("%s - %s", d.DeviceName, d.PlateNumber)));
            d.markerID = m.getId();
            builder.include(m.getPosition());
        }

        // LatLngBounds.Builder.build() throws IllegalStateException when no point was included.
        return devices.isEmpty() ? null : builder.build();
    }

    private void getDevices() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("Username", EWETrackerApp.UserName);
        params.put("UserID", String.valueOf(EWETrackerApp.UserID));
        ServiceBuilder.getService().getDevicesForUser(params, new Callback<ServiceResult<List<Device>>>() {
            @Override
            public void success(ServiceResult<List<Device>> listServiceResult, Response response) {
                if(!listServiceResult.Success) {
                    // Sends a server-reported failure down the same path as a network error, so
                    // the toast is shown and polling is rescheduled unless paused.
                    failure(null);
                } else {
                    devices = listServiceResult.Data;
                    // The returned bounds are ignored here, so a refresh moves markers but not the
                    // camera.
                    setUpMap();
                    if (!paused) {
                        // Keeps a single refresh pending when replies cross a pause and resume.
                        mHandler.removeCallbacks(updater);
                        mHandler.postDelayed(updater, 60 * 1000); // Update every minute
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ActivityCars.this, EWETrackerApp.IsArabic ? "حدث خطأ اثناء تحميل قائمة السيارات" : "Unable to retrieve cars", Toast.LENGTH_LONG).show();
                // Rescheduled even after an error, so polling keeps running until onPause.
                if (!paused) {
                    mHandler.removeCallbacks(updater);
                    mHandler.postDelayed(updater, 60 * 1000);
                }
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false for an unmatched marker lets the map do its default marker-click
        // handling.
        boolean processed = false;
        for(Device d : devices) {
            // markerID is set for every device by setUpMap, which runs after each list
            // replacement.
            if(d.markerID.equalsIgnoreCase(marker.getId())) {
                processed = true;
                Intent i = new Intent(this, ActivityDeviceInfo.class);
                i.putExtra("DEVICEID", d.DeviceID);
                startActivity(i);
                break;
            }
        }
        return processed;
    }
}
