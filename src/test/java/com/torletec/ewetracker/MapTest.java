/*
 * Checks the two map screens against the backend serving the sample data. ActivityMap, opened from
 * a tapped list row, draws a device's route as a polyline with a marker at its latest point and
 * refreshes every 45 s. ActivityCars, opened from the menu, puts one marker per device, fits the
 * camera around them and rebuilds them every 60 s. While paused neither screen sends requests,
 * each sends one at once on resume, and tapping a car marker opens its details by DEVICEID.
 */
package com.torletec.ewetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torletec.ewetracker.Model.Device;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MapTest extends AppTest {

    /**
     * Reaches the GoogleMap through the SupportMapFragment with id map, so that its camera,
     * polylines and markers can be inspected.
     */
    private static GoogleMap mapOf(FragmentActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static Intent routeOf(Device device) {
        return new Intent().putExtra("DEVICE", device);
    }

    @Test
    public void tappedRowShowsTheRouteAndMarkerOpensDetails() throws Exception {
        ActivityMain main = CarListTest.openList();
        // performItemClick on the inner list taps the first row; the main screen is then paused,
        // as Android does when the map covers it.
        main.list.getWrappedList().performItemClick(null, 0, 0);
        pause(main);
        Intent intent = started();
        assertEquals(ActivityMap.class.getName(), intent.getComponent().getClassName());

        ActivityMap map = open(ActivityMap.class, intent);
        GoogleMap googleMap = mapOf(map);
        assertEquals("Truck 1 - ABC 123", map.getSupportActionBar().getTitle());
        // The camera first centres on the device's own latitude, before any route has arrived.
        assertEquals(24.7136, googleMap.getCamera().target.latitude, 1e-4);
        await(() -> !googleMap.getPolylines().isEmpty());
        // The two points since the screen opened, oldest first; the marker is at the last.
        List<LatLng> path = googleMap.getPolylines().get(0).getPoints();
        assertEquals(2, path.size());
        assertEquals(24.72, path.get(0).latitude, 1e-4);
        Marker marker = googleMap.getMarkers().get(0);
        assertEquals(24.75, marker.getPosition().latitude, 1e-4);
        assertEquals(46.70, marker.getPosition().longitude, 1e-4);

        // One refresh every 45 s.
        settle();
        int calls = backend.getCalls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        settle();
        assertEquals(calls + 1, backend.getCalls());
        // Left with a refresh on its way, the screen asks for no more; back on it, it asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        pause(map);
        settle();
        calls = backend.getCalls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        settle();
        assertEquals(calls, backend.getCalls());
        resume(map);
        settle();
        assertEquals(calls + 1, backend.getCalls());

        // 45 s later the route is asked for again; a failed call says so.
        backend.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("Unable to retrieve live tracking data", toast());

        // tap returns true when the screen's marker handling consumes it; the details intent
        // carries 101, the device id of the first row.
        assertTrue(googleMap.tap(marker));
        Intent details = started();
        assertEquals(ActivityDeviceInfo.class.getName(), details.getComponent().getClassName());
        assertEquals(101, details.getIntExtra("DEVICEID", 0));
    }

    @Test
    public void routeNotServedShowsTheError() throws Exception {
        loggedIn();
        // Device 201 is not among the logged-in user's devices, so the route call fails; the
        // marker still stands at the latitude set on the Device, with no polyline.
        Device foreign = new Device();
        foreign.DeviceID = 201;
        foreign.Latitude = 26.5f;
        ActivityMap map = open(ActivityMap.class, routeOf(foreign));
        assertEquals("Unable to retrieve live tracking data", toast());
        assertTrue(mapOf(map).getPolylines().isEmpty());
        assertEquals(26.5, mapOf(map).getMarkers().get(0).getPosition().latitude, 1e-4);
        assertFalse(map.isFinishing());
    }

    @Test
    public void carsMapShowsEveryDeviceAndRefreshes() throws Exception {
        ActivityMain main = CarListTest.openList();
        shadowOf(main).clickMenuItem(R.id.action_cars);
        pause(main);
        ActivityCars cars = open(ActivityCars.class, started());
        GoogleMap googleMap = mapOf(cars);

        // Markers follow the device list's order, so the third one belongs to device 103, the one
        // a tap on it opens later.
        assertEquals(4, googleMap.getMarkers().size());
        assertEquals("Van 1 - XYZ 789", googleMap.getMarkers().get(2).getTitle());
        // The bounds are checked only after a main looper pass. They span the four devices'
        // extreme latitudes and longitudes, and 50 is the padding in pixels.
        shadowOf(Looper.getMainLooper()).idle();
        // Fitted to all four, with 50 pixels around.
        assertEquals(21.4858, googleMap.getCamera().bounds.southwest.latitude, 1e-4);
        assertEquals(39.1728, googleMap.getCamera().bounds.southwest.longitude, 1e-4);
        assertEquals(24.7136, googleMap.getCamera().bounds.northeast.latitude, 1e-4);
        assertEquals(46.7100, googleMap.getCamera().bounds.northeast.longitude, 1e-4);
        assertEquals(50, googleMap.getCamera().padding);

        // A minute later the markers are made anew from a fresh list, and a tap still finds its car.
        String firstId = googleMap.getMarkers().get(0).getId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> !googleMap.getMarkers().get(0).getId().equals(firstId));
        assertEquals(4, googleMap.getMarkers().size());
        assertTrue(googleMap.tap(googleMap.getMarkers().get(2)));
        assertEquals(103, started().getIntExtra("DEVICEID", 0));

        // A marker that is no car's opens nothing.
        assertFalse(googleMap.tap(new Marker("other", new MarkerOptions().position(new LatLng(0, 0)))));
        assertNull(started());

        // Left with a refresh on its way, the map asks for no more; back on it, it refreshes at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        pause(cars);
        settle();
        int calls = backend.getCalls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertEquals(calls, backend.getCalls());
        resume(cars);
        settle();
        assertEquals(calls + 1, backend.getCalls());
    }

    @Test
    public void carsMapOfAFleetWithNoCarStaysOpen() throws Exception {
        // User 3 owns none of the sample devices, so the list loads empty; after a refresh period
        // the cars map has no markers and stays open.
        EWETrackerApp.UserID = 3;
        EWETrackerApp.UserName = "new";
        ActivityMain main = open(ActivityMain.class, new Intent());
        await(() -> main.list.getAdapter() != null);
        shadowOf(main).clickMenuItem(R.id.action_cars);
        pause(main);
        ActivityCars cars = open(ActivityCars.class, started());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertTrue(mapOf(cars).getMarkers().isEmpty());
        assertFalse(cars.isFinishing());
    }
}
