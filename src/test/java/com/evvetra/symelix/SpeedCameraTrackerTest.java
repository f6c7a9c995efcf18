/*
 * Checks how SpeedCameraTracker turns a position and bearing into Beacons for six camera records
 * built as JSON by row(). Before every test, load resets the session and the static active cameras
 * and loads ROWS; at() then builds a gps Location and calls buildAlerts. Both category arrays
 * start all true, and tests turn single entries off to filter cameras. Distances and lengths are
 * asserted within a few metres.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.map.geo.SpeedCameraTracker;
import model.Beacon;
import settings.AppSettings;
import settings.Session;

/** Issue 5: SpeedCameraTracker's rules for matching a position and heading against camera zones. */
@RunWith(RobolectricTestRunner.class)
public class SpeedCameraTrackerTest {
    // a camera at a point facing east (zone ~394 m long behind it), a short zone (~17 m, heading
    // north), a road of two groups (the first of two 111-m areas), two section zones (one with
    // an integer countdown, one without) and an ED000 camera
    static final String ROWS = "{\"highArea\":[],\"row\":["
            + row(1, 25.0477, 121.517, 90, "GPG060", "", "")
            + "," + row(2, 24.0, 121.0, 0, "GPG050", "24.00015,120.9999;24.00015,121.0001;24.0,120.9999;24.0,121.0001", "")
            + "," + row(3, 23.0, 120.0, 0, "KJG080", "23.002,119.9999;23.002,120.0001;23.001,119.9999;23.001,120.0001;23.0,119.9999;23.0,120.0001"
                    + "-23.002,120.0099;23.002,120.0101;23.0,120.0099;23.0,120.0101", "")
            + "," + row(4, 22.9, 120.3, 0, "GPH090", "22.91,120.2995;22.91,120.3005;22.9,120.2995;22.9,120.3005", "60")
            + "," + row(5, 22.7, 120.3, 0, "GPH090", "22.71,120.2995;22.71,120.3005;22.7,120.2995;22.7,120.3005", "")
            + "," + row(6, 25.06, 121.54, 0, "ED000", "", "") + "]}";
    private final SpeedCameraTracker tracker = new SpeedCameraTracker();
    /**
     * 21 sound flags and 8 feature flags passed to buildAlerts, indexed as the code's categories.
     */
    private final boolean[] sounds = new boolean[21];
    private final boolean[] features = new boolean[8];

    /**
     * Locale.US keeps a dot as the decimal separator in the JSON. The ID is "C" plus SN; areas
     * hold "lat,lng" points separated by ";" with groups separated by "-"; text holds the
     * countdown.
     */
    static String row(int sn, double lat, double lng, int bearing, String sound, String areas, String text) {
        return String.format(java.util.Locale.US, "{\"SN\":%d,\"ID\":\"C%d\",\"gLat\":%f,\"gLng\":%f,\"Bearing\":%d,\"Sound\":\"%s\",\"snakeAreas\":\"%s\",\"soundText\":\"%s\"}",
                sn, sn, lat, lng, bearing, sound, areas, text);
    }

    @Before
    public void load() {
        // activeCameras is static, so clearing it stops cameras armed in an earlier test from
        // carrying over.
        AppSettings.session = new Session();
        SpeedCameraTracker.activeCameras.clear();
        tracker.circles = new ArrayList();
        tracker.maxCircles = 300;
        Arrays.fill(sounds, true);
        Arrays.fill(features, true);
        tracker.loadRecords(ROWS);
    }

