/*
 * Models a four-cornered area from four latitude and longitude corners that the caller fills in.
 * It also carries map shape objects and flags that the shown method does not touch.
 * normalizeCorners must run after all four corner fields are set. It rewrites those fields in
 * bearing order around their mean, then derives each edge's slope and, for each edge, which side
 * of that edge's line the mean falls on. The slope and side fields are meaningful only after that
 * call.
 */
package app.map.geo;

import geo.GeoUtils;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import util.ItemComparator;

public final class CornerQuad {

    public Polyline outline;
    public float length;
    public Circle circle;
    public Marker marker;
    public int bearing;
    public double slope1, slope2, slope3, slope4;
    public boolean headingMatches = false;

    public boolean inside = false;
    public double startLat = 0.0, startLng = 0.0;
    public double endLat = 0.0, endLng = 0.0;

    public double corner0Lat = 0.0, corner0Lng = 0.0;
    /**
     * side1 to side4 hold 0 when the centre lies at a greater longitude than the matching edge's
     * line at the centre's latitude, and 1 when it lies at a smaller one; an exact tie keeps the
     * previous value.
     */
    public int side1 = 0;
    public double corner1Lat = 0.0, corner1Lng = 0.0;
    public int side2 = 0;
    public double corner2Lat = 0.0, corner2Lng = 0.0;
    public int side3 = 0;
    public double corner3Lat = 0.0, corner3Lng = 0.0;
    public int side4 = 0;

    // Orders the four corners by their bearing from the centre, then stores each edge's slope
    // and a flag for the centre's position relative to that edge.
    public final void normalizeCorners() {
        LatLng center = new LatLng((corner0Lat + corner1Lat + corner2Lat + corner3Lat) / 4, (corner0Lng + corner1Lng + corner2Lng + corner3Lng) / 4);

        CornerPoint point0 = new CornerPoint();
        CornerPoint point1 = new CornerPoint();
        CornerPoint point2 = new CornerPoint();
        CornerPoint point3 = new CornerPoint();

        point0.position = new LatLng(corner0Lat, corner0Lng);
        point1.position = new LatLng(corner1Lat, corner1Lng);
        point2.position = new LatLng(corner2Lat, corner2Lng);
        point3.position = new LatLng(corner3Lat, corner3Lng);

        // The cast truncates each bearing toward zero, so 45.9 becomes 45.
        point0.sortKey = (int) GeoUtils.bearing(center, point0.position);
        point1.sortKey = (int) GeoUtils.bearing(center, point1.position);
        point2.sortKey = (int) GeoUtils.bearing(center, point2.position);
        point3.sortKey = (int) GeoUtils.bearing(center, point3.position);

        // Bearings after the first corner's are wrapped below it.
        if (point1.sortKey > point0.sortKey) point1.sortKey -= 360;
        if (point2.sortKey > point0.sortKey) point2.sortKey -= 360;
        if (point3.sortKey > point0.sortKey) point3.sortKey -= 360;

        // After the wrap no key exceeds point0's, so point0 carries the largest key; for example,
        // with point0 at 90 and point1 at 180, point1 becomes -180, while a key of 45 stays.
        ArrayList cornerList = new ArrayList();
        cornerList.add(point0);
        cornerList.add(point1);
        cornerList.add(point2);
        cornerList.add(point3);
        Collections.sort(cornerList, new ItemComparator(5));

        // The corner fields are overwritten in sorted order, so their numbering no longer follows
        // what the caller supplied.
        corner0Lat = ((CornerPoint) cornerList.get(0)).position.latitude;
        corner0Lng = ((CornerPoint) cornerList.get(0)).position.longitude;
        corner1Lat = ((CornerPoint) cornerList.get(1)).position.latitude;
        corner1Lng = ((CornerPoint) cornerList.get(1)).position.longitude;
        corner2Lat = ((CornerPoint) cornerList.get(2)).position.latitude;
        corner2Lng = ((CornerPoint) cornerList.get(2)).position.longitude;
        corner3Lat = ((CornerPoint) cornerList.get(3)).position.latitude;
        corner3Lng = ((CornerPoint) cornerList.get(3)).position.longitude;

        // Edge n runs from corner n-1 to corner n, and slope4 closes the loop from corner3 back to
        // corner0; corners sharing a longitude give an infinite or NaN slope under double
        // arithmetic rather than an exception.
        slope1 = (corner0Lat - corner1Lat) / (corner0Lng - corner1Lng);
        slope2 = (corner1Lat - corner2Lat) / (corner1Lng - corner2Lng);
        slope3 = (corner2Lat - corner3Lat) / (corner2Lng - corner3Lng);
        slope4 = (corner3Lat - corner0Lat) / (corner3Lng - corner0Lng);

        double centerLat = (corner0Lat + corner1Lat + corner2Lat + corner3Lat) / 4;
        double centerLng = (corner0Lng + corner1Lng + corner2Lng + corner3Lng) / 4;

        // The centre longitude minus the longitude offset along the edge from corner1 to the
        // centre's latitude; for corner1 at (0, 0), slope1 = 1 and centre (1, 2), it gives 2 - 1 =
        // 1, which is above 0, so side1 = 0.
        double adjustedLng = ((centerLat - corner1Lat) / slope1 - centerLng) * -1.0;
        if (adjustedLng > corner1Lng) side1 = 0;
        if (adjustedLng < corner1Lng) side1 = 1;

        adjustedLng = ((centerLat - corner2Lat) / slope2 - centerLng) * -1.0;
        if (adjustedLng > corner2Lng) side2 = 0;
        if (adjustedLng < corner2Lng) side2 = 1;

        adjustedLng = ((centerLat - corner3Lat) / slope3 - centerLng) * -1.0;
        if (adjustedLng > corner3Lng) side3 = 0;
        if (adjustedLng < corner3Lng) side3 = 1;

        adjustedLng = ((centerLat - corner0Lat) / slope4 - centerLng) * -1.0;
        if (adjustedLng > corner0Lng) side4 = 0;
        if (adjustedLng < corner0Lng) side4 = 1;
    }
}
