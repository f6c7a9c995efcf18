/*
 * Keeps a shared list of nearby enforcement segments built from parsed JSON rows, and checks each
 * position fix against them to produce alert objects. loadRecords turns the JSON rows into
 * RouteStyle records and sets each row's mode from prefixes of its code. buildAlerts first calls
 * refreshCameras, which drops segments that have left the search box or are no longer selected by
 * the two flag arrays, and adds new segments with their quadrilateral areas and, when map is set,
 * their overlays. buildAlerts then marks the areas that hold the location with a matching heading,
 * measures progress along each area chain, and turns every hit into a Beacon. activeCameras is
 * static and so is shared by every instance, while records, loading, map and the circle trail
 * belong to one instance.
 */
package app.map.geo;

import model.Beacon;

import android.graphics.Color;
import android.location.Location;

import com.evvetra.symelix.MainApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import geo.GeoUtils;

import settings.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.ItemComparator;
import com.evvetra.symelix.R;

/**
 * Call loadRecords before the first buildAlerts: records starts as null, and refreshCameras calls
 * records.size() without a check, so an earlier call throws NullPointerException.
 */
public final class SpeedCameraTracker {
    /**
     * Holds SegmentInfo entries. refreshCameras adds and removes them, and buildAlerts rewrites
     * their inside, heading, distance and section fields on each call. When added, an entry's
     * exact lat/lng pair differs from every entry already in the list.
     */
    public static final ArrayList activeCameras = new ArrayList();
    /**
     * RouteStyle rows from the latest loadRecords. The whole list is replaced on each load and
     * never edited in place, which lets refreshCameras work on a snapshot.
     */
    public ArrayList records;
    /**
     * True only while loadRecords runs. buildAlerts checks it first and returns an empty list
     * without touching activeCameras.
     */
    public boolean loading;
    /**
     * Optional. When null, refreshCameras creates no outlines, circles or markers, and buildAlerts
     * neither sorts the alerts nor draws a position circle.
     */
    public GoogleMap map;
    /**
     * Position circles added by buildAlerts, oldest first. It must be non-null whenever map is
     * set, because each call with a map appends to it.
     */
    public ArrayList circles;
    /**
     * Cap on circles. Once the list grows past it, the oldest circle is removed from the map and
     * the list, so the trail settles at maxCircles entries.
     */
    public int maxCircles;

