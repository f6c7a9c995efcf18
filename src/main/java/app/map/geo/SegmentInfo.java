package app.map.geo;

import java.util.ArrayList;

/**
 * Plain holder: code and areaGroups start null, numbers at zero and flags false.
 */
public final class SegmentInfo {
    public int speedLimit;

    public boolean inside;
    public boolean headingMatches;
    public boolean fromPolygon;
    public boolean sectionEntered;
    public float distance;
    public float areaLength;

    public int sn;
    public int sectionSeconds;
    public int mode;

    public String code;

    public double lng;
    public double lat;

    public float alertRange;

    public ArrayList areaGroups;
}
