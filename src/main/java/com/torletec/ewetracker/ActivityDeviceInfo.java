/*
 * Shows one tracked vehicle's details on a dialog-like screen, using the English or Arabic layout.
 * onCreate gets the device in one of two ways: ready-made from the "DEVICE" extra, or fetched by
 * the "DEVICEID" extra through the web service. Both paths end in fillDeviceInfo, which fills the
 * text and status icons and starts GetAddressTask. That task reverse-geocodes the position off the
 * main thread and writes the result into addressText. The view fields are null until
 * ButterKnife.inject runs, so fillDeviceInfo must only run after it.
 */
package com.torletec.ewetracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torletec.ewetracker.Model.Device;
import com.torletec.ewetracker.Model.ServiceResult;
import com.torletec.ewetracker.Service.ServiceBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityDeviceInfo extends ActionBarActivity {

    @InjectView(R.id.accountText)
    TextView accountText;

    @InjectView(R.id.driverNameText)
    TextView driverNameText;

    @InjectView(R.id.lastUpdateText)
    TextView lastUpdateText;

    @InjectView(R.id.speedText)
    TextView speedText;

    @InjectView(R.id.addressText)
    TextView addressText;

    @InjectView(R.id.engineStatus)
    ImageView engineStatus;

    @InjectView(R.id.gpsStatus)
    ImageView gpsStatus;

    Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before injection because inject looks up the same view IDs in
        // whichever layout is chosen here.
        setContentView(EWETrackerApp.IsArabic ? R.layout.activity_device_info_ar : R.layout.activity_device_info_en);
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        // "DEVICE" wins when both extras are present; with neither, no request is made and the
        // screen keeps the layout's own content.
        if(getIntent().hasExtra("DEVICE")) {
            device = (Device) getIntent().getSerializableExtra("DEVICE");
            fillDeviceInfo();
        } else if(getIntent().hasExtra("DEVICEID")) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(EWETrackerApp.IsArabic ? "يرجى الإنتظار..." : "Please wait...");

            progressDialog.show();

            final HashMap<String, String> params = new HashMap<>();
            // The ID travels as a string, e.g. 42 becomes "42"; ActivityCars supplies it from the
            // device behind the tapped marker.
            params.put("DeviceID", String.valueOf(getIntent().getIntExtra("DEVICEID", 0)));
            params.put("UserID", String.valueOf(EWETrackerApp.UserID));
            ServiceBuilder.getService().getInfoForDevice(params, new Callback<ServiceResult<List<Device>>>() {
                @Override
                public void success(ServiceResult<List<Device>> listServiceResult, Response response) {
                    progressDialog.dismiss();
                    // Any reply other than a success holding exactly one device, e.g. an empty
                    // list or two matches, takes the failure path and shows the error toast.
                    if(!listServiceResult.Success || listServiceResult.Data.size() != 1) {
                        failure(null);
                    } else {
                        device = listServiceResult.Data.get(0);
                        fillDeviceInfo();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityDeviceInfo.this, EWETrackerApp.IsArabic ? "حدث خطأ أثناء محاولة جلب المعلومات" : "Unable to retrieve live tracking data", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void fillDeviceInfo() {
        accountText.setText(String.format("%s - %s", device.DeviceName, device.PlateNumber));
        driverNameText.setText(device.DriverName);
        lastUpdateText.setText(device.GPSDate);
        // %d needs an integral Speed; a value of 80 shows as "80 km".
        speedText.setText(String.format("%d km", device.Speed));
        engineStatus.setImageResource(device.Ignition ? R.drawable.on32 : R.drawable.off32);
        // Maps the satellite count to a signal icon: 0 gives satellite0, 1–2 satellite1, 3–6
        // satellite2, and 7 or more satellite3; e.g. 4 satellites shows satellite2.
        if(device.Satellite == 0)
            gpsStatus.setImageResource(R.drawable.satellite0);
        else if( device.Satellite < 3)
            gpsStatus.setImageResource(R.drawable.satellite1);
        else if (device.Satellite <=6)
            gpsStatus.setImageResource(R.drawable.satellite2);
        else if (device.Satellite > 6)
            gpsStatus.setImageResource(R.drawable.satellite3);

        // Geocoder needs API level 9 and a geocoding backend on the device; without either, no
        // lookup starts and addressText keeps the layout's text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Geocoder.isPresent()) {
            Location loc = new Location("gps");
            loc.setLatitude(device.Latitude);
            loc.setLongitude(device.Longitude);
            (new GetAddressTask(this)).execute(loc);
        }
    }

    @OnClick(R.id.closeButton)
    public void closeDialog() {
        finish();
    }

    /**
     * Runs the reverse geocode on a background thread because Geocoder.getFromLocation is a
     * blocking call.
     */
    private class GetAddressTask extends AsyncTask<Location, Void, String> {
        Context mContext;
        public GetAddressTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected String doInBackground(Location... params) {

            // Locale.getDefault() makes place names follow the device locale, not the app's
            // English or Arabic choice.
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            Location loc = params[0];
            List<Address> addresses = null;
            try {
                // Asks for at most one result. An IOException or invalid coordinates returns an
                // empty string, which blanks the address field.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException e1) {
                Log.e("ActivityDeviceInfo", "IO Exception in getFromLocation()");
                e1.printStackTrace();
                return "";
            } catch (IllegalArgumentException e2) {
                String errorString = "Illegal arguments " +
                        Double.toString(loc.getLatitude()) +
                        " , " +
                        Double.toString(loc.getLongitude()) +
                        " passed to address service";
                Log.e("ActivityDeviceInfo", errorString);
                e2.printStackTrace();
                return "";
            }

            // If the reverse geocode returned an address
            String address = "No address found";
            if (addresses != null && addresses.size() > 0) {
                // Get the first address
                Address firstAddress = addresses.get(0);

                // getMaxAddressLineIndex is -1 when the address has no lines, so the street part
                // is empty; such a result shows as ", <locality>, <country>".
                address = String.format("%s, %s, %s",
                        // If there's a street address, add it
                        firstAddress.getMaxAddressLineIndex() >= 0 ?
                                firstAddress.getAddressLine(0) : "",
                        // Locality is usually a city
                        firstAddress.getLocality(),
                        // The country of the address
                        firstAddress.getCountryName());
            }
            return address;
        }

        @Override
        protected void onPostExecute(String address) {
            // onPostExecute runs on the main thread, so it can update the view directly.
            addressText.setText(address);
        }
    }
}