    /**
     * Returns true when, for any set flag from index 2 to 20, one of the first entries of that
     * flag's table occurs anywhere in name. Matching is by substring, unlike the prefix test in
     * loadRecords. Indices 0 and 1 are never read, so flags needs at least 21 entries, and each
     * table needs at least as many entries as its loop reads. The result only changes from false
     * to true, so the order of the checks does not matter.
     */
    public static boolean matchesFirstKeywords(boolean[] flags, String name) {
        // Starts the result from flag 2 alone. Every later check can only set it to true.
        boolean result = flags[2] && name.contains(CodeTables.qkCodes[0]);
        if (flags[3]) {
            String[] keys = CodeTables.jlCodes;
            for (int i = 0; i < 2; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[4]) {
            String[] keys = CodeTables.ed00Codes;
            for (int i = 0; i < 2; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[5] && name.contains(CodeTables.ed001Codes[0])) result = true;
        if (flags[6] && name.contains(CodeTables.zxCodes[0])) result = true;
        if (flags[7] && name.contains(CodeTables.ed003Codes[0])) result = true;
        if (flags[8]) {
            String[] keys = CodeTables.tuCodes;
            for (int i = 0; i < 3; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[9]) {
            String[] keys = CodeTables.auxCodes;
            // Only the first ten auxCodes entries are tried. A longer table has entries that this
            // check never sees.
            for (int i = 0; i < 10; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[10]) {
            String[] keys = CodeTables.ed013Codes;
            for (int i = 0; i < 2; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[11]) {
            String[] keys = CodeTables.motCodes;
            for (int i = 0; i < 2; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[12]) {
            String[] keys = CodeTables.sndCodes;
            for (int i = 0; i < 2; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[13]) {
            String[] keys = CodeTables.ltcCodes;
            for (int i = 0; i < 4; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[14] && name.contains(CodeTables.ed019Codes[0])) result = true;
        if (flags[15]) {
            String[] keys = CodeTables.ed020Codes;
            for (int i = 0; i < 6; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[16] && name.contains(CodeTables.ed024Codes[0])) result = true;
        if (flags[17]) {
            String[] keys = CodeTables.ed026Codes;
            for (int i = 0; i < 3; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[18]) {
            String[] keys = CodeTables.ed022Codes;
            for (int i = 0; i < 2; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[19] && name.contains(CodeTables.ed027Codes[0])) result = true;
        if (flags[20]) {
            String[] keys = CodeTables.ed09xCodes;
            for (int i = 0; i < 4; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        // All flags false, or no table entry found in name, gives false.
        return result;
    }

    /**
     * Reads flags 0 to 7 only, so the array needs at least eight entries. The rule is the same as
     * matchesFirstKeywords: any enabled table whose checked entries include a substring of name
     * gives true. refreshCameras keeps or adds a code when either of the two methods accepts it.
     */
    public static boolean matchesSecondKeywords(boolean[] flags, String name) {
        boolean result = false;
        if (flags[0]) {
            String[] keys = CodeTables.gkCodes;
            for (int i = 0; i < 3; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[1]) {
            String[] keys = CodeTables.gpCodes;
            for (int i = 0; i < 4; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[2]) {
            String[] keys = CodeTables.kjCodes;
            for (int i = 0; i < 3; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[3]) {
            String[] keys = CodeTables.pmCodes;
            for (int i = 0; i < 5; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[4] && name.contains(CodeTables.gkLCodes[0])) result = true;
        if (flags[5]) {
            String[] keys = CodeTables.gpLCodes;
            for (int i = 0; i < 2; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        if (flags[6] && name.contains(CodeTables.kjLCodes[0])) result = true;
        if (flags[7]) {
            String[] keys = CodeTables.pmLCodes;
            for (int i = 0; i < 5; i++) {
                if (name.contains(keys[i])) { result = true; break; }
            }
        }
        return result;
    }

    /**
     * Removing a segment shifts later segments down by one, so callers walking the list must go
     * from the end toward the start, as refreshCameras does. Every non-null overlay, projection
     * and layer of every corner is removed from the map. A failed remove() throws
     * and leaves the segment in the list, with some of its objects already handled.
     */
    public static void removeCamera(int index) {
        // Each group is an ArrayList of CornerQuad. Only the first area of a mode 0 or 1 segment
        // gets a circle, and only a first area with a matching record gets a marker, so any of the
        // three may be null.
        for (ArrayList group : (ArrayList<ArrayList>) ((SegmentInfo) activeCameras.get(index)).areaGroups) {
            for (int itemIdx = 0; itemIdx < group.size(); itemIdx++) {
                CornerQuad corner = (CornerQuad) group.get(itemIdx);
                if (corner.circle != null) {
                    corner.circle.remove();
                }
                if (corner.outline != null) {
                    corner.outline.remove();
                }
                if (corner.marker != null) {
                    corner.marker.remove();
                }
            }
        }
        // The list entry goes only after its map objects are removed. Positions after index shift
        // down by one.
        activeCameras.remove(index);
    }

    /**
     * Replaces records with the rows in json. While it runs, loading is true and buildAlerts
     * returns an empty list.
     */
    public final void loadRecords(String json) {
        // Set before parsing starts, so a buildAlerts call made during the load returns an empty
        // list.
        loading = true;
        ArrayList items = new ArrayList();
        try {
            JSONObject root = new JSONObject(json);
            // The array itself is not kept. If highArea is missing or is not an array,
            // JSONException ends parsing before any row is read, and records becomes an empty
            // list.
            root.getJSONArray("highArea");
            JSONArray rows = root.getJSONArray("row");
            for (int i = 0, length = rows.length(); i < length; i++) {
                // Each row is read again from its string form. A row that is not a JSON object
                // throws JSONException and ends the loop.
                JSONObject row = new JSONObject(rows.get(i).toString());
                RouteStyle camera = new RouteStyle();
                // getInt, getDouble and get throw JSONException when a key is missing. That exits
                // the whole loop, and the rows read before the bad one are still stored as
                // records.
                camera.sn = row.getInt("SN");
                camera.cameraId = row.get("ID").toString();
                camera.lat = row.getDouble("gLat");
                camera.lng = row.getDouble("gLng");
                camera.bearing = row.getInt("Bearing");
                camera.code = row.get("Sound").toString();
                // An empty snakeAreas string later makes refreshCameras build one wedge-shaped
                // area from the point and bearing instead of parsing polygons.
                camera.polygonText = row.get("snakeAreas").toString();
                // soundText is read for every row but used only when a primaryCodes prefix
                // matches, as section seconds.
                String polygon = row.get("soundText").toString();
                // Folds 360 into 0 so bearings fall in 0 to 359, which the wrap-around tests in
                // buildAlerts assume.
                if (camera.bearing == 360) camera.bearing = 0;
                // mode is set only by a prefix match on code. The four tables run in order and
                // a later match overwrites an earlier one, so primaryCodes decides last. A row
                // matching no table keeps RouteStyle's default mode.
                String[] extendedCodes = CodeTables.extendedCodes;
                for (int i3 = 0; i3 < 10; i3++) {
                    if (camera.code.indexOf(extendedCodes[i3]) == 0) { camera.mode = 0; break; }
                }
                String[] codes2 = CodeTables.lineCodes;
                for (int i3 = 0; i3 < 6; i3++) {
                    if (camera.code.indexOf(codes2[i3]) == 0) { camera.mode = 1; break; }
                }
                String[] codes3 = CodeTables.pairCodes;
                for (int i3 = 0; i3 < 8; i3++) {
                    if (camera.code.indexOf(codes3[i3]) == 0) { camera.mode = 2; break; }
                }
                String[] codes4 = CodeTables.primaryCodes;
                for (int i3 = 0; i3 < 4; i3++) {
                    // When soundText is not an integer, the row keeps the mode set by earlier
                    // tables and gets no section seconds; the break still ends this table.
                    if (camera.code.indexOf(codes4[i3]) == 0) {
                        try {
                            camera.sectionSeconds = Integer.parseInt(polygon);
                            camera.mode = 3;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                // Added whatever its mode, including rows that matched no table.
                items.add(camera);
            }
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        }
        // A new list is assigned rather than the old one being cleared, so a caller holding the
        // previous list keeps a consistent view. After a parse failure this holds only the rows
        // read before it.
        records = items;
        items.size();
        // Cleared even after a failure, so buildAlerts resumes with whatever rows were stored.
        loading = false;
    }

    /**
     * location must be non-null. flags and secondaryFlags go to refreshCameras to choose which
     * codes stay active. The result has one Beacon for each active segment that has an area
     * holding the location with a matching heading.
     */
    public final ArrayList buildAlerts(Location location, boolean[] flags, boolean[] secondaryFlags) {
        // Returns before refreshCameras, so during a load neither the segment list nor the map
        // changes.
        if (loading) return new ArrayList();
        // Runs first, so the area tests below see only segments inside the current search box.
        refreshCameras(location.getLatitude(), location.getLongitude(), flags, secondaryFlags);
        // The float bearing is truncated, so 359.7 becomes 359. This keeps it in 0 to 359 for the
        // tests below.
        int currentBearing = (int) location.getBearing();
        int cameraIdx = 0;
        // Every segment and area flag is cleared before testing, so a segment the user has left
        // stops reporting on this call.
        while (cameraIdx < activeCameras.size()) {
            ((SegmentInfo) activeCameras.get(cameraIdx)).inside = false;
            ((SegmentInfo) activeCameras.get(cameraIdx)).headingMatches = false;
            int groupIdx = 0;
            for (ArrayList group : (ArrayList<ArrayList>) ((SegmentInfo) activeCameras.get(cameraIdx)).areaGroups) {
                int itemIdx = 0;
                for (CornerQuad corner : (ArrayList<CornerQuad>) group) {
                    corner.inside = false;
                    corner.headingMatches = false;
                    // Each of the four tests below rearranges to userLng − (userLat − cornerLat) /
                    // slope compared with cornerLng: the user's longitude is compared with the
                    // edge line's longitude at the user's latitude. side 0 needs the greater value
                    // and side 1 the smaller, so side picks which half-plane counts as inside.
                    double userLat = location.getLatitude();
                    double userLng = location.getLongitude();
                    // the location must lie on the inner side of all four edge lines
                    boolean inTopLeft = (-1.0 * ((userLat - corner.corner1Lat) / corner.slope1 - userLng) > corner.corner1Lng && corner.side1 == 0) || (-1.0 * ((userLat - corner.corner1Lat) / corner.slope1 - userLng) < corner.corner1Lng && corner.side1 == 1);
                    boolean inTopRight = (-1.0 * ((userLat - corner.corner2Lat) / corner.slope2 - userLng) > corner.corner2Lng && corner.side2 == 0) || (-1.0 * ((userLat - corner.corner2Lat) / corner.slope2 - userLng) < corner.corner2Lng && corner.side2 == 1);
                    boolean inBottomRight = (-1.0 * ((userLat - corner.corner3Lat) / corner.slope3 - userLng) > corner.corner3Lng && corner.side3 == 0) || (-1.0 * ((userLat - corner.corner3Lat) / corner.slope3 - userLng) < corner.corner3Lng && corner.side3 == 1);
                    boolean inBottomLeft = (-1.0 * ((userLat - corner.corner0Lat) / corner.slope4 - userLng) > corner.corner0Lng && corner.side4 == 0) || (-1.0 * ((userLat - corner.corner0Lat) / corner.slope4 - userLng) < corner.corner0Lng && corner.side4 == 1);
                    // A segment counts as inside when any one of its areas holds the location.
                    if (inTopLeft && inTopRight && inBottomRight && inBottomLeft) {
                        ((SegmentInfo) activeCameras.get(cameraIdx)).inside = true;
                        corner.inside = true;
                        // The allowed bearing deviation shrinks as the area gets longer: 15 m
                        // allows 90°, 45 m allows 45°, and above 80 m allows 15°. A length of 0 or
                        // below also falls through to 15°.
                        int rangeDeg = corner.length > 0.0f && corner.length <= 20.0f ? 90 : corner.length > 20.0f && corner.length <= 30.0f ? 75 : corner.length > 30.0f && corner.length <= 40.0f ? 60 : corner.length > 40.0f && corner.length <= 50.0f ? 45 : corner.length > 50.0f && corner.length <= 60.0f ? 30 : corner.length > 60.0f && corner.length <= 70.0f ? 25 : corner.length > 70.0f && corner.length <= 80.0f ? 20 : 15;
                        boolean bearingMatch = false;
                        // bearings on both sides of north are compared shifted by 180 degrees
                        if (currentBearing >= 270 && currentBearing < 360 && corner.bearing >= 0 && corner.bearing < 90 && currentBearing - 180 > (corner.bearing + 180) - rangeDeg && currentBearing - 180 < corner.bearing + 180 + rangeDeg) {
                            bearingMatch = true;
                        }
                        // The mirror case: a travel bearing of 10 and an area bearing of 350 give
                        // 190 against the window (125, 215), so they match.
                        if (currentBearing >= 0 && currentBearing < 90 && corner.bearing >= 270 && corner.bearing < 360 && currentBearing + 180 > (corner.bearing - 180) - rangeDeg && currentBearing + 180 < corner.bearing - 180 + rangeDeg) {
                            bearingMatch = true;
                        }
                        // The plain window uses strict bounds. An area bearing of 90 with rangeDeg
                        // 45 accepts travel bearings 46 to 134 only.
                        if (currentBearing > corner.bearing - rangeDeg && currentBearing < corner.bearing + rangeDeg) {
                            bearingMatch = true;
                        }
                        // headingMatches is only ever set inside the containment branch, so a
                        // segment with both flags true always has at least one area that both
                        // holds the location and faces the right way.
                        if (bearingMatch) {
                            String.format("RipeIdx:%d snakeIdx:%d areaIdx:%d iInside + iSameBearing cb=%d from SN:%d", cameraIdx, groupIdx, itemIdx, currentBearing, ((SegmentInfo) activeCameras.get(cameraIdx)).sn);
                            ((SegmentInfo) activeCameras.get(cameraIdx)).headingMatches = true;
                            corner.headingMatches = true;
                        } else {
                            String.format("RipeIdx:%d snakeIdx:%d  areaIdx:%d iInside (🤬ab=%d cb=%d fm=%.0f DBR=%d) from SN:%d", cameraIdx, groupIdx, itemIdx, corner.bearing, currentBearing, corner.length, rangeDeg, ((SegmentInfo) activeCameras.get(cameraIdx)).sn);
                            corner.headingMatches = false;
                        }
                    }
                    itemIdx++;
                }
                groupIdx++;
            }
            // Distance and areaLength are recomputed only for matched segments. Other segments
            // keep the values from earlier calls, but they produce no alert.
            if (((SegmentInfo) activeCameras.get(cameraIdx)).inside && ((SegmentInfo) activeCameras.get(cameraIdx)).headingMatches) {
                int snakeNum = 0;
                // For each group, areaLength is the summed length of its areas. distance is the length
                // of the areas before the matching one plus the distance from that area's start
                // midpoint to the user. Example: areas of 50, 60 and 40 m with the user 20 m into
                // the second give areaLength 150 and distance 70. The first group with a matched area
                // ends the loop and its values stay; if none has one, the last group's values
                // remain.
                for (ArrayList zoneGroup : (ArrayList<ArrayList>) ((SegmentInfo) activeCameras.get(cameraIdx)).areaGroups) {
                    snakeNum++;
                    ((SegmentInfo) activeCameras.get(cameraIdx)).areaLength = 0.0f;
                    for (CornerQuad zone : (ArrayList<CornerQuad>) zoneGroup) {
                        ((SegmentInfo) activeCameras.get(cameraIdx)).areaLength += zone.length;
                    }
                    ((SegmentInfo) activeCameras.get(cameraIdx)).distance = 0.0f;
                    int zoneIdx = 0;
                    boolean matched = false;
                    for (CornerQuad zone : (ArrayList<CornerQuad>) zoneGroup) {
                        zoneIdx++;
                        if (zone.inside && zone.headingMatches) {
                            matched = true;
                            // distance already driven inside the current area
                            float[] dist = new float[1];
                            Location.distanceBetween(zone.startLat, zone.startLng, location.getLatitude(), location.getLongitude(), dist);
                            ((SegmentInfo) activeCameras.get(cameraIdx)).distance += dist[0];
                            break;
                        }
                        ((SegmentInfo) activeCameras.get(cameraIdx)).distance += zone.length;
                    }
                    if (matched) {
                        String.format("RipeIdx:%d/%d snakeIdx:%d/%d areaIdx:%d/%d iInside 🌎 fTRD/fTSM=%.0f/%.0f", cameraIdx, activeCameras.size(), snakeNum, ((SegmentInfo) activeCameras.get(cameraIdx)).areaGroups.size(), zoneIdx, zoneGroup.size(), ((SegmentInfo) activeCameras.get(cameraIdx)).distance, ((SegmentInfo) activeCameras.get(cameraIdx)).areaLength);
                        break;
                    }
                }
                // Example: areaLength 150 and distance 75 leave 75 m, which is under 80, so the
                // section counts as entered. Distance 70 leaves exactly 80 and does not. Segments
                // that are not matched keep their previous sectionEntered.
                if (((SegmentInfo) activeCameras.get(cameraIdx)).mode == 3) {
                    if (((SegmentInfo) activeCameras.get(cameraIdx)).areaLength - ((SegmentInfo) activeCameras.get(cameraIdx)).distance < 80.0f) {
                        ((SegmentInfo) activeCameras.get(cameraIdx)).sectionEntered = true;
                    } else {
                        ((SegmentInfo) activeCameras.get(cameraIdx)).sectionEntered = false;
                    }
                }
            }
            cameraIdx++;
        }
        // Built from the flags set above, in activeCameras order.
        ArrayList alerts = new ArrayList();
        for (int i = 0; i < activeCameras.size(); i++) {
            if (((SegmentInfo) activeCameras.get(i)).inside && ((SegmentInfo) activeCameras.get(i)).headingMatches) {
                // Every field is reset to a neutral value first, then the segment's values
                // overwrite id, code, speedLimit, distance, areaLength, type, sectionEntered and
                // fromPolygon.
                Beacon alert = new Beacon();
                alert.id = -1;
                alert.type = 0;
                alert.code = "";
                alert.speedLimit = 0;
                alert.rangeTag = "";
                alert.warningSound = 0;
                alert.sectionEntered = false;
                alert.fromPolygon = false;
                alert.distance = 0.0f;
                alert.areaLength = 0.0f;
                alert.nearAlerted = false;
                alert.farAlerted = false;
                alert.timerStarted = false;
                alert.id = ((SegmentInfo) activeCameras.get(i)).sn;
                alert.code = ((SegmentInfo) activeCameras.get(i)).code;
                alert.speedLimit = ((SegmentInfo) activeCameras.get(i)).speedLimit;
                alert.distance = ((SegmentInfo) activeCameras.get(i)).distance;
                alert.areaLength = ((SegmentInfo) activeCameras.get(i)).areaLength;
                alert.type = ((SegmentInfo) activeCameras.get(i)).mode;
                alert.sectionEntered = ((SegmentInfo) activeCameras.get(i)).sectionEntered;
                alert.fromPolygon = ((SegmentInfo) activeCameras.get(i)).fromPolygon;
                // Only positive section seconds are copied; otherwise alert.durationSec keeps Beacon's
                // default.
                if (((SegmentInfo) activeCameras.get(i)).sectionSeconds > 0) {
                    alert.durationSec = ((SegmentInfo) activeCameras.get(i)).sectionSeconds;
                }
                if (alert.type == 0 || alert.type == 1) {
                    // The ratio uses the segment alertRange, 300 × scaleWeight. Example: alertRange 300
                    // and distance 120 give 0.4, tagged m150. A ratio of 0 or below leaves sizeTag
                    // empty, and other kinds never get a tag.
                    float ratio = ((SegmentInfo) activeCameras.get(i)).distance / ((SegmentInfo) activeCameras.get(i)).alertRange;
                    // The thresholds are thirds of alertRange. A ratio of exactly two thirds falls
                    // into m150, and exactly one third into m50.
                    if (ratio > 0.6666667f) {
                        alert.rangeTag = "m300";
                    } else if (0.6666667f >= ratio && ratio > 0.33333334f) {
                        alert.rangeTag = "m150";
                    } else if (0.33333334f >= ratio && ratio > 0.0f) {
                        alert.rangeTag = "m50";
                    }
                }
                alerts.add(alert);
            }
        }
        // Sorting happens only when a map is set, so without one the callers get the alerts in
        // activeCameras order.
        if (map != null) {
            Collections.sort(alerts, new ItemComparator(6));
            boolean hasCritical = false;
            boolean hasWarning = false;
            for (Beacon a : (ArrayList<Beacon>) alerts) {
                // Types 0, 1 and 3 count as critical and type 2 as a warning. Any other type
                // affects neither, and with only such alerts the clear colors are used.
                if (a.type == 0 || a.type == 1 || a.type == 3) hasCritical = true;
                if (a.type == 2) hasWarning = true;
            }
            // A 4 m circle at the current location marks each fix. Its style shows the mix of
            // alert kinds found on this call.
            CircleOptions circleOpts = new CircleOptions();
            circleOpts.center(new LatLng(location.getLatitude(), location.getLongitude()));
            circleOpts.radius(4.0d);
            if (hasCritical && hasWarning) {
                circleOpts.strokeWidth(2.0f);
                circleOpts.fillColor(MainApplication.appContext.getColor(R.color.position_fill_mixed));
                circleOpts.strokeColor(MainApplication.appContext.getColor(R.color.position_stroke_mixed));
            } else if (hasCritical && !hasWarning) {
                circleOpts.strokeWidth(1.0f);
                circleOpts.fillColor(MainApplication.appContext.getColor(R.color.position_fill_critical));
                circleOpts.strokeColor(MainApplication.appContext.getColor(R.color.position_stroke_critical));
            } else if (!hasCritical && hasWarning) {
                circleOpts.strokeWidth(2.0f);
                circleOpts.fillColor(MainApplication.appContext.getColor(R.color.position_fill_warning));
                circleOpts.strokeColor(MainApplication.appContext.getColor(R.color.position_stroke_warning));
            } else {
                circleOpts.strokeWidth(1.0f);
                circleOpts.fillColor(MainApplication.appContext.getColor(R.color.position_fill_clear));
                circleOpts.strokeColor(MainApplication.appContext.getColor(R.color.position_stroke_clear));
            }
            // Each call adds one circle. The trail is trimmed below, and both returns give the
            // same list.
            Circle circle = map.addCircle(circleOpts);
            circles.add(circle);
            // Only one circle is removed per call, so if maxCircles is lowered the list shrinks by
            // one entry per call until it fits.
            if (circles.size() > maxCircles) {
                Circle oldest = (Circle) circles.get(0);
                oldest.remove();
                circles.remove(0);
                return alerts;
            }
        }
        return alerts;
    }

    /**
     * Brings activeCameras in line with a square search box around lat/lng and with the flag
     * selections. It first drops outdated segments, then adds new ones from records with their
     * areas and, if map is set, their overlays. Map objects are created here, so it must run on a
     * thread that may change the map.
     */
    public final void refreshCameras(double lat, double lng, boolean[] flags, boolean[] secondaryFlags) {
        // loadRecords may swap the list meanwhile on another thread, so this call keeps one list.
        ArrayList records = this.records;
        // The radius is added to the coordinates directly, so it is in degrees. A radius of 0.05
        // at lat 25.0 gives 24.95 to 25.05, and the box is square rather than round.
        double radius = AppSettings.session.searchRadius;
        double maxLat = lat + radius;
        double minLat = lat - radius;
        double minLng = lng - radius;
        double maxLng = lng + radius;
        activeCameras.size();
        // Walks backwards because removeCamera shifts later entries.
        for (int i = activeCameras.size() - 1; i >= 0; i--) {
            // Bounds are inclusive on all four sides.
            boolean withinBounds = minLng <= ((SegmentInfo) activeCameras.get(i)).lng && ((SegmentInfo) activeCameras.get(i)).lng <= maxLng && minLat <= ((SegmentInfo) activeCameras.get(i)).lat && ((SegmentInfo) activeCameras.get(i)).lat <= maxLat;
            if (withinBounds) {
                // A segment inside the box is dropped as soon as neither flag array still selects
                // its code, so turning a flag off takes effect on the next call.
                boolean matchesSecondary = matchesSecondKeywords(secondaryFlags, ((SegmentInfo) activeCameras.get(i)).code);
                boolean matchesPrimary = matchesFirstKeywords(flags, ((SegmentInfo) activeCameras.get(i)).code);
                if (!(matchesSecondary || matchesPrimary)) {
                    removeCamera(i);
                }
            } else if (((SegmentInfo) activeCameras.get(i)).mode == 3) {
                int reportedFlags = ((SegmentInfo) activeCameras.get(i)).sn;
            } else {
                removeCamera(i);
            }
        }
        // Walks the snapshot. Any record inside the box that is selected and not already active
        // becomes a new segment.
        for (int i = 0; i < records.size(); i++) {
            if (minLng <= ((RouteStyle) records.get(i)).lng && ((RouteStyle) records.get(i)).lng <= maxLng && minLat <= ((RouteStyle) records.get(i)).lat && ((RouteStyle) records.get(i)).lat <= maxLat) {
                boolean alreadyActive = false;
                // Duplicates are found by exact coordinate equality only. A record at the same
                // point as an active segment is skipped even if its code differs.
                for (int j = 0; j < activeCameras.size(); j++) {
                    if (((SegmentInfo) activeCameras.get(j)).lat == ((RouteStyle) records.get(i)).lat && ((SegmentInfo) activeCameras.get(j)).lng == ((RouteStyle) records.get(i)).lng) {
                        alreadyActive = true;
                    }
                }
                boolean matchesSecondary = matchesSecondKeywords(secondaryFlags, ((RouteStyle) records.get(i)).code);
                boolean matchesPrimary = matchesFirstKeywords(flags, ((RouteStyle) records.get(i)).code);
                if (!alreadyActive && (matchesPrimary || matchesSecondary)) {
                    // Fields get neutral values first, then every value is copied from the record.
                    SegmentInfo segment = new SegmentInfo();
                    segment.sn = -1;
                    segment.code = "";
                    segment.sectionSeconds = -1;
                    segment.lat = 0.0d;
                    segment.lng = 0.0d;
                    segment.areaGroups = new ArrayList();
                    segment.fromPolygon = false;
                    segment.inside = false;
                    segment.headingMatches = false;
                    segment.sectionEntered = false;
                    segment.sn = ((RouteStyle) records.get(i)).sn;
                    // nameDigits carries the record's bearing, 0 to 359 after loadRecords. It sets
                    // the direction of the wedge area below.
                    int nameDigits = ((RouteStyle) records.get(i)).bearing;
                    segment.lat = ((RouteStyle) records.get(i)).lat;
                    segment.lng = ((RouteStyle) records.get(i)).lng;
                    segment.mode = ((RouteStyle) records.get(i)).mode;
                    segment.code = ((RouteStyle) records.get(i)).code;
                    segment.sectionSeconds = ((RouteStyle) records.get(i)).sectionSeconds;
                    // All digits of code are joined into one number. A code with no digits
                    // gives 0 (a "0" is put in front), sparing a NumberFormatException this method does not
                    // catch. Example: if the only digits are 060, the value is 60, scaleWeight is
                    // (20 + 60) / 60 ≈ 1.333 and alertRange is 400.
                    float rankWeight = Float.parseFloat("0" + ((RouteStyle) records.get(i)).code.replaceAll("\\D+", ""));
                    // scaleWeight grows with the speed limit, fixed for some codes
                    float scaleWeight = (20.0f + rankWeight) / 60.0f;
                    // Values up to 40 are raised to 1.0, so this formula never gives an alertRange
                    // below 300.
                    if (scaleWeight < 1.0f) scaleWeight = 1.0f;
                    // The four tables run in this order and each match overwrites scaleWeight.
                    // With no table matched the value is 2.0 (alertRange 600), 0.8333 (about 250),
                    // 0.1666 (about 50) or 0.3332 (about 100) is kept from the last table that
                    // matched.
                    for (int k = 0; k < 5; k++) {
                        String code = CodeTables.lowCodes[k];
                        if (((RouteStyle) records.get(i)).code.contains(code)) { scaleWeight = 2.0f; break; }
                    }
                    for (int k = 0; k < 8; k++) {
                        String code = CodeTables.transportCodes[k];
                        if (((RouteStyle) records.get(i)).code.contains(code)) { scaleWeight = 0.8333f; break; }
                    }
                    for (int k = 0; k < 13; k++) {
                        String code = CodeTables.serviceCodes[k];
                        if (((RouteStyle) records.get(i)).code.contains(code)) { scaleWeight = 0.1666f; break; }
                    }
                    for (int k = 0; k < 14; k++) {
                        String code = CodeTables.eventCodes[k];
                        if (((RouteStyle) records.get(i)).code.contains(code)) { scaleWeight = 0.3332f; break; }
                    }
                    // speedLimit is the digit value truncated, so "060" gives 60 and a code
                    // without digits gives 0.
                    segment.speedLimit = (int) rankWeight;
                    segment.alertRange = 300.0f * scaleWeight;
                    // An empty polygonText yields a single area fanned out from the point itself.
                    if (((RouteStyle) records.get(i)).polygonText.length() == 0) {
                        double cLat = segment.lat;
                        double cLng = segment.lng;
                        CornerQuad corners = new CornerQuad();
                        corners.corner0Lat = cLat;
                        corners.corner0Lng = cLng;
                        corners.bearing = nameDigits;
                        // The length grows with scaleWeight and is applied straight to degree
                        // coordinates, so with scaleWeight 1 each far corner lies 0.0030333 from
                        // the point.
                        double meters = 0.0030333f * scaleWeight;
                        double lngOffset = Math.sin(Math.toRadians(nameDigits)) * meters;
                        double latOffset = Math.cos(Math.toRadians(nameDigits)) * meters;
                        // Offsets are subtracted, so the far corners lie opposite the bearing.
                        // With bearing 0, corner2 is 0.0030333 south of the point at the same
                        // longitude, and corner1 and corner3 sit 15 degrees either side of that
                        // line.
                        corners.corner2Lat = corners.corner0Lat - latOffset;
                        corners.corner2Lng = corners.corner0Lng - lngOffset;
                        lngOffset = Math.sin(Math.toRadians(corners.bearing + 15)) * meters;
                        latOffset = Math.cos(Math.toRadians(corners.bearing + 15)) * meters;
                        corners.corner1Lat = corners.corner0Lat - latOffset;
                        corners.corner1Lng = corners.corner0Lng - lngOffset;
                        lngOffset = Math.sin(Math.toRadians(corners.bearing - 15)) * meters;
                        latOffset = Math.cos(Math.toRadians(corners.bearing - 15)) * meters;
                        corners.corner3Lat = corners.corner0Lat - latOffset;
                        corners.corner3Lng = corners.corner0Lng - lngOffset;
                        boolean isPort = false;
                        double sideOffset;
                        // inside this coordinate box the short side is built on the other side
                        if (22.137073516845703 < cLat && cLat < 22.583839416503906 && 113.80902862548828 < cLng && cLng < 114.45753479003906) {
                            isPort = true;
                            sideOffset = corners.bearing + 90;
                        } else {
                            sideOffset = corners.bearing - 90;
                        }
                        // The short-side point is a fixed offset at right angles to the bearing.
                        // It becomes corner3 and the old corner3 moves to corner2.
                        // Either way the corner on the exact bearing is dropped.
                        lngOffset = Math.sin(Math.toRadians(sideOffset)) * 0.000189581245649606d;
                        // Unlike lngOffset, latOffset here already holds the finished latitude of
                        // the short-side point, not an offset.
                        latOffset = cLat - Math.cos(Math.toRadians(sideOffset)) * 0.000189581245649606d;
                        double lngVal = cLng - lngOffset;
                        corners.corner2Lat = corners.corner3Lat;
                        corners.corner2Lng = corners.corner3Lng;
                        corners.corner3Lat = latOffset;
                        corners.corner3Lng = lngVal;
                        // start is the midpoint of corner0 and corner3, and end the midpoint of
                        // corner1 and corner2. length is the ground distance between them in
                        // metres, which later sets the bearing tolerance.
                        corners.startLat = (corners.corner0Lat + corners.corner3Lat) / 2.0d;
                        corners.startLng = (corners.corner0Lng + corners.corner3Lng) / 2.0d;
                        corners.endLat = (corners.corner1Lat + corners.corner2Lat) / 2.0d;
                        corners.endLng = (corners.corner1Lng + corners.corner2Lng) / 2.0d;
                        float[] dist = new float[1];
                        Location.distanceBetween(corners.startLat, corners.startLng, corners.endLat, corners.endLng, dist);
                        corners.length = dist[0];
                        corners.normalizeCorners();
                        // The wedge forms one group with one area, so the chain logic in
                        // buildAlerts treats it as a chain of length one.
                        ArrayList cornerGroup = new ArrayList();
                        cornerGroup.add(corners);
                        ArrayList cornerLists = new ArrayList();
                        cornerLists.add(cornerGroup);
                        segment.areaGroups = cornerLists;
                        segment.fromPolygon = false;
                    } else {
                        // Groups are separated by "-", points by ";", and each point is "lat,lng".
                        // Each area uses four points starting at k, and k advances by two, so
                        // neighbouring areas share two points and form a chain.
                        String fullText = ((RouteStyle) records.get(i)).polygonText;
                        ArrayList cornerLists = new ArrayList();
                        for (String segStr : fullText.split("-")) {
                            ArrayList group = new ArrayList();
                            String[] tokens = segStr.split(";");
                            for (int k = 0; k < tokens.length; k += 2) {
                                // Example with points P0 to P5: k=0 sets corner0=P0, corner3=P1,
                                // corner2=P2, corner1=P3, and k=2 sets corner0=P3, corner3=P2,
                                // corner2=P5, corner1=P4. The shared side P2–P3 becomes the next
                                // area's start side, with its order flipped.
                                int leftIdx = k % 4 == 0 ? k : k + 1;
                                int bottomRightIdx = k % 4 == 0 ? k + 1 : k;
                                int bottomLeftIdx = k % 4 == 0 ? k + 2 : k + 3;
                                int topRightIdx = k % 4 == 0 ? k + 3 : k + 2;
                                // The loop stops once fewer than four points remain. Six points
                                // give two areas, five give one, and fewer than four give an empty
                                // group, which is still added.
                                if (k + 3 >= tokens.length) {
                                    String.format("%d last area DONE break", k + 3);
                                    break;
                                }
                                CornerQuad q = new CornerQuad();
                                String[] leftCoords = tokens[leftIdx].split(",");
                                String[] brCoords = tokens[bottomRightIdx].split(",");
                                String[] blCoords = tokens[bottomLeftIdx].split(",");
                                String[] trCoords = tokens[topRightIdx].split(",");
                                // A malformed number or a point without a comma throws out of
                                // refreshCameras and buildAlerts. Segments added before it stay in
                                // activeCameras.
                                q.corner0Lat = Double.parseDouble(leftCoords[0]);
                                q.corner0Lng = Double.parseDouble(leftCoords[1]);
                                q.corner1Lat = Double.parseDouble(trCoords[0]);
                                q.corner1Lng = Double.parseDouble(trCoords[1]);
                                q.corner2Lat = Double.parseDouble(blCoords[0]);
                                q.corner2Lng = Double.parseDouble(blCoords[1]);
                                q.corner3Lat = Double.parseDouble(brCoords[0]);
                                q.corner3Lng = Double.parseDouble(brCoords[1]);
                                q.startLat = (q.corner0Lat + q.corner3Lat) / 2.0d;
                                q.startLng = (q.corner0Lng + q.corner3Lng) / 2.0d;
                                q.endLat = (q.corner1Lat + q.corner2Lat) / 2.0d;
                                q.endLng = (q.corner1Lng + q.corner2Lng) / 2.0d;
                                // widen each corner away from the midpoint of its side
                                q.corner0Lat = q.corner0Lat - (q.startLat - q.corner0Lat) * 2.0d;
                                q.corner0Lng = q.corner0Lng - (q.startLng - q.corner0Lng) * 2.0d;
                                q.corner1Lat = q.corner1Lat - (q.endLat - q.corner1Lat) * 2.0d;
                                q.corner1Lng = q.corner1Lng - (q.endLng - q.corner1Lng) * 2.0d;
                                q.corner2Lat = q.corner2Lat - (q.endLat - q.corner2Lat) * 2.0d;
                                q.corner2Lng = q.corner2Lng - (q.endLng - q.corner2Lng) * 2.0d;
                                q.corner3Lat = q.corner3Lat - (q.startLat - q.corner3Lat) * 2.0d;
                                q.corner3Lng = q.corner3Lng - (q.startLng - q.corner3Lng) * 2.0d;
                                LatLng topCenter = new LatLng(q.startLat, q.startLng);
                                // GeoUtils.bearing gets the end midpoint first and the start
                                // midpoint second. A negative result is shifted into 0 to 359:
                                // −30.7 truncates to −30 and becomes 330.
                                q.bearing = (int) GeoUtils.bearing(new LatLng(q.endLat, q.endLng), topCenter);
                                if (q.bearing < 0) {
                                    q.bearing += 360;
                                }
                                float[] dist = new float[1];
                                // length is the ground distance in metres between the unwidened
                                // side midpoints. buildAlerts uses it for the bearing tolerance
                                // and the distances along the chain.
                                Location.distanceBetween(q.startLat, q.startLng, q.endLat, q.endLng, dist);
                                q.length = dist[0];
                                String.format("%d bearing:%d fMeter:%.3fm", k, q.bearing, q.length);
                                q.normalizeCorners();
                                group.add(q);
                            }
                            cornerLists.add(group);
                        }
                        segment.areaGroups = cornerLists;
                        // Marks the segment as built from polygon text. The flag is passed on to
                        // the Beacon.
                        segment.fromPolygon = true;
                    }
                    // Map objects are created only when map is set. Without it the segment still
                    // gets its areas, but circle, outline and marker stay null, and
                    // removeCamera skips them.
                    if (map != null) {
                        for (ArrayList cornerList : (ArrayList<ArrayList>) segment.areaGroups) {
                            for (int n = 0; n < cornerList.size(); n++) {
                                CornerQuad quad = (CornerQuad) cornerList.get(n);
                                GoogleMap gmap = map;
                                PolylineOptions polygonOpts = new PolylineOptions();
                                // corner0 is repeated at the end to close the outline. A polyline
                                // draws the edge only, with no fill.
                                LatLng[] edges = new LatLng[]{new LatLng(quad.corner0Lat, quad.corner0Lng), new LatLng(quad.corner1Lat, quad.corner1Lng), new LatLng(quad.corner2Lat, quad.corner2Lng), new LatLng(quad.corner3Lat, quad.corner3Lng), new LatLng(quad.corner0Lat, quad.corner0Lng)};
                                polygonOpts.add(edges);
                                polygonOpts.geodesic(true);
                                quad.outline = gmap.addPolyline(polygonOpts);
                                // Color and width follow mode, and a code starting with ED014
                                // overrides whatever mode set. A mode outside 0 to 3 without that
                                // prefix keeps the polyline's default style.
                                if (segment.mode == 0 || segment.mode == 1) {
                                    quad.outline.setWidth(3.0f);
                                    quad.outline.setColor(Color.parseColor("#FF453A"));
                                }
                                if (segment.mode == 2) {
                                    quad.outline.setWidth(1.0f);
                                    quad.outline.setColor(Color.parseColor("#64D2FF"));
                                }
                                if (segment.mode == 3) {
                                    quad.outline.setWidth(3.0f);
                                    quad.outline.setColor(Color.parseColor("#996633"));
                                }
                                if (segment.code.indexOf("ED014") == 0) {
                                    quad.outline.setWidth(3.0f);
                                    quad.outline.setColor(Color.parseColor("#FF7F00"));
                                }
                                // Only the first area of a mode 0 or 1 segment gets a 40 m circle,
                                // centred on its start midpoint.
                                if (n == 0 && (segment.mode == 0 || segment.mode == 1)) {
                                    CircleOptions circleOpts = new CircleOptions();
                                    circleOpts.center(new LatLng(quad.startLat, quad.startLng));
                                    circleOpts.radius(40.0d);
                                    circleOpts.fillColor(1090484423);
                                    circleOpts.strokeColor(-1426097977);
                                    circleOpts.strokeWidth(2.0f);
                                    quad.circle = map.addCircle(circleOpts);
                                }
                                // The marker text comes from the first record whose type equals
                                // the segment's sn. If no record matches, this area gets no
                                // marker.
                                if (n == 0) {
                                    MarkerOptions markerOpts = new MarkerOptions();
                                    // The lookup uses the local records snapshot, so it matches
                                    // the list this call added from.
                                    RouteStyle camera = null;
                                    Iterator iterator = records.iterator();
                                    while (iterator.hasNext()) {
                                        RouteStyle entry = (RouteStyle) iterator.next();
                                        if (entry.sn == segment.sn) {
                                            camera = entry;
                                            break;
                                        }
                                    }
                                    if (camera != null) {
                                        // This is the default title with hue 240. The table loops
                                        // below run in the order low, transport, service, event,
                                        // and the last table that matches sets both title and hue.
                                        String title = camera.sn + " " + camera.cameraId + " " + camera.code + " " + String.format("areaBearing:%d", quad.bearing) + " " + String.format("areaMeter:%.1f公尺", quad.length) + " " + String.format(Locale.getDefault(), "%.1f公尺 ", segment.alertRange) + "速限60起,動態(速限+20)/60x300米";
                                        markerOpts.icon(GeoUtils.defaultMarker(240.0f));
                                        for (int c = 0; c < 5; c++) {
                                            String code = CodeTables.lowCodes[c];
                                            if (segment.code.contains(code)) {
                                                title = camera.sn + " " + camera.cameraId + " " + camera.code + " " + String.format("areaBearing:%d", quad.bearing) + " " + String.format("areaMeter:%.1f公尺", quad.length) + " " + String.format(Locale.getDefault(), "%.1f公尺 ", segment.alertRange) + "GPL000/GKL000/KJL000/SD,固定300米x2=600米";
                                                markerOpts.icon(GeoUtils.defaultMarker(180.0f));
                                                break;
                                            }
                                        }
                                        for (int c = 0; c < 8; c++) {
                                            String code = CodeTables.transportCodes[c];
                                            if (segment.code.contains(code)) {
                                                title = camera.sn + " " + camera.cameraId + " " + camera.code + " " + String.format("areaBearing:%d", quad.bearing) + " " + String.format("areaMeter:%.1f公尺", quad.length) + " " + String.format(Locale.getDefault(), "%.1f公尺 ", segment.alertRange) + "速限(030/040/050),固定250米";
                                                markerOpts.icon(GeoUtils.defaultMarker(120.0f));
                                                break;
                                            }
                                        }
                                        for (int c = 0; c < 13; c++) {
                                            String code = CodeTables.serviceCodes[c];
                                            if (segment.code.contains(code)) {
                                                title = camera.sn + " " + camera.cameraId + " " + camera.code + " " + String.format("areaBearing:%d", quad.bearing) + " " + String.format("areaMeter:%.1f公尺", quad.length) + " " + String.format(Locale.getDefault(), "%.1f公尺 ", segment.alertRange) + "ED008,ED009,區間測速,固定50米";
                                                markerOpts.icon(GeoUtils.defaultMarker(30.0f));
                                                break;
                                            }
                                        }
                                        for (int c = 0; c < 14; c++) {
                                            String code = CodeTables.eventCodes[c];
                                            if (segment.code.contains(code)) {
                                                title = camera.sn + " " + camera.cameraId + " " + camera.code + " " + String.format("areaBearing:%d", quad.bearing) + " " + String.format("areaMeter:%.1f公尺", quad.length) + " " + String.format(Locale.getDefault(), "%.1f公尺 ", segment.alertRange) + "ED020,26,25,27,科技執法,固定100米";
                                                markerOpts.icon(GeoUtils.defaultMarker(60.0f));
                                                break;
                                            }
                                        }
                                        // These are substring checks run in order, so when several
                                        // codes occur in code the last one listed sets the
                                        // icon.
                                        if (camera.code.contains("GKG")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230880));
                                        }
                                        if (camera.code.contains("GKH")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230881));
                                        }
                                        if (camera.code.contains("GKL")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230882));
                                        }
                                        if (camera.code.contains("GPG")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230885));
                                        }
                                        if (camera.code.contains("GPH")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230886));
                                        }
                                        if (camera.code.contains("GPL")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230887));
                                        }
                                        if (camera.code.contains("KJG")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230940));
                                        }
                                        if (camera.code.contains("KJH")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230941));
                                        }
                                        if (camera.code.contains("KJL")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230942));
                                        }
                                        if (camera.code.contains("PMG")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231021));
                                        }
                                        if (camera.code.contains("PMH")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231022));
                                        }
                                        if (camera.code.contains("PML")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231023));
                                        }
                                        if (camera.code.contains("JDG")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230938));
                                        }
                                        if (camera.code.contains("TZL")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231076));
                                        }
                                        if (camera.code.contains("TOG")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231057));
                                        }
                                        if (camera.code.contains("TOL")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231058));
                                        }
                                        if (camera.code.contains("TUG")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231062));
                                        }
                                        if (camera.code.contains("TUL")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231063));
                                        }
                                        if (camera.code.contains("PMX")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231024));
                                        }
                                        if (camera.code.contains("SD")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231036));
                                        }
                                        if (camera.code.contains("JL000")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230939));
                                        }
                                        if (camera.code.contains("ED010")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230878));
                                        }
                                        if (camera.code.contains("ED001")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230876));
                                        }
                                        if (camera.code.contains("ED000")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230875));
                                        }
                                        if (camera.code.contains("ZX006")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231083));
                                        }
                                        if (camera.code.contains("TU000")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131231061));
                                        }
                                        if (camera.code.contains("ED003")) {
                                            markerOpts.icon(GeoUtils.iconFromResource(2131230877));
                                        }
                                        // The marker sits at the area's start midpoint and lies
                                        // flat on the map, so it turns with the map.
                                        markerOpts.position(new LatLng(quad.startLat, quad.startLng));
                                        markerOpts.visible(true);
                                        markerOpts.flat(true);
                                        markerOpts.title(title);
                                        quad.marker = map.addMarker(markerOpts);
                                    }
                                }
                            }
                        }
                    }
                    // Added whether or not a map is set, so alert checks work without overlays.
                    activeCameras.add(segment);
                }
            }
        }
    }
}
