/*
 * locateOnce runs a LocationManager in once mode and idles the main looper for 10 seconds. Every
 * AMapLocation its listener receives goes into found. The AMap client used here reads the newest
 * last known location from Android's LocationManager. The first test seeds a GPS fix through the
 * shadow and expects one delivery with those coordinates and no toast. The second seeds nothing
 * and expects no delivery and the failure toast.
 */
package com.seltarel.ppt.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<AMapLocation> found = new ArrayList<>();

    private void locateOnce() {
        LocationManager manager = new LocationManager(app);
        // Each delivered location is appended, so found.size() counts deliveries.
        manager.setiLocation(found::add);
        manager.setOnce(true);
        manager.start();
        // idleFor also runs tasks posted with a delay, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void deliversTheDevicesLocationOnce() {
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The time is set because the client keeps the provider fix with the largest getTime.
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(android.location.LocationManager.class))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        locateOnce();
        assertEquals(1, found.size());
        assertEquals(31.23, found.get(0).getLatitude(), 1e-9);
        assertEquals(121.47, found.get(0).getLongitude(), 1e-9);
        // A null latest toast means no toast was shown at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoLocationKnownShowsTheFailureToast() {
        locateOnce();
        assertEquals(0, found.size());
        assertEquals("获取位置失败", ShadowToast.getTextOfLatestToast());
    }
}
