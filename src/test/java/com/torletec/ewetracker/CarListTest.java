/*
 * Drives the car list screen of ActivityMain against the backend serving the sample data. It
 * covers loading the logged-in user's devices into a sectioned adapter, the periodic and on-resume
 * reloads, search filtering with recounted section headers, the status colour rules, and the
 * menu's about and logout actions. openList and row are shared with the device-info and map tests,
 * which start from a loaded list.
 */
package com.torletec.ewetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.ewetracker.Adapters.DevicesAdapter;
import com.torletec.ewetracker.Model.Device;
import com.torletec.ewetracker.Views.DeviceRow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CarListTest extends AppTest {

    /**
     * Logs the sample user in before creating the screen, because the list request carries UserID
     * and UserName. The reply arrives off the main thread, so the helper waits until an adapter
     * has been set.
     */
    static ActivityMain openList() throws Exception {
        loggedIn();
        ActivityMain main = open(ActivityMain.class, new Intent());
        await(() -> main.list.getAdapter() != null);
        return main;
    }

    /**
     * Builds a fresh row view through the adapter instead of reading an on-screen child; the
     * parent passed in is the inner list that main.list wraps.
     */
    static View row(ActivityMain main, int position) {
        return ((DevicesAdapter) main.list.getAdapter()).getView(position, null, main.list.getWrappedList());
    }

    /**
     * Reads the title text of the section header at a device position, built against a throwaway
     * ListView so that no screen is needed.
     */
    private static String header(DevicesAdapter adapter, int position) {
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        return ((TextView) adapter.getHeaderView(position, null, parent).findViewById(R.id.title)).getText().toString();
    }

    /**
     * The row view's tag holds its DeviceRow holder, and the status cell's colour is read from its
     * background, which must be a plain ColorDrawable.
     */
    private static int colour(View row) {
        return ((ColorDrawable) ((DeviceRow) row.getTag()).status.getBackground()).getColor();
    }

    @Test
    public void listShowsTheUsersDevicesAndReloads() throws Exception {
        ActivityMain main = openList();
        DevicesAdapter adapter = (DevicesAdapter) main.list.getAdapter();

        // Four sample devices fall into two city sections. Header positions are device positions,
        // so Jeddah's header is asked for at index 2, its first device.
        assertEquals(4, adapter.getCount());
        assertEquals("Riyadh (2)", header(adapter, 0));
        assertEquals("Jeddah (2)", header(adapter, 2));
        DeviceRow first = (DeviceRow) row(main, 0).getTag();
        assertEquals("Truck 1 - ABC 123", first.title.getText().toString());
        assertEquals("18/12/2026 08:30 AM", first.gpsDate.getText().toString());
        assertEquals("60 km", first.speed.getText().toString());
        assertEquals(Color.GREEN, colour(row(main, 0)));

        // 45 s later the list is asked for again; a failed reload says so and the list stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // A reload installs a new adapter instance, so the test compares identity rather than
        // contents to see that it finished.
        await(() -> main.list.getAdapter() != adapter);
        // Back from another screen, the list is asked for at once.
        DevicesAdapter reloaded = (DevicesAdapter) main.list.getAdapter();
        // Pausing and resuming triggers an immediate reload, without waiting out the 45 s period.
        pause(main);
        resume(main);
        await(() -> main.list.getAdapter() != reloaded);
        // With the server stopped, the next periodic reload fails: the toast shows, yet the
        // previous four devices stay listed.
        backend.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("Unable to retrieve cars", toast());
        assertEquals(4, main.list.getAdapter().getCount());
    }

    @Test
    public void listNotServedShowsTheError() throws Exception {
        // The backend refuses a search whose Username does not match the user of that UserID, so
        // the list call fails, no adapter is ever set and the screen stays open.
        EWETrackerApp.UserID = 1;
        EWETrackerApp.UserName = "someone else";
        ActivityMain main = open(ActivityMain.class, new Intent());
        assertEquals("Unable to retrieve cars", toast());
        assertNull(main.list.getAdapter());
        assertFalse(main.isFinishing());
    }

    @Test
    public void searchFiltersByNameOrPlateAndRecountsHeaders() throws Exception {
        ActivityMain main = openList();

        // Filtering runs asynchronously, so each step waits on the count. "2" matches three
        // devices by name or plate, leaving Riyadh with two and Jeddah with one, whose device sits
        // at index 2.
        main.searchBox.setText("2");
        await(() -> main.list.getAdapter().getCount() == 3);
        DevicesAdapter adapter = (DevicesAdapter) main.list.getAdapter();
        assertEquals("Riyadh (2)", header(adapter, 0));
        assertEquals("Jeddah (1)", header(adapter, 2));
        assertEquals("Van 2", ((Device) adapter.getItem(2)).DeviceName);

        // The same adapter instance recounts its headers, so header positions follow the filtered
        // list.
        main.searchBox.setText("ABC");
        await(() -> main.list.getAdapter().getCount() == 1);
        assertEquals("Riyadh (1)", header(adapter, 0));

        // Case-sensitive.
        main.searchBox.setText("van");
        await(() -> main.list.getAdapter().getCount() == 0);

        // Clearing the text brings back all four devices and the original Jeddah count.
        main.searchBox.setText("");
        await(() -> main.list.getAdapter().getCount() == 4);
        assertEquals("Jeddah (2)", header(adapter, 2));
    }

    /**
     * Builds devices by hand, with no backend. Per the cases: ignition on and online is green at
     * 1439 minutes and red at 1440; ignition on and offline is yellow at 6 but red at 5 and at
     * 1440; ignition off and online is gray at 2879; off and offline at 2880 is red.
     */
    @Test
    public void statusColourRules() {
        // Ignition, online, minutes since the last update, and the colour that it gives.
        Object[][] cases = {
                {true, true, 1439, Color.GREEN}, {true, true, 1440, Color.RED},
                {true, false, 6, Color.YELLOW}, {true, false, 5, Color.RED}, {true, false, 1440, Color.RED},
                {false, true, 2879, Color.GRAY}, {false, false, 2880, Color.RED}};
        List<Device> devices = new ArrayList<>();
        for (Object[] c : cases) {
            Device d = new Device();
            d.DeviceName = "Car";
            d.PlateNumber = "P";
            d.Ignition = (Boolean) c[0];
            d.IsOnLine = (Boolean) c[1];
            d.LastUpdatesInMinuts = (Integer) c[2];
            devices.add(d);
        }
        DevicesAdapter adapter = new DevicesAdapter(RuntimeEnvironment.getApplication(), devices, null);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // The case index in the message points at the failing row.
        for (int i = 0; i < cases.length; i++)
            assertEquals("case " + i, (int) (Integer) cases[i][3], colour(adapter.getView(i, null, parent)));
    }

    @Test
    public void menuOpensAbout() throws Exception {
        ActivityMain main = openList();

        // clickMenuItem goes through the screen's options menu handling; started() then holds the
        // intent it launched, which is reused to open the about screen and check its English
        // title.
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent about = started();
        assertEquals(ActivityAbout.class.getName(), about.getComponent().getClassName());
        assertEquals("About", open(ActivityAbout.class, about).getSupportActionBar().getTitle());
    }

    @Test
    public void logoutAsksFirst() throws Exception {
        ActivityMain main = openList();

        // The first confirmation is declined with the negative button: the screen stays open and
        // the user id is kept.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        assertEquals(1, EWETrackerApp.UserID);

        shadowOf(main).clickMenuItem(R.id.action_logout);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Accepting finishes the main screen, opens the login screen and clears the stored user;
        // idling the main looper first lets the click's posted work run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());
        assertEquals(0, EWETrackerApp.UserID);
        assertEquals("", EWETrackerApp.UserName);
    }
}
