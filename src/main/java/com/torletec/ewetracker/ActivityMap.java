package com.torletec.ewetracker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.torletec.ewetracker.Model.Device;
import com.torletec.ewetracker.Model.GPSData;
import com.torletec.ewetracker.Model.ServiceResult;
import com.torletec.ewetracker.Service.ServiceBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one device on a map with its route since this screen opened, refreshed every 45 seconds.
 * Tapping the marker opens device info.
 */
public class ActivityMap extends ActionBarActivity implements GoogleMap.OnMarkerClickListener {

    private GoogleMap mMap;
    private Device device;
    private Marker deviceMarker;
    private Polyline devicePath;
    private String startDate;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // The "DEVICE" extra must be present, since it is dereferenced on the next line.
        device = (Device)getIntent().getSerializableExtra("DEVICE");

        getSupportActionBar().setTitle(String.format("%s - %s", device.DeviceName, device.PlateNumber));

        // 12-hour clock with AM/PM. Locale.ENGLISH keeps the digits and AM/PM in English whatever
        // the device locale is.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
        // Fixed once, so every refresh asks for the route from when the screen opened.
        startDate = dateFormatter.format(new Date());

        setUpMapIfNeeded();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already asked for the route; after a pause this starts the refresh again.
        if (paused) {
            paused = false;
            setUpMapIfNeeded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (mHandler != null)
            mHandler.removeCallbacks(updater);
    }

    private Handler mHandler = new Handler();

    private Runnable updater = new Runnable(){
        public void run(){
            updateDeviceRoute();
        }
    };

    /**
     * Sets up the map if it has not already been instantiated, so that {@link #setUpMap()} is
     * only called once and only when {@link #mMap} is not null. Then requests the device route.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
        updateDeviceRoute();
    }

    /**
     * Moves the camera to the device, enables the my-location button and adds the device marker.
     * <p>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
        // Starts at the device's position from the list, at zoom 14.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.Latitude, device.Longitude), 14));

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer needs location permission to be granted.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        deviceMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(device.Latitude, device.Longitude)).snippet(String.format("%s - %s", device.DeviceName, device.PlateNumber)));

        mMap.setOnMarkerClickListener(this);
    }

    private void updateDeviceRoute () {
        HashMap<String, String> params = new HashMap<>();
        params.put("DeviceID", String.valueOf(device.DeviceID));
        params.put("UserID", String.valueOf(EWETrackerApp.UserID));
        params.put("pFromDate", startDate);

        ServiceBuilder.getService().getLiveTrackingForDevice(params, new Callback<ServiceResult<List<GPSData>>>() {
            @Override
            public void success(ServiceResult<List<GPSData>> result, Response response) {
                // Only a successful reply schedules from here. Success false goes through failure,
                // which also reschedules. Neither does while paused.
                if (result.Success) {
                    drawPath(result.Data);
                    if (!paused) {
                        // Keeps a single refresh pending when replies cross a pause and resume.
                        mHandler.removeCallbacks(updater);
                        mHandler.postDelayed(updater, 45000);
                    }
                }
                else
                    failure(null);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ActivityMap.this, EWETrackerApp.IsArabic ? "حدث خطأ أثناء محاولة جلب المعلومات" : "Unable to retrieve live tracking data", Toast.LENGTH_LONG).show();
                if (!paused) {
                    mHandler.removeCallbacks(updater);
                    mHandler.postDelayed(updater, 45000);
                }
            }
        });
    }

    private void drawPath(List<GPSData> trackingPoints) {
        // A null or empty reply, or no map to draw on (no marker), leaves the marker and path
        // unchanged.
        if (trackingPoints == null || trackingPoints.size() == 0 || deviceMarker == null)
            return;

        // The last point is treated as the current position.
        GPSData currentLocation = trackingPoints.get(trackingPoints.size() - 1);
        deviceMarker.setPosition(new LatLng(currentLocation.Latitude, currentLocation.Longitude));

        // A single point only moves the marker, because a line needs at least two points.
        if (trackingPoints.size() > 1) {
            // The polyline is added once. Later refreshes only replace its points.
            if (devicePath == null) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.BLUE);
                polylineOptions.width(3);
                polylineOptions.geodesic(true);
                devicePath = mMap.addPolyline(polylineOptions);
            }

            ArrayList<LatLng> points = new ArrayList<>();
            for (GPSData point : trackingPoints)
                points.add(new LatLng(point.Latitude, point.Longitude));

            // Replaces the whole path, so each reply must carry the full route since startDate.
            devicePath.setPoints(points);

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Intent intent = new Intent(this, ActivityDeviceInfo.class);
        // Passes only the id, under a different key from the list screen's "DEVICE" extra.
        intent.putExtra("DEVICEID", device.DeviceID);
        startActivity(intent);
        // Returning true consumes the tap, so the map's default camera move and info window do not
        // happen.
        return true;
    }
}
