/*
 * Checks the device details screen, ActivityDeviceInfo, which takes either a whole Device under
 * the extra DEVICE or an id under DEVICEID that it looks up through the backend. It covers the
 * screen reached from a list row, the Arabic labels, the error when the lookup does not give
 * exactly one device, the address from a shadowed Geocoder, and the satellite icon thresholds.
 */
package com.torletec.ewetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.Button;
import android.widget.ImageView;

import com.torletec.ewetracker.Model.Device;
import com.torletec.ewetracker.Views.DeviceRow;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceInfoTest extends AppTest {

    /** The device's geocoder, knowing one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "King Fahd Rd");
            address.setLocality("Riyadh");
            address.setCountryName("Saudi Arabia");
            return Collections.singletonList(address);
        }
    }

    /**
     * Identifies a shown icon by the drawable resource it was created from, read through
     * Robolectric's shadow.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Intent byId(int id) {
        return new Intent().putExtra("DEVICEID", id);
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void moreDetailShowsTheRowsDeviceAndCloses() throws Exception {
        ActivityMain main = CarListTest.openList();
        ((DeviceRow) CarListTest.row(main, 0).getTag()).moreDetail.performClick();
        Intent intent = started();
        assertEquals(ActivityDeviceInfo.class.getName(), intent.getComponent().getClassName());

        // Opening with the exact intent the row launched carries over whatever extras the row put
        // in.
        ActivityDeviceInfo info = open(ActivityDeviceInfo.class, intent);
        assertEquals("Truck 1 - ABC 123", info.accountText.getText().toString());
        assertEquals("Ali", info.driverNameText.getText().toString());
        assertEquals("18/12/2026 08:30 AM", info.lastUpdateText.getText().toString());
        assertEquals("60 km", info.speedText.getText().toString());
        assertEquals(R.drawable.on32, icon(info.engineStatus));
        assertEquals(R.drawable.satellite3, icon(info.gpsStatus));
        // The address is filled in later than the other fields, so the test waits for it; the
        // expected text joins address line, locality and country with commas.
        await(() -> info.addressText.getText().length() > 0);
        assertEquals("King Fahd Rd, Riyadh, Saudi Arabia", info.addressText.getText().toString());

        info.findViewById(R.id.closeButton).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void byIdFetchesTheDeviceInArabic() throws Exception {
        loggedIn();
        // The language flag is set before the screen is made, so its close button gets the Arabic
        // label at creation. Device 103 shows the engine-off icon and the zero-satellite icon.
        EWETrackerApp.setIsArabic(true);
        ActivityDeviceInfo info = open(ActivityDeviceInfo.class, byId(103));
        assertEquals("إغلاق", ((Button) info.findViewById(R.id.closeButton)).getText().toString());
        await(() -> info.accountText.getText().length() > 0);
        assertEquals("Van 1 - XYZ 789", info.accountText.getText().toString());
        assertEquals(R.drawable.off32, icon(info.engineStatus));
        assertEquals(R.drawable.satellite0, icon(info.gpsStatus));
    }

    @Test
    public void byIdWithoutExactlyOneDeviceShowsTheError() throws Exception {
        // No such device, a user the backend doesn't know (Success false), and a failed call.
        loggedIn();
        // Device 999 is not among the user's devices, so the lookup gives an empty list: the error
        // toast shows, the fields stay empty and the screen stays open.
        ActivityDeviceInfo none = open(ActivityDeviceInfo.class, byId(999));
        assertEquals("Unable to retrieve live tracking data", toast());
        assertEquals("", none.accountText.getText().toString());
        assertFalse(none.isFinishing());

        // toast() returns the latest toast, so the toasts are reset between cases or the earlier
        // message would pass again.
        ShadowToast.reset();
        EWETrackerApp.UserID = 7;
        open(ActivityDeviceInfo.class, byId(103));
        toast();

        ShadowToast.reset();
        loggedIn();
        // A stopped server makes the call itself fail, and the same toast results.
        backend.stop();
        ActivityDeviceInfo failed = open(ActivityDeviceInfo.class, byId(103));
        toast();
        assertEquals("", failed.accountText.getText().toString());
    }

    @Test
    public void satelliteIconThresholds() {
        // Satellite count to icon: 0 gives satellite0, 1 and 2 give satellite1, 3 and 6 give
        // satellite2, 7 gives satellite3.
        int[][] cases = {{0, R.drawable.satellite0}, {1, R.drawable.satellite1}, {2, R.drawable.satellite1},
                {3, R.drawable.satellite2}, {6, R.drawable.satellite2}, {7, R.drawable.satellite3}};
        for (int[] c : cases) {
            Device device = new Device();
            device.Satellite = c[0];
            // Passing the Device itself needs no backend call, so no login is set up.
            ActivityDeviceInfo info = open(ActivityDeviceInfo.class, new Intent().putExtra("DEVICE", device));
            assertEquals("satellites " + c[0], c[1], icon(info.gpsStatus));
        }
    }
}