    private List<Beacon> at(double lat, double lng, float bearing) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setBearing(bearing);
        return tracker.buildAlerts(l, sounds, features);
    }

    @Test
    public void aFixInsideTheZoneHeadingAlongItGivesTheCameraOutsideNothing() {
        // In both coded zones here, the limit matches the digits of the sound code (GPG060 gives
        // 60, GPH090 gives 90).
        List<Beacon> in = at(25.0476, 121.5150, 90);
        assertEquals(1, in.size());
        assertEquals(1, in.get(0).id);
        assertEquals(0, in.get(0).type);
        assertEquals(60, in.get(0).speedLimit);
        assertEquals("GPG060", in.get(0).code);
        assertTrue(at(25.0490, 121.5150, 90).isEmpty()); // beside the zone
        assertTrue(at(25.0476, 121.5175, 90).isEmpty()); // past the camera
        assertTrue(at(25.0476, 121.5120, 90).isEmpty()); // before the zone starts
    }

    @Test
    public void headingToleranceShrinksWithZoneLength() {
        // The long zone allows 90 ± 15 degrees with open bounds: 104 and 76 match, 105 and 75 do
        // not. The short zone allows 0 ± 90 degrees across north: 89 and 271 match, 90 and 270 do
        // not.
        assertEquals(1, at(25.0476, 121.5150, 104).size()); // ~394 m: 15 degrees, bounds exclusive
        assertTrue(at(25.0476, 121.5150, 105).isEmpty());
        assertEquals(1, at(25.0476, 121.5150, 76).size());
        assertTrue(at(25.0476, 121.5150, 75).isEmpty());
        assertEquals(1, at(24.00007, 121.0, 89).size()); // ~17 m, north: 90 degrees
        assertTrue(at(24.00007, 121.0, 90).isEmpty());
        assertEquals(1, at(24.00007, 121.0, 271).size()); // across north
        assertTrue(at(24.00007, 121.0, 270).isEmpty());
    }

    @Test
    public void remainingDistanceAndRangeTags() {
        // At this latitude 0.001 degrees of longitude is about 101 m, so from 121.5160 to the
        // camera at 121.517 is about 101 m; the other fixes give 202 and 343 m, tagged m50, m150
        // and m300.
        Beacon far = at(25.0476, 121.5136, 90).get(0);
        assertEquals(343, far.distance, 5);
        assertEquals(394, far.areaLength, 5);
        assertEquals("m300", far.rangeTag);
        Beacon mid = at(25.0476, 121.5150, 90).get(0);
        assertEquals(202, mid.distance, 5);
        assertEquals("m150", mid.rangeTag);
        Beacon near = at(25.0476, 121.5160, 90).get(0);
        assertEquals(101, near.distance, 5);
        assertEquals("m50", near.rangeTag);
    }

    @Test
    public void polygonZonesMeasureTheRoadAheadInTheGroupTheDriverIsIn() {
        // Each area of group 1 spans 0.001 degrees of latitude, about 111.2 m. From 23.0005
        // heading north, the road to 23.002 is 0.0015 degrees, about 166.8 m, and the whole group
        // is 222.4 m.
        Beacon second = at(23.0005, 120.0, 0).get(0); // in the farther area of group 1
        assertEquals(3, second.id);
        assertEquals(111.2 + 55.6, second.distance, 2);
        assertEquals(222.4, second.areaLength, 2);
        assertEquals(55.6, at(23.0015, 120.0, 0).get(0).distance, 2);
        Beacon group2 = at(23.0005, 120.01, 0).get(0);
        assertEquals(166.8, group2.distance, 2);
        assertEquals(222.4, group2.areaLength, 2);
        // Between the two groups, and when heading south, no zone matches.
        assertTrue(at(23.0005, 120.005, 0).isEmpty()); // between the two roads
        assertTrue(at(23.0005, 120.0, 180).isEmpty()); // against the travel direction
    }

    @Test
    public void sectionZonesArmOnEntryAndCarryTheirCountdown() {
        // A countdown of "60" makes a section zone of type 3 with durationSec 60, entered at this
        // fix just past its start.
        Beacon entry = at(22.9003, 120.3, 0).get(0);
        assertEquals(3, entry.type);
        assertEquals(90, entry.speedLimit);
        assertEquals(60, entry.durationSec);
        assertTrue(entry.fromPolygon);
        assertTrue(entry.sectionEntered);
        // A later fix farther inside the zone is not flagged as entered.
        assertFalse(at(22.9050, 120.3, 0).get(0).sectionEntered);
        Beacon noCountdown = at(22.7003, 120.3, 0).get(0);
        assertEquals(2, noCountdown.type); // no integer seconds: not a section
        assertEquals(0, noCountdown.durationSec);
    }

    @Test
    public void categorySwitchesFilterTheCameras() {
        assertEquals(1, at(25.0476, 121.5150, 90).size());
        features[1] = false; // fixed G/P cameras off: the active one goes too
        assertTrue(at(25.0476, 121.5150, 90).isEmpty());
        assertEquals(1, at(25.0595, 121.5401, 0).size()); // ED000 (sounds[4])
        sounds[4] = false;
        assertTrue(at(25.0595, 121.5401, 0).isEmpty());
        features[1] = true;
        assertEquals(1, at(25.0476, 121.5150, 90).size());
    }
}
