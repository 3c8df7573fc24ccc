/*
 * Shows the logged-in user's cars in a searchable list and reloads it from the web service while
 * the screen is visible. onCreate binds the views, shows a progress dialog and makes the first
 * getDevices call, and each reply rebuilds the adapter, applies the typed search and books the
 * next call on mHandler. onPause sets paused and cancels the booked call, and onResume reloads at
 * once after a pause. Taps and menu items open the map, info, about, cars and login screens, using
 * the user id, name and language flag kept in EWETrackerApp.
 */
package com.torletec.ewetracker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torletec.ewetracker.Adapters.DevicesAdapter;
import com.torletec.ewetracker.Model.Device;
import com.torletec.ewetracker.Model.ServiceResult;
import com.torletec.ewetracker.Service.ServiceBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ActivityMain extends ActionBarActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Assigned directly by ActivityMain$$ViewInjector during ButterKnife.inject in onCreate, so
     * these two fields cannot be private.
     */
    @InjectView(R.id.list)
    public StickyListHeadersListView list;
    @InjectView(R.id.search_box)
    public EditText searchBox;
    /**
     * Non-null only from onCreate until the first reply of either kind, which dismisses it and
     * clears the field so later replies skip it.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the first successful reply and replaced by a new adapter on each one after that.
     */
    private DevicesAdapter adapter;
    /**
     * Starts false, so the first onResume after onCreate does not send a second request; between
     * onPause and onResume it stops the callbacks from booking another reload.
     */
    private boolean paused;

    /**
     * Last successful list, handed to the cars screen; while it is null that menu item does
     * nothing.
     */
    private List<Device> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView because the views are looked up in the inflated layout, and
        // list and searchBox are used right below.
        ButterKnife.inject(this);

        getSupportActionBar().setTitle(EWETrackerApp.IsArabic ? "قائمة السيارات" : "Cars List");



        // Row taps go to onItemClick, which opens the map for the tapped car.
        list.setOnItemClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(EWETrackerApp.IsArabic ? "يرجى الإنتظار..." : "Please wait...");
        // Stays up until the first reply, success or failure, so the user sees the wait during the
        // first load only.
        progressDialog.show();

        searchBox.setHint(EWETrackerApp.IsArabic ? "ابحث عن سيارة" : "Search for a car");
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter exists only after the first list has been loaded
                if (adapter != null)
                    adapter.getFilter().filter(editable.toString());
            }
        });

        // First request; its reply books every later reload, so onCreate does not book one itself.
        getDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads at once after a pause, which stopped the reloads.
        if (paused) {
            paused = false;
            getDevices();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Without this the booked reload would still run while the screen is hidden; a request
        // already sent still returns, but its callback sees paused and books nothing.
        if (mHandler != null)
            mHandler.removeCallbacks(updater);
    }

    /**
     * Requests the devices for the stored user. Every reply, success or failure, posts the updater
     * again 45 s later unless the screen is paused, so each reply schedules the next reload.
     */
    private void getDevices() {
        HashMap<String, String> params = new HashMap<>();
        // Both values come from the shared login state, which logout resets to an empty name and
        // UserID 0.
        params.put("Username", EWETrackerApp.UserName);
        params.put("UserID", String.valueOf(EWETrackerApp.UserID));

        ServiceBuilder.getService().getDevicesForUser(params, new Callback<ServiceResult<List<Device>>>() {
            @Override
            public void success(ServiceResult<List<Device>> result, Response response) {
                // A reply with Success false goes through failure, so it gets the same toast and
                // the same 45 s retry as a network error; failure does not read its null argument.
                if (result.Success == false) {
                    failure(null);
                }else {
                    devices = result.Data;
                    // The activity goes in as the context and again as the third argument, where
                    // it serves as a View.OnClickListener whose onClick opens the info screen.
                    adapter = new DevicesAdapter(ActivityMain.this, result.Data, ActivityMain.this);
                    list.setAdapter(adapter);
                    // Keeps the search that was typed before this reload.
                    adapter.getFilter().filter(searchBox.getText().toString());

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!paused) {
                        // Keeps a single reload pending when replies cross a pause and resume.
                        mHandler.removeCallbacks(updater);
                        mHandler.postDelayed(updater, 45000);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Toast.makeText(ActivityMain.this,EWETrackerApp.IsArabic ? "حدث خطأ اثناء تحميل قائمة السيارات" : "Unable to retrieve cars", Toast.LENGTH_LONG).show();
                if (!paused) {
                    mHandler.removeCallbacks(updater);
                    mHandler.postDelayed(updater, 45000);
                }
            }
        });
    }

    /**
     * A Handler made with no arguments uses the Looper of the thread that builds the activity, so
     * updater and getDevices run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * One shared instance, so removeCallbacks(updater) can cancel the reload that was posted
     * earlier.
     */
    private Runnable updater = new Runnable(){
        public void run(){
            getDevices();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, ActivityMap.class);
        // Position i is taken from the list's adapter, so after a search it is the Nth car among
        // those still shown; ActivityMap reads it back with getSerializableExtra under the same
        // key.
        intent.putExtra("DEVICE", (Device)list.getAdapter().getItem(i));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, ActivityDeviceInfo.class);
        // The tapped view's tag must hold a row position as text: tag "3" opens item 3, and a tag
        // that is not a number makes parseInt throw.
        intent.putExtra("DEVICE", (Device)list.getAdapter().getItem(Integer.parseInt(view.getTag().toString())));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only logout returns true here; the about and cars branches fall through to the super
        // call.
        if (id == R.id.action_logout) {
            logout();
            return true;
        }else if (id == R.id.action_about) {
            startActivity(new Intent(this, ActivityAbout.class));
        }else if (id == R.id.action_cars) {
            if (devices != null) {
                Intent intent = new Intent(this, ActivityCars.class);
                // The cast needs the list from result.Data to be Serializable at runtime, or it
                // throws ClassCastException.
                intent.putExtra("DEVICES", (Serializable) devices);
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(EWETrackerApp.IsArabic ? "تسجيل الخروج" : "Logout");
        alert.setMessage(EWETrackerApp.IsArabic ? "هل أنت متأكد من الخروج؟" : "Are you sure you want to logout?");
        alert.setPositiveButton(EWETrackerApp.IsArabic ? "نعم" : "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the shared login, so any request sent later carries UserID 0 and an empty
                // name.
                EWETrackerApp.UserID = 0;
                EWETrackerApp.UserName = "";

                // Cancels the booked reload before finish, so no request for the old user is sent
                // after logout.
                if (mHandler != null)
                    mHandler.removeCallbacks(updater);

                startActivity(new Intent(ActivityMain.this, ActivityLogin.class));
                // Removes this screen from the back stack, so Back from the login screen does not
                // return to the list.
                finish();
            }
        });
        // No listener, so No only closes the dialog.
        alert.setNegativeButton(EWETrackerApp.IsArabic ? "لا" : "No", null);

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
}
